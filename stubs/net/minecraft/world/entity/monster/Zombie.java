// Stand-in for Minecraft's net.minecraft.world.entity.monster.Zombie: only what the mod calls, written from its callers.
package net.minecraft.world.entity.monster;

import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

public class Zombie extends PathfinderMob {
    public Zombie(EntityType<? extends Zombie> type, Level level) { super(type, level); }

    public static AttributeSupplier.Builder m_34328_() {
        // Minecraft's builder also adds the spawn-reinforcements-chance attribute, which this stub
        // leaves out.
        return new AttributeSupplier.Builder().m_22268_(Attributes.f_22276_, 20.0).m_22268_(Attributes.f_22277_, 35.0)
                .m_22268_(Attributes.f_22279_, 0.23).m_22268_(Attributes.f_22281_, 3.0).m_22268_(Attributes.f_22284_, 2.0);
    }

    @Override protected AttributeSupplier defaultAttributes() { return m_34328_().m_22265_(); }
    @Override public SoundSource m_5720_() { return SoundSource.HOSTILE; }
    /** Burns in daylight (the stand-in has no burning). */
    protected boolean m_5884_() { return true; }
}
