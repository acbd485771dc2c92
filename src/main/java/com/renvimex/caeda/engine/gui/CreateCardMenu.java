/*
 * Guides one player through building a character card, using a nine-slot inventory menu and chat
 * prompts. Clicking a button either starts a chat prompt (first and last name, description, age)
 * or opens a child menu (race, gender). Each button requires the step before it, in the order
 * name, description, age, race, gender. A typed answer is validated, stored in a temp field and
 * echoed back for a yes/no confirmation, after which the summary item in slot 8 is rebuilt. The
 * instance mutes the player and listens until no related menu is open and no prompt is pending, or
 * until the player logs out.
 */
package com.renvimex.caeda.engine.gui;

import com.renvimex.caeda.engine.main.CaedaEngine;
import com.renvimex.caeda.engine.player.CaedaPlayer;
import com.renvimex.caeda.engine.player.CharacterCard;
import com.renvimex.caeda.engine.player.Gender;
import com.renvimex.caeda.engine.player.Race;
import com.renvimex.util.InventoryUtils;

import java.io.IOException;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * One instance serves one player, and every handler first filters events down to that player.
 */
public class CreateCardMenu implements Listener {

    private Player player;
    private CaedaEngine plugin;

    /**
     * The scheduler is static and shared by all instances, but it is set in setup, which the
     * constructor runs before openIn or onClose can use it.
     */
    private static BukkitScheduler sc;

    /**
     * Clicks are matched against this exact inventory object with equals, so another instance's
     * menu with the same title does not count here.
     */
    private Inventory main;

    /**
     * At most one of the four writing flags is set at a time. isConfirmationStage is kept apart
     * from them: while a yes/no is pending, the writing flag stays set so the answer knows which
     * step it confirms.
     */
    boolean isChoosingFirstName = false;
    boolean isChoosingLastName = false;
    boolean isWritingDescription = false;
    boolean isConfirmationStage = false;
    boolean isPickingAge = false;

    /**
     * Each temp field is filled as soon as a valid answer is typed, before the yes/no. A "no"
     * answer leaves the old value in place until the next answer overwrites it. tempRace and
     * tempGender arrive through setRace and setGender.
     */
    String tempFirst;
    String tempLast;
    String tempDesc;
    String tempAge;
    String tempRace;
    String tempGender;

    public CreateCardMenu(CaedaEngine corePlugin, Player targetPlayer){
        this.player = targetPlayer;
        this.plugin = corePlugin;

        // The player stays muted while the menu is alive; the delayed check in onClose lifts the
        // mute.
        plugin.getPlayer(player).setMute(true);

        setup();

        plugin.getServer().getPluginManager().registerEvents(this, plugin);
    }

    public void setup(){
        sc = plugin.getServer().getScheduler();

        // hasMenuOpen recognises this menu by this title.
        this.main = Bukkit.createInventory(null, 9, "Create New Card Main Menu");

        main.setItem(0, Buttons.getPickName());
        main.setItem(1, Buttons.getWriteDescription());
        main.setItem(2, Buttons.getPickAge());
        main.setItem(3, Buttons.getPickRace());
        main.setItem(4, Buttons.getPickGenderButton());
        // Slot 8 holds the summary item, which each finalize method rebuilds with the values
        // gathered so far.
        main.setItem(8, Buttons.getInfo(Buttons.notSpecified, Buttons.notSpecified, Buttons.notSpecified, Buttons.notSpecified, Buttons.notSpecified));

    }

    /**
     * Closing first fires a close event, but the delayed check in onClose runs later and finds
     * this menu open again, so the listener stays registered.
     */
    public void open(Inventory inv){
        player.closeInventory();
        player.openInventory(inv);
    }

    public void open(){
        open(main);
    }
    
    /**
     * The delay is in ticks, at 20 per second, so openIn(2) waits 40 ticks. The sync task also
     * moves the inventory opening off the async chat thread and onto the main thread.
     */
    public void openIn(int seconds){
    	sc.scheduleSyncDelayedTask(plugin, new Runnable(){

			@Override
			public void run() {
				open();
				
			}
    		
    	}, (seconds * 20) );
    }

    public void close(){
        player.closeInventory();
    }

    @EventHandler(priority = EventPriority.LOWEST)
    public void onClick(InventoryClickEvent e){
        // Clicks on empty slots are ignored before any state is touched.
        if(e.getCurrentItem() == null) return;
        if(e.getCurrentItem().getType().equals(Material.AIR)) return;
        if(!e.getWhoClicked().equals(player)) return;

        ItemStack clicked = e.getCurrentItem();

        // Any click by this player, in any inventory, drops a pending chat prompt. A button below
        // sets its own flag again. isConfirmationStage is not cleared here.
        clearWritingStages();

        // While this listener is registered, clicks by this player in any other inventory are
        // cancelled too.
        if(!e.getInventory().equals(main)){
            e.setCancelled(true);
            return;
        }

        //pick name
        if(clicked.equals(Buttons.getPickName())){
            
        	// The menu is closed so the player can type. onClose keeps the listener because a
        	// writing stage is now set.
        	isChoosingFirstName = true;
            close();
            player.sendMessage(ChatColor.GOLD + "What's your first name?");

         
        //write description
        }else if(clicked.equals(Buttons.getWriteDescription())){

            // tempLast is only set after the first name is confirmed, so checking it requires both
            // names.
            if(tempLast == null){
                player.sendMessage(ChatColor.RED + "You have to pick a name first!");
                e.setCancelled(true);
                return;
            }
            
            isWritingDescription = true;
            close();
            player.sendMessage(ChatColor.GOLD + "Describe your character! ( 300 characters max )");

        
        //pick age
        }else if(clicked.equals(Buttons.getPickAge())){

            if(tempDesc == null){
                player.sendMessage(ChatColor.RED + "You have to write your description first!");
                e.setCancelled(true);
                return;
            }

            isPickingAge = true;
            close();
            player.sendMessage(ChatColor.GOLD + "How old are you? ( 1-5000 )");



        // pick race
        }else if(clicked.equals(Buttons.getPickRace())){

            if(tempAge == null){
                player.sendMessage(ChatColor.RED + "You have to pick an age first!");
                e.setCancelled(true);
                return;
            }

            // SelectRaceMenu receives this instance, so it can hand the chosen race back through
            // setRace.
            e.setCancelled(true);
            close();

            SelectRaceMenu selRace = new SelectRaceMenu(plugin, player, this);
            selRace.open();


        //pick gender
        }else if(clicked.equals(Buttons.getPickGenderButton())){

            if(tempRace == null){
                player.sendMessage(ChatColor.RED + "You have to pick a race first!");
                e.setCancelled(true);
                return;
            }

            // This branch does not cancel the click itself; the cancel at the end of the method
            // covers it.
            SelectGenderMenu genMenu = new SelectGenderMenu(plugin, player, this);
            genMenu.open();



        //create card
        }else if(tempGender != null && clicked.getType().equals(Buttons.getFinishedBookMaterial())){

            close();

            // Colour codes are stripped so the race is looked up by its plain name. The card then
            // takes that race's first native language, which needs the list to be non-empty.
            Race race = plugin.getRace(ChatColor.stripColor(tempRace));

            plugin.addCardToPlayer(player, new CharacterCard(player, plugin.getSpawn(), tempFirst,
                    tempLast, tempDesc,  Integer.parseInt(tempAge), race, getGender(tempGender), race.getNativeLanguages().get(0)));

            // The card is switched to by the full name, built the same "first last" way as in the
            // summary item.
            plugin.getPlayers().get(player).switchTo(tempFirst + " " + tempLast);

            // Emptied only after switchTo has stored the outgoing card's items in that card.
            InventoryUtils.clearPlayer(player, plugin);

            player.sendMessage(ChatColor.GREEN + "Card \"" + tempFirst + " " + tempLast + "\"" + " has been successfuly created!");

            // If the save fails, the stack trace is printed and the card stays added in memory.
            try {
                plugin.savePlayer(player);
            }catch(IOException ie){
                ie.printStackTrace();
            }

        }

        // Every click that reaches this point is cancelled, so buttons never move.
        e.setCancelled(true);
    }

    @EventHandler
    public void onLogout(PlayerQuitEvent e){
        if(!e.getPlayer().equals(player)) return;

        HandlerList.unregisterAll(this);
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onChat(AsyncPlayerChatEvent e){
        if(!e.getPlayer().equals(player)) return;
        // Other chat passes through untouched; only answers to a pending prompt or confirmation
        // are consumed.
        if(!isInWritingStage() && !isConfirmationStage) return;

        String in = e.getMessage();

        // The answer is cancelled so it is not broadcast to other players.
        e.setCancelled(true);

        // "yes" and "no" match case-insensitively. Any other reply keeps waiting with the stage
        // unchanged.
        if(isConfirmationStage){
            if(in.equalsIgnoreCase("yes")){
                // After the first name, "yes" goes straight on to the last-name prompt without
                // reopening the menu.
                if(isChoosingFirstName){
                    player.sendMessage(ChatColor.GOLD + "Ok " + tempFirst + ", what's your last name?");
                    clearWritingStages();
                    isChoosingLastName = true;

                }else if(isChoosingLastName){
                    finalizeName();

                }else if(isWritingDescription){
                    finalizeDesc();

                }else if(isPickingAge){
                    finalizeAge();
                }

                isConfirmationStage = false;
                return;
            }

            // "no" repeats the prompt while the step's flag stays set, so the next message is
            // taken as a fresh answer.
            if(in.equalsIgnoreCase("no")){
                if(isChoosingFirstName){
                    player.sendMessage(ChatColor.GOLD + "What's your first name?");

                }else if(isChoosingLastName){
                    player.sendMessage(ChatColor.GOLD + "Ok " + tempFirst + ", what's your last name?");

                }else if(isWritingDescription){
                    player.sendMessage(ChatColor.GOLD + "Describe your character! ( 300 characters max )");

                }else if(isPickingAge){
                    player.sendMessage(ChatColor.GOLD + "How old are you? ( 1-5000 )");
                }

                isConfirmationStage = false;
                return;
            }

            player.sendMessage(ChatColor.RED + "Invalid entry.");
            return;
        }

        // PICKING AGE
        if(isPickingAge){
            // Age is parsed as an integer: "42" passes, while "0", "5001" and "abc" get the
            // invalid message.
            if(followsConstraints(in, 1, 5000)){
                sendConfirmationMessage(in);

                tempAge = in;
                isConfirmationStage = true;

            }else{
                player.sendMessage(ChatColor.RED + "Invalid entry.");
            }

            return;
        }


        //CHOOSING FIRST NAME
        if(isChoosingFirstName) {
            // Names must be 3-15 ASCII letters: "Bob" passes, while "Jo" and "Mary-Ann" fail.
            if (followsConstraints(in, 3, 15, true)){
                // First names are compared case-insensitively against the player's existing cards,
                // so "anna" is rejected if "Anna" exists. Last names are not checked this way.
                for(CharacterCard card : plugin.getPlayer(player).getCards()){
                    if(card.getFirstName().equalsIgnoreCase(in)){
                        player.sendMessage(ChatColor.RED + "Invalid entry - Duplicate first names are forbidden.");
                        return;
                    }
                }

                sendConfirmationMessage(in);

                tempFirst = in;
                isConfirmationStage = true;

            }else{
                player.sendMessage(ChatColor.RED + "Invalid entry - only letters, 3-15 characters long.");
            }

            return;
        }

        //CHOOSING LAST NAME
        if(isChoosingLastName){

            if(followsConstraints(in, 3, 15, true)){
                sendConfirmationMessage(in);

                tempLast = in;
                isConfirmationStage = true;

            }else{
                player.sendMessage(ChatColor.RED + "Invalid entry - only letters, 3-15 characters long.");
            }

            return;
        }

        //WRITING DESCRIPTION
        if(isWritingDescription){

            // The description allows any characters, 3 to 300 long.
            if(followsConstraints(in, 3, 300, false)){
                sendConfirmationMessage(in);

                tempDesc = in;
                isConfirmationStage = true;

            }else{
                player.sendMessage(ChatColor.RED + "Invalid entry - must be 3-300 characters long.");
            }

            return;
        }

    }

    /**
     * onClose uses this to keep the listener alive while the menu is closed for a chat answer.
     */
    public boolean isInWritingStage(){
        return isChoosingFirstName || isChoosingLastName || isWritingDescription || isPickingAge;
    }

    /**
     * isConfirmationStage is left as it is.
     */
    private void clearWritingStages(){
        isChoosingFirstName = false;
        isChoosingLastName = false;
        isWritingDescription = false;
        isPickingAge = false;
    }

    @EventHandler
    public void onClose(InventoryCloseEvent e){
        if (!e.getPlayer().equals(player)) return;

        // The 10-tick delay lets a menu opened right after this close, such as a reopen or a child
        // menu, be in place before the check. The CaedaPlayer is looked up at close time.
        sc.scheduleSyncDelayedTask(plugin, new Runnable() {
            CaedaPlayer cPlayer = plugin.getPlayer(player);

            @Override
            public void run() {
                // The listener is removed and the mute lifted only when neither this menu nor a
                // child menu is open and no prompt is waiting.
                if (!hasMenuOpen(cPlayer) && !isInWritingStage()) {
                    HandlerList.unregisterAll(CreateCardMenu.this);
                    cPlayer.setMute(false);
                }
            }

        }, 10L);
    }

    /**
     * Menus are matched by title, not by instance, and the race and gender menus count as part of
     * this flow.
     */
    public boolean hasMenuOpen(Player player){
        if (player.getOpenInventory() == null) {
            return false;
        } else {
            String title = player.getOpenInventory().getTitle();

            if (title.equals(main.getTitle()) || (SelectRaceMenu.hasMenuOpen(player)) || (SelectGenderMenu.hasMenuOpen(player))) {
                return true;
            }

            return false;
        }
    }

    public boolean hasMenuOpen(CaedaPlayer player){
        return hasMenuOpen(player.getPlayer());
    }

    private void sendConfirmationMessage(String string){
        player.sendMessage(ChatColor.RED + "Is \"" + string + "\" correct? ( yes/no )");
    }

    /**
     * Both length bounds are inclusive. The letter check accepts only ASCII a-z and A-Z, so an
     * accented letter fails.
     */
    private boolean followsConstraints(String string, int min, int max, boolean onlyChars){
        if(!(string.length() >= min && string.length() <= max)) return false;

        if(onlyChars) {
            for (char c : string.toCharArray()) {
                if (!((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z'))) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * parseInt also throws for a number outside the int range, such as "99999999999", so that
     * returns false as well.
     */
    private boolean followsConstraints(String string, int min, int max){

        try{
            int out = Integer.parseInt(string);

            if(out < min || out > max){
                return false;
            }

            return true;

        }catch(NumberFormatException e){
            return false;
        }
    }

    /**
     * Colour codes are stripped first, then the text is matched case-insensitively. Anything other
     * than male or female gives Gender.NULL.
     */
    public static Gender getGender(String string){
        string = ChatColor.stripColor(string);

        if(string.equalsIgnoreCase("male")){
            return Gender.MALE;

        }else if(string.equalsIgnoreCase("female")){
            return Gender.FEMALE;
        }

        return Gender.NULL;
    }

   /**
    * The race child menu, which is given this instance, uses this to report its choice; the
    * summary is rebuilt and the menu reopened.
    */
   public void setRace(String race){
        this.tempRace = race;
        finalizeRace();
    }

    /**
     * SelectGenderMenu passes "Male" or "Female" here.
     */
    public void setGender(String gender){
        this.tempGender = gender;
        finalizeGender();
    }

    private void finalizeRace(){
        main.setItem(8, Buttons.getInfo(tempFirst + " " + tempLast, tempDesc, tempAge, tempRace, Buttons.notSpecified));
        open(main);
    }

    private void finalizeGender(){
        // Only this rebuild lists all five values and passes the extra flag, because this is the
        // point where gender, the last step, becomes known.
        main.setItem(8, Buttons.getInfo(tempFirst + " " + tempLast, tempDesc, tempAge, tempRace, tempGender, true));
        open(main);
    }

    private void finalizeAge(){
        // tempAge already passed the range check, so parsing is safe. For example, 2499 counts as
        // young and 2500 as old.
        if(Integer.parseInt(tempAge) < 2500){
            player.sendMessage(ChatColor.GREEN + "Dang, you're young!");
        }else{
            player.sendMessage(ChatColor.GREEN + "Dang, you're old!");
        }
        
        // The menu reopens 40 ticks later, so the player can read the message first. The flags are
        // cleared right away, in the same chat call.
        openIn(2);
        clearWritingStages();

        // Race and gender show as not specified, since those steps come later.
        main.setItem(8, Buttons.getInfo(tempFirst + " " + tempLast, tempDesc, tempAge, Buttons.notSpecified, Buttons.notSpecified));
    }

    private void finalizeName(){
        player.sendMessage(ChatColor.GREEN + "Cool! Nice to meet you, " + tempFirst + "!");
        
        // Only the name is shown so far; the later fields show as not specified.
        main.setItem(8, Buttons.getInfo(tempFirst + " " + tempLast, Buttons.notSpecified, Buttons.notSpecified, Buttons.notSpecified, Buttons.notSpecified));
        openIn(2);
        
        clearWritingStages();
    }
    
    private void finalizeDesc(){
    	player.sendMessage(ChatColor.GREEN + "Nice! Very descriptive :)");
    	
    	// Name and description are shown; age, race and gender show as not specified.
    	main.setItem(8, Buttons.getInfo(tempFirst + " " + tempLast, tempDesc, Buttons.notSpecified, Buttons.notSpecified, Buttons.notSpecified));
        openIn(2);
        
        clearWritingStages();
    	
    }

    
}
