package com.example.entity;

/**
 * Javelin behavior for wild spawns.
 * Same as JavelinBehavior, but never retreats.
 */
public class WildJavelinBehavior extends JavelinBehavior {

    /**
     * Always false, whatever wasDefending is, so this subclass never retreats.
     */
    @Override
    protected boolean tryRetreat(ArmyZombieEntity soldier, boolean wasDefending) {
        return false;
    }
}
