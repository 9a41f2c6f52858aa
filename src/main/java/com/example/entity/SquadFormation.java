package com.example.entity;

/**
 * Shapes a Squad can take; Squad.calculatePositions gives each its geometry. Patrol (SEEKING):
 * CIRCLE, FOLLOW, SKIRMISH, LOOSE. Garrison (ENCAMPED): CIRCLE, SQUARE. Combat: SHIELD_CIRCLE,
 * BAND, BLOCK, HALF_WEDGE or HALF_CRESCENT, and SKIRMISH or WEDGE for the cavalry.
 */
public enum SquadFormation {
    /** Ring around the leader. */
    CIRCLE,
    /** Infantry patrol: each soldier roams to its own point around the leader. */
    FOLLOW,
    /** Loose line ahead of the leader, SKIRMISH_SPACING apart. */
    SKIRMISH,
    /** Cavalry patrol: a column riding a wide circle around the leader. */
    LOOSE,
    /** Garrison square at the squad's camp post. */
    SQUARE,
    /** Wider ring around the leader; the leader turns every shield outward. */
    SHIELD_CIRCLE,
    /** Javelin band, two ranks deep, behind the leader on the squad's flank. */
    BAND,
    /** 方阵: BLOCK_RANKS ranks behind the front line. */
    BLOCK,
    /** Cavalry wedge before a charge, one rider per charge lane. */
    WEDGE,
    /** 锋矢: one arm of the infantry wedge. */
    HALF_WEDGE,
    /** 偃月: one horn of the infantry crescent. */
    HALF_CRESCENT,
}
