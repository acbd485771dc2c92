// Stand-in for the Bukkit API's plugin command (not the real API): a plugin.yml command with its aliases and usage.
package org.bukkit.command;

import java.util.List;

public class Command {
    private final String name;
    private final String usage;
    private final List<String> aliases;
    private CommandExecutor executor;

    public Command(String name, String usage, List<String> aliases) {
        this.name = name;
        this.usage = usage == null ? "/<command>" : usage;
        this.aliases = aliases;
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    public boolean answersTo(String label) {
        return name.equals(label) || aliases.contains(label);
    }

    /** Runs the executor; when it returns false the sender gets the usage, as the real host does. */
    public void execute(CommandSender sender, String label, String[] args) {
        if (!executor.onCommand(sender, this, label, args)) {
            sender.sendMessage(usage.replace("<command>", label));
        }
    }
}
