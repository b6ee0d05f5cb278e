/*
 * Pins down exact tick counts and slot bookkeeping for runs, using InstanceJobsTest's vault plot
 * and positions. entered() ticks one at a time so each timer is counted from the tick the copy
 * landed. count() tallies repeated transcript lines. Other tests cover which slot a new run gets,
 * how saved slot claims load, and cancelling a pending start with LeaveDungeonPayload.
 */
package com.lorverel;

import static com.lorverel.InstanceJobsTest.HOME;
import static com.lorverel.InstanceJobsTest.SLOT0;
import static com.lorverel.InstanceJobsTest.SLOT1;
import static com.lorverel.InstanceJobsTest.enter;
import static com.lorverel.InstanceJobsTest.vault;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorverel.core.data.InstanceSavedData;
import com.lorverel.core.network.LeaveDungeonPayload;
import java.util.Set;
import net.minecraft.nbt.TagParser;
import net.neoforged.neoforge.network.PacketDistributor;
import org.junit.jupiter.api.Test;

class InstanceRulesTest {
    static int count(String text, String part) {
        // With the limit of -1, trailing empty pieces are kept, so the piece count minus one
        // equals the number of matches.
        return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
    }

    /** Ticks one at a time until the copy lands, so later counts start from the activating tick. */
    static void entered(Play p) {
        p.run("/lorverel enter vault");
        // The loop gives up after 10 single ticks.
        for (int i = 0; i < 10; i++) if (p.run("tick").contains("You entered")) return;
        throw new AssertionError("never entered");
    }

    @Test
    void timerLastsTheLimitCountingTheActivatingTickAndRenamesOnWholeSeconds() throws Exception {
        Play p = vault();
        InstanceJobsTest.settings(p, "vault", "{time_limit_seconds:2}");
        entered(p);
        // The activating tick plus 18 more make 19 ticks, and the whole-second bossbar rename has
        // not happened yet.
        assertFalse(p.run("tick 18").contains("Time left"));
        String s = p.run("tick", "tick 19", "where");
        // At the 20th tick, 20 of the 40 ticks remain: 0:01 and 50%. By the 39th tick the player
        // is still in the arena.
        assertTrue(s.contains("[bossbar] Time left: 0:01 50%") && s.contains("[game] lorverel:arena"));
        s = p.run("tick", "where");
        // The 40th tick, counting the activating one, ends the run.
        assertTrue(s.contains("[title] Time's up!") && s.contains(HOME));
    }

    @Test
    void exitCountdownShowsEachSecondOnceAndEndsOnItsTwoHundredthTick() {
        Play p = vault();
        enter(p);
        String s = p.run("/lorverel complete", "/lorverel complete", "tick 199", "where");
        // A second complete during the countdown is not announced again.
        assertEquals(1, count(s, "Dungeon complete!"));
        // The 199 ticks show each second from 10 down to 1 exactly once, and the player is still
        // in slot 0.
        assertEquals(10, count(s, "[actionbar] Leaving in"));
        assertTrue(s.contains("Leaving in 1 s") && s.contains(SLOT0));
        assertTrue(p.run("tick", "where").contains(HOME));
    }

    @Test
    void theLowestFreeSlotIsTakenOnceWipedAndTheWipeTakesTheMobs() {
        // In slot 0 this extra anchor lands at 386 65 388. A zombie listed with an x starting 38
        // is therefore in slot 0, not near slot 1's x of about 1410.
        Play p = vault("place lorverel:anchor 1410 65 388", "use 1410 65 388", "click 0");
        assertTrue(enter(p).contains(SLOT0));
        assertTrue(p.run("tick 10", "entities").contains("minecraft:zombie 38"));
        p.run("/lorverel leave");
        // Slot 0 is still claimed until it is wiped, so an entry made straight after leave goes to
        // slot 1.
        assertTrue(enter(p).contains(SLOT1));
        // The wipe of slot 0 also removed its zombie.
        assertFalse(p.run("tick 5", "entities").contains("minecraft:zombie 38"));
        p.run("restart");
        // With both slots free, the lowest one, slot 0, is taken.
        assertTrue(enter(p).contains(SLOT0));
    }

    @Test
    void staleSlotsStayClaimedUntilWipedThenAreFreedInTheSave() throws Exception {
        Play p = vault();
        enter(p);
        p.run("restart");
        // The restart left slot 0 stale and still claimed, so slot 1 is used.
        assertTrue(enter(p).contains(SLOT1));
        p.run("/lorverel leave", "tick 5", "restart");
        // By the second restart both slots have been wiped, so slot 0 is free again.
        assertTrue(enter(p).contains(SLOT0));
        var tag = TagParser.parseTag("{occupied:[{slot:0,box:[I;0,0,0,1023,9,1023]},{slot:1,box:[I;0,0,0,1024,9,1023]},"
                + "{slot:2,box:[I;1,2,3]}]}");
        // Loading this tag keeps only slot 0. The entries for slots 1 and 2 are dropped.
        assertEquals(Set.of(0), InstanceSavedData.load(tag, null).occupiedSlots().keySet());
    }

    static String cancel(Play p) {
        PacketDistributor.sendToServer(LeaveDungeonPayload.INSTANCE);
        return p.run("where");
    }

    @Test
    void cancellingAPendingStartFreesThePlayerAtOnceAndNeverLandsItsCopy() {
        Play p = vault();
        p.run("/lorverel enter vault");
        // Cancelling before the copy lands frees the player straight away.
        assertTrue(cancel(p).contains("[chat] Dungeon start cancelled."));
        String s = enter(p);
        assertEquals(1, count(s, "You entered"));
        // The cancelled start still holds slot 0, so the new run lands in slot 1 and announces its
        // entry only once.
        assertTrue(s.contains(SLOT1));
        p.run("/lorverel leave", "tick 5");
        // Sending cancel outside a run gets a chat reply instead of an error line.
        assertTrue(cancel(p).contains("[chat] You are not in a dungeon."));
        p.run("/lorverel enter vault");
        cancel(p);
        s = p.run("tick", "/lorverel enter vault", "tick 3", "where", "block 386 70 395");
        // With one tick between the cancel and the new enter, slot 0 is free again and gets a
        // fresh copy with the stone.
        assertTrue(s.contains(SLOT0 + "\n[game] minecraft:stone"));
    }
}
