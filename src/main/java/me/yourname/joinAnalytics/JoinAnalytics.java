/*
 * Counts players joining since the plugin was enabled, splitting them into first-time and
 * returning sets, and appends each not-yet-recorded player to stats.txt in the data folder. The
 * join handler feeds three UUID sets: two join sets, plus a cache of UUIDs already in the file
 * that stops duplicate lines. That cache is rebuilt from the file on enable and on reload. The
 * stats command, the PlaceholderAPI expansion and the public getters all read the sizes of these
 * same sets.
 */
package me.yourname.joinAnalytics;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Color;
import org.bukkit.FireworkEffect;
import org.bukkit.Statistic;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Firework;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.meta.FireworkMeta;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * JoinAnalytics: Tracks daily joins and manages unique player logs.
 */
public class JoinAnalytics extends JavaPlugin implements Listener, CommandExecutor, TabCompleter {

    /**
     * Sets are keyed by UUID, so a player who rejoins several times is counted once in each set.
     */
    private final Set<UUID> dailyNewPlayers = new HashSet<>();
    private final Set<UUID> dailyReturningPlayers = new HashSet<>();
    /**
     * Mirrors the UUIDs in stats.txt, so a join can be checked against the file without reading
     * it.
     */
    private final Set<UUID> loggedPlayers = new HashSet<>(); // Cache of UUIDs in stats.txt
    private String prefix;

    @Override
    public void onEnable() {
        saveDefaultConfig();
        // Runs after saveDefaultConfig, so the prefix and other settings come from a config file
        // that already exists.
        loadPluginData();

        getServer().getPluginManager().registerEvents(this, this);

        // Register Commands
        getCommand("stats").setExecutor(this);
        getCommand("joinanalytics").setExecutor(this);
        getCommand("joinanalytics").setTabCompleter(this);

        // Optional PlaceholderAPI integration
        if (Bukkit.getPluginManager().getPlugin("PlaceholderAPI") != null) {
            new AnalyticsExpansion(this).register();
            getLogger().info("PlaceholderAPI hooked successfully!");
        }

        getLogger().info("JoinAnalytics v" + getDescription().getVersion() + " by Corvane enabled!");
    }

    /**
     * Initializes or refreshes data from config and file.
     */
    private void loadPluginData() {
        reloadConfig();
        prefix = color(getConfig().getString("prefix", "&8[&bJoinAnalytics&8] "));

        // Ensure data folder exists for stats.txt
        if (!getDataFolder().exists()) {
            getDataFolder().mkdirs();
        }

        // Only the file cache is rebuilt; the new and returning join sets keep their counts across
        // a reload.
        loggedPlayers.clear();
        loadExistingLoggedPlayers();
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();
        UUID uuid = player.getUniqueId();

        // A player is either new or returning, so each join adds the UUID to one of the two sets.
        if (!player.hasPlayedBefore()) {
            dailyNewPlayers.add(uuid);
            if (getConfig().getBoolean("firework-on-first-join", true)) {
                spawnFirstJoinFirework(player);
            }
        } else {
            dailyReturningPlayers.add(uuid);
            checkVeteranStatus(player);
        }

        // Logic for logging unique player names and UUIDs to stats.txt
        if (getConfig().getBoolean("enable-file-logging", true)) {
            // The cache check means each UUID is appended to stats.txt at most once.
            if (!loggedPlayers.contains(uuid)) {
                saveToLog(player.getName(), uuid);
            }
        }
    }

    private void spawnFirstJoinFirework(Player player) {
        Firework fw = (Firework) player.getWorld().spawnEntity(player.getLocation(), EntityType.FIREWORK_ROCKET);
        FireworkMeta fwm = fw.getFireworkMeta();
        fwm.addEffect(FireworkEffect.builder().withColor(Color.AQUA).with(FireworkEffect.Type.BALL_LARGE).flicker(true).build());
        fwm.setPower(1);
        fw.setFireworkMeta(fwm);
    }

    private void checkVeteranStatus(Player player) {
        int vetDays = getConfig().getInt("veteran-days", 30);
        // The long cast comes before the multiplication to avoid int overflow: 30 days is
        // 30*24*60*60*1000 = 2,592,000,000 ms, which is above the int maximum of 2,147,483,647.
        long threshold = (long) vetDays * 24 * 60 * 60 * 1000;

        // The broadcast only reaches senders holding joinanalytics.admin.
        if (System.currentTimeMillis() - player.getLastPlayed() > threshold) {
            Bukkit.broadcast(prefix + color("&eReturning Veteran: &f" + player.getName()), "joinanalytics.admin");
        }
    }

    private void saveToLog(String name, UUID uuid) {
        File logFile = new File(getDataFolder(), "stats.txt");
        // The second FileWriter argument makes it append, so existing lines are kept.
        try (PrintWriter pw = new PrintWriter(new FileWriter(logFile, true))) {
            // Format: Name : UUID
            pw.println(name + " : " + uuid.toString());
            // The UUID is cached only after the writer opens. If opening throws, the player stays
            // uncached and the write is tried again on their next join.
            loggedPlayers.add(uuid);
        } catch (IOException e) {
            getLogger().warning("Could not write to stats.txt");
        }
    }

    private void loadExistingLoggedPlayers() {
        File logFile = new File(getDataFolder(), "stats.txt");
        if (!logFile.exists()) return;

        try (BufferedReader br = new BufferedReader(new FileReader(logFile))) {
            String line;
            while ((line = br.readLine()) != null) {
                // Expects lines written by saveToLog, in the form "name : uuid". A line without a
                // separator, or whose second part does not parse as a UUID, is skipped silently.
                if (line.contains(" : ")) {
                    String[] parts = line.split(" : ");
                    if (parts.length > 1) {
                        try {
                            loggedPlayers.add(UUID.fromString(parts[1].trim()));
                        } catch (IllegalArgumentException ignored) {}
                    }
                }
            }
        } catch (IOException e) {
            getLogger().warning("Could not read stats.txt");
        }
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        if (cmd.getName().equalsIgnoreCase("stats")) {
            if (!sender.hasPermission("joinanalytics.admin")) {
                sender.sendMessage(color(getConfig().getString("messages.no-permission")));
                return true;
            }

            sender.sendMessage(color(getConfig().getString("messages.header")));
            sender.sendMessage(color(getConfig().getString("messages.new-players").replace("%count%", String.valueOf(dailyNewPlayers.size()))));
            sender.sendMessage(color(getConfig().getString("messages.returning-players").replace("%count%", String.valueOf(dailyReturningPlayers.size()))));
            sender.sendMessage(color(getConfig().getString("messages.global-unique").replace("%count%", String.valueOf(loggedPlayers.size()))));

            // Only players online right now are compared. With nobody online, top is null and the
            // playtime line is left out.
            Player top = Bukkit.getOnlinePlayers().stream()
                    .max(Comparator.comparingInt(p -> p.getStatistic(Statistic.PLAY_ONE_MINUTE)))
                    .orElse(null);

            if (top != null) {
                // PLAY_ONE_MINUTE counts ticks, at 20 per second. For example, 144000 ticks / 20 /
                // 60 / 60 gives 2 hours; integer division drops any part hour.
                long hours = top.getStatistic(Statistic.PLAY_ONE_MINUTE) / 20 / 60 / 60;
                sender.sendMessage(color(getConfig().getString("messages.playtime").replace("%player%", top.getName()).replace("%hours%", String.valueOf(hours))));
            }
            return true;
        }

        if (cmd.getName().equalsIgnoreCase("joinanalytics") && args.length > 0 && args[0].equalsIgnoreCase("reload")) {
            if (!sender.hasPermission("joinanalytics.admin")) {
                sender.sendMessage(color(getConfig().getString("messages.no-permission")));
                return true;
            }
            loadPluginData();
            sender.sendMessage(prefix + color(getConfig().getString("messages.reload-success")));
            return true;
        }

        // Returning false makes Bukkit show the command's usage message, such as for joinanalytics
        // without "reload".
        return false;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        // Only the first argument of joinanalytics is completed, and only for admins; every other
        // case gives an empty list.
        List<String> completions = new ArrayList<>();
        if (command.getName().equalsIgnoreCase("joinanalytics")) {
            if (args.length == 1 && sender.hasPermission("joinanalytics.admin")) {
                completions.add("reload");
            }
        }
        // Filter results based on what the user has typed
        List<String> result = new ArrayList<>();
        for (String s : completions) {
            // Matching is by case-insensitive prefix: typing "Re" keeps "reload", and typing "x"
            // removes it.
            if (s.toLowerCase().startsWith(args[args.length - 1].toLowerCase())) {
                result.add(s);
            }
        }
        return result;
    }

    private String color(String msg) {
        // Turns &-style colour codes from the config into Minecraft colour codes.
        return ChatColor.translateAlternateColorCodes('&', msg);
    }

    // Public getters for PlaceholderAPI expansion
    public int getDailyNew() { return dailyNewPlayers.size(); }
    /**
     * Each getter returns a set size, so the placeholders and /stats report the same numbers.
     */
    public int getDailyReturning() { return dailyReturningPlayers.size(); }
    public int getTotalUnique() { return loggedPlayers.size(); }
}
