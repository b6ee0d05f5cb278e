// Stand-in for Minecraft 1.21.1: plain replacement providing only the members this project calls.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

/** Only the 2D part of the transform: translation x/y and scale x/y. */
public class PoseStack {
    private final Deque<float[]> poses = new ArrayDeque<>();

    public PoseStack() {
        poses.push(new float[] {0, 0, 1, 1});
    }

    public void pushPose() {
        poses.push(poses.peek().clone());
    }

    public void popPose() {
        poses.pop();
    }

    public void translate(float x, float y, float z) {
        float[] m = poses.peek();
        m[0] += x * m[2];
        m[1] += y * m[3];
    }

    public void scale(float x, float y, float z) {
        float[] m = poses.peek();
        m[2] *= x;
        m[3] *= y;
    }

    /** Stand-in: maps a point through the current pose. */
    public int[] map(float x, float y) {
        float[] m = poses.peek();
        return new int[] {Math.round(m[0] + x * m[2]), Math.round(m[1] + y * m[3])};
    }
}
