package com.lorverel.core.registration;

import com.lorverel.api.LorveRelAPI;
import com.lorverel.core.dungeon.ReturnPoint;

import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

/** Data attachments of the mod. */
public final class ModAttachments {

    public static final DeferredRegister<AttachmentType<?>> REGISTER =
            DeferredRegister.create(NeoForgeRegistries.Keys.ATTACHMENT_TYPES, LorveRelAPI.MOD_ID);

    /**
     * A player's return point, set when the mod moves them to a plot or into an instance and removed
     * when they are sent back. Saved with the player and kept through death, so "back" still works
     * after dying in the Workshop.
     */
    public static final DeferredHolder<AttachmentType<?>, AttachmentType<ReturnPoint>> RETURN_POINT =
            REGISTER.register("return_point", () -> AttachmentType.builder(ReturnPoint::overworldOrigin)
                    .serialize(ReturnPoint.CODEC)
                    .copyOnDeath()
                    .build());

    private ModAttachments() {
    }
}
