// Stand-in for DataFixerUpper's com.mojang.serialization.MapCodec: decodes one field (or a whole record) of a Gson JSON object.
package com.mojang.serialization;

import com.google.gson.JsonObject;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.function.Function;
import net.minecraft.core.RegistryAccess;

@FunctionalInterface
public interface MapCodec<A> {
    A decode(JsonObject object, RegistryAccess registries);

    default <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return new RecordCodecBuilder<>(this, getter);
    }
}
