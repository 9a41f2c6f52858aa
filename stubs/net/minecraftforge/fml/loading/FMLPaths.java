// Stand-in for Forge's net.minecraftforge.fml.loading.FMLPaths: only what the mod calls, written from its callers.
package net.minecraftforge.fml.loading;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public enum FMLPaths {
    /** config/ under the working directory (created on first use, as FML does). */
    CONFIGDIR("config");

    private final String relative;

    FMLPaths(String relative) { this.relative = relative; }

    public Path get() {
        Path p = Paths.get(relative).toAbsolutePath();
        try {
            Files.createDirectories(p);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return p;
    }
}
