// Stand-in for Minecraft 1.21.1: plain replacement providing only the members this project calls.
package net.minecraft.world.entity;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import org.jetbrains.annotations.Nullable;

public class EntityType<T extends Entity> {
    private static final double NONE = Double.NaN;
    public static final EntityType<Player> PLAYER = register("player", null, MobCategory.MISC, 0.6F, 1.8F, false, 20, 0.1, 1, 0);
    public static final EntityType<LivingEntity> ARMOR_STAND = register("armor_stand", LivingEntity::new, MobCategory.MISC, 0.5F, 1.975F, false, 20, 0.7, NONE, 0);
    public static final EntityType<Mob> VILLAGER = register("villager", Mob::new, MobCategory.MISC, 0.6F, 1.95F, false, 20, 0.5, NONE, 0);
    public static final EntityType<Mob> IRON_GOLEM = register("iron_golem", Mob::new, MobCategory.MISC, 1.4F, 2.7F, false, 100, 0.25, 15, 0);
    public static final EntityType<Mob> ZOMBIE = register("zombie", Mob::new, MobCategory.MONSTER, 0.6F, 1.95F, false, 20, 0.23, 3, 2);
    public static final EntityType<Mob> HUSK = register("husk", Mob::new, MobCategory.MONSTER, 0.6F, 1.95F, false, 20, 0.23, 3, 2);
    public static final EntityType<Mob> SKELETON = register("skeleton", Mob::new, MobCategory.MONSTER, 0.6F, 1.99F, false, 20, 0.25, 2, 0);
    public static final EntityType<Mob> SPIDER = register("spider", Mob::new, MobCategory.MONSTER, 1.4F, 0.9F, false, 16, 0.3, 2, 0);
    public static final EntityType<Mob> CREEPER = register("creeper", Mob::new, MobCategory.MONSTER, 0.6F, 1.7F, false, 20, 0.25, 2, 0);
    public static final EntityType<Mob> WITCH = register("witch", Mob::new, MobCategory.MONSTER, 0.6F, 1.95F, false, 26, 0.25, 2, 0);
    public static final EntityType<Mob> ENDERMAN = register("enderman", Mob::new, MobCategory.MONSTER, 0.6F, 2.9F, false, 40, 0.3, 7, 0);
    public static final EntityType<Mob> BLAZE = register("blaze", Mob::new, MobCategory.MONSTER, 0.6F, 1.8F, false, 20, 0.23, 6, 0);
    public static final EntityType<Mob> PILLAGER = register("pillager", Mob::new, MobCategory.MONSTER, 0.6F, 1.95F, false, 24, 0.35, 5, 0);
    public static final EntityType<Mob> WOLF = register("wolf", Mob::new, MobCategory.CREATURE, 0.6F, 0.85F, true, 8, 0.3, 4, 0);
    public static final EntityType<Mob> HORSE = register("horse", Mob::new, MobCategory.CREATURE, 1.4F, 1.6F, true, 22, 0.225, NONE, 0);
    public static final EntityType<Mob> PIG = register("pig", Mob::new, MobCategory.CREATURE, 0.9F, 0.9F, false, 10, 0.25, NONE, 0);
    public static final EntityType<Mob> COW = register("cow", Mob::new, MobCategory.CREATURE, 0.9F, 1.4F, false, 10, 0.2, NONE, 0);
    public static final EntityType<Mob> SHEEP = register("sheep", Mob::new, MobCategory.CREATURE, 0.9F, 1.3F, false, 8, 0.23, NONE, 0);
    public static final EntityType<Mob> CHICKEN = register("chicken", Mob::new, MobCategory.CREATURE, 0.4F, 0.7F, false, 4, 0.25, NONE, 0);

    @Nullable private final EntityFactory<T> factory;
    private final MobCategory category;
    private final float width, height;
    private final boolean bodyArmor;
    private final Map<Holder<Attribute>, Double> attributes = new LinkedHashMap<>();

    private EntityType(@Nullable EntityFactory<T> factory, MobCategory category, float width, float height, boolean bodyArmor) {
        this.factory = factory;
        this.category = category;
        this.width = width;
        this.height = height;
        this.bodyArmor = bodyArmor;
    }

    /** A NaN attack damage leaves the attribute out, as for passive mobs. */
    private static <T extends Entity> EntityType<T> register(String name, @Nullable EntityFactory<T> factory, MobCategory category,
            float width, float height, boolean bodyArmor, double health, double speed, double attack, double armor) {
        EntityType<T> type = new EntityType<>(factory, category, width, height, bodyArmor);
        type.attributes.put(Attributes.MAX_HEALTH, health);
        type.attributes.put(Attributes.MOVEMENT_SPEED, speed);
        if (!Double.isNaN(attack)) type.attributes.put(Attributes.ATTACK_DAMAGE, attack);
        type.attributes.put(Attributes.ARMOR, armor);
        return Registry.register(BuiltInRegistries.ENTITY_TYPE, ResourceLocation.withDefaultNamespace(name), type);
    }

    public static ResourceLocation getKey(EntityType<?> type) { return BuiltInRegistries.ENTITY_TYPE.getKey(type); }
    public MobCategory getCategory() { return category; }
    public float getWidth() { return width; }
    public float getHeight() { return height; }
    /** The player type cannot be summoned or created. */
    public boolean canSummon() { return factory != null; }
    public boolean canWearBodyArmor() { return bodyArmor; }
    public Map<Holder<Attribute>, Double> defaultAttributes() { return attributes; }
    public String getDescriptionId() { return "entity." + getKey(this).getNamespace() + "." + getKey(this).getPath(); }
    public Component getDescription() { return Component.translatable(getDescriptionId()); }

    @Nullable public T create(Level level) { return factory == null ? null : factory.create(this, level); }

    /** Creates the entity named by the tag's "id" and loads the tag into it. */
    public static Optional<Entity> create(CompoundTag tag, Level level) {
        ResourceLocation id = ResourceLocation.tryParse(tag.getString("id"));
        if (id == null || !BuiltInRegistries.ENTITY_TYPE.containsKey(id)) return Optional.empty();
        Optional<Entity> entity = Optional.ofNullable(BuiltInRegistries.ENTITY_TYPE.get(id).create(level));
        entity.ifPresent(e -> e.load(tag));
        return entity;
    }

    /** Passengers in the tag are not supported by the stand-in; only the root entity is loaded. */
    @Nullable
    public static Entity loadEntityRecursive(CompoundTag tag, Level level, Function<Entity, Entity> onLoaded) {
        return create(tag, level).map(onLoaded).orElse(null);
    }

    @Override public String toString() { return getKey(this).toString(); }

    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }
}
