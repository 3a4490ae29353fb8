/*
 * Keeps the whitelist in memory and mirrors it to a pretty-printed JSON file. Join checks read a
 * concurrent UUID set without locking, while the file is written from a list of full entries that
 * is locked on itself. Additions and removals update both collections, mark the data dirty and
 * queue one delayed write on a single IO thread, so a burst of changes is written once. Loads
 * replace both collections from the file, and each write reports the new file timestamp to
 * FileWatcher.
 */
package nordenix.whitelist.storage;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import net.fabricmc.loader.api.FabricLoader;

import nordenix.whitelist.config.WhitelistConfig;

public class WhitelistStorage {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final File WHITELIST_FILE = FabricLoader.getInstance().getConfigDir().resolve("customwhitelist/whitelist.json").toFile();
    
    // Single thread for file IO
    private static final ScheduledExecutorService SCHEDULER = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "Whitelist-IO");
        // Daemon, so it does not keep the JVM alive; pending changes are written at server stop.
        t.setDaemon(true);
        return t;
    });
    
    // Concurrent cache for instant lookups
    private static final Set<UUID> allowedUuids = Collections.newSetFromMap(new ConcurrentHashMap<>());
    // List for file storage, guarded by synchronizing on itself
    private static final List<Entry> entries = new ArrayList<>();
    
    /**
     * dirty means unsaved changes exist; scheduled means a delayed write is already queued, so
     * save() queues at most one at a time.
     */
    private static final AtomicBoolean dirty = new AtomicBoolean(false);
    private static final AtomicBoolean scheduled = new AtomicBoolean(false);
    private static final long SAVE_DELAY_MS = 3000;

    public static class Data {
        public boolean enabled = true;
        public List<Entry> players = new ArrayList<>();
    }

    public static class Entry {
        public String uuid;       // Store as String for JSON compatibility
        public String name;
        public String addedBy;
        public String addedAt;

        public Entry(UUID uuid, String name, String addedBy) {
            this.uuid = uuid.toString();
            this.name = name;
            this.addedBy = addedBy;
            this.addedAt = Instant.now().toString();
        }
    }

    /**
     * With no file yet, it queues a delayed write of the current entries; otherwise it parses the
     * file on the IO thread and returns without waiting.
     */
    public static void load() {
        if (!WHITELIST_FILE.exists()) {
            save(); // Create default
            return;
        }

        CompletableFuture.runAsync(WhitelistStorage::loadInternal, SCHEDULER);
    }

    /**
     * Does the same on the caller's thread, writing the file at once when it is absent.
     */
    public static void loadSync() {
        if (!WHITELIST_FILE.exists()) {
            saveNow();
            return;
        }
        loadInternal();
    }
    
    private static void loadInternal() {
        try (FileReader reader = new FileReader(WHITELIST_FILE)) {
            Data data = GSON.fromJson(reader, Data.class);
            // For an empty file Gson returns null, and the current cache is then left unchanged.
            if (data != null) {
                updateCache(data);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static void updateCache(Data data) {
        Set<UUID> newUuids = new HashSet<>();
        List<Entry> newEntries = new ArrayList<>();
        
        if (data.players != null) {
            for (Entry entry : data.players) {
                try {
                    // Entries with a missing or malformed uuid are dropped, so entries holds only
                    // parseable ids.
                    newUuids.add(UUID.fromString(entry.uuid));
                    newEntries.add(entry);
                } catch (IllegalArgumentException | NullPointerException ignored) {}
            }
        }
        
        // Atomic-ish swap
        synchronized (entries) {
            entries.clear();
            entries.addAll(newEntries);
        }
        // Players kept in the new list stay in the cache throughout, so a join check running now
        // still finds them.
        allowedUuids.retainAll(newUuids);
        allowedUuids.addAll(newUuids);
        
        if (WhitelistConfig.get().logging.logChanges) {
            System.out.println("[CustomWhitelist] Whitelist reloaded. " + allowedUuids.size() + " entries.");
        }
    }

    public static void save() {
        dirty.set(true);
        // Example: three save() calls within 3 s each set dirty, but only the first wins the
        // compareAndSet, so one doSave writes all three changes.
        if (scheduled.compareAndSet(false, true)) {
            SCHEDULER.schedule(WhitelistStorage::doSave, SAVE_DELAY_MS, TimeUnit.MILLISECONDS);
        }
    }
    
    public static void saveAsync() {
        save();
    }
    
    public static void saveNow() {
        // Writes on the caller's thread without touching scheduled; dirty stays set, so a doSave
        // that is already queued will still write again afterward.
        dirty.set(true);
        doSaveInternal();
    }

    private static void doSave() {
        // scheduled is cleared before dirty is read, so a save() that arrives during this write
        // queues a fresh run instead of being lost.
        scheduled.set(false);
        if (!dirty.getAndSet(false)) return;
        doSaveInternal();
    }

    private static void doSaveInternal() {
        Data data = new Data();
        synchronized (entries) {
            // The list is copied under the lock so that serialization does not block addPlayer or
            // removePlayer.
            data.players = new ArrayList<>(entries);
        }
        // enabled is taken from the config at write time; updateCache never reads it back.
        data.enabled = WhitelistConfig.get().enableWhitelist;

        try {
            WHITELIST_FILE.getParentFile().mkdirs();
            try (FileWriter writer = new FileWriter(WHITELIST_FILE)) {
                GSON.toJson(data, writer);
            }
            // Prevent watcher from reacting to our own save
            FileWatcher.updateKnownModified(WHITELIST_FILE.lastModified());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static boolean isAllowed(UUID uuid) {
        return allowedUuids.contains(uuid);
    }

    public static void addPlayer(UUID uuid, String name, String source) {
        // A UUID already in the cache is ignored, so the existing entry keeps its name, source and
        // time.
        if (isAllowed(uuid)) return;
        
        Entry entry = new Entry(uuid, name, source);
        synchronized (entries) {
            entries.add(entry);
        }
        allowedUuids.add(uuid);
        save(); // Async schedule
    }

    public static void removePlayer(UUID uuid) {
        if (!isAllowed(uuid)) return;

        allowedUuids.remove(uuid);
        synchronized (entries) {
            entries.removeIf(e -> UUID.fromString(e.uuid).equals(uuid));
        }
        save(); // Async schedule
    }
    
    public static List<Entry> getEntries() {
        synchronized (entries) {
            // Only the list is copied; the Entry objects inside are the same ones held in storage.
            return new ArrayList<>(entries);
        }
    }
}
