/*
 * Keeps two client-side hooks, config screen factories keyed by anchor type id and an ordered list
 * of dungeon card sections, in concurrent collections that tolerate registration and reads from
 * different threads.
 */
package com.lorverel.api.client;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.resources.ResourceLocation;

/**
 * Client-side registry for anchor config screens and dungeon browser card sections.
 */
public final class LorveRelClientAPI {

    // ---- creator-mode anchor config screens ----
    private static final Map<ResourceLocation, IAnchorScreenFactory> ANCHOR_SCREENS = new ConcurrentHashMap<>();

    public static void registerAnchorScreen(ResourceLocation anchorTypeId, IAnchorScreenFactory factory) {
        // Registering again under the same id replaces the earlier factory.
        ANCHOR_SCREENS.put(anchorTypeId, factory);
    }

    public static Optional<IAnchorScreenFactory> anchorScreen(ResourceLocation anchorTypeId) {
        // Empty when no factory was registered for this anchor type id.
        return Optional.ofNullable(ANCHOR_SCREENS.get(anchorTypeId));
    }

    // ---- dungeon browser card sections ----
    private static final List<IDungeonCardSection> CARD_SECTIONS = new CopyOnWriteArrayList<>();

    public static void registerCardSection(IDungeonCardSection section) {
        // Sections keep registration order, and duplicates are kept, so a section added twice
        // appears twice in cardSections().
        CARD_SECTIONS.add(section);
    }

    public static List<IDungeonCardSection> cardSections() {
        // Returns an unmodifiable snapshot, so a list already handed out does not show later
        // registrations.
        return List.copyOf(CARD_SECTIONS);
    }

    private LorveRelClientAPI() {}
}
