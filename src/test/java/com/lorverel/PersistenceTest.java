/*
 * Builds a draft dungeon through commands and console verbs, sets up its anchor and loot,
 * completes one run and enters again. It then restarts the world and checks that the player's
 * dimension, the dungeon list, the menu's cooldown and rewards, the anchor's loot screen and entry
 * into the arena all remain.
 */
package com.lorverel;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class PersistenceTest {
    @Test
    void everythingSurvivesARestart() {
        Play play = Play.op();
        play.run("/lorverel create \"Crypt\"", "/lorverel edit crypt", "type 5 600", "click 15",
                "/lorverel tp crypt", "place lorverel:anchor 386 65 386", "use 386 65 386", "click 4",
                "give minecraft:diamond 3", "use 386 65 386", "shift 54", "key esc",
                "/lorverel enter crypt", "tick 5", "/lorverel complete", "tick 220",
                "/lorverel enter crypt", "tick 5");
        // After the restart the player is back in the overworld, not inside the instance.
        assertTrue(play.run("restart", "where").contains("[game] minecraft:overworld"));
        assertTrue(play.run("/lorverel list").contains("crypt: Crypt [Draft]"));
        String menu = play.run("/dungeons", "screen", "key esc");
        assertTrue(menu.contains("tooltip=\"On cooldown: "));
        assertTrue(menu.contains("text @261,249: Rewards") && menu.contains("item @262,261: Diamond"));
        assertTrue(play.run("/lorverel tp crypt", "use 386 65 386").contains("[screen] LootConfigScreen"));
        assertTrue(play.run("key esc", "/lorverel enter crypt", "tick 5", "where").contains("lorverel:arena 1408.50"));
    }
}
