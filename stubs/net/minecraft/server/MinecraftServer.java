package net.minecraft.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.class_3324;
import net.minecraft.class_7157;

/**
 * Stand-in for Minecraft's dedicated server, typed at from a console: it starts the mods of
 * fabric.mod.json, lets players join, and runs commands. Not a game server.
 */
public class MinecraftServer {
    private final CommandDispatcher<class_2168> dispatcher = new CommandDispatcher<>();
    private final class_3324 playerList = new class_3324();

    public static void main(String[] args) throws Exception {
        MinecraftServer server = new MinecraftServer();
        server.start();
        BufferedReader console = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        do {
            line = console.readLine();
        } while (server.handle(line == null ? "stop" : line));
        System.exit(0);
    }

    /**
     * The player list.
     */
    public class_3324 method_3760() {
        return playerList;
    }

    /**
     * Calls the "main" entrypoints of fabric.mod.json, then lets them register their commands.
     */
    public void start() throws Exception {
        // The server reads the main entrypoints from the manifest and calls them itself; in Fabric
        // the loader does this, not the server.
        try (Reader manifest = new InputStreamReader(getClass().getResourceAsStream("/fabric.mod.json"),
                StandardCharsets.UTF_8)) {
            for (JsonElement entrypoint : JsonParser.parseReader(manifest).getAsJsonObject()
                    .getAsJsonObject("entrypoints").getAsJsonArray("main")) {
                ((ModInitializer) Class.forName(entrypoint.getAsString()).getDeclaredConstructor().newInstance())
                        .onInitialize();
            }
        }
        // Commands are registered once here; Fabric fires this callback again whenever the server
        // reloads its data packs.
        CommandRegistrationCallback.EVENT.invoker().register(dispatcher, new class_7157(),
                class_2170.class_5364.DEDICATED);
        System.out.println("Done. Type a command, \"join NAME\", \"as NAME COMMAND\" or \"stop\".");
    }

    /**
     * Handles one console line; returns false once the server has stopped.
     */
    public boolean handle(String line) {
        String[] words = line.trim().split(" +", 3);
        // stop only fires SERVER_STOPPING and ends the console loop; a real server goes on to shut
        // itself down.
        if (words[0].equals("stop")) {
            ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(this);
            System.out.println("Server stopped.");
            return false;
        } else if (words[0].equals("join") && words.length == 2) {
            join(words[1]);
        } else if (words[0].equals("as") && words.length == 3) {
            class_3222 player = playerList.method_14602(playerList.getProfile(words[1]).getId());
            if (player == null) {
                System.out.println(words[1] + " is not online.");
            } else {
                execute(new class_2168(this, player.method_5477().getString(), 0), words[2]);
            }
        } else {
            execute(new class_2168(this, "Server", 4), line);
        }
        return true;
    }

    /**
     * Runs a command for a source; unknown or incomplete input is sent to it as an error.
     */
    public int execute(class_2168 source, String command) {
        String input = command.trim();
        try {
            return dispatcher.execute(input.startsWith("/") ? input.substring(1) : input, source);
        } catch (CommandSyntaxException e) {
            source.method_9213(class_2561.method_43470(e.getMessage()));
            return 0;
        }
    }

    private void join(String name) {
        class_3222 player = new class_3222(playerList.getProfile(name));
        class_3244 handler = new class_3244(this, player);
        playerList.add(player);
        ServerPlayConnectionEvents.INIT.invoker().onPlayInit(handler, this);
        if (playerList.method_14602(player.method_5667()) == player) {
            System.out.println(name + " joined the game.");
        }
    }
}
