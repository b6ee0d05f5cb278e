// Stand-in for Minecraft 1.21.1: plain replacement providing only the members this project calls.
package com.mojang.blaze3d.platform;

public class InputConstants {
    public static final int KEY_J = 74, KEY_RETURN = 257, KEY_NUMPADENTER = 335;

    public enum Type { KEYSYM }
}
