// Stand-in for Minecraft 1.21.1: plain replacement providing only the members this project calls.
package net.minecraft.network.chat;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.contents.PlainTextContents;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

/** Components as NBT: text or translate (+fallback, with; plain args as {"": value}), color and format flags, extra siblings. */
public class ComponentSerialization {
    public static final StreamCodec<RegistryFriendlyByteBuf, Component> STREAM_CODEC =
            ByteBufCodecs.COMPOUND_TAG.<RegistryFriendlyByteBuf>cast().map(ComponentSerialization::fromTag, ComponentSerialization::toTag);
    private static final String[] FLAGS = {"bold", "italic", "underlined", "strikethrough", "obfuscated"};

    private static CompoundTag toTag(Component c) {
        CompoundTag tag = new CompoundTag();
        if (c.getContents() instanceof TranslatableContents t) {
            tag.putString("translate", t.getKey());
            if (t.getFallback() != null) tag.putString("fallback", t.getFallback());
            ListTag with = new ListTag();
            for (Object arg : t.getArgs()) {
                CompoundTag plain = new CompoundTag();
                plain.putString("", String.valueOf(arg));
                with.add(arg instanceof Component a ? toTag(a) : plain);
            }
            if (!with.isEmpty()) tag.put("with", with);
        } else {
            // Any other content kind is flattened to its visited text here, whereas the game's
            // codec keeps keybind, score, selector and NBT contents as their own types.
            tag.putString("text", c.getContents() instanceof PlainTextContents p ? p.text() : c.getString());
        }
        Style s = c.getStyle();
        if (s.color() != null) tag.putString("color", s.color().serialize());
        Boolean[] flags = {s.bold(), s.italic(), s.underlined(), s.strikethrough(), s.obfuscated()};
        for (int i = 0; i < FLAGS.length; i++) if (flags[i] != null) tag.putBoolean(FLAGS[i], flags[i]);
        ListTag extra = new ListTag();
        for (Component sibling : c.getSiblings()) extra.add(toTag(sibling));
        if (!extra.isEmpty()) tag.put("extra", extra);
        return tag;
    }

    private static Component fromTag(CompoundTag tag) {
        MutableComponent c;
        if (tag.contains("translate")) {
            ListTag with = tag.getList("with", Tag.TAG_COMPOUND);
            Object[] args = new Object[with.size()];
            for (int i = 0; i < args.length; i++) args[i] = with.getCompound(i).contains("") ? with.getCompound(i).getString("") : fromTag(with.getCompound(i));
            c = Component.translatableWithFallback(tag.getString("translate"), tag.contains("fallback") ? tag.getString("fallback") : null, args);
        } else {
            c = Component.literal(tag.getString("text"));
        }
        Boolean[] flags = new Boolean[FLAGS.length];
        for (int i = 0; i < FLAGS.length; i++) flags[i] = tag.contains(FLAGS[i]) ? tag.getBoolean(FLAGS[i]) : null;
        TextColor color = tag.contains("color") ? TextColor.parseColor(tag.getString("color")).result().orElse(null) : null;
        c.setStyle(new Style(color, flags[0], flags[1], flags[2], flags[3], flags[4]));
        for (Tag sibling : tag.getList("extra", Tag.TAG_COMPOUND)) c.append(fromTag((CompoundTag) sibling));
        return c;
    }
}
