// Stand-in of the Bukkit API: a plug-in, set up by the server.
package org.bukkit.plugin.java;

import java.io.*;
import java.nio.file.Files;
import java.util.logging.*;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.configuration.file.FileConfiguration;

public abstract class JavaPlugin {

    public record Description(String getName, String getVersion) {}

    private Server server;
    private Description description;
    private File dataFolder;
    private FileConfiguration config;

    /** Called by the server before onEnable. */
    public final void init(Server server, Description description, File dataFolder) {
        this.server = server;
        this.description = description;
        this.dataFolder = dataFolder;
    }

    public void onEnable() {}

    public Server getServer() { return server; }
    public Description getDescription() { return description; }
    public File getDataFolder() { return dataFolder; }
    public Command getCommand(String name) { return server.getCommand(name); }
    /**
     * Stays null until reloadConfig is called in this stub, unlike Bukkit, where the first
     * getConfig loads config.yml itself.
     */
    public FileConfiguration getConfig() { return config; }

    /** Logs to the server's console. */
    public Logger getLogger() {
        return new Logger(description.getName(), null) {
            @Override
            public void log(LogRecord record) {
                server.getConsole().sendMessage("[" + getName() + "] " + record.getMessage());
            }
        };
    }

    public void saveDefaultConfig() {
        dataFolder.mkdirs();
        try (InputStream in = getClass().getResourceAsStream("/config.yml")) {
            Files.copy(in, new File(dataFolder, "config.yml").toPath());
        } catch (IOException alreadyThere) {
            // Kept as it is.
        }
    }

    public void reloadConfig() {
        try (InputStream in = new FileInputStream(new File(dataFolder, "config.yml"))) {
            config = new FileConfiguration(in);
        } catch (IOException e) {
            config = new FileConfiguration(InputStream.nullInputStream());
        }
    }
}
