// Stand-in for Minecraft 1.21.1: plain replacement providing only the members this project calls.
package net.minecraft.network.chat.contents;

import java.util.Arrays;
import java.util.Objects;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.ComponentContents;
import net.minecraft.network.chat.FormattedText;
import org.jetbrains.annotations.Nullable;

/** A translation key resolved through Language when visited; %s, %n$s and %% take the arguments. */
public class TranslatableContents implements ComponentContents {
    private static final Pattern FORMAT = Pattern.compile("%(?:(\\d+)\\$)?([A-Za-z%])");
    private final String key;
    @Nullable private final String fallback;
    private final Object[] args;

    public TranslatableContents(String key, @Nullable String fallback, Object[] args) { this.key = key; this.fallback = fallback; this.args = args; }

    public String getKey() { return key; }
    @Nullable public String getFallback() { return fallback; }
    public Object[] getArgs() { return args; }

    @Override public <T> Optional<T> visit(FormattedText.ContentConsumer<T> consumer) {
        Language lang = Language.getInstance();
        String format = fallback != null ? lang.getOrDefault(key, fallback) : lang.getOrDefault(key);
        Matcher m = FORMAT.matcher(format);
        StringBuilder b = new StringBuilder();
        int next = 0, last = 0;
        while (m.find()) {
            b.append(format, last, m.start());
            last = m.end();
            if (m.group(2).equals("%")) { b.append('%'); continue; }
            int i = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
            // Any letter after % counts as a placeholder and an index past args is skipped; the
            // game accepts only s and shows the whole format string unfilled on a bad index or
            // format.
            if (i >= 0 && i < args.length) b.append(args[i] instanceof FormattedText t ? t.getString() : String.valueOf(args[i]));
        }
        return consumer.accept(b.append(format.substring(last)).toString());
    }

    @Override public boolean equals(Object o) {
        return o instanceof TranslatableContents t && t.key.equals(key) && Objects.equals(t.fallback, fallback) && Arrays.equals(t.args, args);
    }
    @Override public int hashCode() { return Objects.hash(key, fallback, Arrays.hashCode(args)); }
    @Override public String toString() { return "translation{key='" + key + "', args=" + Arrays.toString(args) + "}"; }
}
