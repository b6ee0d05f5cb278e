// Stand-in for Minecraft 1.21.1: plain replacement providing only the members this project calls.
package net.minecraft.server;

import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

/** Fills the built-in registries by initialising the classes that register their entries. */
public class Bootstrap {
    private static boolean done;

    public static void bootStrap() {
        if (done) return;
        done = true;
        for (Class<?> c : new Class<?>[] {Blocks.class, BlockEntityType.class, Attributes.class, MobEffects.class, EntityType.class, Items.class, MenuType.class, NeoForgeRegistries.class}) {
            try {
                Class.forName(c.getName(), true, c.getClassLoader());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
