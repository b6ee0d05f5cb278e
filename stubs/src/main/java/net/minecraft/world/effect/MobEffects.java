// Stand-in for Minecraft 1.21.1: plain replacement providing only the members this project calls.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public class MobEffects {
    public static final Holder<MobEffect> GLOWING = Registry.registerForHolder(BuiltInRegistries.MOB_EFFECT,
            ResourceLocation.withDefaultNamespace("glowing"), new MobEffect("effect.minecraft.glowing"));
}
