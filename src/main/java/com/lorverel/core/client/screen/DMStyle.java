/*
 * Holds the sprite ids and text colours that the dungeon screens draw with; the private
 * constructor keeps it a holder of constants only.
 */
package com.lorverel.core.client.screen;

import com.lorverel.api.LorveRelAPI;

import net.minecraft.resources.ResourceLocation;

/**
 * GUI style constants shared by the dungeon screens. Panel textures are sprites drawn with
 * {@code GuiGraphics.blitSprite}.
 */
public final class DMStyle {
    private DMStyle() {}

    /**
     * Sprite ids come from LorveRelAPI.id, and each must name a sprite that blitSprite can find.
     */
    public static final ResourceLocation PANEL = LorveRelAPI.id("panel");
    public static final ResourceLocation PANEL_INSET = LorveRelAPI.id("panel_inset");
    public static final ResourceLocation CARD = LorveRelAPI.id("card");
    public static final ResourceLocation FRAME_GOLD = LorveRelAPI.id("frame_gold");

    /**
     * Button sprites for the normal, highlighted and disabled states, plus a green variant with
     * its own highlighted state.
     */
    public static final ResourceLocation BUTTON = LorveRelAPI.id("button");
    public static final ResourceLocation BUTTON_HIGHLIGHTED = LorveRelAPI.id("button_highlighted");
    public static final ResourceLocation BUTTON_DISABLED = LorveRelAPI.id("button_disabled");
    public static final ResourceLocation BUTTON_GREEN = LorveRelAPI.id("button_green");
    public static final ResourceLocation BUTTON_GREEN_HIGHLIGHTED = LorveRelAPI.id("button_green_highlighted");

    // ARGB text colors.
    public static final int TEXT = 0xFFE6E6E6;
    /**
     * The top byte FF keeps each colour fully opaque.
     */
    public static final int TEXT_MUTED = 0xFF9A9AA0;
    public static final int GOLD = 0xFFE8C558;
    public static final int ERROR = 0xFFE06060;
}
