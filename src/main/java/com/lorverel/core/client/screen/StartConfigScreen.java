/*
 * Lets the player choose a start anchor's facing from the four horizontal directions and sends the
 * result to the server. The facing is copied from the config when the screen is built and is
 * cycled by a button. Only save() writes it back, encodes the config with the anchor config codec
 * and sends it; cancel closes without changing the config. render() wraps a hint text to the panel
 * width and stops before the button row.
 */
package com.lorverel.core.client.screen;

import com.lorverel.api.LorveRelAPI;
import com.lorverel.core.client.widget.DungeonButton;
import com.lorverel.core.content.anchor.StartConfig;
import com.lorverel.core.network.SaveAnchorConfigPayload;
import com.mojang.logging.LogUtils;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.RegistryOps;
import net.minecraft.util.FormattedCharSequence;
import net.neoforged.neoforge.network.PacketDistributor;

import org.slf4j.Logger;

/**
 * The Start anchor's panel: picks the facing, shows a wrapped hint text, and
 * offers save/cancel.
 */
public class StartConfigScreen extends Screen {

    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Cycle order: north, east, south, west.
     */
    private static final Direction[] FACINGS = {Direction.NORTH, Direction.EAST, Direction.SOUTH, Direction.WEST};
    private static final int PANEL_WIDTH = 280;
    private static final int PANEL_HEIGHT = 148;

    private final BlockPos pos;
    private final StartConfig config;
    private Direction facing;
    private int panelLeft;
    private int panelTop;

    public StartConfigScreen(BlockPos pos, StartConfig config) {
        super(Component.translatable("lorverel.screen.start.title"));
        this.pos = pos;
        this.config = config;
        this.facing = config.getFacing();
    }

    @Override
    protected void init() {
        panelLeft = (width - PANEL_WIDTH) / 2;
        panelTop = (height - PANEL_HEIGHT) / 2;

        addRenderableWidget(new DungeonButton(panelLeft + 90, panelTop + 26, 100, 16,
                facingLabel(), b -> {
            // Advances one step with wraparound: WEST is index 3, and (3 + 1) % 4 = 0 gives NORTH.
            facing = FACINGS[(indexOf(facing) + 1) % FACINGS.length];
            b.setMessage(facingLabel());
        }));

        addRenderableWidget(new DungeonButton(panelLeft + 10, panelTop + PANEL_HEIGHT - 26, 100, 18,
                Component.translatable("lorverel.screen.save"), b -> save(), true));
        addRenderableWidget(new DungeonButton(panelLeft + PANEL_WIDTH - 110, panelTop + PANEL_HEIGHT - 26,
                100, 18, Component.translatable("gui.cancel"), b -> onClose()));
    }

    private static int indexOf(Direction candidate) {
        for (int i = 0; i < FACINGS.length; i++) {
            if (FACINGS[i] == candidate) {
                return i;
            }
        }
        // Any facing not in FACINGS, such as UP or DOWN, maps to index 0, so the first click after
        // it gives EAST.
        return 0;
    }

    private Component facingLabel() {
        // The key is built from the serialized name, for example "lorverel.direction.north".
        return Component.translatable("lorverel.direction." + facing.getSerializedName());
    }

    private void save() {
        config.setFacing(facing);
        RegistryOps<Tag> ops = RegistryOps.create(NbtOps.INSTANCE, minecraft.level.registryAccess());
        // resultOrPartial logs the problem and still yields a partial result if the codec produced
        // one, so that result is also sent. The screen closes either way.
        LorveRelAPI.ANCHOR_CONFIG_CODEC.encodeStart(ops, config)
                .resultOrPartial(error -> LOGGER.warn("[LorveRel] Failed to encode start config: {}", error))
                .ifPresent(tag -> PacketDistributor.sendToServer(
                        new SaveAnchorConfigPayload(pos, (CompoundTag) tag)));
        onClose();
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    @Override
    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.renderBackground(graphics, mouseX, mouseY, partialTick);
        graphics.blitSprite(DMStyle.PANEL, panelLeft, panelTop, PANEL_WIDTH, PANEL_HEIGHT);
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        graphics.drawCenteredString(font, title, width / 2, panelTop + 8, DMStyle.GOLD);
        graphics.drawString(font, Component.translatable("lorverel.screen.start.facing"),
                panelLeft + 10, panelTop + 30, DMStyle.TEXT_MUTED, false);

        int textY = panelTop + 52;
        int wrapWidth = PANEL_WIDTH - 20;
        // Text stops 32 px above the panel's bottom edge, clear of the 18 px buttons placed 26 px
        // above it.
        int maxTextY = panelTop + PANEL_HEIGHT - 32;
        for (FormattedCharSequence line : font.split(
                Component.translatable("lorverel.screen.start.hint"), wrapWidth)) {
            // A line is drawn only if its full height fits. With a 9 px line height, lines go at
            // offsets 52, 62, …, 102; the next one, at 112, would end at 121, which is past 116,
            // so at most six lines show.
            if (textY + font.lineHeight > maxTextY) {
                break;
            }
            graphics.drawString(font, line, panelLeft + 10, textY, DMStyle.TEXT_MUTED, false);
            textY += font.lineHeight + 1;
        }
    }
}
