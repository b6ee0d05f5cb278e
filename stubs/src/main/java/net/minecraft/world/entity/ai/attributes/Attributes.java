// Stand-in for Minecraft 1.21.1: plain replacement providing only the members this project calls.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public class Attributes {
    public static final Holder<Attribute> ARMOR = register("generic.armor", 0, 30);
    public static final Holder<Attribute> ATTACK_DAMAGE = register("generic.attack_damage", 0, 2048);
    public static final Holder<Attribute> MAX_HEALTH = register("generic.max_health", 1, 1024);
    public static final Holder<Attribute> MOVEMENT_SPEED = register("generic.movement_speed", 0, 1024);

    /**
     * Unlike vanilla's ranged attributes, no default value or client-sync flag is registered here.
     */
    private static Holder<Attribute> register(String name, double min, double max) {
        return Registry.registerForHolder(BuiltInRegistries.ATTRIBUTE, ResourceLocation.withDefaultNamespace(name),
                new Attribute("attribute.name." + name, min, max));
    }
}
