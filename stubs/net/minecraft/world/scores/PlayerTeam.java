// Stand-in for Minecraft's net.minecraft.world.scores.PlayerTeam: only what the mod calls, written from its callers.
package net.minecraft.world.scores;

import java.util.LinkedHashSet;
import java.util.Set;

public class PlayerTeam extends Team {
    private final String name;
    /** Scoreboard names (entity UUID strings / player names) of the members. */
    public final Set<String> players = new LinkedHashSet<>();
    public boolean allowFriendlyFire = true, seeFriendlyInvisibles = true;
    public CollisionRule collisionRule = CollisionRule.ALWAYS;

    public PlayerTeam(String name) { this.name = name; }

    @Override public String m_5758_() { return name; }
    public void m_83355_(boolean v) { allowFriendlyFire = v; }
    public void m_83362_(boolean v) { seeFriendlyInvisibles = v; }
    public void m_83344_(CollisionRule rule) { collisionRule = rule; }
}
