/*
 * Edits a dungeon's objective list on a private copy and hands a snapshot back only when Save is
 * pressed. Every structural change (removing a row, cycling the add type, adding an objective)
 * calls `rebuildWidgets`, which reruns `init`. The fields `addType`, `countValue`,
 * `selectedEntity` and `feedback` survive that rebuild, so the user's pending input is kept while
 * the widgets are recreated. The entity search box and list exist only while the add type is
 * kill-entity. `addObjective` validates the typed count and the type-specific input, then appends
 * to the copy. `render` draws the labels and rows that line up with the buttons created in `init`.
 */
package com.lorverel.core.client.screen;

import com.lorverel.api.objective.IObjective;
import com.lorverel.core.client.widget.DungeonButton;
import com.lorverel.core.client.widget.ScrollListWidget;
import com.lorverel.core.content.objective.KillCountObjective;
import com.lorverel.core.content.objective.KillEntityObjective;
import com.lorverel.core.content.objective.ObtainItemObjective;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.item.ItemStack;

/**
 * Edits a dungeon's objective list.
 *
 * <p>Existing objectives are listed on the left, each with a "-" button to remove it. The right
 * pane adds a new objective of the chosen type; an obtain-item objective takes the stack in the
 * player's main hand.
 */
public class DungeonObjectivesScreen extends Screen {

    private static final int PANEL_WIDTH = 400;
    private static final int PANEL_HEIGHT = 224;

    /**
     * Height of each entity row and of each remove button; objective rows themselves are spaced 14
     * pixels apart.
     */
    private static final int ROW_HEIGHT = 12;

    private final Screen parent;
    /**
     * A mutable copy of the caller's list, so removals and additions never touch the original
     * until Save.
     */
    private final List<IObjective> objectives;
    private final Consumer<List<IObjective>> onSaved;

    private enum AddType { KILL_COUNT, KILL_ENTITY, OBTAIN_ITEM }

    private AddType addType = AddType.KILL_COUNT;
    /**
     * Kept outside the EditBox so the typed count survives `rebuildWidgets`.
     */
    private String countValue = "1";
    /**
     * Survives rebuilds and search changes, so an entity filtered out of view stays selected and
     * can still be added.
     */
    private EntityType<?> selectedEntity;
    private Component feedback;

    private int panelLeft;
    private int panelTop;
    private EditBox countBox;
    private EditBox entitySearch;
    private ScrollListWidget<EntityType<?>> entityList;

    public DungeonObjectivesScreen(Screen parent, List<IObjective> objectives,
            Consumer<List<IObjective>> onSaved) {
        super(Component.translatable("lorverel.objectives.title"));
        this.parent = parent;
        // Copying also makes the list mutable, since `remove` and `add` are called on it later.
        this.objectives = new ArrayList<>(objectives);
        this.onSaved = onSaved;
    }

    @Override
    protected void init() {
        panelLeft = (width - PANEL_WIDTH) / 2;
        panelTop = (height - PANEL_HEIGHT) / 2;

        int leftWidth = 186;
        int rightX = panelLeft + 8 + leftWidth + 8;
        // For a 400-wide panel this puts the right pane at panelLeft+202 with a width of 190.
        int rightWidth = panelLeft + PANEL_WIDTH - 8 - rightX;

        // Left pane: existing objectives with a remove button each.
        int maxVisible = 11;
        // Only the first 11 objectives get a remove button; later ones become removable once
        // earlier rows are deleted.
        for (int i = 0; i < objectives.size() && i < maxVisible; i++) {
            // Captured per iteration; the rebuild after a removal reassigns indexes, so a stale
            // index never survives.
            int index = i;
            addRenderableWidget(new DungeonButton(
                    panelLeft + 8 + leftWidth - 14, panelTop + 26 + i * 14,
                    14, ROW_HEIGHT, Component.literal("-"),
                    button -> {
                        // The button sits at y = panelTop+26+i*14, three pixels above the row text
                        // drawn at +29+i*14 in `render`.
                        objectives.remove(index);
                        rebuildWidgets();
                    }));
        }

        // Right pane: add chooser.
        addRenderableWidget(new DungeonButton(rightX, panelTop + 26, rightWidth, 14,
                typeLabel(), button -> {
                    // Cycles in declaration order and wraps, e.g. OBTAIN_ITEM (2) gives (2+1)%3 =
                    // 0, KILL_COUNT; the rebuild updates the label and shows or hides the entity
                    // widgets.
                    addType = AddType.values()[(addType.ordinal() + 1) % AddType.values().length];
                    feedback = null;
                    rebuildWidgets();
                }));
        countBox = new EditBox(font, rightX + 48, panelTop + 46, 44, 14, Component.empty());
        countBox.setMaxLength(5);
        // Accepts digits only, at most five, so the largest value is 99999 and `parseInt` cannot
        // overflow; an empty box is allowed here and rejected when adding.
        countBox.setFilter(text -> text.isEmpty() || text.matches("\\d{1,5}"));
        countBox.setValue(countValue);
        countBox.setResponder(text -> countValue = text);
        addRenderableWidget(countBox);

        if (addType == AddType.KILL_ENTITY) {
            entitySearch = new EditBox(font, rightX, panelTop + 66, rightWidth, 14,
                    Component.translatable("lorverel.objectives.search"));
            entitySearch.setHint(Component.translatable("lorverel.objectives.search")
                    .withStyle(s -> s.withColor(0x707070)));
            entitySearch.setResponder(text -> refreshEntities());
            addRenderableWidget(entitySearch);

            entityList = new ScrollListWidget<>(rightX, panelTop + 84, rightWidth, 84,
                    ROW_HEIGHT, this::renderEntityRow, entity -> selectedEntity = entity);
            addRenderableWidget(entityList);
            // Filled immediately so the list is not blank before the first search keystroke.
            refreshEntities();
            if (selectedEntity != null) {
                entityList.setSelected(selectedEntity);
            }
        }

        addRenderableWidget(new DungeonButton(rightX, panelTop + PANEL_HEIGHT - 52,
                rightWidth, 16, Component.translatable("lorverel.objectives.add"),
                button -> addObjective()));

        addRenderableWidget(new DungeonButton(panelLeft + PANEL_WIDTH - 176,
                panelTop + PANEL_HEIGHT - 26, 80, 18,
                Component.translatable("lorverel.screen.save"), button -> {
                    onSaved.accept(List.copyOf(objectives));
                    onClose();
                }, true));
        addRenderableWidget(new DungeonButton(panelLeft + PANEL_WIDTH - 88,
                panelTop + PANEL_HEIGHT - 26, 80, 18,
                Component.translatable("gui.cancel"), button -> onClose()));
    }

    private void refreshEntities() {
        String query = entitySearch == null
                ? "" : entitySearch.getValue().toLowerCase(Locale.ROOT).trim();
        List<EntityType<?>> found = new ArrayList<>();
        for (EntityType<?> type : BuiltInRegistries.ENTITY_TYPE) {
            // MISC-category entity types are never offered.
            if (type.getCategory() == MobCategory.MISC) {
                continue;
            }
            String name = type.getDescription().getString().toLowerCase(Locale.ROOT);
            String id = BuiltInRegistries.ENTITY_TYPE.getKey(type).toString();
            // Matches either the lower-cased display name or the registry id, e.g. "zomb" matches
            // "minecraft:zombie".
            if (!query.isEmpty() && !name.contains(query) && !id.contains(query)) {
                continue;
            }
            found.add(type);
        }
        // Sorted by display name, not id, so the list reads alphabetically in the current
        // language.
        found.sort(Comparator.comparing(type -> type.getDescription().getString()));
        entityList.setItems(found);
    }

    private void renderEntityRow(GuiGraphics graphics, EntityType<?> type,
            int x, int y, int width, int height, boolean hovered, boolean selected) {
        if (selected) {
            // The selected fill wins over the hover fill.
            graphics.fill(x, y, x + width, y + height, 0x40E8C558);
        } else if (hovered) {
            graphics.fill(x, y, x + width, y + height, 0x18FFFFFF);
        }
        graphics.drawString(font, font.plainSubstrByWidth(type.getDescription().getString(), width - 4),
                x + 2, y + 2, selected ? DMStyle.GOLD : DMStyle.TEXT, false);
    }

    private void addObjective() {
        feedback = null;
        int count = parseCount();
        // An empty box gives -1 and "0" gives 0; both are rejected before any type-specific check.
        if (count <= 0) {
            feedback = Component.translatable("lorverel.edit.req.need_number");
            return;
        }
        switch (addType) {
            case KILL_COUNT -> objectives.add(new KillCountObjective(count));
            case KILL_ENTITY -> {
                if (selectedEntity == null) {
                    feedback = Component.translatable("lorverel.objectives.need_entity");
                    return;
                }
                objectives.add(new KillEntityObjective(selectedEntity, count));
            }
            case OBTAIN_ITEM -> {
                // Reads the local player's hand at click time, so the player must be present while
                // this screen is open.
                ItemStack held = minecraft.player.getMainHandItem();
                if (held.isEmpty()) {
                    feedback = Component.translatable("lorverel.edit.req.need_item");
                    return;
                }
                // The copy keeps the objective independent of the hand, and a count above a stack
                // is cut down, e.g. 100 becomes 64.
                objectives.add(new ObtainItemObjective(held.copyWithCount(Math.min(count, 64))));
            }
        }
        // Rebuilding adds a remove button for the new row when it falls within the first eleven.
        rebuildWidgets();
    }

    private int parseCount() {
        try {
            return Integer.parseInt(countValue.trim());
        } catch (NumberFormatException e) {
            // Only reached for the empty box, since the filter keeps other text numeric.
            return -1;
        }
    }

    private Component typeLabel() {
        return Component.translatable(switch (addType) {
            case KILL_COUNT -> "lorverel.objective_type.kill_count";
            case KILL_ENTITY -> "lorverel.objective_type.kill_entity";
            case OBTAIN_ITEM -> "lorverel.objective_type.obtain_item";
        });
    }

    @Override
    public void onClose() {
        // Leaves without calling `onSaved`, so Cancel discards every edit.
        minecraft.setScreen(parent);
    }

    @Override
    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.renderBackground(graphics, mouseX, mouseY, partialTick);
        graphics.blitSprite(DMStyle.PANEL, panelLeft, panelTop, PANEL_WIDTH, PANEL_HEIGHT);
        // The inset spans the left pane: 186 wide and PANEL_HEIGHT-52 = 172 tall.
        graphics.blitSprite(DMStyle.PANEL_INSET, panelLeft + 8, panelTop + 22,
                186, PANEL_HEIGHT - 52);
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        graphics.drawCenteredString(font, title, width / 2, panelTop + 8, DMStyle.GOLD);

        int leftWidth = 186;
        if (objectives.isEmpty()) {
            for (var line : font.split(Component.translatable("lorverel.objectives.empty"),
                    leftWidth - 16)) {
                graphics.drawString(font, line, panelLeft + 16, panelTop + 30, DMStyle.TEXT_MUTED, false);
                // Only the first wrapped line of the empty message is drawn.
                break;
            }
        }
        int maxVisible = 11;
        int shown = Math.min(objectives.size(), maxVisible);
        for (int i = 0; i < shown; i++) {
            graphics.drawString(font,
                    font.plainSubstrByWidth(objectives.get(i).getDescription().getString(), leftWidth - 22),
                    panelLeft + 12, panelTop + 29 + i * 14, DMStyle.TEXT, false);
        }
        // The ellipsis takes the twelfth row's place at panelTop+29+11*14 = panelTop+183.
        if (objectives.size() > maxVisible) {
            graphics.drawString(font, "...", panelLeft + 12,
                    panelTop + 29 + maxVisible * 14, DMStyle.TEXT_MUTED, false);
        }

        int rightX = panelLeft + 8 + leftWidth + 8;
        graphics.drawString(font, Component.translatable("lorverel.objectives.count"),
                rightX, panelTop + 50, DMStyle.TEXT_MUTED, false);

        if (addType == AddType.OBTAIN_ITEM) {
            for (var line : font.split(Component.translatable("lorverel.objectives.from_hand"),
                    panelLeft + PANEL_WIDTH - 8 - rightX)) {
                graphics.drawString(font, line, rightX, panelTop + 68, DMStyle.TEXT_MUTED, false);
                // Only the first wrapped line of the from-hand hint is shown.
                break;
            }
        }

        if (feedback != null) {
            // Drawn at panelTop+156, just above the Add button at panelTop+172.
            graphics.drawString(font, feedback, rightX, panelTop + PANEL_HEIGHT - 68,
                    DMStyle.ERROR, false);
        }
    }

    @Override
    public boolean isPauseScreen() {
        // The game keeps running while this screen is open.
        return false;
    }
}
