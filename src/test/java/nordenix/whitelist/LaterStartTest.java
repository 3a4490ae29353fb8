/*
 * Starts the mod on hand-written files, then changes the files, calls the API and finally stops
 * the server, checking what each step does to the running list. The tests share one server and run
 * in their Order, each relying on the list the previous one left: Carol first, then Carol and
 * Walt, then Dave, then Dave with Frank added.
 */
package nordenix.whitelist;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import nordenix.whitelist.api.CustomWhitelistAPI;

/**
 * A server started on files written before, then changed while it runs, and stopped.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class LaterStartTest extends ServerHarness {

    /**
     * The list as a hand edit may leave it, with each uuid in upper case.
     */
    private static String players(String... names) {
        // Upper-case uuids check that loading does not depend on their case, since joining players
        // get lower-case ones.
        return Arrays.stream(names)
                .map(name -> "{\"uuid\": \"" + uuid(name).toString().toUpperCase() + "\", \"name\": \"" + name + "\"}")
                .collect(Collectors.joining(",", "{\"players\": [", "]}"));
    }

    @BeforeAll
    static void startOnWrittenFiles() throws Exception {
        // Only two settings are given; the rest fall back to defaults, which keep the whitelist
        // on.
        write("config.json", "{\"logging\": {\"logJoins\": false}, \"messages\": {\"kickMessage\": \"Go away\"}}");
        // An entry with no uuid is dropped, and the server still starts.
        write("whitelist.json", players("Carol").replace("[", "[{\"name\": \"Nobody\"}, "));
        start();
    }

    @Test
    @Order(1)
    void laterStartReadsBothFiles() {
        String out = console("join Carol");
        assertTrue(out.contains("Carol joined the game."));
        // logJoins false silences the admission log line.
        assertFalse(out.contains("Allowed access"));
        assertTrue(console("join Dave").contains("Dave was disconnected: Go away"));
    }

    @Test
    @Order(2)
    void handEditIsLoadedByWatcher() throws Exception {
        write("whitelist.json", players("Carol", "Walt"));
        // No command is typed: the change to the file alone brings Walt in, after a delay.
        await(() -> CustomWhitelistAPI.isAllowed(uuid("Walt")));
    }

    @Test
    @Order(3)
    void reloadRereadsBothFilesWithSharedCooldown() throws Exception {
        write("config.json", "{\"messages\": {\"kickMessage\": \"Closed\"}}");
        write("whitelist.json", players("Dave"));
        assertTrue(console("rapidwhitelist reload").contains("Custom Whitelist configuration and data reloaded."));
        // The whitelist is replaced, not merged, so Carol drops out; the check polls until both
        // hold.
        await(() -> CustomWhitelistAPI.isAllowed(uuid("Dave")) && !CustomWhitelistAPI.isAllowed(uuid("Carol")));
        assertTrue(console("join Eve").contains("Eve was disconnected: Closed"));
        // A second reload right after the first is refused by the cooldown.
        assertTrue(console("rapidwhitelist reload").contains("Please wait before reloading again."));
    }

    @Test
    @Order(4)
    void apiCallsReachTheRunningList() throws Exception {
        CustomWhitelistAPI.addPlayer(uuid("Dan"), "Dan");
        assertTrue(CustomWhitelistAPI.isAllowed(uuid("Dan")));
        // Entries added through the API are marked API as their adder.
        assertEquals("API", entry("Dan").addedBy);
        CustomWhitelistAPI.removePlayer(uuid("Dave"));
        assertFalse(CustomWhitelistAPI.isAllowed(uuid("Dave")));
        // The delayed save has not run yet, so the file still holds Dave alone.
        CustomWhitelistAPI.reload();
        // Reload puts the file's content in place of the list, so the unsaved add of Dan is lost
        // and Dave returns.
        await(() -> CustomWhitelistAPI.isAllowed(uuid("Dave")) && !CustomWhitelistAPI.isAllowed(uuid("Dan")));
    }

    @Test
    @Order(5)
    void stopWritesPendingChangesAtOnce() {
        console("rapidwhitelist add Frank");
        console("rapidwhitelist remove Dave");
        // Right after the commands the delayed save has not written Frank yet, so only stop can
        // have written him at once.
        assertFalse(read("whitelist.json").contains("Frank"));
        console("stop");
        assertTrue(read("whitelist.json").contains("Frank"));
        assertFalse(read("whitelist.json").contains("Dave"));
    }
}
