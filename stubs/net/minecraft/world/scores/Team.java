// Stand-in for Minecraft's net.minecraft.world.scores.Team: only what the mod calls, written from its callers.
package net.minecraft.world.scores;

public abstract class Team {
    public enum CollisionRule { ALWAYS, NEVER, PUSH_OTHER_TEAMS, PUSH_OWN_TEAM }

    /** getName() */
    public abstract String m_5758_();

    /** isAlliedTo: the same team. */
    public boolean m_83536_(Team other) { return other == this; }
}
