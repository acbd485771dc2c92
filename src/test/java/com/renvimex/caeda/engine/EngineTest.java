package com.renvimex.caeda.engine;

import static org.junit.Assert.assertEquals;

import org.bukkit.entity.Player;
import org.junit.Test;

public class EngineTest extends ServerTest {

    @Test
    public void todayTellsTheDateInTheConfigsFormat() {
        Player alice = server.join("Alice");
        type(alice, "/today");
        assertEquals("Moonday, the 1st of Frostmoon, year 0", last(alice));
    }

}
