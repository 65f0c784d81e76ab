package com.alex.applepicking;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alex.applepicking.client.AppleLeafScanner;
import com.alex.applepicking.client.ClientAppleState;

import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ServerJobsTest {
    private static final BlockState PLACED_LEAF = new BlockState(Blocks.OAK_LEAVES, Set.of(LeavesBlock.PERSISTENT));
    private static final ItemStack STONE = new ItemStack(Identifier.fromNamespaceAndPath("minecraft", "stone"));

    @TempDir
    Path folder;

    private static void assertDroppedAt(Game game, BlockPos pos) {
        ItemEntity item = game.overworld.entities.get(0);
        assertEquals(List.of(pos.getX() + 0.5D, pos.getY() + 0.5D, pos.getZ() + 0.5D), List.of(item.x, item.y, item.z));
        assertTrue(item.stack.is(Items.APPLE));
        assertEquals(10, item.pickupDelay);
    }

    @Test
    void mainHandClickOnAnAppleLeafPicksOneApple() {
        Game game = new Game(folder);
        BlockPos apple = game.apples().get(0);
        PlayerInteractEvent.RightClickBlock click = new PlayerInteractEvent.RightClickBlock(game.player, InteractionHand.MAIN_HAND, apple);

        assertTrue(PlayerInteractEvent.RightClickBlock.BUS.post(click));
        assertEquals(InteractionResult.SUCCESS, click.getCancellationResult());
        assertTrue(game.player.getInventory().getItem(0).is(Items.APPLE));
        assertEquals(apple.asLong(), game.overworld.sounds.get(0).packedPos());
        assertTrue(AppleHarvestState.get(game.overworld.getServer()).isRemoved(apple));

        assertFalse(game.click(game.player, InteractionHand.MAIN_HAND, apple));
        assertEquals(1, game.player.getInventory().getItem(0).getCount());
    }

    @Test
    void offHandBarePlacedAndClientClicksGiveNothing() {
        Game game = new Game(folder);
        BlockPos apple = game.apples().get(0);
        BlockPos placed = game.apples().get(1);
        game.overworld.setBlock(placed, PLACED_LEAF);

        assertFalse(game.click(game.player, InteractionHand.OFF_HAND, apple));
        assertFalse(game.click(game.player, InteractionHand.MAIN_HAND, game.bare()));
        assertFalse(game.click(game.player, InteractionHand.MAIN_HAND, placed));
        // The client consumes the click but grants nothing.
        assertTrue(game.click(new Player(game.minecraft.level, apple), InteractionHand.MAIN_HAND, apple));
        assertTrue(game.player.getInventory().getItem(0).isEmpty());
        assertEquals(0, AppleHarvestState.get(game.overworld.getServer()).removedPositions().length);
    }

    @Test
    void pickedApplesStackThenTakeTheFirstEmptySlotThenDrop() {
        Game game = new Game(folder);
        List<BlockPos> apples = game.apples();
        Inventory inventory = game.player.getInventory();
        inventory.setItem(0, STONE);
        inventory.setItem(1, new ItemStack(Items.APPLE, 64));
        inventory.setItem(5, new ItemStack(Items.APPLE, 3));

        game.click(game.player, InteractionHand.MAIN_HAND, apples.get(0));
        assertEquals(4, inventory.getItem(5).getCount());
        inventory.setItem(5, STONE);
        game.click(game.player, InteractionHand.MAIN_HAND, apples.get(1));
        assertTrue(inventory.getItem(2).is(Items.APPLE));

        for (int slot = 0; slot < 36; slot++) {
            inventory.setItem(slot, STONE);
        }
        game.click(game.player, InteractionHand.MAIN_HAND, apples.get(2));
        assertTrue(inventory.getItem(36).isEmpty());
        assertDroppedAt(game, apples.get(2));
    }

    @Test
    void breakingALeafDropsItsAppleOnce() {
        Game game = new Game(folder);
        BlockPos apple = game.apples().get(0);

        assertFalse(BlockEvent.BreakEvent.BUS.post(new BlockEvent.BreakEvent(game.overworld, apple, Game.LEAF)));
        assertDroppedAt(game, apple);
        assertTrue(AppleHarvestState.get(game.overworld.getServer()).isRemoved(apple));

        BlockEvent.BreakEvent.BUS.post(new BlockEvent.BreakEvent(game.overworld, apple, Game.LEAF));
        BlockEvent.BreakEvent.BUS.post(new BlockEvent.BreakEvent(game.overworld, game.bare(), Game.LEAF));
        assertEquals(1, game.overworld.entities.size());
    }

    @Test
    void pickedLeavesAreReadBackFromTheSavedWorld() {
        Game game = new Game(folder);
        BlockPos apple = game.apples().get(0);
        game.click(game.player, InteractionHand.MAIN_HAND, apple);
        game.overworld.getServer().save();

        MinecraftServer next = new MinecraftServer(folder);
        new ServerLevel(next, ServerLevel.OVERWORLD);
        assertTrue(AppleHarvestState.get(next).isRemoved(apple));
        assertFalse(AppleHarvestState.get(next).isRemoved(game.apples().get(1)));

        MinecraftServer withoutOverworld = new MinecraftServer(folder);
        AppleHarvestState.get(withoutOverworld).markRemoved(apple.asLong());
        assertFalse(AppleHarvestState.get(withoutOverworld).isRemoved(apple));
    }

    @Test
    void pickReachesTheClientAsOneLong() {
        Game game = new Game(folder);
        long apple = game.apples().get(0).asLong();
        TickEvent.ClientTickEvent.Post.BUS.post(new TickEvent.ClientTickEvent.Post());
        assertTrue(AppleLeafScanner.visibleApples().stream().anyMatch(visible -> visible.packedPos() == apple));

        game.click(game.player, InteractionHand.MAIN_HAND, BlockPos.of(apple));
        assertTrue(ClientAppleState.isRemoved(apple));
        assertTrue(AppleLeafScanner.visibleApples().stream().noneMatch(visible -> visible.packedPos() == apple));

        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf();
        AppleRemovedPayload.CODEC.encode(buffer, new AppleRemovedPayload(apple));
        assertEquals(8, buffer.readableBytes());
        assertEquals(apple, AppleRemovedPayload.CODEC.decode(buffer).packedPos());
    }

    @Test
    void joiningPlayerLearnsEveryPickedLeaf() {
        Game game = new Game(folder);
        AppleHarvestState.get(game.overworld.getServer()).markRemoved(1L);
        AppleHarvestState.get(game.overworld.getServer()).markRemoved(2L);

        PlayerEvent.PlayerLoggedInEvent.BUS.post(new PlayerEvent.PlayerLoggedInEvent(game.player));
        assertTrue(ClientAppleState.isRemoved(1L));
        assertTrue(ClientAppleState.isRemoved(2L));
    }

    @Test
    void enclosedLeafCarriesNoApple() {
        Game game = new Game(folder);
        BlockPos apple = game.apples().get(0);
        for (Direction direction : Direction.values()) {
            game.overworld.setBlock(apple.relative(direction), Game.LEAF);
        }
        assertFalse(OakAppleLogic.canHaveApple(game.overworld, apple, Game.LEAF));
        assertEquals(AppleSpot.NONE, OakAppleLogic.spotFor(game.overworld, apple));
    }

    @Test
    void spotsStayWithinTheirBoundsAndRepeat() {
        Game game = new Game(folder);
        for (BlockPos pos : game.leaves) {
            AppleSpot spot = OakAppleLogic.spotFor(game.overworld, pos);
            assertEquals(spot, OakAppleLogic.spotFor(game.overworld, pos));
            assertTrue(spot.scale() >= 0.42F && spot.scale() < 0.52F);
            double across = spot.face() == Direction.WEST || spot.face() == Direction.EAST ? spot.z() : spot.x();
            assertTrue(across >= 0.18D && across < 0.82D);
            if (spot.face() != Direction.DOWN) {
                assertTrue(spot.y() >= 0.18D && spot.y() < 0.54D);
                // Side apples face outward, turned less than 29 degrees.
                assertTrue(spot.yaw() % 90.0F < 29.0F);
            }
        }
    }
}
