/*
 * Static facade for other code: each call forwards to WhitelistStorage, players added here get
 * "API" as the third argument, and reload refreshes stored entries only, not the config.
 */
package nordenix.whitelist.api;

import java.util.UUID;

import nordenix.whitelist.storage.WhitelistStorage;

public class CustomWhitelistAPI {
    public static boolean isAllowed(UUID uuid) {
        return WhitelistStorage.isAllowed(uuid);
    }

    public static void reload() {
        WhitelistStorage.load();
    }

    public static void addPlayer(UUID uuid, String name) {
        WhitelistStorage.addPlayer(uuid, name, "API");
    }

    public static void removePlayer(UUID uuid) {
        WhitelistStorage.removePlayer(uuid);
    }
}
