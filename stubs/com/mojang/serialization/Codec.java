package com.mojang.serialization;

import java.util.function.Function;

/** Stand-in for DataFixerUpper's Codec: turns a value into its saved form and back. */
public record Codec<A>(Function<Object, A> decode, Function<A, Object> encode) {
    public <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        return new Codec<>(saved -> to.apply(decode.apply(saved)), value -> encode.apply(from.apply(value)));
    }
}
