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
    public static final EntityType<Player> PLAYER = register("player", null, MobCategory.MISC, 0.6F, 1.8F, 20, 0.1, 1, 0);
    /**
     * Each of these types builds a plain Mob here, where vanilla builds the Zombie, Husk, Skeleton
     * and Spider classes with their own behaviour.
     */
    public static final EntityType<Mob> ZOMBIE = register("zombie", Mob::new, MobCategory.MONSTER, 0.6F, 1.95F, 20, 0.23, 3, 2);
    public static final EntityType<Mob> HUSK = register("husk", Mob::new, MobCategory.MONSTER, 0.6F, 1.95F, 20, 0.23, 3, 2);
    public static final EntityType<Mob> SKELETON = register("skeleton", Mob::new, MobCategory.MONSTER, 0.6F, 1.99F, 20, 0.25, 2, 0);
    public static final EntityType<Mob> SPIDER = register("spider", Mob::new, MobCategory.MONSTER, 1.4F, 0.9F, 16, 0.3, 2, 0);

    @Nullable private final EntityFactory<T> factory;
    private final MobCategory category;
    private final float width, height;
    private final Map<Holder<Attribute>, Double> attributes = new LinkedHashMap<>();

    private EntityType(@Nullable EntityFactory<T> factory, MobCategory category, float width, float height) {
        this.factory = factory;
        this.category = category;
        this.width = width;
        this.height = height;
    }

    private static <T extends Entity> EntityType<T> register(String name, @Nullable EntityFactory<T> factory, MobCategory category,
            float width, float height, double health, double speed, double attack, double armor) {
        EntityType<T> type = new EntityType<>(factory, category, width, height);
        type.attributes.put(Attributes.MAX_HEALTH, health);
        type.attributes.put(Attributes.MOVEMENT_SPEED, speed);
        type.attributes.put(Attributes.ATTACK_DAMAGE, attack);
        type.attributes.put(Attributes.ARMOR, armor);
        return Registry.register(BuiltInRegistries.ENTITY_TYPE, ResourceLocation.withDefaultNamespace(name), type);
    }

    public static ResourceLocation getKey(EntityType<?> type) { return BuiltInRegistries.ENTITY_TYPE.getKey(type); }
    public MobCategory getCategory() { return category; }
    public float getWidth() { return width; }
    public float getHeight() { return height; }
    /** The player type cannot be summoned or created. */
    public boolean canSummon() { return factory != null; }
    /**
     * Vanilla keeps default attributes outside EntityType, in the DefaultAttributes table; this
     * stub stores them on each type.
     */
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
