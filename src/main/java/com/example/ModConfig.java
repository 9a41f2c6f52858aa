/*
 * Holds the mod's tuning numbers as static fields and stores the editable subset as pretty-printed
 * JSON in the Forge config directory. Final fields are fixed at compile time. The non-final ones
 * start at their declared defaults and are overwritten when load reads the file. load either
 * writes a fresh file through save, or parses the file into a ConfigData whose initializers copy
 * the current statics and whose apply clamps each value back into them. Code that reads a
 * non-final field before load runs sees its declared default.
 */
package com.example;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.Reader;
import java.io.Writer;

import net.minecraftforge.fml.loading.FMLPaths;

/**
 * 模组数值常量与配置。
 *
 * 编译期常量(final)用于不会变化/不应暴露的值；可调参数为非 final 字段，
 * 在 {@link #load()} 时从 {@code config/zombie_leader.json} 加载，缺省时写入默认值。
 */
public class ModConfig {

    /**
     * Serves as the registry namespace in ModBlocks, as the config file name (zombie_leader.json)
     * and as the prefix of the error messages printed below.
     */
    public static final String MOD_ID = "zombie_leader";

    // ===== 领主 =====
    public static final double LEADER_MAX_HEALTH       = 60.0;
    /**
     * Final primitive fields with literal initializers, like these, are compile-time constants, so
     * javac copies their values into every class that reads them. After changing one, those
     * classes must be recompiled. The JSON file cannot override any of them.
     */
    public static final double LEADER_ATTACK_DAMAGE    = 8.0;
    public static final double LEADER_MOVEMENT_SPEED   = 0.3;
    public static final double LEADER_ARMOR            = 10.0;
    public static final double LEADER_KNOCKBACK_RESISTANCE = 0.5;
    public static final double LEADER_FOLLOW_RANGE     = 48.0;
    public static final float  LEADER_WIDTH            = 0.6f;
    public static final float  LEADER_HEIGHT           = 1.95f;

    // ===== 士兵 =====
    public static final double ARMY_MAX_HEALTH         = 30.0;
    public static final double ARMY_ATTACK_DAMAGE      = 3.0;
    public static final double ARMY_MOVEMENT_SPEED     = 0.25;
    public static final double ARMY_FOLLOW_RANGE       = 32.0;
    public static final float  ARMY_WIDTH              = 0.6f;
    public static final float  ARMY_HEIGHT             = 1.95f;

    // ===== 征召/指挥/消失范围 =====
    public static final double RECRUIT_RANGE           = 24.0;
    public static final double COMMAND_RANGE           = 96.0;
    public static final double DESPAWN_RANGE           = 128.0;
    public static final double TARGET_MAX_VERTICAL     = 16.0;

    public static final int    ALPHA_SIZE              = 10;

    // ===== 兵种/编队数值（来自配置） =====
    public static int           MAX_ARMY_SIZE           = 256;
    /**
     * From MAX_ARMY_SIZE just above through the tier weights, the fields are non-final and apply
     * replaces each one with a clamped file value. A caller that copied one into a field of its
     * own before load keeps the old value.
     */
    public static double        CAVALRY_RATIO           = 0.30;
    public static double        JAVELIN_RATIO           = 0.20;
    /**
     * apply assigns each minimum first and then raises the matching maximum to at least that
     * minimum, so every min/max pair keeps min ≤ max. For example, a file with squadInfantryMin 20
     * and squadInfantryMax 10 yields 20 and 20.
     */
    public static int           SQUAD_INFANTRY_MIN      = 8;
    public static int           SQUAD_INFANTRY_MAX      = 16;
    public static int           SQUAD_JAVELIN_MIN       = 4;
    public static int           SQUAD_JAVELIN_MAX       = 8;
    public static int           SQUAD_CAVALRY_MIN       = 4;
    public static int           SQUAD_CAVALRY_MAX       = 8;
    /**
     * The four tier weights default to 40 + 40 + 15 + 5 = 100. apply only floors each one at 0 and
     * never rescales them, so file values can add up to any total.
     */
    public static int           SQUAD_TIER_WEIGHT_0     = 40;
    public static int           SQUAD_TIER_WEIGHT_1     = 40;
    public static int           SQUAD_TIER_WEIGHT_2     = 15;
    public static int           SQUAD_TIER_WEIGHT_3     = 5;

    // ===== 小队野外行为 =====
    public static final double SQUAD_WANDER_RADIUS          = 10.0;
    public static final int    SQUAD_WANDER_INTERVAL_MIN    = 80;
    public static final int    SQUAD_WANDER_INTERVAL_MAX    = 180;

    // ===== 小队警戒 =====
    public static final double SQUAD_ALERT_RANGE            = 10.0;
    public static final double SQUAD_ALERT_VERTICAL_RANGE   = 8.0;
    public static final double SQUAD_LEASH_RANGE            = 16.0;
    public static final int    SQUAD_DEAGGRO_TICKS          = 100;
    public static final double SQUAD_HOME_ARRIVE_DIST       = 6.0;

    // ===== 领主/小队交互 =====
    public static final double SQUAD_LEADER_DETECT_RANGE    = 256.0;
    public static final int    SQUAD_LEADER_SCAN_INTERVAL   = 20;
    public static final double SQUAD_MERGE_RANGE            = 16.0;
    public static final int    SQUAD_COMMAND_INTERVAL       = 2;
    public static final int    SQUAD_THREAT_SCAN_INTERVAL   = 10;
    public static final double SQUAD_VOICE_RANGE            = 48.0;
    public static final int    SQUAD_VOICE_COOLDOWN         = 200;
    public static final int    RECRUIT_COOLDOWN             = 40;
    public static final int    COMMAND_COOLDOWN             = 20;
    /** 重新上马冷却（tick） */
    public static final int    REMOUNT_COOLDOWN             = 200;
    public static final int    MANPOWER_CONVERT_TICKS       = 30;
    public static final int    MANPOWER_SPAWN_INTERVAL      = 20;
    /**
     * Non-final and read from the file under the key tierUpgradeInterval. apply raises any value
     * below 20 to 20.
     */
    public static int          TIER_UPGRADE_INTERVAL        = 120;

    /** 标枪爆炸：概率/范围/伤害 */
    public static final double JAVELIN_EXPLOSIVE_CHANCE     = 0.05;
    public static final double JAVELIN_EXPLOSION_RADIUS     = 6.0;
    public static final float  JAVELIN_EXPLOSION_DAMAGE     = 48.0f;

    // ===== 兵种移速分级 =====
    public static final double SPEED_INFANTRY              = 0.8;
    public static final double SPEED_CAVALRY               = 1.5;
    public static final double SPEED_CHARGE                = 1.8;

    // ===== 士兵巡逻范围 =====
    public static final double PATROL_SPEED                = 0.8;
    public static final double CAVALRY_PATROL_RADIUS       = 72.0;
    public static final double CAVALRY_CIRCLE_STEP         = 0.08;
    public static final double INFANTRY_PATROL_MIN         = 24.0;
    public static final double INFANTRY_PATROL_MAX         = 48.0;
    public static final double JAVELIN_PATROL_RADIUS       = 36.0;
    public static final int    PATROL_POINT_INTERVAL_MIN   = 6;
    public static final int    PATROL_POINT_INTERVAL_MAX   = 10;

    public static final int    SEEK_SCAN_INTERVAL          = 20;
    public static final double SEEK_ARRIVE_DIST            = 19.0;
    public static final double SEEK_SPEED                  = 1.0;
    public static final int    SEEK_REPATH_INTERVAL        = 10;
    public static final double SEEK_ARMY_MAX_RATIO         = 0.5;

    // ===== 编队间距 =====
    public static final double CIRCLE_RADIUS_ALPHA         = 2.0;
    public static final double CIRCLE_RADIUS_BETA          = 3.0;
    public static final double SKIRMISH_SPACING            = 3.0;
    public static final double LINE_SPACING                = 1.5;
    public static final double JAVELIN_FLANK_OFFSET        = 9.0;

    // ===== 正式战型几何 =====
    public static final double FORMATION_FRONT_DIST        = 8.0;
    public static final double FORMATION_ARC_DIST          = 6.0;
    public static final int    BLOCK_RANKS                 = 4;
    public static final double BLOCK_SPACING               = 1.3;
    public static final double WEDGE_TIP_DIST              = 10.0;
    public static final double HALF_WEDGE_DEPTH            = 1.8;
    public static final double HALF_WEDGE_SPREAD           = 1.2;
    public static final double POCKET_MIN_RADIUS           = 5.0;
    public static final double POCKET_RADIUS_PER_HEAD      = 0.2;
    public static final double CRESCENT_SPACING            = 0.8;
    public static final double CRESCENT_WING_FWD           = 3.0;
    public static final int    FORMATION_EVAL_INTERVAL     = 100;
    public static final int    FORMATION_MIN_HOLD          = 400;

    // ===== 驻守阵型 =====
    public static final double GARRISON_SQUARE_SPACING     = 2.5;
    public static final double GARRISON_CAVALRY_SPACING    = 3.5;
    public static final double GARRISON_FRONT_FWD          = 26.0;
    public static final double GARRISON_FRONT_SIDE         = 15.0;
    public static final double GARRISON_MID_FWD            = 8.0;
    public static final double GARRISON_MID_SIDE           = 9.0;
    public static final double GARRISON_REAR_FWD           = -12.0;
    public static final double GARRISON_REAR_SIDE          = 16.0;

    // ===== 标枪 =====
    public static final int    MAX_TRIDENTS                = 512;
    /** 最小射程 */
    public static final double JAVELIN_MIN_RANGE           = 8.0;
    /** 最大射程 */
    public static final double JAVELIN_MAX_RANGE           = 64.0;
    /** 直射距离阈值 */
    public static final double JAVELIN_DIRECT_RANGE        = 12.0;
    /** 预判系数：标枪飞行时间内预判目标位移的比例 */
    public static final double JAVELIN_LEAD_FACTOR         = 0.8;
    /** 高抛弹道近/远速度的切换距离 */
    public static final double JAVELIN_LOB_SWITCH_DIST     = 40.0;
    /** 近距离高抛飞行速度（格/tick） */
    public static final double JAVELIN_LOB_NEAR_VELOCITY   = 1.5;
    /** 远距离高抛飞行速度（格/tick） */
    public static final double JAVELIN_LOB_FAR_VELOCITY    = 2.4;

    // ===== 冲锋判定参数 =====
    public static final double CHARGE_OVERSHOOT            = 40.0;
    public static final int    CAVALRY_ACCEL_TIME          = 40;
    public static final int    CAVALRY_DECEL_TIME          = 40;
    public static final double CAVALRY_TURN_RADIUS         = 6.0;
    public static final double HORSE_PIVOT_RATE            = 5.0;
    public static final double HORSE_BRAKE_DIST            = 6.0;

    public static final double CHARGE_ENTER_RATIO          = 0.85;
    public static final double CHARGE_EXIT_RATIO           = 0.45;
    public static final int    CHARGE_REARM_DELAY          = 40;

    public static final double LANCE_SPEED_DAMAGE          = 12.0;
    public static final double LANCE_KNOCKBACK             = 1.0;
    public static final int    LANCE_HIT_COOLDOWN          = 20;
    public static final int    CAVALRY_MELEE_COOLDOWN      = 30;
    public static final double CAVALRY_MELEE_DAMAGE_MULT   = 0.5;
    public static final double CAVALRY_MELEE_KNOCKBACK     = 1.6;
    public static final double RIDER_ALIGN_MIN_SPEED_SQ    = 0.0025;
    public static final int    CHARGE_FOCUS_MAX_ENEMIES    = 5;
    public static final double CHARGE_WEDGE_LANE           = 2.0;
    public static final double CHARGE_ELITE_POWER          = 100.0;

    // ===== 战斗 =====
    public static final double COMBAT_TRIGGER_RANGE        = 16.0;
    public static final int    THREAT_SCAN_INTERVAL        = 10;
    public static final int    THREAT_RESCAN_INTERVAL      = 100;
    public static final int    MAX_ENGAGED                 = 256;
    public static final int    COMBAT_SETTLE_INTERVAL      = 1200;
    public static final double ELITE_INFANTRY_DR_PER_HEAD  = 0.006;
    public static final double ELITE_INFANTRY_DR_CAP       = 0.6;

    // ===== 领主治疗光环 =====
    public static final int    HEAL_AURA_DURATION          = 160;
    public static final int    HEAL_AURA_COOLDOWN          = 700;
    public static final float  HEAL_AURA_PER_PULSE         = 4.0f;
    public static final int    HEAL_AURA_PARTICLE_BASE     = 12;

    // ===== 战场环境 =====
    public static final int    FLATTEN_COLUMNS_PER_TICK    = 256;
    public static final int    FLATTEN_CLEAR_HEIGHT        = 60;
    public static final int    FLATTEN_FILL_DEPTH          = 25;
    public static final float  FLATTEN_DEAD_BUSH_CHANCE    = 0.02f;
    /** 地形铲平的沙丘起伏振幅（格） */
    public static final int    FLATTEN_DUNE_AMPLITUDE      = 2;
    /** 沙丘波长（格） */
    public static final double FLATTEN_DUNE_WAVELENGTH     = 36.0;

    // ===== 战场清扫 =====
    public static final int    BATTLEFIELD_CLEANUP_INTERVAL = 100;
    public static final double CLEANUP_ITEM_RANGE           = 96.0;
    public static final double CLEANUP_ITEM_VERTICAL        = 16.0;
    public static final double CLEANUP_CORPSE_SCAN_RADIUS   = 32.0;
    public static final int    CLEANUP_CORPSE_SCAN_VERTICAL = 6;
    public static final int    CORPSES_PER_MANPOWER         = 8;

    // ===== 兵力条 =====
    /** 兵力条显示范围 */
    public static final double MANPOWER_BAR_RANGE           = 128.0;
    /** 兵力条刷新间隔（tick） */
    public static final int    MANPOWER_BAR_INTERVAL        = 20;

    public static final double LEADER_HORSE_SPEED          = 0.25;
    public static final double JAVELIN_SCATTER             = 1.0;
    /**
     * Non-final but not a ConfigData field, so the JSON file neither sets nor records it. It stays
     * 0.25 unless other code assigns it.
     */
    public static double       FAST_SPEED_THRESHOLD        = 0.25;
    public static final double CIRCLE_RADIUS_GROWTH        = 0.1;

    // ===== 群系小队生成 =====
    public static int          BIOME_SQUAD_SCAN_INTERVAL   = 200;
    /**
     * The biome spawning group, together with the scan interval above, is clamped in apply. The
     * scan interval is at least 20, the spawn chance is kept within [0, 1], the minimum distance
     * is at least 0 and the maximum distance is at least that minimum. The nearby cap is at least
     * 1 and the cap radius is at least 16.
     */
    public static double       BIOME_SQUAD_SPAWN_CHANCE    = 0.1;
    public static double       BIOME_SQUAD_MIN_DIST        = 24.0;
    public static double       BIOME_SQUAD_MAX_DIST        = 48.0;
    public static int          BIOME_SQUAD_NEARBY_CAP      = 24;
    public static double       BIOME_SQUAD_CAP_RADIUS      = 64.0;
    /**
     * Like the tier weights, the three biome weights default to a total of 100 (50 + 25 + 25), and
     * apply only floors each one at 0 without rescaling.
     */
    public static int          BIOME_SQUAD_WEIGHT_INFANTRY = 50;
    public static int          BIOME_SQUAD_WEIGHT_JAVELIN  = 25;
    public static int          BIOME_SQUAD_WEIGHT_CAVALRY  = 25;

    // ===== 领主传送机制 =====
    public static final int    TELEPORT_DENY_FEEDBACK_COOLDOWN = 40;
    public static final int    TELEPORT_CRUSH_DURATION     = 120;
    public static final int    TELEPORT_CRUSH_INTERVAL     = 20;
    public static final double TELEPORT_CRUSH_PERCENT      = 0.03;
    public static final double TELEPORT_CRUSH_HEIGHT       = 3.0;
    public static final double TELEPORT_CRUSH_RISE_SPEED   = 0.1;
    public static final float  TELEPORT_CRUSH_SQUASH_Y     = 0.45f;
    public static final float  TELEPORT_CRUSH_WIDEN        = 1.35f;
    public static final float  TELEPORT_CRUSH_ANIM_IN_SPEED  = 0.5f;
    public static final float  TELEPORT_CRUSH_ANIM_OUT_SPEED = 2.5f;

    // —— 配置文件 I/O ——

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /**
     * Builds the path again on every call, from Forge's config directory plus MOD_ID + ".json".
     * Both load and save go through it, so they always touch the same file.
     */
    private static File configFile() {
        return FMLPaths.CONFIGDIR.get().resolve(MOD_ID + ".json").toFile();
    }

    /** 加载配置；缺失时写入默认值 */
    public static void load() {
        File file = configFile();
        // A missing file is created from the current values and nothing is parsed. The new file
        // records whatever the statics hold at that moment, which are the declared defaults if
        // nothing has changed them.
        if (!file.exists()) {
            save();
            return;
        }
        try (Reader reader = new FileReader(file)) {
            // Gson builds a fresh ConfigData, which runs its field initializers, and then
            // overwrites only the keys present in the JSON. Keys missing from the file keep the
            // current static value, and unknown keys are ignored. For example, a file holding only
            // {"maxArmySize": 0} leaves every other value unchanged and, through apply, sets
            // MAX_ARMY_SIZE to 1.
            ConfigData data = GSON.fromJson(reader, ConfigData.class);
            // An empty file parses to null, and then nothing is applied.
            if (data != null) data.apply();
        } catch (Exception e) {
            System.err.println("[" + MOD_ID + "] 配置读取失败，使用默认值: " + e.getMessage());
        }
    }

    public static void save() {
        try (Writer writer = new FileWriter(configFile())) {
            // Serializes a new ConfigData, which snapshots the statics at this moment. load does
            // not call save after apply, so the file keeps the raw values it was read with until
            // save is called again.
            GSON.toJson(new ConfigData(), writer);
        } catch (Exception e) {
            System.err.println("[" + MOD_ID + "] 配置保存失败: " + e.getMessage());
        }
    }

    /** JSON 序列化的配置载体：字段初值为当前生效值；apply 负责校验与 clamp */
    private static class ConfigData {
        /**
         * Each initializer reads the matching static, so a fresh instance mirrors the live
         * configuration, both as the starting point for parsing and as the content save writes.
         * The field names are the JSON keys, so renaming one makes existing files lose that
         * setting.
         */
        int    maxArmySize          = MAX_ARMY_SIZE;
        double cavalryRatio         = CAVALRY_RATIO;
        double javelinRatio         = JAVELIN_RATIO;
        int    tierUpgradeInterval  = TIER_UPGRADE_INTERVAL;
        int    squadInfantryMin     = SQUAD_INFANTRY_MIN;
        int    squadInfantryMax     = SQUAD_INFANTRY_MAX;
        int    squadJavelinMin      = SQUAD_JAVELIN_MIN;
        int    squadJavelinMax      = SQUAD_JAVELIN_MAX;
        int    squadCavalryMin      = SQUAD_CAVALRY_MIN;
        int    squadCavalryMax      = SQUAD_CAVALRY_MAX;
        int    squadTierWeight0     = SQUAD_TIER_WEIGHT_0;
        int    squadTierWeight1     = SQUAD_TIER_WEIGHT_1;
        int    squadTierWeight2     = SQUAD_TIER_WEIGHT_2;
        int    squadTierWeight3     = SQUAD_TIER_WEIGHT_3;
        int    biomeSquadScanInterval = BIOME_SQUAD_SCAN_INTERVAL;
        double biomeSquadSpawnChance  = BIOME_SQUAD_SPAWN_CHANCE;
        double biomeSquadMinDist      = BIOME_SQUAD_MIN_DIST;
        double biomeSquadMaxDist      = BIOME_SQUAD_MAX_DIST;
        int    biomeSquadNearbyCap    = BIOME_SQUAD_NEARBY_CAP;
        double biomeSquadCapRadius    = BIOME_SQUAD_CAP_RADIUS;
        int    biomeSquadWeightInfantry = BIOME_SQUAD_WEIGHT_INFANTRY;
        int    biomeSquadWeightJavelin  = BIOME_SQUAD_WEIGHT_JAVELIN;
        int    biomeSquadWeightCavalry  = BIOME_SQUAD_WEIGHT_CAVALRY;

        /**
         * Assignment order matters. Each maximum is clamped against the static minimum assigned on
         * the line before it, not against the raw file value. Reversing a pair would let the
         * maximum fall below the minimum.
         */
        void apply() {
            // A size of 0 or a negative size from the file becomes 1.
            MAX_ARMY_SIZE = Math.max(1, maxArmySize);
            // Math.min followed by Math.max keeps the value within [0, 1]. For example, 1.4
            // becomes 1.0 and -0.2 becomes 0.0. The cavalry and javelin ratios are clamped
            // independently of each other.
            CAVALRY_RATIO = Math.max(0.0, Math.min(1.0, cavalryRatio));
            JAVELIN_RATIO = Math.max(0.0, Math.min(1.0, javelinRatio));
            // Floors the interval at 20, so a file value of 5 becomes 20.
            TIER_UPGRADE_INTERVAL = Math.max(20, tierUpgradeInterval);
            // Each squad minimum is floored at 1 before its maximum is derived from it, so a file
            // pair of 0 and 0 ends as 1 and 1.
            SQUAD_INFANTRY_MIN = Math.max(1, squadInfantryMin);
            SQUAD_INFANTRY_MAX = Math.max(SQUAD_INFANTRY_MIN, squadInfantryMax);
            SQUAD_JAVELIN_MIN = Math.max(1, squadJavelinMin);
            SQUAD_JAVELIN_MAX = Math.max(SQUAD_JAVELIN_MIN, squadJavelinMax);
            SQUAD_CAVALRY_MIN = Math.max(1, squadCavalryMin);
            SQUAD_CAVALRY_MAX = Math.max(SQUAD_CAVALRY_MIN, squadCavalryMax);
            // Weights are floored at 0 independently, so -10 becomes 0 and the other weights keep
            // their own values.
            SQUAD_TIER_WEIGHT_0 = Math.max(0, squadTierWeight0);
            SQUAD_TIER_WEIGHT_1 = Math.max(0, squadTierWeight1);
            SQUAD_TIER_WEIGHT_2 = Math.max(0, squadTierWeight2);
            SQUAD_TIER_WEIGHT_3 = Math.max(0, squadTierWeight3);
            // Same 20 floor as the tier upgrade interval.
            BIOME_SQUAD_SCAN_INTERVAL = Math.max(20, biomeSquadScanInterval);
            BIOME_SQUAD_SPAWN_CHANCE = Math.max(0.0, Math.min(1.0, biomeSquadSpawnChance));
            BIOME_SQUAD_MIN_DIST = Math.max(0.0, biomeSquadMinDist);
            // Reads BIOME_SQUAD_MIN_DIST as just assigned, so a file with a minimum of 60 and a
            // maximum of 30 ends with both at 60.
            BIOME_SQUAD_MAX_DIST = Math.max(BIOME_SQUAD_MIN_DIST, biomeSquadMaxDist);
            BIOME_SQUAD_NEARBY_CAP = Math.max(1, biomeSquadNearbyCap);
            // The radius floor is 16.0, while the nearby cap above is floored at 1.
            BIOME_SQUAD_CAP_RADIUS = Math.max(16.0, biomeSquadCapRadius);
            BIOME_SQUAD_WEIGHT_INFANTRY = Math.max(0, biomeSquadWeightInfantry);
            BIOME_SQUAD_WEIGHT_JAVELIN = Math.max(0, biomeSquadWeightJavelin);
            BIOME_SQUAD_WEIGHT_CAVALRY = Math.max(0, biomeSquadWeightCavalry);
        }
    }
}
