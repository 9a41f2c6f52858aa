// Stand-in for DataFixerUpper's com.mojang.serialization.codecs.RecordCodecBuilder: a record codec built from field codecs.
package com.mojang.serialization.codecs;

import com.mojang.datafixers.Products;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import java.util.function.Function;

/**
 * Pairs a field decoder with a getter; create runs the builder once on a fresh Instance and
 * decodes JSON objects with the resulting record field, unlike DataFixerUpper's codec, which also
 * encodes.
 */
public final class RecordCodecBuilder<O, F> {
    public final MapCodec<F> field;
    public final Function<O, F> getter;

    public RecordCodecBuilder(MapCodec<F> field, Function<O, F> getter) {
        this.field = field;
        this.getter = getter;
    }

    public static <O> Codec<O> create(Function<Instance<O>, RecordCodecBuilder<O, O>> builder) {
        MapCodec<O> record = builder.apply(new Instance<>()).field;
        return (json, registries) -> record.decode(json.getAsJsonObject(), registries);
    }

    public static final class Instance<O> {
        public <T1, T2, T3> Products.P3<O, T1, T2, T3> group(RecordCodecBuilder<O, T1> t1, RecordCodecBuilder<O, T2> t2,
                                                              RecordCodecBuilder<O, T3> t3) {
            return new Products.P3<>(t1, t2, t3);
        }

        public <T1, T2, T3, T4> Products.P4<O, T1, T2, T3, T4> group(RecordCodecBuilder<O, T1> t1, RecordCodecBuilder<O, T2> t2,
                                                                      RecordCodecBuilder<O, T3> t3, RecordCodecBuilder<O, T4> t4) {
            return new Products.P4<>(t1, t2, t3, t4);
        }

        public <T1, T2, T3, T4, T5, T6, T7, T8, T9, T10> Products.P10<O, T1, T2, T3, T4, T5, T6, T7, T8, T9, T10> group(
                RecordCodecBuilder<O, T1> t1, RecordCodecBuilder<O, T2> t2, RecordCodecBuilder<O, T3> t3,
                RecordCodecBuilder<O, T4> t4, RecordCodecBuilder<O, T5> t5, RecordCodecBuilder<O, T6> t6,
                RecordCodecBuilder<O, T7> t7, RecordCodecBuilder<O, T8> t8, RecordCodecBuilder<O, T9> t9,
                RecordCodecBuilder<O, T10> t10) {
            return new Products.P10<>(t1, t2, t3, t4, t5, t6, t7, t8, t9, t10);
        }
    }
}
