// Stand-in for Minecraft's net.minecraft.world.entity.ai.attributes.AttributeSupplier: only what the mod calls, written from its callers.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;

public class AttributeSupplier {
    private final Map<Attribute, Double> values;

    private AttributeSupplier(Map<Attribute, Double> values) { this.values = Map.copyOf(values); }

    /** Plain stand-in: fresh instances with this supplier's base values. */
    public Map<Attribute, AttributeInstance> createInstances() {
        Map<Attribute, AttributeInstance> out = new LinkedHashMap<>();
        values.forEach((a, v) -> out.put(a, new AttributeInstance(a, v)));
        return out;
    }

    public static class Builder {
        private final Map<Attribute, Double> values = new LinkedHashMap<>();

        public Builder m_22268_(Attribute attribute, double value) { values.put(attribute, value); return this; }
        public AttributeSupplier m_22265_() { return new AttributeSupplier(values); }
    }
}
