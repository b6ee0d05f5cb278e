/*
 * Drives the dungeon menu, its admin toolbar and the card editor with simulated clicks, typing,
 * scrolling and keys. It finds where to act by reading the open screen's dump of widgets and drawn
 * text. click and widget find a widget's index by its label. pick scrolls a list until a text row
 * shows and then clicks just below that row's drawn position. Each test checks both what the
 * screens show and what happened on the server: chat replies, /lorverel list status, player
 * position, inventory and the stored card image file.
 */
package com.lorverel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

import net.minecraft.client.Minecraft;
import org.junit.jupiter.api.Test;

class MenuJobsTest {
    /** Clicks the open screen's widget with this label. */
    private static String click(Play play, String label) {
        return play.run("click " + widget(play, label));
    }

    private static int widget(Play play, String label) {
        // The first widget whose quoted label matches exactly is used. If none matches, the
        // assertion fails and names the label.
        Matcher m = Pattern.compile("widget (\\d+): \\w+ \"" + Pattern.quote(label) + "\"").matcher(play.run("screen"));
        assertTrue(m.find(), label);
        return Integer.parseInt(m.group(1));
    }

    /** Clicks the drawn text starting with {@code text}, scrolling the list at (200, 150) until it shows. */
    private static void pick(Play play, String text) {
        Pattern row = Pattern.compile("text @(\\d+),(\\d+): " + Pattern.quote(text));
        // The loop makes up to 100 attempts, each reading the screen and then scrolling the list
        // by -5.
        for (int i = 0; i < 100; i++) {
            Matcher m = row.matcher(play.run("screen"));
            if (m.find()) {
                // The click goes one pixel below the text's drawn y.
                play.run("mouse " + m.group(1) + " " + (Integer.parseInt(m.group(2)) + 1));
                return;
            }
            play.run("scroll 200 150 -5");
        }
        throw new AssertionError("no row " + text);
    }

    private static Play withDungeons(String... names) {
        Play play = Play.op();
        for (String name : names) play.run("/lorverel create \"" + name + "\"");
        return play;
    }

    @Test
    void menuOpensByKeyAndInventoryButtonWithSearchPagesCardAndRewards() {
        Play play = withDungeons("Crypt", "Tomb", "Cave", "Keep", "Vault");
        // A loot point with five emeralds is built in Crypt's plot, so Crypt's card has a reward
        // to show.
        play.run("/lorverel tp crypt", "place lorverel:anchor 386 65 386", "use 386 65 386");
        click(play, "Loot Point");
        play.run("use 386 65 386", "give minecraft:emerald 5", "shift 54", "esc", "/lorverel back");
        // The menu opens from its key binding. Typing nothing into widget 0 leaves the search
        // empty.
        String first = play.run("key key.lorverel.open_menu", "type 0", "screen");
        // Five dungeons take two pages, and Vault is on the second page.
        assertTrue(first.contains("Page 1 / 2") && first.contains(": Keep") && !first.contains(": Vault"));
        String second = play.run("click 2", "screen");
        assertTrue(second.contains("Page 2 / 2") && second.contains(": Vault") && !second.contains(": Keep"));
        String found = play.run("type 0 RYP", "screen");
        // The search matches RYP case-insensitively, so only Crypt is left and there is one page.
        assertTrue(found.contains("Page 1 / 1") && !found.contains(": Tomb"));
        // The selected card draws Crypt's name at y 90 and the Emerald reward at y 261.
        assertTrue(found.matches("(?s).*,90: Crypt\n.*item @\\d+,261: Emerald.*"));
        // Clearing the search and clicking at 150,150 selects Tomb.
        assertTrue(play.run("type 0", "mouse 150 150", "screen").matches("(?s).*,90: Tomb\n.*"));
        play.run("esc", "key inventory");
        // The inventory screen also has a Dungeons button that opens the same menu.
        assertTrue(click(play, "Dungeons").contains("[screen] DungeonMenuScreen"));
    }

    @Test
    void menuChecksRequirementsEntersConsumingItemsLeavesAndCancels() {
        Play play = withDungeons("Crypt");
        play.run("hand minecraft:diamond 5", "/lorverel edit crypt");
        click(play, "Draft");
        // Each value is typed into the widget right after its label; here the Item requirement
        // needs a count of 2.
        play.run("type " + (widget(play, "Item") + 1) + " 2");
        click(play, "Consume: No");
        click(play, "Add requirement");
        click(play, "Item");
        play.run("type " + (widget(play, "XP Level") + 1) + " 3");
        click(play, "Add requirement");
        click(play, "Save");
        String unmet = play.run("/dungeons", "type 0", "screen");
        // With the XP requirement unmet, Enter is inactive and its tooltip names the missing
        // requirement.
        assertTrue(unmet.contains("\"Enter\" at 413,270 112x20 inactive tooltip=\"Requirement not met: XP level 3"));
        assertTrue(unmet.contains(": Carry 2x") && unmet.contains(": XP level 3 or"));
        // At level 3 the Enter line ends after its size, so it is active.
        assertTrue(play.run("esc", "xp 3", "/dungeons", "screen").contains("\"Enter\" at 413,270 112x20\n"));
        String entered = play.run("click 3", "tick 40", "where", "inv");
        assertTrue(entered.contains("[chat] You entered the dungeon.") && entered.contains("[game] lorverel:arena"));
        // The player held 5 diamonds and the requirement needed 2, so 3 are left. Clicking
        // Consume: No therefore turned consumption on.
        assertTrue(entered.contains("[inv] 0*: 3 minecraft:diamond"));
        play.run("/dungeons");
        click(play, "Leave");
        assertTrue(play.run("where").contains("[game] minecraft:overworld"));
        // The menu is reopened before the start lands, so Leave cancels the pending start instead
        // of leaving a run.
        play.run("/dungeons", "click 3", "/dungeons");
        assertTrue(click(play, "Leave").contains("[chat] Dungeon start cancelled."));
        assertFalse(play.run("tick 40", "where").contains("arena"));
    }

    @Test
    void adminToolbarCreatesEditsPublishesTeleportsAndDeletes() {
        Play play = Play.op();
        // Admin mode is switched on only if it is off; the last line switches it back.
        if (play.run("/dungeons", "type 0", "screen").contains("\"Admin: Off\"")) click(play, "Admin: Off");
        click(play, "Create");
        play.run("type 0 Crypt");
        assertTrue(click(play, "Create").contains("[chat] Created dungeon Crypt (id: crypt)."));
        play.run("/dungeons");
        assertTrue(click(play, "Edit").contains("[screen] DungeonCardEditScreen"));
        assertTrue(play.run("esc").contains("[screen] DungeonMenuScreen"));
        assertTrue(click(play, "Publish").contains("Published Crypt."));
        assertTrue(play.run("/lorverel list").contains("crypt: Crypt [Published]"));
        assertTrue(click(play, "Unpublish").contains("Unpublished Crypt."));
        click(play, "Plot");
        assertTrue(play.run("where").contains("[game] lorverel:workshop"));
        play.run("/dungeons");
        click(play, "Back");
        assertTrue(play.run("where").contains("[game] minecraft:overworld"));
        play.run("/dungeons");
        click(play, "Delete");
        // Answering No keeps the dungeon.
        click(play, "No");
        assertTrue(play.run("/lorverel list").contains("crypt: Crypt [Draft]"));
        click(play, "Delete");
        assertTrue(click(play, "Yes").contains("Deleted dungeon Crypt."));
        assertTrue(play.run("/lorverel list").contains("There are no dungeons yet."));
        click(play, "Admin: On");
    }

    @Test
    void cardEditorSavesEveryFieldOnTheServer() {
        Play play = withDungeons("Crypt");
        // Widgets are filled by their indexes on the editor screen. The card below checks the
        // values that were saved.
        play.run("hand minecraft:diamond", "/lorverel edit crypt", "type 0 Old Crypt", "type 1 10-15", "type 2 20 min",
                "click 3", "type 4 600", "type 5 3600", "click 6", "click 8", "type 10 A dark crypt.");
        play.run("type 12 1");
        click(play, "Add requirement");
        click(play, "Item");
        play.run("type " + (widget(play, "XP Level") + 1) + " 5");
        click(play, "Add requirement");
        click(play, "XP Level");
        play.run("type " + (widget(play, "Completed Dungeon") + 1) + " tomb");
        click(play, "Add requirement");
        click(play, "Completed Dungeon");
        play.run("type " + (widget(play, "Cooldown") + 1) + " 90");
        click(play, "Add requirement");
        click(play, "Objectives (0)");
        play.run("type 1 7", "click 2");
        click(play, "Save");
        // Save is clicked twice; the transcript of the second click carries the saved message.
        assertTrue(click(play, "Save").contains("Saved Old Crypt."));
        // Both the new name and the Published status reached the server.
        assertTrue(play.run("/lorverel list").contains("crypt: Old Crypt [Published]"));
        String card = play.run("hand minecraft:stone", "/dungeons", "type 0", "screen");
        // The 90 typed into the Cooldown requirement shows on the card as 1m.
        for (String s : new String[] {": Hard", ": 10-15", ": 20 min", ": 1h", ": 10m", "item @119,105: Diamond",
                ": A dark crypt.", ": Carry 1x", ": XP level 5 or", ": dungeon 'tomb'", ": Cooldown of 1m"}) {
            assertTrue(card.contains(s), s);
        }
        String editor = play.run("esc", "/lorverel edit crypt", "screen");
        // Reopening the editor shows the saved objective count, status and difficulty.
        assertTrue(editor.contains("\"Objectives (1)\"") && editor.contains("\"Published\"") && editor.contains("\"Hard\""));
    }

    @Test
    void cardImageFromBundledOrLocalFileIsStoredSentByHashAndCleared() throws IOException {
        Play play = withDungeons("Glyph");
        // The screenshot name is tied to this world folder's name from its 14th character on, so
        // the folder name must be at least 14 characters long.
        String name = "card" + play.world.getFileName().toString().substring(14) + ".png";
        Path shot = Minecraft.getInstance().gameDirectory.toPath().resolve("screenshots/" + name);
        CardImageRulesTest.png(shot, 640, 480);
        play.run("/lorverel edit glyph");
        click(play, "Image: none");
        pick(play, "placeholder.png");
        click(play, "Apply");
        click(play, "Save");
        // A bundled image is stored as its resource location and shown on the card.
        assertTrue(play.run("/dungeons", "type 0", "screen").contains(": lorverel:textures/gui/dungeon_cards/placeholder.png"));
        play.run("esc", "/lorverel edit glyph");
        click(play, "Image: set");
        click(play, "From disk...");
        click(play, "Screenshots");
        pick(play, name);
        assertTrue(click(play, "Use Image").contains("[actionbar] Card image uploaded."));
        // The source screenshot is deleted; the uploaded copy lives in the world folder.
        Files.delete(shot);
        Path stored = play.world.resolve("lorverel/cards/glyph.png");
        // The 640-pixel-wide upload is stored 240 pixels wide.
        assertEquals(240, ImageIO.read(stored.toFile()).getWidth());
        play.run("esc", "esc", "logout", "login", "/dungeons", "screen");
        // After logging out and back in, the card names its image as lorverel:card/glyph.
        assertTrue(play.run("screen").contains(": lorverel:card/glyph "));
        play.run("esc", "/lorverel edit glyph");
        click(play, "Image: set");
        assertTrue(click(play, "Clear").contains("[actionbar] Card image cleared."));
        click(play, "Save");
        // Clearing the image and saving deletes the stored file, and the menu draws no image.
        assertFalse(Files.exists(stored));
        assertFalse(play.run("/dungeons", "screen", "screen").contains("image @"));
    }
}
