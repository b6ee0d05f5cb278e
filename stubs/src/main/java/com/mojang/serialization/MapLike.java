// Stand-in for DataFixerUpper: plain replacement providing only the members this project calls.
package com.mojang.serialization;

import com.mojang.datafixers.util.Pair;
import java.util.stream.Stream;
import org.jetbrains.annotations.Nullable;

public interface MapLike<T> {
    @Nullable T get(T key);

    @Nullable T get(String key);

    Stream<Pair<T, T>> entries();
}
