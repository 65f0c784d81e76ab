// Stand-in for Forge's PacketDistributor: turns a target into the players it reaches.
package net.minecraftforge.network;

import java.util.List;
import java.util.function.Function;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

public record PacketDistributor<T>(Function<T, List<ServerPlayer>> players) {
    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>(List::of);
    /**
     * Every player in the level here, not only those tracking the chunk.
     */
    public static final PacketDistributor<ServerLevel.Chunk> TRACKING_CHUNK = new PacketDistributor<>(chunk -> chunk.level().players);

    public List<ServerPlayer> with(T target) {
        return players.apply(target);
    }
}
