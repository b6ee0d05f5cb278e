/*
 * Edits a dungeon's settings on local copies, then sends them to the server as a single NBT
 * compound. The constructor copies the definition's values into screen fields. Widget responders
 * and callbacks write back into those fields, so the values survive `rebuildWidgets()`, which
 * re-runs `init()` after every requirement add or remove and every add-type change. The
 * requirement list is edited in place here, while the objectives list is replaced by the
 * objectives sub-screen's callback. `save()` encodes everything and then goes through `onClose()`,
 * the same path as cancel, which asks for the dungeon menu again when `fromMenu` is set.
 */
package com.lorverel.core.client.screen;

import com.lorverel.api.LorveRelAPI;
import com.lorverel.api.dungeon.DungeonDefinition;
import com.lorverel.api.dungeon.DungeonDifficulty;
import com.lorverel.api.dungeon.DungeonStatus;
import com.lorverel.api.objective.IObjective;
import com.lorverel.api.requirement.IEntryRequirement;
import com.lorverel.core.client.widget.DungeonButton;
import com.lorverel.core.content.requirement.CompletedDungeonRequirement;
import com.lorverel.core.content.requirement.CooldownRequirement;
import com.lorverel.core.content.requirement.ItemRequirement;
import com.lorverel.core.content.requirement.XpLevelRequirement;
import com.lorverel.core.network.RequestDungeonMenuPayload;
import com.lorverel.core.network.SaveDungeonSettingsPayload;
import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.MultiLineEditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.RegistryOps;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;

import org.slf4j.Logger;

/**
 * Admin editor for a dungeon card's settings: the detail fields and description on the left,
 * the entry requirement list with an add row on the right, and save/cancel in the footer.
 */
public class DungeonCardEditScreen extends Screen {

    private static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Fixed panel size. `init()` centres the panel, and every widget and drawn label is placed by
     * an offset from its top-left corner.
     */
    private static final int PANEL_WIDTH = 400;
    private static final int PANEL_HEIGHT = 238;

    /** The requirement types the add row can author, in its cycle order. */
    private enum AddType {
        ITEM, XP_LEVEL, COMPLETED_DUNGEON, COOLDOWN
    }

    /**
     * Only read here, for initial values and for the id sent with the save and image-picker calls.
     */
    private final DungeonDefinition definition;
    /**
     * Mutable copy, so adds and removals stay local until `save()` encodes it.
     */
    private final List<IEntryRequirement> requirements;
    /**
     * Passed to the objectives screen, whose callback clears and refills this same list, so the
     * count label picks up the change on the next `init()`.
     */
    private final List<IObjective> objectives;
    /** Whether closing this screen should ask the server to reopen the dungeon menu. */
    private final boolean fromMenu;

    private String name;
    private String description;
    private String recommendedLevel;
    private String estimatedTime;
    private DungeonDifficulty difficulty;
    /**
     * Held as text so an empty or partly typed field can be kept; `save()` parses it, and empty
     * text becomes 0.
     */
    private String timeLimitSeconds;
    private String cooldownSeconds;
    private boolean published;
    /**
     * Only sent as `icon_from_hand` on save; this screen never reads the held item for the icon.
     */
    private boolean iconFromHand;
    /**
     * Empty means no image; `save()` writes it as an empty string.
     */
    private Optional<ResourceLocation> imageId;

    /**
     * Index into `AddType.values()`; together with `addParam` and `addConsume`, it holds the add
     * row's state across widget rebuilds.
     */
    private int addTypeIndex;
    private String addParam = "";
    private boolean addConsume;
    /**
     * Null when there is nothing to show; set by a failed `addRequirement()` and cleared at the
     * start of the next attempt.
     */
    private Component feedback;

    private int panelLeft;
    private int panelTop;
    private MultiLineEditBox descriptionBox;

    public DungeonCardEditScreen(DungeonDefinition definition, boolean fromMenu) {
        super(Component.translatable("lorverel.edit.title"));
        this.definition = definition;
        this.fromMenu = fromMenu;
        this.requirements = new ArrayList<>(definition.getRequirements());
        this.objectives = new ArrayList<>(definition.getObjectives());
        this.name = definition.getName();
        this.description = definition.getDescription();
        this.recommendedLevel = definition.getRecommendedLevel();
        this.estimatedTime = definition.getEstimatedTime();
        this.difficulty = definition.getDifficulty();
        // Stored as decimal text, e.g. 300 becomes "300", which matches the digit-only filters put
        // on these fields.
        this.timeLimitSeconds = Integer.toString(definition.getTimeLimitSeconds());
        this.cooldownSeconds = Integer.toString(definition.getCooldownSeconds());
        // Any status other than `PUBLISHED` starts as unpublished; only this boolean is sent back.
        this.published = definition.getStatus() == DungeonStatus.PUBLISHED;
        this.imageId = definition.getImageId();
    }

    @Override
    protected void init() {
        // Re-runs on every rebuild, so all positions are recomputed from the current screen size.
        panelLeft = (width - PANEL_WIDTH) / 2;
        panelTop = (height - PANEL_HEIGHT) / 2;

        // --- left column ---
        int leftX = panelLeft + 10;
        // Fields start 62 px right of the label column; rows are 18 px apart, matching the six
        // label rows `render()` draws from `panelTop + 27`.
        int fieldX = leftX + 62;
        int fieldWidth = 118;
        int y = panelTop + 24;
        addField(fieldX, y, fieldWidth, name, value -> name = value);
        y += 18;
        addField(fieldX, y, fieldWidth, recommendedLevel, value -> recommendedLevel = value);
        y += 18;
        addField(fieldX, y, fieldWidth, estimatedTime, value -> estimatedTime = value);
        y += 18;
        DungeonButton difficultyButton = new DungeonButton(fieldX, y, fieldWidth, 14,
                difficulty.displayName(), button -> {
                    // Cycles through the difficulty constants in declaration order, and after the
                    // last one it wraps back to the first.
                    difficulty = DungeonDifficulty.values()[(difficulty.ordinal() + 1) % DungeonDifficulty.values().length];
                    button.setMessage(difficulty.displayName());
                });
        addRenderableWidget(difficultyButton);
        y += 18;
        // Accepts empty text or 1 to 6 digits; `save()` then clamps the value to 0..86400.
        addField(fieldX, y, 60, timeLimitSeconds, value -> timeLimitSeconds = value)
                .setFilter(value -> value.isEmpty() || value.matches("\\d{1,6}"));
        y += 18;
        // At most 7 digits, so the largest value, 9999999, still fits in an int and `parseInt`
        // cannot overflow.
        addField(fieldX, y, 60, cooldownSeconds, value -> cooldownSeconds = value)
                .setFilter(value -> value.isEmpty() || value.matches("\\d{1,7}"));
        y += 18;
        DungeonButton iconButton = new DungeonButton(fieldX, y, fieldWidth, 14, iconButtonLabel(), button -> {
            iconFromHand = !iconFromHand;
            button.setMessage(iconButtonLabel());
        });
        iconButton.setTooltip(Tooltip.create(Component.translatable("lorverel.edit.icon.tooltip")));
        addRenderableWidget(iconButton);
        // Opens the picker with this screen as parent; its callback stores the chosen id and
        // relabels this button.
        DungeonButton imageButton = new DungeonButton(leftX, y, 58, 14, imageButtonLabel(),
                button -> minecraft.setScreen(new DungeonImagePickerScreen(this, definition.getId(),
                        imageId, picked -> {
                            imageId = picked;
                            button.setMessage(imageButtonLabel());
                        })));
        // The tooltip text is fixed from `imageId` at the time `init()` runs.
        imageButton.setTooltip(Tooltip.create(Component.translatable("lorverel.edit.image.tooltip",
                imageId.map(ResourceLocation::toString).orElseGet(() -> Component.translatable("lorverel.image.none").getString()))));
        addRenderableWidget(imageButton);
        y += 18;
        DungeonButton publishButton = new DungeonButton(fieldX, y, fieldWidth, 14, publishLabel(),
                button -> {
                    published = !published;
                    button.setMessage(publishLabel());
                });
        addRenderableWidget(publishButton);
        // The objective count in the label is taken when `init()` runs.
        DungeonButton objectivesButton = new DungeonButton(leftX, y, 58, 14,
                Component.translatable("lorverel.edit.objectives", objectives.size()),
                button -> minecraft.setScreen(new DungeonObjectivesScreen(this, objectives, saved -> {
                    objectives.clear();
                    objectives.addAll(saved);
                })));
        objectivesButton.setTooltip(Tooltip.create(Component.translatable("lorverel.edit.objectives.tooltip")));
        addRenderableWidget(objectivesButton);

        // --- description box (fills the left column's lower half) ---
        y += 20;
        // Height fills the column down to 34 px above the panel bottom: y ends at offset 170 (24 +
        // 7×18 + 20), so the height is 238 − 170 − 34 = 34.
        descriptionBox = new MultiLineEditBox(font, leftX, y, 180,
                PANEL_HEIGHT - (y - panelTop) - 34, Component.translatable("lorverel.edit.description"),
                Component.translatable("lorverel.edit.description"));
        // The value is set before the listener is attached, so this initial set does not call back
        // into `description`.
        descriptionBox.setValue(description);
        descriptionBox.setValueListener(value -> description = value);
        addRenderableWidget(descriptionBox);

        // --- requirement panel (right column) ---
        int reqX = panelLeft + 208;
        int reqWidth = 182;
        int reqY = panelTop + 34;
        // Only the first six requirements get a removal button, matching the six rows `render()`
        // draws 16 px apart; any further ones show only as "...".
        int rows = Math.min(requirements.size(), 6);
        for (int i = 0; i < rows; i++) {
            // Each button captures its own row index. After `remove(index)`, the rebuild rebinds
            // the buttons, e.g. removing row 1 of 3 moves the old row 2 to index 1 with a fresh
            // button bound to 1.
            int index = i;
            // [-] removal button on each requirement row, aligned with the drawn text below.
            addRenderableWidget(new DungeonButton(reqX + reqWidth - 14, reqY + i * 16, 14, 14,
                    Component.literal("-"), button -> {
                        requirements.remove(index);
                        rebuildWidgets();
                    }));
        }

        // --- add row, pinned just above the save button ---
        int rowY = panelTop + PANEL_HEIGHT - 92;
        AddType type = AddType.values()[addTypeIndex];
        DungeonButton typeButton = new DungeonButton(reqX, rowY, reqWidth - 60, 14,
                addTypeLabel(type), button -> {
                    // Changing the type clears the typed value and the consume toggle, so a value
                    // entered for one type is not carried into another; the rebuild swaps the
                    // filter and the consume button.
                    addTypeIndex = (addTypeIndex + 1) % AddType.values().length;
                    addParam = "";
                    addConsume = false;
                    rebuildWidgets();
                });
        addRenderableWidget(typeButton);
        EditBox paramBox = addField(reqX, rowY + 18, 80, addParam, value -> addParam = value);
        // Item counts, XP levels and cooldown seconds take digits only; a completed-dungeon id
        // takes any text up to 256 characters.
        if (type == AddType.ITEM || type == AddType.XP_LEVEL || type == AddType.COOLDOWN) {
            paramBox.setFilter(value -> value.isEmpty() || value.matches("\\d{1,7}"));
        }
        if (type == AddType.ITEM) {
            DungeonButton consumeButton = new DungeonButton(reqX + 86, rowY + 18, reqWidth - 86, 14,
                    consumeLabel(), button -> {
                        addConsume = !addConsume;
                        button.setMessage(consumeLabel());
                    });
            addRenderableWidget(consumeButton);
        }
        addRenderableWidget(new DungeonButton(reqX, rowY + 36, 90, 14,
                Component.translatable("lorverel.edit.req.add"), button -> addRequirement()));

        // --- footer actions ---
        addRenderableWidget(new DungeonButton(panelLeft + PANEL_WIDTH - 150, panelTop + PANEL_HEIGHT - 26, 66, 18,
                Component.translatable("lorverel.screen.save"), button -> save(), true));
        addRenderableWidget(new DungeonButton(panelLeft + PANEL_WIDTH - 78, panelTop + PANEL_HEIGHT - 26, 66, 18,
                Component.translatable("gui.cancel"), button -> onClose()));
    }

    /**
     * The responder is attached after `setValue`, so the initial value does not echo back. The box
     * is returned so callers can add a filter.
     */
    private EditBox addField(int x, int y, int width, String initial, Consumer<String> responder) {
        EditBox box = new EditBox(font, x, y, width, 14, Component.empty());
        box.setMaxLength(256);
        box.setValue(initial);
        box.setResponder(responder);
        addRenderableWidget(box);
        return box;
    }

    private Component imageButtonLabel() {
        return Component.translatable(this.imageId.isPresent()
                ? "lorverel.edit.image.set" : "lorverel.edit.image.none");
    }

    private Component iconButtonLabel() {
        return Component.translatable(iconFromHand
                ? "lorverel.edit.icon.pending" : "lorverel.edit.icon.set");
    }

    private Component publishLabel() {
        return Component.translatable(published
                ? "lorverel.edit.published.yes" : "lorverel.edit.published.no");
    }

    private Component consumeLabel() {
        return Component.translatable(addConsume
                ? "lorverel.edit.req.consume.yes" : "lorverel.edit.req.consume.no");
    }

    private Component addTypeLabel(AddType type) {
        return switch (type) {
            case ITEM -> Component.translatable("lorverel.requirement_type.item");
            case XP_LEVEL -> Component.translatable("lorverel.requirement_type.xp_level");
            case COMPLETED_DUNGEON -> Component.translatable("lorverel.requirement_type.completed_dungeon");
            case COOLDOWN -> Component.translatable("lorverel.requirement_type.cooldown");
        };
    }

    /**
     * Checks `addParam` against the selected type. On failure it sets `feedback` and returns,
     * keeping the typed text. On success it appends the requirement, clears the text and rebuilds
     * the rows.
     */
    private void addRequirement() {
        feedback = null;
        switch (AddType.values()[addTypeIndex]) {
            case ITEM -> {
                // The item requirement copies the player's main-hand stack; an empty hand gives
                // feedback instead.
                ItemStack held = minecraft.player.getMainHandItem();
                if (held.isEmpty()) {
                    feedback = Component.translatable("lorverel.edit.req.need_item");
                    return;
                }
                // Empty text gives a count of 1, and any value is clamped to 1..64, e.g. "0"
                // becomes 1 and "500" becomes 64.
                int count = Mth.clamp(parseInt(addParam, 1), 1, 64);
                requirements.add(new ItemRequirement(held.copyWithCount(count), addConsume));
            }
            case XP_LEVEL -> {
                // The fallback of −1 makes empty text fail the `> 0` check, as does "0".
                int level = parseInt(addParam, -1);
                if (level <= 0) {
                    feedback = Component.translatable("lorverel.edit.req.need_number");
                    return;
                }
                requirements.add(new XpLevelRequirement(level));
            }
            case COMPLETED_DUNGEON -> {
                if (addParam.isBlank()) {
                    feedback = Component.translatable("lorverel.edit.req.need_id");
                    return;
                }
                // The id is stored trimmed, so surrounding spaces are dropped.
                requirements.add(new CompletedDungeonRequirement(addParam.trim()));
            }
            case COOLDOWN -> {
                int seconds = parseInt(addParam, -1);
                if (seconds <= 0) {
                    feedback = Component.translatable("lorverel.edit.req.need_number");
                    return;
                }
                requirements.add(new CooldownRequirement(seconds));
            }
        }
        addParam = "";
        rebuildWidgets();
    }

    /**
     * Trims before parsing and returns the fallback for anything that is not an int, including
     * empty text and values beyond int range.
     */
    private static int parseInt(String text, int fallback) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException exception) {
            return fallback;
        }
    }

    /** Assembles the settings tag and hands it to the server; closes the screen. */
    private void save() {
        CompoundTag data = new CompoundTag();
        data.putString("name", name);
        data.putString("description", description);
        data.putString("recommended_level", recommendedLevel);
        data.putString("estimated_time", estimatedTime);
        // Difficulty is sent by its serialized name rather than its ordinal.
        data.put("difficulty", StringTag.valueOf(difficulty.getSerializedName()));
        // Empty text becomes 0, and values are capped at 86400 seconds, e.g. "999999" is sent as
        // 86400.
        data.putInt("time_limit_seconds", Mth.clamp(parseInt(timeLimitSeconds, 0), 0, 86_400));
        data.putInt("cooldown_seconds", Math.max(0, parseInt(cooldownSeconds, 0)));
        data.putBoolean("published", published);
        data.putBoolean("icon_from_hand", iconFromHand);
        data.putString("image_id", imageId.map(ResourceLocation::toString).orElse(""));
        // Requirements and objectives are encoded through the API's registry codecs; entries that
        // fail to encode are logged and skipped.
        RegistryOps<Tag> ops = RegistryOps.create(NbtOps.INSTANCE, minecraft.level.registryAccess());
        ListTag requirementTags = new ListTag();
        for (IEntryRequirement requirement : requirements) {
            LorveRelAPI.ENTRY_REQUIREMENT_CODEC.encodeStart(ops, requirement)
                    .resultOrPartial(error -> LOGGER.warn("[LorveRel] Failed to encode requirement: {}", error))
                    .ifPresent(requirementTags::add);
        }
        data.put("requirements", requirementTags);
        ListTag objectiveTags = new ListTag();
        for (IObjective objective : objectives) {
            LorveRelAPI.OBJECTIVE_CODEC.encodeStart(ops, objective)
                    .resultOrPartial(error -> LOGGER.warn("[LorveRel] Failed to encode objective: {}", error))
                    .ifPresent(objectiveTags::add);
        }
        data.put("objectives", objectiveTags);

        // Sends the payload first, then leaves through `onClose()`, so a menu request, if any,
        // follows the save on the same connection.
        PacketDistributor.sendToServer(new SaveDungeonSettingsPayload(definition.getId(), data));
        onClose();
    }

    @Override
    public void onClose() {
        // Both cancel and save reach here.
        if (fromMenu) {
            // Ask the server to reopen the dungeon menu.
            PacketDistributor.sendToServer(RequestDungeonMenuPayload.INSTANCE);
        }
        super.onClose();
    }

    @Override
    public void renderBackground(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        super.renderBackground(guiGraphics, mouseX, mouseY, partialTick);
        // Drawn in the background pass, so the panel sits under every widget that `super.render`
        // draws.
        guiGraphics.blitSprite(DMStyle.PANEL, panelLeft, panelTop, PANEL_WIDTH, PANEL_HEIGHT);
        // Requirement panel inset.
        guiGraphics.blitSprite(DMStyle.PANEL_INSET, panelLeft + 204, panelTop + 20, 188, 118);
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        super.render(guiGraphics, mouseX, mouseY, partialTick);
        // Text is drawn after `super.render`, so it lies on top of the widgets.
        guiGraphics.drawCenteredString(font, title, width / 2, panelTop + 8, DMStyle.GOLD);

        // Left column labels.
        int labelX = panelLeft + 10;
        // Three pixels below each field's top, which centres the label text against the 14 px
        // fields.
        int labelY = panelTop + 27;
        String[] labelKeys = {"lorverel.edit.name", "lorverel.edit.level",
                "lorverel.edit.time", "lorverel.edit.difficulty",
                "lorverel.edit.time_limit", "lorverel.edit.cooldown"};
        for (String key : labelKeys) {
            guiGraphics.drawString(font, Component.translatable(key), labelX, labelY, DMStyle.TEXT_MUTED, false);
            labelY += 18;
        }

        // Requirement column.
        int reqX = panelLeft + 208;
        int reqWidth = 182;
        guiGraphics.drawString(font, Component.translatable("lorverel.edit.requirements"),
                reqX, panelTop + 24, DMStyle.GOLD, false);
        int reqY = panelTop + 34;
        int rows = Math.min(requirements.size(), 6);
        for (int i = 0; i < rows; i++) {
            // Wraps to 164 px (182 − 18) and draws only the first line, so longer descriptions are
            // cut at the first wrap.
            List<FormattedCharSequence> lines = font.split(requirements.get(i).getDescription(), reqWidth - 18);
            if (!lines.isEmpty()) {
                // Wrapped narrower than the row to leave room for the removal button on the right edge.
                guiGraphics.drawString(font, lines.get(0), reqX, reqY + i * 16 + 3, DMStyle.TEXT, false);
            }
        }
        if (requirements.size() > 6) {
            // Placed at offset 96 from the first row, the slot a seventh row would take (6 × 16).
            guiGraphics.drawString(font, "...", reqX, reqY + 96, DMStyle.TEXT_MUTED, false);
        }
        if (feedback != null) {
            // With a start at offset 194 and a limit at 210, only one line fits: the first line
            // ends at 203, and a second would end at 213 and is skipped.
            int feedbackY = panelTop + PANEL_HEIGHT - 44;
            // Keep the feedback from drawing into the save/cancel band below it.
            int feedbackLimit = panelTop + PANEL_HEIGHT - 28;
            for (FormattedCharSequence line : font.split(feedback, reqWidth)) {
                if (feedbackY + 9 > feedbackLimit) {
                    break;
                }
                guiGraphics.drawString(font, line, reqX, feedbackY, DMStyle.ERROR, false);
                feedbackY += 10;
            }
        }
    }

    @Override
    public boolean isPauseScreen() {
        // The game keeps running while this editor is open.
        return false;
    }
}
