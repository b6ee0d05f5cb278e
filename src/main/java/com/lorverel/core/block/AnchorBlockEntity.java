/*
 * Stores the configuration of one anchor block. The configuration is either decoded into an
 * IAnchorConfig or, when LorveRelAPI.ANCHOR_CONFIG_CODEC cannot read it, kept as raw NBT. After
 * setConfig or loadAdditional, at most one of the two fields is non-null. saveAdditional writes
 * whichever is held under the same key that loadAdditional reads, so raw data survives a save
 * unchanged. openConfiguration takes one of three paths: it asks the client to pick a type when
 * nothing is decoded, opens the type's server menu when it has one, and otherwise sends the
 * encoded config for a client-side screen.
 */
package com.lorverel.core.block;

import com.lorverel.api.LorveRelAPI;
import com.lorverel.api.anchor.IAnchorConfig;
import com.lorverel.core.network.OpenAnchorConfigPayload;
import com.lorverel.core.network.OpenAnchorTypeSelectPayload;
import com.lorverel.core.registration.ModBlockEntities;
import com.mojang.logging.LogUtils;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.RegistryOps;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.network.PacketDistributor;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;

/** Holds an anchor's instance configuration. */
public class AnchorBlockEntity extends BlockEntity {
    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Changing this key leaves the configs of anchors already saved unread, since loadAdditional
     * finds no entry.
     */
    private static final String CONFIG_KEY = "anchor_config";

    /**
     * Null both for an anchor with no type chosen yet and for one whose saved data could not be
     * decoded; in the second case unloadedConfig holds that data.
     */
    @Nullable
    private IAnchorConfig config;
    /** Raw NBT of a config whose type isn't loaded — kept so unknown/addon configs round-trip safely. */
    @Nullable
    private CompoundTag unloadedConfig;

    public AnchorBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.ANCHOR.get(), pos, state);
    }

    @Nullable
    public IAnchorConfig getConfig() {
        return config;
    }

    public void setConfig(IAnchorConfig config) {
        // Clearing the raw data means a newly set config replaces any undecodable one at the next
        // save, and setChanged marks the block entity dirty so that save happens.
        this.config = config;
        this.unloadedConfig = null;
        setChanged();
    }

    /** Opens the configuration UI for this anchor to {@code player}. */
    public void openConfiguration(ServerPlayer player) {
        // An anchor holding only raw, undecodable data also lands here, so it is treated like an
        // empty one and the client is sent to type selection.
        if (config == null) {
            PacketDistributor.sendToPlayer(player, new OpenAnchorTypeSelectPayload(worldPosition));
            return;
        }
        // A null provider means the type has no server-side menu.
        MenuProvider menuProvider = config.type().createMenuProvider(config, worldPosition);
        if (menuProvider != null) {
            // The position is passed along as the menu's extra open data.
            player.openMenu(menuProvider, worldPosition);
            return;
        }
        // No server-side menu: send the encoded config so the client opens the type's screen.
        RegistryOps<Tag> ops = RegistryOps.create(NbtOps.INSTANCE, player.registryAccess());
        // Registry-aware ops let registry references inside the config encode. If encoding fails,
        // the error is logged and no payload is sent, so no screen opens.
        LorveRelAPI.ANCHOR_CONFIG_CODEC.encodeStart(ops, config)
                .resultOrPartial(error -> LOGGER.error(
                        "[LorveRel] Failed to encode anchor config at {}: {}", worldPosition, error))
                .ifPresent(tag -> PacketDistributor.sendToPlayer(player,
                        new OpenAnchorConfigPayload(worldPosition, (CompoundTag) tag)));
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        if (config != null) {
            RegistryOps<Tag> ops = RegistryOps.create(NbtOps.INSTANCE, registries);
            // If encoding fails, nothing is written under CONFIG_KEY for this save.
            LorveRelAPI.ANCHOR_CONFIG_CODEC.encodeStart(ops, config)
                    .resultOrPartial(error -> LOGGER.error(
                            "[LorveRel] Failed to save anchor config at {}: {}", worldPosition, error))
                    .ifPresent(encoded -> tag.put(CONFIG_KEY, encoded));
        } else if (unloadedConfig != null) {
            // Writing the raw tag back lets a config whose type is not loaded decode again once
            // that type is present.
            tag.put(CONFIG_KEY, unloadedConfig);
        }
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // Both fields are reset first so that a tag without CONFIG_KEY never leaves an earlier
        // config in place.
        config = null;
        unloadedConfig = null;
        if (!tag.contains(CONFIG_KEY)) {
            return;
        }
        CompoundTag raw = tag.getCompound(CONFIG_KEY);
        RegistryOps<Tag> ops = RegistryOps.create(NbtOps.INSTANCE, registries);
        // A full or partial result becomes config. With no result, the warning is logged and a
        // copy of the raw tag is kept, so later changes to the incoming tag cannot alter it.
        LorveRelAPI.ANCHOR_CONFIG_CODEC.parse(ops, raw)
                .resultOrPartial(error -> LOGGER.warn(
                        "[LorveRel] Anchor at {} has a config that can't be loaded (missing addon?), "
                                + "keeping raw data: {}", worldPosition, error))
                .ifPresentOrElse(decoded -> config = decoded, () -> unloadedConfig = raw.copy());
    }
}
