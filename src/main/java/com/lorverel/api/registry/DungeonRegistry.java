package com.lorverel.api.registry;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;

import net.minecraft.resources.ResourceLocation;

/**
 * A minimal registry keyed by {@link ResourceLocation}.
 *
 * <p>Entries are referenced by their {@link ResourceLocation}; {@link #byNameCodec()}
 * serializes them that way.</p>
 */
public final class DungeonRegistry<T> {
    private final String name;
    private final Function<T, ResourceLocation> idGetter;
    /**
     * Synchronized so single calls from several threads are serialized; LinkedHashMap keeps keys()
     * and values() in registration order.
     */
    private final Map<ResourceLocation, T> entries = Collections.synchronizedMap(new LinkedHashMap<>());

    public DungeonRegistry(String name, Function<T, ResourceLocation> idGetter) {
        this.name = name;
        this.idGetter = idGetter;
    }

    /** Register an entry. Throws if the id is already taken. */
    public <E extends T> E register(E entry) {
        ResourceLocation id = idGetter.apply(entry);
        // putIfAbsent checks and inserts in one step, so when two registrations race on one id
        // only the first is kept.
        T previous = entries.putIfAbsent(id, entry);
        if (previous != null) throw new IllegalArgumentException("Duplicate " + name + " id: " + id);
        return entry;
    }

    public Optional<T> get(ResourceLocation id) { return Optional.ofNullable(entries.get(id)); }
    public boolean contains(ResourceLocation id) { return entries.containsKey(id); }
    /**
     * These are read-only views backed by the map, so they also show entries registered later.
     */
    public Set<ResourceLocation> keys() { return Collections.unmodifiableSet(entries.keySet()); }
    public Collection<T> values() { return Collections.unmodifiableCollection(entries.values()); }

    /** Codec that persists entries of this registry as their {@link ResourceLocation}. */
    public Codec<T> byNameCodec() {
        // Decoding an unregistered id returns a DataResult error instead of throwing; encoding
        // only reads the entry's id and never checks that it is registered.
        return ResourceLocation.CODEC.flatXmap(
                id -> get(id).map(DataResult::success).orElseGet(() -> DataResult.error(() -> "Unknown " + name + ": " + id)),
                entry -> DataResult.success(idGetter.apply(entry)));
    }

    public String registryName() { return name; }
}
