package com.lorverel;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class DoorLootRulesTest {
    @Test
    void doorStaysShutWithoutTheKeyOrWithAnotherItem() throws Exception {
        Play p = AnchorJobsTest.plot();
        p.run("place minecraft:stone 385 66 385");
        TriggerJobsTest.anchor(p, 386, 65, 386, TriggerJobsTest.HOOK_DOOR + "}");
        p.run("/lorverel enter crypt", "tick 20");
        assertTrue(p.run("use 386 65 386").contains("[actionbar] You need Tripwire Hook to open this door."));
        p.run("hand minecraft:iron_ingot");
        assertTrue(p.run("use 386 65 386").contains("[actionbar] You need Tripwire Hook"));
        assertTrue(p.run("block 385 66 385").contains("minecraft:stone"));
        p.run("give minecraft:tripwire_hook");
        assertFalse(p.run("use 387 65 386").contains("door"), "a click outside the door region");
        assertTrue(p.run("use 385 66 385").contains("The door opens."));
        assertTrue(p.run("inv").contains("1 minecraft:tripwire_hook"), "kept without consume_key");
    }

    @Test
    void lootRollsNeverAtChanceZeroAlwaysAtHundred() throws Exception {
        Play p = AnchorJobsTest.plot();
        TriggerJobsTest.anchor(p, 386, 65, 386, "{type:\"lorverel:loot_point\",entries:[{item:{id:\"minecraft:emerald\","
                + "count:1},chance:0},{},{item:{id:\"minecraft:diamond\",count:1},chance:100}]}");
        p.run("use 386 65 386", "tick", "esc");
        String r = AnchorJobsTest.rewards(p);
        assertTrue(r.contains("Diamond") && !r.contains("Emerald"), r);
        p.run("/lorverel enter crypt", "tick 20");
        assertTrue(p.run("block 386 65 386").contains("minecraft:chest {Items:[{id:\"minecraft:diamond\",Slot:0b}]}"));
    }
}
