package net.fabricmc.loader.api;

import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Stand-in for the Fabric loader: only the config directory, "config" under the server's working
 * directory.
 */
public class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    public Path getConfigDir() {
        return Paths.get("config").toAbsolutePath();
    }
}
