/*
 * Covers a dungeon run from start to end: the plot is copied into an arena slot, the player
 * enters, and the slot is wiped afterwards. Other tests cover time limits, objectives, cooldowns,
 * requirements and the ways a run can end. vault() creates Crypt and then Vault, so Vault sits on
 * the second plot. It builds a stone and a start anchor there and parks the player at the
 * overworld spot that HOME matches. settings() and the EnterDungeonPayload sends put packets
 * straight onto the network, and a tick follows each one so the server handles it.
 */
package com.lorverel;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorverel.core.network.EnterDungeonPayload;
import com.lorverel.core.network.SaveDungeonSettingsPayload;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.nbt.TagParser;
import net.neoforged.neoforge.network.PacketDistributor;
import org.junit.jupiter.api.Test;

class InstanceJobsTest {
    /**
     * SLOT0 is the start anchor at 1412 65 392 moved 1024 blocks west and centred, giving 388.50
     * 65.00 392.50. SLOT1 has the anchor's own x of 1412.50, so slot 1 lies 1024 blocks east of
     * slot 0.
     */
    static final String HOME = "[game] minecraft:overworld 5.00 70.00 5.00", SLOT0 = "[game] lorverel:arena 388.50 65.00 392.50",
            SLOT1 = "[game] lorverel:arena 1412.50 65.00 392.50";

    /** Vault lies on plot 1 (x 1024..), so slot 0 takes it 1024 blocks west; its start anchor stands at 1412 65 392. */
    static Play vault(String... build) {
        Play p = Play.op();
        // In the slot 0 copy, the stone at 1410 70 395 lands at 386 70 395, which is where later
        // tests probe for it.
        p.run("/lorverel create \"Crypt\"", "/lorverel create \"Vault\"", "/lorverel tp vault", "place minecraft:stone 1410 70 395",
                "place lorverel:anchor 1412 65 392", "use 1412 65 392", "click 1");
        p.run(build);
        p.run("tp minecraft:overworld 5 70 5");
        return p;
    }

    /** What the card editor's Save sends. */
    static void settings(Play p, String id, String snbt) throws CommandSyntaxException {
        // The tick lets the server handle the packet before the test goes on.
        PacketDistributor.sendToServer(new SaveDungeonSettingsPayload(id, TagParser.parseTag(snbt)));
        p.run("tick");
    }

    static String enter(Play p) {
        // Three ticks are enough for the copy to land. where then shows which slot the player
        // reached.
        return p.run("/lorverel enter vault", "tick 3", "where");
    }

    @Test
    void runStampsThePlotIntoASlotAtTheStartAnchorAndWipesItAfterCompletion() {
        Play p = vault();
        String s = p.run("/lorverel enter vault", "where");
        // Right after the command the player is still at HOME, because the copy has not landed
        // yet.
        assertTrue(s.contains("[chat] Preparing Vault...") && s.contains(HOME));
        s = p.run("tick 3", "where", "block 386 70 395", "block 388 65 392");
        assertTrue(s.contains("[chat] You entered the dungeon.\n") && s.contains(SLOT0));
        // The stone is copied, but the start anchor's own spot, 388 65 392 in the slot, reads as
        // air in the copy.
        assertTrue(s.contains("[game] minecraft:stone\n[game] minecraft:air"));
        s = p.run("/lorverel complete", "tick 200", "where");
        // Two hundred ticks after complete, the ten-second countdown has run out and the player is
        // home.
        assertTrue(s.contains("[chat] Dungeon complete!") && s.contains("[actionbar] Leaving in 10 s") && s.contains(HOME));
        // Five more ticks wipe the slot, so the copied stone is gone.
        assertTrue(p.run("tick 5", "tp lorverel:arena 0 70 0", "block 386 70 395").contains("[game] minecraft:air"));
        p.run("tp minecraft:overworld 5 70 5");
        // The freed slot 0 is taken again and gets a fresh copy with the stone back in place.
        assertTrue(p.run("/lorverel enter vault", "tick 3", "where", "block 386 70 395").contains(SLOT0 + "\n[game] minecraft:stone"));
    }

    @Test
    void timeLimitShowsABossBarAndTimeUpSendsEveryoneHome() throws Exception {
        Play p = vault();
        settings(p, "vault", "{time_limit_seconds:2}");
        assertTrue(enter(p).contains("[bossbar]"));
        // A limit of 2 seconds is 40 ticks. The tick that follows shows the last second on the
        // bossbar, the title, and the return home.
        String s = p.run("tick 40", "where");
        assertTrue(s.contains("[bossbar] Time left: 0:01") && s.contains("[title] Time's up!") && s.contains(HOME));
    }

    @Test
    void aRestartSendsPlayersHomeAndWipesTheirStaleSlot() {
        Play p = vault();
        enter(p);
        String s = p.run("restart", "where");
        assertTrue(s.contains("[chat] Your dungeon run is over; you were sent back.") && s.contains(HOME));
        // Straight after the restart the stale copy is still standing.
        assertTrue(p.run("tp lorverel:arena 0 70 0", "block 386 70 395").contains("minecraft:stone"));
        // A few ticks later it has been wiped.
        assertTrue(p.run("tick 5", "block 386 70 395").contains("[game] minecraft:air"));
    }

    @Test
    void objectivesAreAnnouncedCountedAndUnlockTheFinish() throws Exception {
        // In slot 0, the anchor at 1408 65 384 lands at 384 65 384, where the player stands later
        // to test the locked exit.
        Play p = vault("place lorverel:anchor 1416 65 392", "use 1416 65 392", "click 0",
                "place lorverel:anchor 1408 65 384", "use 1408 65 384", "click 2");
        settings(p, "vault", "{objectives:[{type:\"lorverel:kill_count\",count:1},{type:\"lorverel:kill_entity\","
                + "entity:\"minecraft:zombie\"},{type:\"lorverel:obtain_item\",item:{id:\"minecraft:diamond\",count:2}}]}");
        assertTrue(enter(p).contains("[chat] Objectives:\n[chat]  - Kill 1 mobs\n[chat]  - Kill Zombie\n[chat]  - Obtain Diamond x2"));
        // A single zombie kill meets both kill objectives at once.
        String s = p.run("tick 10", "kill minecraft:zombie");
        assertTrue(s.contains("[actionbar] Kill 1 mobs: 1/1") && s.contains("[actionbar] Kill Zombie: 1/1"));
        s = p.run("tp lorverel:arena 384 65 384", "tick 10");
        // Standing on the finish point with the item objective still open gives the lock message
        // instead of completion.
        assertTrue(s.contains("[actionbar] The exit is locked until every objective is complete.") && !s.contains("complete!"));
        s = p.run("give minecraft:diamond 2", "tick 10");
        // Getting the two diamonds completes the last objective. Since the player is still on the
        // finish point, the run completes at once.
        assertTrue(s.contains("[chat] All objectives complete! Reach the finish point to leave.\n[chat] Dungeon complete!"));
    }

    @Test
    void completionsStartTheCooldownAndMeetCompletedDungeonRequirements() throws Exception {
        Play p = vault();
        settings(p, "vault", "{cooldown_seconds:600}");
        settings(p, "crypt", "{requirements:[{type:\"lorverel:completed_dungeon\",dungeon:\"vault\"}]}");
        PacketDistributor.sendToServer(new EnterDungeonPayload("crypt"));
        // Crypt requires a completed Vault, so entering Crypt now is refused.
        assertTrue(p.run("tick").contains("[chat] Requirement not met: Completed dungeon 'vault'"));
        enter(p);
        p.run("/lorverel complete", "tick 200");
        PacketDistributor.sendToServer(new EnterDungeonPayload("vault"));
        // Completing Vault started its 600-second cooldown.
        assertTrue(p.run("tick").contains("[chat] On cooldown: "));
        PacketDistributor.sendToServer(new EnterDungeonPayload("crypt"));
        // The same completion meets Crypt's requirement.
        assertTrue(p.run("tick").contains("[chat] Preparing Crypt..."));
    }

    @Test
    void logoutDimensionChangeAndRespawnEndTheRun() {
        Play p = vault();
        enter(p);
        String s = p.run("logout", "login", "where");
        assertTrue(s.contains("[chat] Your dungeon run is over; you were sent back.") && s.contains(HOME));
        // Each way of leaving the arena, a teleport to the overworld or a respawn, must end the
        // run. leave then has nothing to end.
        for (String way : new String[] {"tp minecraft:overworld 7 70 7", "respawn"}) {
            assertTrue(enter(p).contains("[chat] You entered the dungeon."));
            s = p.run(way, "where", "/lorverel leave");
            assertFalse(s.contains("lorverel:arena"), way);
            assertTrue(s.contains("[error] You are not in a dungeon."), way);
        }
    }
}
