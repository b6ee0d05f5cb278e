// Stand-in for NeoForge 21.1: plain replacement providing only the members this project calls.
package net.neoforged.neoforge.attachment;

import com.mojang.logging.LogUtils;
import java.util.IdentityHashMap;
import java.util.Map;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.RegistryOps;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.registries.NeoForgeRegistries;
import org.jetbrains.annotations.Nullable;

/** Attachments by type; the serialized ones are saved under their registry names. */
public abstract class AttachmentHolder implements IAttachmentHolder {
    public static final String ATTACHMENTS_NBT_KEY = "neoforge:attachments";
    private final Map<AttachmentType<?>, Object> attachments = new IdentityHashMap<>();

    public boolean hasData(AttachmentType<?> type) { return attachments.containsKey(type); }

    @SuppressWarnings("unchecked")
    @Override public <T> T getData(AttachmentType<T> type) {
        // Unregistered types are not rejected here, unlike NeoForge, which throws when the type is
        // missing from the attachment registry.
        return (T) attachments.computeIfAbsent(type, t -> type.defaultValueSupplier.apply(this));
    }

    @SuppressWarnings("unchecked")
    @Override @Nullable public <T> T setData(AttachmentType<T> type, T data) { return (T) attachments.put(type, data); }

    @SuppressWarnings("unchecked")
    @Nullable public <T> T removeData(AttachmentType<T> type) { return (T) attachments.remove(type); }

    @Nullable
    @SuppressWarnings("unchecked")
    protected final CompoundTag serializeAttachments(HolderLookup.Provider provider) {
        RegistryOps<Tag> ops = RegistryOps.create(NbtOps.INSTANCE, provider);
        CompoundTag tag = new CompoundTag();
        attachments.forEach((type, value) -> {
            ResourceLocation id = NeoForgeRegistries.ATTACHMENT_TYPES.getKey(type);
            if (type.codec == null || id == null) return;
            ((AttachmentType<Object>) type).codec.encodeStart(ops, value).resultOrPartial(
                    e -> LogUtils.getLogger().error("Failed to serialize attachment {}: {}", id, e)).ifPresent(t -> tag.put(id.toString(), t));
        });
        return tag.isEmpty() ? null : tag;
    }

    protected final void deserializeAttachments(HolderLookup.Provider provider, CompoundTag tag) {
        RegistryOps<Tag> ops = RegistryOps.create(NbtOps.INSTANCE, provider);
        for (String key : tag.getAllKeys()) {
            AttachmentType<?> type = NeoForgeRegistries.ATTACHMENT_TYPES.get(ResourceLocation.tryParse(key));
            if (type == null || type.codec == null) {
                LogUtils.getLogger().error("Encountered unknown or non-serializable data attachment {}. Skipping.", key);
                continue;
            }
            type.codec.parse(ops, tag.get(key)).resultOrPartial(e -> LogUtils.getLogger().error("Failed to deserialize attachment {}: {}", key, e))
                    .ifPresent(value -> attachments.put(type, value));
        }
    }
}
