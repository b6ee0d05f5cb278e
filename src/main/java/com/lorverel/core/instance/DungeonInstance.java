package com.lorverel.core.instance;

import com.lorverel.api.dungeon.PlotBounds;
import com.lorverel.api.instance.IDungeonInstance;
import com.lorverel.api.instance.InstanceState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.world.BossEvent;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.neoforged.neoforge.attachment.AttachmentHolder;

import org.jetbrains.annotations.Nullable;

/**
 * One live dungeon instance: its slot, arena, participants and progress. A plain holder keyed by
 * {@link #uuid()}.
 */
public class DungeonInstance extends AttachmentHolder implements IDungeonInstance {

    /**
     * A random id per construction, so two instances of the same dungeon in the same slot still
     * get distinct keys.
     */
    private final UUID uuid = UUID.randomUUID();
    private final String dungeonId;
    private final int slotIndex;
    private final PlotBounds arenaBounds;
    private BlockPos entryPos;
    private float entryYaw;

    /** Copied anchors with per-instance fired flags. */
    private final List<InstanceAnchor> anchors = new ArrayList<>();

    /**
     * Insertion-ordered, so iteration follows join order and the same player UUID is held only
     * once.
     */
    private final Set<UUID> players = new LinkedHashSet<>();
    /** Participants that have not yet fully entered. */
    private final Set<UUID> pendingPlayers = new LinkedHashSet<>();

    private InstanceState state = InstanceState.CREATING;
    /**
     * Empty until initObjectiveProgress runs, so any index read before that throws.
     */
    private int[] objectiveProgress = new int[0];
    private boolean objectivesMet;
    /** Ticks until exit; {@code -1} = not counting. */
    private int exitCountdown = -1;

    /** Arena bounds as a {@link BoundingBox}. Null until set. */
    private BoundingBox arenaRegion;

    // Boss-bar timer. Created on timer-start, removed on stop.
    @Nullable private ServerBossEvent timerBar;
    private int timerTicksLeft;
    private int timerTicksTotal;

    /**
     * entryYaw starts at 0 and arenaRegion at null until their setters run.
     */
    public DungeonInstance(String dungeonId, int slotIndex, PlotBounds arenaBounds, BlockPos entryPos) {
        this.dungeonId = dungeonId;
        this.slotIndex = slotIndex;
        this.arenaBounds = arenaBounds;
        this.entryPos = entryPos;
    }

    @Override public UUID uuid() { return uuid; }
    @Override public String dungeonId() { return dungeonId; }
    @Override public InstanceState state() { return state; }
    public void setState(InstanceState state) { this.state = state; }
    /**
     * A read-only view over the live set: later joins and leaves show through it, but writes must
     * go through mutablePlayers.
     */
    @Override public Set<UUID> players() { return Collections.unmodifiableSet(players); }
    public Set<UUID> mutablePlayers() { return players; }
    public Set<UUID> pendingPlayers() { return pendingPlayers; }
    /**
     * The origin is the minimum corner of the arena bounds.
     */
    @Override public BlockPos arenaOrigin() { return arenaBounds.min(); }
    public PlotBounds arenaBounds() { return arenaBounds; }
    public BlockPos entryPos() { return entryPos; }
    public float entryYaw() { return entryYaw; }
    public void setEntry(BlockPos entryPos, float entryYaw) { this.entryPos = entryPos; this.entryYaw = entryYaw; }
    public int slotIndex() { return slotIndex; }
    public List<InstanceAnchor> anchors() { return anchors; }

    /** Reset the progress array to the given objective count. */
    public void initObjectiveProgress(int objectiveCount) { this.objectiveProgress = new int[objectiveCount]; }
    /**
     * Returns the backing array itself, so callers update progress in place; initObjectiveProgress
     * swaps in a new array and leaves older references stale.
     */
    public int[] objectiveProgress() { return objectiveProgress; }
    public boolean objectivesMet() { return objectivesMet; }
    public void setObjectivesMet(boolean objectivesMet) { this.objectivesMet = objectivesMet; }

    public BoundingBox arenaRegion() { return arenaRegion; }
    public void setArenaRegion(BoundingBox arenaRegion) { this.arenaRegion = arenaRegion; }

    /** Show a boss-bar countdown for {@code ticks} ticks. */
    public void startTimer(int ticks) {
        // The total is kept so timerFraction can scale, e.g. 300 left of 1200 gives 0.25.
        this.timerTicksTotal = ticks;
        this.timerTicksLeft = ticks;
        this.timerBar = new ServerBossEvent(Component.empty(), BossEvent.BossBarColor.RED, BossEvent.BossBarOverlay.PROGRESS);
    }

    @Nullable public ServerBossEvent timerBar() { return timerBar; }
    public int timerTicksLeft() { return timerTicksLeft; }
    public void setTimerTicksLeft(int timerTicksLeft) { this.timerTicksLeft = timerTicksLeft; }

    /** Remaining fraction of the timer; 0 when no total is set. */
    public float timerFraction() { return timerTicksTotal <= 0 ? 0f : (float) timerTicksLeft / timerTicksTotal; }

    /** Tear down the boss bar (removes every viewer, hides and drops it). */
    public void stopTimer() {
        // Null guard makes repeated calls, or a call without startTimer, a no-op.
        if (timerBar != null) {
            // Viewers must be removed before the reference is dropped; afterwards nothing can
            // reach the bar to clear it from their screens.
            timerBar.removeAllPlayers();
            timerBar.setVisible(false);
            timerBar = null;
        }
    }

    /** Ticks until exit, {@code -1} = not counting down. */
    public int exitCountdown() { return exitCountdown; }
    /**
     * Use -1 to stop counting; any other value is ticks left.
     */
    public void setExitCountdown(int exitCountdown) { this.exitCountdown = exitCountdown; }
}
