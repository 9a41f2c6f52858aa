/*
 * Declares deferred registrations for three block-entity types under the zombie_leader namespace,
 * each tied to the blocks allowed to carry it. The ModBlocks entries are read inside the
 * suppliers, so they are looked up only when the register fires. DISPLAY_DEBRIS lists both the
 * weapon and the armour-debris blocks, so both share one type. LEADER_SANDSTONE is also declared
 * here, but it goes into ModBlocks.BLOCKS rather than this register.
 */
package com.example.block;

import com.example.ModBlocks;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModBlockEntities {

    /**
     * Every type is built with m_58966_(null). The sandstone block copies the properties of
     * f_50062_ and then applies -1.0f and 3600000.0f through m_60913_.
     */
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(ForgeRegistries.BLOCK_ENTITY_TYPES, "zombie_leader");

    // ── 僵尸尸体 ──

    public static final RegistryObject<BlockEntityType<ZombieCorpseBlockEntity>> ZOMBIE_CORPSE =
            BLOCK_ENTITIES.register("zombie_corpse",
                    () -> BlockEntityType.Builder.m_155273_(
                            ZombieCorpseBlockEntity::new,
                            ModBlocks.ZOMBIE_CORPSE.get()
                    ).m_58966_(null)
            );

    // ── 僵尸统帅头颅 ──

    public static final RegistryObject<BlockEntityType<ZombieLeaderHeadBlockEntity>> ZOMBIE_LEADER_HEAD =
            BLOCK_ENTITIES.register("zombie_leader_head",
                    () -> BlockEntityType.Builder.m_155273_(
                            ZombieLeaderHeadBlockEntity::new,
                            ModBlocks.ZOMBIE_LEADER_HEAD.get()
                    ).m_58966_(null)
            );

    // ── 展示型残骸 ──

    public static final RegistryObject<BlockEntityType<DisplayDebrisBlockEntity>> DISPLAY_DEBRIS =
            BLOCK_ENTITIES.register("display_debris",
                    () -> BlockEntityType.Builder.m_155273_(
                            DisplayDebrisBlockEntity::new,
                            ModBlocks.BATTLEFIELD_WEAPON.get(),
                            ModBlocks.BATTLEFIELD_ARMOR_DEBRIS.get()
                    ).m_58966_(null)
            );

    // ── 统帅砂岩 ──

    public static final RegistryObject<Block> LEADER_SANDSTONE =
            ModBlocks.BLOCKS.register("leader_sandstone",
                    () -> new LeaderSandstoneBlock(
                            BlockBehaviour.Properties.m_60926_(Blocks.f_50062_).m_60913_(-1.0f, 3600000.0f)
                    )
            );
}
