package com.alex.applepicking;

import com.alex.applepicking.client.ClientAppleState;

import example.ExampleHost;

import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;

/**
 * A new single player world, as the example host builds it: oak leaves two blocks apart, 20
 * across, the player at 20 65 20, and the client state of the last world cleared.
 */
public final class Game {
    public static final BlockState LEAF = new BlockState(Blocks.OAK_LEAVES, Set.of());
    public final List<BlockPos> leaves = ExampleHost.leaves(20);
    public final ServerPlayer player;
    public final ServerLevel overworld;
    public final Minecraft minecraft = Minecraft.getInstance();

    public Game(Path folder) {
        ExampleHost.load();
        player = ExampleHost.join(folder, leaves, 20);
        overworld = player.level();
        ClientAppleState.clear();
    }

    public List<BlockPos> apples() {
        return leaves.stream().filter(pos -> OakAppleLogic.canHaveApple(overworld, pos, LEAF)).toList();
    }

    public BlockPos bare() {
        return leaves.stream().filter(pos -> !OakAppleLogic.canHaveApple(overworld, pos, LEAF)).findFirst().orElseThrow();
    }

    /** Returns whether the click was consumed. */
    public boolean click(Player clicker, InteractionHand hand, BlockPos pos) {
        return PlayerInteractEvent.RightClickBlock.BUS.post(new PlayerInteractEvent.RightClickBlock(clicker, hand, pos));
    }
}
