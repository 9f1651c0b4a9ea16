package me.yourname.joinAnalytics;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.OfflinePlayer;

/**
 * Connects JoinAnalytics to PlaceholderAPI.
 * Provides placeholders: new, returning, and total.
 */
public class AnalyticsExpansion extends PlaceholderExpansion {

    private final JoinAnalytics plugin;

    public AnalyticsExpansion(JoinAnalytics plugin) {
        this.plugin = plugin;
    }

    @Override
    public String getIdentifier() {
        return "joinanalytics"; // The %joinanalytics_...% part
    }

    @Override
    public String getAuthor() {
        return "Corvane";
    }

    @Override
    public String getVersion() {
        return "1.2.0";
    }

    @Override
    public boolean persist() {
        // Returning true keeps the expansion registered when PlaceholderAPI reloads its
        // expansions.
        return true;
    }

    /**
     * Handles the placeholder requests.
     * @param player The player requesting the placeholder (can be null for global data).
     * @param params The part after the identifier (e.g., "total" for %joinanalytics_total%).
     * @return The value of the placeholder.
     */
    @Override
    public String onRequest(OfflinePlayer player, String params) {
        // Return the number of first-time players tracked since startup
        if (params.equalsIgnoreCase("new")) {
            // Counts are read from the plugin on every request, so values follow joins
            // immediately; the player argument is ignored and names match case-insensitively.
            return String.valueOf(plugin.getDailyNew());
        }

        // Return the number of returning players tracked since startup
        if (params.equalsIgnoreCase("returning")) {
            return String.valueOf(plugin.getDailyReturning());
        }

        // Return the total UUIDs stored in stats.txt
        if (params.equalsIgnoreCase("total")) {
            // Includes UUIDs loaded from the file at enable or reload plus those appended since.
            return String.valueOf(plugin.getTotalUnique());
        }

        return null; // Placeholder is invalid
    }
}
