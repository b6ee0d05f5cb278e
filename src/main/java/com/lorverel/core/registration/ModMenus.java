package com.lorverel.core.registration;

import com.lorverel.api.LorveRelAPI;
import com.lorverel.core.menu.DoorKeyMenu;
import com.lorverel.core.menu.LootMenu;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Menu types of the mod. Both are built with {@link IMenuTypeExtension#create}, so the client menu is
 * made from the extra data the server writes when opening (the anchor position).
 */
public final class ModMenus {

    public static final DeferredRegister<MenuType<?>> REGISTER =
            DeferredRegister.create(Registries.MENU, LorveRelAPI.MOD_ID);

    /** The locked door anchor's key menu. */
    public static final DeferredHolder<MenuType<?>, MenuType<DoorKeyMenu>> DOOR =
            REGISTER.register("door_key", () -> IMenuTypeExtension.create(DoorKeyMenu::new));
    /** The loot anchor's menu: 27 stacks and their chances. */
    public static final DeferredHolder<MenuType<?>, MenuType<LootMenu>> LOOT =
            REGISTER.register("loot", () -> IMenuTypeExtension.create(LootMenu::new));

    private ModMenus() {
    }
}
