/*
 * Lets the user pick a card image for one dungeon and hands the choice back to the caller without
 * saving it here. The bundled image list, the typed-path box and the preview all read and write
 * the single `current` field, so whichever was touched last wins. Apply passes `current` to
 * `onPicked`, while Clear sends an empty upload and passes empty. Choosing a disk file only sends
 * the upload and sets a flag for the status text. Every exit, Cancel included, returns to
 * `parent`.
 */
package com.lorverel.core.client.screen;

import com.lorverel.core.client.widget.DungeonButton;
import com.lorverel.core.client.widget.ScrollListWidget;
import com.lorverel.core.network.UploadCardImagePayload;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Picks the dungeon's card image.
 *
 * <p>Two sources are offered: bundled images found in the resource manager under
 * {@link #CARD_IMAGE_FOLDER}, and a local PNG chosen through {@link FileBrowserScreen}, which is
 * uploaded over {@link UploadCardImagePayload}.
 *
 * <p>{@code onPicked} receives the location to persist, or empty when the image is cleared.
 */
public class DungeonImagePickerScreen extends Screen {

    /** The resource directory bundled card images are listed from. */
    public static final String CARD_IMAGE_FOLDER = "textures/gui/dungeon_cards";

    /**
     * Panel size in GUI pixels; `init` and `renderBackground` both use it, so widget offsets stay
     * inside the drawn panel.
     */
    private static final int PANEL_WIDTH = 380;
    private static final int PANEL_HEIGHT = 216;

    private final Screen parent;
    private final String dungeonId;
    private final Consumer<Optional<ResourceLocation>> onPicked;

    /**
     * The location Apply will hand over; the list, the path box and the initial constructor value
     * all overwrite it.
     */
    private Optional<ResourceLocation> current;
    /**
     * Only changes the status text in `render`; it does not change `current`.
     */
    private boolean uploaded;

    private int panelLeft;
    private int panelTop;
    private EditBox pathBox;
    private ScrollListWidget<ResourceLocation> list;

    public DungeonImagePickerScreen(Screen parent, String dungeonId,
            Optional<ResourceLocation> current, Consumer<Optional<ResourceLocation>> onPicked) {
        super(Component.translatable("lorverel.image.title"));
        this.parent = parent;
        this.dungeonId = dungeonId;
        this.current = current;
        this.onPicked = onPicked;
    }

    @Override
    protected void init() {
        // Centres the panel; because this reruns on every `init`, resizing the window moves all
        // widgets with it.
        panelLeft = (width - PANEL_WIDTH) / 2;
        panelTop = (height - PANEL_HEIGHT) / 2;

        int listX = panelLeft + 8;
        int listY = panelTop + 24;
        int listWidth = 176;
        int listHeight = 140;

        list = new ScrollListWidget<>(listX, listY, listWidth, listHeight, 12,
                this::renderRow, image -> {
                    // Clicking a row replaces any typed path and mirrors the choice into the box
                    // so both stay in step.
                    current = Optional.of(image);
                    pathBox.setValue(image.toString());
                });
        list.setItems(findCardImages());
        // Highlights the incoming image if it is one of the bundled ones.
        current.ifPresent(list::setSelected);
        addRenderableWidget(list);

        int rightX = panelLeft + 192;
        int rightWidth = 180;

        int pathY = panelTop + PANEL_HEIGHT - 48;
        pathBox = new EditBox(font, listX, pathY, listWidth, 16,
                Component.translatable("lorverel.image.path"));
        pathBox.setMaxLength(256);
        // Filled before the responder is attached below, so this initial value does not re-run
        // `parsePath` over `current`.
        pathBox.setValue(current.map(ResourceLocation::toString).orElse(""));
        pathBox.setHint(Component.translatable("lorverel.image.path").withStyle(
                s -> s.withColor(0x707070)));
        // Every keystroke replaces `current`, so text that does not parse leaves Apply passing
        // empty.
        pathBox.setResponder(text -> current = parsePath(text));
        addRenderableWidget(pathBox);

        addRenderableWidget(new DungeonButton(rightX, panelTop + 92, rightWidth, 18,
                Component.translatable("lorverel.image.from_disk"), button ->
                minecraft.setScreen(new FileBrowserScreen(this, png -> {
                    // The PNG bytes go to the server keyed by dungeon id, and the picker stays
                    // open with the flag set.
                    PacketDistributor.sendToServer(new UploadCardImagePayload(dungeonId, png));
                    uploaded = true;
                })))).setTooltip(Tooltip.create(
                        Component.translatable("lorverel.image.from_disk.tooltip")));

        addRenderableWidget(new DungeonButton(listX, panelTop + PANEL_HEIGHT - 26, 84, 18,
                Component.translatable("lorverel.image.apply"), button -> {
                    onPicked.accept(current);
                    onClose();
                }, true));
        addRenderableWidget(new DungeonButton(listX + 88, panelTop + PANEL_HEIGHT - 26, 88, 18,
                Component.translatable("lorverel.image.clear"), button -> {
                    // An empty byte array is sent alongside the empty result when the image is
                    // cleared.
                    PacketDistributor.sendToServer(new UploadCardImagePayload(dungeonId, new byte[0]));
                    uploaded = false;
                    onPicked.accept(Optional.empty());
                    onClose();
                }));
        addRenderableWidget(new DungeonButton(panelLeft + PANEL_WIDTH - 92,
                panelTop + PANEL_HEIGHT - 26, 84, 18,
                Component.translatable("gui.cancel"), button -> onClose()));
    }

    /** Parses the typed location; blank or invalid text yields empty. */
    private static Optional<ResourceLocation> parsePath(String text) {
        // For example "  mymod:foo.png " is trimmed first, and an all-blank string returns empty
        // before parsing.
        String trimmed = text.trim();
        if (trimmed.isEmpty()) {
            return Optional.empty();
        }
        // `tryParse` gives null for malformed text, which becomes an empty Optional instead of an
        // exception.
        return Optional.ofNullable(ResourceLocation.tryParse(trimmed));
    }

    private List<ResourceLocation> findCardImages() {
        // Only the keys (resource locations) of the listing are kept; the filter drops anything
        // not ending in ".png".
        List<ResourceLocation> images = new ArrayList<>(minecraft.getResourceManager()
                .listResources(CARD_IMAGE_FOLDER, path -> path.getPath().endsWith(".png")).keySet());
        // Sorting by full "namespace:path" string groups images by namespace and keeps the order
        // stable between openings.
        images.sort(Comparator.comparing(ResourceLocation::toString));
        return images;
    }

    private void renderRow(GuiGraphics graphics, ResourceLocation image, int x, int y,
            int width, int height, boolean hovered, boolean selected) {
        // A selected row takes the selected fill even while hovered.
        if (selected) {
            graphics.fill(x, y, x + width, y + height, 0x40E8C558);
        } else if (hovered) {
            graphics.fill(x, y, x + width, y + height, 0x18FFFFFF);
        }
        String path = image.getPath();
        // Shows only the file name, e.g. "textures/gui/dungeon_cards/forest.png" becomes
        // "forest.png"; a path without '/' gives lastIndexOf -1 and so the whole path.
        String name = path.substring(path.lastIndexOf('/') + 1);
        graphics.drawString(font, font.plainSubstrByWidth(name, width - 4),
                x + 2, y + 2, selected ? DMStyle.GOLD : DMStyle.TEXT, false);
    }

    @Override
    public void onClose() {
        // Returns without calling `onPicked`, so Cancel and Escape discard the choice.
        minecraft.setScreen(parent);
    }

    @Override
    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.renderBackground(graphics, mouseX, mouseY, partialTick);
        // The panel sprite is sized from the same constants `init` used to lay out the widgets.
        graphics.blitSprite(DMStyle.PANEL, panelLeft, panelTop, PANEL_WIDTH, PANEL_HEIGHT);
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        graphics.drawCenteredString(font, title, width / 2, panelTop + 8, DMStyle.GOLD);

        // Preview.
        int rightWidth = 180;
        // The frame is 180x62 and the image below is inset one pixel on each side (178x60) so the
        // frame border stays visible.
        graphics.blitSprite(DMStyle.CARD, panelLeft + 192, panelTop + 24, 180, 62);
        if (current.isPresent()) {
            ImageDraw.stretched(graphics, current.get(), panelLeft + 193, panelTop + 25, 178, 60);
        }

        Component status;
        // An upload outranks the selection in the status, even though `current` still holds the
        // earlier location.
        if (uploaded) {
            status = Component.translatable("lorverel.image.uploaded");
        } else if (current.isEmpty()) {
            status = Component.translatable("lorverel.image.none");
        } else {
            status = Component.translatable("lorverel.image.selected",
                    current.get().toString());
        }
        int y = panelTop + 116;
        for (var line : font.split(status, rightWidth)) {
            graphics.drawString(font, line, panelLeft + 192, y, DMStyle.TEXT, false);
            y += 10;
        }
        // Gap between status and hint.
        y += 4;
        // Keep the hint above the buttons.
        int hintLimit = panelTop + PANEL_HEIGHT - 30;
        for (var line : font.split(Component.translatable("lorverel.image.hint",
                CARD_IMAGE_FOLDER), rightWidth)) {
            // With a one-line status the hint starts at y=130 and draws lines at 130 to 170; 180 +
            // 9 = 189 exceeds the limit of panelTop+186, so at most five lines fit above the
            // buttons at panelTop+190.
            if (y + 9 > hintLimit) {
                break;
            }
            graphics.drawString(font, line, panelLeft + 192, y, DMStyle.TEXT_MUTED, false);
            y += 10;
        }
    }

    @Override
    public boolean isPauseScreen() {
        // The game keeps running while this screen is open.
        return false;
    }
}
