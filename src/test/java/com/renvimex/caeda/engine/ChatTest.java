/*
 * Checks how roleplay chat reaches listeners by channel, distance and greylist. It also checks how
 * a listener's fluency in the speaker's language decides whether a line arrives scrambled and
 * whether that fluency may rise, and covers the language and fluency commands. Most tests build
 * the same village first, so the distances stay fixed.
 */
package com.renvimex.caeda.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.renvimex.caeda.engine.player.Language;

import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.junit.Test;

/**
 * Aria (Human: Common) stands at 0, Bryn (Elf: Elvish and Common) 10 blocks away and Cora (Dwarf:
 * Dwarvish) 40 blocks away; Dave, not greylisted, stands by Aria.
 */
public class ChatTest extends ServerTest {

    /**
     * These are set by village(); tests that skip it use local players instead.
     */
    private Player alice;
    private Player bob;
    private Player carol;
    private Player dave;

    /**
     * The teleports come after the cards because creating a card moves its player to the new-card
     * spawn.
     */
    private void village() {
        alice = roleplayer("Alice");
        bob = roleplayer("Bob");
        carol = roleplayer("Carol");
        dave = server.join("Dave");
        createCard(alice, "Aria", "Stone", "Smith", "120", "Human", "Male");
        createCard(bob, "Bryn", "Hill", "Archer", "300", "Elf", "Male");
        createCard(carol, "Cora", "Reed", "Miner", "90", "Dwarf", "Female");
        bob.teleport(new Location(alice.getWorld(), 10, 64, 0));
        carol.teleport(new Location(alice.getWorld(), 40, 64, 0));
        dave.teleport(new Location(alice.getWorld(), 1, 64, 1));
        server.tick(20);
    }

    private int sent(Player player) {
        return player.getMessages().size();
    }

    private int fluency(Player player, String language) {
        // Reads the fluency kept on the plugin's record for that player, looking the language up
        // by name.
        return plugin.getPlayer(player).getFluencyIn(plugin.getLanguage(language));
    }

    @Test
    public void chatGoesByChannelRangeAndGreylist() throws Exception {
        // No listener's fluency gain may come after the line heard.
        configure("percent-to-gain-fluency: 0.05", "percent-to-gain-fluency: 0.0");
        village();
        // Carol, 40 blocks away, must receive nothing from normal speech.
        int carolHad = sent(carol);
        type(alice, "hello there");
        assertEquals("Aria Stone says: hello there", last(alice));
        assertEquals("Aria Stone says: hello there", last(bob));
        assertEquals("Aria Stone says: hello there", console());
        assertEquals(carolHad, sent(carol));

        // Dave, who is not greylisted, talks in the guest channel. Alice's last line is unchanged,
        // so guests do not reach roleplayers.
        type(dave, "hi all");
        assertEquals("[Guest] Dave: hi all", last(dave));
        assertEquals("Aria Stone says: hello there", last(alice));

        // Text between asterisks is sent as an action with the first name only, keeps its inner
        // quotes and still does not reach Carol.
        type(alice, "*waves \"hello there\"*");
        assertEquals("* Aria waves \"hello there\"", last(bob));
        assertEquals(carolHad, sent(carol));

        type(alice, "/shout HELP");
        // The shout reaches Carol at 40 blocks. She has no Common, so only the prefix is fixed.
        assertTrue(last(carol).startsWith("Aria Stone shouts: "));
        type(alice, "/whisper psst");
        assertEquals("Aria Stone whispers: psst", last(alice));
        // The whisper reaches Dave close by but not Bob at 10 blocks, whose last line is still the
        // shout.
        assertTrue(last(dave).startsWith("Aria Stone whispers: "));
        assertEquals("Aria Stone shouts: HELP", last(bob));

        // After the switch to OOC, the line carries the account name and Bob does not get it.
        type(alice, "/ooc", "ooc only");
        assertEquals("[OOC] Alice: ooc only", last(alice));
        assertEquals("Aria Stone shouts: HELP", last(bob));
        // In the OOC channel, a line in parentheses goes out as local speech with the brackets
        // removed.
        type(alice, "(brb)");
        assertEquals("Aria Stone says: brb", last(bob));
    }

    @Test
    public void wizardTakesTheAnswersOfAMutedPlayer() {
        village();
        int bobHad = sent(bob);
        type(alice, "/card new");
        server.click(alice, 0);
        type(alice, "Elda");
        assertEquals("Is \"Elda\" correct? ( yes/no )", last(alice));
        // The answer goes to the wizard, so Bob, who is in range, hears nothing.
        assertEquals(bobHad, sent(bob));
    }

    @Test
    public void listenersHearTheSpeakersLanguageByTheirFluencyAndMayLearnIt() throws Exception {
        // With this setting at 1.0, one heard line raises Carol's Common by 1.
        configure("percent-to-gain-fluency: 0.05", "percent-to-gain-fluency: 1.0");
        village();
        // Carol stands by Alice so that she is within range of normal speech.
        carol.teleport(alice.getLocation());
        type(alice, "hello there friends");
        List<String> heard = carol.getMessages();
        assertEquals("+ 1 fluency in Common", last(carol));
        // The heard line is the one before the gain notice, and its words differ from what Alice
        // typed.
        String scrambled = ChatColor.stripColor(heard.get(heard.size() - 2));
        assertTrue(scrambled.startsWith("Aria Stone says: "));
        assertNotEquals("Aria Stone says: hello there friends", scrambled);
        assertEquals("Aria Stone says: hello there friends", last(bob));
        assertEquals(1, fluency(carol, "Common"));

        // A greylisted speaker without a card is shown as Unknown.
        type(roleplayer("Eve"), "hi");
        assertTrue(last(carol).startsWith("Unknown says: "));
    }

    @Test
    public void channelCommandsSwitchOrSendOneLine() {
        village();
        type(alice, "/ooc");
        assertEquals("You are now talking in the OOC channel.", last(alice));
        // A channel command with text sends that one line without switching; without text, it
        // switches.
        type(alice, "/rp one line");
        assertEquals("Aria Stone says: one line", last(bob));
        type(alice, "/rp");
        assertEquals("You are now talking in the Local RP channel.", last(alice));
        type(alice, "/shout");
        assertEquals("You are now shouting in the LOCAL channel.", last(alice));
        type(alice, "/whisper");
        assertEquals("You are now whispering in the LOCAL channel.", last(alice));
        type(alice, "/ooc out of character");
        assertEquals("[OOC] Alice: out of character", last(alice));
        type(dave, "/shout hi");
        assertEquals("You must be greylisted to use this command.", last(dave));
    }

    @Test
    public void languagesMenuShowsEachFluencyAndTheCurrentOne() {
        Player alice = aliceWithAria();
        type(alice, "/languages");
        assertEquals("Languages", alice.getOpenInventory().getTitle());
        List<String> common = alice.getOpenInventory().getItem(slotOf(alice, "Common")).getItemMeta().getLore();
        // Common shows full fluency and the current mark, while Elvish shows 0% and no mark.
        assertEquals("[§6Fluency level: §l100%, §a§lCURRENT]", common.toString());
        assertEquals("[§6Fluency level: §l0%]", alice.getOpenInventory().getItem(slotOf(alice, "Elvish")).getItemMeta().getLore().toString());
    }

    @Test
    public void languageTellsWhatIsSpoken() {
        Player alice = roleplayer("Alice");
        type(alice, "/language");
        // The refusal is the first line Alice received, checked before she has any card.
        assertEquals("You must create a card to use this feature!", ChatColor.stripColor(alice.getMessages().get(0)));
        createCard(alice, "Aria", "Stone", "Smith", "120", "Human", "Male");
        type(alice, "/language");
        assertEquals("You are currently speaking Common.", last(alice));
    }

    @Test
    public void setlanguageNeedsFullFluency() {
        Player alice = aliceWithAria();
        type(alice, "/setlanguage");
        server.click(alice, slotOf(alice, "Elvish"));
        assertEquals("Your fluency level has to be at 100% to speak this language!", last(alice));
        type(alice, "/setfluency Elvish 100");
        server.tick(20);
        type(alice, "/setlanguage");
        server.click(alice, slotOf(alice, "Elvish"));
        assertEquals("You are now speaking Elvish.", last(alice));
        assertEquals(Language.maxFluency, fluency(alice, "Elvish"));
    }

    @Test
    public void setfluencySetsOwnOrAnothersAndRefusesBadInput() {
        village();
        // The language name is matched without regard to case, and a third argument picks another
        // player.
        type(alice, "/setfluency dwarvish 40 Bob");
        assertEquals("Fluency level set to 40 in Dwarvish for Bob", last(alice));
        assertEquals(40, fluency(bob, "Dwarvish"));
        type(alice, "/setfluency Klingon 10");
        assertTrue(alice.getMessages().contains(ChatColor.RED + "Invalid language."));
        for (String level : new String[] {"101", "abc"}) {
            // The list is cleared so that the first line after the command is its refusal.
            alice.getMessages().clear();
            type(alice, "/setfluency Elvish " + level);
            assertEquals(ChatColor.RED + "Invalid level.", alice.getMessages().get(0));
        }
        type(alice, "/setfluency Elvish 10 Zed");
        assertTrue(alice.getMessages().contains(ChatColor.RED + "Invalid player."));
        // Alice's Elvish stays at 0, so none of the refused commands changed it.
        assertEquals(0, fluency(alice, "Elvish"));
    }

}
