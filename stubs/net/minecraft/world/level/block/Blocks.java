// Stand-in for Minecraft's net.minecraft.world.level.block.Blocks: only what the mod calls, written from its callers.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;

/** The vanilla blocks the mod names, registered under their vanilla ids. */
public class Blocks {
    public static final Block f_50016_ = reg("air", new Block(Properties.m_284310_().m_60910_()));
    public static final Block f_49992_ = reg("sand", new Block(Properties.m_284310_().m_60978_(0.5F)));
    public static final Block f_50062_ = reg("sandstone", new Block(Properties.m_284310_().m_60978_(0.8F)));
    public static final Block f_50036_ = reg("dead_bush", new Block(Properties.m_284310_().m_60910_().m_60966_()));
    public static final Block f_50079_ = reg("mossy_cobblestone", new Block(Properties.m_284310_().m_60913_(2.0F, 6.0F)));
    public static final Block f_50184_ = reg("chain", new Block(Properties.m_284310_().m_60913_(5.0F, 6.0F).m_60955_()));
    public static final Block f_50682_ = reg("lantern", new LanternBlock(Properties.m_284310_().m_60978_(3.5F).m_60955_()));

    private static Block reg(String id, Block b) { return BuiltInRegistries.BLOCK.register("minecraft:" + id, b); }
}
