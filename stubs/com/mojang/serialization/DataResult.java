// Stand-in for DataFixerUpper's com.mojang.serialization.DataResult: a value, or the message of why there is none.
package com.mojang.serialization;

import com.google.gson.JsonParseException;
import java.util.function.Supplier;

public final class DataResult<R> {
    private final R result;
    private final Supplier<String> error;

    private DataResult(R result, Supplier<String> error) {
        this.result = result;
        this.error = error;
    }

    public static <R> DataResult<R> success(R result) { return new DataResult<>(result, null); }

    public static <R> DataResult<R> error(Supplier<String> message) { return new DataResult<>(null, message); }

    /** Stand-in decode: the value, or a JsonParseException with the error's message. */
    R getOrThrow() {
        if (error != null) throw new JsonParseException(error.get());
        return result;
    }
}
