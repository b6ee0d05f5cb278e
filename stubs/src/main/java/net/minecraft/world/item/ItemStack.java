// Stand-in for Minecraft 1.21.1: plain replacement providing only the members this project calls.
package net.minecraft.world.item;

import com.mojang.serialization.Codec;
import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.RegistryOps;
import net.minecraft.world.level.ItemLike;
import org.jetbrains.annotations.Nullable;

public final class ItemStack {
    /** Only the custom name is modelled among the data components. */
    private static final Codec<Map<DataComponentType<?>, Object>> COMPONENTS_CODEC = RecordCodecBuilder.create(i -> i.group(
            DataComponents.CUSTOM_NAME.codec().optionalFieldOf("minecraft:custom_name")
                    .forGetter(m -> Optional.ofNullable((Component) m.get(DataComponents.CUSTOM_NAME))))
            .apply(i, name -> {
                Map<DataComponentType<?>, Object> map = new LinkedHashMap<>();
                name.ifPresent(n -> map.put(DataComponents.CUSTOM_NAME, n));
                return map;
            }));
    private static final Codec<ItemStack> RECORD_CODEC = RecordCodecBuilder.create(i -> i.group(
            BuiltInRegistries.ITEM.byNameCodec().optionalFieldOf("id")
                    .forGetter(s -> s.isEmpty() ? Optional.empty() : Optional.of(s.item)),
            Codec.intRange(1, 99).optionalFieldOf("count", 1).forGetter(s -> s.isEmpty() ? 1 : s.count),
            COMPONENTS_CODEC.optionalFieldOf("components", Map.of()).forGetter(s -> s.isEmpty() ? Map.of() : s.components))
            .apply(i, (id, count, components) -> id.map(item -> new ItemStack(item, count, components)).orElse(ItemStack.EMPTY)));
    /** An empty stack is written as an empty map, and an empty map (or nothing) reads as an empty stack. */
    public static final Codec<ItemStack> OPTIONAL_CODEC = new Codec<>() {
        @Override public <T> DataResult<Pair<ItemStack, T>> decode(DynamicOps<T> ops, T input) { return RECORD_CODEC.decode(ops, input); }
        @Override public <T> DataResult<T> encode(ItemStack stack, DynamicOps<T> ops, T prefix) {
            return stack.isEmpty() ? DataResult.success(ops.emptyMap()) : RECORD_CODEC.encode(stack, ops, prefix);
        }
    };
    public static final Codec<ItemStack> CODEC = RECORD_CODEC.flatXmap(ItemStack::nonEmpty, ItemStack::nonEmpty);
    /** Sent as the stack's NBT. */
    public static final StreamCodec<RegistryFriendlyByteBuf, ItemStack> OPTIONAL_STREAM_CODEC = StreamCodec.of(
            (buf, stack) -> buf.writeNbt(stack.saveOptional(buf.registryAccess())),
            buf -> parseOptional(buf.registryAccess(), Objects.requireNonNullElseGet(buf.readNbt(), CompoundTag::new)));
    public static final ItemStack EMPTY = new ItemStack(null, 0, Map.of());

    @Nullable private final Item item;
    private int count;
    private final Map<DataComponentType<?>, Object> components;

    public ItemStack(ItemLike item) { this(item, 1); }
    public ItemStack(ItemLike item, int count) { this(item.asItem(), count, new LinkedHashMap<>()); }

    private ItemStack(@Nullable Item item, int count, Map<DataComponentType<?>, Object> components) {
        this.item = item;
        this.count = count;
        this.components = item == null ? components : new LinkedHashMap<>(components);
    }

    private static DataResult<ItemStack> nonEmpty(ItemStack stack) {
        return stack.isEmpty() ? DataResult.error(() -> "Item must not be minecraft:air") : DataResult.success(stack);
    }

    public Item getItem() { return isEmpty() ? Items.AIR : item; }
    public boolean is(Item other) { return getItem() == other; }
    public boolean isEmpty() { return item == null || item == Items.AIR || count <= 0; }
    public int getCount() { return isEmpty() ? 0 : count; }
    public void setCount(int count) { this.count = count; }
    public void grow(int amount) { setCount(count + amount); }
    public void shrink(int amount) { grow(-amount); }
    /**
     * Reads only the item's default, while the game reads the stack's own max-stack-size
     * component, so a per-stack limit is not seen here.
     */
    public int getMaxStackSize() { return getItem().getDefaultMaxStackSize(); }
    /**
     * Damage is not considered; the game also treats a damaged damageable stack as unstackable.
     */
    public boolean isStackable() { return getMaxStackSize() > 1; }

    /**
     * Only components set on this stack are kept, not the item's defaults, so this gives null
     * where the game would return a default value.
     */
    @SuppressWarnings("unchecked")
    @Nullable public <T> T get(DataComponentType<? extends T> type) { return (T) components.get(type); }
    @Nullable public <T> T set(DataComponentType<? super T> type, @Nullable T value) {
        @SuppressWarnings("unchecked") T old = (T) (value == null ? components.remove(type) : components.put(type, value));
        return old;
    }

    public Component getHoverName() {
        Component name = get(DataComponents.CUSTOM_NAME);
        return name != null ? name : getItem().getName(this);
    }

    public ItemStack copy() { return isEmpty() ? EMPTY : new ItemStack(item, count, components); }
    public ItemStack copyWithCount(int count) { return isEmpty() ? EMPTY : new ItemStack(item, count, components); }

    public ItemStack split(int amount) {
        int taken = Math.min(amount, getCount());
        ItemStack part = copyWithCount(taken);
        shrink(taken);
        return part;
    }

    public static boolean isSameItem(ItemStack a, ItemStack b) { return a.is(b.getItem()); }
    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        return a.is(b.getItem()) && (a.isEmpty() && b.isEmpty() || a.components.equals(b.components));
    }
    public static boolean matches(ItemStack a, ItemStack b) {
        return a == b || a.getCount() == b.getCount() && isSameItemSameComponents(a, b);
    }

    public Tag save(HolderLookup.Provider registries) {
        return CODEC.encodeStart(RegistryOps.create(NbtOps.INSTANCE, registries), this).getOrThrow();
    }
    public Tag save(HolderLookup.Provider registries, Tag prefix) { return ((CompoundTag) prefix).merge((CompoundTag) save(registries)); }
    public Tag saveOptional(HolderLookup.Provider registries) { return isEmpty() ? new CompoundTag() : save(registries); }

    public static Optional<ItemStack> parse(HolderLookup.Provider registries, Tag tag) {
        // A tag that fails to decode gives an empty Optional with no log message, where the game
        // logs an error.
        return CODEC.parse(RegistryOps.create(NbtOps.INSTANCE, registries), tag).result();
    }
    public static ItemStack parseOptional(HolderLookup.Provider registries, CompoundTag tag) {
        return tag.isEmpty() ? EMPTY : parse(registries, tag).orElse(EMPTY);
    }

    @Override public String toString() { return getCount() + " " + getItem(); }
}
