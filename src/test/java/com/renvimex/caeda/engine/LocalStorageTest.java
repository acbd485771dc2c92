/*
 * Checks that, with the first config pointing sql at port 1, a card made in the wizard is still
 * shown after /ce sql migrate and a restart.
 */
package com.renvimex.caeda.engine;

import static org.junit.Assert.assertEquals;

import org.bukkit.entity.Player;
import org.junit.Before;
import org.junit.Test;

/**
 * Starts with sql settings that reach no server, from the first start of this JVM on.
 */
public class LocalStorageTest extends ServerTest {

    @Before
    @Override
    public void start() throws Exception {
        // configureFirst writes only while no config.yml exists, so the restart keeps the edited
        // file.
        configureFirst("port: 3306", "port: 1");
        super.start();
    }

    @Test
    public void withoutASqlServerCardsAreKeptInPlayerdata() throws Exception {
        Player alice = roleplayer("Alice");
        createCard(alice, "Aria", "Stone", "Smith", "120", "Human", "Male");
        server.console("/ce sql migrate");
        restart();
        alice = server.join("Alice");
        type(alice, "/card view");
        assertEquals("Cards of Alice:\nAria Stone, Male, 120, Human: Smith (current)\n", last(alice));
    }

}
