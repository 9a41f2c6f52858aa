// Stand-in for Minecraft's net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal: only what the mod calls, written from its callers.
package net.minecraft.world.entity.ai.goal.target;

import java.util.EnumSet;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;

/** Targets whoever last hurt the mob, until that one dies, turns creative/spectator or leaves the follow range. */
public class HurtByTargetGoal extends Goal {
    private final PathfinderMob mob;
    private final Class<?>[] ignored;
    private int seenTime;
    private LivingEntity chosen;

    public HurtByTargetGoal(PathfinderMob mob, Class<?>... ignored) {
        this.mob = mob;
        this.ignored = ignored;
        m_7021_(EnumSet.of(Flag.TARGET));
    }

    private boolean valid(LivingEntity e) {
        if (e == null || !e.m_6084_() || (e instanceof Player p && (p.m_7500_() || p.m_5833_()))) return false;
        for (Class<?> c : ignored) if (c.isInstance(e)) return false;
        double r = mob.m_21051_(Attributes.f_22277_).m_22135_();
        return mob.m_20280_(e) <= r * r;
    }

    @Override public boolean m_8036_() { return mob.m_21213_() != seenTime && valid(mob.m_21188_()); }
    @Override public boolean m_8045_() { return mob.m_5448_() == chosen && valid(chosen); }
    @Override public void m_8056_() {
        seenTime = mob.m_21213_();
        chosen = mob.m_21188_();
        mob.m_6710_(chosen);
    }
    /**
     * The mob's target is cleared only if it still holds the chosen entity, whereas Minecraft's
     * TargetGoal.stop clears it without checking.
     */
    @Override public void m_8041_() {
        if (mob.m_5448_() == chosen) mob.m_6710_(null);
        chosen = null;
    }
}
