/*
 * Holds the mod's settings as one lazily loaded static instance, which Gson reads from and writes
 * to customwhitelist/config.json under the Fabric config directory. Callers use get(), which loads
 * on first use, change fields directly, and then call save().
 */
package nordenix.whitelist.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import net.fabricmc.loader.api.FabricLoader;

public class WhitelistConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final File CONFIG_FILE = FabricLoader.getInstance().getConfigDir()
            .resolve("customwhitelist/config.json").toFile();

    private static WhitelistConfig instance;

    // Config Fields
    public boolean enableWhitelist = true;
    public int commandPermissionLevel = 3;
    public String storageMode = "json";

    /**
     * Nested objects map to nested JSON sections. Gson builds these classes through their
     * no-argument constructors, so keys missing from the file keep the defaults written here.
     */
    public RateLimits rateLimits = new RateLimits();
    public Logging logging = new Logging();
    public Compatibility compatibility = new Compatibility();
    public Messages messages = new Messages();

    public static class RateLimits {
        public int addPerMinute = 10;
        public int removePerMinute = 10;
        public long reloadCooldownMs = 5000;
        public int joinCheckMaxPerSecond = 20;
        public long fileWatchIntervalMs = 2000;
    }

    public static class Logging {
        public boolean logJoins = true;
        public boolean logDenials = true;
        public boolean logChanges = true;
    }

    public static class Compatibility {
        public boolean allowOtherModsToQuery = true;
        public boolean eventBusIntegration = true;
    }

    public static class Messages {
        public String kickMessage = "§cYou are not whitelisted on this server.";
    }

    public static void load() {
        // A missing file is replaced by defaults that are written straight to disk, so the first
        // start produces a full config to edit.
        if (!CONFIG_FILE.exists()) {
            instance = new WhitelistConfig();
            save();
            return;
        }

        try (FileReader reader = new FileReader(CONFIG_FILE)) {
            instance = GSON.fromJson(reader, WhitelistConfig.class);
            // Gson returns null for an empty file; defaults are then used in memory, but nothing
            // is written back.
            if (instance == null) {
                instance = new WhitelistConfig();
            }
        } catch (IOException | JsonParseException e) {
            // A read or parse failure also falls back to defaults and does not overwrite the
            // broken file.
            e.printStackTrace();
            instance = new WhitelistConfig(); // Fallback
        }
    }

    public static void save() {
        // Creates the customwhitelist directory before the first write; write errors are printed,
        // not thrown.
        CONFIG_FILE.getParentFile().mkdirs();
        try (FileWriter writer = new FileWriter(CONFIG_FILE)) {
            GSON.toJson(instance, writer);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static WhitelistConfig get() {
        if (instance == null) {
            load();
        }
        return instance;
    }
}
