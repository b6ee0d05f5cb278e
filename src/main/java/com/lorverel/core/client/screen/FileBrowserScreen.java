/*
 * Lets the player browse local folders, preview a chosen image and hand the converted card PNG
 * bytes to a callback. init builds the list, the shortcut row and the confirm/cancel buttons, then
 * refresh fills the list from the current directory. Clicking a folder row goes through navigate,
 * which resets selection and preview before relisting. Clicking a file row enables confirm and
 * loads the image into one fixed preview texture. confirm converts the selected file with
 * CardImageIO.toCardPng, passes the bytes to onPicked and closes. The static lastDirectory carries
 * the folder from one instance to the next.
 */
package com.lorverel.core.client.screen;

import com.lorverel.api.LorveRelAPI;
import com.lorverel.core.client.CardImageIO;
import com.lorverel.core.client.widget.DungeonButton;
import com.lorverel.core.client.widget.ScrollListWidget;
import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;

import org.slf4j.Logger;

/**
 * In-game file picker: a scrollable listing of a directory, quick-access shortcuts, and a
 * preview of the selected image. The confirmed image is converted to card PNG bytes by
 * {@link CardImageIO} and handed to the callback.
 */
public class FileBrowserScreen extends Screen {
    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * One texture id serves every preview; clearPreview releases it before loadPreview registers
     * the next image, so at most one preview texture is held.
     */
    private static final ResourceLocation PREVIEW_TEXTURE = LorveRelAPI.id("file_preview");

    private static final int PANEL_WIDTH = 400;
    /**
     * The list gets PANEL_HEIGHT - 68 = 156 px, which is exactly 13 rows of ROW_HEIGHT.
     */
    private static final int PANEL_HEIGHT = 224;
    private static final int ROW_HEIGHT = 12;
    private static final int LIST_WIDTH = 218;
    /**
     * Shared width of the preview box, the confirm and cancel buttons and the wrapped info text.
     */
    private static final int PREVIEW_WIDTH = 158;

    /** Last directory browsed, so reopening the picker lands where you left off. */
    private static Path lastDirectory;

    private final Screen parent;
    private final Consumer<byte[]> onPicked;

    /**
     * Always absolute and normalized, whether set in the constructor or by navigate, so getParent
     * gives a real parent row until the filesystem root.
     */
    private Path directory;
    /**
     * Null until a file row is clicked; navigate resets it, and confirm does nothing while it is
     * null.
     */
    private Path selectedFile;
    /**
     * Source dimensions of the previewed image, shown in the size text.
     */
    private int previewWidth;
    private int previewHeight;
    /**
     * Dimensions of the image actually uploaded as the preview texture, used for aspect-correct
     * fitting.
     */
    private int drawWidth;
    private int drawHeight;
    /**
     * True only while PREVIEW_TEXTURE is registered, so clearPreview releases it at most once.
     */
    private boolean previewLoaded;
    /**
     * When set, replaces the info text in red; refresh and loadPreview clear it.
     */
    private Component error;

    private int panelLeft;
    private int panelTop;
    private ScrollListWidget<Path> list;
    private DungeonButton confirmButton;

    /**
     * @param parent   screen to return to
     * @param onPicked receives the card PNG bytes once the player confirms an image
     */
    public FileBrowserScreen(Screen parent, Consumer<byte[]> onPicked) {
        super(Component.translatable("lorverel.files.title"));
        this.parent = parent;
        this.onPicked = onPicked;
        // Reopens the last folder if it still exists; otherwise starts in the game directory, made
        // absolute and normalized as navigate does, so the parent row shows.
        this.directory = lastDirectory != null && Files.isDirectory(lastDirectory)
                ? lastDirectory
                : Minecraft.getInstance().gameDirectory.toPath().toAbsolutePath().normalize();
    }

    @Override
    protected void init() {
        // Centers the panel, e.g. a 854-wide screen gives panelLeft (854 - 400) / 2 = 227.
        this.panelLeft = (this.width - PANEL_WIDTH) / 2;
        this.panelTop = (this.height - PANEL_HEIGHT) / 2;

        this.list = new ScrollListWidget<>(this.panelLeft + 8, this.panelTop + 34,
                LIST_WIDTH, PANEL_HEIGHT - 68, ROW_HEIGHT, this::renderRow, this::onEntryClicked);
        addRenderableWidget(this.list);

        // Three 70-px shortcuts with 4-px gaps sit at x offsets 8, 82 and 156, so the last ends at
        // 226, the list's right edge (8 + 218).
        int shortcutY = this.panelTop + PANEL_HEIGHT - 30;
        int shortcutW = 70;
        addRenderableWidget(shortcut(this.panelLeft + 8, shortcutY, shortcutW, "game",
                Minecraft.getInstance().gameDirectory.toPath()));
        addRenderableWidget(shortcut(this.panelLeft + 8 + shortcutW + 4, shortcutY, shortcutW, "screenshots",
                Minecraft.getInstance().gameDirectory.toPath().resolve("screenshots")));
        addRenderableWidget(shortcut(this.panelLeft + 8 + (shortcutW + 4) * 2, shortcutY, shortcutW, "home",
                Paths.get(System.getProperty("user.home", "."))));

        // Preview column starts 8 px right of the list; 234 + 158 = 392 leaves an 8-px margin to
        // the panel edge.
        int rightX = this.panelLeft + 8 + LIST_WIDTH + 8;
        this.confirmButton = new DungeonButton(rightX, this.panelTop + PANEL_HEIGHT - 52,
                PREVIEW_WIDTH, 18, Component.translatable("lorverel.files.use"), button -> confirm(), true);
        // Stays disabled until a file is clicked; a failed preview disables it again. A screen
        // rebuilt with a file previewed keeps it enabled.
        this.confirmButton.active = this.previewLoaded;
        addRenderableWidget(this.confirmButton);
        addRenderableWidget(new DungeonButton(rightX, this.panelTop + PANEL_HEIGHT - 30,
                PREVIEW_WIDTH, 18, Component.translatable("gui.cancel"), button -> onClose()));

        // Must run after the list widget exists, since refresh writes into it.
        refresh();
    }

    /**
     * The tooltip shows the full target path; the button is disabled if the target is not a
     * directory when the screen is built.
     */
    private DungeonButton shortcut(int x, int y, int width, String key, Path target) {
        DungeonButton button = new DungeonButton(x, y, width, 16,
                Component.translatable("lorverel.files.shortcut." + key), b -> navigate(target));
        button.setTooltip(Tooltip.create(Component.literal(target.toString())));
        button.active = Files.isDirectory(target);
        return button;
    }

    /** Moves the listing to {@code target} and clears any selection. */
    private void navigate(Path target) {
        // A shortcut or row can point at a folder removed since it was listed; the current state
        // is then left untouched.
        if (!Files.isDirectory(target)) {
            return;
        }
        this.directory = target.toAbsolutePath().normalize();
        // Static, so the next picker opened starts here.
        lastDirectory = this.directory;
        this.selectedFile = null;
        // Selection is dropped on every move, so confirm must be disabled until a new file is
        // clicked.
        this.confirmButton.active = false;
        clearPreview();
        refresh();
    }

    private void onEntryClicked(Path entry) {
        // The ".." row holds the parent path, so it takes this branch and moves up.
        if (Files.isDirectory(entry)) {
            navigate(entry);
        } else {
            this.selectedFile = entry;
            // Enabled before loading; loadPreview disables it again if the image cannot be read.
            this.confirmButton.active = true;
            loadPreview(entry);
        }
    }

    /** Rebuilds the listing: the parent directory, then folders first, each group sorted by name. */
    private void refresh() {
        // Clears any message left from the previous directory or preview.
        this.error = null;
        List<Path> entries = new ArrayList<>();
        Path parentDir = this.directory.getParent();
        // A filesystem root has no parent, so no ".." row is added there.
        if (parentDir != null) {
            entries.add(parentDir);
        }
        try (Stream<Path> stream = Files.list(this.directory)) {
            // Hidden entries are dropped and files are kept only if CardImageIO supports them. The
            // key 0 for folders and 1 for files keeps folders first, then case-insensitive names,
            // e.g. folders Zeta and alpha with file Art.png list as alpha, Zeta, Art.png after the
            // parent row.
            stream.filter(path -> !isHiddenSafe(path) && (Files.isDirectory(path) || CardImageIO.isSupported(path)))
                    .sorted(Comparator.<Path, Integer>comparing(path -> Files.isDirectory(path) ? 0 : 1)
                            .thenComparing(path -> path.getFileName().toString().toLowerCase()))
                    .forEach(entries::add);
        } catch (IOException | SecurityException e) {
            // Unreadable directory: only the parent entry is listed and an error is shown.
            this.error = Component.translatable("lorverel.files.unreadable");
        }
        // Runs even after a failure, so the list then holds just the parent row.
        this.list.setItems(entries);
    }

    /** Applies {@link Files#isHidden}, treating a path whose attribute cannot be read as hidden. */
    private static boolean isHiddenSafe(Path path) {
        try {
            return Files.isHidden(path);
        } catch (IOException e) {
            // An unreadable attribute counts as hidden, so the entry is left out rather than
            // breaking the listing.
            return true;
        }
    }

    private void renderRow(GuiGraphics guiGraphics, Path entry, int x, int y, int width, int height,
                           boolean hovered, boolean selected) {
        // The selected fill takes precedence over the hover fill.
        if (selected) {
            guiGraphics.fill(x, y, x + width, y + height, 0x40E8C558);
        } else if (hovered) {
            guiGraphics.fill(x, y, x + width, y + height, 0x18FFFFFF);
        }
        // Matches the parent row by path equality with the current directory's parent.
        boolean isParent = entry.equals(this.directory.getParent());
        boolean isDir = Files.isDirectory(entry);
        String rawLabel;
        if (isParent) {
            rawLabel = "..";
        } else {
            // getFileName is null for a root path, so the full path string is used then.
            Path nameSource = entry.getFileName();
            rawLabel = (isDir ? "> " : "") + (nameSource == null ? entry.toString() : nameSource.toString());
        }
        int color = isDir ? DMStyle.GOLD : DMStyle.TEXT;
        // Cuts the label to width - 4 so it fits within the 2-px inset on both sides.
        guiGraphics.drawString(this.font, this.font.plainSubstrByWidth(rawLabel, width - 4), x + 2, y + 2, color, false);
    }

    private void loadPreview(Path file) {
        // Releases the previous preview first, so a failed load leaves no stale image showing.
        clearPreview();
        this.error = null;
        try {
            CardImageIO.Loaded loaded = CardImageIO.load(file);
            this.previewWidth = loaded.sourceWidth();
            this.previewHeight = loaded.sourceHeight();
            // Reads the uploaded image's size, which can differ from the source size reported by
            // sourceWidth and sourceHeight.
            this.drawWidth = loaded.image().getWidth();
            this.drawHeight = loaded.image().getHeight();
            minecraft.getTextureManager().register(PREVIEW_TEXTURE, new DynamicTexture(loaded.image()));
            // Set only after register succeeds, so clearPreview never releases an id that was not
            // registered.
            this.previewLoaded = true;
        } catch (IOException | RuntimeException e) {
            LOGGER.warn("[LorveRel] Cannot preview {}", file, e);
            this.error = Component.translatable("lorverel.files.bad_image");
            // selectedFile stays set, but confirm stays off until another file previews.
            this.confirmButton.active = false;
        }
    }

    private void clearPreview() {
        if (this.previewLoaded) {
            minecraft.getTextureManager().release(PREVIEW_TEXTURE);
            this.previewLoaded = false;
        }
        this.previewWidth = this.previewHeight = this.drawWidth = this.drawHeight = 0;
    }

    private void confirm() {
        if (this.selectedFile == null) {
            return;
        }
        try {
            // Reads and converts the file again instead of reusing the preview image.
            byte[] png = CardImageIO.toCardPng(this.selectedFile);
            this.onPicked.accept(png);
            onClose();
        } catch (IOException | RuntimeException e) {
            LOGGER.warn("[LorveRel] Cannot use {} as a card image", this.selectedFile, e);
            this.error = Component.translatable("lorverel.files.bad_image");
        }
    }

    @Override
    public void onClose() {
        // Frees the preview texture on the way back to the parent screen.
        clearPreview();
        minecraft.setScreen(this.parent);
    }

    @Override
    public void renderBackground(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        super.renderBackground(guiGraphics, mouseX, mouseY, partialTick);
        // The panel sprite is drawn here, in the background pass, so widgets and text render over
        // it.
        guiGraphics.blitSprite(DMStyle.PANEL, this.panelLeft, this.panelTop, PANEL_WIDTH, PANEL_HEIGHT);
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        super.render(guiGraphics, mouseX, mouseY, partialTick);
        guiGraphics.drawCenteredString(this.font, this.title, this.width / 2, this.panelTop + 8, DMStyle.GOLD);

        String dirLabel = this.directory.toString();
        // Each pass swaps the first four characters for "...", a net loss of one character. For
        // example "C:/Users" becomes "...sers", then "...ers". The loop stops once the path fits
        // LIST_WIDTH or is four characters long.
        while (this.font.width(dirLabel) > LIST_WIDTH && dirLabel.length() > 4) {
            dirLabel = "..." + dirLabel.substring(4);
        }
        guiGraphics.drawString(this.font, dirLabel, this.panelLeft + 8, this.panelTop + 22, DMStyle.TEXT_MUTED, false);

        int px = this.panelLeft + 8 + LIST_WIDTH + 8;
        int previewH = 96;
        guiGraphics.blitSprite(DMStyle.CARD, px, this.panelTop + 34, PREVIEW_WIDTH, previewH);
        if (this.previewLoaded) {
            // Fits the image, keeping its aspect, inside the card frame inset by 2 px on each
            // side.
            ImageDraw.fitted(guiGraphics, PREVIEW_TEXTURE,
                    px + 2, this.panelTop + 36, PREVIEW_WIDTH - 4, previewH - 4, this.drawWidth, this.drawHeight);
        }

        int infoY = this.panelTop + 34 + previewH + 6;
        Component info;
        // Priority is error first, then the pick prompt before any selection, then the image size
        // against CardImageIO.MAX_WIDTH and MAX_HEIGHT.
        if (this.error != null) {
            info = this.error;
        } else if (this.selectedFile == null) {
            info = Component.translatable("lorverel.files.pick");
        } else {
            info = Component.translatable("lorverel.files.size", this.previewWidth, this.previewHeight,
                    CardImageIO.MAX_WIDTH, CardImageIO.MAX_HEIGHT);
        }
        int infoColor = this.error != null ? DMStyle.ERROR : DMStyle.TEXT_MUTED;
        // Wraps the text to the preview width, stepping 10 px per line.
        for (FormattedCharSequence line : this.font.split(info, PREVIEW_WIDTH)) {
            guiGraphics.drawString(this.font, line, px, infoY, infoColor, false);
            infoY += 10;
        }
    }

    @Override
    public boolean isPauseScreen() {
        // Keeps a singleplayer game running while the picker is open.
        return false;
    }
}
