// Stand-in for Brigadier: plain replacement providing only the members this project calls.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.LiteralMessage;

/**
 * Shared exception types handed out through instance getters; unlike Brigadier's class, this one
 * implements no BuiltInExceptionProvider interface.
 */
public class BuiltInExceptions {
    private static SimpleCommandExceptionType simple(String text) { return new SimpleCommandExceptionType(new LiteralMessage(text)); }
    private static DynamicCommandExceptionType dynamic(String format) { return new DynamicCommandExceptionType(a -> new LiteralMessage(String.format(format, a))); }

    private static final DynamicCommandExceptionType LITERAL_INCORRECT = dynamic("Expected literal %s"),
            READER_INVALID_ESCAPE = dynamic("Invalid escape sequence '\\%s' in quoted string"), READER_EXPECTED_SYMBOL = dynamic("Expected '%s'");
    private static final SimpleCommandExceptionType READER_EXPECTED_START_OF_QUOTE = simple("Expected quote to start a string"),
            READER_EXPECTED_END_OF_QUOTE = simple("Unclosed quoted string"), DISPATCHER_UNKNOWN_COMMAND = simple("Unknown command"),
            DISPATCHER_UNKNOWN_ARGUMENT = simple("Incorrect argument for command"),
            DISPATCHER_EXPECTED_ARGUMENT_SEPARATOR = simple("Expected whitespace to end one argument, but found trailing data");

    public DynamicCommandExceptionType literalIncorrect() { return LITERAL_INCORRECT; }
    public SimpleCommandExceptionType readerExpectedStartOfQuote() { return READER_EXPECTED_START_OF_QUOTE; }
    public SimpleCommandExceptionType readerExpectedEndOfQuote() { return READER_EXPECTED_END_OF_QUOTE; }
    public DynamicCommandExceptionType readerInvalidEscape() { return READER_INVALID_ESCAPE; }
    public DynamicCommandExceptionType readerExpectedSymbol() { return READER_EXPECTED_SYMBOL; }
    public SimpleCommandExceptionType dispatcherUnknownCommand() { return DISPATCHER_UNKNOWN_COMMAND; }
    public SimpleCommandExceptionType dispatcherUnknownArgument() { return DISPATCHER_UNKNOWN_ARGUMENT; }
    public SimpleCommandExceptionType dispatcherExpectedArgumentSeparator() { return DISPATCHER_EXPECTED_ARGUMENT_SEPARATOR; }
}
