/*
 * Round-trips persisted types through their codecs in NBT, the way a world save does: a full
 * dungeon definition with requirements, objectives and built bounds, and each core anchor config.
 * It also decodes tags with entries of an unregistered type added, which must be dropped while the
 * other entries still decode. A server is started once for all tests so that the registry ops can
 * resolve items and entity types.
 */
package com.lorverel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorverel.api.LorveRelAPI;
import com.lorverel.api.anchor.IAnchorConfig;
import com.lorverel.api.dungeon.DungeonDefinition;
import com.lorverel.api.dungeon.DungeonDifficulty;
import com.lorverel.api.dungeon.DungeonStatus;
import com.lorverel.api.dungeon.PlotBounds;
import com.lorverel.core.content.anchor.DoorConfig;
import com.lorverel.core.content.anchor.FinishConfig;
import com.lorverel.core.content.anchor.LootConfig;
import com.lorverel.core.content.anchor.SpawnerConfig;
import com.lorverel.core.content.anchor.StartConfig;
import com.lorverel.core.content.objective.KillCountObjective;
import com.lorverel.core.content.objective.KillEntityObjective;
import com.lorverel.core.content.objective.ObtainItemObjective;
import com.lorverel.core.content.requirement.CompletedDungeonRequirement;
import com.lorverel.core.content.requirement.CooldownRequirement;
import com.lorverel.core.content.requirement.ItemRequirement;
import com.lorverel.core.content.requirement.XpLevelRequirement;
import com.lorverel.core.content.trigger.RedstoneCondition;
import com.lorverel.core.content.trigger.SpawnMobsAction;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DynamicOps;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Optional;
import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.nbt.TagParser;
import net.minecraft.resources.RegistryOps;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.server.ServerLifecycleHooks;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class CodecRulesTest {
    /**
     * Built in boot from the running server's registries, because item stacks, entity types and
     * registered config types encode registry references.
     */
    static DynamicOps<Tag> ops;

    @BeforeAll
    static void boot() {
        Play.fresh();
        ops = RegistryOps.create(NbtOps.INSTANCE, ServerLifecycleHooks.getCurrentServer().registryAccess());
    }

    /** Encodes, saves and reads the bytes as a world save does, decodes, and checks it encodes the same again. */
    static <T> T roundTrip(Codec<T> codec, T value) throws IOException {
        // The cast assumes each codec encodes to a compound, since NbtIo.write takes a
        // CompoundTag; any other tag fails here with ClassCastException.
        CompoundTag tag = (CompoundTag) codec.encodeStart(ops, value).getOrThrow();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        NbtIo.write(tag, new DataOutputStream(bytes));
        CompoundTag read = NbtIo.read(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
        T back = codec.parse(ops, read).getOrThrow();
        // Comparing the string form of the first and second encodings catches any field that
        // decoding drops or changes.
        assertEquals(tag.toString(), codec.encodeStart(ops, back).getOrThrow().toString());
        return back;
    }

    /**
     * Fixture touching every field kind: four requirement types, three objective types, a plot
     * from 1024 -64 0 to 1791 319 767, and built bounds.
     */
    static DungeonDefinition dungeon() {
        DungeonDefinition d = new DungeonDefinition("crypt", "Crypt", "Dark", "Dev", new ItemStack(Items.SKELETON_SKULL),
                Optional.of(ResourceLocation.fromNamespaceAndPath("lorverel", "cards/crypt")), DungeonDifficulty.HARD, "20",
                "5 min", 60, 300, new PlotBounds(1, new BlockPos(1024, -64, 0), new BlockPos(1791, 319, 767)),
                Optional.empty(), DungeonStatus.PUBLISHED,
                List.of(new ItemRequirement(new ItemStack(Items.DIAMOND, 2), true), new XpLevelRequirement(5),
                        new CompletedDungeonRequirement("tomb"), new CooldownRequirement(90)),
                List.of(new KillCountObjective(3), new KillEntityObjective(EntityType.ZOMBIE, 2),
                        new ObtainItemObjective(new ItemStack(Items.EMERALD))));
        // The two corners make the built bounds 1400..1410 in x, 60..70 in y and 380..390 in z, so
        // maxX 1410 is checked after the round trip.
        d.encapsulateBuilt(new BlockPos(1400, 60, 380));
        d.encapsulateBuilt(new BlockPos(1410, 70, 390));
        return d;
    }

    @Test
    void dungeonDefinitionRoundTrips() throws IOException {
        DungeonDefinition back = roundTrip(DungeonDefinition.CODEC, dungeon());
        assertEquals(4, back.getRequirements().size());
        assertEquals(3, back.getObjectives().size());
        assertEquals(new BlockPos(1791, 319, 767), back.getPlot().max());
        assertEquals(1410, back.getBuiltBounds().orElseThrow().maxX());
        assertEquals(DungeonStatus.PUBLISHED, back.getStatus());
        assertEquals(Items.SKELETON_SKULL, back.getIcon().getItem());
    }

    @Test
    void everyAnchorConfigRoundTrips() throws IOException {
        SpawnMobsAction mobs = new SpawnMobsAction(ResourceLocation.withDefaultNamespace("husk"), 3,
                Optional.of(new CompoundTag()), true, ChatFormatting.RED, List.of(new ItemStack(Items.IRON_SWORD)),
                Optional.of(30.0), Optional.empty(), Optional.of(4.0), Optional.empty());
        // Given two entries; the decoded config has 27, with entry 0 empty and entry 1 keeping
        // chance 40.
        LootConfig loot = new LootConfig(List.of(LootConfig.LootEntry.EMPTY, new LootConfig.LootEntry(new ItemStack(Items.GOLD_INGOT, 5), 40)));
        List<IAnchorConfig> configs = List.of(new StartConfig(Direction.EAST), new FinishConfig(5),
                new SpawnerConfig(new RedstoneCondition(), List.of(mobs, SpawnMobsAction.of(ResourceLocation.withDefaultNamespace("zombie"), 1))),
                new DoorConfig(new ItemStack(Items.TRIPWIRE_HOOK), true, new BlockPos(1, 2, 3), new BlockPos(4, 5, 6)), loot);
        for (IAnchorConfig config : configs) {
            // The loop compares only the type of each config; spawner, loot and door fields are
            // checked one by one below.
            assertEquals(config.type(), roundTrip(LorveRelAPI.ANCHOR_CONFIG_CODEC, config).type());
        }
        SpawnerConfig spawner = (SpawnerConfig) roundTrip(LorveRelAPI.ANCHOR_CONFIG_CODEC, configs.get(2));
        assertTrue(spawner.getCondition() instanceof RedstoneCondition);
        assertEquals(ChatFormatting.RED, ((SpawnMobsAction) spawner.getActions().get(0)).glowColor());
        LootConfig lootBack = (LootConfig) roundTrip(LorveRelAPI.ANCHOR_CONFIG_CODEC, loot);
        assertEquals(27, lootBack.getEntries().size());
        assertEquals(40, lootBack.getEntries().get(1).chancePercent());
        assertTrue(lootBack.getEntries().get(0).stack().isEmpty());
        DoorConfig door = (DoorConfig) roundTrip(LorveRelAPI.ANCHOR_CONFIG_CODEC, configs.get(3));
        assertEquals(new BlockPos(4, 5, 6), door.getCorner2());
    }

    @Test
    void unknownEntriesAreSkippedWithoutLosingTheRest() throws Exception {
        CompoundTag tag = (CompoundTag) DungeonDefinition.CODEC.encodeStart(ops, dungeon()).getOrThrow();
        CompoundTag unknown = TagParser.parseTag("{type:\"gone:addon\",x:1}");
        // An unknown entry is inserted at index 1 in both lists. Decoding still yields 4
        // requirements and 3 objectives, so the unknown entry is skipped and the entries after it
        // are kept.
        for (String key : List.of("requirements", "objectives")) ((ListTag) tag.get(key)).add(1, unknown.copy());
        DungeonDefinition back = DungeonDefinition.CODEC.parse(ops, tag).getOrThrow();
        assertEquals(4, back.getRequirements().size());
        assertEquals(3, back.getObjectives().size());
        // The default spawner config decodes to a single action; an unknown action put in front of
        // it is dropped, leaving the SpawnMobsAction.
        CompoundTag spawner = (CompoundTag) LorveRelAPI.ANCHOR_CONFIG_CODEC.encodeStart(ops, SpawnerConfig.createDefault()).getOrThrow();
        ((ListTag) spawner.get("actions")).add(0, unknown.copy());
        SpawnerConfig config = (SpawnerConfig) LorveRelAPI.ANCHOR_CONFIG_CODEC.parse(ops, spawner).getOrThrow();
        assertEquals(1, config.getActions().size());
        assertTrue(config.getActions().get(0) instanceof SpawnMobsAction);
    }
}
