// Stand-in for Minecraft's net.minecraft.world.entity.ai.goal.GoalSelector: only what the mod calls, written from its callers.
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;

/** Runs goals by priority (lower first): a goal starts when it can and no running goal holding one of its flags outranks it. */
public class GoalSelector {
    private static final class Entry {
        final int priority;
        final Goal goal;
        boolean running;
        Entry(int priority, Goal goal) { this.priority = priority; this.goal = goal; }
    }

    private final List<Entry> entries = new ArrayList<>();

    public void m_25352_(int priority, Goal goal) { entries.add(new Entry(priority, goal)); }


    public void m_262460_(Predicate<Goal> filter) {
        for (Entry e : new ArrayList<>(entries)) {
            if (!filter.test(e.goal)) continue;
            if (e.running) { e.running = false; e.goal.m_8041_(); }
            entries.remove(e);
        }
    }

    /** Plain stand-in: one AI tick (the owning mob calls it). */
    public void tick() {
        List<Entry> list = new ArrayList<>(entries);
        for (Entry e : list)
            if (e.running && !e.goal.m_8045_()) { e.running = false; e.goal.m_8041_(); }
        list.sort((a, b) -> Integer.compare(a.priority, b.priority));
        for (Entry e : list) {
            if (e.running || !e.goal.m_8036_()) continue;
            List<Entry> blockers = new ArrayList<>();
            boolean free = true;
            for (Entry r : list) {
                if (!r.running || Collections.disjoint(r.goal.m_7684_(), e.goal.m_7684_())) continue;
                if (r.priority <= e.priority || !r.goal.m_6767_()) { free = false; break; }
                blockers.add(r);
            }
            if (!free) continue;
            for (Entry r : blockers) { r.running = false; r.goal.m_8041_(); }
            e.running = true;
            e.goal.m_8056_();
        }
        for (Entry e : list) if (e.running && entries.contains(e)) e.goal.m_8037_();
    }
}
