// Stand-in for Minecraft 1.21.1: plain replacement providing only the members this project calls.
package net.minecraft.network.chat;

import java.util.Optional;

public interface ComponentContents {
    <T> Optional<T> visit(FormattedText.ContentConsumer<T> consumer);
}
