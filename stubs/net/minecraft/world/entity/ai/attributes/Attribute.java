// Stand-in for Minecraft's net.minecraft.world.entity.ai.attributes.Attribute: only what the mod calls, written from its callers.
package net.minecraft.world.entity.ai.attributes;

public class Attribute {
    private final String descriptionId;
    private final double defaultValue;

    protected Attribute(String descriptionId, double defaultValue) {
        this.descriptionId = descriptionId;
        this.defaultValue = defaultValue;
    }

    public double defaultValue() { return defaultValue; }
    /** Keeps a value inside the attribute's range. */
    public double sanitize(double v) { return v; }

    @Override public String toString() { return descriptionId; }
}
