// Stand-in for Minecraft's net.minecraft.world.entity.ai.attributes.RangedAttribute: an attribute with a value range.
package net.minecraft.world.entity.ai.attributes;

/**
 * Unlike Minecraft, out-of-order min, default and max don't throw here.
 */
public class RangedAttribute extends Attribute {
    private final double min, max;

    public RangedAttribute(String descriptionId, double defaultValue, double min, double max) {
        super(descriptionId, defaultValue);
        this.min = min;
        this.max = max;
    }

    @Override public double sanitize(double v) { return Double.isNaN(v) ? min : Math.max(min, Math.min(max, v)); }
}
