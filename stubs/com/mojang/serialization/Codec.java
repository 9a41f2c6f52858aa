// Stand-in for DataFixerUpper's com.mojang.serialization.Codec: decodes Gson JSON; registry ids resolve through a RegistryAccess.
package com.mojang.serialization;

import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import net.minecraft.core.RegistryAccess;

@FunctionalInterface
public interface Codec<A> {
    /** Stand-in decode: throws JsonParseException on a missing field or a value out of range. */
    A decode(JsonElement json, RegistryAccess registries);

    Codec<Integer> INT = (j, r) -> number(j).intValue();
    Codec<Boolean> BOOL = (j, r) -> {
        if (!j.isJsonPrimitive() || !j.getAsJsonPrimitive().isBoolean()) throw new JsonParseException("Not a boolean: " + j);
        return j.getAsBoolean();
    };

    private static Number number(JsonElement j) {
        if (!j.isJsonPrimitive() || !j.getAsJsonPrimitive().isNumber()) throw new JsonParseException("Not a number: " + j);
        return j.getAsNumber();
    }

    private static <N extends Comparable<N>> N checkRange(N v, N min, N max) {
        if (v.compareTo(min) < 0 || v.compareTo(max) > 0) throw new JsonParseException("Value " + v + " outside of range [" + min + ":" + max + "]");
        return v;
    }

    static Codec<Integer> intRange(int min, int max) { return (j, r) -> checkRange(number(j).intValue(), min, max); }

    static Codec<Float> floatRange(float min, float max) { return (j, r) -> checkRange(number(j).floatValue(), min, max); }

    default MapCodec<A> fieldOf(String name) {
        return (o, r) -> {
            if (!o.has(name)) throw new JsonParseException("No key " + name + " in " + o);
            return decode(o.get(name), r);
        };
    }

    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        return (o, r) -> o.has(name) ? decode(o.get(name), r) : defaultValue;
    }

    /** Stand-in: decodes, then maps through {@code to}; an error result fails the decode. Nothing is encoded, so {@code from} is not used. */
    default <S> Codec<S> flatXmap(Function<? super A, ? extends DataResult<? extends S>> to,
                                  Function<? super S, ? extends DataResult<? extends A>> from) {
        return (j, r) -> to.apply(decode(j, r)).getOrThrow();
    }

    default Codec<List<A>> listOf() {
        return (j, r) -> {
            List<A> list = new ArrayList<>();
            for (JsonElement e : j.getAsJsonArray()) list.add(decode(e, r));
            return list;
        };
    }
}
