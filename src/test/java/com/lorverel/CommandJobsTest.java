package com.lorverel;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class CommandJobsTest {
    @Test
    void createThenListShowsTheDraft() {
        Play play = Play.op();
        assertTrue(play.run("/lorverel create \"Crypt\"").contains("[chat] Created dungeon Crypt (id: crypt)."));
        assertTrue(play.run("/lorverel list").contains("crypt: Crypt [Draft]"));
    }

    @Test
    void consoleAndNonOperatorsAreRefused() {
        Play play = Play.fresh();
        assertTrue(play.run("console /dungeons").contains("[error] Only players can use this command."));
        assertTrue(play.run("/lorverel list").contains("[error]"));
    }
}
