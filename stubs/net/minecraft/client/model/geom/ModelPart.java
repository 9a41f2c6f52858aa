// Stand-in for Minecraft's net.minecraft.client.model.geom.ModelPart: only what the mod calls, written from its callers.
package net.minecraft.client.model.geom;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.NoSuchElementException;

public class ModelPart {
    /** x, y, z: the pivot position in model units */
    public float f_104200_, f_104201_, f_104202_;
    /** xRot, yRot, zRot in radians */
    public float f_104203_, f_104204_, f_104205_;
    /** visible */
    public boolean f_104207_ = true;
    private final Map<String, ModelPart> children = new LinkedHashMap<>();

    /** Stand-in: a part resting at the given pivot. */
    public ModelPart(float x, float y, float z) {
        f_104200_ = x;
        f_104201_ = y;
        f_104202_ = z;
    }

    /** Stand-in: adds a named child (used when baking a layer). */
    public ModelPart with(String name, ModelPart child) {
        children.put(name, child);
        return this;
    }

    /** Stand-in: the named child. */
    public ModelPart getChild(String name) {
        ModelPart p = children.get(name);
        if (p == null) throw new NoSuchElementException(name);
        return p;
    }

    /** copyFrom: takes the other part's position and rotation. */
    public void m_104315_(ModelPart o) {
        f_104200_ = o.f_104200_;
        f_104201_ = o.f_104201_;
        f_104202_ = o.f_104202_;
        f_104203_ = o.f_104203_;
        f_104204_ = o.f_104204_;
        f_104205_ = o.f_104205_;
    }
}
