// Stand-in of the Bukkit API: the game server, which loads the plug-in and runs typed lines.
package org.bukkit;

import java.io.File;
import java.lang.reflect.Method;
import java.util.*;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.command.*;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.*;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class Server {

    private final File pluginsFolder;
    private final Map<String, Command> commands = new HashMap<>();
    private final Map<Method, Listener> handlers = new HashMap<>();
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final World world = new World();
    private final CommandSender console = new CommandSender("CONSOLE", true);

    public Server(File pluginsFolder) {
        this.pluginsFolder = pluginsFolder;
        Bukkit.server = this;
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("plugins"));
        server.load();
        Scanner in = new Scanner(System.in);
        for (String line; in.hasNextLine() && !(line = in.nextLine()).equals("stop"); ) {
            server.type(line);
        }
    }

    /** Reads plugin.yml, creates the class that main names and enables it. */
    public JavaPlugin load() throws Exception {
        FileConfiguration yml = new FileConfiguration(Server.class.getResourceAsStream("/plugin.yml"));
        for (Object name : ((Map<?, ?>) yml.get("commands")).keySet()) {
            commands.put((String) name, new Command((String) name, yml.getString("commands." + name + ".usage")));
        }
        String name = yml.getString("name");
        JavaPlugin plugin = (JavaPlugin) Class.forName(yml.getString("main")).getDeclaredConstructor().newInstance();
        plugin.init(this, new JavaPlugin.Description(name, yml.getString("version")), new File(pluginsFolder, name));
        plugin.onEnable();
        return plugin;
    }

    /** Runs one typed line; the README lists them. */
    public void type(String line) throws Exception {
        String[] words = line.split(" ");
        switch (words[0]) {
            case "join" -> join(words);
            case "op" -> players.get(words[1]).setOp(true);
            case "as" -> run(players.get(words[1]), line.split(" ", 3)[2]);
            case "papi" -> console.sendMessage(PlaceholderAPI.setPlaceholders(null, line.substring(5)));
            case "entities" -> world.entities.forEach(entity -> console.sendMessage(entity.toString()));
            default -> run(console, line);
        }
    }

    private void join(String[] words) throws Exception {
        Player player = players.computeIfAbsent(words[1], name -> new Player(name, world));
        player.join(words.length > 2 ? System.currentTimeMillis() - Long.parseLong(words[2]) * 86_400_000 : null,
                words.length > 3 ? Integer.valueOf(words[3]) : null);
        for (Method method : handlers.keySet()) {
            method.invoke(handlers.get(method), new PlayerJoinEvent(player));
        }
    }

    /** Runs a command as the sender, or with "tab " before it, completes it. */
    private void run(CommandSender sender, String line) {
        boolean tab = line.startsWith("tab ");
        String[] words = line.substring(tab ? 4 : 0).split(" ", tab ? -1 : 0);
        Command command = commands.get(words[0].toLowerCase());
        String[] args = Arrays.copyOfRange(words, 1, words.length);
        if (command == null) {
            sender.sendMessage("Unknown command.");
        } else if (tab) {
            sender.sendMessage("Completions: " + (command.tabCompleter == null ? List.of()
                    : command.tabCompleter.onTabComplete(sender, command, words[0], args)));
        } else if (!command.executor.onCommand(sender, command, words[0], args)) {
            sender.sendMessage(command.usage.replace("<command>", words[0]));
        }
    }

    /**
     * Returns the server itself rather than a separate PluginManager as in Bukkit.
     */
    public Server getPluginManager() { return this; }
    /**
     * Gives a new PlaceholderAPI for that name and null for any other, unlike Bukkit, which gives
     * the loaded plug-in by that name.
     */
    public Object getPlugin(String name) { return name.equals("PlaceholderAPI") ? new PlaceholderAPI() : null; }
    public Command getCommand(String name) { return commands.get(name); }
    public CommandSender getConsole() { return console; }
    public Collection<Player> getOnlinePlayers() { return players.values(); }

    public void registerEvents(Listener listener, JavaPlugin plugin) {
        // Every public @EventHandler method is called on each join with a PlayerJoinEvent,
        // whatever event it declares, unlike Bukkit, which dispatches by the method's event type.
        for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class)) handlers.put(method, listener);
        }
    }

    public void broadcast(String message, String permission) {
        console.sendMessage(message);
        players.values().stream().filter(player -> player.hasPermission(permission)).forEach(player -> player.sendMessage(message));
    }
}
