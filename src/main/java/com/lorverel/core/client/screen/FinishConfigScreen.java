/*
 * Edits the radius of a FinishConfig for the anchor at pos and sends the whole config to the
 * server. init fills the radius box from the config and adds save and cancel buttons. save parses
 * the box and writes the radius into the same config object. It then encodes the config to NBT
 * with LorveRelAPI.ANCHOR_CONFIG_CODEC and sends it with pos in a SaveAnchorConfigPayload. The
 * screen closes after save whether or not encoding succeeded.
 */
package com.lorverel.core.client.screen;

import com.lorverel.api.LorveRelAPI;
import com.lorverel.core.client.widget.DungeonButton;
import com.lorverel.core.content.anchor.FinishConfig;
import com.lorverel.core.network.SaveAnchorConfigPayload;
import com.mojang.logging.LogUtils;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.RegistryOps;
import net.minecraft.util.FormattedCharSequence;
import net.neoforged.neoforge.network.PacketDistributor;

import org.slf4j.Logger;

/**
 * Authoring screen for a Finish anchor: edits its radius and sends the encoded config to the
 * server on save.
 */
public class FinishConfigScreen extends Screen {
    private static final Logger LOGGER = LogUtils.getLogger();

    private static final int PANEL_WIDTH = 280;
    private static final int PANEL_HEIGHT = 148;

    /**
     * Anchor position, sent back with the payload so the server knows which anchor to update.
     */
    private final BlockPos pos;
    /**
     * Changed in place by save before it is encoded.
     */
    private final FinishConfig config;

    private int panelLeft;
    private int panelTop;

    private EditBox radiusBox;

    public FinishConfigScreen(BlockPos pos, FinishConfig config) {
        super(Component.translatable("lorverel.screen.finish.title"));
        this.pos = pos;
        this.config = config;
    }

    @Override
    protected void init() {
        this.panelLeft = (this.width - PANEL_WIDTH) / 2;
        this.panelTop = (this.height - PANEL_HEIGHT) / 2;

        this.radiusBox = new EditBox(this.font, this.panelLeft + 90, this.panelTop + 26, 50, 16,
                Component.translatable("lorverel.screen.finish.radius"));
        this.radiusBox.setMaxLength(2);
        // Accepts only an empty box or one to two digits, so a typed radius is 0 to 99.
        this.radiusBox.setFilter(value -> value.isEmpty() || value.matches("\\d{1,2}"));
        this.radiusBox.setValue(Integer.toString(this.config.getRadius()));
        addRenderableWidget(this.radiusBox);

        addRenderableWidget(new DungeonButton(this.panelLeft + 10, this.panelTop + PANEL_HEIGHT - 26,
                100, 18, Component.translatable("lorverel.screen.save"), button -> save(), true));
        addRenderableWidget(new DungeonButton(this.panelLeft + PANEL_WIDTH - 110, this.panelTop + PANEL_HEIGHT - 26,
                100, 18, Component.translatable("gui.cancel"), button -> onClose()));
    }

    private void save() {
        int radius;
        try {
            // An empty box throws here and falls back to 2, e.g. "" gives 2 and "07" gives 7.
            radius = Integer.parseInt(this.radiusBox.getValue().trim());
        } catch (NumberFormatException exception) {
            radius = 2;
        }
        this.config.setRadius(radius);

        // RegistryOps gives the codec access to the level's registries while writing NBT.
        RegistryOps<Tag> ops = RegistryOps.create(NbtOps.INSTANCE, this.minecraft.level.registryAccess());
        // resultOrPartial logs any encoding error. Nothing is sent when no tag results, and the
        // payload takes a CompoundTag, so the tag is cast to one.
        LorveRelAPI.ANCHOR_CONFIG_CODEC.encodeStart(ops, this.config)
                .resultOrPartial(error -> LOGGER.warn("[LorveRel] Failed to encode finish config: {}", error))
                .ifPresent(tag -> PacketDistributor.sendToServer(new SaveAnchorConfigPayload(this.pos, (CompoundTag) tag)));
        onClose();
    }

    @Override
    public void renderBackground(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        super.renderBackground(guiGraphics, mouseX, mouseY, partialTick);
        guiGraphics.blitSprite(DMStyle.PANEL, this.panelLeft, this.panelTop, PANEL_WIDTH, PANEL_HEIGHT);
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        super.render(guiGraphics, mouseX, mouseY, partialTick);

        guiGraphics.drawCenteredString(this.font, this.title, this.width / 2, this.panelTop + 8, DMStyle.GOLD);
        guiGraphics.drawString(this.font, Component.translatable("lorverel.screen.finish.radius"),
                this.panelLeft + 10, this.panelTop + 30, DMStyle.TEXT_MUTED, false);

        int hintY = this.panelTop + 52;
        // Hint text must end 32 px above the panel bottom, clear of the buttons at PANEL_HEIGHT -
        // 26.
        int hintBottom = this.panelTop + PANEL_HEIGHT - 32;
        for (FormattedCharSequence line : this.font.split(Component.translatable("lorverel.screen.finish.hint"),
                PANEL_WIDTH - 20)) {
            // A line is drawn only if its 9-px glyph height fits. Offsets 52 through 102 pass, and
            // 112 + 9 = 121 is past 116, so at most six lines show.
            if (hintY + 9 > hintBottom) {
                break;
            }
            guiGraphics.drawString(this.font, line, this.panelLeft + 10, hintY, DMStyle.TEXT_MUTED, false);
            hintY += 10;
        }
    }

    @Override
    public boolean isPauseScreen() {
        // Keeps a singleplayer game running while the screen is open.
        return false;
    }
}
