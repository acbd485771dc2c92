/*
 * Checks the plugin's /ce sql commands against a live database: migrate writes a Player_Data row
 * for a player, extract turns rows back into players' cards, and the periodic task, /ce reload and
 * a server stop each write the rows again. All tests share the one test table, so they drop it or
 * delete its rows before each push they check. They then read the result back through row, which
 * opens its own connection. The running server and the helpers come from ServerTest.
 */
package com.renvimex.caeda.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.bukkit.entity.Player;
import org.junit.Test;

/**
 * Talks to this machine's MariaDB (127.0.0.1:3306, root, database test), which the default
 * config.yml points at.
 */
public class SqlTest extends ServerTest {

    /** Runs one statement on the test database, with its values as parameters. */
    private void sql(String statement, Object... values) throws SQLException {
        try (Connection connection = DriverManager.getConnection("jdbc:mysql://localhost:3306/test", "root", "");
                PreparedStatement prepared = connection.prepareStatement(statement)) {
            // JDBC parameters count from 1, so values[0] binds the first question mark.
            for (int i = 0; i < values.length; i++) {
                prepared.setObject(i + 1, values[i]);
            }
            prepared.execute();
        }
    }

    /** "rows Is_Grey Current_Card" of the player's rows. */
    private String row(String uuid) throws SQLException {
        try (Connection connection = DriverManager.getConnection("jdbc:mysql://localhost:3306/test", "root", "");
                PreparedStatement prepared = connection.prepareStatement(
                        "SELECT COUNT(*), MAX(Is_Grey), MAX(Current_Card) FROM Player_Data WHERE UUID = ?")) {
            prepared.setString(1, uuid);
            ResultSet rows = prepared.executeQuery();
            // An aggregate query always yields one row, even with no match; then COUNT is 0 and
            // both MAX columns are NULL, which getInt reads as 0, so a player with no row gives "0
            // 0 0".
            rows.next();
            return rows.getInt(1) + " " + rows.getInt(2) + " " + rows.getInt(3);
        }
    }

    @Test
    public void migrateMakesTheTableAndOneRowAPlayer() throws Exception {
        // With the table gone, migrate after the restart has no Player_Data to start from.
        sql("DROP TABLE IF EXISTS Player_Data");
        restart();
        Player alice = roleplayer("Alice");
        createCard(alice, "Aria", "Stone", "Smith", "120", "Human", "Male");
        server.console("/ce sql migrate");
        assertEquals("Player Data migration was successful!", console());
        // A second migrate must leave Alice with a single row rather than add one: expected count
        // 1, Is_Grey 1, Current_Card 0.
        server.console("/ce sql migrate");
        assertEquals("1 1 0", row(alice.getUniqueId().toString()));
    }

    @Test
    public void extractGivesOnlinePlayersTheRowsCards() throws Exception {
        Player alice = roleplayer("Alice");
        Player bob = server.join("Bob");
        createCard(alice, "Aria", "Stone", "Smith", "120", "Human", "Male");
        createCard(alice, "Bree", "Hill", "Small", "30", "Dwarf", "Female");
        server.console("/ce sql migrate");
        // Current_Card 0 marks the first card, Aria, as current, as the view below shows.
        sql("UPDATE Player_Data SET Current_Card = 0 WHERE UUID = ?", alice.getUniqueId().toString());

        server.console("/ce sql extract");
        assertEquals("Player Data extraction was successful!", console());
        type(alice, "/card view");
        assertEquals("Cards of Alice:\nAria Stone, Male, 120, Human: Smith (current)\nBree Hill, Female, 30, Dwarf: Small\n", last(alice));
        type(bob, "/card view");
        assertEquals("Bob does not have any cards!", last(bob));

        // The row is changed while the plugin is stopped; after start and a fresh join,
        // Current_Card 1 makes the second card, Bree, current.
        server.stop();
        sql("UPDATE Player_Data SET Current_Card = 1 WHERE UUID = ?", alice.getUniqueId().toString());
        start();
        alice = server.join("Alice");
        type(alice, "/card view");
        assertTrue(last(alice).endsWith("Bree Hill, Female, 30, Dwarf: Small (current)\n"));
    }

    @Test
    public void periodPushesEvery6000TicksUntilStopped() throws Exception {
        String alice = roleplayer("Alice").getUniqueId().toString();
        server.console("/ce sql migrate");
        server.console("/ce sql period start");
        assertEquals("To stop, type /ce sql period stop", console());
        sql("DELETE FROM Player_Data");
        // Twenty ticks after the start the row is back, and after the next delete, 6000 more ticks
        // bring it back again.
        server.tick(20);
        assertEquals("1 1 0", row(alice));
        sql("DELETE FROM Player_Data");
        server.tick(6000);
        assertEquals("1 1 0", row(alice));

        server.console("/ce sql period stop");
        sql("DELETE FROM Player_Data");
        // Once the period is stopped, 6000 ticks pass with no push, so the player has no row.
        server.tick(6000);
        assertEquals("0 0 0", row(alice));
        server.console("/ce sql period");
        assertEquals("/ce sql period stop", console());
    }

    @Test
    public void reloadAndStopPush() throws Exception {
        String alice = roleplayer("Alice").getUniqueId().toString();
        server.console("/ce sql migrate");
        sql("DELETE FROM Player_Data");
        // The row is checked right after the command, so the reload must have written it by the
        // time the console call returns.
        server.console("/ce reload");
        assertEquals("1 1 0", row(alice));
        sql("DELETE FROM Player_Data");
        server.stop();
        assertEquals("1 1 0", row(alice));
        start();
    }

}
