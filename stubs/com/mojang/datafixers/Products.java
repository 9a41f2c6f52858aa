// Stand-in for DataFixerUpper's com.mojang.datafixers.Products: the grouped fields a record codec applies its constructor to.
package com.mojang.datafixers;

import com.mojang.datafixers.util.Function10;
import com.mojang.datafixers.util.Function3;
import com.mojang.datafixers.util.Function4;
import com.mojang.serialization.codecs.RecordCodecBuilder;

/**
 * Groups field builders; apply decodes each field from one JSON object in argument order and
 * passes the values to the constructor function.
 */
public final class Products {
    private Products() {}

    public record P3<O, T1, T2, T3>(RecordCodecBuilder<O, T1> t1, RecordCodecBuilder<O, T2> t2, RecordCodecBuilder<O, T3> t3) {
        public <R> RecordCodecBuilder<O, R> apply(RecordCodecBuilder.Instance<O> instance, Function3<T1, T2, T3, R> f) {
            // Unlike DataFixerUpper, instance is ignored and the result only decodes.
            return new RecordCodecBuilder<>((o, r) -> f.apply(t1.field.decode(o, r), t2.field.decode(o, r), t3.field.decode(o, r)), null);
        }
    }

    public record P4<O, T1, T2, T3, T4>(RecordCodecBuilder<O, T1> t1, RecordCodecBuilder<O, T2> t2, RecordCodecBuilder<O, T3> t3,
                                        RecordCodecBuilder<O, T4> t4) {
        public <R> RecordCodecBuilder<O, R> apply(RecordCodecBuilder.Instance<O> instance, Function4<T1, T2, T3, T4, R> f) {
            return new RecordCodecBuilder<>((o, r) -> f.apply(t1.field.decode(o, r), t2.field.decode(o, r), t3.field.decode(o, r),
                    t4.field.decode(o, r)), null);
        }
    }

    public record P10<O, T1, T2, T3, T4, T5, T6, T7, T8, T9, T10>(
            RecordCodecBuilder<O, T1> t1, RecordCodecBuilder<O, T2> t2, RecordCodecBuilder<O, T3> t3, RecordCodecBuilder<O, T4> t4,
            RecordCodecBuilder<O, T5> t5, RecordCodecBuilder<O, T6> t6, RecordCodecBuilder<O, T7> t7, RecordCodecBuilder<O, T8> t8,
            RecordCodecBuilder<O, T9> t9, RecordCodecBuilder<O, T10> t10) {
        public <R> RecordCodecBuilder<O, R> apply(RecordCodecBuilder.Instance<O> instance,
                                                  Function10<T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, R> f) {
            return new RecordCodecBuilder<>((o, r) -> f.apply(t1.field.decode(o, r), t2.field.decode(o, r), t3.field.decode(o, r),
                    t4.field.decode(o, r), t5.field.decode(o, r), t6.field.decode(o, r), t7.field.decode(o, r),
                    t8.field.decode(o, r), t9.field.decode(o, r), t10.field.decode(o, r)), null);
        }
    }
}
