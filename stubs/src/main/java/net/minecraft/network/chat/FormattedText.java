// Stand-in for Minecraft 1.21.1: plain replacement providing only the members this project calls.
package net.minecraft.network.chat;

import java.util.Optional;

public interface FormattedText {
    /**
     * Hands the consumer an empty string; the game's EMPTY never calls it.
     */
    FormattedText EMPTY = of("");

    <T> Optional<T> visit(ContentConsumer<T> consumer);

    default String getString() {
        StringBuilder b = new StringBuilder();
        visit(s -> { b.append(s); return Optional.empty(); });
        return b.toString();
    }

    static FormattedText of(String text) {
        return new FormattedText() {
            @Override public <T> Optional<T> visit(ContentConsumer<T> consumer) { return consumer.accept(text); }
        };
    }

    interface ContentConsumer<T> {
        Optional<T> accept(String text);
    }
}
