// Stand-in for Minecraft's net.minecraft.world.level.block.SoundType: only what the mod calls, written from its callers.
package net.minecraft.world.level.block;

/** Sounds are not played by the stand-in; a sound type is only a named marker. */
public class SoundType {
    public static final SoundType f_56743_ = new SoundType("f_56743_"), f_56745_ = new SoundType("f_56745_"), f_56724_ = new SoundType("f_56724_");

    private final String name;
    SoundType(String name) { this.name = name; }
    @Override public String toString() { return name; }
}
