/*
 * Checks how dungeon objectives earn progress: per-kill credit from each objective type, item
 * counts polled from players' inventories, progress held at each objective's required count, the
 * completion messages, relocking of the exit when items are dropped, and the codec refusing
 * entries it cannot read. Tests open a world through Play or the InstanceJobsTest helpers (vault,
 * settings, enter) before touching the server. Output printed by console verbs is then searched
 * for the expected chat and action-bar lines.
 */
package com.lorverel;

import static com.lorverel.InstanceJobsTest.enter;
import static com.lorverel.InstanceJobsTest.settings;
import static com.lorverel.InstanceJobsTest.vault;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorverel.api.LorveRelAPI;
import com.lorverel.api.objective.IObjective;
import com.lorverel.api.objective.IObjectiveType;
import com.lorverel.core.content.objective.CoreObjectives;
import com.lorverel.core.content.objective.KillCountObjective;
import com.lorverel.core.content.objective.KillEntityObjective;
import com.lorverel.core.content.objective.ObtainItemObjective;
import com.lorverel.core.data.DungeonSavedData;
import com.lorverel.core.instance.InstanceManager;
import java.util.List;
import java.util.UUID;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.TagParser;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.server.ServerLifecycleHooks;
import org.junit.jupiter.api.Test;

class ObjectiveRulesTest {
    /**
     * Takes the first player on the running server's list, so a world must already be open and
     * have a player, or get(0) throws.
     */
    static ServerPlayer me() {
        return ServerLifecycleHooks.getCurrentServer().getPlayerList().getPlayers().get(0);
    }

    @Test
    void eachObjectiveTypeCountsItsOwnProgress() {
        Play.op();
        ServerPlayer me = me();
        // A second player, used both as a kill victim that must earn nothing and as a second
        // inventory for item polling.
        ServerPlayer other = new ServerPlayer(me.server, me.serverLevel(), UUID.randomUUID(), "Other");
        var zombie = EntityType.ZOMBIE.create(me.level());
        var husk = EntityType.HUSK.create(me.level());
        // A husk kill credits one towards the five, while a player victim credits nothing.
        assertEquals(1, new KillCountObjective(5).progressOnKill(husk, me));
        assertEquals(0, new KillCountObjective(5).progressOnKill(other, me));
        KillEntityObjective zombies = new KillEntityObjective(EntityType.ZOMBIE, 2);
        // Matching is by exact entity type: a husk credits nothing towards zombies.
        assertEquals(1, zombies.progressOnKill(zombie, me));
        assertEquals(0, zombies.progressOnKill(husk, me));
        // The " x2" suffix appears only when the required count is above one, as the next line
        // shows.
        assertEquals("Kill Zombie x2", zombies.getDescription().getString());
        assertEquals("Kill Zombie", new KillEntityObjective(EntityType.ZOMBIE, 1).getDescription().getString());

        // Needs three diamonds; me holds two plain ones in slots 0 and 5 and a custom-named stack
        // of nine in slot 6.
        ObtainItemObjective diamonds = new ObtainItemObjective(new ItemStack(Items.DIAMOND, 3));
        me.getInventory().setItem(0, new ItemStack(Items.DIAMOND, 1));
        me.getInventory().setItem(5, new ItemStack(Items.DIAMOND, 1));
        ItemStack named = new ItemStack(Items.DIAMOND, 9);
        named.set(DataComponents.CUSTOM_NAME, Component.literal("Fake"));
        me.getInventory().setItem(6, named);
        other.getInventory().setItem(0, new ItemStack(Items.DIAMOND, 1));
        // The expected 2 is me's plain diamonds alone: other's single diamond is not added to
        // them, and the named stack of nine is not counted.
        assertEquals(2, diamonds.pollProgress(List.of(other, me)));
        // No players gives zero progress.
        assertEquals(0, diamonds.pollProgress(List.of()));
    }

    @Test
    void killsCountOnlyFromPlayersAndStopAtTheTarget() throws Exception {
        Play p = vault();
        settings(p, "vault", "{objectives:[{type:\"lorverel:kill_count\",count:2},{type:\"lorverel:kill_entity\",entity:\"minecraft:husk\"}]}");
        ServerPlayer me = me();
        // An add-on objective crediting 3 per kill towards 5 shows the cap.
        List<IObjective> objectives = DungeonSavedData.get(me.server).byId("vault").orElseThrow().getObjectives();
        // Requires 5 and credits 3 per kill; its type reuses KILL_COUNT.
        IObjective boss = new IObjective() {
            public IObjectiveType type() { return CoreObjectives.KILL_COUNT; }
            public int required() { return 5; }
            public Component getDescription() { return Component.literal("Boss"); }
            public int progressOnKill(LivingEntity victim, ServerPlayer killer) { return 3; }
        };
        objectives.add(boss);
        // Taken out again before the world is saved: its codec is kill_count's, which can't encode it.
        try {
            // The finally block removes the added objective even when an assertion inside fails.
            killsUntilComplete(p, me);
        } finally {
            objectives.remove(boss);
        }
    }

    /**
     * Trace: three zombie kills by me would give kill_count 3, held at its 2; the husk objective
     * stays 0; the boss earns 9, held at 5. That gives {2, 0, 5}.
     */
    private static void killsUntilComplete(Play p, ServerPlayer me) {
        enter(p);
        var zombie = EntityType.ZOMBIE.create(me.level());
        // A kill with no killer comes first; the expected numbers are reached regardless because
        // of the caps.
        InstanceManager.handleKill(zombie, null);
        for (int i = 0; i < 3; i++) InstanceManager.handleKill(zombie, me);
        assertArrayEquals(new int[] {2, 0, 5}, InstanceManager.byPlayer(me).objectiveProgress());
        // With the husk objective still at 0, ticking must not announce completion.
        assertFalse(p.run("tick 10").contains("All objectives complete"));
        InstanceManager.handleKill(EntityType.HUSK.create(me.level()), me);
        // One husk kill fills the last objective, and the next ticks print the completion line in
        // chat.
        assertTrue(p.run("tick 10").contains("[chat] All objectives complete!\n"));
    }

    @Test
    void droppedItemsRelockTheExitUntilHeldAgain() throws Exception {
        Play p = vault("place lorverel:anchor 1408 65 384", "use 1408 65 384", "click 2");
        // One objective: hold two diamonds.
        settings(p, "vault", "{objectives:[{type:\"lorverel:obtain_item\",item:{id:\"minecraft:diamond\",count:2}}]}");
        enter(p);
        assertTrue(p.run("give minecraft:diamond 2", "tick 10").contains("All objectives complete! Reach the finish point"));
        // Emptying the hand and moving to the arena point shows the locked exit and no completion,
        // so held items are checked again, not remembered.
        String s = p.run("hand minecraft:air", "tp lorverel:arena 384 65 384", "tick 10");
        assertTrue(s.contains("[actionbar] The exit is locked") && !s.contains("Dungeon complete!"));
        s = p.run("give minecraft:diamond 2", "tick 10");
        // Holding the diamonds again at that point gives the objectives message and then, right
        // after it, the dungeon completion.
        assertTrue(s.contains("All objectives complete! Reach the finish point to leave.\n[chat] Dungeon complete!"));
    }

    @Test
    void unreadableObjectivesAreSkippedAndCountsStayInRange() throws Exception {
        Play p = vault();
        // The count of 0 and the unknown entity id are dropped, so only the husk entry is listed
        // on entering.
        settings(p, "vault", "{objectives:[{type:\"lorverel:kill_count\",count:0},{type:\"lorverel:kill_entity\",entity:\"minecraft:nope\"},"
                + "{type:\"lorverel:kill_entity\",entity:\"minecraft:husk\"}]}");
        assertTrue(enter(p).contains("[chat] Objectives:\n[chat]  - Kill Husk\n[game]"));
        // Boundary trace: counts 1 and 10000 parse, while 10001 is refused by the codec.
        for (int n : new int[] {1, 10000, 10001}) {
            var tag = TagParser.parseTag("{type:\"lorverel:kill_count\",count:" + n + "}");
            assertEquals(n <= 10000, LorveRelAPI.OBJECTIVE_CODEC.parse(NbtOps.INSTANCE, tag).result().isPresent(), "count " + n);
        }
    }
}
