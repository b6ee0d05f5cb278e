/*
 * Drives the anchor block end to end through a scripted play session. Each test makes the draft
 * dungeon "crypt", places an anchor at AT, picks its type on the selection screen and then checks
 * the block's saved data, the Rewards part of the dungeon card, or the built bounds held in
 * DungeonSavedData. The helpers build on each other: plot() gives an operator on the plot,
 * anchorOfType adds a typed anchor and rewards cuts the card text.
 */
package com.lorverel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorverel.core.data.DungeonSavedData;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.neoforged.neoforge.server.ServerLifecycleHooks;
import org.junit.jupiter.api.Test;

class AnchorJobsTest {
    /**
     * Anchor position used by most tests; other positions are read against it, so the door corner
     * taken at 387 66 387 is stored as the offset [1,1,1].
     */
    static final String AT = "386 65 386";

    /** An operator standing on the platform of the draft dungeon "crypt". */
    static Play plot() {
        Play p = Play.op();
        p.run("/lorverel create \"Crypt\"", "/lorverel tp crypt");
        return p;
    }

    /**
     * The button index on the type selection screen, as the screens the tests expect show: 0
     * spawner, 1 start, 2 finish, 3 locked door, 4 loot.
     */
    static Play anchorOfType(int button) {
        Play p = plot();
        p.run("place lorverel:anchor " + AT, "use " + AT, "click " + button);
        return p;
    }

    /**
     * Cuts the card text from ": Rewards" up to ": Info"; if either label is absent, indexOf gives
     * -1 and substring throws.
     */
    static String rewards(Play p) {
        String card = p.run("/dungeons", "screen", "esc");
        return card.substring(card.indexOf(": Rewards"), card.indexOf(": Info"));
    }

    @Test
    void anchorOffersTheTypesThenOpensAndSavesItsScreen() {
        Play p = plot();
        p.run("place lorverel:anchor " + AT);
        // A newly placed anchor has an empty block entity tag until a type is chosen and saved.
        assertTrue(p.run("block " + AT).contains("lorverel:anchor {}"));
        String choice = p.run("use " + AT, "screen");
        assertTrue(choice.contains("[screen] AnchorTypeSelectScreen") && choice.contains("\"Loot Point\""));
        p.run("click 2");
        assertTrue(p.run("use " + AT).contains("[screen] FinishConfigScreen"));
        p.run("type 0 5", "click 1");
        assertTrue(p.run("block " + AT).contains("{anchor_config:{type:\"lorverel:finish_point\",radius:5}}"));
        p.run("place lorverel:anchor 388 65 386", "use 388 65 386", "click 1");
        assertTrue(p.run("use 388 65 386").contains("[screen] StartConfigScreen"));
        p.run("click 0", "click 1");
        assertTrue(p.run("block 388 65 386").contains("{type:\"lorverel:start_point\",facing:\"east\"}"));
    }

    @Test
    void spawnerScreensSaveGroupsGearStatsAndCondition() {
        Play p = anchorOfType(0);
        p.run("give minecraft:iron_sword");
        assertTrue(p.run("use " + AT).contains("[screen] SpawnerConfigScreen"));
        // radius, then edit the default zombie group: skeleton, glow in black, count and NBT typed
        // before sword and stats, then add a second group; every typed value survives the sub-screens
        p.run("type 5 12.5", "mouse 200 111", "click 2", "type 0 skeleton", "mouse 200 135", "click 4", "click 5",
                "type 3 3", "type 7 {Tags:[\"boss\"]}", "click 6", "mouse 245 268", "mouse 225 80", "type 0 30",
                "type 2 7", "click 4", "click 8");
        p.run("click 1", "click 8", "click 6");
        String b = p.run("block " + AT);
        assertTrue(b.contains("condition:{type:\"lorverel:player_in_radius\",radius:12.5d}"), b);
        assertTrue(b.contains("actions:[{type:\"lorverel:spawn_mobs\",entity:\"minecraft:skeleton\",count:3,nbt:{Tags:[\"boss\"]},"
                + "glowing:1b,glow_color:\"black\",equipment:[{id:\"minecraft:iron_sword\"},{},"), b);
        assertTrue(b.contains("health:30.0d,damage:7.0d},{type:\"lorverel:spawn_mobs\",entity:\"minecraft:zombie\""), b);
    }

    @Test
    void doorMenuSavesKeyCornersAndConsume() {
        Play p = anchorOfType(3);
        p.run("give minecraft:tripwire_hook");
        assertTrue(p.run("use " + AT).contains("[screen] DoorConfigScreen"));
        // Corner 2 is stored relative to AT: standing at 387 66 387 gives 387-386, 66-65, 387-386,
        // which is [1,1,1].
        p.run("shift 28", "click 0", "tp workshop 387 66 387", "click 1", "click 2");
        assertTrue(p.run("screen").contains("Corner 2: 1, 1, 1"));
        p.run("esc");
        assertTrue(p.run("block " + AT).contains("{type:\"lorverel:locked_door\",key:{id:\"minecraft:tripwire_hook\"},"
                + "consume_key:1b,corner1:[-2,0,-2],corner2:[1,1,1]}"));
    }

    @Test
    void lootMenuSavesStacksAndChancesIntoConfigAndRewards() {
        Play p = anchorOfType(4);
        p.run("give minecraft:diamond 3", "give minecraft:emerald");
        assertTrue(p.run("use " + AT).contains("[screen] LootConfigScreen"));
        // The diamond entry is saved with no chance key, while the emerald, after one scroll step
        // down, is saved with chance 95.
        p.run("shift 54", "shift 55", "tick", "scroll 263 110 -1", "esc");
        assertTrue(p.run("block " + AT).contains("entries:[{item:{id:\"minecraft:diamond\",count:3}},"
                + "{item:{id:\"minecraft:emerald\"},chance:95},{},"));
        String r = rewards(p);
        assertTrue(r.contains("Diamond") && r.contains("Emerald"), r);
    }

    @Test
    void builtBoundsFollowPlacementsAndABrokenLootAnchorLeavesTheRewards() {
        Play p = anchorOfType(4);
        // The anchor at 386 65 386 and stones at 400 70 390 and 380 66 385 give the box 380..400,
        // 65..70, 385..390. The stone at 900 70 390 lies outside the plot, so it does not change
        // the bounds.
        p.run("give minecraft:diamond", "use " + AT, "shift 54", "tick", "esc",
                "place minecraft:stone 400 70 390", "place minecraft:stone 380 66 385", "place minecraft:stone 900 70 390");
        BoundingBox built = DungeonSavedData.get(ServerLifecycleHooks.getCurrentServer()).byId("crypt").orElseThrow()
                .getBuiltBounds().orElseThrow();
        assertEquals(new BoundingBox(380, 65, 385, 400, 70, 390), built);
        assertTrue(rewards(p).contains("Diamond"));
        // Breaking the loot anchor removes its reward cache entry, so Diamond no longer appears on
        // the card.
        p.run("break " + AT);
        assertFalse(rewards(p).contains("Diamond"));
    }
}
