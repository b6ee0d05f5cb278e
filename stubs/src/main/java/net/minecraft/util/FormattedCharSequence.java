// Stand-in for Minecraft 1.21.1: plain replacement providing only the members this project calls.
package net.minecraft.util;

import net.minecraft.network.chat.Style;

/** Styled code points fed one by one to a sink (the sink returns false to stop). */
@FunctionalInterface
public interface FormattedCharSequence {
    FormattedCharSequence EMPTY = sink -> true;

    boolean accept(FormattedCharSink sink);

    static FormattedCharSequence forward(String text, Style style) {
        return sink -> {
            for (int i = 0, p = 0; i < text.length(); i += Character.charCount(p)) {
                p = text.codePointAt(i);
                if (!sink.accept(i, style, p)) return false;
            }
            return true;
        };
    }
}
