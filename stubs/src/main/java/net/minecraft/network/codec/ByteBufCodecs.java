// Stand-in for Minecraft 1.21.1: plain replacement providing only the members this project calls.
package net.minecraft.network.codec;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufInputStream;
import io.netty.buffer.ByteBufOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.function.IntFunction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.Tag;

public interface ByteBufCodecs {
    StreamCodec<ByteBuf, Boolean> BOOL = StreamCodec.of(ByteBuf::writeBoolean, ByteBuf::readBoolean);
    StreamCodec<ByteBuf, Integer> INT = StreamCodec.of(ByteBuf::writeInt, ByteBuf::readInt);
    StreamCodec<ByteBuf, Long> VAR_LONG = StreamCodec.of((buf, v) -> {
        for (long l = v; ; l >>>= 7) {
            if ((l & ~0x7FL) == 0) { buf.writeByte((int) l); return; }
            buf.writeByte((int) (l & 0x7F) | 0x80);
        }
    }, buf -> {
        long v = 0;
        for (int shift = 0; ; shift += 7) {
            byte b = buf.readByte();
            v |= (long) (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return v;
        }
    });
    /**
     * Keeps the low 32 bits of a value of any length; the game's VarInt throws past five bytes.
     */
    StreamCodec<ByteBuf, Integer> VAR_INT = VAR_LONG.map(Long::intValue, i -> i & 0xFFFFFFFFL);
    StreamCodec<ByteBuf, byte[]> BYTE_ARRAY = StreamCodec.of((buf, v) -> {
        VAR_INT.encode(buf, v.length);
        buf.writeBytes(v);
    }, buf -> {
        byte[] v = new byte[VAR_INT.decode(buf)];
        buf.readBytes(v);
        return v;
    });
    /**
     * No length cap; the game's STRING_UTF8 allows at most 32767 characters.
     */
    StreamCodec<ByteBuf, String> STRING_UTF8 = BYTE_ARRAY.map(b -> new String(b, StandardCharsets.UTF_8), s -> s.getBytes(StandardCharsets.UTF_8));
    StreamCodec<ByteBuf, Tag> TAG = StreamCodec.of((buf, tag) -> io(() -> { NbtIo.writeAnyTag(tag, new ByteBufOutputStream(buf)); return null; }),
            buf -> io(() -> NbtIo.readAnyTag(new ByteBufInputStream(buf), NbtAccounter.unlimitedHeap())));
    /**
     * A non-compound tag decodes to an empty CompoundTag here; the game's codec throws.
     */
    StreamCodec<ByteBuf, CompoundTag> COMPOUND_TAG = TAG.map(t -> t instanceof CompoundTag c ? c : new CompoundTag(), c -> c);

    private static <T> T io(IOAction<T> action) {
        try { return action.run(); } catch (IOException e) { throw new UncheckedIOException(e); }
    }

    interface IOAction<T> { T run() throws IOException; }

    static <B extends ByteBuf, V> StreamCodec<B, Optional<V>> optional(StreamCodec<B, V> codec) {
        return StreamCodec.of((buf, o) -> {
            buf.writeBoolean(o.isPresent());
            o.ifPresent(v -> codec.encode(buf, v));
        }, buf -> buf.readBoolean() ? Optional.of(codec.decode(buf)) : Optional.empty());
    }

    static <B extends ByteBuf, V, C extends Collection<V>> StreamCodec<B, C> collection(IntFunction<C> factory, StreamCodec<? super B, V> codec) {
        return StreamCodec.of((buf, c) -> {
            VAR_INT.encode(buf, c.size());
            for (V v : c) codec.encode(buf, v);
        }, buf -> {
            int n = VAR_INT.decode(buf);
            C c = factory.apply(n);
            for (int i = 0; i < n; i++) c.add(codec.decode(buf));
            return c;
        });
    }

    static <B extends ByteBuf, V> StreamCodec.CodecOperation<B, V, List<V>> list() { return codec -> collection(ArrayList::new, codec); }
}
