// Stand-in for Minecraft's net.minecraft.core.particles.ParticleTypes: only what the mod calls, written from its callers.
package net.minecraft.core.particles;

/**
 * Particle kinds as plain named objects, not entered in any registry as Minecraft's are.
 */
public class ParticleTypes {
    public static final SimpleParticleType f_123744_ = new SimpleParticleType("minecraft:heart");
    public static final SimpleParticleType f_123745_ = new SimpleParticleType("minecraft:cloud");
    public static final SimpleParticleType f_123746_ = new SimpleParticleType("minecraft:soul");
    public static final SimpleParticleType f_123755_ = new SimpleParticleType("minecraft:large_smoke");
    public static final SimpleParticleType f_123762_ = new SimpleParticleType("minecraft:smoke");
    public static final SimpleParticleType f_123796_ = new SimpleParticleType("minecraft:white_ash");
    public static final ParticleType<BlockParticleOption> f_123794_ = new ParticleType<>("minecraft:block");
}
