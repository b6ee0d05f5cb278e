/*
 * Runs the /lorverel and /dungeons commands end to end and checks the transcript that Play.run
 * returns, which is made of tagged lines such as [chat], [error], [game], [screen] and [suggest].
 * Most tests start from crypt(), which fixes the player's overworld position before making one
 * dungeon, so back, leave and complete can be checked against HOME. Lines prefixed with console
 * send a command from the server console. Play.fresh() covers the errors raised before the op line
 * runs.
 */
package com.lorverel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class CommandJobsTest {
    /**
     * HOME is the full where line for the spot crypt() teleports to, printed with two decimals.
     * ARENA names only the dimension, so it matches any position inside an arena slot.
     */
    static final String ARENA = "[game] lorverel:arena", HOME = "[game] minecraft:overworld 10.00 70.00 -5.00";

    /**
     * The player is teleported before create, so later back, leave and complete checks can all
     * compare against HOME.
     */
    static Play crypt() {
        Play play = Play.op();
        play.run("tp minecraft:overworld 10 70 -5", "/lorverel create \"Crypt\"");
        return play;
    }

    /**
     * The limit of -1 keeps trailing empty pieces, so the number of pieces minus one is the number
     * of matches. For example, "a[x]b[x]" splits into "a", "b" and "", which gives 3 - 1 = 2.
     * Without the limit the trailing "" is dropped and the count would be 1.
     */
    static int count(String text, String part) {
        return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
    }

    @Test
    void createMakesADraftOnANewPlotWithAPlatform() {
        Play play = Play.op();
        // The id is derived from the name: it is lower-cased, the "!" is dropped and the space
        // becomes an underscore.
        assertTrue(play.run("/lorverel create \"Old Crypt!\"").contains("[chat] Created dungeon Old Crypt! (id: old_crypt)."));
        // A second dungeon with the same name gets a _2 suffix instead of clashing with old_crypt.
        assertTrue(play.run("/lorverel create \"Old Crypt!\"").contains("(id: old_crypt_2)."));
        // The second plot sits at x 1408, 1024 blocks east of the first plot's landing x of 384.
        // The smooth_stone platform lies two blocks below the standing height of 66.
        assertTrue(play.run("tp lorverel:workshop 1408 66 384", "block 1408 64 384").contains("smooth_stone"));
        assertTrue(play.run("console /lorverel create \"X\"").contains("[error] Only players can use this command."));
    }

    @Test
    void listShowsEveryDungeonWithItsStatus() {
        Play play = Play.op();
        assertTrue(play.run("/lorverel list").contains("[chat] There are no dungeons yet."));
        play.run("/lorverel create \"Crypt\"", "/lorverel create \"Tomb\"");
        // Each entry shows the id, the name and the status; a new dungeon starts as [Draft].
        assertTrue(play.run("/lorverel list").contains("[chat] Dungeons (2):\n[chat]  - crypt: Crypt [Draft]\n[chat]  - tomb: Tomb [Draft]"));
    }

    @Test
    void tpPutsThePlayerOnThePlotAndRemembersWhereFrom() {
        Play play = crypt();
        assertTrue(play.run("/lorverel tp crypt").contains("[chat] Teleported to the plot of Crypt."));
        // The player lands at the block centre, .50 on x and z, on Crypt's plot.
        assertTrue(play.run("where").contains("[game] lorverel:workshop 384.50 65.00 384.50"));
        // back returns to the position saved by the tp, not to the plot.
        assertTrue(play.run("/lorverel back", "where").contains(HOME));
    }

    @Test
    void deleteRemovesTheDungeonEvenFromTheConsole() {
        Play play = crypt();
        // delete is one of the commands that work from the console; tp, enter and the others
        // refuse it.
        assertTrue(play.run("console /lorverel delete crypt").contains("Deleted dungeon Crypt."));
        assertTrue(play.run("/lorverel list").contains("There are no dungeons yet."));
        assertTrue(play.run("/lorverel tp crypt").contains("[error] No dungeon with id 'crypt'."));
    }

    @Test
    void backKeepsTheFirstPointWhenHoppingPlotsAndForgetsIt() {
        Play play = crypt();
        play.run("/lorverel create \"Tomb\"", "/lorverel tp crypt", "/lorverel tp tomb");
        // After hopping to Tomb the player is on the second plot at x 1408.
        assertTrue(play.run("where").contains("lorverel:workshop 1408.50"));
        String out = play.run("/lorverel back", "where", "/lorverel back");
        // The first back returns to HOME, not to Crypt's plot, because the first saved point is
        // kept across plot hops.
        assertTrue(out.contains("[chat] Teleported back.\n" + HOME));
        // The second back fails because the saved point is cleared once it has been used.
        assertTrue(out.contains("[error] You have no place to go back to."));
    }

    @Test
    void enterCopiesThePlotAndBringsThePlayerIn() {
        Play play = crypt();
        // Entering is not instant: the command only announces the preparation, and the ticks below
        // let the copy land.
        assertTrue(play.run("/lorverel enter crypt").contains("[chat] Preparing Crypt..."));
        assertTrue(play.run("tick 5").contains("[chat] You entered the dungeon."));
        // Crypt is the only plot, so its copy keeps the plot's coordinates and the player lands on
        // the same x, y and z as in the tp test.
        assertTrue(play.run("where").contains(ARENA + " 384.50 65.00 384.50"));
        assertTrue(play.run("/lorverel enter crypt").contains("You are already in a dungeon"));
    }

    @Test
    void leaveSendsThePlayerBackToWhereTheyEntered() {
        Play play = crypt();
        play.run("/lorverel enter crypt", "tick 5");
        assertTrue(play.run("/lorverel leave", "where").contains(HOME));
        assertTrue(play.run("/lorverel leave").contains("[error] You are not in a dungeon."));
    }

    @Test
    void completeCountsDownAndSendsEveryoneHome() {
        Play play = crypt();
        play.run("/lorverel enter crypt", "tick 5");
        assertTrue(play.run("/lorverel complete").contains("[chat] Dungeon complete!"));
        // After 190 ticks the countdown has reached 1 s and the player is still in the arena.
        String out = play.run("tick 190", "where");
        assertTrue(out.contains("[actionbar] Leaving in 1 s"));
        assertTrue(out.contains(ARENA));
        // Twenty more ticks, 210 in all, are past the countdown, so the player is back at HOME.
        assertTrue(play.run("tick 20", "where").contains(HOME));
    }

    @Test
    void editOpensTheCardEditorWithTheDungeon() {
        Play play = crypt();
        assertTrue(play.run("/lorverel edit crypt").contains("[screen] DungeonCardEditScreen: Edit Dungeon"));
        // The screen dump shows the editor's name field already filled with the dungeon's name.
        assertTrue(play.run("screen").contains("value=\"Crypt\""));
    }

    @Test
    void dungeonsOpensTheMenuAndIdsAreSuggested() {
        Play play = crypt();
        play.run("/lorverel create \"Tomb\"");
        String menu = play.run("/dungeons", "screen");
        assertTrue(menu.contains("[screen] DungeonMenuScreen: Dungeons"));
        assertTrue(menu.contains(": Crypt") && menu.contains(": Tomb"));
        // Completing an empty argument lists every id, separated by spaces.
        assertTrue(play.run("suggest /lorverel tp ").contains("[suggest] crypt tomb"));
        // The prefix t narrows the list to tomb. The newline checks that nothing follows it.
        assertTrue(play.run("suggest /lorverel delete t").contains("[suggest] tomb\n"));
        play.run("console /lorverel delete tomb");
        // Once tomb is deleted, only crypt is suggested.
        assertTrue(play.run("suggest /lorverel edit ").contains("[suggest] crypt\n"));
    }

    @Test
    void commandErrorPaths() {
        Play play = Play.fresh();
        // Before op even list is refused; the test checks only that some error is shown.
        assertTrue(play.run("/lorverel list").contains("[error]"));
        assertTrue(play.run("/lorverel back").contains("[error] You have no place to go back to."));
        String console = play.run("console /dungeons", "console /lorverel create x", "console /lorverel tp x",
                "console /lorverel enter x", "console /lorverel edit x", "console /lorverel leave",
                "console /lorverel complete", "console /lorverel back");
        // Eight console lines were sent, and each must be refused with the same message.
        assertEquals(8, count(console, "[error] Only players can use this command."));
        play.run("op");
        String unknown = play.run("/lorverel tp nope", "/lorverel delete nope", "/lorverel enter nope", "/lorverel edit nope");
        // Each of the four id commands reports the unknown id, and edit must not open a screen.
        assertEquals(4, count(unknown, "[error] No dungeon with id 'nope'."));
        assertFalse(unknown.contains("[screen]"));
        // leave and complete both need a running dungeon.
        assertEquals(2, count(play.run("/lorverel leave", "/lorverel complete"), "[error] You are not in a dungeon."));
    }
}
