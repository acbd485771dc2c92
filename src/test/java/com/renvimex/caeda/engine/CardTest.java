/*
 * Runs the card commands, wizard and menus as players would, by typing, clicking and letting ticks
 * pass, and checks replies, inventories, positions, nametags and saved files. Each test starts on
 * a fresh server in a new folder, so its cards come only from its own wizard runs. The 20-tick
 * waits after menu actions outlast the time a closed menu keeps listening.
 */
package com.renvimex.caeda.engine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import net.agentlv.namemanager.api.NameManagerAPI;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.junit.Test;

public class CardTest extends ServerTest {

    /**
     * This is what /card view prints for the card aliceWithAria makes: the name, gender, age and
     * race, then the description after a colon.
     */
    private static final String ARIA = "Aria Stone, Male, 120, Human: A tall, quiet smith";

    private String view(Player player) {
        type(player, "/card view");
        return last(player);
    }

    @Test
    public void newCardIsMadeThroughTheWizardAndSaved() throws Exception {
        Player alice = roleplayer("Alice");
        // The books are added before the wizard runs, so the next checks show that a new card
        // starts with 36 empty slots.
        alice.getInventory().addItem(new ItemStack(Material.BOOK, 3));
        createCard(alice, "Aria", "Stone", "A tall, quiet smith", "120", "Human", "Male");

        assertEquals("Card \"Aria Stone\" has been successfuly created!", last(alice));
        assertArrayEquals(new ItemStack[36], alice.getInventory().getContents());
        assertEquals("Cards of Alice:\n" + ARIA + " (current)\n", view(alice));
        // The card is already in playerdata.yml under the player's UUID, with current index 0,
        // before any quit or restart.
        assertTrue(read("playerdata.yml").contains(alice.getUniqueId() + ":\n  current: 0\n  cards:\n  - "));
    }

    @Test
    public void wizardRefusesWhatItChecks() throws Exception {
        Player bob = server.join("Bob");
        type(bob, "/card new");
        assertEquals("You must be greylisted to use this command.", last(bob));

        Player alice = aliceWithAria();
        type(alice, "/card new");
        // Button 2 (age) is refused until button 1 (description) has been answered.
        server.click(alice, 2);
        assertEquals("You have to write your description first!", last(alice));
        server.click(alice, 0);
        server.tick(20);
        // Digits and two-letter names are both refused, and so is a first name that equals Aria's
        // apart from case.
        type(alice, "Al1ce");
        assertEquals("Invalid entry - only letters, 3-15 characters long.", last(alice));
        type(alice, "Al");
        assertEquals("Invalid entry - only letters, 3-15 characters long.", last(alice));
        type(alice, "aria");
        assertEquals("Invalid entry - Duplicate first names are forbidden.", last(alice));
        // A confirmation accepts only yes or no, and anything else is refused.
        type(alice, "Bree", "maybe");
        assertEquals("Invalid entry.", last(alice));
        // "no" discards Bree, so the first name becomes Cade and the last name Reed.
        type(alice, "no", "Cade", "yes", "Reed", "yes");
        server.tick(40);
        server.click(alice, 1);
        server.tick(20);
        type(alice, "Quiet", "yes");
        server.tick(40);
        server.click(alice, 2);
        server.tick(20);
        // Zero and non-numbers are refused as ages, while 5000 reaches the confirmation.
        type(alice, "0");
        assertEquals("Invalid entry.", last(alice));
        type(alice, "abc");
        assertEquals("Invalid entry.", last(alice));
        type(alice, "5000");
        assertEquals("Is \"5000\" correct? ( yes/no )", last(alice));

        // configure restarts the server, so Alice joins again; she already has one card, so she is
        // at the new limit of 1.
        configure("max-amount: 3", "max-amount: 1");
        alice = server.join("Alice");
        type(alice, "/card new");
        assertTrue(alice.getMessages().contains(ChatColor.RED + "You have the maximum amount of Character Cards!"));
    }

    @Test
    public void cardsAndTheCurrentOneComeBackAfterQuitAndRestart() throws Exception {
        Player alice = aliceWithAria();
        createCard(alice, "Bree", "Hill", "Small", "30", "Dwarf", "Female");
        String both = "Cards of Alice:\n" + ARIA + "\nBree Hill, Female, 30, Dwarf: Small (current)\n";
        server.quit(alice);
        alice = server.join("Alice");
        assertEquals(both, view(alice));

        // The restart shows that the cards and the current mark are reloaded from storage, not
        // only kept in memory.
        restart();
        assertEquals(both, view(server.join("Alice")));
    }

    @Test
    public void viewShowsOwnOthersAndTellsOfOfflinePlayers() {
        Player alice = aliceWithAria();
        Player bob = server.join("Bob");
        // show and list behave as view does; without a name, the sender's own cards are listed.
        type(bob, "/card show Alice");
        assertEquals("Cards of Alice:\n" + ARIA + " (current)\n", last(bob));
        type(bob, "/card list");
        assertEquals("Bob does not have any cards!", last(bob));
        type(alice, "/card view Carol");
        assertEquals("Carol is offline!", last(alice));
        server.console("/card view");
        assertEquals("You do not have any cards!", console());
    }

    @Test
    public void changeSwapsEachCardsOwnPlaceItemsAndNametag() {
        Player alice = aliceWithAria();
        type(alice, "/card change");
        assertTrue(alice.getMessages().contains(ChatColor.GOLD + "You do not have any cards to choose from!"));

        server.console("tp Alice 10 70 10");
        alice.getInventory().addItem(new ItemStack(Material.BOOK, 3));
        // The new card arrives two blocks above this spawn, at y 62, not where Alice stood.
        plugin.setSpawn(new Location(alice.getWorld(), 100, 60, 100));
        createCard(alice, "Bree", "Hill", "Small", "30", "Dwarf", "Female");
        assertArrayEquals(new ItemStack[36], alice.getInventory().getContents());
        assertEquals(62, alice.getLocation().getY(), 0);
        assertEquals("Bree", NameManagerAPI.getNametag(alice));

        type(alice, "/card change");
        // Slot 0 holds Aria, the card not in use, and switching to her restores her books, her
        // position at x 10 and her nametag.
        server.click(alice, 0);
        assertEquals("Switch to Aria Stone was successful!", last(alice));
        assertEquals(new ItemStack(Material.BOOK, 3), alice.getInventory().getItem(0));
        assertEquals(10, alice.getLocation().getX(), 0);
        assertEquals("Aria", NameManagerAPI.getNametag(alice));
        server.tick(20);

        type(alice, "/card change");
        // Slot 0 now holds Bree, and her empty inventory replaces Aria's books.
        server.click(alice, 0);
        assertNull(alice.getInventory().getItem(0));
        assertEquals("Bree", NameManagerAPI.getNametag(alice));
    }

    @Test
    public void removeAsksFirstAndKeepsTheLastCard() throws Exception {
        Player alice = aliceWithAria();
        type(alice, "/card remove");
        assertEquals("You cannot delete your last card!", last(alice));

        createCard(alice, "Bree", "Hill", "Small", "30", "Dwarf", "Female");
        type(alice, "/card delete");
        // Clicking Aria opens a confirmation. Slot 8 goes back to the list, where Aria is picked
        // again and then confirmed with slot 0.
        server.click(alice, 0);
        server.tick(20);
        server.click(alice, 8);
        assertEquals("Remove a Card", alice.getOpenInventory().getTitle());
        server.tick(20);
        server.click(alice, 0);
        server.tick(20);
        server.click(alice, 0);
        assertEquals("Aria Stone was deleted.", last(alice));
        // Bree, still current, is the only card left, and the removal survives a restart.
        assertEquals("Cards of Alice:\nBree Hill, Female, 30, Dwarf: Small (current)\n", view(alice));
        restart();
        assertEquals("Cards of Alice:\nBree Hill, Female, 30, Dwarf: Small (current)\n", view(server.join("Alice")));
    }

    @Test
    public void aCardMenuActsOnlyOnClicksInItself() {
        Player alice = aliceWithAria();
        createCard(alice, "Bree", "Hill", "Small", "30", "Dwarf", "Female");
        createCard(alice, "Cara", "Moss", "Tall", "50", "Elf", "Female");
        // A menu closed less than 10 ticks ago still listens.
        type(alice, "/card change");
        alice.closeInventory();
        type(alice, "/card remove");
        // This click is in the remove menu. The change menu closed just before does not act on it,
        // so the nametag stays Cara, the newest card.
        server.click(alice, 0);
        assertEquals("Cara", NameManagerAPI.getNametag(alice));
        alice.closeInventory();
        type(alice, "/card change");
        server.click(alice, 0);
        assertEquals("Change Your Card", alice.getOpenInventory().getTitle());
        alice.closeInventory();
        // Twenty ticks let the closed menus stop listening before the last removal.
        server.tick(20);

        type(alice, "/card remove");
        server.click(alice, 0);
        server.click(alice, 8);
        server.click(alice, 1);
        server.click(alice, 0);
        assertEquals("Cards of Alice:\nAria Stone, Male, 120, Human: A tall, quiet smith (current)\n"
                + "Bree Hill, Female, 30, Dwarf: Small\n", view(alice));
    }

    @Test
    public void cardAloneOrHelpSendsTheFirstHelpPage() {
        Player alice = server.join("Alice");
        type(alice, "/card");
        assertTrue(last(alice).startsWith("\n--- Help, page 1 of 2 ---\n"));
        type(alice, "/card help");
        assertTrue(last(alice).startsWith("\n--- Help, page 1 of 2 ---\n"));
    }

    @Test
    public void sneakRightClickShowsCardsOncePerFiveSeconds() {
        Player alice = aliceWithAria();
        Player bob = server.join("Bob");
        server.sneakClick(bob, alice);
        assertEquals("Cards of Alice:\n" + ARIA + " (current)\n", last(bob));
        int sent = bob.getMessages().size();
        server.sneakClick(bob, alice);
        // A second click sent at once gives nothing. After 100 ticks, which is five seconds at 20
        // ticks a second, one more line arrives.
        assertEquals(sent, bob.getMessages().size());
        server.tick(100);
        server.sneakClick(bob, alice);
        assertEquals(sent + 1, bob.getMessages().size());
    }

}
