// Stand-in for Minecraft 1.21.1: the start of the stand-in game, doing the host's part (mod construction,
// registration and setup events, an integrated server with one player, and console verbs from stdin).
package net.minecraft.server;

import com.lorverel.core.LorveRelMod;
import com.mojang.brigadier.suggestion.Suggestion;
import com.mojang.logging.LogUtils;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.PlayerTeam;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.util.BlockSnapshot;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.neoforged.neoforge.registries.RegisterEvent;
import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;

/** Usage: {@code StandInGame [worldFolder]} (default {@code run/world}); verbs are read from standard input. */
public final class StandInGame {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final UUID DEV_UUID = UUID.fromString("00000000-0000-4000-8000-000000000dec");
    private static final String[] STAT_NAMES = {"speed", "damage", "armor"};
    private static final List<Holder<Attribute>> STATS = List.of(Attributes.MOVEMENT_SPEED, Attributes.ATTACK_DAMAGE, Attributes.ARMOR);
    private static StandInGame running;
    private Path worldDir;
    private final Minecraft minecraft = Minecraft.getInstance();
    private MinecraftServer server;
    @Nullable private ServerPlayer player;

    private StandInGame(Path worldDir) { this.worldDir = worldDir; }

    public static void main(String[] args) throws IOException {
        StandInGame game = open(Path.of(args.length > 0 ? args[0] : "run/world"));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null && !line.strip().equals("quit"); ) game.run(line);
        game.close();
    }

    /** The game on this world folder; the mod is loaded once per process, a later call only switches worlds. */
    public static StandInGame open(Path worldDir) {
        if (running == null) {
            running = new StandInGame(worldDir);
            running.boot();
        } else {
            running.close();
            running.worldDir = worldDir;
            running.startServer();
        }
        return running;
    }

    /** Runs one console line, then lets the payloads sent meanwhile arrive. */
    public void run(String line) {
        line = line.stripLeading(); // a trailing space matters to suggest
        if (line.isBlank() || line.startsWith("#")) return;
        try {
            verb(line);
        } catch (ArrayIndexOutOfBoundsException | NumberFormatException e) {
            error("bad arguments: " + line);
        } catch (RuntimeException e) {
            LOGGER.error("Verb failed: {}", line, e);
            error(e instanceof IllegalStateException ? e.getMessage() : e.toString());
        }
        PayloadRegistrar.flush();
    }

    private void close() {
        logout();
        server.stop();
    }

    private void boot() {
        IEventBus modBus = BusBuilder.builder().build();
        new LorveRelMod(modBus);
        Bootstrap.bootStrap();
        for (Registry<?> registry : BuiltInRegistries.REGISTRY) modBus.post(new RegisterEvent(registry.key(), registry));
        modBus.post(new RegisterPayloadHandlersEvent());
        modBus.post(new FMLClientSetupEvent());
        modBus.post(new RegisterKeyMappingsEvent(minecraft.options));
        modBus.post(new RegisterMenuScreensEvent());
        minecraft.gameDirectory = worldDir.toAbsolutePath().getParent().toFile();
        startServer();
    }

    private void startServer() {
        server = new MinecraftServer(worldDir);
        server.start();
        login();
    }

    private void login() {
        ServerLevel overworld = server.overworld();
        BlockPos spawn = overworld.getSharedSpawnPos();
        ServerPlayer dev = new ServerPlayer(server, overworld, DEV_UUID, "Dev");
        dev.moveTo(spawn.getX() + 0.5, spawn.getY(), spawn.getZ() + 0.5, 0F, 0F);
        server.getPlayerList().placeNewPlayer(dev);
        player = dev;
        minecraft.player = dev;
        minecraft.level = dev.level();
    }

    private void logout() {
        if (player == null) return;
        player.closeContainer();
        minecraft.disconnect();
        server.getPlayerList().remove(player);
        player = null;
    }

    private void verb(String line) {
        String[] w = line.split("\\s+");
        String rest = line.substring(w[0].length()).stripLeading();
        if (line.startsWith("/")) {
            server.getCommands().performPrefixedCommand(player().createCommandSourceStack(), line.strip());
            return;
        }
        switch (w[0]) {
            case "console" -> server.getCommands().performPrefixedCommand(server.createCommandSourceStack(), rest.strip());
            case "suggest" -> {
                var dispatcher = server.getCommands().getDispatcher();
                var parse = dispatcher.parse(rest.startsWith("/") ? rest.substring(1) : rest, player().createCommandSourceStack());
                System.out.println("[suggest] " + dispatcher.getCompletionSuggestions(parse).join().getList().stream()
                        .map(Suggestion::getText).collect(Collectors.joining(" ")));
            }
            case "op", "deop" -> {
                player().setPermissionLevel(w[0].equals("op") ? 4 : 0);
                game("permission level " + player.getPermissionLevel());
            }
            case "tick" -> {
                for (int i = w.length > 1 ? Integer.parseInt(w[1]) : 1; i > 0; i--) {
                    server.tick();
                    PayloadRegistrar.flush();
                    minecraft.tick();
                    PayloadRegistrar.flush();
                }
            }
            case "where" -> game(player().level().dimension().location() + " " + coords(player.position()));
            case "tp" -> {
                ServerLevel level = level(w[1]);
                if (level == null) error("unknown dimension " + w[1]);
                else player().teleportTo(level, num(w[2]), num(w[3]), num(w[4]), player.getYRot(), player.getXRot());
            }
            case "give", "hand" -> {
                ResourceLocation id = ResourceLocation.tryParse(w[1]);
                if (id == null || !BuiltInRegistries.ITEM.containsKey(id)) {
                    error("unknown item " + w[1]);
                    return;
                }
                ItemStack stack = new ItemStack(BuiltInRegistries.ITEM.get(id), w.length > 2 ? Integer.parseInt(w[2]) : 1);
                String what = stack.getCount() + " " + id;
                if (w[0].equals("hand")) player().setItemInHand(InteractionHand.MAIN_HAND, stack);
                else player().getInventory().add(stack);
                game((w[0].equals("hand") ? "in hand: " : "given: ") + what);
            }
            case "inv" -> {
                Inventory inventory = player().getInventory();
                for (int i = 0; i < inventory.getContainerSize(); i++) {
                    ItemStack stack = inventory.getItem(i);
                    if (!stack.isEmpty()) System.out.println("[inv] " + i + (i == inventory.selected ? "*" : "") + ": " + describe(stack));
                }
                game("hand slot " + inventory.selected + ", xp level " + player.experienceLevel);
            }
            case "xp" -> {
                player().setExperienceLevels(Integer.parseInt(w[1]));
                game("xp level " + player.experienceLevel);
            }
            case "place" -> place(w[1], pos(w, 2));
            case "break" -> {
                ServerLevel level = player().serverLevel();
                BlockPos pos = pos(w, 1);
                if (NeoForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, pos, level.getBlockState(pos), player)).isCanceled()) game("break cancelled");
                else level.removeBlock(pos, false);
            }
            case "use" -> {
                BlockPos pos = pos(w, 1);
                BlockHitResult hit = new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false);
                if (NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(player(), InteractionHand.MAIN_HAND, pos, hit)).isCanceled()) {
                    game("use cancelled");
                } else {
                    player.level().getBlockState(pos).useWithoutItem(player.level(), player, hit);
                }
            }
            case "power" -> player().level().setPower(pos(w, 1), w[4].equals("on"));
            case "block" -> {
                BlockPos pos = pos(w, 1);
                BlockEntity blockEntity = player().level().getBlockEntity(pos);
                game(BuiltInRegistries.BLOCK.getKey(player.level().getBlockState(pos).getBlock())
                        + (blockEntity == null ? "" : " " + blockEntity.saveWithoutMetadata(player.registryAccess())));
            }
            case "entities" -> {
                for (Entity entity : player().serverLevel().getAllEntities()) System.out.println("[entity] " + describe(entity));
            }
            case "kill" -> kill(w[1]);
            case "respawn" -> {
                player().respawn();
                game("respawned");
            }
            case "logout" -> {
                player();
                logout();
                game("logged out");
            }
            case "login" -> {
                if (player != null) error("already logged in");
                else login();
            }
            case "restart" -> {
                close();
                startServer();
                game("restarted");
            }
            default -> {
                if (!minecraft.consoleVerb(w)) error("unknown verb");
            }
        }
    }

    /** Places the block as the player would: set, then EntityPlaceEvent; a cancelled placement is undone. */
    private void place(String blockId, BlockPos pos) {
        ResourceLocation id = ResourceLocation.tryParse(blockId);
        if (id == null || !BuiltInRegistries.BLOCK.containsKey(id)) {
            error("unknown block " + blockId);
            return;
        }
        ServerLevel level = player().serverLevel();
        BlockSnapshot snapshot = BlockSnapshot.create(level.dimension(), level, pos);
        BlockState placedAgainst = level.getBlockState(pos.below());
        Block block = BuiltInRegistries.BLOCK.get(id);
        level.setBlock(pos, block.defaultBlockState(), Block.UPDATE_ALL);
        if (NeoForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(snapshot, placedAgainst, player)).isCanceled()) {
            snapshot.restore();
            game("place cancelled");
        }
    }

    /** Kills the nearest living entity of the type, credited to the player (LivingDeathEvent). */
    private void kill(String typeId) {
        ResourceLocation id = ResourceLocation.tryParse(typeId);
        LivingEntity target = StreamSupport.stream(player().serverLevel().getAllEntities().spliterator(), false)
                .filter(e -> e instanceof LivingEntity && e != player && EntityType.getKey(e.getType()).equals(id))
                .map(e -> (LivingEntity) e).min(Comparator.comparingDouble(e -> e.distanceToSqr(player))).orElse(null);
        if (target == null) {
            error("no " + typeId + " here");
            return;
        }
        target.die(new DamageSource(player));
        game(target.isDeadOrDying() ? "killed " + describe(target) : "death cancelled");
    }

    @Nullable
    private ServerLevel level(String name) {
        for (ServerLevel level : server.getAllLevels()) {
            ResourceLocation id = level.dimension().location();
            if (id.toString().equals(name) || id.getPath().equals(name)) return level;
        }
        return null;
    }

    private ServerPlayer player() {
        if (player == null) throw new IllegalStateException("not logged in");
        return player;
    }

    private static String describe(ItemStack stack) {
        return stack.getCount() + " " + BuiltInRegistries.ITEM.getKey(stack.getItem()) + " \"" + stack.getHoverName().getString() + "\"";
    }

    private static String describe(Entity entity) {
        StringBuilder s = new StringBuilder(EntityType.getKey(entity.getType()) + " " + coords(entity.position())
                + " \"" + entity.getName().getString() + "\"");
        if (entity instanceof LivingEntity living) {
            s.append(String.format(Locale.ROOT, " health=%.1f/%.1f", living.getHealth(), living.getMaxHealth()));
            for (int i = 0; i < STATS.size(); i++) {
                if (living.getAttribute(STATS.get(i)) != null) {
                    s.append(String.format(Locale.ROOT, " %s=%.2f", STAT_NAMES[i], living.getAttributeValue(STATS.get(i))));
                }
            }
            if (living.isCurrentlyGlowing()) s.append(" glowing");
            for (EquipmentSlot slot : EquipmentSlot.values()) {
                if (!living.getItemBySlot(slot).isEmpty() && living instanceof Mob) s.append(" ").append(slot.getName()).append("=")
                        .append(BuiltInRegistries.ITEM.getKey(living.getItemBySlot(slot).getItem()));
            }
        }
        PlayerTeam team = entity.getTeam();
        if (team != null) s.append(" team=").append(team.getName()).append("/").append(team.getColor().getName());
        return s.toString();
    }

    private static String coords(Vec3 pos) { return String.format(Locale.ROOT, "%.2f %.2f %.2f", pos.x, pos.y, pos.z); }
    private static double num(String s) { return Double.parseDouble(s); }
    private static BlockPos pos(String[] w, int from) {
        return new BlockPos(Integer.parseInt(w[from]), Integer.parseInt(w[from + 1]), Integer.parseInt(w[from + 2]));
    }
    private static void game(String message) { System.out.println("[game] " + message); }
    private static void error(String message) { System.out.println("[error] " + message); }
}
