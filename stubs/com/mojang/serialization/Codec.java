// Stand-in for DataFixerUpper's Codec: turns a value into plain serializable Java values and back.
package com.mojang.serialization;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public record Codec<A>(Function<A, Object> encoder, Function<Object, A> decoder) {
    /**
     * A wrong input type throws ClassCastException here, where DataFixerUpper returns an error
     * result.
     */
    public static final Codec<Long> LONG = new Codec<>(value -> value, value -> (Long) value);

    public Codec<List<A>> listOf() {
        return new Codec<>(list -> new ArrayList<>(list.stream().map(encoder).toList()),
                value -> ((List<?>) value).stream().map(decoder).toList());
    }

    public <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        return new Codec<>(value -> encode(from.apply(value)), value -> to.apply(decode(value)));
    }

    public Object encode(A value) {
        return encoder.apply(value);
    }

    public A decode(Object value) {
        return decoder.apply(value);
    }
}
