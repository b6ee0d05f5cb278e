// Stand-in for DataFixerUpper: plain replacement providing only the members this project calls.
package com.mojang.serialization;

import java.util.Optional;
import java.util.function.BiFunction;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

/** A value, or an error message with perhaps a partial value. */
public final class DataResult<R> {
    private final Optional<R> value;
    private final Supplier<String> error;

    private DataResult(Optional<R> value, Supplier<String> error) { this.value = value; this.error = error; }

    public static <R> DataResult<R> success(R result) { return new DataResult<>(Optional.of(result), null); }
    public static <R> DataResult<R> error(Supplier<String> message) { return new DataResult<>(Optional.empty(), message); }
    public static <R> DataResult<R> error(Supplier<String> message, R partial) { return new DataResult<>(Optional.of(partial), message); }

    public Optional<R> result() { return error == null ? value : Optional.empty(); }
    public Optional<Error<R>> error() { return error == null ? Optional.empty() : Optional.of(new Error<>(error)); }
    public Optional<R> resultOrPartial() { return value; }
    public Optional<R> resultOrPartial(Consumer<String> onError) {
        if (error != null) onError.accept(error.get());
        return value;
    }
    public R getOrThrow() { return getOrThrow(IllegalStateException::new); }
    public <E extends Throwable> R getOrThrow(Function<String, E> exception) throws E {
        if (error != null) throw exception.apply(error.get());
        return value.get();
    }

    public <T> DataResult<T> map(Function<? super R, ? extends T> f) { return new DataResult<>(value.map(f), error); }
    public <T> DataResult<T> flatMap(Function<? super R, ? extends DataResult<T>> f) {
        if (value.isEmpty()) return error(error);
        DataResult<T> next = f.apply(value.get());
        if (error == null) return next;
        Supplier<String> both = next.error == null ? error : () -> error.get() + "; " + next.error.get();
        return new DataResult<>(next.value, both);
    }
    public <R2, S> DataResult<S> apply2(BiFunction<R, R2, S> f, DataResult<R2> other) {
        return flatMap(a -> other.map(b -> f.apply(a, b)));
    }
    public DataResult<R> ifSuccess(Consumer<? super R> f) {
        if (error == null) f.accept(value.get());
        return this;
    }
    public DataResult<R> ifError(Consumer<? super Error<R>> f) {
        error().ifPresent(f);
        return this;
    }

    @Override public String toString() { return error == null ? "DataResult.Success[" + value.get() + "]" : "DataResult.Error[" + error.get() + "]"; }

    /**
     * Holds only the message supplier, while DataFixerUpper's Error record also carries the
     * partial value and a lifecycle.
     */
    public record Error<R>(Supplier<String> messageSupplier) {
        public String message() { return messageSupplier.get(); }
    }
}
