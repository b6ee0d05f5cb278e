// Stand-in for Minecraft 1.21.1: plain replacement providing only the members this project calls.
package net.minecraft.server.level;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;
import net.minecraft.network.chat.Component;
import net.minecraft.world.BossEvent;

/** Prints {@code [bossbar] <name> <percent>%} when a player is added or the name changes. */
public class ServerBossEvent extends BossEvent {
    private final Set<ServerPlayer> players = new LinkedHashSet<>();
    private boolean visible = true;

    public ServerBossEvent(Component name, BossBarColor color, BossBarOverlay overlay) {
        super(UUID.randomUUID(), name, color, overlay);
    }

    public void addPlayer(ServerPlayer player) { if (players.add(player)) show(); }
    public void removePlayer(ServerPlayer player) { players.remove(player); }
    public void removeAllPlayers() { players.clear(); }
    public void setVisible(boolean visible) { this.visible = visible; }

    @Override
    public void setName(Component name) {
        boolean changed = !name.getString().equals(this.name.getString());
        super.setName(name);
        if (changed && !players.isEmpty()) show();
    }

    private void show() { if (visible) System.out.println("[bossbar] " + name.getString() + " " + Math.round(progress * 100) + "%"); }
}
