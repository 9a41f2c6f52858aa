/*
 * Declares the mod's four entity types through one deferred register. The leader and soldier types
 * are monsters sized from ModConfig, the leader's horse is a creature with a fixed size, and the
 * javelin is a misc ThrownTrident type. Each builder runs inside a supplier, so a type exists only
 * once the register has fired. JavelinBehavior.throwJavelin spawns javelins through
 * ARMY_TRIDENT.get().
 */
package com.example.entity;

import com.example.ModConfig;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.projectile.ThrownTrident;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Entity types of the mod, registered from the ZombieLeader constructor. Attributes are given in
 * ZombieLeader.onAttributeCreate and renderers in ZombieLeaderClient.
 */
public class ModEntities {
    /**
     * Every id registered here gets the "zombie_leader" namespace, so the leader's full id is
     * zombie_leader:zombie_leader. A RegistryObject's get() throws until this register has been
     * attached to the mod event bus and the entity type registry event has run.
     */
    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES =
            DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "zombie_leader");

    /** 僵尸统帅；刷怪蛋与尸体仪式召唤的都是它。 */
    public static final RegistryObject<EntityType<ZombieLeaderEntity>> ZOMBIE_LEADER = ENTITY_TYPES.register("zombie_leader",
            () -> EntityType.Builder.m_20704_(ZombieLeaderEntity::new, MobCategory.MONSTER)
                    .m_20699_(ModConfig.LEADER_WIDTH, ModConfig.LEADER_HEIGHT)
                    .m_20712_("zombie_leader"));

    /** 军团士兵（步兵、投矛兵、骑兵共用）。 */
    public static final RegistryObject<EntityType<ArmyZombieEntity>> ARMY_ZOMBIE = ENTITY_TYPES.register("army_zombie",
            () -> EntityType.Builder.m_20704_(ArmyZombieEntity::new, MobCategory.MONSTER)
                    .m_20699_(ModConfig.ARMY_WIDTH, ModConfig.ARMY_HEIGHT)
                    .m_20712_("army_zombie"));

    /** 统帅坐骑，马的尺寸。 */
    public static final RegistryObject<EntityType<LeaderHorseEntity>> LEADER_HORSE = ENTITY_TYPES.register("leader_horse",
            () -> EntityType.Builder.m_20704_(LeaderHorseEntity::new, MobCategory.CREATURE)
                    .m_20699_(1.3964844f, 1.6f)
                    .m_20712_("leader_horse"));

    /** 投矛兵掷出的标枪。 */
    public static final RegistryObject<EntityType<ThrownTrident>> ARMY_TRIDENT = ENTITY_TYPES.register("army_trident",
            () -> EntityType.Builder.<ThrownTrident>m_20704_(ThrownTrident::new, MobCategory.MISC)
                    .m_20699_(0.5f, 0.5f)
                    .m_20712_("army_trident"));
}
