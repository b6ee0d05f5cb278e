/*
 * Checks entry requirements for dungeons: the item, XP level, completed-dungeon and cooldown
 * requirements are called directly through check and onEnter. The dungeon menu and the server's
 * answers to EnterDungeonPayload are then checked for draft visibility and refusal messages.
 * Helpers create dungeons by command, read the definition back by its lowercased id and write
 * completion times into the player's progress data with a chosen age in seconds.
 */
package com.lorverel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorverel.api.dungeon.DungeonDefinition;
import com.lorverel.api.dungeon.DungeonStatus;
import com.lorverel.core.content.requirement.CompletedDungeonRequirement;
import com.lorverel.core.content.requirement.CooldownRequirement;
import com.lorverel.core.content.requirement.ItemRequirement;
import com.lorverel.core.content.requirement.XpLevelRequirement;
import com.lorverel.core.data.DungeonSavedData;
import com.lorverel.core.data.PlayerProgressSavedData;
import com.lorverel.core.network.EnterDungeonPayload;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.network.PacketDistributor;
import org.junit.jupiter.api.Test;

class RequirementRulesTest {
    /**
     * The cast assumes the client's player object is also the ServerPlayer in this setup;
     * otherwise it throws ClassCastException.
     */
    private static ServerPlayer player() {
        return (ServerPlayer) Minecraft.getInstance().player;
    }

    private static DungeonDefinition create(Play play, String name) {
        play.run("/lorverel create \"" + name + "\"");
        // The id is the name in lower case, so "Crypt" is found as "crypt".
        return DungeonSavedData.get(player().server).byId(name.toLowerCase()).orElseThrow();
    }

    private static void complete(String id, long secondsAgo) {
        // Stores epoch seconds minus the age, so secondsAgo 90 records a completion 90 seconds
        // before now.
        PlayerProgressSavedData.get(player().server)
                .recordCompletion(player().getUUID(), id, System.currentTimeMillis() / 1000L - secondsAgo);
    }

    @Test
    void itemRequirementCountsEverySlotAndConsumesOnlyWhenSet() {
        Play play = Play.op();
        DungeonDefinition d = create(play, "Crypt");
        Inventory inv = player().getInventory();
        // Needs three diamonds and consumes them on entry.
        ItemRequirement take = new ItemRequirement(new ItemStack(Items.DIAMOND, 3), true);
        inv.setItem(0, new ItemStack(Items.DIAMOND, 2));
        inv.setItem(1, new ItemStack(Items.EMERALD, 9));
        // Slot 0 holds only two of the three diamonds, and the emeralds do not count.
        assertFalse(take.check(player(), d));
        inv.setItem(5, new ItemStack(Items.DIAMOND, 2));
        // Slots 0 and 5 now hold four diamonds together, which meets three.
        assertTrue(take.check(player(), d));
        new ItemRequirement(new ItemStack(Items.DIAMOND, 3), false).onEnter(player(), d);
        // Without consuming, onEnter leaves all four diamonds.
        assertEquals(4, inv.getItem(0).getCount() + inv.getItem(5).getCount());
        take.onEnter(player(), d);
        assertTrue(inv.getItem(0).isEmpty());
        // Consuming three empties slot 0 (two) and takes one from slot 5, leaving one there and
        // the emeralds untouched; one diamond then fails the check.
        assertEquals(1, inv.getItem(5).getCount());
        assertEquals(9, inv.getItem(1).getCount());
        assertFalse(take.check(player(), d));
    }

    @Test
    void xpLevelRequirementNeedsTheWholeLevel() {
        Play play = Play.op();
        DungeonDefinition d = create(play, "Crypt");
        play.run("xp 4");
        // Level 4 is short of 5, while level 5 passes, so the bound is inclusive.
        assertFalse(new XpLevelRequirement(5).check(player(), d));
        play.run("xp 5");
        assertTrue(new XpLevelRequirement(5).check(player(), d));
    }

    @Test
    void completedDungeonRequirementLooksAtThatDungeonOnly() {
        Play play = Play.op();
        DungeonDefinition d = create(play, "Crypt");
        // Tomb itself was never created; the check needs only a recorded completion under that id,
        // and a completion of crypt does not count.
        CompletedDungeonRequirement tomb = new CompletedDungeonRequirement("tomb");
        assertFalse(tomb.check(player(), d));
        complete("crypt", 0);
        assertFalse(tomb.check(player(), d));
        complete("tomb", 0);
        assertTrue(tomb.check(player(), d));
    }

    @Test
    void cooldownRequirementCountsFromTheLastCompletionOfThisDungeon() {
        Play play = Play.op();
        DungeonDefinition d = create(play, "Crypt");
        // A 90-second cooldown with no completion passes, and a completion of another dungeon is
        // ignored.
        CooldownRequirement cooldown = new CooldownRequirement(90);
        assertTrue(cooldown.check(player(), d));
        complete("tomb", 0);
        assertTrue(cooldown.check(player(), d));
        complete("crypt", 30);
        // Completed 30 seconds ago leaves 60 seconds to wait.
        assertFalse(cooldown.check(player(), d));
        complete("crypt", 90);
        // This passes although the 30-second-old completion was recorded first, so the completion
        // recorded last decides, and 90 elapsed seconds meet a 90-second cooldown.
        assertTrue(cooldown.check(player(), d));
    }

    @Test
    void menuListsDraftsOnlyForOperators() {
        Play play = Play.op();
        create(play, "Crypt");
        create(play, "Tomb").setStatus(DungeonStatus.PUBLISHED);
        String op = play.run("/dungeons", "type 0", "screen");
        assertTrue(op.contains(": Crypt") && op.contains(": Tomb"));
        // After deop the draft Crypt and any Admin entry disappear, while published Tomb stays.
        String player = play.run("esc", "deop", "/dungeons", "screen");
        assertTrue(player.contains(": Tomb") && !player.contains(": Crypt") && !player.contains("Admin"));
    }

    @Test
    void enteringIsRefusedForUnknownDraftUnmetAndCoolingDown() {
        Play play = Play.op();
        create(play, "Crypt");
        DungeonDefinition tomb = create(play, "Tomb");
        tomb.setStatus(DungeonStatus.PUBLISHED);
        // Added straight to the stored definition's requirement list.
        tomb.getRequirements().add(new XpLevelRequirement(5));
        // Refusals are read in order: unknown id, unpublished draft for a non-operator, unmet
        // requirement, then cooldown.
        assertTrue(enter(play, "nope").contains("[chat] No dungeon with id 'nope'."));
        play.run("deop");
        assertTrue(enter(play, "crypt").contains("[chat] This dungeon is not published yet."));
        assertTrue(enter(play, "tomb").contains("[chat] Requirement not met: XP level 5 or higher"));
        play.run("xp 5");
        tomb.setCooldownSeconds(3600);
        complete("tomb", 0);
        // A one-hour cooldown with a completion just now refuses entry.
        assertTrue(enter(play, "tomb").contains("[chat] On cooldown: "));
        complete("tomb", 3600);
        // Once the last recorded completion is an hour old, the dungeon starts preparing.
        assertTrue(enter(play, "tomb").contains("[chat] Preparing Tomb..."));
    }

    private static String enter(Play play, String id) {
        // Sends the entry request as the client would and returns what one tick prints, which is
        // where the replies are read.
        PacketDistributor.sendToServer(new EnterDungeonPayload(id));
        return play.run("tick");
    }
}
