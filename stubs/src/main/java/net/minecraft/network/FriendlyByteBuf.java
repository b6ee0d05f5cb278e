// Stand-in for Minecraft 1.21.1: plain replacement providing only the members this project calls.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.DuplicatedByteBuf;
import java.util.Optional;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamDecoder;
import net.minecraft.network.codec.StreamEncoder;
import net.minecraft.resources.ResourceLocation;
import org.jetbrains.annotations.Nullable;

/** A ByteBuf view (sharing the wrapped buffer's memory) with the game's read/write helpers. */
@SuppressWarnings("deprecation")
public class FriendlyByteBuf extends DuplicatedByteBuf {
    /**
     * The duplicate keeps its own reader and writer indexes, so reading or writing here does not
     * move the wrapped buffer's indexes; the game's FriendlyByteBuf forwards its indexes to the
     * source buffer.
     */
    public FriendlyByteBuf(ByteBuf source) { super(source); }

    public static BlockPos readBlockPos(ByteBuf buf) { return BlockPos.of(buf.readLong()); }
    public static void writeBlockPos(ByteBuf buf, BlockPos pos) { buf.writeLong(pos.asLong()); }

    public BlockPos readBlockPos() { return readBlockPos(this); }
    public FriendlyByteBuf writeBlockPos(BlockPos pos) { writeBlockPos(this, pos); return this; }
    public int readVarInt() { return ByteBufCodecs.VAR_INT.decode(this); }
    public FriendlyByteBuf writeVarInt(int v) { ByteBufCodecs.VAR_INT.encode(this, v); return this; }
    public long readVarLong() { return ByteBufCodecs.VAR_LONG.decode(this); }
    public FriendlyByteBuf writeVarLong(long v) { ByteBufCodecs.VAR_LONG.encode(this, v); return this; }
    public String readUtf() { return ByteBufCodecs.STRING_UTF8.decode(this); }
    public FriendlyByteBuf writeUtf(String s) { ByteBufCodecs.STRING_UTF8.encode(this, s); return this; }
    public ResourceLocation readResourceLocation() { return ResourceLocation.parse(readUtf()); }
    public FriendlyByteBuf writeResourceLocation(ResourceLocation id) { return writeUtf(id.toString()); }
    /**
     * A tag that is not a compound gives null in this stub; the game's readNbt throws on it.
     */
    @Nullable public CompoundTag readNbt() { return ByteBufCodecs.TAG.decode(this) instanceof CompoundTag c ? c : null; }
    public FriendlyByteBuf writeNbt(@Nullable Tag tag) { ByteBufCodecs.TAG.encode(this, tag == null ? net.minecraft.nbt.EndTag.INSTANCE : tag); return this; }
    public <T extends Enum<T>> T readEnum(Class<T> type) { return type.getEnumConstants()[readVarInt()]; }
    public FriendlyByteBuf writeEnum(Enum<?> v) { return writeVarInt(v.ordinal()); }
    public <T> void writeOptional(Optional<T> v, StreamEncoder<? super FriendlyByteBuf, T> encoder) {
        writeBoolean(v.isPresent());
        v.ifPresent(t -> encoder.encode(this, t));
    }
    public <T> Optional<T> readOptional(StreamDecoder<? super FriendlyByteBuf, T> decoder) { return readBoolean() ? Optional.of(decoder.decode(this)) : Optional.empty(); }
}
