// Stand-in for Minecraft 1.21.1: plain replacement providing only the members this project calls.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import org.jetbrains.annotations.Nullable;

public class LivingEntity extends Entity {
    private final Map<Holder<Attribute>, AttributeInstance> attributes = new LinkedHashMap<>();
    private final Map<Holder<MobEffect>, MobEffectInstance> effects = new LinkedHashMap<>();
    private final EnumMap<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private float health;
    private boolean dead;

    public LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        type.defaultAttributes().forEach((attribute, value) -> attributes.put(attribute, new AttributeInstance(attribute, value)));
        health = getMaxHealth();
    }

    @Nullable public AttributeInstance getAttribute(Holder<Attribute> attribute) { return attributes.get(attribute); }
    public double getAttributeValue(Holder<Attribute> attribute) { return attributes.get(attribute).getValue(); }

    public float getHealth() { return health; }
    public float getMaxHealth() { return (float) getAttributeValue(Attributes.MAX_HEALTH); }
    public void setHealth(float health) { this.health = Math.max(0, Math.min(health, getMaxHealth())); }
    /**
     * Vanilla checks only getHealth() <= 0 here; this stub also counts a death recorded by die.
     */
    public boolean isDeadOrDying() { return health <= 0 || dead; }

    public boolean addEffect(MobEffectInstance effect) {
        // Replaces any existing instance outright and always returns true; vanilla merges with a
        // current effect, checks the entity can be affected and fires effect events.
        effects.put(effect.getEffect(), effect);
        return true;
    }
    public boolean hasEffect(Holder<MobEffect> effect) { return effects.containsKey(effect); }
    @Override public boolean isCurrentlyGlowing() { return super.isCurrentlyGlowing() || hasEffect(MobEffects.GLOWING); }

    public ItemStack getItemBySlot(EquipmentSlot slot) { return equipment.getOrDefault(slot, ItemStack.EMPTY); }
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) { equipment.put(slot, stack); }
    public boolean canUseSlot(EquipmentSlot slot) { return slot != EquipmentSlot.BODY; }
    public ItemStack getMainHandItem() { return getItemBySlot(EquipmentSlot.MAINHAND); }
    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        setItemSlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }

    @Override
    public void tick() {
        super.tick();
        // Only counts effect durations down; vanilla's tick also applies each effect's tick action
        // and runs movement, AI and damage timers.
        effects.values().removeIf(effect -> !effect.tick());
    }

    /** Posts LivingDeathEvent; unless it is cancelled the entity dies (a non-player is removed). */
    public void die(DamageSource source) {
        if (dead || NeoForge.EVENT_BUS.post(new LivingDeathEvent(this, source)).isCanceled()) return;
        dead = true;
        health = 0;
        // Vanilla drops loot and removes a mob only after its death animation ends about 20 ticks
        // later; here it is removed at once.
        if (!(this instanceof Player)) remove(RemovalReason.KILLED);
    }

    /** Stand-in: brings a dead player back to full health. */
    protected void revive() {
        dead = false;
        health = getMaxHealth();
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        // Vanilla also saves attribute modifiers, absorption, hurt and death timers and the brain.
        tag.putFloat("Health", health);
        ListTag attrs = new ListTag();
        attributes.forEach((holder, inst) -> {
            CompoundTag a = new CompoundTag();
            a.putString("id", BuiltInRegistries.ATTRIBUTE.getKey(holder.value()).toString());
            a.putDouble("base", inst.getBaseValue());
            attrs.add(a);
        });
        tag.put("attributes", attrs);
        ListTag fx = new ListTag();
        effects.forEach((holder, e) -> {
            CompoundTag t = new CompoundTag();
            t.putString("id", BuiltInRegistries.MOB_EFFECT.getKey(holder.value()).toString());
            t.putByte("amplifier", (byte) e.getAmplifier());
            t.putInt("duration", e.getDuration());
            t.putBoolean("ambient", e.isAmbient());
            t.putBoolean("show_particles", e.isVisible());
            t.putBoolean("show_icon", e.showIcon());
            fx.add(t);
        });
        if (!fx.isEmpty()) tag.put("active_effects", fx);
        // Vanilla writes hand, armour and body items in Mob together with their drop chances; drop
        // chances are never saved here.
        if (this instanceof Player) return;
        tag.put("HandItems", saveItems(EquipmentSlot.MAINHAND, EquipmentSlot.OFFHAND));
        tag.put("ArmorItems", saveItems(EquipmentSlot.FEET, EquipmentSlot.LEGS, EquipmentSlot.CHEST, EquipmentSlot.HEAD));
        if (!getItemBySlot(EquipmentSlot.BODY).isEmpty()) {
            tag.put("body_armor_item", getItemBySlot(EquipmentSlot.BODY).save(registryAccess()));
        }
    }

    private ListTag saveItems(EquipmentSlot... slots) {
        ListTag list = new ListTag();
        for (EquipmentSlot slot : slots) {
            ItemStack stack = getItemBySlot(slot);
            list.add(stack.isEmpty() ? new CompoundTag() : stack.save(registryAccess()));
        }
        return list;
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        ListTag attrs = tag.getList("attributes", Tag.TAG_COMPOUND);
        for (int i = 0; i < attrs.size(); i++) {
            AttributeInstance inst = holder(BuiltInRegistries.ATTRIBUTE, attrs.getCompound(i)).map(attributes::get).orElse(null);
            if (inst != null) inst.setBaseValue(attrs.getCompound(i).getDouble("base"));
        }
        ListTag fx = tag.getList("active_effects", Tag.TAG_COMPOUND);
        for (int i = 0; i < fx.size(); i++) {
            CompoundTag t = fx.getCompound(i);
            holder(BuiltInRegistries.MOB_EFFECT, t).ifPresent(effect -> addEffect(new MobEffectInstance(effect,
                    t.getInt("duration"), t.getByte("amplifier"), t.getBoolean("ambient"),
                    !t.contains("show_particles") || t.getBoolean("show_particles"),
                    !t.contains("show_icon") || t.getBoolean("show_icon"))));
        }
        if (tag.contains("Health", Tag.TAG_ANY_NUMERIC)) setHealth(tag.getFloat("Health"));
        if (this instanceof Player) return;
        loadItems(tag.getList("HandItems", Tag.TAG_COMPOUND), EquipmentSlot.MAINHAND, EquipmentSlot.OFFHAND);
        loadItems(tag.getList("ArmorItems", Tag.TAG_COMPOUND),
                EquipmentSlot.FEET, EquipmentSlot.LEGS, EquipmentSlot.CHEST, EquipmentSlot.HEAD);
        if (tag.contains("body_armor_item", Tag.TAG_COMPOUND)) {
            setItemSlot(EquipmentSlot.BODY, ItemStack.parseOptional(registryAccess(), tag.getCompound("body_armor_item")));
        }
    }

    private static <T> Optional<? extends Holder<T>> holder(Registry<T> registry, CompoundTag tag) {
        ResourceLocation id = ResourceLocation.tryParse(tag.getString("id"));
        return id == null ? Optional.empty() : registry.getHolder(id);
    }

    private void loadItems(ListTag list, EquipmentSlot... slots) {
        for (int i = 0; i < list.size() && i < slots.length; i++) {
            setItemSlot(slots[i], ItemStack.parseOptional(registryAccess(), list.getCompound(i)));
        }
    }
}
