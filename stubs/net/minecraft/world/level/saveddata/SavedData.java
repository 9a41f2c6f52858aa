// Stand-in for Minecraft's net.minecraft.world.level.saveddata.SavedData: only what the mod calls, written from its callers.
package net.minecraft.world.level.saveddata;

import net.minecraft.nbt.CompoundTag;

/** Per-level data kept by name in the level's DimensionDataStorage (not written to disk by the stand-in). */
public abstract class SavedData {
    private boolean dirty;

    public abstract CompoundTag m_7176_(CompoundTag tag);

    /** setDirty */
    public void m_77762_() { dirty = true; }
}
