/*
 * Edits the equipment and four numeric stat overrides for one spawned mob type, then hands the
 * edits back through a callback. The constructor copies and pads the equipment list and turns the
 * stats into text. `init` builds the edit fields and buttons, and `mouseClicked` moves items
 * between a single-item cursor, the equipment slots and the player's inventory. `render` draws the
 * panel, slots, labels and hover tooltips from the same layout helpers that hit-testing uses, so
 * clicks line up with what is drawn. Save parses the text fields back into optional numbers and
 * returns to the parent screen.
 */
package com.lorverel.core.client.screen;

import com.lorverel.core.client.widget.DungeonButton;
import com.lorverel.core.content.trigger.SpawnMobsAction;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;

/**
 * Configures a spawn-mobs action's per-mob equipment (the mainhand/offhand/armor
 * slots, with carried items picked from the player's own inventory) plus health,
 * speed, damage and armor overrides. An empty field leaves that value unset.
 */
public class MobStatsScreen extends Screen
{

  /**
   * Snapshot passed to the save callback; each stat is empty when its field was blank or
   * unparsable.
   */
  public record Result(List<ItemStack> equipment, Optional<Double> health,
                       Optional<Double> speed, Optional<Double> damage, Optional<Double> armor)
  {
  }

  private static final int PANEL_WIDTH = 320;
  private static final int PANEL_HEIGHT = 282;

  private static final int SLOT_SIZE = 22;
  /**
   * Horizontal distance between equipment slot origins, so neighbouring 22px slots have a 14px
   * gap.
   */
  private static final int SLOT_PITCH = 36;
  private static final int INVENTORY_SLOT = 18;
  /**
   * Indexed in step with the equipment list to pick each slot's label key; the last key is only
   * reached when the body slot is shown.
   */
  private static final String[] SLOT_KEYS = {"mainhand", "offhand", "head", "chest", "legs", "feet", "body"};

  private final Screen parent;
  private final List<ItemStack> equipment;
  private final Consumer<Result> onSaved;
  private final boolean bodySlotSupported;

  /**
   * Item held by the mouse between clicks; at most one item, since inventory picks are copied with
   * count 1.
   */
  private ItemStack cursor = ItemStack.EMPTY;

  /**
   * Raw field text, kept outside the widgets so values survive `init` rebuilding the fields, for
   * example on resize.
   */
  private String health;
  private String speed;
  private String damage;
  private String armor;

  private int panelLeft;
  private int panelTop;

  public MobStatsScreen(Screen parent, ResourceLocation entityId, List<ItemStack> equipment,
                        Optional<Double> health, Optional<Double> speed,
                        Optional<Double> damage, Optional<Double> armor,
                        Consumer<Result> onSaved)
  {
    super(Component.translatable("lorverel.screen.stats.title"));
    this.parent = parent;
    // Copies into a new list, so padding and slot edits never change the caller's list.
    this.equipment = new ArrayList<>(equipment);
    // Pads with empty stacks so every index up to `SLOTS.size()` can be read and set by slot
    // index.
    while (this.equipment.size() < SpawnMobsAction.SLOTS.size())
    {
      this.equipment.add(ItemStack.EMPTY);
    }
    this.onSaved = onSaved;

    this.bodySlotSupported = supportsBodyArmor(entityId);

    this.health = format(health);
    this.speed = format(speed);
    this.damage = format(damage);
    this.armor = format(armor);
  }

  /**
   * Whether the given entity type is a mob that can wear something in its body slot;
   * the body slot is only shown for such mobs.
   */
  private boolean supportsBodyArmor(ResourceLocation entityId)
  {
    Minecraft minecraft = Minecraft.getInstance();
    if (minecraft == null || minecraft.level == null
        || !BuiltInRegistries.ENTITY_TYPE.containsKey(entityId))
    {
      return false;
    }
    EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.get(entityId);
    // Creates a throwaway entity in the client level only to ask whether it can use the body slot;
    // a non-`Mob` entity counts as unsupported.
    return type.create(minecraft.level) instanceof Mob mob && mob.canUseSlot(EquipmentSlot.BODY);
  }

  /**
   * Turns a value into at most three decimals with trailing zeros removed, e.g. 1.5 gives "1.500"
   * then "1.5", and 2.0 gives "2.000", "2." then "2"; an empty optional gives "".
   */
  private static String format(Optional<Double> value)
  {
    return value.map(v -> {
      String s = String.format(Locale.ROOT, "%.3f", v);
      return s.contains(".") ? s.replaceAll("0+$", "").replaceAll("\\.$", "") : s;
    }).orElse("");
  }

  private int slotCount()
  {
    // Hides the last slot when the body slot is unsupported, matching `SLOT_KEYS` ending with
    // "body".
    return this.bodySlotSupported ? SpawnMobsAction.SLOTS.size() : SpawnMobsAction.SLOTS.size() - 1;
  }

  @Override
  protected void init()
  {
    this.panelLeft = (this.width - PANEL_WIDTH) / 2;
    this.panelTop = (this.height - PANEL_HEIGHT) / 2;

    int leftFields = this.panelLeft + 66;
    int rightFields = this.panelLeft + 214;
    int row0 = this.panelTop + 78;
    int row1 = this.panelTop + 98;

    this.addField(leftFields, row0, this.health, v -> this.health = v);
    this.addField(leftFields, row1, this.speed, v -> this.speed = v);
    this.addField(rightFields, row0, this.damage, v -> this.damage = v);
    this.addField(rightFields, row1, this.armor, v -> this.armor = v);

    this.addRenderableWidget(new DungeonButton(this.panelLeft + 10, this.panelTop + PANEL_HEIGHT - 26, 100, 18,
        Component.translatable("lorverel.screen.save"), btn -> {
      // `List.copyOf` gives the callback a fixed snapshot, unaffected by later edits to this list.
      this.onSaved.accept(new Result(List.copyOf(this.equipment),
          parse(this.health), parse(this.speed), parse(this.damage), parse(this.armor)));
      // Runs after the callback, so the parent screen is restored only once it has received the
      // result.
      this.onClose();
    }, true));
    this.addRenderableWidget(new DungeonButton(this.panelLeft + PANEL_WIDTH - 110, this.panelTop + PANEL_HEIGHT - 26,
        100, 18, Component.translatable("gui.cancel"), btn -> this.onClose()));
  }

  private void addField(int x, int y, String current, Consumer<String> setter)
  {
    EditBox box = new EditBox(this.font, x, y, 50, 14, Component.empty());
    // The length cap is tighter than the pattern, so "12345.678" (9 chars) is rejected.
    box.setMaxLength(8);
    // Allows up to five digits, then optionally a dot and up to three decimals, so "." alone
    // passes here but `parse` later turns it into empty.
    box.setFilter(v -> v.isEmpty() || v.matches("\\d{0,5}([.]\\d{0,3})?"));
    box.setValue(current);
    // Set after `setValue` so the initial fill does not need to go through the setter.
    box.setResponder(setter);
    this.addRenderableWidget(box);
  }

  /**
   * Blank or unparsable text, such as a lone ".", means the stat stays unset rather than causing
   * an error.
   */
  private static Optional<Double> parse(String value)
  {
    String trimmed = value.trim();
    if (trimmed.isEmpty())
    {
      return Optional.empty();
    }
    try
    {
      return Optional.of(Double.parseDouble(trimmed));
    }
    catch (NumberFormatException e)
    {
      return Optional.empty();
    }
  }

  private int equipmentX(int i)
  {
    // Width of the slot row without the trailing gap; with 7 slots, total = 7*36 - 14 = 238, so
    // slots start (320-238)/2 = 41px in and step 36px.
    int total = this.slotCount() * SLOT_PITCH - (SLOT_PITCH - SLOT_SIZE);
    return this.panelLeft + (PANEL_WIDTH - total) / 2 + i * SLOT_PITCH;
  }

  private int equipmentY()
  {
    return this.panelTop + 34;
  }

  private int inventoryLeft()
  {
    return this.panelLeft + 79;
  }

  private int inventoryTop()
  {
    return this.panelTop + 166;
  }

  private int inventoryRowY(int row)
  {
    // Drops the hotbar row 4px below the three main rows to separate it visually.
    return this.inventoryTop() + row * INVENTORY_SLOT + (row == 3 ? 4 : 0);
  }

  // Row 3 is the hotbar (slots 0-8); rows 0-2 are the main inventory (slots 9-35).
  private static int inventoryIndex(int row, int col)
  {
    // For example, row 3 col 4 maps to hotbar slot 4, and row 1 col 2 maps to 9 + 9 + 2 = 20.
    return row == 3 ? col : 9 + row * 9 + col;
  }

  @Override
  public boolean mouseClicked(double mouseX, double mouseY, int button)
  {
    // Equipment slots are tested before the inventory grid; the first hit consumes the click.
    for (int i = 0; i < this.slotCount(); i++)
    {
      if (inBox(mouseX, mouseY, this.equipmentX(i), this.equipmentY(), SLOT_SIZE, SLOT_SIZE))
      {
        this.clickEquipment(i, button);
        return true;
      }
    }

    for (int row = 0; row < 4; row++)
    {
      for (int col = 0; col < 9; col++)
      {
        if (inBox(mouseX, mouseY, this.inventoryLeft() + col * INVENTORY_SLOT,
            this.inventoryRowY(row), INVENTORY_SLOT, INVENTORY_SLOT))
        {
          // Only copies one item onto the cursor, so the player's inventory is never changed; an
          // empty slot clears the cursor.
          ItemStack picked = this.minecraft.player.getInventory().getItem(inventoryIndex(row, col));
          this.cursor = picked.isEmpty() ? ItemStack.EMPTY : picked.copyWithCount(1);
          return true;
        }
      }
    }

    // A right click on no slot drops the cursor item; the click still goes to `super` so fields
    // and buttons get it.
    if (button == 1)
    {
      this.cursor = ItemStack.EMPTY;
    }
    return super.mouseClicked(mouseX, mouseY, button);
  }

  private void clickEquipment(int i, int button)
  {
    // A right click clears the slot and leaves the cursor as it was.
    if (button == 1)
    {
      this.equipment.set(i, ItemStack.EMPTY);
      return;
    }

    // With an empty cursor, a left click picks up the slot's item; otherwise it places a copy of
    // the cursor and discards what the slot held.
    if (this.cursor.isEmpty())
    {
      this.cursor = this.equipment.get(i).copy();
      this.equipment.set(i, ItemStack.EMPTY);
    }
    else
    {
      this.equipment.set(i, this.cursor.copy());
      this.cursor = ItemStack.EMPTY;
    }
  }

  private static boolean inBox(double mouseX, double mouseY, int x, int y, int w, int h)
  {
    // Half-open bounds, so a point on the right or bottom edge belongs to the next slot and never
    // to two slots at once.
    return mouseX >= x && mouseX < x + w && mouseY >= y && mouseY < y + h;
  }

  @Override
  public void onClose()
  {
    this.minecraft.setScreen(this.parent);
  }

  @Override
  public boolean isPauseScreen()
  {
    // Keeps the game running while the screen is open.
    return false;
  }

  @Override
  public void renderBackground(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick)
  {
    super.renderBackground(guiGraphics, mouseX, mouseY, partialTick);
    // Drawn after the default background so the panel sits on top of it.
    guiGraphics.blitSprite(DMStyle.PANEL, this.panelLeft, this.panelTop, PANEL_WIDTH, PANEL_HEIGHT);
  }

  @Override
  public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick)
  {
    super.render(guiGraphics, mouseX, mouseY, partialTick);
    guiGraphics.drawCenteredString(this.font, this.title, this.width / 2, this.panelTop + 8, DMStyle.GOLD);

    guiGraphics.drawString(this.font, Component.translatable("lorverel.screen.stats.equipment"),
        this.panelLeft + 10, this.panelTop + 22, DMStyle.GOLD, false);

    ItemStack hovered = this.renderEquipment(guiGraphics, mouseX, mouseY);

    int labelX1 = this.panelLeft + 10;
    int labelX2 = this.panelLeft + 158;
    int row = this.panelTop + 81;
    for (String label : new String[] {"health", "speed"})
    {
      guiGraphics.drawString(this.font, Component.translatable("lorverel.screen.stats." + label),
          labelX1, row, DMStyle.TEXT, false);
      row += 20;
    }
    row = this.panelTop + 81;
    for (String label : new String[] {"damage", "armor"})
    {
      guiGraphics.drawString(this.font, Component.translatable("lorverel.screen.stats." + label),
          labelX2, row, DMStyle.TEXT, false);
      row += 20;
    }

    int hintY = this.panelTop + 120;
    for (FormattedCharSequence line : this.font.split(Component.translatable("lorverel.screen.stats.hint"), 296))
    {
      guiGraphics.drawString(this.font, line, this.panelLeft + 12, hintY, DMStyle.TEXT_MUTED, false);
      hintY += 10;
    }

    // The inventory is always drawn, but its hovered stack only wins when no equipment slot is
    // hovered.
    ItemStack hoveredInventory = this.renderInventory(guiGraphics, mouseX, mouseY);
    if (hovered.isEmpty())
    {
      hovered = hoveredInventory;
    }

    // Draws the cursor item centred on the mouse (items are 16px, hence -8) and hides tooltips
    // while an item is held.
    if (!this.cursor.isEmpty())
    {
      guiGraphics.renderItem(this.cursor, mouseX - 8, mouseY - 8);
    }
    else if (!hovered.isEmpty())
    {
      guiGraphics.renderTooltip(this.font, hovered, mouseX, mouseY);
    }
  }

  private ItemStack renderEquipment(GuiGraphics guiGraphics, int mouseX, int mouseY)
  {
    ItemStack hovered = ItemStack.EMPTY;
    for (int i = 0; i < this.slotCount(); i++)
    {
      int x = this.equipmentX(i);
      int y = this.equipmentY();
      guiGraphics.blitSprite(DMStyle.CARD, x, y, SLOT_SIZE, SLOT_SIZE);

      ItemStack stack = this.equipment.get(i);
      if (!stack.isEmpty())
      {
        guiGraphics.renderItem(stack, x + 3, y + 3);
      }

      if (inBox(mouseX, mouseY, x, y, SLOT_SIZE, SLOT_SIZE))
      {
        // Translucent white overlay inset 1px inside the slot frame marks the hovered slot.
        guiGraphics.fill(x + 1, y + 1, x + SLOT_SIZE - 1, y + SLOT_SIZE - 1, 0x30FFFFFF);
        hovered = stack;
      }

      Component label = Component.translatable("lorverel.screen.stats.slot." + SLOT_KEYS[i]);
      guiGraphics.drawCenteredString(this.font, label, x + SLOT_SIZE / 2, y + SLOT_SIZE + 3, DMStyle.TEXT_MUTED);
    }
    return hovered;
  }

  private ItemStack renderInventory(GuiGraphics guiGraphics, int mouseX, int mouseY)
  {
    guiGraphics.drawString(this.font, Component.translatable("lorverel.screen.stats.inventory"),
        this.inventoryLeft(), this.inventoryTop() - 11, DMStyle.GOLD, false);

    ItemStack hovered = ItemStack.EMPTY;
    for (int row = 0; row < 4; row++)
    {
      for (int col = 0; col < 9; col++)
      {
        int x = this.inventoryLeft() + col * INVENTORY_SLOT;
        int y = this.inventoryRowY(row);
        guiGraphics.blitSprite(DMStyle.CARD, x, y, INVENTORY_SLOT, INVENTORY_SLOT);

        ItemStack stack = this.minecraft.player.getInventory().getItem(inventoryIndex(row, col));
        if (!stack.isEmpty())
        {
          guiGraphics.renderItem(stack, x + 1, y + 1);
          // Unlike equipment slots, inventory slots also draw counts and durability bars, since
          // these stacks are the player's real items.
          guiGraphics.renderItemDecorations(this.font, stack, x + 1, y + 1);
        }

        if (inBox(mouseX, mouseY, x, y, INVENTORY_SLOT, INVENTORY_SLOT))
        {
          guiGraphics.fill(x + 1, y + 1, x + INVENTORY_SLOT - 1, y + INVENTORY_SLOT - 1, 0x30FFFFFF);
          hovered = stack;
        }
      }
    }
    return hovered;
  }
}
