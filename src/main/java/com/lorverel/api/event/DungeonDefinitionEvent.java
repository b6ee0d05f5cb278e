package com.lorverel.api.event;

import com.lorverel.api.dungeon.DungeonDefinition;

import net.neoforged.bus.api.Event;

/** Events concerning a dungeon definition. */
public abstract class DungeonDefinitionEvent extends Event {
    /**
     * The definition is set once at construction; listeners read it through getDefinition and
     * cannot replace it.
     */
    private final DungeonDefinition definition;

    protected DungeonDefinitionEvent(DungeonDefinition definition) { this.definition = definition; }

    public DungeonDefinition getDefinition() { return definition; }

    /** Fired when a definition has been loaded. */
    public static class Loaded extends DungeonDefinitionEvent {
        public Loaded(DungeonDefinition definition) { super(definition); }
    }
}
