package nordenix.whitelist;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import net.minecraft.class_2168;

import nordenix.whitelist.storage.WhitelistStorage;

/**
 * A server started with no config/ yet, typed at from the console.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class FirstStartTest extends ServerHarness {
    private static final String KICK = "§cYou are not whitelisted on this server.";

    @BeforeAll
    static void startFresh() throws Exception {
        // Deleting both files, including any left by another test class, makes start() take the
        // first-run path and write defaults.
        Files.deleteIfExists(DIR.resolve("config.json"));
        Files.deleteIfExists(DIR.resolve("whitelist.json"));
        start();
    }

    @Test
    @Order(1)
    void firstStartWritesDefaults() {
        // This must run first, before any test adds a player.
        assertTrue(read("config.json").contains("\"commandPermissionLevel\": 3"));
        assertTrue(read("whitelist.json").contains("\"players\": []"));
        assertTrue(console("rapidwhitelist list").contains("There are no whitelisted players."));
    }

    @Test
    void addRecordsEntryAndSavesLater() throws Exception {
        assertTrue(console("rapidwhitelist add Amy").contains("Added Amy to the custom whitelist."));
        // A repeated add is refused instead of making a second entry.
        assertTrue(console("rapidwhitelist add Amy").contains("Player Amy is already whitelisted."));
        WhitelistStorage.Entry entry = entry("Amy");
        assertEquals(uuid("Amy").toString(), entry.uuid);
        // Console lines run as a source named Server, and that name becomes addedBy.
        assertEquals("Server", entry.addedBy);
        assertNotNull(entry.addedAt);
        // The file is written some time after the add, so the check polls.
        await(() -> read("whitelist.json").contains("Amy"));
    }

    @Test
    void addIsRateLimitedPerSender() {
        class_2168 op = new class_2168(server, "Op", 4);
        String out = capture(() -> {
            // The ten tries for Sam, repeats included, leave this sender nothing for Tom, while
            // the console, a different sender, can still add him.
            for (int i = 0; i < 10; i++) {
                server.execute(op, "rapidwhitelist add Sam");
            }
            server.execute(op, "rapidwhitelist add Tom");
        });
        assertTrue(out.endsWith("Rate limit exceeded for adding players.\n"));
        assertFalse(WhitelistStorage.isAllowed(uuid("Tom")));
        assertTrue(console("rapidwhitelist add Tom").contains("Added Tom"));
    }

    @Test
    void removeKicksOnlineTarget() {
        console("rapidwhitelist add Gina");
        console("join Gina");
        // Kicking goes through the player's connection, which also takes the player off the player
        // list, so the lookup below finds nobody.
        String out = console("rapidwhitelist remove Gina");
        assertTrue(out.contains("Gina was disconnected: " + KICK));
        assertTrue(out.contains("Removed Gina from the custom whitelist."));
        assertNull(server.method_3760().method_14602(uuid("Gina")));
        assertTrue(console("rapidwhitelist remove Gina").contains("Player Gina is not whitelisted."));
    }

    @Test
    void listShowsEachEntry() {
        console("rapidwhitelist add Hank");
        String out = console("rapidwhitelist list");
        // The count comes from storage since other tests may have added players first.
        assertTrue(out.contains("Whitelisted players (" + WhitelistStorage.getEntries().size() + "):"));
        assertTrue(out.contains(" - Hank (UUID: " + uuid("Hank") + ")"));
    }

    @Test
    void enableAndDisableSaveAtOnce() {
        assertTrue(console("rapidwhitelist enable").contains("Whitelist is already enabled."));
        assertTrue(console("rapidwhitelist disable").contains("Custom Whitelist disabled."));
        // Checked without await: the config is saved before the command returns.
        assertTrue(read("config.json").contains("\"enableWhitelist\": false"));
        assertTrue(console("join Ivan").contains("Ivan joined the game."));
        assertTrue(console("rapidwhitelist disable").contains("Whitelist is already disabled."));
        // Turning it back on leaves later tests with the check in force.
        assertTrue(console("rapidwhitelist enable").contains("Custom Whitelist enabled."));
        assertTrue(read("config.json").contains("\"enableWhitelist\": true"));
    }

    @Test
    void playerBelowPermissionLevelIsRefused() {
        console("rapidwhitelist add Pat");
        console("join Pat");
        // as runs the command at permission level 0, below the level-3 default written at first
        // start, so Quinn stays off the list.
        assertFalse(console("as Pat rapidwhitelist add Quinn").contains("Added"));
        assertFalse(WhitelistStorage.isAllowed(uuid("Quinn")));
    }

    @Test
    void joinCheckKicksUnlistedAndLogsBoth() {
        String out = console("join Bob");
        assertTrue(out.contains("Bob was disconnected: " + KICK));
        assertTrue(out.contains("Denied access to Bob (" + uuid("Bob") + ")"));
        console("rapidwhitelist add Alice");
        out = console("join Alice");
        assertTrue(out.contains("Alice joined the game."));
        assertTrue(out.contains("Allowed access to Alice (" + uuid("Alice") + ")"));
    }

    @Test
    @Order(Integer.MAX_VALUE)
    void reloadOfBrokenConfigFallsBackToDefaults() throws Exception {
        // The missing closing brace makes the JSON unparseable; reload still succeeds and the kick
        // text stays the default rather than Closed. Running last keeps the broken file away from
        // the other tests.
        write("config.json", "{\"messages\": {\"kickMessage\": \"Closed\"}");
        assertTrue(console("rapidwhitelist reload").contains("Custom Whitelist configuration and data reloaded."));
        assertTrue(console("join Zed").contains("Zed was disconnected: " + KICK));
    }
}
