// Stand-in for Minecraft 1.21.1: plain replacement providing only the members this project calls.
package net.minecraft.network.codec;

import com.mojang.serialization.Codec;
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
import net.minecraft.nbt.EndTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.resources.RegistryOps;

public interface ByteBufCodecs {
    StreamCodec<ByteBuf, Boolean> BOOL = StreamCodec.of(ByteBuf::writeBoolean, ByteBuf::readBoolean);
    StreamCodec<ByteBuf, Byte> BYTE = StreamCodec.of((buf, v) -> buf.writeByte(v), ByteBuf::readByte);
    StreamCodec<ByteBuf, Short> SHORT = StreamCodec.of((buf, v) -> buf.writeShort(v), ByteBuf::readShort);
    StreamCodec<ByteBuf, Integer> INT = StreamCodec.of(ByteBuf::writeInt, ByteBuf::readInt);
    StreamCodec<ByteBuf, Long> LONG = StreamCodec.of(ByteBuf::writeLong, ByteBuf::readLong);
    StreamCodec<ByteBuf, Float> FLOAT = StreamCodec.of(ByteBuf::writeFloat, ByteBuf::readFloat);
    StreamCodec<ByteBuf, Double> DOUBLE = StreamCodec.of(ByteBuf::writeDouble, ByteBuf::readDouble);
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
    StreamCodec<ByteBuf, Integer> VAR_INT = VAR_LONG.map(Long::intValue, i -> i & 0xFFFFFFFFL);
    StreamCodec<ByteBuf, byte[]> BYTE_ARRAY = StreamCodec.of((buf, v) -> {
        VAR_INT.encode(buf, v.length);
        buf.writeBytes(v);
    }, buf -> {
        byte[] v = new byte[VAR_INT.decode(buf)];
        buf.readBytes(v);
        return v;
    });
    StreamCodec<ByteBuf, String> STRING_UTF8 = BYTE_ARRAY.map(b -> new String(b, StandardCharsets.UTF_8), s -> s.getBytes(StandardCharsets.UTF_8));
    StreamCodec<ByteBuf, Tag> TAG = StreamCodec.of((buf, tag) -> io(() -> { NbtIo.writeAnyTag(tag, new ByteBufOutputStream(buf)); return null; }),
            buf -> io(() -> NbtIo.readAnyTag(new ByteBufInputStream(buf), NbtAccounter.unlimitedHeap())));
    StreamCodec<ByteBuf, Optional<CompoundTag>> OPTIONAL_COMPOUND_TAG = TAG.map(t -> t instanceof CompoundTag c ? Optional.of(c) : Optional.empty(), o -> o.isPresent() ? o.get() : EndTag.INSTANCE);
    StreamCodec<ByteBuf, CompoundTag> COMPOUND_TAG = TAG.map(t -> t instanceof CompoundTag c ? c : new CompoundTag(), c -> c);

    private static <T> T io(IOAction<T> action) {
        try { return action.run(); } catch (IOException e) { throw new UncheckedIOException(e); }
    }

    interface IOAction<T> { T run() throws IOException; }

    static StreamCodec<ByteBuf, String> stringUtf8(int maxLength) { return STRING_UTF8; }

    static <T> StreamCodec<ByteBuf, T> fromCodec(Codec<T> codec) {
        return COMPOUND_TAG.map(t -> codec.parse(NbtOps.INSTANCE, t.get("v")).getOrThrow(), v -> wrap(codec.encodeStart(NbtOps.INSTANCE, v).getOrThrow()));
    }

    static <T> StreamCodec<RegistryFriendlyByteBuf, T> fromCodecWithRegistries(Codec<T> codec) {
        return StreamCodec.of((buf, v) -> COMPOUND_TAG.encode(buf, wrap(codec.encodeStart(RegistryOps.create(NbtOps.INSTANCE, buf.registryAccess()), v).getOrThrow())),
                buf -> codec.parse(RegistryOps.create(NbtOps.INSTANCE, buf.registryAccess()), COMPOUND_TAG.decode(buf).get("v")).getOrThrow());
    }

    private static CompoundTag wrap(Tag tag) {
        CompoundTag c = new CompoundTag();
        c.put("v", tag);
        return c;
    }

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

    static <B extends ByteBuf, V, C extends Collection<V>> StreamCodec.CodecOperation<B, V, C> collection(IntFunction<C> factory) {
        return codec -> collection(factory, codec);
    }

    static <B extends ByteBuf, V> StreamCodec.CodecOperation<B, V, List<V>> list() { return codec -> collection(ArrayList::new, codec); }
}
