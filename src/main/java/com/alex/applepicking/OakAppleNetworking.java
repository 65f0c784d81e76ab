/*
 * Sets up one Forge channel carrying AppleRemovedPayload from server to client, plus the two ways
 * it is sent. syncRemoved broadcasts a newly removed position to players tracking that chunk. The
 * login listener replays the whole saved set to a joining player, one packet per position. On the
 * client, each packet is handled on the main thread and passed to OakApplesClient.
 */
package com.alex.applepicking;

import com.alex.applepicking.client.OakApplesClient;

import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.network.ChannelBuilder;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.SimpleChannel;

public final class OakAppleNetworking {
    private static final SimpleChannel CHANNEL = ChannelBuilder
            .named(Identifier.fromNamespaceAndPath(OakApplesMod.MOD_ID, "main"))
            .networkProtocolVersion(1)
            .simpleChannel();

    private OakAppleNetworking() {
    }

    public static void registerPayloads() {
        CHANNEL.messageBuilder(AppleRemovedPayload.class, NetworkDirection.PLAY_TO_CLIENT)
                .codec(AppleRemovedPayload.CODEC)
                .consumerMainThread((payload, context) -> {
                    // The direction and dist checks mean client code runs only in a client build
                    // receiving a clientbound packet.
                    if (context.getConnection().getReceiving() == PacketFlow.CLIENTBOUND
                            && FMLEnvironment.dist == Dist.CLIENT) {
                        ClientHandler.handleAppleRemoved(payload.packedPos());
                    }
                })
                .add()
                .build();
    }

    public static void registerJoinSync() {
        PlayerEvent.PlayerLoggedInEvent.BUS.addListener(event -> {
            if (event.getEntity() instanceof ServerPlayer player) {
                // This reads the overworld's state, so on a world with nothing picked yet no
                // packets are sent.
                AppleHarvestState state = AppleHarvestState.get(player.level().getServer());
                // Each saved position is sent as its own packet, so login traffic grows with the
                // set.
                for (long packedPos : state.removedPositions()) {
                    send(player, new AppleRemovedPayload(packedPos));
                }
            }
        });
    }

    public static void syncRemoved(ServerLevel level, BlockPos pos) {
        // Only players tracking the chunk receive this. Others catch up through the full replay
        // when they next log in.
        CHANNEL.send(new AppleRemovedPayload(pos.asLong()), PacketDistributor.TRACKING_CHUNK.with(level.getChunkAt(pos)));
    }

    private static void send(ServerPlayer player, AppleRemovedPayload payload) {
        CHANNEL.send(payload, PacketDistributor.PLAYER.with(player));
    }

    /**
     * This holder keeps the OakApplesClient reference in a nested class that is reached only from
     * the client-guarded branch.
     */
    private static final class ClientHandler {
        private static void handleAppleRemoved(long packedPos) {
            OakApplesClient.handleAppleRemoved(packedPos);
        }
    }
}
