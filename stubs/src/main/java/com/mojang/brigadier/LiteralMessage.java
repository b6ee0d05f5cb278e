// Stand-in for Brigadier: plain replacement providing only the members this project calls.
package com.mojang.brigadier;

public record LiteralMessage(String getString) implements Message {
    @Override public String toString() { return getString; }
}
