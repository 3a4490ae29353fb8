package nordenix.whitelist;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import net.minecraft.class_3324;
import net.minecraft.server.MinecraftServer;

import nordenix.whitelist.storage.WhitelistStorage;

/**
 * Starts the stand-in server as its main does, in the tests' working directory (target/server),
 * and captures what a console line prints, the mod's log lines included.
 */
abstract class ServerHarness {
    static final Path DIR = Path.of("config", "customwhitelist");
    static MinecraftServer server;

    static void start() throws Exception {
        server = new MinecraftServer();
        server.start();
    }

    static String console(String line) {
        return capture(() -> server.handle(line));
    }

    static String capture(Runnable action) {
        PrintStream out = System.out;
        PrintStream err = System.err;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        PrintStream capture = new PrintStream(buffer, true, StandardCharsets.UTF_8);
        System.setOut(capture);
        System.setErr(capture);
        try {
            action.run();
        } finally {
            System.setOut(out);
            System.setErr(err);
        }
        return buffer.toString(StandardCharsets.UTF_8);
    }

    static String read(String file) {
        try {
            return Files.readString(DIR.resolve(file));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    static void write(String file, String json) throws IOException {
        Files.createDirectories(DIR);
        Files.writeString(DIR.resolve(file), json);
    }

    /**
     * The UUID an offline-mode server gives the name, as it does to players who join the stand-in.
     */
    static UUID uuid(String name) {
        return new class_3324().getProfile(name).getId();
    }

    static WhitelistStorage.Entry entry(String name) {
        return WhitelistStorage.getEntries().stream().filter(e -> e.name.equals(name)).findFirst().orElseThrow();
    }

    /**
     * Waits up to 6 s for what the mod's background threads bring about.
     */
    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 60 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
        }
        assertTrue(condition.getAsBoolean());
    }
}
