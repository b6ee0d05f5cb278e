// Stand-in for Minecraft 1.21.1: plain replacement providing only the members this project calls.
package net.minecraft.nbt;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import java.util.Arrays;
import java.util.stream.IntStream;
import java.util.stream.Stream;

/**
 * createByteList and createLongList are not overridden here, so the DynamicOps defaults build a
 * ListTag of single byte or long tags, where Minecraft builds a ByteArrayTag or LongArrayTag.
 */
public class NbtOps implements DynamicOps<Tag> {
    public static final NbtOps INSTANCE = new NbtOps();

    protected NbtOps() {}

    @Override public Tag empty() { return EndTag.INSTANCE; }

    @Override public <U> U convertTo(DynamicOps<U> out, Tag input) {
        if (out == this) return (U) input.copy();
        return switch (input.getId()) {
            case Tag.TAG_END -> out.empty();
            case Tag.TAG_BYTE -> out.createByte(((NumericTag) input).getAsByte());
            case Tag.TAG_SHORT -> out.createShort(((NumericTag) input).getAsShort());
            case Tag.TAG_INT -> out.createInt(((NumericTag) input).getAsInt());
            case Tag.TAG_LONG -> out.createLong(((NumericTag) input).getAsLong());
            case Tag.TAG_FLOAT -> out.createFloat(((NumericTag) input).getAsFloat());
            case Tag.TAG_DOUBLE -> out.createDouble(((NumericTag) input).getAsDouble());
            case Tag.TAG_STRING -> out.createString(input.getAsString());
            case Tag.TAG_INT_ARRAY -> out.createIntList(Arrays.stream(((IntArrayTag) input).getAsIntArray()));
            case Tag.TAG_COMPOUND -> out.createMap(getMapValues(input).getOrThrow()
                    .map(p -> Pair.of(convertTo(out, p.getFirst()), convertTo(out, p.getSecond()))));
            // Byte and long array tags also reach this branch, so the target gets a generic list,
            // where Minecraft calls createByteList and createLongList.
            default -> out.createList(getStream(input).getOrThrow().map(t -> convertTo(out, t)));
        };
    }

    @Override public DataResult<Number> getNumberValue(Tag input) {
        return input instanceof NumericTag n ? DataResult.success(n.getAsNumber()) : DataResult.error(() -> "Not a number: " + input);
    }

    @Override public Tag createNumeric(Number n) { return DoubleTag.valueOf(n.doubleValue()); }
    @Override public Tag createByte(byte v) { return ByteTag.valueOf(v); }
    @Override public Tag createShort(short v) { return ShortTag.valueOf(v); }
    @Override public Tag createInt(int v) { return IntTag.valueOf(v); }
    @Override public Tag createLong(long v) { return LongTag.valueOf(v); }
    @Override public Tag createFloat(float v) { return FloatTag.valueOf(v); }
    @Override public Tag createDouble(double v) { return DoubleTag.valueOf(v); }
    @Override public Tag createBoolean(boolean v) { return ByteTag.valueOf(v); }

    @Override public DataResult<String> getStringValue(Tag input) {
        return input instanceof StringTag s ? DataResult.success(s.getAsString()) : DataResult.error(() -> "Not a string: " + input);
    }

    @Override public Tag createIntList(IntStream input) { return new IntArrayTag(input.toArray()); }
    @Override public Tag createString(String value) { return StringTag.valueOf(value); }

    @Override public DataResult<Tag> mergeToList(Tag list, Tag value) {
        // Array tags are rejected here; Minecraft also accepts them as lists to append to.
        if (!(list instanceof ListTag) && !(list instanceof EndTag)) return DataResult.error(() -> "mergeToList called with not a list: " + list, list);
        ListTag copy = list instanceof ListTag l ? l.copy() : new ListTag();
        copy.add(value);
        return DataResult.success(copy);
    }

    @Override public DataResult<Tag> mergeToMap(Tag map, Tag key, Tag value) {
        if (!(map instanceof CompoundTag) && !(map instanceof EndTag)) return DataResult.error(() -> "mergeToMap called with not a map: " + map, map);
        if (!(key instanceof StringTag)) return DataResult.error(() -> "key is not a string: " + key, map);
        CompoundTag copy = map instanceof CompoundTag c ? c.copy() : new CompoundTag();
        copy.put(key.getAsString(), value);
        return DataResult.success(copy);
    }

    @Override public DataResult<Tag> mergeToList(Tag list, java.util.List<Tag> values) {
        return DynamicOps.super.mergeToList(list instanceof EndTag ? new ListTag() : list, values);
    }

    @Override public DataResult<Tag> mergeToMap(Tag map, java.util.Map<Tag, Tag> values) {
        return DynamicOps.super.mergeToMap(map instanceof EndTag ? new CompoundTag() : map, values);
    }

    @Override public DataResult<Stream<Pair<Tag, Tag>>> getMapValues(Tag input) {
        return input instanceof CompoundTag c ? DataResult.success(c.getAllKeys().stream().map(k -> Pair.of(createString(k), c.get(k))))
                : DataResult.error(() -> "Not a map: " + input);
    }

    @Override public Tag createMap(Stream<Pair<Tag, Tag>> map) {
        CompoundTag tag = new CompoundTag();
        map.forEach(p -> tag.put(p.getFirst().getAsString(), p.getSecond()));
        return tag;
    }

    @Override public DataResult<Stream<Tag>> getStream(Tag input) {
        if (input instanceof ListTag l) return DataResult.success(l.stream());
        if (input instanceof IntArrayTag a) return DataResult.success(Arrays.stream(a.getAsIntArray()).mapToObj(IntTag::valueOf));
        if (input instanceof LongArrayTag a) return DataResult.success(Arrays.stream(a.getAsLongArray()).mapToObj(LongTag::valueOf));
        if (input instanceof ByteArrayTag a) return DataResult.success(IntStream.range(0, a.size()).mapToObj(i -> ByteTag.valueOf(a.getAsByteArray()[i])));
        return DataResult.error(() -> "Not a list: " + input);
    }

    @Override public Tag createList(Stream<Tag> input) {
        ListTag list = new ListTag();
        input.forEach(list::add);
        return list;
    }

    @Override public String toString() { return "NBT"; }
}
