// Stand-in for Minecraft 1.21.1: plain replacement providing only the members this project calls.
package net.minecraft.nbt;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/** Reads SNBT, the text form CompoundTag.toString writes. */
public class TagParser {
    private static final DynamicCommandExceptionType ERROR = new DynamicCommandExceptionType(m -> new LiteralMessage(String.valueOf(m)));
    /**
     * The d suffix is optional here, so unsuffixed text with no dot, such as 007 or 1e5, becomes a
     * DoubleTag; Minecraft needs a dot or the suffix and reads such text as a string.
     */
    private static final Pattern DOUBLE = Pattern.compile("[-+]?(?:[0-9]+[.]?|[0-9]*[.][0-9]+)(?:e[-+]?[0-9]+)?d?", Pattern.CASE_INSENSITIVE),
            FLOAT = Pattern.compile("[-+]?(?:[0-9]+[.]?|[0-9]*[.][0-9]+)(?:e[-+]?[0-9]+)?f", Pattern.CASE_INSENSITIVE),
            INTEGRAL = Pattern.compile("[-+]?(?:0|[1-9][0-9]*)[bsl]?", Pattern.CASE_INSENSITIVE);
    private final StringReader reader;

    public TagParser(StringReader reader) { this.reader = reader; }

    public static CompoundTag parseTag(String text) throws CommandSyntaxException {
        TagParser parser = new TagParser(new StringReader(text));
        CompoundTag tag = parser.readStruct();
        parser.reader.skipWhitespace();
        if (parser.reader.canRead()) throw ERROR.createWithContext(parser.reader, "Unexpected trailing data");
        return tag;
    }

    public Tag readValue() throws CommandSyntaxException {
        reader.skipWhitespace();
        if (!reader.canRead()) throw ERROR.createWithContext(reader, "Expected value");
        char c = reader.peek();
        if (c == '{') return readStruct();
        if (c == '[') return readList();
        if (StringReader.isQuotedStringStart(c)) return StringTag.valueOf(reader.readQuotedString());
        String s = reader.readUnquotedString();
        if (s.isEmpty()) throw ERROR.createWithContext(reader, "Expected value");
        return typed(s);
    }

    private static Tag typed(String s) {
        try {
            if (INTEGRAL.matcher(s).matches()) {
                String n = s.replaceAll("[bBsSlL]$", "");
                return switch (Character.toLowerCase(s.charAt(s.length() - 1))) {
                    case 'b' -> ByteTag.valueOf(Byte.parseByte(n));
                    case 's' -> ShortTag.valueOf(Short.parseShort(n));
                    case 'l' -> LongTag.valueOf(Long.parseLong(n));
                    default -> IntTag.valueOf(Integer.parseInt(n));
                };
            }
            if (FLOAT.matcher(s).matches()) return FloatTag.valueOf(Float.parseFloat(s.substring(0, s.length() - 1)));
            if (DOUBLE.matcher(s).matches()) return DoubleTag.valueOf(Double.parseDouble(s.replaceAll("[dD]$", "")));
        } catch (NumberFormatException ignored) {
        }
        if (s.equalsIgnoreCase("true")) return ByteTag.ONE;
        if (s.equalsIgnoreCase("false")) return ByteTag.ZERO;
        return StringTag.valueOf(s);
    }

    public CompoundTag readStruct() throws CommandSyntaxException {
        expect('{');
        CompoundTag tag = new CompoundTag();
        reader.skipWhitespace();
        while (reader.canRead() && reader.peek() != '}') {
            reader.skipWhitespace();
            String key = reader.canRead() && StringReader.isQuotedStringStart(reader.peek()) ? reader.readQuotedString() : reader.readUnquotedString();
            if (key.isEmpty()) throw ERROR.createWithContext(reader, "Expected key");
            expect(':');
            tag.put(key, readValue());
            if (!separator()) break;
        }
        expect('}');
        return tag;
    }

    private Tag readList() throws CommandSyntaxException {
        expect('[');
        char type = reader.canRead(2) && reader.peek(1) == ';' ? reader.peek() : 0;
        if (type != 0) reader.setCursor(reader.getCursor() + 2);
        List<Tag> values = new ArrayList<>();
        reader.skipWhitespace();
        // Mixed element types pass here; Minecraft raises a syntax error for mixed lists or array
        // elements of the wrong type.
        while (reader.canRead() && reader.peek() != ']') {
            values.add(readValue());
            if (!separator()) break;
        }
        expect(']');
        switch (type) {
            case 'B': { byte[] a = new byte[values.size()]; for (int i = 0; i < a.length; i++) a[i] = ((NumericTag) values.get(i)).getAsByte(); return new ByteArrayTag(a); }
            case 'I': return new IntArrayTag(values.stream().mapToInt(t -> ((NumericTag) t).getAsInt()).toArray());
            case 'L': return new LongArrayTag(values.stream().mapToLong(t -> ((NumericTag) t).getAsLong()).toArray());
            default: ListTag list = new ListTag(); list.addAll(values); return list;
        }
    }

    private boolean separator() {
        reader.skipWhitespace();
        if (reader.canRead() && reader.peek() == ',') {
            reader.skip();
            reader.skipWhitespace();
            return true;
        }
        return false;
    }

    private void expect(char c) throws CommandSyntaxException {
        reader.skipWhitespace();
        reader.expect(c);
    }
}
