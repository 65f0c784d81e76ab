package com.alex.applepicking.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alex.applepicking.AppleSpot;
import com.alex.applepicking.Game;
import com.alex.applepicking.OakAppleLogic;
import com.mojang.blaze3d.framegraph.FramePass;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.renderer.LevelTargetBundle;
import net.minecraft.client.renderer.SubmitNodeStorage;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.FramePassManager;
import net.minecraftforge.client.event.AddFramePassEvent;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.event.TickEvent;

import org.joml.Matrix4f;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ClientJobsTest {
    private static final Vec3 CAMERA = new Vec3(20.5D, 66.62D, 20.5D);

    @TempDir
    Path folder;

    private static void tick(int times) {
        for (int i = 0; i < times; i++) {
            TickEvent.ClientTickEvent.Post.BUS.post(new TickEvent.ClientTickEvent.Post());
        }
    }

    private static List<Long> visible() {
        return AppleLeafScanner.visibleApples().stream().map(AppleLeafScanner.VisibleApple::packedPos).toList();
    }

    private static void clearLeaves(Game game) {
        game.leaves.forEach(pos -> game.overworld.setBlock(pos, new BlockState(Blocks.AIR, Set.of())));
    }

    @Test
    void loadingOnTheClientAddsTheApplePassOverTheMainTarget() {
        Map<Identifier, FramePassManager.PassDefinition> passes = new HashMap<>();
        AddFramePassEvent.BUS.post(new AddFramePassEvent(passes));
        FramePass framePass = new FramePass();
        passes.get(Identifier.fromNamespaceAndPath("oak_apples", "apples")).extracts(new LevelTargetBundle(), framePass);
        assertEquals(List.of("main"), framePass.readsAndWrites);
    }

    @Test
    void tickListsUnpickedApplesWithinRange() {
        Game game = new Game(folder);
        // Apples just inside and just outside 22 across and 14 down from the player at 20 65 20.
        List<BlockPos> outside = List.of(new BlockPos(43, 64, 22), new BlockPos(9, 50, 0));
        game.leaves.addAll(outside);
        game.leaves.addAll(List.of(new BlockPos(42, 64, 29), new BlockPos(41, 51, 0)));
        game.leaves.forEach(pos -> game.overworld.setBlock(pos, Game.LEAF));
        BlockPos picked = game.apples().get(0);
        ClientAppleState.markRemoved(picked.asLong());

        tick(1);
        List<BlockPos> expected = game.apples().stream().filter(pos -> pos != picked && !outside.contains(pos)).toList();
        assertEquals(expected.stream().map(BlockPos::asLong).sorted().toList(), visible().stream().sorted().toList());
        for (AppleLeafScanner.VisibleApple apple : AppleLeafScanner.visibleApples()) {
            assertEquals(OakAppleLogic.spotFor(game.overworld, BlockPos.of(apple.packedPos())), apple.spot());
        }

        game.minecraft.level = null;
        tick(1);
        assertTrue(visible().isEmpty());
    }

    @Test
    void scanRunsOnTheFirstTickThenEveryNinth() {
        Game game = new Game(folder);
        tick(1);
        assertFalse(visible().isEmpty());
        clearLeaves(game);
        tick(8);
        assertFalse(visible().isEmpty());
        tick(1);
        assertTrue(visible().isEmpty());
    }

    @Test
    void frameScansAtOnceWhenNeverScanned() {
        Game game = new Game(folder);
        assertEquals(game.apples().size(), game.minecraft.renderFrame(CAMERA).size());
    }

    @Test
    void frameRescansOnlyWhenThePlayerMovedFar() {
        Game game = new Game(folder);
        tick(1);
        clearLeaves(game);
        game.player.pos = new BlockPos(32, 65, 20);
        assertFalse(game.minecraft.renderFrame(CAMERA).isEmpty());
        game.player.pos = new BlockPos(33, 65, 20);
        assertTrue(game.minecraft.renderFrame(CAMERA).isEmpty());
    }

    @Test
    void frameDrawsEachVisibleAppleAtItsSpot() {
        Game game = new Game(folder);
        tick(1);
        List<SubmitNodeStorage.Submitted> drawn = game.minecraft.renderFrame(CAMERA);
        assertEquals(AppleLeafScanner.visibleApples().size(), drawn.size());
        AppleLeafScanner.VisibleApple apple = AppleLeafScanner.visibleApples().get(0);
        AppleSpot spot = apple.spot();
        Matrix4f expected = new Matrix4f()
                .translate((float) (apple.x() + spot.x() - CAMERA.x), (float) (apple.y() + spot.y() - CAMERA.y), (float) (apple.z() + spot.z() - CAMERA.z))
                .rotateY((float) Math.toRadians(spot.yaw()))
                .rotateX((float) Math.toRadians(spot.pitch()))
                .scale(spot.scale());
        assertTrue(expected.equals(drawn.get(0).pose(), 1.0E-4F));
        assertTrue(drawn.get(0).item().is(Items.APPLE));
        assertEquals(0xC000C0, drawn.get(0).light());

        game.minecraft.level = null;
        assertTrue(game.minecraft.renderFrame(CAMERA).isEmpty());
    }

    @Test
    void loggingOutClearsWhatTheClientRemembers() {
        Game game = new Game(folder);
        tick(1);
        long picked = visible().get(0);
        long shown = visible().get(1);
        ClientAppleState.markRemoved(picked);

        ClientPlayerNetworkEvent.LoggingOut.BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        assertTrue(visible().isEmpty());
        assertFalse(ClientAppleState.isRemoved(picked));
        assertNull(ClientAppleState.spot(shown));
    }
}
