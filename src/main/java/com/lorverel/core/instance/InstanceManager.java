package com.lorverel.core.instance;

import com.lorverel.api.anchor.ITriggeredConfig;
import com.lorverel.api.dungeon.DungeonDefinition;
import com.lorverel.api.dungeon.PlotBounds;
import com.lorverel.api.event.DungeonInstanceEvent;
import com.lorverel.api.instance.InstanceState;
import com.lorverel.api.objective.IObjective;
import com.lorverel.api.trigger.ITriggerAction;
import com.lorverel.api.trigger.TriggerContext;
import com.lorverel.core.content.anchor.FinishConfig;
import com.lorverel.core.content.anchor.StartConfig;
import com.lorverel.core.data.DungeonSavedData;
import com.lorverel.core.data.InstanceSavedData;
import com.lorverel.core.data.PlayerProgressSavedData;
import com.lorverel.core.dungeon.DungeonService;
import com.lorverel.core.plot.PlotManager;
import com.lorverel.core.plot.WorkshopScanner;
import com.lorverel.core.world.ModDimensions;
import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.neoforged.neoforge.common.NeoForge;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;

/**
 * Orchestrates instanced dungeon sessions — stamping a copy of the Workshop
 * plot into a free arena slot and sending the player down its start anchor.
 *
 * <p>All time-driven work — region copies, wipes, timers, and the trigger poll —
 * advances from {@link #tick}.
 */
public final class InstanceManager {

    private static final Logger LOGGER = LogUtils.getLogger();

    /** Trigger conditions are evaluated on this cadence, not every tick. */
    private static final int TRIGGER_INTERVAL = 10;

    /** Ticks between completing a run and sending its players home. */
    private static final int EXIT_COUNTDOWN_TICKS = 200;

    private static final Map<UUID, DungeonInstance> INSTANCES = new HashMap<>();
    /**
     * Holds only players who have entered; players waiting for a copy are tracked in the
     * instance's pending list.
     */
    private static final Map<UUID, UUID> PLAYER_TO_INSTANCE = new HashMap<>();
    /**
     * Mirrors the slots that InstanceSavedData marks occupied; both are cleared together in
     * releaseSlot.
     */
    private static final BitSet USED_SLOTS = new BitSet();
    private static final List<RegionCopyTask> COPY_TASKS = new ArrayList<>();
    private static final List<RegionWipeTask> WIPE_TASKS = new ArrayList<>();

    private static int tickCounter;

    private InstanceManager() {}

    /**
     * Begins an instance of {@code definition} for the player. The Workshop plot
     * is stamped into a free arena slot over several ticks; the player is
     * teleported in once the stamp lands.
     *
     * @return {@code false} if a dimension is missing or the player is already
     *         in a dungeon or mid-start
     */
    public static boolean start(ServerPlayer player, DungeonDefinition definition) {
        MinecraftServer server = player.server;
        ServerLevel workshop = ModDimensions.workshop(server);
        ServerLevel arena = ModDimensions.arena(server);
        if (workshop == null || arena == null) {
            player.sendSystemMessage(Component.translatable("command.lorverel.no_workshop"));
            return false;
        }
        if (isBusy(player.getUUID())) {
            player.sendSystemMessage(Component.translatable("lorverel.instance.already_inside"));
            return false;
        }

        // Takes the lowest free slot, reusing freed ones first. It stays claimed in memory and in
        // InstanceSavedData until releaseSlot runs after the wipe finishes, not when the run ends.
        int slot = USED_SLOTS.nextClearBit(0);
        USED_SLOTS.set(slot);
        PlotBounds target = PlotManager.boundsFor(slot);
        // Offset that moves a Workshop position into this slot. For example, a plot min of (1000,
        // 64, 0) and a slot min of (0, 64, 2000) give (-1000, 0, 2000). The entry position and
        // copied region are shifted by it.
        BlockPos toArena = target.min().subtract(definition.getPlot().min());

        DungeonInstance instance = new DungeonInstance(definition.getId(), slot, target,
                PlotManager.entryPos(definition.getPlot()).offset(toArena));
        BoundingBox source = copyRegionFor(workshop, definition);
        RegionCopyTask task = new RegionCopyTask(workshop, arena, definition.getPlot(), source, instance);

        // Persist the claim before anything can go wrong, so a crash mid-copy
        // still reclaims the slot at the next boot.
        instance.setArenaRegion(task.arenaRegion());
        InstanceSavedData.get(server).markOccupied(slot, task.arenaRegion());
        INSTANCES.put(instance.uuid(), instance);
        // Listed as pending rather than in PLAYER_TO_INSTANCE, so byPlayer stays null until the
        // copy lands and only isBusy sees the claim.
        instance.pendingPlayers().add(player.getUUID());
        COPY_TASKS.add(task);
        player.sendSystemMessage(Component.translatable("lorverel.instance.preparing",
                definition.getName()));
        return true;
    }

    /**
     * The source region for the Workshop copy. Scans first so {@code builtBounds}
     * reflects the blocks placed; without built bounds, plots wider than 512
     * blocks copy their platform and smaller plots copy whole.
     */
    private static BoundingBox copyRegionFor(ServerLevel workshop, DungeonDefinition definition) {
        WorkshopScanner.scanLoadedPlot(workshop, definition);
        return definition.getBuiltBounds()
                .map(bb -> new BoundingBox(bb.minX(), bb.minY(), bb.minZ(),
                        bb.maxX(), bb.maxY(), bb.maxZ()))
                .orElseGet(() -> fallbackRegion(definition));
    }

    private static BoundingBox fallbackRegion(DungeonDefinition definition) {
        PlotBounds plot = definition.getPlot();
        if (plot.sizeX() > 512) {
            return PlotManager.platformBounds(plot);
        }
        // The whole plot box is copied when its X size is 512 or less.
        return BoundingBox.fromCorners(plot.min(), plot.max());
    }

    /** The instance this player is currently in, or {@code null}. */
    @Nullable
    public static DungeonInstance byPlayer(ServerPlayer player) {
        UUID id = PLAYER_TO_INSTANCE.get(player.getUUID());
        // A player mapped to an instance that is no longer in INSTANCES also yields null.
        return id == null ? null : INSTANCES.get(id);
    }

    /** Started or starting — i.e. a second {@code /dungeon start} must not run. */
    public static boolean isBusy(UUID player) {
        if (PLAYER_TO_INSTANCE.containsKey(player)) {
            return true;
        }
        // Waiting for its copy to land counts as well.
        return pendingInstance(player) != null;
    }

    // ====== Start cancellation ======

    /**
     * The instance the player is waiting to enter (instance created, copy not
     * landed), or {@code null}.
     */
    @Nullable
    private static DungeonInstance pendingInstance(UUID player) {
        // A linear scan over every instance, including those being wiped.
        for (DungeonInstance instance : INSTANCES.values()) {
            if (instance.pendingPlayers().contains(player)) {
                return instance;
            }
        }
        return null;
    }

    /**
     * Backs a player out of a start that has not landed. The slot stays claimed
     * until the wipe finishes, but the player is free at once.
     *
     * @return {@code true} if there was a start to cancel
     */
    public static boolean cancelPending(ServerPlayer player) {
        DungeonInstance instance = pendingInstance(player.getUUID());
        if (instance == null) {
            return false;
        }
        instance.pendingPlayers().remove(player.getUUID());
        if (instance.pendingPlayers().isEmpty() && instance.mutablePlayers().isEmpty()) {
            // Drop the copy task before disposing, so tickCopyTasks never activates an instance
            // already being wiped. This happens only when nobody else is waiting or inside.
            COPY_TASKS.removeIf(task -> task.instance() == instance);
            instance.setState(InstanceState.ABANDONED);
            dispose(player.server, instance);
        }
        return true;
    }

    // ====== Leaving ======

    /**
     * Removes a player from their instance, optionally sending them home.
     */
    public static void leave(ServerPlayer player, boolean teleportBack) {
        DungeonInstance instance = byPlayer(player);
        if (instance == null) {
            return;
        }
        instance.mutablePlayers().remove(player.getUUID());
        PLAYER_TO_INSTANCE.remove(player.getUUID());
        if (instance.timerBar() != null) {
            instance.timerBar().removePlayer(player);
        }
        NeoForge.EVENT_BUS.post(new DungeonInstanceEvent.PlayerLeave(instance, player));
        if (teleportBack) {
            DungeonService.teleportBack(player);
        }
        disposeIfEmpty(player.server, instance);
    }

    /**
     * The run finished (a player met the objectives and took the finish anchor).
     * Records a completion for the players still present and starts the
     * countdown that sends them home.
     */
    public static void complete(MinecraftServer server, DungeonInstance instance) {
        // Completion happens once. Repeat calls while a player still stands on a finish anchor
        // would otherwise reset the exit countdown and record completions again.
        if (instance.state() != InstanceState.ACTIVE) {
            return;
        }
        instance.setState(InstanceState.COMPLETED);
        instance.setExitCountdown(EXIT_COUNTDOWN_TICKS);
        NeoForge.EVENT_BUS.post(new DungeonInstanceEvent.Completed(instance));

        // Seconds since the epoch.
        long epochSeconds = System.currentTimeMillis() / 1000;
        PlayerProgressSavedData progress = PlayerProgressSavedData.get(server);
        // Only players still inside get a completion; anyone who left earlier does not.
        for (UUID id : instance.mutablePlayers()) {
            progress.recordCompletion(id, instance.dungeonId(), epochSeconds);
        }

        forEachPlayer(server, instance,
                p -> p.sendSystemMessage(Component.translatable("lorverel.instance.completed")));
    }

    private static void sendEveryoneHome(MinecraftServer server, DungeonInstance instance) {
        // Iterates a copy because the loop removes from the set it reads. Offline players are
        // dropped from both maps too, without an event.
        for (UUID id : List.copyOf(instance.mutablePlayers())) {
            ServerPlayer player = server.getPlayerList().getPlayer(id);
            instance.mutablePlayers().remove(id);
            PLAYER_TO_INSTANCE.remove(id);
            if (player != null) {
                NeoForge.EVENT_BUS.post(new DungeonInstanceEvent.PlayerLeave(instance, player));
                DungeonService.teleportBack(player);
            }
        }
        dispose(server, instance);
    }

    private static void forEachPlayer(MinecraftServer server, DungeonInstance instance,
                                      Consumer<ServerPlayer> action) {
        // A copy, so the action may remove players from the instance without breaking the loop.
        for (UUID id : List.copyOf(instance.mutablePlayers())) {
            ServerPlayer player = server.getPlayerList().getPlayer(id);
            if (player != null) {
                action.accept(player);
            }
        }
    }

    /**
     * Disposes an instance whose last player just walked out. An ACTIVE run is
     * marked abandoned first; a COMPLETED one is disposed as it is.
     */
    private static void disposeIfEmpty(MinecraftServer server, DungeonInstance instance) {
        if (!instance.mutablePlayers().isEmpty()) {
            return;
        }
        // Only ACTIVE or COMPLETED instances are disposed here; an instance already DISPOSING or
        // ABANDONED is never queued for a second wipe.
        if (instance.state() == InstanceState.ACTIVE) {
            instance.setState(InstanceState.ABANDONED);
            dispose(server, instance);
        } else if (instance.state() == InstanceState.COMPLETED) {
            dispose(server, instance);
        }
    }

    // ====== Disposal ======

    private static void dispose(MinecraftServer server, DungeonInstance instance) {
        // DISPOSING is set first so the ACTIVE and COMPLETED checks in the tick loops and
        // disposeIfEmpty skip this instance from now on.
        instance.setState(InstanceState.DISPOSING);
        instance.stopTimer();

        ServerLevel arena = ModDimensions.arena(server);
        if (arena == null) {
            // Nothing to wipe in; release the slot right away.
            releaseSlot(server, instance.slotIndex(), instance);
            return;
        }
        // The instance stays in INSTANCES and the slot stays claimed until this wipe completes,
        // whatever part of the copy had already landed.
        WIPE_TASKS.add(new RegionWipeTask(arena, instance.arenaRegion(), instance.slotIndex(), instance));
    }

    private static void releaseSlot(MinecraftServer server, int slot, @Nullable DungeonInstance instance) {
        // A null instance means a stale slot found at boot, which has only its slot to free.
        USED_SLOTS.clear(slot);
        InstanceSavedData.get(server).markFree(slot);
        if (instance != null) {
            INSTANCES.remove(instance.uuid());
            NeoForge.EVENT_BUS.post(new DungeonInstanceEvent.Disposed(instance));
        }
    }

    // ====== Tick driver ======

    /**
     * Advances region tasks, timers and exit countdowns, and evaluates trigger
     * conditions and objectives.
     */
    public static void tick(MinecraftServer server) {
        tickCopyTasks(server);
        tickWipeTasks(server);
        tickTimers(server);
        tickExitCountdown(server);

        // Pre-increment, so triggers and objectives first run on tick 10, then every 10 ticks.
        if (++tickCounter % TRIGGER_INTERVAL == 0) {
            tickTriggers(server);
            tickObjectives(server);
        }
    }

    /**
     * Drains every active instance's time budget and the boss bar that shows it.
     *
     * <p>Runs every tick so the bar moves smoothly. The boss-bar <em>name</em> is
     * only rewritten once a second, since the value it formats changes once per
     * second.
     */
    private static void tickTimers(MinecraftServer server) {
        for (DungeonInstance instance : List.copyOf(INSTANCES.values())) {
            ServerBossEvent bar = instance.timerBar();
            if (bar == null || instance.state() != InstanceState.ACTIVE) {
                continue;
            }
            // A limit of N seconds lasts N*20 ticks. For example, 90 seconds is 1800 ticks; the
            // first decrement gives 1799, and at 1780 the name reads "1:29".
            int remaining = instance.timerTicksLeft() - 1;
            instance.setTimerTicksLeft(remaining);

            if (remaining <= 0) {
                failOnTimeout(server, instance);
                continue;
            }

            bar.setProgress(instance.timerFraction());
            // Rename only on whole seconds; the bar progress still moves every tick.
            if (remaining % 20 == 0) {
                bar.setName(Component.translatable("lorverel.instance.time_left",
                        formatClock(remaining / 20)));
            }
        }
    }

    /** Runs out the clock: a title on everyone's screen, then everyone goes home. */
    private static void failOnTimeout(MinecraftServer server, DungeonInstance instance) {
        instance.setState(InstanceState.ABANDONED);
        instance.stopTimer();

        forEachPlayer(server, instance, player -> {
            // Title timing in ticks: 5 fade-in, 60 shown, 20 fade-out.
            player.connection.send(new ClientboundSetTitlesAnimationPacket(5, 60, 20));
            player.connection.send(new ClientboundSetTitleTextPacket(
                    Component.translatable("lorverel.instance.time_up").withStyle(ChatFormatting.RED)));
        });
        sendEveryoneHome(server, instance);
    }

    private static String formatClock(int totalSeconds) {
        // Minutes are unpadded, seconds padded to two digits: 89 gives "1:29", 605 gives "10:05".
        return (totalSeconds / 60) + ":" + String.format(Locale.ROOT, "%02d", totalSeconds % 60);
    }

    /**
     * Counts down a finished run, then sends the players home.
     */
    private static void tickExitCountdown(MinecraftServer server) {
        for (DungeonInstance instance : List.copyOf(INSTANCES.values())) {
            // A negative countdown means no exit is pending.
            if (instance.state() != InstanceState.COMPLETED || instance.exitCountdown() < 0) {
                continue;
            }
            int ticks = instance.exitCountdown();
            // With 200 ticks the player sees 10, 9, ... 1 at ticks 200, 180, ... 20. They go home
            // on the pass that starts at 1.
            if (ticks % 20 == 0) {
                int seconds = ticks / 20;
                forEachPlayer(server, instance, player -> player.displayClientMessage(
                        Component.translatable("lorverel.instance.exit_in", seconds), true));
            }
            instance.setExitCountdown(ticks - 1);
            if (ticks - 1 <= 0) {
                sendEveryoneHome(server, instance);
            }
        }
    }

    private static void tickCopyTasks(MinecraftServer server) {
        Iterator<RegionCopyTask> iterator = COPY_TASKS.iterator();
        while (iterator.hasNext()) {
            RegionCopyTask task = iterator.next();
            if (task.tick()) {
                // Removed through the iterator before activate runs, so the list is not changed
                // mid-iteration.
                iterator.remove();
                activate(server, task.instance());
            }
        }
    }

    /**
     * The plot is in place: arm objectives and triggers, fire the start anchor,
     * announce the instance, then bring in whoever is waiting.
     */
    private static void activate(MinecraftServer server, DungeonInstance instance) {
        ServerLevel arena = ModDimensions.arena(server);
        if (arena == null) {
            return;
        }
        instance.setState(InstanceState.ACTIVE);
        // The progress array is sized from the objective list at activation. Later loops bound by
        // both lengths in case that list changes.
        instance.initObjectiveProgress(objectivesOf(server, instance).size());
        // Entry moves to the start anchor before anyone is teleported. Without a start anchor, the
        // plot's entry position is kept.
        applyStartAnchor(instance);
        // The timer bar exists before players enter, so enter adds each of them to it.
        armTimer(server, instance);

        for (InstanceAnchor anchor : instance.anchors()) {
            TriggerContext context = new TriggerContext(instance, arena, anchor.pos(), null);
            anchor.config().type().onInstanceStart(context, anchor.config());
        }
        NeoForge.EVENT_BUS.post(new DungeonInstanceEvent.Created(instance));

        // Pending entries are removed first. A player who is offline, or whose PlayerEnter event
        // is cancelled, is simply dropped and free to start again.
        for (UUID pendingPlayer : List.copyOf(instance.pendingPlayers())) {
            instance.pendingPlayers().remove(pendingPlayer);
            ServerPlayer player = server.getPlayerList().getPlayer(pendingPlayer);
            if (player != null) {
                enter(player, instance);
            }
        }

        // Everyone left mid-copy: dispose now, otherwise the slot leaks until the
        // next server restart.
        if (instance.mutablePlayers().isEmpty()) {
            instance.setState(InstanceState.ABANDONED);
            dispose(server, instance);
        }
    }

    /**
     * Starts the countdown for dungeons with a {@code timeLimitSeconds} above zero.
     */
    private static void armTimer(MinecraftServer server, DungeonInstance instance) {
        int seconds = DungeonSavedData.get(server).byId(instance.dungeonId())
                .map(DungeonDefinition::getTimeLimitSeconds).orElse(0);
        if (seconds > 0) {
            instance.startTimer(seconds * 20);
        }
    }

    /** Moves the entry point to where the players walk in — the start anchor. */
    private static void applyStartAnchor(DungeonInstance instance) {
        for (InstanceAnchor anchor : instance.anchors()) {
            if (anchor.config() instanceof StartConfig start) {
                // Only the first start anchor found is used.
                instance.setEntry(anchor.pos(), start.getFacing().toYRot());
                return;
            }
        }
    }

    private static void enter(ServerPlayer player, DungeonInstance instance) {
        DungeonInstanceEvent.PlayerEnter event = new DungeonInstanceEvent.PlayerEnter(instance, player);
        if (NeoForge.EVENT_BUS.post(event).isCanceled()) {
            return;
        }
        ServerLevel arena = ModDimensions.arena(player.server);
        if (arena == null) {
            return;
        }
        // The return point is recorded before the teleport, so teleportBack later returns the
        // player to where they stood outside.
        DungeonService.rememberReturnPoint(player);
        BlockPos entry = instance.entryPos();
        player.teleportTo(arena, entry.getX() + 0.5, entry.getY(), entry.getZ() + 0.5,
                instance.entryYaw(), 0F);
        instance.mutablePlayers().add(player.getUUID());
        PLAYER_TO_INSTANCE.put(player.getUUID(), instance.uuid());
        player.sendSystemMessage(Component.translatable("lorverel.instance.entered"));
        if (instance.timerBar() != null) {
            instance.timerBar().addPlayer(player);
        }
        announceObjectives(player, instance);
    }

    /** Lists the dungeon's objectives to a player who just entered. */
    private static void announceObjectives(ServerPlayer player, DungeonInstance instance) {
        List<IObjective> objectives = objectivesOf(player.server, instance);
        if (objectives.isEmpty()) {
            return;
        }
        player.sendSystemMessage(Component.translatable("lorverel.objective.list_header"));
        for (IObjective objective : objectives) {
            player.sendSystemMessage(Component.translatable("lorverel.objective.list_entry",
                    objective.getDescription()));
        }
    }

    private static void tickWipeTasks(MinecraftServer server) {
        Iterator<RegionWipeTask> iterator = WIPE_TASKS.iterator();
        while (iterator.hasNext()) {
            RegionWipeTask task = iterator.next();
            if (task.tick()) {
                iterator.remove();
                releaseSlot(server, task.slotIndex(), task.instance());
            }
        }
    }

    private static void tickTriggers(MinecraftServer server) {
        ServerLevel arena = ModDimensions.arena(server);
        if (arena == null) {
            return;
        }
        for (DungeonInstance instance : INSTANCES.values()) {
            if (instance.state() != InstanceState.ACTIVE) {
                continue;
            }
            for (InstanceAnchor anchor : instance.anchors()) {
                if (anchor.hasFired() || !(anchor.config() instanceof ITriggeredConfig triggered)) {
                    continue;
                }
                TriggerContext context = new TriggerContext(instance, arena, anchor.pos(), null);
                if (triggered.condition().test(context)) {
                    fire(anchor, triggered, context);
                }
            }
        }
    }

    // ====== Objectives ======

    /**
     * Refreshes polled objectives from the players present, and detects when the
     * objective set completes — announcing it to the players.
     */
    private static void tickObjectives(MinecraftServer server) {
        for (DungeonInstance instance : List.copyOf(INSTANCES.values())) {
            if (instance.state() != InstanceState.ACTIVE) {
                continue;
            }
            List<IObjective> objectives = objectivesOf(server, instance);
            List<ServerPlayer> players = playersOf(server, instance);
            // Bounded by both lengths because the saved objective list may differ from the size of
            // the progress array.
            for (int i = 0; i < objectives.size() && i < instance.objectiveProgress().length; i++) {
                IObjective objective = objectives.get(i);
                if (objective.polled()) {
                    instance.objectiveProgress()[i] = objective.pollProgress(players);
                }
            }

            boolean met = allObjectivesMet(objectives, instance);
            // Announced once per transition to met. If polled progress drops and rises again, the
            // message repeats.
            if (met && !instance.objectivesMet()) {
                instance.setObjectivesMet(true);
                boolean hasFinish = hasFinishAnchor(instance);
                forEachPlayer(server, instance, p -> p.sendSystemMessage(Component.translatable(
                        hasFinish ? "lorverel.objective.all_done.exit" : "lorverel.objective.all_done")));
            } else if (!met && instance.objectivesMet()) {
                // Polled progress can drop again.
                instance.setObjectivesMet(false);
            }

            // Finish anchors use the result of this pass, so a drop in polled progress locks the
            // exit again.
            tickFinishAnchors(server, instance, met);
        }
    }

    /**
     * Completes the run when a player stands on a finish anchor — but only once
     * every objective is met. A dungeon with no objectives has its set met from
     * activation, so its exit works at once.
     */
    private static void tickFinishAnchors(MinecraftServer server, DungeonInstance instance, boolean met) {
        for (InstanceAnchor anchor : instance.anchors()) {
            if (!(anchor.config() instanceof FinishConfig finish)) {
                continue;
            }
            // Cast before multiplying to keep the product in double. A radius of 3 gives 9.0,
            // measured from the block centre.
            double radiusSq = (double) finish.getRadius() * finish.getRadius();
            for (ServerPlayer player : playersOf(server, instance)) {
                if (player.distanceToSqr(anchor.pos().getX() + 0.5, anchor.pos().getY() + 0.5,
                        anchor.pos().getZ() + 0.5) > radiusSq) {
                    continue;
                }
                if (met) {
                    complete(server, instance);
                    // Stop after completing; the state is no longer ACTIVE, and checking other
                    // players would only repeat the call.
                    return;
                }
                // Repeats on every objective pass while a player stands there with objectives
                // unmet.
                player.displayClientMessage(Component.translatable("lorverel.objective.exit_locked"), true);
            }
        }
    }

    private static boolean hasFinishAnchor(DungeonInstance instance) {
        for (InstanceAnchor anchor : instance.anchors()) {
            if (anchor.config() instanceof FinishConfig) {
                return true;
            }
        }
        return false;
    }

    private static boolean allObjectivesMet(List<IObjective> objectives, DungeonInstance instance) {
        for (int i = 0; i < objectives.size(); i++) {
            // Missing progress entries count as unmet. An empty list is met at once.
            if (i >= instance.objectiveProgress().length
                    || instance.objectiveProgress()[i] < objectives.get(i).required()) {
                return false;
            }
        }
        return true;
    }

    private static List<IObjective> objectivesOf(MinecraftServer server, DungeonInstance instance) {
        // An unknown dungeon id yields no objectives, so its objective set counts as met.
        return DungeonSavedData.get(server).byId(instance.dungeonId())
                .map(DungeonDefinition::getObjectives)
                .orElse(List.of());
    }

    private static List<ServerPlayer> playersOf(MinecraftServer server, DungeonInstance instance) {
        List<ServerPlayer> players = new ArrayList<>();
        for (UUID id : instance.mutablePlayers()) {
            ServerPlayer player = server.getPlayerList().getPlayer(id);
            if (player != null) {
                players.add(player);
            }
        }
        return players;
    }

    /**
     * Advances kill objectives and tells the killer their count moved, on the
     * action bar.
     */
    public static void handleKill(LivingEntity victim, @Nullable ServerPlayer killer) {
        if (killer == null) {
            return;
        }
        DungeonInstance instance = byPlayer(killer);
        if (instance == null || instance.state() != InstanceState.ACTIVE) {
            return;
        }
        List<IObjective> objectives = objectivesOf(killer.server, instance);
        for (int i = 0; i < objectives.size() && i < instance.objectiveProgress().length; i++) {
            IObjective objective = objectives.get(i);
            int credit = objective.progressOnKill(victim, killer);
            // No credit, or an objective already at its target, changes nothing and sends no
            // message.
            if (credit <= 0 || instance.objectiveProgress()[i] >= objective.required()) {
                continue;
            }
            // Capped at the target: required 10, progress 9, credit 3 gives 10.
            int progress = Math.min(objective.required(), instance.objectiveProgress()[i] + credit);
            instance.objectiveProgress()[i] = progress;
            killer.displayClientMessage(Component.translatable("lorverel.objective.progress",
                    objective.getDescription(), progress, objective.required()), true);
        }
    }

    private static void fire(InstanceAnchor anchor, ITriggeredConfig triggered, TriggerContext context) {
        // Marked fired before any action runs, so a throwing action is not retried on the next
        // poll and an action cannot re-fire its own anchor.
        anchor.markFired();
        for (ITriggerAction action : triggered.actions()) {
            try {
                action.execute(context);
            } catch (Exception e) {
                LOGGER.error("[LorveRel] Trigger action {} failed at {}",
                        action.type().id(), context.anchorPos(), e);
            }
        }
    }

    // ====== Event forwarding ======

    /** Forwards a right-click to the instance's unfired anchors. */
    public static void handleRightClick(ServerPlayer player, BlockPos clicked) {
        DungeonInstance instance = byPlayer(player);
        if (instance == null || instance.state() != InstanceState.ACTIVE) {
            return;
        }
        ServerLevel arena = ModDimensions.arena(player.server);
        if (arena == null) {
            return;
        }
        for (InstanceAnchor anchor : instance.anchors()) {
            if (anchor.hasFired()) {
                continue;
            }
            TriggerContext context = new TriggerContext(instance, arena, anchor.pos(), player);
            // When the anchor type handles the click itself, the anchor is spent and the proximity
            // fire below is skipped.
            if (anchor.config().type().onInstanceRightClick(context, anchor.config(), clicked)) {
                anchor.markFired();
                continue;
            }
            // Triggered anchors also fire on a click within 2.5 blocks once their
            // condition holds.
            if (anchor.config() instanceof ITriggeredConfig triggered
                    && anchor.pos().distSqr(clicked) <= 2.5 * 2.5
                    && triggered.condition().test(context)) {
                fire(anchor, triggered, context);
            }
        }
    }

    public static void handleLogout(ServerPlayer player) {
        DungeonInstance instance = byPlayer(player);
        if (instance == null) {
            return;
        }
        instance.mutablePlayers().remove(player.getUUID());
        instance.pendingPlayers().remove(player.getUUID());
        PLAYER_TO_INSTANCE.remove(player.getUUID());
        if (instance.timerBar() != null) {
            instance.timerBar().removePlayer(player);
        }
        NeoForge.EVENT_BUS.post(new DungeonInstanceEvent.PlayerLeave(instance, player));
        disposeIfEmpty(player.server, instance);
    }

    public static void handleLogin(ServerPlayer player) {
        // Only players standing in the arena with no live instance are moved, which after a
        // restart is everyone there.
        if (!ModDimensions.ARENA.equals(player.level().dimension()) || byPlayer(player) != null) {
            return;
        }
        // A player logging in inside the arena no longer has an instance: send
        // them home, or to world spawn when no return point is known.
        if (!DungeonService.teleportBack(player)) {
            ServerLevel overworld = player.server.overworld();
            BlockPos spawn = overworld.getSharedSpawnPos();
            player.teleportTo(overworld, spawn.getX() + 0.5, spawn.getY(), spawn.getZ() + 0.5,
                    player.getYRot(), player.getXRot());
        }
        player.sendSystemMessage(Component.translatable("lorverel.instance.expired"));
    }

    /** Respawning removes the player from their instance. */
    public static void handleRespawn(ServerPlayer player) {
        // No teleport here; respawning already places the player.
        leave(player, false);
    }

    public static void handleDimensionChange(ServerPlayer player, ResourceKey<Level> destination) {
        // Any move out of the arena ends the run for that player; moves within it do not.
        if (!ModDimensions.ARENA.equals(destination) && byPlayer(player) != null) {
            // They left the arena some other way than the exit.
            leave(player, false);
        }
    }

    /** Rebuild the runtime maps and reconcile leaked slots with their save records. */
    public static void handleServerStarted(MinecraftServer server) {
        // The static state is cleared because it outlives a single server start in the same
        // process.
        INSTANCES.clear();
        PLAYER_TO_INSTANCE.clear();
        USED_SLOTS.clear();
        COPY_TASKS.clear();
        WIPE_TASKS.clear();

        ServerLevel arena = ModDimensions.arena(server);
        InstanceSavedData data = InstanceSavedData.get(server);
        data.occupiedSlots().forEach((slot, region) -> {
            if (arena == null) {
                // No arena to wipe it in; just free the slot.
                data.markFree(slot);
                return;
            }
            LOGGER.info("[LorveRel] Cleaning stale arena slot {} from a previous run", slot);
            // Claimed in memory so start cannot hand out this slot until the wipe completes; a
            // null instance makes releaseSlot free only the slot.
            USED_SLOTS.set(slot);
            WIPE_TASKS.add(new RegionWipeTask(arena, region, slot, null));
        });
    }
}
