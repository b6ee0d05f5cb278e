package com.lorverel.api.event;

import com.lorverel.api.instance.IDungeonInstance;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

/**
 * Lifecycle events of a dungeon instance.
 */
public abstract class DungeonInstanceEvent extends Event {
    /**
     * Every subclass carries the instance; the player events also fix the player at construction.
     */
    private final IDungeonInstance instance;

    protected DungeonInstanceEvent(IDungeonInstance instance) { this.instance = instance; }

    public IDungeonInstance getDungeonInstance() { return instance; }

    /** Fired after a dungeon instance is created. */
    public static class Created extends DungeonInstanceEvent {
        public Created(IDungeonInstance instance) { super(instance); }
    }

    /** Fired when a player enters an instance. Cancellable to deny entry. */
    public static class PlayerEnter extends DungeonInstanceEvent implements ICancellableEvent {
        private final ServerPlayer player;
        /**
         * The only cancellable subtype here: through ICancellableEvent a listener can mark the
         * event cancelled to deny entry.
         */
        public PlayerEnter(IDungeonInstance instance, ServerPlayer player) { super(instance); this.player = player; }
        public ServerPlayer getPlayer() { return player; }
    }

    /** Fired when a player leaves an instance. */
    public static class PlayerLeave extends DungeonInstanceEvent {
        private final ServerPlayer player;
        /**
         * Not cancellable, unlike PlayerEnter, so a listener can observe a leave but cannot stop
         * it through this event.
         */
        public PlayerLeave(IDungeonInstance instance, ServerPlayer player) { super(instance); this.player = player; }
        public ServerPlayer getPlayer() { return player; }
    }

    /** Fired when the instance is completed. */
    public static class Completed extends DungeonInstanceEvent {
        public Completed(IDungeonInstance instance) { super(instance); }
    }

    /** Fired when the instance is disposed. */
    public static class Disposed extends DungeonInstanceEvent {
        public Disposed(IDungeonInstance instance) { super(instance); }
    }
}
