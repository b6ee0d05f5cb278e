// Stand-in for Brigadier: plain replacement providing only the members this project calls.
package com.mojang.brigadier.suggestion;

import com.mojang.brigadier.Message;
import com.mojang.brigadier.context.StringRange;
import org.jetbrains.annotations.Nullable;

public record Suggestion(StringRange getRange, String getText, @Nullable Message getTooltip) {
}
