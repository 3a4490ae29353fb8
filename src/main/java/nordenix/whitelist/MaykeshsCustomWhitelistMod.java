/*
 * Wires the whitelist together at startup: it loads the config and stored entries, builds the
 * join-log limiter, hooks command registration and the play-connection listener, and starts the
 * file watcher. On server stop it saves entries and then stops the watcher.
 */
package nordenix.whitelist;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import nordenix.whitelist.commands.WhitelistCommands;
import nordenix.whitelist.config.WhitelistConfig;
import nordenix.whitelist.event.JoinListener;
import nordenix.whitelist.storage.FileWatcher;
import nordenix.whitelist.storage.WhitelistStorage;

public class MaykeshsCustomWhitelistMod implements ModInitializer {

    public static final String MOD_ID = "customwhitelist";
    public static final Logger LOGGER = LoggerFactory.getLogger("CustomWhitelist");

    @Override
    public void onInitialize() {
        LOGGER.info("Initializing Tovaren's Custom Whitelist...");

        // Load config and whitelist data
        WhitelistConfig.load();
        WhitelistStorage.loadSync();

        // Initialize services
        JoinListener.initLimiters();

        // Register Commands
        CommandRegistrationCallback.EVENT.register(WhitelistCommands::register);

        // Register Join Listener
        JoinListener.register();

        // Start File Watcher
        FileWatcher.start();

        // Graceful Shutdown
        ServerLifecycleEvents.SERVER_STOPPING.register(server -> {
            LOGGER.info("Stopping Custom Whitelist...");
            WhitelistStorage.saveNow(); // Ensure everything is flushed
            FileWatcher.stop();
        });

        LOGGER.info("Custom Whitelist initialized.");
    }
}
