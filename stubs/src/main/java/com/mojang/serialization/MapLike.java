// Stand-in for DataFixerUpper: plain replacement providing only the members this project calls.
package com.mojang.serialization;

import org.jetbrains.annotations.Nullable;

public interface MapLike<T> {
    @Nullable T get(String key);
}
