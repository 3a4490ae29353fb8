/*
 * Polls the whitelist JSON file on a daemon thread and reloads it once its modification time
 * passes the last known value. start() schedules the periodic check and records the file's current
 * timestamp. WhitelistStorage calls updateKnownModified after each of its own writes so those
 * writes do not trigger a reload, and stop() ends the polling.
 */
package nordenix.whitelist.storage;

import java.io.File;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import net.fabricmc.loader.api.FabricLoader;

import nordenix.whitelist.config.WhitelistConfig;

public class FileWatcher {
    private static final File WHITELIST_FILE = FabricLoader.getInstance().getConfigDir()
            .resolve("customwhitelist/whitelist.json").toFile();

    private static final ScheduledExecutorService SCHEDULER = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "Whitelist-Watcher");
        t.setDaemon(true);
        return t;
    });

    /**
     * Written by the watcher thread and by the IO thread that saves; volatile makes each write
     * visible to the other thread.
     */
    private static volatile long lastModified = 0;

    public static void updateKnownModified(long time) {
        lastModified = time;
    }

    public static void start() {
        long interval = WhitelistConfig.get().rateLimits.fileWatchIntervalMs;
        // Intervals under one second are raised to it, so a configured 200 ms polls every 1000 ms.
        if (interval < 1000) interval = 1000;

        SCHEDULER.scheduleAtFixedRate(FileWatcher::check, interval, interval, TimeUnit.MILLISECONDS);
        
        if (WHITELIST_FILE.exists()) {
            lastModified = WHITELIST_FILE.lastModified();
        }
    }
    
    public static void stop() {
        SCHEDULER.shutdownNow();
    }

    private static void check() {
        if (!WHITELIST_FILE.exists()) return;

        long currentModified = WHITELIST_FILE.lastModified();
        if (currentModified > lastModified) {
            lastModified = currentModified;
            // File changed since our last known write: reload it
            WhitelistStorage.load();
        }
    }
}
