/*
 * Edits one mob spawn entry and hands a new SpawnMobsAction back to the caller. The constructor
 * copies the action's values into mutable fields, and init builds widgets whose responders and
 * callbacks write back into those fields. render draws the labels and a preview mob, which is
 * rebuilt only when the selected entity id changes. save checks the NBT text, clamps the count and
 * passes a new action to onSaved before returning to the parent screen. Cancel and closing return
 * to the parent without calling onSaved.
 */
package com.lorverel.core.client.screen;

import com.lorverel.core.client.widget.DungeonButton;
import com.lorverel.core.client.widget.ScrollListWidget;
import com.lorverel.core.content.trigger.SpawnMobsAction;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.TagParser;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;

/**
 * Edits one spawn entry of a spawn-mobs action in a single panel: a searchable entity
 * picker, a live model preview wearing the configured equipment, and the count, glow,
 * stats and NBT fields.
 */
public class SpawnEntryScreen extends Screen {

    /**
     * Panel size in pixels, used both to center the panel in init and to place the footer buttons
     * against its bottom-right corner.
     */
    private static final int PANEL_WIDTH = 400;
    private static final int PANEL_HEIGHT = 230;

    /** Glow override colors: the color formatting codes only. */
    private static final List<ChatFormatting> GLOW_COLORS =
            ChatFormatting.getNames(true, false).stream().map(ChatFormatting::getByName).toList();

    /**
     * Screen restored by onClose, after either saving or cancelling.
     */
    private final Screen parent;
    /**
     * Receives the rebuilt action only from save, never on cancel.
     */
    private final Consumer<SpawnMobsAction> onSaved;

    private ResourceLocation selectedEntityId;
    private int spawnCount;
    private String nbtText;
    private boolean glowing;
    private ChatFormatting glowColor;
    private List<ItemStack> equipment;
    /**
     * These stats are only passed through: they go to the stats screen, are replaced by its
     * result, and go into the saved action.
     */
    private Optional<Double> health, speed, damage, armor;

    /**
     * Top-left of the centered panel, recomputed on every init so that render and renderBackground
     * line up with the widgets after a resize.
     */
    private int panelLeft;
    private int panelTop;

    // picker state
    private EditBox searchBox;
    private DungeonButton namespaceButton;
    private ScrollListWidget<EntityType<?>> entityList;
    private List<String> namespaces = List.of();
    /**
     * 0 means all namespaces, and 1..n select namespaces[index - 1].
     */
    private int namespaceIndex;

    private EditBox countBox;
    private EditBox nbtBox;

    // preview mob, rebuilt whenever the selected entity changes
    private LivingEntity previewEntity;
    /**
     * Cache key for previewEntity; setting it to null forces renderPreview to create and dress the
     * mob again on the next frame.
     */
    private ResourceLocation previewEntityId;

    /**
     * Set only by save when the NBT text fails to parse, and cleared at the start of the next save
     * attempt.
     */
    private Component nbtErrorMessage;

    public SpawnEntryScreen(Screen parent, SpawnMobsAction action, Consumer<SpawnMobsAction> onSaved) {
        super(Component.translatable("lorverel.screen.spawn_entry.title"));
        this.parent = parent;
        this.onSaved = onSaved;
        this.selectedEntityId = action.entityId();
        this.spawnCount = action.count();
        // An absent tag becomes empty text, which save turns back into an empty Optional.
        this.nbtText = action.spawnNbt().map(CompoundTag::toString).orElse("");
        this.glowing = action.glowing();
        this.glowColor = action.glowColor();
        this.equipment = action.equipment();
        this.health = action.health();
        this.speed = action.speed();
        this.damage = action.damage();
        this.armor = action.armor();
    }

    @Override
    protected void init() {
        // With width 480 the panel's left edge is (480 - 400) / 2 = 40.
        this.panelLeft = (this.width - PANEL_WIDTH) / 2;
        this.panelTop = (this.height - PANEL_HEIGHT) / 2;

        int leftX = this.panelLeft + 10;
        int y = this.panelTop + 24;
        this.searchBox = new EditBox(this.font, leftX, y, 150, 16, Component.translatable("lorverel.screen.spawner.search"));
        this.searchBox.setHint(Component.translatable("lorverel.screen.spawner.search")
                .withStyle(style -> style.withColor(0x707070)));
        // The responder fires on every edit, so the list is filtered live as the user types.
        this.searchBox.setResponder(query -> this.refreshEntityList());
        this.addRenderableWidget(this.searchBox);

        // namespace filter cycling through "all" plus every namespace present in the registry
        this.namespaces = BuiltInRegistries.ENTITY_TYPE.keySet().stream()
                .map(ResourceLocation::getNamespace).distinct().sorted().toList();
        // init runs again on resize while namespaceIndex keeps its value, so clamping to
        // namespaces.size() keeps namespaces.get(index - 1) in range.
        this.namespaceIndex = Math.min(this.namespaceIndex, this.namespaces.size());
        this.namespaceButton = new DungeonButton(leftX, y + 20, 150, 16, this.namespaceButtonLabel(), button -> {
            // Cycles through size + 1 states, so with 3 namespaces index 3 wraps to (3 + 1) % 4 =
            // 0, which means all.
            this.namespaceIndex = (this.namespaceIndex + 1) % (this.namespaces.size() + 1);
            this.namespaceButton.setMessage(this.namespaceButtonLabel());
            this.refreshEntityList();
        });
        this.namespaceButton.setTooltip(Tooltip.create(Component.translatable("lorverel.screen.spawner.namespace.tooltip")));
        this.addRenderableWidget(this.namespaceButton);

        this.entityList = new ScrollListWidget<>(leftX, y + 40, 150, 156, 22,
                this::renderEntityRow, type -> this.selectedEntityId = EntityType.getKey(type));
        this.addRenderableWidget(this.entityList);
        // This must run after entityList exists, because refreshEntityList reads searchBox and
        // writes to entityList.
        this.refreshEntityList();
        // An id that is not in the registry leaves the list without a selection, so no preview is
        // drawn until the user picks a row.
        if (BuiltInRegistries.ENTITY_TYPE.containsKey(this.selectedEntityId)) {
            this.entityList.setSelected(BuiltInRegistries.ENTITY_TYPE.get(this.selectedEntityId));
        }

        // right column: count, glow, stats and NBT
        int rightX = this.panelLeft + 240;
        int rightWidth = 150;

        this.countBox = new EditBox(this.font, rightX + 70, y + 34, 40, 14, Component.empty());
        this.countBox.setValue(Integer.toString(this.spawnCount));
        // Only empty text or one or two digits can be typed, so the box holds at most 99.
        this.countBox.setFilter(value -> value.isEmpty() || value.matches("\\d{1,2}"));
        // Empty text keeps the previous count, so clearing the box does not lose the last value.
        this.countBox.setResponder(value -> this.spawnCount = parseInt(value, this.spawnCount));
        this.addRenderableWidget(this.countBox);

        // glow: a toggle plus a color cycle button
        int half = (rightWidth - 4) / 2;
        DungeonButton glowButton = new DungeonButton(rightX, y + 54, half, 16, this.glowButtonLabel(), button -> {
            this.glowing = !this.glowing;
            button.setMessage(this.glowButtonLabel());
        });
        glowButton.setTooltip(Tooltip.create(Component.translatable("lorverel.screen.spawner.glow.tooltip")));
        this.addRenderableWidget(glowButton);
        DungeonButton colorButton = new DungeonButton(rightX + half + 4, y + 54, rightWidth - half - 4, 16,
                this.colorButtonLabel(), button -> {
            // A color missing from the list gives indexOf -1, so the cycle restarts at index 0.
            this.glowColor = GLOW_COLORS.get((GLOW_COLORS.indexOf(this.glowColor) + 1) % GLOW_COLORS.size());
            button.setMessage(this.colorButtonLabel());
        });
        colorButton.setTooltip(Tooltip.create(Component.translatable("lorverel.screen.spawner.glow.color.tooltip")));
        this.addRenderableWidget(colorButton);

        DungeonButton statsButton = new DungeonButton(rightX, y + 74, rightWidth, 16,
                Component.translatable("lorverel.screen.spawner.stats"), button ->
                this.minecraft.setScreen(new MobStatsScreen(this, this.selectedEntityId,
                        this.equipment, this.health, this.speed, this.damage, this.armor, result -> {
                            this.equipment = result.equipment();
                            this.health = result.health();
                            this.speed = result.speed();
                            this.damage = result.damage();
                            this.armor = result.armor();
                            // Equipment may have changed, so clearing the cache key makes
                            // renderPreview dress a new mob.
                            this.previewEntityId = null; // rebuild the preview with the new gear
                        })));
        statsButton.setTooltip(Tooltip.create(Component.translatable("lorverel.screen.spawner.stats.tooltip")));
        this.addRenderableWidget(statsButton);

        this.nbtBox = new EditBox(this.font, rightX, y + 116, rightWidth, 14, Component.empty());
        // Raised from the EditBox default so longer NBT compounds fit.
        this.nbtBox.setMaxLength(4096);
        this.nbtBox.setValue(this.nbtText);
        this.nbtBox.setResponder(value -> this.nbtText = value);
        this.nbtBox.setTooltip(Tooltip.create(Component.translatable("lorverel.screen.spawner.nbt.tooltip")));
        this.addRenderableWidget(this.nbtBox);

        // footer
        this.addRenderableWidget(new DungeonButton(this.panelLeft + PANEL_WIDTH - 150, this.panelTop + PANEL_HEIGHT - 26,
                66, 18, Component.translatable("lorverel.screen.save"), button -> this.save(), true));
        this.addRenderableWidget(new DungeonButton(this.panelLeft + PANEL_WIDTH - 78, this.panelTop + PANEL_HEIGHT - 26,
                66, 18, Component.translatable("gui.cancel"), button -> this.onClose()));
    }

    private Component namespaceButtonLabel() {
        return this.namespaceIndex == 0
                ? Component.translatable("lorverel.screen.spawner.namespace.all")
                : Component.literal(this.namespaces.get(this.namespaceIndex - 1));
    }

    private Component glowButtonLabel() {
        return Component.translatable(this.glowing ? "lorverel.screen.spawner.glow.on" : "lorverel.screen.spawner.glow.off");
    }

    private Component colorButtonLabel() {
        return Component.translatable("lorverel.color." + this.glowColor.getName()).withStyle(this.glowColor);
    }

    private void refreshEntityList() {
        // Lowercased and trimmed once, so each entity's id and display name are compared in the
        // same lowercase form.
        String needle = this.searchBox.getValue().toLowerCase(Locale.ROOT).trim();
        // null means no namespace filter.
        String namespace = this.namespaceIndex == 0 ? null : this.namespaces.get(this.namespaceIndex - 1);

        List<EntityType<?>> matches = new ArrayList<>();
        for (EntityType<?> type : BuiltInRegistries.ENTITY_TYPE) {
            // Entity types that cannot be summoned are left out of the picker.
            if (!type.canSummon()) {
                continue;
            }
            ResourceLocation id = EntityType.getKey(type);
            if (namespace != null && !id.getNamespace().equals(namespace)) {
                continue;
            }
            // A type passes when the needle is empty or appears in either its registry id or its
            // display name, so a search can match either one.
            if (!needle.isEmpty()
                    && !id.toString().toLowerCase(Locale.ROOT).contains(needle)
                    && !type.getDescription().getString().toLowerCase(Locale.ROOT).contains(needle)) {
                continue;
            }
            matches.add(type);
        }
        // Sorting by full id string groups entries by namespace, then by path.
        matches.sort(Comparator.comparing(type -> EntityType.getKey(type).toString()));
        this.entityList.setItems(matches);
    }

    private void renderEntityRow(GuiGraphics graphics, EntityType<?> type, int x, int y, int width, int height, boolean hovered, boolean selected) {
        if (selected) {
            graphics.fill(x, y, x + width, y + height, 0x304FA0FF);
            // Selection gets a tinted fill and a gold frame, while a hovered row only gets a faint
            // white fill.
            graphics.blitSprite(DMStyle.FRAME_GOLD, x, y, width, height);
        } else if (hovered) {
            graphics.fill(x, y, x + width, y + height, 0x20FFFFFF);
        }
        graphics.drawString(this.font, type.getDescription(), x + 4, y + 2, DMStyle.TEXT, false);
        // The id is cut to the row width minus its 4-pixel margins so it does not run past the
        // row.
        graphics.drawString(this.font, this.font.plainSubstrByWidth(EntityType.getKey(type).toString(), width - 8),
                x + 4, y + 12, DMStyle.TEXT_MUTED, false);
    }

    private void save() {
        this.nbtErrorMessage = null;
        Optional<CompoundTag> spawnNbt = Optional.empty();
        String nbt = this.nbtBox.getValue().trim();
        if (!nbt.isEmpty()) {
            try {
                // Parse errors are caught here and shown as a message under the NBT box, and the
                // screen stays open.
                spawnNbt = Optional.of(TagParser.parseTag(nbt));
            } catch (Exception exception) {
                this.nbtErrorMessage = Component.translatable("lorverel.screen.spawner.nbt.invalid");
                return;
            }
        }
        // Without a selected entity nothing is saved and the screen stays open.
        if (this.selectedEntityId == null) {
            return;
        }
        // Empty or unparsable text falls back to the last count that parsed. "0" becomes 1
        // and "99" becomes 64.
        int count = Mth.clamp(parseInt(this.countBox.getValue(), this.spawnCount), 1, 64);
        this.onSaved.accept(new SpawnMobsAction(this.selectedEntityId, count, spawnNbt,
                this.glowing, this.glowColor, this.equipment, this.health, this.speed, this.damage, this.armor));
        this.onClose();
    }

    /**
     * Surrounding spaces are ignored; any text Integer.parseInt rejects, including empty text,
     * gives the fallback.
     */
    private static int parseInt(String text, int fallback) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException exception) {
            return fallback;
        }
    }

    @Override
    public boolean isPauseScreen() {
        // Returning false keeps the game running while this screen is open.
        return false;
    }

    @Override
    public void onClose() {
        // Escape and Cancel both land here, so neither calls onSaved.
        this.minecraft.setScreen(this.parent);
    }

    @Override
    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.renderBackground(graphics, mouseX, mouseY, partialTick);
        // The panel is drawn over the default background, and the inset well sits between the
        // picker column and the right column.
        graphics.blitSprite(DMStyle.PANEL, this.panelLeft, this.panelTop, PANEL_WIDTH, PANEL_HEIGHT);
        // recessed preview well
        graphics.blitSprite(DMStyle.PANEL_INSET, this.panelLeft + 168, this.panelTop + 24, 64, 80);
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        graphics.drawCenteredString(this.font, this.title, this.width / 2, this.panelTop + 8, DMStyle.GOLD);

        int rightX = this.panelLeft + 240;
        int y = this.panelTop + 24;
        // the selected entity's name and registry id above the count / NBT fields
        if (this.selectedEntityId != null && BuiltInRegistries.ENTITY_TYPE.containsKey(this.selectedEntityId)) {
            graphics.drawString(this.font, BuiltInRegistries.ENTITY_TYPE.get(this.selectedEntityId).getDescription(),
                    rightX, y + 2, DMStyle.TEXT, false);
        }
        if (this.selectedEntityId != null) {
            graphics.drawString(this.font, this.font.plainSubstrByWidth(this.selectedEntityId.toString(), 150),
                    rightX, y + 13, DMStyle.TEXT_MUTED, false);
        }

        graphics.drawString(this.font, Component.translatable("lorverel.screen.spawner.count"), rightX, y + 37, DMStyle.TEXT, false);

        graphics.drawString(this.font, Component.translatable("lorverel.screen.spawner.nbt"), rightX, y + 104, DMStyle.TEXT, false);
        // The message stays visible until the next save attempt clears it.
        if (this.nbtErrorMessage != null) {
            graphics.drawString(this.font, this.nbtErrorMessage, rightX, y + 134, DMStyle.ERROR, false);
        }

        // The preview is drawn last so it appears on top of the inset well.
        this.renderPreview(graphics, mouseX, mouseY);
    }

    /** Shows the selected entity's model wearing the configured equipment. */
    private void renderPreview(GuiGraphics graphics, int mouseX, int mouseY) {
        EntityType<?> selected = this.entityList.getSelected();
        // Creating an entity needs a client level, so nothing is drawn when no level is loaded.
        if (selected == null || this.minecraft.level == null) {
            return;
        }
        ResourceLocation id = EntityType.getKey(selected);
        if (!id.equals(this.previewEntityId)) {
            this.previewEntityId = id;
            // Types whose instance is not a LivingEntity leave previewEntity null; since the cache
            // key is already set, creation is not retried every frame.
            this.previewEntity = selected.create(this.minecraft.level) instanceof LivingEntity living ? living : null;
            this.dressPreview();
        }
        if (this.previewEntity == null) {
            return;
        }
        int pLeft = this.panelLeft + 170;
        int pTop = this.panelTop + 26;
        float size = Math.max(this.previewEntity.getBbHeight(), this.previewEntity.getBbWidth());
        // Larger mobs are drawn at a smaller scale. A 1.95-tall mob gives 50 / 1.95 ≈ 25.6,
        // truncated to 25. Size 0.3 is raised to 0.5, giving 100, which is clamped to 45. A mob of
        // size 10 gives 5, which is raised to 6.
        int scale = (int) Mth.clamp(50.0F / Math.max(size, 0.5F), 6.0F, 45.0F);
        // The box spans 60 × 76 pixels, inside the 64 × 80 inset well drawn in renderBackground.
        InventoryScreen.renderEntityInInventoryFollowsMouse(graphics, pLeft, pTop, pLeft + 60, pTop + 76, scale, 0.0625F, mouseX, mouseY, this.previewEntity);
    }

    private void dressPreview() {
        if (this.previewEntity == null) {
            return;
        }
        // SLOTS and equipment are matched by index, so equipment must hold at least one stack for
        // each slot.
        for (int i = 0; i < SpawnMobsAction.SLOTS.size(); i++) {
            EquipmentSlot slot = SpawnMobsAction.SLOTS.get(i);
            // The body slot is only filled on a Mob that reports it can use it, so other entities
            // skip that slot.
            if (slot == EquipmentSlot.BODY && !(this.previewEntity instanceof Mob mob && mob.canUseSlot(slot))) {
                continue;
            }
            // Copying keeps the preview mob from sharing ItemStack instances with the equipment
            // list that is saved.
            this.previewEntity.setItemSlot(slot, this.equipment.get(i).copy());
        }
    }
}
