// Stand-in for Minecraft 1.21.1: plain replacement providing only the members this project calls.
package net.minecraft.client;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.MultiLineEditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;
import org.jetbrains.annotations.Nullable;

/**
 * The client of the single-process stand-in: its player is the server's player and its level that
 * player's level. Screens are 640x360 GUI pixels (1920x1080 at GUI scale 3); console verbs drive them.
 */
public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();
    private static final int WIDTH = 640, HEIGHT = 360;
    private static final Map<String, String> USAGE = Map.of("click", "click <n>", "type", "type <n> <text>",
            "mouse", "mouse <x> <y> [button]", "scroll", "scroll <x> <y> <dy>", "shift", "shift <slot>");

    @Nullable
    public Player player;
    @Nullable
    public Level level;
    @Nullable
    public Screen screen;
    public File gameDirectory = new File(System.getProperty("user.dir"));
    public final Options options = new Options();
    public final Font font = new Font();
    public MultiPlayerGameMode gameMode = new MultiPlayerGameMode();
    private final TextureManager textureManager = new TextureManager();
    private final ResourceManager resourceManager = new ResourceManager();
    private int mouseX = -1, mouseY = -1;

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    public TextureManager getTextureManager() {
        return textureManager;
    }

    public ResourceManager getResourceManager() {
        return resourceManager;
    }

    /**
     * Unlike Minecraft, the old screen's removed() is not called, and null stays null rather than
     * becoming a title or death screen; init always gets 640x360.
     */
    public void setScreen(@Nullable Screen screen) {
        Screen old = this.screen;
        this.screen = screen;
        if (screen != null) {
            System.out.println("[screen] " + screen.getClass().getSimpleName() + ": " + screen.getTitle().getString());
            screen.init(this, WIDTH, HEIGHT);
        } else if (old != null) {
            System.out.println("[screen] closed");
        }
    }

    /** One client tick. */
    public void tick() {
        if (player != null) level = player.level();
        // Only the two tick events wrap the screen's tick here, while Minecraft's client tick also
        // handles key mappings and ticks the level between them.
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Pre());
        if (screen != null) screen.tick();
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    /** Leaving the world: the logging-out event, then no screen, player or level. */
    public void disconnect() {
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        setScreen(null);
        player = null;
        level = null;
    }

    /** Stand-in: the console's screen verbs (screen, click, type, mouse, scroll, shift, key, inventory, esc). */
    public boolean consoleVerb(String[] words) {
        // "key esc" becomes the esc verb and so reaches the open screen, while any other key name
        // goes through pressKey.
        String verb = words[0].equals("key") && words.length == 2 && List.of("inventory", "esc", "enter").contains(words[1]) ? words[1] : words[0];
        switch (verb) {
            case "key" -> pressKey(words.length > 1 ? words[1] : "");
            case "inventory" -> {
                if (player == null || screen != null) System.out.println("[error] Cannot open the inventory now");
                else setScreen(new InventoryScreen(player));
            }
            case "screen", "click", "type", "mouse", "scroll", "shift", "esc", "enter" -> {
                if (screen == null) System.out.println("[screen] none");
                else screenVerb(verb, words);
            }
            default -> {
                return false;
            }
        }
        return true;
    }

    private void pressKey(String name) {
        for (KeyMapping mapping : options.keyMappings) {
            // A one-letter name also matches by key code, so "key e" finds a mapping whose code is
            // 'E', 69.
            if (mapping.getName().equals(name) || name.length() == 1 && Character.toUpperCase(name.charAt(0)) == mapping.key) {
                if (screen != null) screen.keyPressed(mapping.key, 0, 0);
                else mapping.clickCount++;
                tick();
                return;
            }
        }
        System.out.println("[error] Unknown key: " + name);
    }

    private void screenVerb(String verb, String[] words) {
        double[] args;
        try {
            // For type only the index word is parsed, so "type 0 12" keeps 12 as text; any
            // unparsable word empties args, which makes the usage line print.
            args = Arrays.stream(words, 1, verb.equals("type") ? Math.min(2, words.length) : words.length).mapToDouble(Double::parseDouble).toArray();
        } catch (NumberFormatException e) {
            args = new double[0];
        }
        int needed = switch (verb) {
            case "click", "type", "shift" -> 1;
            case "mouse" -> 2;
            case "scroll" -> 3;
            default -> 0;
        };
        List<AbstractWidget> widgets = screen.children();
        // For example, "click 5" on a screen with 3 widgets prints "Usage: click <n> (widgets: 3)"
        // and does nothing.
        if (args.length < needed || (verb.equals("click") || verb.equals("type")) && (args[0] < 0 || args[0] >= widgets.size())) {
            System.out.println("[error] Usage: " + USAGE.get(verb) + (needed == 0 ? "" : " (widgets: " + widgets.size() + ")"));
            return;
        }
        switch (verb) {
            case "screen" -> screen.printState(mouseX, mouseY);
            case "esc", "enter" -> screen.keyPressed(verb.equals("esc") ? 256 : 257, 0, 0);
            case "click" -> {
                AbstractWidget widget = widgets.get((int) args[0]);
                moveMouse(widget.getX() + widget.getWidth() / 2, widget.getY() + widget.getHeight() / 2);
                screen.mouseClicked(mouseX, mouseY, 0);
            }
            case "type" -> {
                AbstractWidget widget = widgets.get((int) args[0]);
                String text = String.join(" ", Arrays.copyOfRange(words, 2, words.length));
                screen.setFocused(widget);
                if (widget instanceof EditBox box) {
                    box.setValue("");
                    box.insertText(text);
                } else if (widget instanceof MultiLineEditBox box) {
                    box.setValue(text);
                } else {
                    System.out.println("[error] Widget " + (int) args[0] + " is not a text field");
                }
            }
            case "mouse" -> {
                moveMouse((int) args[0], (int) args[1]);
                screen.mouseClicked(mouseX, mouseY, args.length > 2 ? (int) args[2] : 0);
            }
            case "scroll" -> {
                moveMouse((int) args[0], (int) args[1]);
                screen.mouseScrolled(mouseX, mouseY, 0, args[2]);
            }
            case "shift" -> {
                if (screen instanceof AbstractContainerScreen<?> container) container.shiftClick((int) args[0]);
                else System.out.println("[error] Not a container screen");
            }
        }
    }

    /** A mouse move renders a frame, which updates what is hovered. */
    private void moveMouse(int x, int y) {
        mouseX = x;
        mouseY = y;
        screen.render(new GuiGraphics(), x, y, 0);
    }
}
