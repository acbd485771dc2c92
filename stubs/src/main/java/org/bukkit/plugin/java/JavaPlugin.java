// Stand-in for the Bukkit API's plugin base class (not the real API): data folder, config.yml and plugin.yml commands.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Fields come from the static values set by prepare, not from a plugin loader as in Bukkit, so
 * prepare must run before each plugin is constructed.
 */
public abstract class JavaPlugin {
    private static Server nextServer;
    private static File nextDataFolder;
    private static ConfigurationSection nextCommands;

    // Set in field initialisers, so a subclass's own initialisers already see them.
    private final Server server = nextServer;
    private final File dataFolder = nextDataFolder;
    private final Map<String, Command> commands = new LinkedHashMap<>();
    private YamlConfiguration config;

    protected JavaPlugin() {
        // Throws NullPointerException when prepare was never called, because nextCommands is then
        // null.
        for (String name : nextCommands.getKeys(false)) {
            List<String> aliases = nextCommands.getStringList(name + ".aliases");
            commands.put(name, new Command(name, nextCommands.getString(name + ".usage"), aliases));
        }
    }

    /** The host names the server, data folder and plugin.yml commands before it constructs the plugin. */
    public static void prepare(Server server, File dataFolder, ConfigurationSection commands) {
        nextServer = server;
        nextDataFolder = dataFolder;
        nextCommands = commands;
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    public Server getServer() {
        return server;
    }

    public File getDataFolder() {
        return dataFolder;
    }

    public Command getCommand(String name) {
        return commands.get(name);
    }

    public Command findCommand(String label) {
        for (Command command : commands.values()) {
            if (command.answersTo(label)) {
                return command;
            }
        }
        return null;
    }

    public YamlConfiguration getConfig() {
        if (config == null) {
            reloadConfig();
        }
        return config;
    }

    public void reloadConfig() {
        config = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml"));
        try (InputStream defaults = getClass().getClassLoader().getResourceAsStream("config.yml")) {
            if (defaults != null) {
                config.setDefaults(YamlConfiguration.loadConfiguration(new InputStreamReader(defaults, StandardCharsets.UTF_8)));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void saveConfig() {
        try {
            getConfig().save(new File(dataFolder, "config.yml"));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Copies the jar's config.yml into the data folder when none is there. */
    public void saveDefaultConfig() {
        // Unlike Bukkit's saveResource, this creates no missing data folder; the copy then fails
        // and prints a stack trace.
        File file = new File(dataFolder, "config.yml");
        if (file.exists()) {
            return;
        }
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("config.yml")) {
            Files.copy(in, file.toPath());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
