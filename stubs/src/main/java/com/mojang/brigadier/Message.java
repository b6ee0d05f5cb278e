// Stand-in for Brigadier: plain replacement providing only the members this project calls.
package com.mojang.brigadier;

public interface Message {
    String getString();
}
