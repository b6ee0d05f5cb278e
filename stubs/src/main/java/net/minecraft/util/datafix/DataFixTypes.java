// Stand-in for Minecraft 1.21.1: plain replacement providing only the members this project calls.
package net.minecraft.util.datafix;

/** Data-fixer categories; the stand-in runs no fixers, so there are none. */
public enum DataFixTypes {
}
