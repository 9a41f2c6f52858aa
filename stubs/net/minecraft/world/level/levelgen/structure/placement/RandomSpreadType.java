// Stand-in for Minecraft's net.minecraft.world.level.levelgen.structure.placement.RandomSpreadType: how a cell's offset is drawn.
package net.minecraft.world.level.levelgen.structure.placement;

import com.google.gson.JsonParseException;
import com.mojang.serialization.Codec;
import java.util.Locale;
import net.minecraft.util.RandomSource;

public enum RandomSpreadType {
    LINEAR;

    public static final Codec<RandomSpreadType> f_205014_ = (j, regs) -> {
        for (RandomSpreadType t : values()) if (t.name().toLowerCase(Locale.ROOT).equals(j.getAsString())) return t;
        throw new JsonParseException("Unknown spread type " + j);
    };

    /** An offset in 0..bound-1, uniform. */
    public int m_227018_(RandomSource random, int bound) {
        return random.m_188503_(bound);
    }
}
