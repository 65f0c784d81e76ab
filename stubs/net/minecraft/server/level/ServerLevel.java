// Stand-in for Minecraft's ServerLevel: keeps its entities, sounds, players and saved data.
package net.minecraft.server.level;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

public class ServerLevel extends Level {
    public static final Identifier OVERWORLD = Identifier.fromNamespaceAndPath("minecraft", "overworld");
    public final List<ItemEntity> entities = new ArrayList<>();
    public final List<PlayedSound> sounds = new ArrayList<>();
    public final List<ServerPlayer> players = new ArrayList<>();
    private final MinecraftServer server;
    private final DataStorage dataStorage;

    public ServerLevel(MinecraftServer server, Identifier dimension) {
        super(false, null);
        this.server = server;
        this.dataStorage = new DataStorage(server.worldFolder.resolve(dimension.path()));
        server.addLevel(dimension, this);
    }

    public MinecraftServer getServer() {
        return server;
    }

    public DataStorage getDataStorage() {
        return dataStorage;
    }

    public Chunk getChunkAt(BlockPos pos) {
        // A new empty chunk on each call, unlike the game, which returns the loaded chunk holding
        // the position.
        return new Chunk(this);
    }

    public void addFreshEntity(ItemEntity entity) {
        entities.add(entity);
    }

    public void playSound(Player except, BlockPos pos, Identifier sound, SoundSource source, float volume, float pitch) {
        // Only records the position and sound; the game sends the sound to nearby players other
        // than the excepted one, at the given volume and pitch.
        sounds.add(new PlayedSound(pos.asLong(), sound));
    }

    public record Chunk(ServerLevel level) {
    }

    public record PlayedSound(long packedPos, Identifier sound) {
    }

    /** One shared instance per type; each is read through its codec from the folder when saved there. */
    public static final class DataStorage {
        private final Path folder;
        private final Map<SavedDataType<?>, SavedData> loaded = new HashMap<>();

        DataStorage(Path folder) {
            this.folder = folder;
        }

        @SuppressWarnings("unchecked")
        public <T extends SavedData> T computeIfAbsent(SavedDataType<T> type) {
            return (T) loaded.computeIfAbsent(type, key -> {
                Path file = file(type);
                if (!Files.exists(file)) {
                    return type.constructor().get();
                }
                // Java serialization here, where the game reads compressed NBT files.
                try (ObjectInputStream in = new ObjectInputStream(Files.newInputStream(file))) {
                    return type.codec().decode(in.readObject());
                } catch (IOException | ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            });
        }

        @SuppressWarnings("unchecked")
        public void save() {
            loaded.forEach((type, data) -> {
                if (data.dirty) {
                    data.dirty = false;
                    try {
                        Files.createDirectories(folder);
                        try (ObjectOutputStream out = new ObjectOutputStream(Files.newOutputStream(file(type)))) {
                            out.writeObject(((SavedDataType<SavedData>) type).codec().encode(data));
                        }
                    } catch (IOException e) {
                        throw new UncheckedIOException(e);
                    }
                }
            });
        }

        private Path file(SavedDataType<?> type) {
            return folder.resolve(type.id().path() + ".dat");
        }
    }
}
