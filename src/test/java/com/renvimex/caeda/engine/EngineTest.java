/*
 * Checks plugin-wide behaviour: loading stored data and online players on enable and saving on
 * disable, the calendar and the wound-back world clock, help pages, a config reload, the new-card
 * spawn, the greylist and the operator-only dev tools. Several tests restart the server to prove
 * that a value was written to the data folder and not only held in memory.
 */
package com.renvimex.caeda.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.renvimex.caeda.engine.chat.ChatType;
import com.renvimex.caeda.engine.main.CaedaEngine;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import net.agentlv.namemanager.api.NameManagerAPI;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.junit.Test;

public class EngineTest extends ServerTest {

    @Test
    public void enableLoadsWhatIsStoredAndOnlinePlayersAndDisableSavesIt() throws Exception {
        // The server from @Before is replaced so that Alice can join and the greylist can be
        // written before the plugin loads.
        server.stop();
        server = new Server(folder.getRoot());
        Player alice = server.join("Alice");
        Files.write(data("greylist.yml").toPath(), "player-names: [Alice]\n".getBytes(StandardCharsets.UTF_8));
        plugin = (CaedaEngine) server.load(getClass().getClassLoader());
        // LOCAL shows she was loaded and greylisted during enable, without joining afterwards.
        assertEquals(ChatType.LOCAL, plugin.getPlayer(alice).getChatType());
        assertTrue(plugin.getRace("Elf").isNativeLanguage(plugin.getLanguage("elvish")));
        assertTrue(data("greylist.yml").exists() && data("playerdata.yml").exists());

        type(alice, "/setyear 2");
        server.stop();
        // Stopping saves the clock. Year 2 is 17,280,000 ticks, which is 8,640,000 per year
        // counted from year 0.
        assertEquals("ticks: 17280000\n", read("time.yml"));
        // After the save, Alice has a record with an empty card list.
        assertTrue(read("playerdata.yml").contains(alice.getUniqueId() + ":\n  current: 0\n  cards: []"));
    }

    @Test
    public void togglerpSwitchesTheNametagBetweenCardAndAccountName() {
        Player alice = aliceWithAria();
        type(alice, "/togglerp");
        assertEquals("Now displaying name: Alice", last(alice));
        assertEquals("Alice", NameManagerAPI.getNametag(alice));
        type(alice, "/togglerp");
        assertEquals("Now displaying name: Aria", last(alice));
        assertEquals("Aria", NameManagerAPI.getNametag(alice));
        Player bob = server.join("Bob");
        type(bob, "/togglerp");
        assertEquals("You must be greylisted to use this command.", last(bob));
    }

    @Test
    public void todayTellsTheDateInTheConfigsFormat() {
        Player alice = server.join("Alice");
        type(alice, "/today");
        // The date is built from the default config's format, starting on the first day of year 0.
        assertEquals("Moonday, the 1st of Frostmoon, year 0", last(alice));
    }

    @Test
    public void setyearMovesTheCalendarAndRefusesNegativeYears() {
        Player alice = server.join("Alice");
        type(alice, "/setyear 3");
        assertEquals("Year successfully set to 3.", ChatColor.stripColor(alice.getMessages().get(0)));
        type(alice, "/today");
        assertEquals("Wodenday, the 1st of Frostmoon, year 3", last(alice));
        type(alice, "/setyear -1");
        assertEquals("The year can't be negative.", last(alice));
        type(alice, "/setyear abc");
        // A non-number gets the usage line, while a negative number gets its own refusal.
        assertEquals("/setyear <year>", last(alice));
    }

    @Test
    public void newDayMovesTheCalendarAndAgesEveryOnlineCard() {
        Player alice = aliceWithAria();
        // 9600 ticks bring the next day, which also adds a year to the card's age, from 120 to
        // 121.
        server.tick(9600);
        type(alice, "/today");
        assertEquals("Tiwday, the 2nd of Frostmoon, year 0", last(alice));
        type(alice, "/card view");
        assertTrue(last(alice).contains("Aria Stone, Male, 121, Human"));
        // 2400 further ticks do not reach another day.
        server.tick(2400);
        type(alice, "/today");
        assertEquals("Tiwday, the 2nd of Frostmoon, year 0", last(alice));
    }

    @Test
    public void worldTimeIsWoundBackEveryMinuteForADayOf180Minutes() {
        World world = server.getWorlds().get(0);
        // 1066 ticks back a minute: 10 wraps to 22944, which a minute on is 144 and wraps to 23078.
        server.tick(10);
        assertEquals(22944, world.getTime());
        server.tick(1200);
        assertEquals(23078, world.getTime());
    }

    @Test
    public void calendarIsKeptAcrossARestart() throws Exception {
        server.console("/setyear 4");
        // Year 4 comes back from the saved clock after the restart.
        restart();
        Player alice = server.join("Alice");
        type(alice, "/today");
        assertEquals("Saturnday, the 1st of Frostmoon, year 4", last(alice));
    }

    @Test
    public void helpSendsTheConfigsPages() {
        Player alice = server.join("Alice");
        type(alice, "/help");
        assertTrue(last(alice).startsWith("\n--- Help, page 1 of 2 ---\n"));
        type(alice, "/help 2");
        assertTrue(last(alice).startsWith("\n--- Help, page 2 of 2 ---\n"));
        type(alice, "/help 3");
        assertEquals("Invalid page. Try a page from 1 to 2.", last(alice));
        // A page that is not a number is refused like one out of range.
        type(alice, "/help x");
        assertEquals("Invalid page. Try a page from 1 to 2.", last(alice));
    }

    @Test
    public void reloadPutsTheEditedConfigInForce() throws Exception {
        Player alice = aliceWithAria();
        // The help header and the card-view format are edited on disk while the plugin runs.
        String config = read("config.yml").replace("Help, page 1 of 2", "Help, first page")
                .replace("'&a{first_name}", "'&b* {first_name}");
        Files.write(data("config.yml").toPath(), config.getBytes(StandardCharsets.UTF_8));
        // Player state is changed before the reload so that the checks after it show the state
        // survives.
        type(alice, "/setfluency Elvish 50", "/ooc", "/togglerp");
        type(alice, "/ce reload");
        assertEquals("Reload successful!", last(alice));
        // Exactly two lines are sent from the reload notice onward: that notice and the success
        // line.
        assertEquals(2, alice.getMessages().size() - alice.getMessages().indexOf(ChatColor.GOLD + "Reloading content..."));
        assertEquals(50, plugin.getPlayer(alice).getFluencyIn(plugin.getLanguage("Elvish")));
        assertEquals(ChatType.OOC, plugin.getPlayer(alice).getChatType());
        type(alice, "/togglerp");
        // Toggling back to the card name shows that the earlier toggle was kept.
        assertEquals("Now displaying name: Aria", last(alice));
        type(alice, "/card view");
        // The reloaded format now puts an asterisk before the card line.
        assertTrue(last(alice).contains("\n* Aria Stone"));
        type(alice, "/help");
        assertTrue(last(alice).startsWith("\n--- Help, first page ---\n"));
        type(alice, "/help 3");
        // The page count is still 2, because only the header text was edited.
        assertEquals("Invalid page. Try a page from 1 to 2.", last(alice));
    }

    @Test
    public void spawnSetIsWhereAFirstCardStartsAlsoAfterARestart() throws Exception {
        Player alice = aliceWithAria();
        server.console("tp Alice 7 80 9");
        type(alice, "/ce spawn set");
        assertEquals("New Character Card spawn set!", last(alice));
        // The stored y is 82 after a teleport to 80, and x and z are kept as they were.
        assertTrue(read("config.yml").contains("new-card-start:\n  ==: Location\n  world: world\n  x: 7.0\n  y: 82.0\n  z: 9.0\n"));
        type(alice, "/ce spawn");
        assertEquals("Try typing /ce spawn set ", last(alice));
        server.console("/ce spawn set");
        // The console has no position, so it is refused.
        assertEquals("Only players have access to this command.", console());

        restart();
        Player bob = roleplayer("Bob");
        server.console("tp Bob 0 0 0");
        createCard(bob, "Bree", "Hill", "Small", "30", "Dwarf", "Female");
        // After the restart, Bob's first card starts at the saved spawn, wherever he stood before.
        assertEquals(82, bob.getLocation().getY(), 0);
        assertEquals(7, bob.getLocation().getX(), 0);
    }

    @Test
    public void greylistAddsListsAndRemovesPlayersByName() throws Exception {
        Player carl = server.join("Carl");
        server.console("/ce greylist add Bob");
        server.console("/ce greylist add Carl");
        // Carl, who is online, is switched to LOCAL chat at once.
        assertEquals(ChatType.LOCAL, plugin.getPlayer(carl).getChatType());
        server.console("/ce greylist");
        // console() gives only the last line printed, so this checks the last name listed.
        assertEquals("Carl", console());
        server.console("/ce greylist remove Carl");
        // Removal drops his chat type to NOT_GRAY immediately.
        assertEquals(ChatType.NOT_GRAY, plugin.getPlayer(carl).getChatType());
        server.console("/ce greylist add");
        assertEquals("Try typing /ce greylist add {player} ", console());

        restart();
        server.console("/ce greylist");
        assertEquals("Bob", console());
        // Bob was added while offline, and after the restart he is still listed and is greylisted
        // when he joins.
        assertTrue(plugin.isGreyListed(server.join("Bob")));
    }

    @Test
    public void devToolsScrambleAndRoundTripCardsAndInventoriesForOpsOnly() {
        Player alice = aliceWithAria();
        type(alice, "/ce dev scramble 0 hello world");
        // Alice is not an operator yet, so the dev command is refused.
        assertEquals("Dev commands are sacred... none shall pass.", last(alice));

        server.op("Alice");
        type(alice, "/ce dev scramble 100 hello world");
        // At level 100, the words come back unchanged, each followed by a space.
        assertEquals("hello world ", last(alice));
        type(alice, "/ce dev scramble 0 hello world");
        assertEquals(12, last(alice).length());
        // At 0, the output keeps the length of "hello world ", 12 characters, with no space left
        // in it.
        assertFalse(last(alice).contains(" "));
        type(alice, "/ce dev serplayer");
        // The serialized player includes the card's first and last names.
        assertTrue(last(alice).contains(",fn:Aria,ln:Stone,"));
        alice.getInventory().addItem(new ItemStack(Material.BOOK, 2));
        type(alice, "/ce dev serinv");
        assertEquals("BOOK x 2", last(alice));
    }

}
