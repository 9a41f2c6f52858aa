/*
 * Declares the mod's blocks and their block items through Forge deferred registers, then attaches
 * those registers to the mod event bus. Each static RegistryObject only records a name and a
 * supplier. The supplier builds the block or item later, when Forge fires the matching registry
 * event. The two item suppliers read their block through get(), which depends on blocks being
 * registered before items. register has to be given the mod bus before those events fire, or none
 * of these entries exist.
 */
package com.example;

import com.example.block.DisplayDebrisBlock;
import com.example.block.ModBlockEntities;
import com.example.block.ZombieCorpseBlock;
import com.example.block.ZombieCorpseItem;
import com.example.block.ZombieLeaderHeadBlock;
import com.example.block.ZombieLeaderHeadItem;

import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModBlocks {

    /**
     * Keyed by MOD_ID, so the path "zombie_corpse" becomes zombie_leader:zombie_corpse. Renaming
     * MOD_ID or a path changes the registry ID that worlds store.
     */
    public static final DeferredRegister<Block> BLOCKS =
        DeferredRegister.create(ForgeRegistries.BLOCKS, ModConfig.MOD_ID);

    public static final DeferredRegister<Item> ITEMS =
        DeferredRegister.create(ForgeRegistries.ITEMS, ModConfig.MOD_ID);

    /**
     * The lambda keeps block construction out of class initialization, so the block is built only
     * when the registry event runs the supplier.
     */
    public static final RegistryObject<Block> ZOMBIE_CORPSE =
        BLOCKS.register("zombie_corpse", () ->
            new ZombieCorpseBlock(BlockBehaviour.Properties.m_284310_()  // of()
                .m_60978_(1.0f)                                          // strength(1.0)
                .m_60918_(SoundType.f_56745_)                            // sound
                .m_60955_()));                                           // noOcclusion

    /**
     * Uses the same property chain as the corpse but with a lower strength (0.6 against 1.0) and a
     * different sound type.
     */
    public static final RegistryObject<Block> ZOMBIE_LEADER_HEAD =
        BLOCKS.register("zombie_leader_head", () ->
            new ZombieLeaderHeadBlock(BlockBehaviour.Properties.m_284310_()  // of()
                .m_60978_(0.6f)                                                // strength(0.6)
                .m_60918_(SoundType.f_56724_)                                  // sound
                .m_60955_()));                                                 // noOcclusion

    /** 战场装饰方块：武器残骸 */
    public static final RegistryObject<Block> BATTLEFIELD_WEAPON =
        BLOCKS.register("battlefield_weapon", () ->
            new DisplayDebrisBlock(BlockBehaviour.Properties.m_284310_()  // of()
                .m_60910_()                                                // noCollission
                .m_60966_()                                                // instabreak
                .m_60918_(SoundType.f_56743_)                              // sound
                .m_60955_()                                                // noOcclusion
                .m_222994_(),
                Block.m_49796_(3.0, 0, 3.0, 13.0, 11.0, 13.0)));

    /** 战场装饰方块：盔甲残骸 */
    public static final RegistryObject<Block> BATTLEFIELD_ARMOR_DEBRIS =
        BLOCKS.register("battlefield_armor_debris", () ->
            new DisplayDebrisBlock(BlockBehaviour.Properties.m_284310_()
                .m_60910_()
                .m_60966_()
                .m_60918_(SoundType.f_56743_)
                .m_60955_()
                .m_222994_(),
                Block.m_49796_(2.0, 0, 2.0, 14.0, 6.0, 14.0)));

    /**
     * Shares the path "zombie_corpse" with its block, which is allowed because blocks and items
     * are separate registries. ZOMBIE_CORPSE.get() works only inside this supplier, because the
     * block does not yet exist when the class loads.
     */
    public static final RegistryObject<Item> ZOMBIE_CORPSE_ITEM =
        ITEMS.register("zombie_corpse", () ->
            new ZombieCorpseItem(ZOMBIE_CORPSE.get(), new Item.Properties()));

    public static final RegistryObject<Item> ZOMBIE_LEADER_HEAD_ITEM =
        ITEMS.register("zombie_leader_head", () ->
            new ZombieLeaderHeadItem(ZOMBIE_LEADER_HEAD.get(), new Item.Properties()));

    /**
     * Attaches the block, item and block entity registers to the same mod bus, so all three are
     * filled in during that bus's registry events.
     */
    public static void register(IEventBus modBus) {
        BLOCKS.register(modBus);
        ITEMS.register(modBus);
        ModBlockEntities.BLOCK_ENTITIES.register(modBus);
    }
}
