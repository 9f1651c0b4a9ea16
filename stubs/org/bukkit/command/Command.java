// Stand-in of the Bukkit API: a command from plugin.yml.
package org.bukkit.command;

public class Command {

    public final String usage;
    public CommandExecutor executor;
    public TabCompleter tabCompleter;
    private final String name;

    public Command(String name, String usage) {
        this.name = name;
        this.usage = usage;
    }

    public String getName() { return name; }
    /**
     * Keeps null; Bukkit's PluginCommand substitutes its plugin instead.
     */
    public void setExecutor(CommandExecutor executor) { this.executor = executor; }
    public void setTabCompleter(TabCompleter tabCompleter) { this.tabCompleter = tabCompleter; }
}
