// Stand-in for Brigadier: plain replacement providing only the members this project calls.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.Message;
import org.jetbrains.annotations.Nullable;

public class CommandSyntaxException extends Exception {
    public static final BuiltInExceptions BUILT_IN_EXCEPTIONS = new BuiltInExceptions();
    private final Message message;
    @Nullable private final String input;
    private final int cursor;

    public CommandSyntaxException(CommandExceptionType type, Message message, @Nullable String input, int cursor) {
        // Stack traces and suppression are always off here. Brigadier turns them on by default
        // through its ENABLE_COMMAND_STACK_TRACES flag.
        super(message.getString(), null, false, false);
        this.message = message;
        this.input = input;
        this.cursor = cursor;
    }

    @Override public String getMessage() {
        String context = getContext();
        return context == null ? message.getString() : message.getString() + " at position " + cursor + ": " + context;
    }

    /** Up to ten characters before the cursor, then <--[HERE]. */
    @Nullable public String getContext() {
        if (input == null || cursor < 0) return null;
        int cut = Math.min(input.length(), cursor);
        return (cut > 10 ? "..." : "") + input.substring(Math.max(0, cut - 10), cut) + "<--[HERE]";
    }
}
