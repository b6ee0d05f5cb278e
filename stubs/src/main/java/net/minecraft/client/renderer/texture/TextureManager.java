// Stand-in for Minecraft 1.21.1: plain replacement providing only the members this project calls.
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;

public class TextureManager {
    private final Map<ResourceLocation, AbstractTexture> textures = new HashMap<>();

    /**
     * Only stores the texture and closes the one it replaces; Minecraft's register also loads the
     * texture and keeps tickable textures for ticking.
     */
    public void register(ResourceLocation path, AbstractTexture texture) {
        AbstractTexture old = textures.put(path, texture);
        if (old != null && old != texture) old.close();
    }

    public void release(ResourceLocation path) {
        AbstractTexture texture = textures.remove(path);
        if (texture != null) texture.close();
    }
}
