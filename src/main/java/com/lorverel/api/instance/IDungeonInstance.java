package com.lorverel.api.instance;

import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.neoforged.neoforge.attachment.IAttachmentHolder;

/**
 * Read-only public view of a running dungeon instance. Extends
 * {@link IAttachmentHolder} so custom state can be attached to it.
 */
public interface IDungeonInstance extends IAttachmentHolder {
    /**
     * Exposes accessors only; extra per-instance data goes in attachments from IAttachmentHolder.
     */
    UUID uuid();
    String dungeonId();
    InstanceState state();
    Set<UUID> players();
    BlockPos arenaOrigin();
}
