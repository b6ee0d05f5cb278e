// Stand-in for DataFixerUpper: plain replacement providing only the members this project calls.
package com.mojang.serialization;

import java.util.LinkedHashMap;
import java.util.Map;

/** Collects the fields of a map being encoded; errors are kept and reported by build. */
public class RecordBuilder<T> {
    private final DynamicOps<T> ops;
    private final Map<T, T> fields = new LinkedHashMap<>();
    private DataResult<?> errors = DataResult.success(0);

    RecordBuilder(DynamicOps<T> ops) { this.ops = ops; }

    public RecordBuilder<T> add(T key, T value) {
        fields.put(key, value);
        return this;
    }

    public RecordBuilder<T> add(String key, T value) { return add(ops.createString(key), value); }

    public RecordBuilder<T> add(String key, DataResult<T> value) {
        value.resultOrPartial().ifPresent(v -> add(key, v));
        return withErrorsFrom(value);
    }

    public RecordBuilder<T> withErrorsFrom(DataResult<?> result) {
        errors = errors.apply2((a, b) -> a, result);
        return this;
    }

    public DataResult<T> build(T prefix) {
        DataResult<T> built = ops.mergeToMap(prefix, fields);
        return errors.error().map(e -> built.flatMap(v -> DataResult.error(e.messageSupplier(), v))).orElse(built);
    }
}
