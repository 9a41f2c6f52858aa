package com.example.entity;

import com.example.ModConfig;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.monster.Zombie;

/**
 * The leader's goal at priority 1. While its army is under SEEK_ARMY_MAX_RATIO of the cap, out of
 * combat and done with its island, it walks (or rides) to the nearest wild zombie within its
 * follow range until that zombie is SEEK_ARRIVE_DIST away, inside the 24-block range in which
 * recruitNearby takes it.
 */
public class SeekWildZombieGoal extends Goal {

    private final ZombieLeaderEntity leader;
    private Zombie quarry = null;
    /** Leader tick counts, so the intervals hold however often the goal selector calls in. */
    private int nextScanTick = 0;
    private int nextRepathTick = 0;

    public SeekWildZombieGoal(ZombieLeaderEntity leader) {
        this.leader = leader;
    }

    @Override
    public boolean m_8036_() {
        if (!wantsRecruits() || leader.f_19797_ < nextScanTick) return false;
        nextScanTick = leader.f_19797_ + ModConfig.SEEK_SCAN_INTERVAL;
        quarry = findNearestWild();
        return quarry != null && !arrived();
    }

    @Override
    public boolean m_8045_() {
        return wantsRecruits() && quarry != null && quarry.m_6084_() && !quarry.m_213877_() && !arrived();
    }

    @Override
    public void m_8056_() {
        nextRepathTick = 0;
    }

    @Override
    public void m_8041_() {
        quarry = null;
        mover().m_21573_().m_26573_();
    }

    /**
     * Repaths every SEEK_REPATH_INTERVAL ticks, and at once when the path has ended (the leader's
     * own commands stop idle paths every 20 ticks).
     */
    @Override
    public void m_8037_() {
        if (quarry == null) return;
        Mob mover = mover();
        if (leader.f_19797_ >= nextRepathTick || mover.m_21573_().m_26571_()) {
            nextRepathTick = leader.f_19797_ + ModConfig.SEEK_REPATH_INTERVAL;
            mover.m_21573_().m_26519_(quarry.m_20185_(), quarry.m_20186_(), quarry.m_20189_(), ModConfig.SEEK_SPEED);
        }
    }

    /** Hovering, flattening or fighting leaders do not seek; neither does a half-full army. */
    private boolean wantsRecruits() {
        return leader.getTotalArmySize() < ModConfig.MAX_ARMY_SIZE * ModConfig.SEEK_ARMY_MAX_RATIO
                && !leader.isInCombat() && !leader.isFlattening() && !leader.isHoveringRitual();
    }

    private boolean arrived() {
        return leader.m_20280_(quarry) <= ModConfig.SEEK_ARRIVE_DIST * ModConfig.SEEK_ARRIVE_DIST;
    }

    /** The mount walks while the leader rides, as in handleReturnHome. */
    private Mob mover() {
        return leader.m_20202_() instanceof Mob mount ? mount : leader;
    }

    /** Wild means a plain zombie: not a leader and not a soldier, the same test recruitNearby uses. */
    private Zombie findNearestWild() {
        double range = leader.m_21051_(Attributes.f_22277_).m_22135_();
        Zombie best = null;
        double bestDist = Double.MAX_VALUE;
        for (Zombie z : leader.m_9236_().m_6443_(Zombie.class, leader.m_20191_().m_82400_(range),
                z -> z.m_6084_() && !(z instanceof ZombieLeaderEntity) && !(z instanceof ArmyZombieEntity))) {
            double d = leader.m_20280_(z);
            if (d < bestDist) {
                bestDist = d;
                best = z;
            }
        }
        return best;
    }
}
