package com.renvimex.caeda.engine;

import com.renvimex.caeda.engine.main.CaedaEngine;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/**
 * Starts the stand-in server in a new folder and loads the plugin by its plugin.yml, as the host
 * does; players then join, type, click and let ticks pass.
 */
public abstract class ServerTest {

    /**
     * JUnit gives each test a new empty folder, so no data carries over between tests.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    protected Server server;
    protected CaedaEngine plugin;

    @Before
    public void start() throws Exception {
        server = new Server(folder.getRoot());
        // Cast so tests can reach the plugin's state directly.
        plugin = (CaedaEngine) server.load(getClass().getClassLoader());
    }

    protected void restart() throws Exception {
        // Stopping saves the plugin's data, and starting in the same folder reads it back.
        server.stop();
        start();
    }

    protected File data(String name) {
        return new File(folder.getRoot(), "plugins/CaedaEngine/" + name);
    }

    /** Edits config.yml in the data folder and starts again with it. */
    protected void configure(String from, String to) throws Exception {
        // Stopped before the edit, so the next start reads the edited file.
        server.stop();
        // replace changes every match. A from that is not found leaves the file unchanged without
        // any error.
        Files.write(data("config.yml").toPath(), read("config.yml").replace(from, to).getBytes(StandardCharsets.UTF_8));
        start();
    }

    /** Writes the jar's config.yml, edited, to the data folder, unless one is there. */
    protected void configureFirst(String from, String to) throws IOException {
        // An existing config is kept, so the edit only applies before the plugin has written its
        // own.
        if (!data("config.yml").exists()) {
            data("config.yml").getParentFile().mkdirs();
            try (InputStream config = getClass().getClassLoader().getResourceAsStream("config.yml")) {
                String text = new String(config.readAllBytes(), StandardCharsets.UTF_8).replace(from, to);
                Files.write(data("config.yml").toPath(), text.getBytes(StandardCharsets.UTF_8));
            }
        }
    }

    protected String read(String name) throws IOException {
        return new String(Files.readAllBytes(data(name).toPath()), StandardCharsets.UTF_8);
    }

    /** A greylisted player who has joined. */
    protected Player roleplayer(String name) {
        // Added to the greylist before joining, so the player is greylisted on arrival.
        server.console("/ce greylist add " + name);
        return server.join(name);
    }

    protected void type(Player player, String... lines) {
        for (String line : lines) {
            server.type(player, line);
        }
    }

    /** The last line the console was sent, colours aside. */
    protected String console() {
        List<String> messages = server.getConsoleMessages();
        // Expects at least one console line.
        return ChatColor.stripColor(messages.get(messages.size() - 1));
    }

    /** Alice, greylisted, with the card Aria Stone. */
    protected Player aliceWithAria() {
        Player alice = roleplayer("Alice");
        createCard(alice, "Aria", "Stone", "A tall, quiet smith", "120", "Human", "Male");
        return alice;
    }

    protected String last(Player player) {
        List<String> messages = player.getMessages();
        // Null when the player has no messages yet.
        return messages.isEmpty() ? null : ChatColor.stripColor(messages.get(messages.size() - 1));
    }

    /** The slot of the open menu whose item is named so, colours aside, or -1. */
    protected int slotOf(Player player, String name) {
        ItemStack[] items = player.getOpenInventory().getContents();
        for (int slot = 0; slot < items.length; slot++) {
            // Empty slots are skipped, and the first match wins.
            if (items[slot] != null && name.equals(ChatColor.stripColor(items[slot].getItemMeta().getDisplayName()))) {
                return slot;
            }
        }
        return -1;
    }

    /** Goes through the card wizard as a player would, taking a second to read each question. */
    protected void createCard(Player player, String first, String last, String description, String age,
            String race, String gender) {
        type(player, "/card new");
        answer(player, 0, first, "yes", last, "yes");
        answer(player, 1, description, "yes");
        answer(player, 2, age, "yes");
        // Slots 3 and 4 open the race and gender choices, each picked by its item name, and slot 8
        // finishes the card.
        server.click(player, 3);
        server.click(player, slotOf(player, race));
        server.click(player, 4);
        server.click(player, slotOf(player, gender));
        server.click(player, 8);
        server.tick(20);
    }

    private void answer(Player player, int button, String... lines) {
        server.click(player, button);
        // A second to read the question, then two seconds after the answers.
        server.tick(20);
        type(player, lines);
        server.tick(40);
    }

}
