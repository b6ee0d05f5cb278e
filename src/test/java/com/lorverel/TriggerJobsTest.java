/*
 * Exercises anchor trigger jobs inside a plot from AnchorJobsTest: mob spawners under different
 * conditions, a locked door that takes a key, and a loot point that becomes a chest. Each anchor
 * is placed by a verb, configured by sending the same payload the anchor screens send, and
 * confirmed by reading the block's data. Results are counted from entity listings and block dumps
 * printed by console verbs.
 */
package com.lorverel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorverel.core.network.SaveAnchorConfigPayload;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.TagParser;
import net.neoforged.neoforge.network.PacketDistributor;
import org.junit.jupiter.api.Test;

class TriggerJobsTest {
    /**
     * The string is left unclosed, so callers append their extra fields and the closing brace,
     * such as ",consume_key:1b}".
     */
    static final String HOOK_DOOR = "{type:\"lorverel:locked_door\",key:{id:\"minecraft:tripwire_hook\",count:1},"
            + "corner1:[-1,0,-1],corner2:[0,1,0]";

    /** Places an anchor and saves the config as the anchor screens send it. */
    static void anchor(Play p, int x, int y, int z, String config) throws Exception {
        String at = x + " " + y + " " + z;
        p.run("place lorverel:anchor " + at);
        PacketDistributor.sendToServer(new SaveAnchorConfigPayload(new BlockPos(x, y, z), TagParser.parseTag(config)));
        // The tick comes before the block is read, and the block must then show anchor_config.
        assertTrue(p.run("tick 0", "block " + at).contains("anchor_config"));
    }

    static void spawner(Play p, int x, int z, String condition, String entity) throws Exception {
        // The condition text is placed after "lorverel:" and before the closing brace, so it must
        // close its own quote, as in "redstone\"" or "player_in_radius\",radius:3.0d".
        anchor(p, x, 65, z, "{type:\"lorverel:mob_spawner\",condition:{type:\"lorverel:" + condition
                + "},actions:[{type:\"lorverel:spawn_mobs\",entity:\"minecraft:" + entity + "\"}]}");
    }

    static long count(String out, String... parts) {
        // Counts the output lines that contain every one of the parts.
        return out.lines().filter(l -> java.util.Arrays.stream(parts).allMatch(l::contains)).count();
    }

    @Test
    void spawnerFiresOnceInTheRunAndSpawnsItsGroups() throws Exception {
        Play p = AnchorJobsTest.plot();
        // Two groups: two named skeletons with gear and stats, and one slowed zombie.
        anchor(p, 386, 65, 386, "{type:\"lorverel:mob_spawner\",condition:{type:\"lorverel:player_in_radius\"},actions:["
                + "{type:\"lorverel:spawn_mobs\",entity:\"minecraft:skeleton\",count:2,nbt:{CustomName:'\"Bob\"',UUID:[I;1,2,3,4]},"
                + "glowing:1b,glow_color:\"red\",equipment:[{id:\"minecraft:iron_sword\"}],health:30.0d,armor:4.0d},"
                + "{type:\"lorverel:spawn_mobs\",entity:\"minecraft:zombie\",speed:0.5d}]}");
        p.run("/lorverel enter crypt", "tick 40");
        String e = p.run("entities", "tick 40", "entities");
        // Entities are listed twice with 40 ticks between, and each listing shows 2 skeletons and
        // 1 zombie, so 4 and 2 prove the spawner did not fire again.
        assertEquals(4, count(e, "minecraft:skeleton", "\"Bob\" health=30.0/30.0", "armor=4.00 glowing mainhand=minecraft:iron_sword team=dm_red/red"), e);
        assertEquals(2, count(e, "minecraft:zombie", "speed=0.50"), e);
    }

    @Test
    void conditionsFireOnlyWhenMet() throws Exception {
        Play p = AnchorJobsTest.plot();
        // Three spawners: within radius 3 of 394 65 384, powered by redstone at 380 65 380, and
        // right-clicked at 384 65 390.
        spawner(p, 394, 384, "player_in_radius\",radius:3.0d", "zombie");
        spawner(p, 380, 380, "redstone\"", "skeleton");
        spawner(p, 384, 390, "right_click\"", "spider");
        // The power and the click land on the wrong blocks, and the player starts outside the
        // radius.
        p.run("/lorverel enter crypt", "power 382 65 380 on", "tick 40", "use 384 65 387");
        assertEquals(1, count(p.run("entities"), "minecraft:"), "radius out, redstone off and no click spawn nothing");
        // Power at 381 is next to the redstone anchor, which spawns one skeleton.
        p.run("power 381 65 380 on", "tick 20");
        assertEquals(1, count(p.run("entities"), "minecraft:skeleton"));
        p.run("use 384 65 390");
        assertEquals(1, count(p.run("entities"), "minecraft:spider"));
        // At 394 65 386 the player is two blocks from the radius anchor, inside its 3.
        p.run("tp arena 394 65 386", "tick 20");
        assertEquals(1, count(p.run("entities"), "minecraft:zombie"));
    }

    @Test
    void doorOpensWithTheKeyAndConsumesIt() throws Exception {
        Play p = AnchorJobsTest.plot();
        p.run("place minecraft:stone 385 66 385");
        // Corners offset -1..0 and 0..1 from 386 65 386 cover 385..386 by 65..66, so the stone at
        // 385 66 385 is inside the door.
        anchor(p, 386, 65, 386, HOOK_DOOR + ",consume_key:1b}");
        p.run("/lorverel enter crypt", "tick 20", "hand minecraft:tripwire_hook 2");
        assertTrue(p.run("block 385 66 385").contains("minecraft:stone"));
        assertTrue(p.run("use 386 65 386").contains("[actionbar] The door opens."));
        assertTrue(p.run("block 385 66 385").contains("minecraft:air"));
        // Two hooks were held; opening consumes one, leaving one in slot 0.
        assertTrue(p.run("inv").contains("[inv] 0*: 1 minecraft:tripwire_hook"));
    }

    @Test
    void lootAnchorBecomesAChestWithTheRolledItems() throws Exception {
        Play p = AnchorJobsTest.plot();
        // A single entry of three diamonds, so the chest must hold exactly that stack in slot 0.
        anchor(p, 386, 65, 386, "{type:\"lorverel:loot_point\",entries:[{item:{id:\"minecraft:diamond\",count:3}}]}");
        p.run("/lorverel enter crypt", "tick 20");
        assertTrue(p.run("block 386 65 386").contains("minecraft:chest {Items:[{id:\"minecraft:diamond\",count:3,Slot:0b}]}"));
    }
}
