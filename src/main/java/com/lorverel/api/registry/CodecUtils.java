package com.lorverel.api.registry;

import com.mojang.datafixers.util.Pair;
import com.mojang.logging.LogUtils;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;

/** Codec helpers shared by the API's data types. */
public final class CodecUtils {

    private static final Logger LOGGER = LogUtils.getLogger();

    /**
     * A list codec that decodes entry by entry and drops (and logs) the entries that fail, so one
     * unknown type — say an addon that is no longer installed — does not lose the whole list. It
     * encodes like {@code codec.listOf()}. Only input that is not a list at all fails.
     *
     * @param what the entry kind named in the log, e.g. "objective"
     */
    public static <T> Codec<List<T>> lenientList(Codec<T> codec, String what) {
        Codec<List<T>> strict = codec.listOf();
        return new Codec<>() {
            @Override
            public <D> DataResult<Pair<List<T>, D>> decode(DynamicOps<D> ops, D input) {
                return ops.getStream(input).map(stream -> {
                    List<T> entries = new ArrayList<>();
                    stream.forEach(element -> codec.parse(ops, element)
                            .ifError(error -> LOGGER.warn(
                                    "[LorveRel] Skipping {} that failed to load: {}", what, error.message()))
                            .ifSuccess(entries::add));
                    return Pair.of(entries, ops.empty());
                });
            }

            @Override
            public <D> DataResult<D> encode(List<T> input, DynamicOps<D> ops, D prefix) {
                return strict.encode(input, ops, prefix);
            }
        };
    }

    private CodecUtils() {
    }
}
