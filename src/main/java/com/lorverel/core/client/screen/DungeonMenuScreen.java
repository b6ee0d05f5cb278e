/*
 * A client screen that lists dungeons, shows the selected one's details, and sends enter, leave
 * and operator actions to the server as payloads. requestOpen shows a loading instance with an
 * empty list and sends the request payload; the real list arrives through the public constructor.
 * init lays out the three columns and builds the widgets, then calls refilter and select. refilter
 * rebuilds the filtered list and clamps the page, and select updates the enter button and the
 * toolbar. Each frame, render draws the current page of cards and the details of the selection.
 * The admin toggle, the search text and the last selected id are static, so they carry over to
 * later instances and to widget rebuilds.
 */
package com.lorverel.core.client.screen;

import com.lorverel.api.client.LorveRelClientAPI;
import com.lorverel.api.client.IDungeonCardSection;
import com.lorverel.core.client.CardImageCache;
import com.lorverel.core.client.widget.DungeonButton;
import com.lorverel.core.menu.MenuService;
import com.lorverel.core.network.AdminActionPayload;
import com.lorverel.core.network.EnterDungeonPayload;
import com.lorverel.core.network.LeaveDungeonPayload;
import com.lorverel.core.network.MenuEntryData;
import com.lorverel.core.network.RequestDungeonMenuPayload;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.ConfirmScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * The dungeon menu: a searchable/paginated dungeon list on the left, the selected dungeon's card
 * (image, description, rewards) in the center, and the level/time/cooldown info, requirement list
 * and enter button on the right. Shows cooldown states and, for operators, the management toolbar.
 */
public class DungeonMenuScreen extends Screen {

    /**
     * The card stride is CARD_HEIGHT + CARD_GAP = 40 px. cardsPerPage, mouseClicked and
     * renderCards all step by it, so a clicked index always matches the card drawn at that row.
     */
    private static final int CARD_HEIGHT = 38;
    private static final int CARD_GAP = 2;
    /**
     * The panel gets this extra height only while adminActive is true, and the toolbar row sits
     * below contentHeight.
     */
    private static final int TOOLBAR_HEIGHT = 24;
    /**
     * Horizontal gap between the six toolbar buttons. There are five gaps, which initToolbar
     * subtracts before it divides the width.
     */
    private static final int TOOLBAR_GAP = 3;

    // Kept across openings of the screen within the client session: the admin toolbar toggle,
    // the search text and the last selected dungeon.
    private static boolean adminMode;
    /**
     * init writes this back into the search box, and the search responder keeps it current.
     */
    private static String lastSearch = "";
    /**
     * findRemembered matches against this id. It is not cleared when the selection becomes null,
     * so a later opening can still restore the same dungeon.
     */
    private static String lastSelectedId = "";

    /**
     * Never changed by this screen. refilter derives filtered from it on every search change.
     */
    private final List<MenuEntryData> allEntries;
    private final boolean admin;
    private final boolean insideInstance;
    /**
     * Only the instance built by requestOpen sets this, and it only changes the placeholder text
     * shown when nothing is selected.
     */
    private final boolean loading;
    /** Client wall clock (millis) when the screen was opened — cooldowns count down from here. */
    private final long openedAtMillis = System.currentTimeMillis();

    /**
     * Starts empty, so pageCount is 1 until the first refilter runs.
     */
    private List<MenuEntryData> filtered = List.of();
    /**
     * Null when no entry is selected. It lives on the instance, so it survives rebuildWidgets and
     * a return from the confirm screen, and init re-applies it.
     */
    private MenuEntryData selected;
    /**
     * Zero-based page index into filtered. refilter clamps it and the pager buttons keep it in
     * range.
     */
    private int page;

    /**
     * Layout fields are assigned only in init and read by the render and click methods, so they
     * are meaningless before the first init.
     */
    private int panelLeft;
    private int panelTop;
    private int panelWidth;
    private int panelHeight;
    private int contentHeight;
    private int listX;
    private int listY;
    private int listWidth;
    private int listHeight;
    private int centerX;
    private int centerWidth;
    private int rightX;
    private int rightWidth;

    /**
     * Every init creates these widgets anew, replacing the ones from the previous layout.
     */
    private EditBox searchBox;
    private DungeonButton prevPageButton;
    private DungeonButton nextPageButton;
    private DungeonButton enterButton;
    /**
     * Only initToolbar assigns the toolbar buttons. updateToolbar treats a null editButton as
     * meaning no toolbar has been built.
     */
    private DungeonButton editButton;
    private DungeonButton publishButton;
    private DungeonButton plotButton;
    private DungeonButton deleteButton;

    /**
     * Normal opening path with a ready list, so the loading placeholder text is never used.
     */
    public DungeonMenuScreen(List<MenuEntryData> entries, boolean admin, boolean insideInstance) {
        this(entries, admin, insideInstance, false);
    }

    private DungeonMenuScreen(List<MenuEntryData> entries, boolean admin, boolean insideInstance, boolean loading) {
        super(Component.translatable("lorverel.menu.title"));
        this.allEntries = entries;
        this.admin = admin;
        this.insideInstance = insideInstance;
        this.loading = loading;
    }

    /** Open the menu immediately with a loading placeholder, then request the real list. */
    public static void requestOpen() {
        // The screen is shown before the request goes out, so the player sees the loading text at
        // once. The admin flag is false, so the placeholder has no admin toggle or toolbar.
        Minecraft.getInstance().setScreen(new DungeonMenuScreen(List.of(), false, false, true));
        PacketDistributor.sendToServer(RequestDungeonMenuPayload.INSTANCE);
    }

    /** Admin extras show only while an operator has the toggle on — see {@link #adminMode}. */
    private boolean adminActive() {
        return admin && adminMode;
    }

    @Override
    protected void init() {
        // The toolbar height is reserved at the bottom of the panel. contentHeight excludes it, so
        // every column is positioned the same with or without the toolbar.
        int toolbarHeight = adminActive() ? TOOLBAR_HEIGHT : 0;
        // Example for a 480x270 window: panelWidth is min(470, 426) = 426 and panelHeight is
        // min(260, 236) = 236, or 260 with the toolbar, which gives panelLeft 27 and panelTop 17.
        panelWidth = Math.min(this.width - 10, 426);
        panelHeight = Math.min(this.height - 10, 236 + toolbarHeight);
        panelLeft = (this.width - panelWidth) / 2;
        panelTop = (this.height - panelHeight) / 2;
        contentHeight = panelHeight - toolbarHeight;

        // List column: 8 px inset, search bar on top, pager at the bottom.
        listX = panelLeft + 8;
        listWidth = 132;
        listY = panelTop + 40;
        // With contentHeight 236 the list gets 168 px, and cardsPerPage gives (168 + 2) / 40 = 4
        // cards.
        listHeight = contentHeight - 40 - 28; // leaves room for pager

        // Right column: fixed width anchored to the panel edge; the center card area gets
        // whatever remains between the columns and flexes with the panel width.
        rightWidth = 112;
        rightX = panelLeft + panelWidth - rightWidth - 8;
        centerX = listX + listWidth + 8;
        // With panelWidth 426, rightX is panelLeft + 306 and centerX is panelLeft + 148, so
        // centerWidth = 306 - 148 - 8 = 150.
        centerWidth = rightX - centerX - 8;

        searchBox = new EditBox(this.font, listX, panelTop + 22, listWidth, 14,
                Component.translatable("lorverel.menu.search"));
        searchBox.setHint(Component.translatable("lorverel.menu.search")
                .withStyle(style -> style.withColor(0x707070)));
        // The value is set before the responder is attached, so restoring the text does not fire
        // refilter. That call would reach updatePager before the pager buttons exist.
        searchBox.setValue(lastSearch);
        // Any edit jumps back to the first page before filtering, so the page index never points
        // past the new results.
        searchBox.setResponder(text -> {
            lastSearch = text;
            page = 0;
            refilter();
        });
        addRenderableWidget(searchBox);

        // Places the pager 24 px above the content bottom, inside the 28 px that listHeight leaves
        // free.
        int pagerY = panelTop + contentHeight - 24;
        prevPageButton = new DungeonButton(listX, pagerY, 18, 16, Component.literal("<"), b -> {
            if (page > 0) {
                page--;
            }
            // Only the enabled states need updating here, because render reads page on every frame
            // for the cards and the page label.
            updatePager();
        });
        nextPageButton = new DungeonButton(listX + listWidth - 18, pagerY, 18, 16, Component.literal(">"), b -> {
            if (page < pageCount() - 1) {
                page++;
            }
            updatePager();
        });
        addRenderableWidget(prevPageButton);
        addRenderableWidget(nextPageButton);

        // The label and the action are fixed at init from insideInstance. Inside an instance this
        // button leaves, and outside it enters the selection.
        enterButton = new DungeonButton(rightX, panelTop + contentHeight - 28, rightWidth, 20,
                Component.translatable(insideInstance ? "lorverel.menu.leave" : "lorverel.menu.enter"),
                b -> {
                    // Leaving ignores the selection completely.
                    if (insideInstance) {
                        PacketDistributor.sendToServer(LeaveDungeonPayload.INSTANCE);
                        onClose();
                    } else if (selected != null && selected.canEnter()) {
                        PacketDistributor.sendToServer(new EnterDungeonPayload(selected.id()));
                        onClose();
                    }
                }, true);
        addRenderableWidget(enterButton);

        // Every operator gets the toggle, but the toolbar itself appears only when the toggle is
        // on.
        if (admin) {
            DungeonButton adminToggle = new DungeonButton(panelLeft + 8, panelTop + 5, 58, 14,
                    adminToggleLabel(), b -> {
                        adminMode = !adminMode;
                        // rebuildWidgets runs init again, so the panel grows or shrinks by the
                        // toolbar row. The static flag keeps that choice for later openings.
                        rebuildWidgets();
                    });
            adminToggle.setTooltip(Tooltip.create(
                    Component.translatable("lorverel.menu.admin.tooltip")));
            addRenderableWidget(adminToggle);
        }
        if (adminActive()) {
            initToolbar();
        }

        addRenderableWidget(new DungeonButton(panelLeft + panelWidth - 20, panelTop + 6, 14, 14,
                Component.literal("X"), b -> onClose()));

        // This must run before findRemembered, which searches filtered, and after the pager and
        // enter buttons exist, because refilter and select both touch them.
        refilter();
        if (selected == null) {
            select(findRemembered());
        } else {
            // A rebuild creates a fresh enter button and fresh toolbar buttons, so their enabled
            // states and tooltips must be set again from the kept selection.
            select(selected); // re-apply tooltips/buttons after a rebuild
        }
    }

    private void initToolbar() {
        int toolbarWidth = panelWidth - 16;
        // Six buttons share the width minus five gaps. With panelWidth 426 that is (410 - 15) / 6
        // = 65 px each.
        int buttonWidth = (toolbarWidth - 5 * TOOLBAR_GAP) / 6;
        // Starts 2 px below the content area, inside the TOOLBAR_HEIGHT strip that init added to
        // the panel.
        int y = panelTop + contentHeight + 2;
        int x = panelLeft + 8;
        addRenderableWidget(toolbarButton(x, y, buttonWidth, "create",
                b -> minecraft.setScreen(new DungeonCreateScreen(this))));
        x += buttonWidth + TOOLBAR_GAP;
        // Edit and publish send their action but leave the menu open.
        editButton = toolbarButton(x, y, buttonWidth, "edit", b -> sendForSelected(AdminActionPayload.Action.EDIT));
        addRenderableWidget(editButton);
        x += buttonWidth + TOOLBAR_GAP;
        publishButton = toolbarButton(x, y, buttonWidth, "publish",
                b -> sendForSelected(AdminActionPayload.Action.TOGGLE_PUBLISH));
        addRenderableWidget(publishButton);
        x += buttonWidth + TOOLBAR_GAP;
        // Plot sends a teleport for the selection and closes the menu. With no selection it does
        // nothing.
        plotButton = toolbarButton(x, y, buttonWidth, "plot", b -> {
            if (selected != null) {
                PacketDistributor.sendToServer(
                        AdminActionPayload.of(AdminActionPayload.Action.TELEPORT_PLOT, selected.id()));
                onClose();
            }
        });
        addRenderableWidget(plotButton);
        x += buttonWidth + TOOLBAR_GAP;
        deleteButton = toolbarButton(x, y, buttonWidth, "delete", b -> confirmDelete());
        addRenderableWidget(deleteButton);
        x += buttonWidth + TOOLBAR_GAP;
        // Back needs no selection and always closes the menu after sending.
        addRenderableWidget(toolbarButton(x, y, buttonWidth, "back", b -> {
            PacketDistributor.sendToServer(AdminActionPayload.of(AdminActionPayload.Action.TELEPORT_BACK));
            onClose();
        }));
    }

    /**
     * One key builds both translation keys, the label from lorverel.menu.admin.<key> and the
     * tooltip from that key with .tooltip appended.
     */
    private DungeonButton toolbarButton(int x, int y, int buttonWidth, String key, Button.OnPress onPress) {
        DungeonButton button = new DungeonButton(x, y, buttonWidth, 18,
                Component.translatable("lorverel.menu.admin." + key), onPress);
        button.setTooltip(Tooltip.create(
                Component.translatable("lorverel.menu.admin." + key + ".tooltip")));
        return button;
    }

    private void sendForSelected(AdminActionPayload.Action action) {
        if (selected != null) {
            PacketDistributor.sendToServer(AdminActionPayload.of(action, selected.id()));
        }
    }

    /**
     * The id and name are copied before the dialog opens, so the delete acts on the dungeon that
     * was selected when the button was pressed.
     */
    private void confirmDelete() {
        if (selected == null) {
            return;
        }
        String id = selected.id();
        String name = selected.name();
        minecraft.setScreen(new ConfirmScreen(confirmed -> {
            if (confirmed) {
                PacketDistributor.sendToServer(
                        AdminActionPayload.of(AdminActionPayload.Action.DELETE, id));
            }
            // The same instance is reopened whether or not the player confirmed. Its fields still
            // hold the selection, page and filter, so init restores the same view.
            minecraft.setScreen(this);
        }, Component.translatable("lorverel.menu.admin.delete.confirm", name),
                Component.translatable("lorverel.menu.admin.delete.confirm.hint")));
    }

    private Component adminToggleLabel() {
        return Component.translatable(adminMode ? "lorverel.menu.admin.on" : "lorverel.menu.admin.off");
    }

    /**
     * Falls back to the first filtered entry, or to null when nothing matches the search.
     */
    private MenuEntryData findRemembered() {
        for (MenuEntryData entry : filtered) {
            if (entry.id().equals(lastSelectedId)) {
                return entry;
            }
        }
        return filtered.isEmpty() ? null : filtered.get(0);
    }

    private void refilter() {
        // Matching is a case-insensitive substring test on the name, using Locale.ROOT. An empty
        // or all-space query keeps every entry.
        String query = searchBox == null ? "" : searchBox.getValue().toLowerCase(Locale.ROOT).trim();
        filtered = new ArrayList<>();
        for (MenuEntryData entry : allEntries) {
            if (!query.isEmpty() && !entry.name().toLowerCase(Locale.ROOT).contains(query)) {
                continue;
            }
            filtered.add(entry);
        }
        // Clamps the page after the list shrinks. For example, 10 entries at 4 per page gives 3
        // pages; filtering down to 3 entries gives 1 page, so the page drops to 0.
        page = Math.min(page, Math.max(0, pageCount() - 1));
        // Only an existing selection is replaced here, by the first match or by null. An empty
        // selection is left to init and findRemembered.
        if (selected != null && !filtered.contains(selected)) {
            select(filtered.isEmpty() ? null : filtered.get(0));
        }
        updatePager();
    }

    private int cardsPerPage() {
        // The minimum of 1 keeps paging working in a window too small to fit a whole card.
        return Math.max(1, (listHeight + CARD_GAP) / (CARD_HEIGHT + CARD_GAP));
    }

    private int pageCount() {
        // Ceiling division: 9 entries at 4 per page gives (9 + 3) / 4 = 3 pages. An empty list
        // still counts as one page, so the label reads 1 / 1.
        return Math.max(1, (filtered.size() + cardsPerPage() - 1) / cardsPerPage());
    }

    private List<MenuEntryData> pageEntries() {
        int from = page * cardsPerPage();
        int to = Math.min(filtered.size(), from + cardsPerPage());
        // Returns a view of filtered for the current page, or an empty list when the page starts
        // past the end.
        return from >= to ? List.of() : filtered.subList(from, to);
    }

    private void updatePager() {
        prevPageButton.active = page > 0;
        nextPageButton.active = page < pageCount() - 1;
    }

    private void select(MenuEntryData entry) {
        this.selected = entry;
        if (entry != null) {
            lastSelectedId = entry.id();
        }
        // Inside an instance the button stays enabled even with no selection, because leaving does
        // not depend on it.
        if (insideInstance) {
            enterButton.active = true;
            enterButton.setTooltip(Tooltip.create(Component.translatable("lorverel.menu.leave.tooltip")));
        } else {
            enterButton.active = entry != null && entry.canEnter();
            // A tooltip is shown only when the entry is blocked and the server gave a non-empty
            // reason. Otherwise any earlier tooltip is cleared.
            if (entry != null && !entry.canEnter() && !entry.denyReason().getString().isEmpty()) {
                enterButton.setTooltip(Tooltip.create(entry.denyReason()));
            } else {
                enterButton.setTooltip(null);
            }
        }
        updateToolbar();
    }

    /** Toolbar buttons act on the selection; the publish button's label follows its draft state. */
    private void updateToolbar() {
        if (editButton == null) {
            return; // toolbar not built for this admin/toggle state
        }
        boolean hasSelection = selected != null;
        editButton.active = hasSelection;
        publishButton.active = hasSelection;
        plotButton.active = hasSelection;
        deleteButton.active = hasSelection;
        // A published selection offers unpublish. A draft or no selection shows publish.
        publishButton.setMessage(Component.translatable(
                hasSelection && !selected.draft() ? "lorverel.menu.admin.unpublish"
                        : "lorverel.menu.admin.publish"));
    }

    /** Seconds remaining of the cooldown, counted down from the wall-clock open time. */
    private long cooldownRemaining(MenuEntryData entry) {
        // The server value is a snapshot taken when the screen opened. Zero or negative means no
        // cooldown, so the clock is never consulted.
        if (entry.cooldownRemainingSeconds() <= 0) {
            return 0;
        }
        // Integer division drops partial seconds. With a 90 s cooldown and the screen open for
        // 35.4 s, elapsed is 35 and 55 s remain, and it never goes below 0.
        long elapsed = (System.currentTimeMillis() - openedAtMillis) / 1000L;
        return Math.max(0, entry.cooldownRemainingSeconds() - elapsed);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Widgets get the click first, so buttons and the search box take priority over the card
        // hit test.
        if (super.mouseClicked(mouseX, mouseY, button)) {
            return true;
        }
        if (button == 0 && mouseX >= listX && mouseX < listX + listWidth
                && mouseY >= listY && mouseY < listY + listHeight) {
            // The index comes from the 40 px stride. An offset of 39, which lands in the gap below
            // card 0, still selects card 0.
            int index = (int) ((mouseY - listY) / (CARD_HEIGHT + CARD_GAP));
            List<MenuEntryData> pageEntries = pageEntries();
            // Clicks in the empty rows below the last card of the page are not consumed.
            if (index >= 0 && index < pageEntries.size()) {
                select(pageEntries.get(index));
                return true;
            }
        }
        return false;
    }

    @Override
    public void renderBackground(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        super.renderBackground(guiGraphics, mouseX, mouseY, partialTick);
        guiGraphics.blitSprite(DMStyle.PANEL, panelLeft, panelTop, panelWidth, panelHeight);
        // The right inset is 24 px shorter than the center one, which leaves the enter button
        // below it uncovered.
        guiGraphics.blitSprite(DMStyle.PANEL_INSET, centerX, panelTop + 22, centerWidth, contentHeight - 30);
        guiGraphics.blitSprite(DMStyle.PANEL_INSET, rightX, panelTop + 22, rightWidth, contentHeight - 54);
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        super.render(guiGraphics, mouseX, mouseY, partialTick);
        guiGraphics.drawCenteredString(this.font, this.title, this.width / 2, panelTop + 8, DMStyle.GOLD);

        renderCards(guiGraphics, mouseX, mouseY);
        // Shows page + 1 so the count reads from one, for example 1 / 3.
        guiGraphics.drawCenteredString(this.font,
                Component.translatable("lorverel.menu.page", page + 1, pageCount()),
                listX + listWidth / 2, panelTop + contentHeight - 20, DMStyle.TEXT_MUTED);

        // With no selection the center shows the loading or empty message instead of the two
        // detail columns.
        if (selected != null) {
            renderCenter(guiGraphics, mouseX, mouseY);
            renderRight(guiGraphics, mouseX, mouseY);
        } else {
            guiGraphics.drawCenteredString(this.font,
                    Component.translatable(loading ? "lorverel.menu.loading" : "lorverel.menu.empty"),
                    centerX + centerWidth / 2, panelTop + contentHeight / 2, DMStyle.TEXT_MUTED);
        }
    }

    private void renderCards(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        int y = listY;
        for (MenuEntryData entry : pageEntries()) {
            boolean hovered = mouseX >= listX && mouseX < listX + listWidth
                    && mouseY >= y && mouseY < y + CARD_HEIGHT;
            long cooldown = cooldownRemaining(entry);
            guiGraphics.blitSprite(DMStyle.CARD, listX, y, listWidth, CARD_HEIGHT);
            // The hover tint is skipped on the selected card, which gets the gold frame instead.
            if (hovered && entry != selected) {
                guiGraphics.fill(listX + 2, y + 2, listX + listWidth - 2, y + CARD_HEIGHT - 2, 0x18FFFFFF);
            }

            // An entry with an empty icon falls back to stone bricks, here and in the center
            // preview.
            ItemStack icon = entry.icon().isEmpty() ? new ItemStack(Items.STONE_BRICKS) : entry.icon();
            guiGraphics.pose().pushPose();
            guiGraphics.pose().translate(listX + 4, y + 3, 0);
            // The 16 px item is scaled to 32 px inside the 38 px card, and the text starts at
            // listX + 40, just past it.
            guiGraphics.pose().scale(2.0F, 2.0F, 1.0F);
            guiGraphics.renderItem(icon, 0, 0);
            guiGraphics.pose().popPose();

            int textX = listX + 40;
            int textWidth = listWidth - 44;
            // Name, with a draft badge right-aligned on the first text row (hidden during a cooldown).
            int nameWidth = textWidth;
            Component draftBadge = Component.translatable("lorverel.menu.card.draft");
            if (entry.draft() && cooldown <= 0) {
                int badgeWidth = this.font.width(draftBadge);
                guiGraphics.drawString(this.font, draftBadge,
                        textX + textWidth - badgeWidth, y + 4, 0xFFCC8833, false);
                // The name loses the badge width plus a 4 px space, so plainSubstrByWidth cuts it
                // before it reaches the badge.
                nameWidth = textWidth - badgeWidth - 4;
            }
            // The name is drawn in a dimmer gold while a cooldown is running.
            int nameColor = cooldown > 0 ? 0xFF8A7A3A : 0xFFFFDD55;
            guiGraphics.drawString(this.font, this.font.plainSubstrByWidth(entry.name(), nameWidth),
                    textX, y + 4, nameColor, false);
            String level = Component.translatable("lorverel.menu.card.level",
                    entry.recommendedLevel().isEmpty() ? "—" : entry.recommendedLevel()).getString();
            guiGraphics.drawString(this.font, this.font.plainSubstrByWidth(level, textWidth),
                    textX, y + 15, DMStyle.TEXT_MUTED, false);
            String difficulty = entry.difficulty().displayName().getString();
            guiGraphics.drawString(this.font, this.font.plainSubstrByWidth(difficulty, textWidth),
                    textX, y + 26, difficultyColor(entry), false);

            if (cooldown > 0) {
                // The overlay is filled after the text so it darkens the whole card under the
                // countdown.
                guiGraphics.fill(listX + 2, y + 2, listX + listWidth - 2, y + CARD_HEIGHT - 2, 0x90101014);
                guiGraphics.drawCenteredString(this.font,
                        Component.literal(MenuService.formatDuration(cooldown)),
                        listX + listWidth / 2, y + CARD_HEIGHT / 2 - 4, 0xFFCCB050);
            }
            if (entry == selected) {
                // The frame is drawn last so it stays visible over the cooldown overlay.
                guiGraphics.blitSprite(DMStyle.FRAME_GOLD, listX, y, listWidth, CARD_HEIGHT);
            }
            y += CARD_HEIGHT + CARD_GAP;
        }
    }

    private void renderCenter(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        int x = centerX + 6;
        int contentWidth = centerWidth - 12;
        int y = panelTop + 28;

        guiGraphics.drawCenteredString(this.font, Component.literal(selected.name()),
                centerX + centerWidth / 2, y, DMStyle.GOLD);
        y += 13;

        // The preview is 16:9 of the content width, capped by the room left in the column, with a
        // 40 px minimum. Width 138 gives 77, below the cap of 236 - 130 = 106.
        int previewHeight = Math.max(40, Math.min(contentWidth * 9 / 16, contentHeight - 130));
        guiGraphics.blitSprite(DMStyle.CARD, x, y, contentWidth, previewHeight);
        // Image sources are tried in order: an uploaded texture for this id and hash, then the
        // entry's image id, then the icon.
        ResourceLocation uploaded = CardImageCache.texture(selected.id(), selected.imageHash());
        if (uploaded != null) {
            ImageDraw.cover(guiGraphics, uploaded, x + 1, y + 1, contentWidth - 2, previewHeight - 2,
                    CardImageCache.width(selected.id()),
                    CardImageCache.height(selected.id()));
        } else if (selected.imageId().isPresent()) {
            ImageDraw.stretched(guiGraphics, selected.imageId().get(), x + 1, y + 1, contentWidth - 2, previewHeight - 2);
        } else {
            ItemStack icon = selected.icon().isEmpty() ? new ItemStack(Items.STONE_BRICKS) : selected.icon();
            guiGraphics.pose().pushPose();
            // The icon is scaled three times to 48 px, so subtracting 24 centers it in the
            // preview.
            guiGraphics.pose().translate(centerX + centerWidth / 2.0F - 24, y + previewHeight / 2.0F - 24, 0);
            guiGraphics.pose().scale(3.0F, 3.0F, 1.0F);
            guiGraphics.renderItem(icon, 0, 0);
            guiGraphics.pose().popPose();
        }
        guiGraphics.blitSprite(DMStyle.FRAME_GOLD, x, y, contentWidth, previewHeight);
        y += previewHeight + 6;

        // Reserve space for the rewards row at the bottom of the center column.
        int rewardsBlockHeight = 30;
        // The description stops 14 px above the rewards block, leaving room for the rewards
        // heading.
        int descriptionBottom = panelTop + contentHeight - rewardsBlockHeight - 14;
        String description = selected.description().isEmpty()
                ? Component.translatable("lorverel.menu.no_description").getString()
                : selected.description();
        for (FormattedCharSequence line : this.font.split(Component.literal(description), contentWidth)) {
            // A line is drawn only if its 9 px fit above the limit. Extra lines are dropped
            // without an ellipsis.
            if (y + 9 > descriptionBottom) {
                break;
            }
            guiGraphics.drawString(this.font, line, x, y, DMStyle.TEXT, false);
            y += 10;
        }

        int rewardsY = panelTop + contentHeight - rewardsBlockHeight - 8;
        guiGraphics.drawString(this.font, Component.translatable("lorverel.menu.rewards"),
                x, rewardsY - 11, DMStyle.GOLD, false);
        List<ItemStack> rewards = selected.rewards();
        // At most 7 slots of 20 px. A content width of 138 gives (138 - 4) / 20 = 6 slots.
        int maxSlots = Math.min(7, (contentWidth - 4) / 20);
        boolean overflow = rewards.size() > maxSlots;
        // When the rewards overflow, the last slot shows "..." instead of an item. Nine rewards in
        // 6 slots show 5 items plus the marker.
        int shown = overflow ? maxSlots - 1 : Math.min(rewards.size(), maxSlots);
        ItemStack hoveredReward = ItemStack.EMPTY;
        for (int i = 0; i < maxSlots; i++) {
            int slotX = x + i * 20;
            guiGraphics.blitSprite(DMStyle.CARD, slotX, rewardsY, 18, 18);
            if (i < shown) {
                ItemStack reward = rewards.get(i);
                guiGraphics.renderItem(reward, slotX + 1, rewardsY + 1);
                guiGraphics.renderItemDecorations(this.font, reward, slotX + 1, rewardsY + 1);
                if (mouseX >= slotX && mouseX < slotX + 18 && mouseY >= rewardsY && mouseY < rewardsY + 18) {
                    hoveredReward = reward;
                }
            } else if (i == shown && overflow) {
                guiGraphics.drawCenteredString(this.font, "...", slotX + 9, rewardsY + 5, DMStyle.TEXT_MUTED);
            }
        }
        // The tooltip is drawn after every slot so it is not covered by a later one.
        if (!hoveredReward.isEmpty()) {
            guiGraphics.renderTooltip(this.font, hoveredReward, mouseX, mouseY);
        }
    }

    private void renderRight(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        int x = rightX + 6;
        int contentWidth = rightWidth - 12;
        int y = panelTop + 28;

        guiGraphics.drawString(this.font, Component.translatable("lorverel.menu.info"), x, y, DMStyle.GOLD, false);
        y += 12;
        y = infoRow(guiGraphics, x, y, contentWidth, new ItemStack(Items.IRON_SWORD),
                Component.translatable("lorverel.menu.info.level"),
                Component.literal(selected.recommendedLevel().isEmpty() ? "—" : selected.recommendedLevel())
                        .withStyle(ChatFormatting.AQUA));
        y = infoRow(guiGraphics, x, y, contentWidth, new ItemStack(Items.CLOCK),
                Component.translatable("lorverel.menu.info.time"),
                Component.literal(selected.estimatedTime().isEmpty() ? "—" : selected.estimatedTime()));
        // This row shows the configured cooldown length, not the remaining time that the cards
        // count down.
        y = infoRow(guiGraphics, x, y, contentWidth, new ItemStack(Items.SKELETON_SKULL),
                Component.translatable("lorverel.menu.info.cooldown"),
                Component.literal(selected.cooldownSeconds() > 0
                        ? MenuService.formatDuration(selected.cooldownSeconds()) : "—"));
        // The time-limit row is added only for a positive limit, which shifts everything below it
        // down.
        if (selected.timeLimitSeconds() > 0) {
            y = infoRow(guiGraphics, x, y, contentWidth, new ItemStack(Items.REDSTONE_TORCH),
                    Component.translatable("lorverel.menu.info.time_limit"),
                    Component.literal(MenuService.formatDuration(selected.timeLimitSeconds()))
                            .withStyle(ChatFormatting.RED));
        }

        y += 4;
        guiGraphics.drawString(this.font, Component.translatable("lorverel.menu.requirements"),
                x, y, DMStyle.GOLD, false);
        y += 12;
        if (selected.requirements().isEmpty()) {
            guiGraphics.drawString(this.font, Component.translatable("lorverel.menu.requirements.none"),
                    x, y, DMStyle.TEXT_MUTED, false);
            y += 11;
        }
        for (MenuEntryData.RequirementLine line : selected.requirements()) {
            int color = line.met() ? 0xFF55CC55 : 0xFFE05555;
            guiGraphics.fill(x, y + 1, x + 6, y + 7, color);
            // Requirement text wraps 10 px narrower to leave room for the colored marker square.
            List<FormattedCharSequence> wrapped = this.font.split(line.text(), contentWidth - 10);
            for (FormattedCharSequence part : wrapped) {
                guiGraphics.drawString(this.font, part, x + 10, y, line.met() ? DMStyle.TEXT : 0xFFDD9999, false);
                y += 10;
            }
            y += 1;
        }

        // Add-on card sections stack below the built-in rows.
        for (IDungeonCardSection section : LorveRelClientAPI.cardSections()) {
            int sectionHeight = section.height(selected.id());
            if (sectionHeight > 0) {
                section.render(guiGraphics, selected.id(), x, y, contentWidth, mouseX, mouseY);
                y += sectionHeight;
            }
        }
    }

    private static int difficultyColor(MenuEntryData entry) {
        // The card colors the difficulty line by its difficulty level.
        return switch (entry.difficulty()) {
            case EASY -> 0xFF7FC77F;
            case NORMAL -> 0xFFD6D68A;
            case HARD -> 0xFFE0A055;
            case VERY_HARD -> 0xFFE07055;
            case EPIC -> 0xFFC080E0;
        };
    }

    /**
     * Returns the y for the next row, at least 20 px below the start. A one-line label gives textY
     * = y + 9, so the result is max(y + 21, y + 20) = y + 21.
     */
    private int infoRow(GuiGraphics guiGraphics, int x, int y, int width, ItemStack icon, Component label, Component value) {
        guiGraphics.renderItem(icon, x, y);
        List<FormattedCharSequence> labelLines = this.font.split(label, width - 20);
        int textY = y;
        for (FormattedCharSequence line : labelLines) {
            guiGraphics.drawString(this.font, line, x + 20, textY, DMStyle.TEXT_MUTED, false);
            textY += 9;
        }
        guiGraphics.drawString(this.font, value, x + 20, textY, DMStyle.TEXT, false);
        return Math.max(textY + 12, y + 20);
    }

    @Override
    public boolean isPauseScreen() {
        // Returning false means the menu does not pause the game while it is open.
        return false;
    }
}
