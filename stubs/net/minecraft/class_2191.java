package net.minecraft;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;

import java.util.Collection;
import java.util.List;

/**
 * Stand-in for Minecraft's game profile argument (intermediary class_2191): a player name or the
 * selector @a.
 */
public class class_2191 implements ArgumentType<String> {
    public static class_2191 method_9329() {
        return new class_2191();
    }

    @Override
    public String parse(String word) {
        return word;
    }

    /**
     * The profiles named by the argument: every online player for @a; for a name, the online
     * player's profile, or the offline-mode profile of a name that is not online.
     */
    public static Collection<GameProfile> method_9330(CommandContext<class_2168> context, String name) {
        String target = context.getArgument(name, String.class);
        class_3324 players = context.getSource().method_9211().method_3760();
        if (target.equals("@a")) {
            return players.getPlayers().stream().map(class_3222::method_7334).toList();
        }
        return List.of(players.getProfile(target));
    }
}
