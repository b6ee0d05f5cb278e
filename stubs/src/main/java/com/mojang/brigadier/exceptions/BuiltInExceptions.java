// Stand-in for Brigadier: plain replacement providing only the members this project calls.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.LiteralMessage;

public class BuiltInExceptions {
    private static SimpleCommandExceptionType simple(String text) { return new SimpleCommandExceptionType(new LiteralMessage(text)); }
    private static DynamicCommandExceptionType dynamic(String format) { return new DynamicCommandExceptionType(a -> new LiteralMessage(String.format(format, a))); }

    private static final DynamicCommandExceptionType INTEGER_TOO_LOW = dynamic("Integer must not be less than %s"),
            INTEGER_TOO_HIGH = dynamic("Integer must not be more than %s"), LITERAL_INCORRECT = dynamic("Expected literal %s"),
            READER_INVALID_ESCAPE = dynamic("Invalid escape sequence '\\%s' in quoted string"), READER_INVALID_BOOL = dynamic("Invalid bool, expected true or false but found '%s'"),
            READER_INVALID_INT = dynamic("Invalid integer '%s'"), READER_INVALID_LONG = dynamic("Invalid long '%s'"),
            READER_INVALID_DOUBLE = dynamic("Invalid double '%s'"), READER_EXPECTED_SYMBOL = dynamic("Expected '%s'");
    private static final SimpleCommandExceptionType READER_EXPECTED_START_OF_QUOTE = simple("Expected quote to start a string"),
            READER_EXPECTED_END_OF_QUOTE = simple("Unclosed quoted string"), READER_EXPECTED_BOOL = simple("Expected bool"),
            READER_EXPECTED_INT = simple("Expected integer"), READER_EXPECTED_LONG = simple("Expected long"),
            READER_EXPECTED_DOUBLE = simple("Expected double"), DISPATCHER_UNKNOWN_COMMAND = simple("Unknown command"),
            DISPATCHER_UNKNOWN_ARGUMENT = simple("Incorrect argument for command"),
            DISPATCHER_EXPECTED_ARGUMENT_SEPARATOR = simple("Expected whitespace to end one argument, but found trailing data");

    public DynamicCommandExceptionType integerTooLow() { return INTEGER_TOO_LOW; }
    public DynamicCommandExceptionType integerTooHigh() { return INTEGER_TOO_HIGH; }
    public DynamicCommandExceptionType literalIncorrect() { return LITERAL_INCORRECT; }
    public SimpleCommandExceptionType readerExpectedStartOfQuote() { return READER_EXPECTED_START_OF_QUOTE; }
    public SimpleCommandExceptionType readerExpectedEndOfQuote() { return READER_EXPECTED_END_OF_QUOTE; }
    public DynamicCommandExceptionType readerInvalidEscape() { return READER_INVALID_ESCAPE; }
    public DynamicCommandExceptionType readerInvalidBool() { return READER_INVALID_BOOL; }
    public DynamicCommandExceptionType readerInvalidInt() { return READER_INVALID_INT; }
    public SimpleCommandExceptionType readerExpectedInt() { return READER_EXPECTED_INT; }
    public DynamicCommandExceptionType readerInvalidLong() { return READER_INVALID_LONG; }
    public SimpleCommandExceptionType readerExpectedLong() { return READER_EXPECTED_LONG; }
    public DynamicCommandExceptionType readerInvalidDouble() { return READER_INVALID_DOUBLE; }
    public SimpleCommandExceptionType readerExpectedDouble() { return READER_EXPECTED_DOUBLE; }
    public SimpleCommandExceptionType readerExpectedBool() { return READER_EXPECTED_BOOL; }
    public DynamicCommandExceptionType readerExpectedSymbol() { return READER_EXPECTED_SYMBOL; }
    public SimpleCommandExceptionType dispatcherUnknownCommand() { return DISPATCHER_UNKNOWN_COMMAND; }
    public SimpleCommandExceptionType dispatcherUnknownArgument() { return DISPATCHER_UNKNOWN_ARGUMENT; }
    public SimpleCommandExceptionType dispatcherExpectedArgumentSeparator() { return DISPATCHER_EXPECTED_ARGUMENT_SEPARATOR; }
}
