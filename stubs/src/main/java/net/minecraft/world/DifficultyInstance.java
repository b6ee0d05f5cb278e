// Stand-in for Minecraft 1.21.1: plain replacement providing only the members this project calls.
package net.minecraft.world;

public class DifficultyInstance {
    /** Mobs roll nothing from it in the stand-in. */
    public DifficultyInstance(Difficulty base, long levelTime, long chunkInhabitedTime, float moonBrightness) {}
}
