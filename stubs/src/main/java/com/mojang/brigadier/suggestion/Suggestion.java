// Stand-in for Brigadier: plain replacement providing only the members this project calls.
package com.mojang.brigadier.suggestion;

import com.mojang.brigadier.Message;
import com.mojang.brigadier.context.StringRange;
import org.jetbrains.annotations.Nullable;

public record Suggestion(StringRange getRange, String getText, @Nullable Message getTooltip) {
    public Suggestion(StringRange range, String text) { this(range, text, null); }

    public String apply(String input) { return input.substring(0, getRange.getStart()) + getText + input.substring(Math.min(input.length(), getRange.getEnd())); }
}
