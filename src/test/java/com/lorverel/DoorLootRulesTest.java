/*
 * Checks door and loot anchors during a run and the menus that hold their items. The setup comes
 * from AnchorJobsTest and TriggerJobsTest helpers, which build the crypt plot and place an anchor
 * from an SNBT config string. The tests then enter crypt and click in the arena. The last test
 * builds a second DoorKeyMenu and LootMenu on the same block entities to show that both menus work
 * on one shared set of stacks.
 */
package com.lorverel;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorverel.core.block.AnchorBlockEntity;
import com.lorverel.core.content.anchor.DoorConfig;
import com.lorverel.core.content.anchor.LootConfig;
import com.lorverel.core.menu.DoorKeyMenu;
import com.lorverel.core.menu.LootMenu;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.Test;

class DoorLootRulesTest {
    @Test
    void doorStaysShutWithoutTheKeyOrWithAnotherItem() throws Exception {
        Play p = AnchorJobsTest.plot();
        // This stone is the door block; it must stay in place until the key is shown.
        p.run("place minecraft:stone 385 66 385");
        TriggerJobsTest.anchor(p, 386, 65, 386, TriggerJobsTest.HOOK_DOOR + "}");
        p.run("/lorverel enter crypt", "tick 20");
        // With an empty hand the door names the key item it needs.
        assertTrue(p.run("use 386 65 386").contains("[actionbar] You need Tripwire Hook to open this door."));
        p.run("hand minecraft:iron_ingot");
        // Holding a different item gets the same refusal.
        assertTrue(p.run("use 386 65 386").contains("[actionbar] You need Tripwire Hook"));
        assertTrue(p.run("block 385 66 385").contains("minecraft:stone"));
        p.run("give minecraft:tripwire_hook");
        // A click one block east of the anchor is outside the door region and gives no door
        // message at all.
        assertFalse(p.run("use 387 65 386").contains("door"), "a click outside the door region");
        // With the key only in the inventory, clicking the stone door block itself opens the door.
        assertTrue(p.run("use 385 66 385").contains("The door opens."));
        assertTrue(p.run("inv").contains("1 minecraft:tripwire_hook"), "kept without consume_key");
    }

    @Test
    void lootRollsNeverAtChanceZeroAlwaysAtHundred() throws Exception {
        Play p = AnchorJobsTest.plot();
        // The empty middle entry is in the list as well, so rolling must get past an entry with no
        // item.
        TriggerJobsTest.anchor(p, 386, 65, 386, "{type:\"lorverel:loot_point\",entries:[{item:{id:\"minecraft:emerald\","
                + "count:1},chance:0},{},{item:{id:\"minecraft:diamond\",count:1},chance:100}]}");
        p.run("use 386 65 386", "tick", "esc");
        String r = AnchorJobsTest.rewards(p);
        // The reward preview lists only the chance-100 diamond. The chance-0 emerald never shows
        // up.
        assertTrue(r.contains("Diamond") && !r.contains("Emerald"), r);
        p.run("/lorverel enter crypt", "tick 20");
        // In the arena the loot anchor's spot becomes a chest holding the rolled diamond in slot
        // 0.
        assertTrue(p.run("block 386 65 386").contains("minecraft:chest {Items:[{id:\"minecraft:diamond\",Slot:0b}]}"));
    }

    @Test
    void menusOpenOnOneAnchorShareItsStacksAndCloseWhenItBreaks() {
        Play p = AnchorJobsTest.anchorOfType(3);
        p.run("place lorverel:anchor 388 65 386", "use 388 65 386", "click 4");
        p.run("give minecraft:tripwire_hook", "give minecraft:diamond", "use " + AnchorJobsTest.AT);
        ServerPlayer player = (ServerPlayer) Minecraft.getInstance().player;
        AnchorBlockEntity door = (AnchorBlockEntity) player.level().getBlockEntity(new BlockPos(386, 65, 386));
        AnchorBlockEntity loot = (AnchorBlockEntity) player.level().getBlockEntity(new BlockPos(388, 65, 386));
        // the menus a second player gets on the same anchors: what one puts in, the other can take out
        DoorKeyMenu otherDoor = new DoorKeyMenu(8, player.getInventory(), door, (DoorConfig) door.getConfig());
        LootMenu otherLoot = new LootMenu(9, player.getInventory(), loot, (LootConfig) loot.getConfig());
        // The first session shift-clicks the key into the door menu and the diamond into the loot
        // menu, then closes both.
        p.run("shift 28", "esc", "use 388 65 386", "shift 55", "esc");
        // Slot 0 of each second menu holds the stack the first session put in, and quickMoveStack
        // sends it back to the player.
        otherDoor.quickMoveStack(player, 0);
        otherLoot.quickMoveStack(player, 0);
        otherDoor.removed(player);
        otherLoot.removed(player);
        // The block lines of both anchors list no minecraft item, so the stacks have left them.
        assertFalse(p.run("block " + AnchorJobsTest.AT, "block 388 65 386").contains("minecraft:"));
        String inv = p.run("inv");
        assertTrue(inv.contains("1 minecraft:tripwire_hook") && inv.contains("1 minecraft:diamond"), inv);
        p.run("break 388 65 386");
        // After the loot anchor is broken, a menu still open on it is no longer valid.
        assertFalse(otherLoot.stillValid(player));
    }
}
