/*
 * Tests the public extension points as an add-on would use them. It covers a custom entry
 * requirement type that must load again after a restart, event bus listeners that cancel entry or
 * attach data to a dungeon instance, and client hooks that wrap an anchor screen factory or draw
 * an extra card section. Each test removes its listeners, or restores the stock factory, in
 * finally, so a failing assertion does not carry changed behaviour into later tests.
 */
package com.lorverel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorverel.api.LorveRelAPI;
import com.lorverel.api.client.IAnchorScreenFactory;
import com.lorverel.api.client.IDungeonCardSection;
import com.lorverel.api.client.LorveRelClientAPI;
import com.lorverel.api.dungeon.DungeonDefinition;
import com.lorverel.api.event.DungeonDefinitionEvent;
import com.lorverel.api.event.DungeonInstanceEvent;
import com.lorverel.api.requirement.IEntryRequirement;
import com.lorverel.api.requirement.IEntryRequirementType;
import com.lorverel.core.content.anchor.CoreAnchorTypes;
import com.lorverel.core.data.DungeonSavedData;
import com.mojang.serialization.MapCodec;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.server.ServerLifecycleHooks;
import org.junit.jupiter.api.Test;

class ApiTest {
    /**
     * A requirement whose check always fails. Its type is registered when the class loads, under
     * apitest:gate, and its unit codec writes no fields, so it decodes to a fresh Gate.
     */
    record Gate() implements IEntryRequirement {
        static final IEntryRequirementType TYPE = LorveRelAPI.ENTRY_REQUIREMENT_TYPES.register(new IEntryRequirementType() {
            public ResourceLocation id() { return ResourceLocation.fromNamespaceAndPath("apitest", "gate"); }
            public Component displayName() { return Component.literal("Gate"); }
            public MapCodec<Gate> codec() { return MapCodec.unit(new Gate()); }
        });
        public IEntryRequirementType type() { return TYPE; }
        public boolean check(ServerPlayer player, DungeonDefinition dungeon) { return false; }
        public Component getDescription() { return Component.literal("Gate closed"); }
    }

    /**
     * Dungeon ids rendered by the card section registered below; it is static because the static
     * block writes to it when the class loads.
     */
    static final List<String> DRAWN = new ArrayList<>();

    static {
        // The section takes 10 pixels of height only on the api_probe card and 0 on every other
        // card; each render call records the dungeon id.
        LorveRelClientAPI.registerCardSection(new IDungeonCardSection() {
            public int height(String dungeonId) { return dungeonId.equals("api_probe") ? 10 : 0; }
            public void render(GuiGraphics g, String dungeonId, int x, int y, int w, int mx, int my) { DRAWN.add(dungeonId); }
        });
    }

    @Test
    void addOnTypesLoadThroughTheRegistriesAfterARestart() {
        Play play = Play.op();
        play.run("/lorverel create \"Gated\"");
        DungeonSavedData data = DungeonSavedData.get(ServerLifecycleHooks.getCurrentServer());
        DungeonDefinition gated = data.byId("gated").orElseThrow();
        gated.getRequirements().add(new Gate());
        data.put(gated);
        // A second registration of the same type object is refused with IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> LorveRelAPI.ENTRY_REQUIREMENT_TYPES.register(Gate.TYPE));
        List<DungeonDefinition> loaded = new ArrayList<>();
        Consumer<DungeonDefinitionEvent.Loaded> listener = e -> loaded.add(e.getDefinition());
        // Collects the definitions loaded during the restart. The listener is unregistered in
        // finally even if the restart fails.
        NeoForge.EVENT_BUS.addListener(DungeonDefinitionEvent.Loaded.class, listener);
        String menu;
        try {
            menu = play.run("restart", "/dungeons", "screen");
        } finally {
            NeoForge.EVENT_BUS.unregister(listener);
        }
        // Exactly one definition loads after the restart, and its first requirement decodes back
        // to a Gate through the registered type.
        assertEquals(1, loaded.size());
        assertTrue(loaded.get(0).getRequirements().get(0) instanceof Gate);
        assertTrue(menu.contains("Gate closed"));
        // The Enter button is inactive because Gate.check returns false.
        assertTrue(menu.contains("\"Enter\" at 413,270 112x20 inactive"));
    }

    @Test
    void listenersCanDenyEntryAndAttachDataToInstances() {
        Play play = CommandJobsTest.crypt();
        // An attachment type built without registration, with an empty string as default; it is
        // only used in memory on the instance.
        AttachmentType<String> note = AttachmentType.builder(() -> "").build();
        List<String> seen = new ArrayList<>();
        Consumer<DungeonInstanceEvent.PlayerEnter> deny = e -> e.setCanceled(true);
        Consumer<DungeonInstanceEvent.Created> tag = e -> e.getDungeonInstance().setData(note, "tagged");
        Consumer<DungeonInstanceEvent.Completed> read = e -> seen.add(e.getDungeonInstance().getData(note));
        NeoForge.EVENT_BUS.addListener(DungeonInstanceEvent.PlayerEnter.class, deny);
        NeoForge.EVENT_BUS.addListener(DungeonInstanceEvent.Created.class, tag);
        NeoForge.EVENT_BUS.addListener(DungeonInstanceEvent.Completed.class, read);
        try {
            // While deny cancels PlayerEnter, the enter command leaves the player at HOME without
            // the entered message.
            String out = play.run("/lorverel enter crypt", "tick 5", "where");
            assertFalse(out.contains("You entered the dungeon."));
            assertTrue(out.contains(CommandJobsTest.HOME));
            NeoForge.EVENT_BUS.unregister(deny);
            assertTrue(play.run("/lorverel enter crypt", "tick 5").contains("You entered the dungeon."));
            play.run("/lorverel complete");
        } finally {
            for (Object listener : List.of(deny, tag, read)) NeoForge.EVENT_BUS.unregister(listener);
        }
        // seen holds "tagged" exactly once, so the data set in the Created event is still on the
        // instance when Completed fires.
        assertEquals(List.of("tagged"), seen);
    }

    @Test
    void clientApiOpensRegisteredAnchorScreensAndDrawsCardSections() {
        Play play = Play.op();
        play.run("/lorverel create \"Api Probe\"", "/lorverel tp api_probe", "place lorverel:anchor 386 65 386",
                "use 386 65 386", "click 2");
        // The stock finish factory is kept so finally can register it again; the wrapper records
        // each position and then delegates to it.
        IAnchorScreenFactory finish = LorveRelClientAPI.anchorScreen(CoreAnchorTypes.FINISH_ID).orElseThrow();
        List<BlockPos> opened = new ArrayList<>();
        LorveRelClientAPI.registerAnchorScreen(CoreAnchorTypes.FINISH_ID, (pos, config) -> {
            opened.add(pos);
            return finish.create(pos, config);
        });
        try {
            assertTrue(play.run("use 386 65 386").contains("[screen] FinishConfigScreen"));
        } finally {
            LorveRelClientAPI.registerAnchorScreen(CoreAnchorTypes.FINISH_ID, finish);
        }
        assertEquals(List.of(new BlockPos(386, 65, 386)), opened);
        // Cleared so that only renders from the dungeon list opened below are counted.
        DRAWN.clear();
        play.run("key esc", "/dungeons", "screen");
        assertTrue(DRAWN.contains("api_probe"));
    }
}
