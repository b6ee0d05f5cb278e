// Stand-in for Minecraft 1.21.1: plain replacement providing only the members this project calls.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;
import org.jetbrains.annotations.Nullable;

/** Stand-in constructor: the entity that caused the damage (e.g. a player), if any. */
public class DamageSource {
    @Nullable private final Entity causingEntity;

    public DamageSource(@Nullable Entity causingEntity) { this.causingEntity = causingEntity; }

    @Nullable public Entity getEntity() { return causingEntity; }
}
