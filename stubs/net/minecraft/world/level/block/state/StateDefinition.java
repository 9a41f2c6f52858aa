// Stand-in for Minecraft's net.minecraft.world.level.block.state.StateDefinition: only what the mod calls, written from its callers.
package net.minecraft.world.level.block.state;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.world.level.block.state.properties.Property;

/** Every combination of the owner's property values, built once; each combination is one canonical state object. */
public class StateDefinition<O, S> {
    public interface Factory<O, S> { S create(O owner, Map<Property<?>, Comparable<?>> values, StateDefinition<O, S> definition); }

    private final Map<Map<Property<?>, Comparable<?>>, S> states = new HashMap<>();
    private final List<S> all = new ArrayList<>();

    private StateDefinition(O owner, List<Property<?>> props, Factory<O, S> factory) {
        List<Map<Property<?>, Comparable<?>>> combos = new ArrayList<>();
        combos.add(new LinkedHashMap<>());
        for (Property<?> p : props) {
            List<Map<Property<?>, Comparable<?>>> next = new ArrayList<>();
            for (Map<Property<?>, Comparable<?>> c : combos)
                for (Comparable<?> v : p.getPossibleValues()) {
                    Map<Property<?>, Comparable<?>> m = new LinkedHashMap<>(c);
                    m.put(p, v);
                    next.add(m);
                }
            combos = next;
        }
        for (Map<Property<?>, Comparable<?>> c : combos) {
            S s = factory.create(owner, Collections.unmodifiableMap(c), this);
            states.put(c, s);
            all.add(s);
        }
    }

    /** any(): the first combination. */
    public S m_61090_() { return all.get(0); }
    /** The canonical state with exactly these values, or null when a value is not possible. */
    public S lookup(Map<Property<?>, Comparable<?>> values) { return states.get(values); }

    public static class Builder<O, S> {
        private final O owner;
        private final List<Property<?>> props = new ArrayList<>();

        public Builder(O owner) { this.owner = owner; }

        public Builder<O, S> m_61104_(Property<?>... properties) {
            for (Property<?> p : properties)
                if (!props.contains(p)) props.add(p);
            return this;
        }

        public StateDefinition<O, S> create(Factory<O, S> factory) { return new StateDefinition<>(owner, props, factory); }
    }
}
