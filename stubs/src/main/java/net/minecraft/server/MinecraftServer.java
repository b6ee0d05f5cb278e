// Stand-in for Minecraft 1.21.1: plain replacement providing only the members this project calls.
package net.minecraft.server;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URI;
import java.nio.file.FileSystem;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Stream;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.Scoreboard;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.level.ChunkEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.server.ServerLifecycleHooks;
import org.jetbrains.annotations.Nullable;

/**
 * The integrated server on a world folder: the overworld plus one level per {@code data/<ns>/dimension/<path>.json}
 * on the classpath (all void worlds), the player list, commands and the scoreboard.
 */
public class MinecraftServer {
    /**
     * This access holds only what the built-in registry of registries holds, while Minecraft's
     * server access also carries the registries loaded from data packs, so lookups into those find
     * nothing here.
     */
    private static final RegistryAccess.Frozen REGISTRY_ACCESS = RegistryAccess.fromRegistryOfRegistries(BuiltInRegistries.REGISTRY);
    private final Path worldDir;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList(this);
    private final Scoreboard scoreboard = new Scoreboard();
    private Commands commands;
    private int tickCount;

    public MinecraftServer(Path worldDir) { this.worldDir = worldDir; }

    public void start() {
        ServerLifecycleHooks.handleServerAboutToStart(this);
        try {
            Files.createDirectories(worldDir);
            for (ResourceLocation id : dimensionIds()) {
                ResourceKey<Level> key = ResourceKey.create(Registries.DIMENSION, id);
                Path dir = key.equals(Level.OVERWORLD) ? worldDir : worldDir.resolve("dimensions").resolve(id.getNamespace()).resolve(id.getPath());
                ServerLevel level = new ServerLevel(this, key, dir);
                levels.put(key, level);
                level.load();
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        commands = new Commands();
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(commands.getDispatcher()));
        NeoForge.EVENT_BUS.post(new ServerStartedEvent(this));
    }

    /** The overworld first, then every dimension file on the classpath, sorted. */
    private static Set<ResourceLocation> dimensionIds() throws IOException {
        Set<ResourceLocation> ids = new TreeSet<>((a, b) -> a.toString().compareTo(b.toString()));
        Enumeration<java.net.URL> roots = MinecraftServer.class.getClassLoader().getResources("data");
        while (roots.hasMoreElements()) {
            try {
                URI uri = roots.nextElement().toURI();
                Path data;
                if ("jar".equals(uri.getScheme())) {
                    FileSystem fs;
                    try { fs = FileSystems.newFileSystem(uri, Map.of()); } catch (FileSystemAlreadyExistsException e) { fs = FileSystems.getFileSystem(uri); }
                    data = fs.getPath("/data");
                } else data = Path.of(uri);
                try (Stream<Path> namespaces = Files.list(data)) {
                    for (Path ns : (Iterable<Path>) namespaces::iterator) {
                        Path dims = ns.resolve("dimension");
                        if (!Files.isDirectory(dims)) continue;
                        try (Stream<Path> files = Files.walk(dims)) {
                            files.filter(f -> f.toString().endsWith(".json")).forEach(f -> {
                                String path = dims.relativize(f).toString().replace('\\', '/');
                                ids.add(ResourceLocation.fromNamespaceAndPath(ns.getFileName().toString().replace("/", ""), path.substring(0, path.length() - 5)));
                            });
                        }
                    }
                }
            } catch (java.net.URISyntaxException e) {
                throw new IOException(e);
            }
        }
        ids.remove(Level.OVERWORLD.location());
        Set<ResourceLocation> ordered = new java.util.LinkedHashSet<>();
        ordered.add(Level.OVERWORLD.location());
        ordered.addAll(ids);
        return ordered;
    }

    /** One server tick: ServerTickEvent.Pre, every level ticks, ServerTickEvent.Post. */
    public void tick() {
        // Both tick events and every level get a time-left supplier that always answers true,
        // unlike Minecraft, where it reports whether the current tick still has time to spare.
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Pre(() -> true, this));
        for (ServerLevel level : levels.values()) level.tick(() -> true);
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(() -> true, this));
        tickCount++;
    }

    /** Logs every player out (saving them), unloads the chunks and saves every level with its data. */
    public void stop() {
        playerList.removeAll();
        for (ServerLevel level : levels.values()) level.loadedChunks().forEach(c -> NeoForge.EVENT_BUS.post(new ChunkEvent.Unload(c)));
        for (ServerLevel level : levels.values()) level.save();
        ServerLifecycleHooks.handleServerStopped(this);
    }

    public RegistryAccess.Frozen registryAccess() { return REGISTRY_ACCESS; }
    public PlayerList getPlayerList() { return playerList; }
    public Commands getCommands() { return commands; }
    public Scoreboard getScoreboard() { return scoreboard; }
    public Path getWorldPath(LevelResource resource) { return worldDir.resolve(resource.getId()).normalize(); }

    public ServerLevel overworld() { return levels.get(Level.OVERWORLD); }
    @Nullable public ServerLevel getLevel(ResourceKey<Level> key) { return levels.get(key); }
    public Iterable<ServerLevel> getAllLevels() { return levels.values(); }

    public CommandSourceStack createCommandSourceStack() {
        ServerLevel overworld = overworld();
        return new CommandSourceStack(this, overworld, Vec3.atLowerCornerOf(overworld.getSharedSpawnPos()), null, 4, "Server");
    }
}
