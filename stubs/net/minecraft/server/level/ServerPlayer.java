// Stand-in for Minecraft's ServerPlayer: a player in a server level, counted among its players.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    public ServerPlayer(ServerLevel level, BlockPos pos) {
        super(level, pos);
        level.players.add(this);
    }

    @Override
    public ServerLevel level() {
        return (ServerLevel) super.level();
    }
}
