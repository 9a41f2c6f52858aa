/*
 * Pulls each registered target straight down, one server tick at a time, until it reaches the
 * height the caster stood at, then deals the landing damage and effects. start records the
 * target's UUID with its level, its starting height, the caster's height and the caster.
 * onServerTick walks every record at the end of each tick and drops it on landing, death, removal
 * or timeout. Blocks in the way are broken on the way down, but never below the caster's height,
 * so the fall ends there.
 */
package com.example.item;

import com.example.block.ModBlockEntities;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * 压制之书的下压跟踪。与将领的空中压制相同：每 tick 把目标向下拉（-1.5/tick，水平速度衰减），
 * 打碎挡路的方块，落到施术者施放时的高度后结算落地伤害与效果；超时 300 tick 放弃。
 */
@Mod.EventBusSubscriber(modid = "zombie_leader")
public class SuppressionSlamTracker {

    /**
     * This is the vertical velocity on every airborne tick. The horizontal scaling below also
     * zeroes Y, so the result is exactly -1.5 and does not add up over the fall.
     */
    private static final double SLAM_SPEED = -1.5;
    /**
     * Counted in server ticks from the latest start; the record is dropped on the 301st tick.
     */
    private static final int TIMEOUT = 300;
    private static final double LAND_TOLERANCE = 1.0;
    private static final int EFFECT_DURATION = 100;

    /** One entry per target; refFeetY is the caster's Y when the tome was used. */
    private static final class SlamRecord {
        final ServerLevel level;
        final double startFeetY;
        final double refFeetY;
        final Player caster;
        int age;

        SlamRecord(ServerLevel level, double startFeetY, double refFeetY, Player caster) {
            this.level = level;
            this.startFeetY = startFeetY;
            this.refFeetY = refFeetY;
            this.caster = caster;
        }
    }

    /**
     * Keyed by entity UUID and shared by all levels, so each record keeps its own level for the
     * lookup. A second start for the same target replaces the record and resets its age.
     */
    private static final Map<UUID, SlamRecord> TARGETS = new HashMap<>();

    private SuppressionSlamTracker() {}

    /**
     * Starts (or restarts) pulling target down to casterY. Fall damage is measured from the
     * target's height at this call.
     */
    public static void start(ServerLevel level, LivingEntity target, double casterY, Player caster) {
        TARGETS.put(target.m_20148_(), new SlamRecord(level, target.m_20186_(), casterY, caster));
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // END only, so every target is pushed once per server tick.
        if (event.phase != TickEvent.Phase.END || TARGETS.isEmpty()) return;
        Iterator<Map.Entry<UUID, SlamRecord>> it = TARGETS.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<UUID, SlamRecord> entry = it.next();
            SlamRecord r = entry.getValue();
            ServerLevel sw = r.level;
            // The age only counts once the target is found alive, because || stops at the first
            // true test.
            if (!(sw.m_8791_(entry.getKey()) instanceof LivingEntity e) || !e.m_6084_() || e.m_213877_()
                    || ++r.age > TIMEOUT) {
                it.remove();
                continue;
            }
            // 站在高于施术者 1 格以上的东西上：打碎脚下方块并衰减水平速度
            if (e.m_20096_()) {
                // A target resting on ground no more than a block above refFeetY has arrived.
                // Higher up, its footing is broken and it gets no push this tick, so it falls on
                // the next one.
                if (e.m_20186_() - r.refFeetY <= LAND_TOLERANCE) {
                    land(sw, e, r);
                    it.remove();
                } else {
                    breakBlocks(sw, e, LAND_TOLERANCE, r.refFeetY);
                    e.m_20256_(e.m_20184_().m_82542_(0.3, 0, 0.3));
                }
                continue;
            }
            // The airborne landing test allows 0.6 above refFeetY. A target already at or below
            // the caster's height lands on its first tick, standing or not.
            if (e.m_20186_() <= r.refFeetY + 0.6) {
                land(sw, e, r);
                it.remove();
                continue;
            }
            // Fall distance is cleared each tick so that landing damage comes only from land,
            // measured from startFeetY.
            e.f_19789_ = 0;
            if (e instanceof Player p) p.m_36321_();
            e.m_20256_(e.m_20184_().m_82542_(0.3, 0, 0.3).m_82520_(0, SLAM_SPEED, 0));
            e.f_19864_ = true;
            double fallSpeed = -e.m_20184_().f_82480_;
            // Digs ahead of the fall: with the speed at 1.5 the depth is max(2.0, 3.0) = 3 blocks
            // below the box.
            breakBlocks(sw, e, Math.max(2.0, fallSpeed + 1.5), r.refFeetY);
        }
    }

    /**
     * Clears blocks in the target's box (widened by 0.1, extended extraDepth down), never below
     * refFeetY; unbreakable blocks stay, except leader sandstone.
     */
    private static void breakBlocks(ServerLevel sw, LivingEntity e, double extraDepth, double refFeetY) {
        AABB box = e.m_20191_().m_82377_(0.1, 0.0, 0.1).m_82363_(0, -extraDepth, 0);
        BlockPos min = BlockPos.m_274561_(box.f_82288_, box.f_82289_, box.f_82290_);
        BlockPos max = BlockPos.m_274561_(box.f_82291_, box.f_82292_, box.f_82293_);
        for (BlockPos pos : BlockPos.m_121940_(min, max)) {
            // Block Y is an integer compared with a double: with refFeetY at 64.5 the block at 64
            // is also kept, since 64 < 64.5.
            if (pos.m_123342_() < refFeetY) continue;
            BlockState state = sw.m_8055_(pos);
            if (state.m_60795_()) continue;
            // 与将领相同：不可破坏的方块保留，统帅砂岩除外
            if (state.m_60800_(sw, pos) < 0.0f
                    && !state.m_60713_(ModBlockEntities.LEADER_SANDSTONE.get())) continue;
            sw.m_46953_(pos, true, e);
        }
    }

    /** 落地：超过 3 格的部分每格 2 点伤害，并施加缓慢、虚弱、失明。 */
    private static void land(ServerLevel sw, LivingEntity e, SlamRecord r) {
        // For example, starting at 80 and landing at 64 gives a fall of 16 and (16 - 3) * 2 = 26
        // damage; a fall of 3 or less deals none. The damage is credited to the caster when there
        // is one.
        float fall = (float) (r.startFeetY - e.m_20186_());
        if (fall > 3.0f) {
            e.m_6469_(r.caster != null ? e.m_269291_().m_269333_(r.caster) : sw.m_269111_().m_269425_(),
                    (fall - 3.0f) * 2.0f);
        }
        // Amplifier 4 is level V. The two false flags hide the particles, and the last true keeps
        // the icon.
        e.m_7292_(new MobEffectInstance(MobEffects.f_19597_, EFFECT_DURATION, 4, false, false, true));
        e.m_7292_(new MobEffectInstance(MobEffects.f_19613_, EFFECT_DURATION, 4, false, false, true));
        e.m_7292_(new MobEffectInstance(MobEffects.f_19610_, EFFECT_DURATION, 0, false, false, true));
        sw.m_6263_(null, e.m_20185_(), e.m_20186_(), e.m_20189_(),
                SoundEvents.f_11668_, SoundSource.HOSTILE, 1.0f, 1.1f);
        BlockState ground = sw.m_8055_(e.m_20183_().m_7495_());
        // No block particles are shown when the block under the feet is air.
        if (!ground.m_60795_()) {
            sw.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, ground),
                    e.m_20185_(), e.m_20186_(), e.m_20189_(), 24, 0.4, 0.1, 0.4, 0.15);
        }
    }
}
