/*
 * Edits a spawner anchor's settings on the client and sends the result to the server. The
 * constructor copies the config's spawn actions into a working list and finds the index and radius
 * of the current condition. init() lays out the spawn list, the add/edit/remove buttons, a button
 * that cycles the condition, and a radius box. Add and edit open a SpawnEntryScreen, whose
 * callback appends to or replaces an entry in the working list and refreshes the widget. The
 * spawns list, conditionIndex and radius are fields, so edits survive each re-run of init(); only
 * save() writes them into the config, encodes it and sends it.
 */
package com.lorverel.core.client.screen;

import com.lorverel.api.LorveRelAPI;
import com.lorverel.api.trigger.ITriggerCondition;
import com.lorverel.api.trigger.ITriggerConditionType;
import com.lorverel.core.client.widget.DungeonButton;
import com.lorverel.core.client.widget.ScrollListWidget;
import com.lorverel.core.content.anchor.SpawnerConfig;
import com.lorverel.core.content.trigger.CoreTriggerConditions;
import com.lorverel.core.content.trigger.PlayerInRadiusCondition;
import com.lorverel.core.content.trigger.RedstoneCondition;
import com.lorverel.core.content.trigger.RightClickCondition;
import com.lorverel.core.content.trigger.SpawnMobsAction;
import com.lorverel.core.network.SaveAnchorConfigPayload;
import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.RegistryOps;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.neoforged.neoforge.network.PacketDistributor;

import org.slf4j.Logger;

/**
 * The Spawner anchor's panel: a scrollable list of entity groups
 * ({@link SpawnEntryScreen} adds or edits one), the activation condition, and
 * save/cancel.
 */
public class SpawnerConfigScreen extends Screen {

    private static final Logger LOGGER = LogUtils.getLogger();

    private static final int PANEL_WIDTH = 320;
    private static final int PANEL_HEIGHT = 216;
    private static final int ROW_HEIGHT = 22;

    private final BlockPos pos;
    private final SpawnerConfig config;
    /**
     * Working copy of the spawn actions. Cancel never calls setSpawnActions, so the config's own
     * list is replaced only in save().
     */
    private final List<SpawnMobsAction> spawns;
    /**
     * Snapshot of the registered condition types. Its order sets the order the condition button
     * cycles through, and conditionIndex always indexes into it.
     */
    private final List<ITriggerConditionType> conditionTypes;
    private int conditionIndex;
    private double radius = 8.0;

    private int panelLeft;
    private int panelTop;
    private ScrollListWidget<SpawnMobsAction> spawnList;
    private EditBox radiusBox;
    private DungeonButton editButton;
    private DungeonButton removeButton;

    public SpawnerConfigScreen(BlockPos pos, SpawnerConfig config) {
        super(Component.translatable("lorverel.screen.spawner.title"));
        this.pos = pos;
        this.config = config;
        this.spawns = new ArrayList<>(config.spawnActions());
        this.conditionTypes = List.copyOf(LorveRelAPI.TRIGGER_CONDITION_TYPES.values());
        ITriggerCondition current = config.getCondition();
        // indexOf returns -1 when the current type is not in the snapshot; Math.max turns that
        // into 0, the first type.
        this.conditionIndex = Math.max(0, conditionTypes.indexOf(current.type()));
        // The radius is read only from a player-in-radius condition; for any other condition it
        // stays at 8.0.
        if (current instanceof PlayerInRadiusCondition radiusCondition) {
            this.radius = radiusCondition.radius();
        }
    }

    @Override
    protected void init() {
        panelLeft = (width - PANEL_WIDTH) / 2;
        panelTop = (height - PANEL_HEIGHT) / 2;

        int left = panelLeft + 10;
        int listWidth = PANEL_WIDTH - 20;

        // The lambda ignores its item and calls updateButtons(), so edit and remove follow the
        // list's selection.
        spawnList = new ScrollListWidget<>(left, panelTop + 34, listWidth, 84,
                ROW_HEIGHT, this::renderSpawnRow, spawn -> updateButtons());
        spawnList.setItems(spawns);
        addRenderableWidget(spawnList);

        int buttonY = panelTop + PANEL_HEIGHT - 92;
        // The three buttons split the list width around two 4 px gaps: (300 - 8) / 3 = 97 px each,
        // placed at left, left + 101 and left + 202.
        int each = (listWidth - 8) / 3;
        addRenderableWidget(new DungeonButton(left, buttonY, each, 16,
                Component.translatable("lorverel.screen.spawner.add"), b -> addSpawn()));
        editButton = addRenderableWidget(new DungeonButton(left + each + 4, buttonY, each, 16,
                Component.translatable("lorverel.screen.spawner.edit"), b -> editSelected()));
        removeButton = addRenderableWidget(new DungeonButton(left + (each + 4) * 2, buttonY, each, 16,
                Component.translatable("lorverel.screen.spawner.remove"), b -> removeSelected()));

        int conditionY = panelTop + PANEL_HEIGHT - 68;
        DungeonButton conditionButton = new DungeonButton(left, conditionY, listWidth - 100, 16,
                conditionButtonLabel(), b -> {
            // The modulo wraps from the last type back to the first. The label and the radius
            // box's visibility are then refreshed to match the new type.
            conditionIndex = (conditionIndex + 1) % conditionTypes.size();
            b.setMessage(conditionButtonLabel());
            radiusBox.visible = radiusApplies();
        });
        conditionButton.setTooltip(Tooltip.create(
                Component.translatable("lorverel.screen.spawner.condition.tooltip")));
        addRenderableWidget(conditionButton);

        // The box sits at the right end of the row. The condition button ends at panelLeft + 210
        // and the box starts at panelLeft + 266, which leaves space for the radius label that
        // render() draws.
        radiusBox = new EditBox(font, left + listWidth - 44, conditionY, 44, 16, Component.empty());
        // Locale.ROOT keeps a dot as the decimal separator, so the text passes the filter below:
        // 8.0 becomes "8.0".
        radiusBox.setValue(String.format(Locale.ROOT, "%.1f", radius));
        // Accepts up to three digits and at most one decimal digit, so "128.5" passes while "1234"
        // and "1.25" are rejected. "" and "." also pass.
        radiusBox.setFilter(text -> text.isEmpty() || text.matches("\\d{0,3}([.]\\d?)?"));
        // Past the filter, any text with a digit parses; the radius field keeps it for the next init().
        radiusBox.setResponder(text -> radius = text.matches(".*\\d.*") ? Double.parseDouble(text) : radius);
        radiusBox.visible = radiusApplies();
        addRenderableWidget(radiusBox);

        addRenderableWidget(new DungeonButton(panelLeft + PANEL_WIDTH - 150,
                panelTop + PANEL_HEIGHT - 26, 66, 18,
                Component.translatable("lorverel.screen.save"), b -> save(), true));
        addRenderableWidget(new DungeonButton(panelLeft + PANEL_WIDTH - 78,
                panelTop + PANEL_HEIGHT - 26, 66, 18,
                Component.translatable("gui.cancel"), b -> onClose()));
        updateButtons();
    }

    private void updateButtons() {
        boolean has = spawnList.getSelected() != null;
        editButton.active = has;
        removeButton.active = has;
    }

    private void addSpawn() {
        // A new group starts as one minecraft:zombie and is appended only if the entry screen
        // calls back.
        SpawnMobsAction fresh = SpawnMobsAction.of(
                ResourceLocation.withDefaultNamespace("zombie"), 1);
        minecraft.setScreen(new SpawnEntryScreen(this, fresh, result -> {
            spawns.add(result);
            spawnList.setItems(spawns);
            spawnList.setSelected(result);
        }));
    }

    private void editSelected() {
        SpawnMobsAction selected = spawnList.getSelected();
        if (selected == null) {
            return;
        }
        // The position is taken before the entry screen opens, and the callback overwrites that
        // slot. indexOf matches the first element equal to the selection.
        int index = spawns.indexOf(selected);
        minecraft.setScreen(new SpawnEntryScreen(this, selected, result -> {
            spawns.set(index, result);
            spawnList.setItems(spawns);
            spawnList.setSelected(result);
        }));
    }

    private void removeSelected() {
        SpawnMobsAction selected = spawnList.getSelected();
        if (selected != null) {
            // remove(Object) drops the first element equal to the selection; updateButtons then
            // refreshes edit and remove.
            spawns.remove(selected);
            spawnList.setItems(spawns);
            updateButtons();
        }
    }

    private void renderSpawnRow(GuiGraphics graphics, SpawnMobsAction spawn, int x, int y,
                                int width, int height, boolean hovered, boolean selected) {
        // A selected row gets a fill and a gold frame sprite; a hovered row that is not selected
        // gets only a lighter fill.
        if (selected) {
            graphics.fill(x, y, x + width, y + height, 0x304FA0FF);
            graphics.blitSprite(DMStyle.FRAME_GOLD, x, y, width, height);
        } else if (hovered) {
            graphics.fill(x, y, x + width, y + height, 0x20FFFFFF);
        }

        // An id missing from the entity registry is shown as its raw id text instead of a
        // translated name.
        Component entityName = BuiltInRegistries.ENTITY_TYPE.containsKey(spawn.entityId())
                ? BuiltInRegistries.ENTITY_TYPE.get(spawn.entityId()).getDescription()
                : Component.literal(spawn.entityId().toString());
        graphics.drawString(font, entityName, x + 4, y + 2, DMStyle.TEXT, false);

        graphics.drawString(font, Component.translatable(
                "lorverel.screen.spawner.row", spawn.count()),
                x + 4, y + 12, DMStyle.TEXT_MUTED, false);

        // A glowing group shows a dot in its glow colour, right-aligned 4 px inside the row and
        // centred vertically at y + 7.
        if (spawn.glowing()) {
            String swatch = "\u25CF";
            graphics.drawString(font, Component.literal(swatch)
                            .withStyle(spawn.glowColor()),
                    x + width - font.width(swatch) - 4, y + 7, 0xFFFFFFFF, false);
        }
    }

    private Component conditionButtonLabel() {
        return Component.translatable("lorverel.screen.spawner.condition")
                .append(": ")
                .append(conditionTypes.get(conditionIndex).displayName());
    }

    private boolean radiusApplies() {
        // Compares type ids, not type instances.
        return conditionTypes.get(conditionIndex).id().equals(CoreTriggerConditions.PLAYER_IN_RADIUS.id());
    }

    /**
     * The config object is changed in place before encoding. resultOrPartial logs the error but
     * still yields a partial result if the codec produced one, so that result is sent as well. The
     * screen closes either way.
     */
    private void save() {
        config.setSpawnActions(List.copyOf(spawns));
        config.setCondition(buildCondition());

        RegistryOps<Tag> ops = RegistryOps.create(NbtOps.INSTANCE, minecraft.level.registryAccess());
        LorveRelAPI.ANCHOR_CONFIG_CODEC.encodeStart(ops, config)
                .resultOrPartial(error -> LOGGER.error("[LorveRel] Failed to encode spawner config: {}", error))
                .ifPresent(tag -> PacketDistributor.sendToServer(
                        new SaveAnchorConfigPayload(pos, (CompoundTag) tag)));
        onClose();
    }

    /**
     * Right-click and redstone carry no parameters. Every other type, including any registered
     * beyond the core ones, becomes a PlayerInRadiusCondition.
     */
    private ITriggerCondition buildCondition() {
        ITriggerConditionType type = conditionTypes.get(conditionIndex);
        if (type.id().equals(CoreTriggerConditions.RIGHT_CLICK.id())) {
            return new RightClickCondition();
        }
        if (type.id().equals(CoreTriggerConditions.REDSTONE.id())) {
            return new RedstoneCondition();
        }
        double parsed;
        try {
            parsed = Double.parseDouble(radiusBox.getValue().trim());
        } catch (NumberFormatException ex) {
            // Text that does not parse, such as "" or ".", keeps the last radius that parsed.
            parsed = radius;
        }
        // Clamps the radius to 0.5–128 blocks: "0" saves as 0.5 and "999" saves as 128.0.
        return new PlayerInRadiusCondition(Mth.clamp(parsed, 0.5, 128.0));
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    @Override
    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.renderBackground(graphics, mouseX, mouseY, partialTick);
        // super.render draws this background before the widgets, so the panel sprite sits beneath
        // them.
        graphics.blitSprite(DMStyle.PANEL, panelLeft, panelTop, PANEL_WIDTH, PANEL_HEIGHT);
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        graphics.drawCenteredString(font, title, width / 2, panelTop + 8, DMStyle.GOLD);
        graphics.drawString(font, Component.translatable("lorverel.screen.spawner.groups"),
                panelLeft + 10, panelTop + 24, DMStyle.GOLD, false);

        // Hint text drawn inside the empty list area.
        if (spawns.isEmpty()) {
            graphics.drawString(font, Component.translatable("lorverel.screen.spawner.groups.empty"),
                    panelLeft + 16, panelTop + 42, DMStyle.TEXT_MUTED, false);
        }

        // The label is drawn only while the radius box is visible, that is, only for the
        // player-in-radius condition.
        if (radiusBox.visible) {
            graphics.drawString(font, Component.translatable("lorverel.screen.spawner.radius"),
                    panelLeft + PANEL_WIDTH - 106, panelTop + PANEL_HEIGHT - 64, DMStyle.TEXT_MUTED, false);
        }
    }
}
