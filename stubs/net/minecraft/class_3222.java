package net.minecraft;

import com.mojang.authlib.GameProfile;

import java.util.UUID;

/**
 * Stand-in for Minecraft's server player (intermediary class_3222): its profile and connection.
 */
public class class_3222 {
    public class_3244 field_13987;
    private final GameProfile profile;

    /**
     * Takes only a profile; Minecraft's also needs server, world.
     */
    public class_3222(GameProfile profile) {
        this.profile = profile;
    }

    public UUID method_5667() {
        return profile.getId();
    }

    public class_2561 method_5477() {
        return class_2561.method_43470(profile.getName());
    }

    public GameProfile method_7334() {
        return profile;
    }
}
