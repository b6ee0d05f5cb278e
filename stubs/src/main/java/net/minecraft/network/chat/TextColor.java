// Stand-in for Minecraft 1.21.1: plain replacement providing only the members this project calls.
package net.minecraft.network.chat;

import com.mojang.serialization.DataResult;
import net.minecraft.ChatFormatting;
import org.jetbrains.annotations.Nullable;

public final class TextColor {
    private final int value;
    @Nullable private final String name;

    private TextColor(int value, @Nullable String name) { this.value = value & 0xFFFFFF; this.name = name; }

    public static TextColor fromRgb(int rgb) { return new TextColor(rgb, null); }
    @Nullable public static TextColor fromLegacyFormat(ChatFormatting f) { return f.isColor() ? new TextColor(f.getColor(), f.getName()) : null; }

    public static DataResult<TextColor> parseColor(String s) {
        if (s.startsWith("#")) {
            // A value outside 0x000000 to 0xFFFFFF, such as #1000000, is masked here (to
            // 0x000000), while the game's parseColor returns an out-of-range error.
            try { return DataResult.success(fromRgb(Integer.parseInt(s.substring(1), 16))); } catch (NumberFormatException e) { return DataResult.error(() -> "Invalid color value: " + s); }
        }
        ChatFormatting f = ChatFormatting.getByName(s);
        return f != null && f.isColor() ? DataResult.success(fromLegacyFormat(f)) : DataResult.error(() -> "Invalid color name: " + s);
    }

    public String serialize() { return name != null ? name : String.format("#%06X", value); }

    @Override public String toString() { return serialize(); }
    @Override public boolean equals(Object o) { return o instanceof TextColor c && c.value == value; }
    @Override public int hashCode() { return value; }
}
