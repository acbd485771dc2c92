package com.renvimex.caeda.engine;

import static org.junit.Assert.assertEquals;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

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
        if (!data("config.yml").exists()) {
            data("config.yml").getParentFile().mkdirs();
            try (InputStream config = getClass().getClassLoader().getResourceAsStream("config.yml")) {
                String text = new String(config.readAllBytes(), StandardCharsets.UTF_8).replace("port: 3306", "port: 1");
                Files.write(data("config.yml").toPath(), text.getBytes(StandardCharsets.UTF_8));
            }
        }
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
