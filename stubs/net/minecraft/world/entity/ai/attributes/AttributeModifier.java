// Stand-in for Minecraft's net.minecraft.world.entity.ai.attributes.AttributeModifier: only what the mod calls, written from its callers.
package net.minecraft.world.entity.ai.attributes;

import java.util.UUID;

public class AttributeModifier {
    public enum Operation { ADDITION, MULTIPLY_BASE, MULTIPLY_TOTAL }

    final UUID id;
    final String name;
    final double amount;
    final Operation operation;

    public AttributeModifier(UUID id, String name, double amount, Operation operation) {
        this.id = id;
        this.name = name;
        this.amount = amount;
        this.operation = operation;
    }

    @Override public String toString() { return name + " " + operation + " " + amount; }
}
