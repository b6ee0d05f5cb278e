// Stand-in for Minecraft 1.21.1: plain replacement providing only the members this project calls.
package net.minecraft.world;

import java.util.UUID;
import net.minecraft.network.chat.Component;

public abstract class BossEvent {
    protected Component name;
    protected float progress = 1.0F;

    /** The id, colour and overlay only matter to a client's rendering, which the stand-in does not do. */
    public BossEvent(UUID id, Component name, BossBarColor color, BossBarOverlay overlay) { this.name = name; }

    public void setName(Component name) { this.name = name; }
    public void setProgress(float progress) { this.progress = progress; }

    public enum BossBarColor { RED }
    public enum BossBarOverlay { PROGRESS }
}
