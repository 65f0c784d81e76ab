// Stand-in for Minecraft's server: its levels by dimension, saved under one world folder.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;

public class MinecraftServer {
    public final Path worldFolder;
    private final Map<Identifier, ServerLevel> levels = new HashMap<>();

    public MinecraftServer(Path worldFolder) {
        this.worldFolder = worldFolder;
    }

    public ServerLevel getLevel(Identifier dimension) {
        return levels.get(dimension);
    }

    public void addLevel(Identifier dimension, ServerLevel level) {
        levels.put(dimension, level);
    }

    /**
     * Only writes each level's saved data; the game also saves chunks and players.
     */
    public void save() {
        levels.values().forEach(level -> level.getDataStorage().save());
    }
}
