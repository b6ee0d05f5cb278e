/*
 * Registers a single creative mode tab, titled by the translation key itemGroup.lorverel, whose
 * icon and only listed entry are both the anchor's block item.
 */
package com.lorverel.core.registration;

import com.lorverel.api.LorveRelAPI;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/** The mod's creative tab, holding the anchor. */
public final class ModCreativeTabs {

    public static final DeferredRegister<CreativeModeTab> REGISTER =
            DeferredRegister.create(Registries.CREATIVE_MODE_TAB, LorveRelAPI.MOD_ID);

    /**
     * Icon and display items are given as lambdas, so ANCHOR_ITEM.get() runs only when the tab is
     * built or filled, after the deferred item has been registered; calling get() any earlier
     * would find no registered item.
     */
    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> MAIN = REGISTER.register("main",
            () -> CreativeModeTab.builder()
                    .title(Component.translatable("itemGroup.lorverel"))
                    .icon(() -> ModBlocks.ANCHOR_ITEM.get().getDefaultInstance())
                    .displayItems((parameters, output) -> output.accept(ModBlocks.ANCHOR_ITEM.get()))
                    .build());

    private ModCreativeTabs() {
    }
}
