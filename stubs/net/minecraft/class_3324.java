package net.minecraft;

import com.mojang.authlib.GameProfile;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for Minecraft's player list (intermediary class_3324): the online players.
 */
public class class_3324 {
    private final Map<UUID, class_3222> players = new LinkedHashMap<>();

    /**
     * The online player with this UUID, or null.
     */
    public class_3222 method_14602(UUID uuid) {
        return players.get(uuid);
    }

    public void add(class_3222 player) {
        players.put(player.method_5667(), player);
    }

    public void remove(class_3222 player) {
        players.remove(player.method_5667(), player);
    }

    public Collection<class_3222> getPlayers() {
        return new ArrayList<>(players.values());
    }

    /**
     * The online player's profile for a name, else the profile an offline-mode server makes for it.
     */
    public GameProfile getProfile(String name) {
        for (class_3222 player : players.values()) {
            if (player.method_5477().getString().equalsIgnoreCase(name)) {
                return player.method_7334();
            }
        }
        UUID offline = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        return new GameProfile(offline, name);
    }
}
