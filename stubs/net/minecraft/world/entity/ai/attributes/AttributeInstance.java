// Stand-in for Minecraft's net.minecraft.world.entity.ai.attributes.AttributeInstance: only what the mod calls, written from its callers.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class AttributeInstance {
    private final Attribute attribute;
    private double base;
    private final Map<UUID, AttributeModifier> modifiers = new LinkedHashMap<>();

    public AttributeInstance(Attribute attribute, double base) {
        this.attribute = attribute;
        this.base = base;
    }

    public double m_22115_() { return base; }
    public void m_22100_(double v) { base = v; }

    /** Adds a modifier that is not saved (equipment bonuses); an older one with the same id is replaced. */
    public void m_22118_(AttributeModifier m) { modifiers.put(m.id, m); }
    public void m_22130_(AttributeModifier m) { modifiers.remove(m.id); }

    /** Base plus additions, times (1 + multiply-base sum), times each (1 + multiply-total), clamped. */
    public double m_22135_() {
        double v = base, mulBase = 0;
        for (AttributeModifier m : modifiers.values()) {
            if (m.operation == AttributeModifier.Operation.ADDITION) v += m.amount;
            else if (m.operation == AttributeModifier.Operation.MULTIPLY_BASE) mulBase += m.amount;
        }
        v *= 1 + mulBase;
        for (AttributeModifier m : modifiers.values())
            if (m.operation == AttributeModifier.Operation.MULTIPLY_TOTAL) v *= 1 + m.amount;
        return attribute.sanitize(v);
    }
}
