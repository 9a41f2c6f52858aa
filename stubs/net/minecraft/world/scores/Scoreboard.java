// Stand-in for Minecraft's net.minecraft.world.scores.Scoreboard: only what the mod calls, written from its callers.
package net.minecraft.world.scores;

import java.util.HashMap;
import java.util.Map;

public class Scoreboard {
    private final Map<String, PlayerTeam> teams = new HashMap<>();
    private final Map<String, PlayerTeam> teamOf = new HashMap<>();

    public PlayerTeam m_83489_(String name) { return teams.get(name); }

    /** addPlayerTeam; a name already taken is an error, as the callers check first. */
    public PlayerTeam m_83492_(String name) {
        if (teams.containsKey(name)) throw new IllegalArgumentException("A team with the name '" + name + "' already exists!");
        PlayerTeam t = new PlayerTeam(name);
        teams.put(name, t);
        return t;
    }

    public void m_83475_(PlayerTeam team) {
        teams.remove(team.m_5758_());
        for (String p : team.players) teamOf.remove(p);
        team.players.clear();
    }

    /** addPlayerToTeam: moves the member (scoreboard name) from any previous team. */
    public boolean m_6546_(String member, PlayerTeam team) {
        PlayerTeam old = teamOf.put(member, team);
        if (old != null) old.players.remove(member);
        return team.players.add(member);
    }

    /** The team a scoreboard name belongs to, or null (what Entity.getTeam() reads). */
    public PlayerTeam m_83500_(String member) { return teamOf.get(member); }
}
