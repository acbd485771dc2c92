/*
 * Stand-in for the Minecraft server (not the real one). It loads one plugin by its plugin.yml, keeps
 * one world and the players that join, runs commands, events and scheduled tasks as ticks pass, and
 * has a console on standard input (see the README) that tests drive through the same methods.
 */
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.agentlv.namemanager.api.NameManagerAPI;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {
    private final File folder;
    private final World world = new World("world");
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    /** Players by lower-case name; one keeps its place and inventory across quit and join. */
    private final Map<String, Player> known = new HashMap<>();
    private final List<Player> online = new ArrayList<>();
    private final Set<String> ops = new HashSet<>();
    /** Every name seen, by UUID, kept in usercache.yml as a real server keeps its user cache. */
    private final YamlConfiguration names;
    private final List<String> consoleMessages = new ArrayList<>();
    private final CommandSender console = new CommandSender() {
        @Override
        public void sendMessage(String message) {
            consoleMessages.add(message);
            System.out.println(message);
        }

        @Override
        public boolean hasPermission(String permission) {
            return true;
        }
    };
    private JavaPlugin plugin;

    public Server(File folder) {
        this.folder = folder;
        this.names = YamlConfiguration.loadConfiguration(new File(folder, "usercache.yml"));
        Bukkit.setServer(this);
    }

    /** Reads plugin.yml through the loader, makes plugins/NAME/ and enables the plugin's main class. */
    public JavaPlugin load(ClassLoader loader) throws Exception {
        YamlConfiguration description;
        try (Reader reader = new InputStreamReader(loader.getResourceAsStream("plugin.yml"), StandardCharsets.UTF_8)) {
            description = YamlConfiguration.loadConfiguration(reader);
        }
        File dataFolder = new File(folder, "plugins/" + description.getString("name"));
        dataFolder.mkdirs();
        JavaPlugin.prepare(this, dataFolder, description.getConfigurationSection("commands"));
        plugin = (JavaPlugin) Class.forName(description.getString("main"), true, loader).getDeclaredConstructor().newInstance();
        plugin.onEnable();
        System.out.println("Enabled " + description.getString("name") + " " + description.getString("version"));
        return plugin;
    }

    public void stop() {
        plugin.onDisable();
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public List<World> getWorlds() {
        return Collections.singletonList(world);
    }

    public World getWorld(UUID uid) {
        return world.getUID().equals(uid) ? world : null;
    }

    public CommandSender getConsoleSender() {
        return console;
    }

    /** Everything the console was sent, oldest first. */
    public List<String> getConsoleMessages() {
        return consoleMessages;
    }

    public List<Player> getOnlinePlayers() {
        // A fresh list that callers may change, unlike Bukkit, whose online-player collection
        // cannot be modified.
        return new ArrayList<>(online);
    }

    /**
     * Only an exact name, ignoring case, is found here, unlike Bukkit, which falls back to an
     * online player whose name starts with the given text.
     */
    public Player getPlayer(String name) {
        for (Player player : online) {
            if (player.getName().equalsIgnoreCase(name)) {
                return player;
            }
        }
        return null;
    }

    public Player getPlayer(UUID uuid) {
        for (Player player : online) {
            if (player.getUniqueId().equals(uuid)) {
                return player;
            }
        }
        return null;
    }

    /** Never null: a name that never joined gives the UUID it will have. */
    public OfflinePlayer getOfflinePlayer(String name) {
        // No name lookup against an account service is made here, unlike Bukkit in online mode; a
        // name never seen gets the UUID that OfflinePlayer derives from it.
        Player player = known.get(name.toLowerCase());
        return remember(player != null ? player : new OfflinePlayer(name));
    }

    public OfflinePlayer getOfflinePlayer(UUID uuid) {
        Player player = getPlayer(uuid);
        return player != null ? player : new OfflinePlayer(names.getString(uuid.toString()), uuid);
    }

    private <T extends OfflinePlayer> T remember(T player) {
        names.set(player.getUniqueId().toString(), player.getName());
        try {
            names.save(new File(folder, "usercache.yml"));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return player;
    }

    public boolean isOp(String name) {
        return ops.contains(name.toLowerCase());
    }

    public void op(String name) {
        ops.add(name.toLowerCase());
    }

    public Player join(String name) {
        Player player = remember(known.computeIfAbsent(name.toLowerCase(), key -> new Player(name, world.getSpawnLocation())));
        online.add(player);
        pluginManager.callEvent(new PlayerJoinEvent(player));
        return player;
    }

    public void quit(Player player) {
        pluginManager.callEvent(new PlayerQuitEvent(player));
        online.remove(player);
    }

    /** A line the player types: a command when it starts with '/', else chat, sent to all when no handler cancels it. */
    public void type(Player player, String text) {
        if (text.startsWith("/")) {
            dispatch(player, text.substring(1));
            return;
        }
        AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(true, player, text, null);
        pluginManager.callEvent(event);
        if (!event.isCancelled()) {
            // The event's recipients and format are ignored here, unlike Bukkit, which formats the
            // line with the event's format and the player's display name and sends it only to the
            // event's recipients.
            for (Player listener : getOnlinePlayers()) {
                listener.sendMessage("<" + player.getName() + "> " + event.getMessage());
            }
        }
    }

    /** Runs "label args" for the sender; when the executor returns false the sender gets the usage. */
    public void dispatch(CommandSender sender, String line) {
        String[] words = line.trim().split(" +");
        Command command = plugin.findCommand(words[0].toLowerCase());
        if (command == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return;
        }
        try {
            // No permission from plugin.yml is tested here, unlike Bukkit, whose plugin commands
            // refuse a sender who lacks it before the executor runs.
            command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
        } catch (RuntimeException | Error e) {
            e.printStackTrace();
            sender.sendMessage("An internal error occurred while attempting to perform this command");
        }
    }

    public void click(Player player, int slot) {
        pluginManager.callEvent(new InventoryClickEvent(player, player.getOpenInventory(), player.getOpenInventory().getItem(slot)));
    }

    public void sneakClick(Player player, Player target) {
        player.setSneaking(true);
        pluginManager.callEvent(new PlayerInteractEntityEvent(player, target));
        player.setSneaking(false);
    }

    /** Each tick the world's time of day goes up one, then the tasks that are due run. */
    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            world.tick();
            scheduler.tick();
        }
    }

    private Player online(String name) {
        Player player = getPlayer(name);
        if (player == null) {
            throw new IllegalArgumentException(name + " is not online");
        }
        return player;
    }

    /** One console line, as the README lists them. */
    public void console(String line) {
        String[] words = line.split(" +");
        if (line.startsWith("/")) {
            dispatch(console, line.substring(1));
        } else if (words[0].endsWith(":")) {
            type(online(words[0].substring(0, words[0].length() - 1)), line.substring(words[0].length()).trim());
        } else if (words[0].equals("join")) {
            join(words[1]);
        } else if (words[0].equals("quit")) {
            quit(online(words[1]));
        } else if (words[0].equals("op")) {
            op(words[1]);
        } else if (words[0].equals("click")) {
            click(online(words[1]), Integer.parseInt(words[2]));
        } else if (words[0].equals("close")) {
            online(words[1]).closeInventory();
        } else if (words[0].equals("sneakclick")) {
            sneakClick(online(words[1]), online(words[2]));
        } else if (words[0].equals("tp")) {
            online(words[1]).teleport(new Location(world, Double.parseDouble(words[2]), Double.parseDouble(words[3]),
                    Double.parseDouble(words[4])));
        } else if (words[0].equals("give")) {
            int amount = words.length > 3 ? Integer.parseInt(words[3]) : 1;
            online(words[1]).getInventory().addItem(new ItemStack(Material.valueOf(words[2].toUpperCase()), amount));
        } else if (words[0].equals("inv")) {
            Player player = online(words[1]);
            System.out.println("[" + player.getName() + "] nametag " + NameManagerAPI.getNametag(player)
                    + ", menu \"" + player.getOpenInventory().getTitle() + "\", at " + player.getLocation()
                    + " (time of day " + world.getTime() + "), health " + player.getHealth() + ", exp " + player.getExp());
            System.out.println("[" + player.getName() + "] contents " + Arrays.toString(player.getInventory().getContents()));
            System.out.println("[" + player.getName() + "] armour " + Arrays.toString(player.getInventory().getArmorContents()));
        } else if (words[0].equals("tick")) {
            tick(Integer.parseInt(words[1]));
        } else if (!line.isEmpty()) {
            System.out.println("Unknown line: " + line);
        }
    }

    /** The console: java -jar stand-in-server.jar FOLDER, with the plugin jar in FOLDER/plugins. */
    public static void main(String[] args) throws Exception {
        File folder = new File(args.length > 0 ? args[0] : ".");
        Server server = new Server(folder);
        File[] jars = new File(folder, "plugins").listFiles((dir, name) -> name.endsWith(".jar"));
        if (jars == null || jars.length == 0) {
            System.out.println("No plugin jar in " + new File(folder, "plugins"));
            return;
        }
        server.load(new URLClassLoader(new URL[] {jars[0].toURI().toURL()}, Server.class.getClassLoader()));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
            try {
                server.console(line.trim());
            } catch (RuntimeException e) {
                System.out.println("Could not do \"" + line.trim() + "\": " + e);
            }
        }
        server.stop();
    }
}
