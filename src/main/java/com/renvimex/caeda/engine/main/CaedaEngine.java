/*
 * Acts as the plugin's entry point and central store. On enable it connects to SQL through
 * DataMigration; loads time, chat, card, grey-list, spawn, language and race settings; loads every
 * online player; and registers commands and listeners. On disable it saves time, players and the
 * grey list, then migrates players. It keeps races and languages by config name and one
 * CaedaPlayer per loaded Player, backed by playerdata.yml, while greylist.yml holds grey-listed
 * UUIDs and time.yml the tick count. Other classes reach this state through the getters and
 * grey-list methods, and reloadData re-applies the config.
 */
package com.renvimex.caeda.engine.main;

import com.renvimex.caeda.engine.chat.ChatType;
import com.renvimex.caeda.engine.chat.ChatUtils;
import com.renvimex.caeda.engine.commands.Admin;
import com.renvimex.caeda.engine.commands.Card;
import com.renvimex.caeda.engine.commands.Chat;
import com.renvimex.caeda.engine.commands.CommandDistributor;
import com.renvimex.caeda.engine.commands.CommandMessages;
import com.renvimex.caeda.engine.commands.FluencyExecutor;
import com.renvimex.caeda.engine.commands.Help;
import com.renvimex.caeda.engine.commands.LanguageExecutor;
import com.renvimex.caeda.engine.commands.TimeCommands;
import com.renvimex.caeda.engine.commands.Today;
import com.renvimex.caeda.engine.commands.ToggleRPName;
import com.renvimex.caeda.engine.events.ChatListener;
import com.renvimex.caeda.engine.events.NewDayListener;
import com.renvimex.caeda.engine.events.PlayerInteractions;
import com.renvimex.caeda.engine.events.PlayerLogListener;
import com.renvimex.caeda.engine.gui.Buttons;
import com.renvimex.caeda.engine.gui.SelectGenderMenu;
import com.renvimex.caeda.engine.gui.SelectRaceMenu;
import com.renvimex.caeda.engine.player.CaedaPlayer;
import com.renvimex.caeda.engine.player.CharacterCard;
import com.renvimex.caeda.engine.player.Language;
import com.renvimex.caeda.engine.player.Race;
import com.renvimex.caeda.engine.sql.DataMigration;
import com.renvimex.caeda.engine.time.NewDayUpdater;
import com.renvimex.caeda.engine.time.Time;
import com.renvimex.caeda.engine.time.TimeRescheduler;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.World;
import org.bukkit.configuration.Configuration;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class CaedaEngine extends JavaPlugin {

    private Map<String, Race> races = new HashMap<>();
    private Map<String, Language> languages = new HashMap<>();
    private Location playerSpawn = null;
    private int maxCardAmount;
    /**
     * Keyed by the Bukkit Player object; an entry exists only after loadPlayer and is removed by
     * unloadPlayer.
     */
    private Map<Player, CaedaPlayer> players = new HashMap<>();

    private File playerDataFile = new File(getDataFolder(), "playerdata.yml");
    private YamlConfiguration playerData = YamlConfiguration.loadConfiguration(playerDataFile);

    /**
     * In-memory grey list; it reaches greylist.yml only through saveGreyList.
     */
    private List<UUID> greyListed = new ArrayList<>();
    private File greyListFile = new File(getDataFolder(), "greylist.yml");
    private YamlConfiguration greyListYml = YamlConfiguration.loadConfiguration(greyListFile);

    private File timeFile = new File(getDataFolder(), "time.yml");
    private YamlConfiguration timeYml = YamlConfiguration.loadConfiguration(timeFile);

    @Override
    public void onEnable() {
        saveDefaultConfig();
        DataMigration.setupConnection(
                this,
                getConfig().getString("sql.host-name"),
                getConfig().getString("sql.port"),
                getConfig().getString("sql.database"),
                getConfig().getString("sql.username"),
                getConfig().getString("sql.password"));
        try {
            // A failed extraction is printed and enabling continues with whatever playerdata.yml
            // holds.
            DataMigration.extractPlayers();
        } catch (SQLException e1) {
            e1.printStackTrace();
        }
        DataMigration.scheduleDataMigration(300L);
        CharacterCard.setPlugin(this);
        Admin.setPlugin(this);
        Buttons.setPlugin(this);
        TimeRescheduler.start(60L, 180L, this);

        NewDayUpdater.start(this);

        setupTime();
        setupChatUtils();

        // Writes an empty list under "uuids" when the file is missing, so greylist.yml exists
        // before loadGreyList reads it.
        if (!greyListFile.exists()) {
            saveGreyList();
        }
        loadPlayerViewFormat();
        loadGreyList();
        loadMaxCardAmount();
        loadPlayerSpawn();
        // Languages must load before races, because loadRaces looks up each race's languages in
        // the language map by name.
        loadLanguages();
        loadRaces();
        loadOnlinePlayers();
        setupHelpMessages();
        // The race buttons come from the races just loaded, and SelectRaceMenu.setup runs
        // afterwards so that its shared inventory is filled from Buttons.getRaces.
        Buttons.createRaceButtons(new ArrayList<>(races.values()), false);
        SelectRaceMenu.setup();
        SelectGenderMenu.setup();

        // One Chat object serves four commands and one LanguageExecutor serves three, so each
        // group shares a single executor instance.
        Chat chat = new Chat(this);
        LanguageExecutor le = new LanguageExecutor(this);

        getCommand("ce").setExecutor(new CommandDistributor(this));
        getCommand("card").setExecutor(new Card(this));
        getCommand("togglerp").setExecutor(new ToggleRPName(this));
        getCommand("ooc").setExecutor(chat);
        getCommand("rp").setExecutor(chat);
        getCommand("shout").setExecutor(chat);
        getCommand("whisper").setExecutor(chat);
        getCommand("languages").setExecutor(le);
        getCommand("language").setExecutor(le);
        getCommand("setlanguage").setExecutor(le);
        getCommand("setfluency").setExecutor(new FluencyExecutor(this));
        getCommand("today").setExecutor(new Today());
        getCommand("setyear").setExecutor(new TimeCommands());
        getCommand("help").setExecutor(new Help());

        PluginManager pm = getServer().getPluginManager();
        pm.registerEvents(new PlayerLogListener(this), this);
        pm.registerEvents(new ChatListener(this), this);
        pm.registerEvents(new NewDayListener(this), this);
        pm.registerEvents(new PlayerInteractions(this), this);

        // Writes the player data as reloaded by loadOnlinePlayers, including any sections created
        // for players who had none.
        try {
            playerData.save(playerDataFile);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDisable() {
        saveTime();

        // Players are saved before migratePlayers runs; an SQLException there is printed and
        // shutdown carries on.
        saveOnlinePlayers();
        saveGreyList();

        try {
            DataMigration.migratePlayers();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void reloadData() {
        // Re-applies the config in the same steps as onEnable but leaves the tick count, commands,
        // listeners and race buttons unchanged. loadLanguages and loadRaces put into the existing
        // maps, so a name present in the new config replaces its old object.
        reloadConfig();
        loadPlayerViewFormat();
        setupHelpMessages();
        loadTimeFormatting();
        setupChatUtils();
        loadGreyList();
        loadMaxCardAmount();
        loadPlayerSpawn();
        loadLanguages();
        loadRaces();
        loadOnlinePlayers();
    }

    private void setupTime() {
        // With no stored "ticks", the clock starts at 0 and time.yml is written straight away.
        if (timeYml.get("ticks") != null) {
            long ticks = timeYml.getLong("ticks");
            Time.setTicks(ticks);
        } else {
            Time.setTicks(0L);
            saveTime();
        }
        loadTimeFormatting();
        NewDayUpdater.start(this);
    }

    public void setupHelpMessages() {
        // Each key under help-messages becomes one page, in key order. A page starts with a
        // newline and every line is followed by one, so lines "a" and "b" give "\na\nb\n".
        ConfigurationSection cf = getConfig().getConfigurationSection("help-messages");
        List<String> out = new ArrayList<>();
        for (String key : cf.getKeys(false)) {
            String page = "\n";
            for (String message : cf.getStringList(key)) {
                message += "\n";
                page += message;
            }
            out.add(page);
        }
        CommandMessages.setHelpMessages(out);
    }

    public void loadPlayerViewFormat() {
        ConfigurationSection cards = getConfig().getConfigurationSection("cards");
        CaedaPlayer.setupViewFormat(cards.getString("view-card-header"),
                cards.getString("view-card-format"),
                cards.getString("view-current-card-format"));
    }

    public void loadTimeFormatting() {
        ConfigurationSection time = getConfig().getConfigurationSection("time");
        Time.setFormat(time.getString("format"));
        Time.setWeekdayNames(getConfig().getStringList("weekday-names"));
        Time.setMonthNames(getConfig().getStringList("month-names"));
    }

    /**
     * Called on disable and by setupTime; an IOException is printed and not rethrown.
     */
    public void saveTime() {
        timeYml.set("ticks", Time.getTicks());
        try {
            timeYml.save(timeFile);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void setupChatUtils() {
        ConfigurationSection chat = getConfig().getConfigurationSection("chats");
        ChatUtils.setPlugin(this);
        // Config values are passed by position, so their order here must match the parameter order
        // of ChatUtils.setup; missing int or double keys read as 0.
        ChatUtils.setup(chat.getString("ooc.format"),
                        chat.getString("local.format"),
                        chat.getInt("local.chat-distance"),
                        chat.getInt("local.shout-distance"),
                        chat.getInt("local.whisper-distance"),
                        chat.getString("un-grey-listed.format"),
                        chat.getString("local.muffled-message"),
                        chat.getString("local.shout-format"),
                        chat.getString("local.whisper-format"),
                        chat.getDouble("local.percent-to-gain-fluency"),
                        chat.getString("local.emote-quote-format"),
                        chat.getString("local.emote-format"));
    }

    public List<UUID> getGreyList() {
        return greyListed;
    }

    /**
     * Only online players are checked, so a grey-listed UUID belonging to an offline player never
     * affects the result.
     */
    public List<Player> getUnGreyListedPlayers() {
        List<Player> out = new ArrayList<>();
        for (Player player : Bukkit.getOnlinePlayers()) {
            if (!isGreyListed(player)) {
                out.add(player);
            }
        }
        return out;
    }

    /**
     * Reads the loaded-player map, so online players who are not loaded yet are left out.
     */
    public List<Player> getOOCPlayers() {
        List<Player> out = new ArrayList<>();
        for (CaedaPlayer player : players.values()) {
            if (player.getChatType().equals(ChatType.OOC)) {
                out.add(player.getPlayer());
            }
        }
        return out;
    }

    public void loadGreyList() {
        // The list is cleared first so that a reload does not add duplicates. UUIDs under "uuids"
        // are added as they are, while names under "player-names" go through addToGreyList, which
        // skips entries already listed and saves the file.
        greyListed.clear();
        for (String uuid : greyListYml.getStringList("uuids")) {
            this.greyListed.add(UUID.fromString(uuid));
        }
        for (String playerName : greyListYml.getStringList("player-names")) {
            addToGreyList(Bukkit.getOfflinePlayer(playerName).getUniqueId());
        }
    }

    public void saveGreyList() {
        // Names are dropped on save because loadGreyList has already turned each one into a UUID,
        // which is stored under "uuids".
        greyListYml.set("player-names", null);
        List<String> uuids = new ArrayList<>();
        for (UUID uuid : greyListed) {
            uuids.add(uuid.toString());
        }
        greyListYml.set("uuids", uuids);
        try {
            greyListYml.save(greyListFile);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void addToGreyList(UUID uuid) {
        // A repeated UUID changes nothing and does not rewrite the file.
        if (greyListed.contains(uuid)) {
            return;
        }
        greyListed.add(uuid);
        // An online player not loaded yet (enable loads players last) gets local chat from
        // loadPlayer.
        if (this.players.get(Bukkit.getPlayer(uuid)) != null) {
            this.players.get(Bukkit.getPlayer(uuid)).setChatType(ChatType.LOCAL);
        }
        // Each new entry rewrites greylist.yml at once.
        saveGreyList();
    }

    public void addToGreyList(Player player) {
        addToGreyList(player.getUniqueId());
    }

    public void addToGreyList(OfflinePlayer player) {
        if (player == null) {
            return;
        }
        addToGreyList(player.getUniqueId());
    }

    public void removeFromGreyList(UUID uuid) {
        // Changes memory only; greylist.yml is rewritten by the next saveGreyList, such as the one
        // on disable. An online player is switched to NOT_GRAY chat.
        this.greyListed.remove(uuid);
        if (Bukkit.getPlayer(uuid) != null) {
            this.players.get(Bukkit.getPlayer(uuid)).setChatType(ChatType.NOT_GRAY);
        }
    }

    public void removeFromGreyList(Player player) {
        removeFromGreyList(player.getUniqueId());
    }

    public void removeFromGreyList(OfflinePlayer player) {
        if (player == null) {
            return;
        }
        removeFromGreyList(player.getUniqueId());
    }

    public boolean isGreyListed(Player player) {
        return isGreyListed(player.getUniqueId());
    }

    public boolean isGreyListed(UUID uuid) {
        return greyListed.contains(uuid);
    }

    public Map<Player, CaedaPlayer> getPlayers() {
        return players;
    }

    /**
     * Returns null for a player who is not loaded; getCaedaPlayer does the same lookup.
     */
    public CaedaPlayer getPlayer(Player player) {
        return players.get(player);
    }

    public CaedaPlayer getCaedaPlayer(Player player) {
        return players.get(player);
    }

    public void addCardToPlayer(Player player, CharacterCard card) {
        // Changes only the in-memory CaedaPlayer; the card reaches playerdata.yml on the next
        // savePlayer.
        this.players.get(player).addCard(card);
    }

    public Race getRace(String race) {
        return races.get(race);
    }

    public Collection<Language> getLanguages() {
        // Returns the map's values view, so it reflects later loadLanguages calls.
        return languages.values();
    }

    public Language getLanguage(String lang) {
        /* Expect lang can be any of the following...
           - dwarvish
           - §r§6§lD§b§lwarvish
           - Dwarvish
         */
        lang = ChatColor.stripColor(lang);
        // Compares against each language's getName, not its map key, ignoring case once colour
        // codes are stripped from the input; no match returns null.
        for (Language language : languages.values()) {
            if (language.getName().equalsIgnoreCase(lang)) {
                return language;
            }
        }
        return null;
    }

    public Location getSpawn() {
        return playerSpawn;
    }
    public int getMaxCardAmount() {
        return maxCardAmount;
    }

    public void setSpawn(Location loc) {
        // Raises the given Location object itself by 2 blocks before storing it, so a spawn at y
        // 64 is saved as y 66 and the caller's object changes too.
        loc.setY(loc.getY()+2);
        Configuration config = getConfig();
        config.set("new-card-start", loc);
        saveConfig();
        this.playerSpawn = loc;
    }

    public void loadRaces() {
        ConfigurationSection raceSec = getConfig().getConfigurationSection("races");
        for (String race : raceSec.getKeys(false)) {
            List<Language> raceLanguages = new ArrayList<>();
            // Each name is looked up exactly as written in the config, against keys taken from the
            // "languages" list.
            for (String lang : raceSec.getStringList(race + ".languages")) {
                raceLanguages.add(languages.get(lang));
            }
            races.put(race, new Race(race, raceLanguages));
        }
    }

    public void loadLanguages() {
        for (String language : getConfig().getStringList("languages")) {
            // The key is the config string as written; each call creates new Language objects for
            // every listed name.
            languages.put(language, new Language(language));
        }
    }

    public void loadPlayerSpawn() {
        // This runs only when no spawn is stored. The first NORMAL world's spawn is stored through
        // setSpawn, which also sets the field. If no world is NORMAL, execution falls through to
        // the read below, which finds nothing, so playerSpawn becomes null.
        if (getConfig().get("new-card-start") == null) {
            for (World world : getServer().getWorlds()) {
                if (world.getEnvironment().equals(World.Environment.NORMAL)) {
                    setSpawn(world.getSpawnLocation());
                    return;
                }
            }
        }
        this.playerSpawn = (Location) getConfig().get("new-card-start");
    }

    public void loadMaxCardAmount() {
        // A missing key reads as 0.
        this.maxCardAmount = getConfig().getInt("cards.max-amount");
    }

    public void loadOnlinePlayers() {
        // Read again, so that what DataMigration.extractPlayers wrote to the file reaches players.
        playerData = YamlConfiguration.loadConfiguration(playerDataFile);
        for (Player player : Bukkit.getOnlinePlayers()) {
            // A player with no section gets one with current 0 and an empty card list, and the
            // file is saved once for each such player before loadPlayer reads it.
            if (playerData.get(player.getUniqueId().toString()) == null) {
                playerData.createSection(player.getUniqueId().toString());
                ConfigurationSection sec = playerData.getConfigurationSection(player.getUniqueId().toString());
                sec.set("current", 0);
                sec.set("cards", new ArrayList<>());
                try {
                    playerData.save(playerDataFile);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            loadPlayer(player);
        }
    }

    /**
     * Replaces any existing CaedaPlayer; of the fields not stored in YAML it keeps the nametag
     * choice and, for a player still grey-listed, a chat type other than NOT_GRAY; else a
     * grey-listed player gets local chat.
     */
    public void loadPlayer(Player player) {
        String uuid = player.getUniqueId().toString();
        int current;
        // A missing index defaults to 0. Each stored card string is turned back into a
        // CharacterCard with the "b64" format, the same one savePlayer writes.
        if (playerData.get(uuid + ".current") != null) {
            current = playerData.getInt(uuid + ".current");
        } else {
            current = 0;
        }
        List<CharacterCard> cards = new ArrayList<>();
        if (playerData.get(uuid + ".cards") != null)
            for (String card : playerData.getStringList(uuid + ".cards")) {
                cards.add(CharacterCard.fromString(card, "b64"));
            }
        CaedaPlayer cPlayer = new CaedaPlayer(player, cards, current);
        // put returns the CaedaPlayer it replaced, which supplies the carried-over fields.
        CaedaPlayer loaded = players.put(player, cPlayer);
        if (loaded != null) {
            cPlayer.setDisplayingRPName(loaded.isDisplayingRPName());
        }
        if (isGreyListed(player)) {
            cPlayer.setChatType(loaded != null && loaded.getChatType() != ChatType.NOT_GRAY ? loaded.getChatType() : ChatType.LOCAL);
        }
    }

    public void loadPlayer(Player player, ChatType chatType) {
        loadPlayer(player);
        // The given chat type overrides whatever loadPlayer chose, whether or not the player is
        // grey-listed.
        this.players.get(player).setChatType(chatType);
    }

    public void unloadPlayer(Player player) {
        try {
            // Saving must come first: savePlayer ends by calling loadPlayer, which puts the player
            // back into the map, so the removal has to follow it.
            savePlayer(player);
        } catch (IOException e) {
            e.printStackTrace();
        }
        players.remove(player);
    }

    /**
     * Saves every loaded player, so that a reload from the file keeps what changed since.
     */
    public void saveOnlinePlayers() {
        // savePlayer only replaces the value of a key already in the map, which HashMap does not
        // count as a structural change, so iterating keySet here throws no
        // ConcurrentModificationException.
        for (Player player : players.keySet()) {
            try {
                savePlayer(player);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void savePlayer(Player player) throws IOException {
        // For a player with no CaedaPlayer loaded, only an empty section is created in memory and
        // nothing is written to the file.
        if (playerData.get(player.getUniqueId().toString()) == null) {
            playerData.createSection(player.getUniqueId().toString());
        }
        ConfigurationSection sec = playerData.getConfigurationSection(player.getUniqueId().toString());

        CaedaPlayer cPlayer = players.get(player);
        if (cPlayer != null) {
            sec.set("current", cPlayer.getCurrentCardIndex());
            if (cPlayer.getCards().size() > 0)
                cPlayer.getCurrentCard().logPlayerInformation();
            List<String> cards = new ArrayList<>();

            if (cPlayer.getCards().size() > 0) {
                for (CharacterCard card : cPlayer.getCards()) {
                    cards.add(card.toString("b64"));
                }
            }
            // With no cards an empty list is written, replacing any list stored before.
            sec.set("cards", cards);
            playerData.save(playerDataFile);
            // Reloads from the saved data, so the map gets a new CaedaPlayer; callers holding the
            // old object keep a stale copy.
            loadPlayer(player);
        }
    }
}
