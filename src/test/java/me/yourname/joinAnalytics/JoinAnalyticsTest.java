/*
 * Each test loads the JoinAnalytics plug-in into a fresh Server over a temporary folder. It feeds
 * that Server text lines through Server.type: joins, ops, commands, tab completion and placeholder
 * lookups. It then checks the captured message list, the plug-in's counters or the files kept in
 * its data folder.
 */
package me.yourname.joinAnalytics;

import static org.bukkit.command.CommandSender.SENT;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.*;
import java.util.List;

import org.bukkit.Server;
import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;

/** Drives each job through the plug-in as the stand-in server loads it. */
class JoinAnalyticsTest {

    @TempDir
    Path folder;
    JoinAnalytics plugin;
    Server server;

    @BeforeEach
    void start() throws Exception {
        // SENT is static and shared by every sender, so it is emptied before each load; start is
        // also called mid-test to load again over the same folder.
        SENT.clear();
        server = new Server(folder.toFile());
        plugin = (JoinAnalytics) server.load();
    }

    Path file(String name) {
        // The data folder is named after plugin.yml's name, which these tests take to be
        // JoinAnalytics.
        return folder.resolve("JoinAnalytics/" + name);
    }

    void edit(String from, String to) throws Exception {
        // Rewrites config.yml as plain text; if from is absent nothing changes, and only a later
        // assertion fails.
        Files.writeString(file("config.yml"), Files.readString(file("config.yml")).replace(from, to));
    }

    void type(String... lines) throws Exception {
        for (String line : lines) server.type(line);
    }

    /** What was sent after enabling, without colour codes or "[to CONSOLE] ". */
    void assertSent(String... sent) {
        // skip(2) drops the two enable messages checked by the first test; messages to players
        // keep their "[to Name] " tag.
        assertEquals(List.of(sent), SENT.stream().skip(2).map(s -> s.replaceAll("§.|\\[to CONSOLE] ", "")).toList());
    }

    @Test
    void enableSavesConfigAndHooksPlaceholderApi() {
        assertEquals(List.of("[to CONSOLE] [JoinAnalytics] PlaceholderAPI hooked successfully!",
                "[to CONSOLE] [JoinAnalytics] JoinAnalytics v1.2.0 by Corvane enabled!"), SENT);
    }

    @Test
    void aFirstJoinerWhoRejoinsIsNewAndReturning() throws Exception {
        // The first join finds no earlier play time and counts as new; the second sees the first
        // join's time, so it counts as returning.
        type("join Alice", "join Alice");
        assertEquals(List.of(1, 1), List.of(plugin.getDailyNew(), plugin.getDailyReturning()));
    }

    @Test
    void onlyFirstJoinsLaunchAFirework() throws Exception {
        type("join Alice", "join Alice");
        edit("firework-on-first-join: true", "firework-on-first-join: false");
        // Only Alice's first join should leave a firework: her rejoin is not a first join, and Bob
        // joins after the option is off.
        type("joinanalytics reload", "join Bob", "entities");
        assertSent("[JoinAnalytics] Reloaded.",
                "Firework at Location[x=0.0, y=64.0, z=0.0]: [AQUA BALL_LARGE flicker], power 1");
    }

    @Test
    void veteransAreAnnouncedToAdminsOnly() throws Exception {
        // Carol was last seen 29 days ago and Bob 31, so the default veteran threshold lies
        // between them; the broadcast reaches the console and Dave, opped after joining, but not
        // Alice.
        type("join Alice", "join Dave", "op Dave", "join Carol 29", "join Bob 31");
        assertSent("[JoinAnalytics] Returning Veteran: Bob", "[to Dave] [JoinAnalytics] Returning Veteran: Bob");
    }

    @Test
    void firstJoinsAreLoggedOnceAndReadBack() throws Exception {
        Path stats = file("stats.txt");
        type("join Alice", "join Alice");
        // Appends lines with no proper name and UUID pair that the reader must get past when the
        // restart rebuilds its counts from this file.
        Files.writeString(stats, "malformed\nBob : x\nCarol : 0-0-0-0-c\n", StandardOpenOption.APPEND);
        start();
        type("join Alice");
        assertEquals(2, plugin.getTotalUnique());
        // Alice's rejoin after the restart adds no second line; her UUID is the name-based one
        // from Player.getUniqueId.
        assertEquals(List.of("Alice : 10920508-d5d8-3eed-93d2-92f193afe7d7", "malformed", "Bob : x", "Carol : 0-0-0-0-c"),
                Files.readAllLines(stats));

        Files.writeString(stats, "");
        edit("enable-file-logging: true", "enable-file-logging: false");
        type("joinanalytics reload", "join Dan");
        // With logging off, the reload leaves no unique count and Dan is not written to the
        // emptied file.
        assertEquals(List.of(0, ""), List.of(plugin.getTotalUnique(), Files.readString(stats)));
    }

    @Test
    void statsShowCountsAndTopPlaytimeToAdmins() throws Exception {
        // The given days make both joins returning. At 20 ticks a second, 143999 ticks is 7199.95
        // s, just under 2 h, so the expected "1 h" means hours are rounded down.
        type("stats", "join Alice 1 100000", "join Bob 2 143999", "as Alice stats", "stats");
        String header = "--- Join Analytics ---";
        assertSent(header, "New: 0", "Returning: 0", "Unique logged: 0", "[to Alice] No permission.", header, "New: 0", "Returning: 2",
                "Unique logged: 2", "Top playtime online: Bob (1 h)");
    }

    @Test
    void reloadAppliesThePrefixForAdminsOnly() throws Exception {
        edit("&8[&bJoinAnalytics&8] ", "[JA] ");
        type("join Alice", "as Alice joinanalytics reload", "joinanalytics", "joinanalytics reload");
        // The bare command returns false, so the server sends plugin.yml's usage with <command>
        // replaced by the label.
        assertSent("[to Alice] No permission.", "/joinanalytics reload", "[JA] Reloaded.");
    }

    @Test
    void tabOffersReloadToAdminsOnly() throws Exception {
        // The trailing space leaves one empty argument, because the server splits tab lines with
        // limit -1.
        type("join Alice", "tab joinanalytics ", "tab joinanalytics x", "as Alice tab joinanalytics ");
        assertSent("Completions: [reload]", "Completions: []", "[to Alice] Completions: []");
    }

    @Test
    void placeholdersFollowTheCounts() throws Exception {
        type("join Alice", "join Alice", "join Bob 1", "join Carol 1", "join Dan",
                "papi %joinanalytics_new% %joinanalytics_returning% %joinanalytics_total% %joinanalytics_x%");
        // Alice is new then returning, Bob and Carol return from a day ago, and Dan is new: 2 new,
        // 3 returning, 4 unique; an unknown placeholder stays as typed.
        assertSent("2 3 4 %joinanalytics_x%");
    }
}
