/*
 * JUnit tests that drive the oak apple mod through the game's event buses: right clicks and leaf
 * breaks on the server side, and client ticks, frames, logins and logouts on the client side.
 * Before each test, newWorld loads the mod, builds a new world in a per-test temporary folder and
 * records which leaves may carry apples, so later assertions compare against that list.
 * ClientAppleState and AppleLeafScanner keep static client state, so newWorld clears the
 * remembered picks first. The helpers post one event each and read back inventory slots, dropped
 * entities, played sounds and the scanner's visible list.
 */
package com.alex.applepicking;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alex.applepicking.client.AppleLeafScanner;
import com.alex.applepicking.client.ClientAppleState;
import com.mojang.blaze3d.framegraph.FramePass;

import example.ExampleHost;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LevelTargetBundle;
import net.minecraft.client.renderer.SubmitNodeStorage;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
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
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.FramePassManager;
import net.minecraftforge.client.event.AddFramePassEvent;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;

import org.joml.Matrix4f;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Each test plays a new single player world as the example host builds it: oak leaves two blocks
 * apart, 20 across, the player at 20 65 20.
 */
class OakApplesModTest {
    /**
     * Natural leaf state with no properties, used for apple checks and break events; the
     * placed-leaf case adds PERSISTENT instead.
     */
    private static final BlockState LEAF = new BlockState(Blocks.OAK_LEAVES, Set.of());
    /**
     * Filler that is not an apple, used to occupy inventory slots.
     */
    private static final ItemStack STONE = new ItemStack(Identifier.fromNamespaceAndPath("minecraft", "stone"));
    /**
     * Eye of the player standing at 20 65 20: the block centre, 0.5 in on x and z, and 1.62 up for
     * eye height.
     */
    private static final Vec3 CAMERA = new Vec3(20.5D, 66.62D, 20.5D);
    private final Minecraft minecraft = Minecraft.getInstance();
    /**
     * 400 positions at y 64, with x and z on even numbers from 0 to 38.
     */
    private final List<BlockPos> leaves = ExampleHost.leaves(20);
    /**
     * Kept in the same order as leaves, so apples.get(0), get(1) and get(2) are distinct leaves
     * that can carry apples.
     */
    private List<BlockPos> apples;
    private ServerPlayer player;
    private ServerLevel overworld;

    @TempDir
    Path folder;

    @BeforeEach
    void newWorld() {
        // The buses are static, so the mod registers its listeners only on the first test's call.
        ExampleHost.load();
        // JUnit gives each test its own temporary folder, so saved harvest data never carries over
        // between tests.
        player = ExampleHost.join(folder, leaves, 20);
        overworld = player.level();
        // Worked out only after join, because canHaveApple reads the blocks around each leaf in
        // the level.
        apples = leaves.stream().filter(pos -> OakAppleLogic.canHaveApple(overworld, pos, LEAF)).toList();
        // Client picks are static and would otherwise hide apples in later tests.
        ClientAppleState.clear();
    }

    private boolean click(Player clicker, InteractionHand hand, BlockPos pos) {
        // The boolean the bus returns is what the tests read as the click being consumed.
        return PlayerInteractEvent.RightClickBlock.BUS.post(new PlayerInteractEvent.RightClickBlock(clicker, hand, pos));
    }

    private boolean breakLeaf(BlockPos pos) {
        return BlockEvent.BreakEvent.BUS.post(new BlockEvent.BreakEvent(overworld, pos, LEAF));
    }

    private BlockPos bareLeaf() {
        // Throws, and so fails the test, if every leaf carries an apple.
        return leaves.stream().filter(pos -> !apples.contains(pos)).findFirst().orElseThrow();
    }

    private void assertDroppedAt(BlockPos pos) {
        // Reads only the first dropped entity, so callers check it while at most one drop exists.
        ItemEntity item = overworld.entities.get(0);
        // The drop sits at the block centre: a leaf at 0 64 2 gives 0.5, 64.5, 2.5.
        assertEquals(List.of(pos.getX() + 0.5D, pos.getY() + 0.5D, pos.getZ() + 0.5D), List.of(item.x, item.y, item.z));
        assertTrue(item.stack.is(Items.APPLE));
        assertEquals(10, item.pickupDelay);
    }

    private static void tick(int times) {
        for (int i = 0; i < times; i++) {
            // One post is one client tick; the scanner's timing is counted in these.
            TickEvent.ClientTickEvent.Post.BUS.post(new TickEvent.ClientTickEvent.Post());
        }
    }

    private static List<Long> visible() {
        // Packed longs, so results compare directly with BlockPos.asLong.
        return AppleLeafScanner.visibleApples().stream().map(AppleLeafScanner.VisibleApple::packedPos).toList();
    }

    private void clearLeaves() {
        // The client level shows the server's blocks, so this empties what a rescan would find
        // while any earlier list is kept until the next scan.
        leaves.forEach(pos -> overworld.setBlock(pos, new BlockState(Blocks.AIR, Set.of())));
    }

    @Test
    void loadingOnTheClientAddsTheApplePassOverTheMainTarget() {
        Map<Identifier, FramePassManager.PassDefinition> passes = new HashMap<>();
        AddFramePassEvent.BUS.post(new AddFramePassEvent(passes));
        FramePass framePass = new FramePass();
        // Running the apple pass's setup must register exactly one target, the bundle's main one.
        passes.get(Identifier.fromNamespaceAndPath("oak_apples", "apples")).extracts(new LevelTargetBundle(), framePass);
        assertEquals(List.of("main"), framePass.readsAndWrites);
    }

    @Test
    void mainHandClickOnAnAppleLeafPicksOneApple() {
        BlockPos apple = apples.get(0);
        // Kept in a variable so its cancellation result can be read after the post.
        PlayerInteractEvent.RightClickBlock click = new PlayerInteractEvent.RightClickBlock(player, InteractionHand.MAIN_HAND, apple);

        assertTrue(PlayerInteractEvent.RightClickBlock.BUS.post(click));
        assertEquals(InteractionResult.SUCCESS, click.getCancellationResult());
        assertTrue(player.getInventory().getItem(0).is(Items.APPLE));
        assertEquals(apple.asLong(), overworld.sounds.get(0).packedPos());
        assertTrue(AppleHarvestState.get(overworld.getServer()).isRemoved(apple));

        // A leaf already picked no longer consumes the click.
        assertFalse(click(player, InteractionHand.MAIN_HAND, apple));
        // The client, told of the pick, leaves the click to normal use as the server does.
        assertFalse(click(new Player(minecraft.level, apple), InteractionHand.MAIN_HAND, apple));
        // Three clicks in all, yet only one apple reached the inventory.
        assertEquals(1, player.getInventory().getItem(0).getCount());
    }

    @Test
    void offHandBarePlacedAndClientClicksGiveNothing() {
        BlockPos apple = apples.get(0);
        // PERSISTENT marks a player-placed leaf, so apples.get(1) becomes placed.
        overworld.setBlock(apples.get(1), new BlockState(Blocks.OAK_LEAVES, Set.of(LeavesBlock.PERSISTENT)));

        assertFalse(click(player, InteractionHand.OFF_HAND, apple));
        assertFalse(click(player, InteractionHand.MAIN_HAND, bareLeaf()));
        assertFalse(click(player, InteractionHand.MAIN_HAND, apples.get(1)));
        // The client consumes the click but grants nothing.
        assertTrue(click(new Player(minecraft.level, apple), InteractionHand.MAIN_HAND, apple));
        assertTrue(player.getInventory().getItem(0).isEmpty());
        assertEquals(0, AppleHarvestState.get(overworld.getServer()).removedPositions().length);
    }

    @Test
    void pickedApplesStackThenTakeTheFirstEmptySlotThenDrop() {
        Inventory inventory = player.getInventory();
        // Slot 0 holds stone, slot 1 a full stack of 64 apples and slot 5 three apples.
        inventory.setItem(0, STONE);
        inventory.setItem(1, new ItemStack(Items.APPLE, 64));
        inventory.setItem(5, new ItemStack(Items.APPLE, 3));

        click(player, InteractionHand.MAIN_HAND, apples.get(0));
        // The full stack in slot 1 is passed over and the apple joins slot 5, making 4.
        assertEquals(4, inventory.getItem(5).getCount());
        inventory.setItem(5, STONE);
        // With slots 0, 1 and 5 full, slot 2 is the first empty one.
        click(player, InteractionHand.MAIN_HAND, apples.get(1));
        assertTrue(inventory.getItem(2).is(Items.APPLE));

        // Fills all 36 main slots, so the apple has nowhere to go.
        for (int slot = 0; slot < 36; slot++) {
            inventory.setItem(slot, STONE);
        }
        click(player, InteractionHand.MAIN_HAND, apples.get(2));
        // Slot 36 lies past the main inventory and must stay untouched.
        assertTrue(inventory.getItem(36).isEmpty());
        assertDroppedAt(apples.get(2));
    }

    @Test
    void breakingALeafDropsItsAppleOnce() {
        // The break is not cancelled, so the leaf still breaks normally while its apple drops.
        assertFalse(breakLeaf(apples.get(0)));
        assertDroppedAt(apples.get(0));
        assertTrue(AppleHarvestState.get(overworld.getServer()).isRemoved(apples.get(0)));

        breakLeaf(apples.get(0));
        breakLeaf(bareLeaf());
        // Breaking the same leaf again and a bare leaf added no second drop.
        assertEquals(1, overworld.entities.size());
    }

    @Test
    void pickedLeavesAreReadBackFromTheSavedWorld() {
        click(player, InteractionHand.MAIN_HAND, apples.get(0));
        // Writes the harvest data under the temporary folder.
        overworld.getServer().save();

        MinecraftServer next = new MinecraftServer(folder);
        // A second server on the same folder only reads the data once an overworld level is
        // registered on it.
        new ServerLevel(next, ServerLevel.OVERWORLD);
        assertTrue(AppleHarvestState.get(next).isRemoved(apples.get(0)));
        assertFalse(AppleHarvestState.get(next).isRemoved(apples.get(1)));

        MinecraftServer withoutOverworld = new MinecraftServer(folder);
        AppleHarvestState.get(withoutOverworld).markRemoved(1L);
        // With no overworld level, a mark made through get is not seen by the next get.
        assertFalse(AppleHarvestState.get(withoutOverworld).isRemoved(BlockPos.of(1L)));
    }

    @Test
    void pickReachesTheClientAsOneLong() {
        long apple = apples.get(0).asLong();
        // One tick first, so the leaf is in the visible list before it is picked.
        tick(1);
        assertTrue(visible().contains(apple));

        click(player, InteractionHand.MAIN_HAND, apples.get(0));
        // The server pick reaches the client state within the same click, with no further tick.
        assertTrue(ClientAppleState.isRemoved(apple));
        assertFalse(visible().contains(apple));

        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf();
        AppleRemovedPayload.CODEC.encode(buffer, new AppleRemovedPayload(apple));
        // Eight bytes is exactly one long, with nothing else written.
        assertEquals(8, buffer.readableBytes());
        assertEquals(apple, AppleRemovedPayload.CODEC.decode(buffer).packedPos());
    }

    @Test
    void joiningPlayerLearnsEveryPickedLeaf() {
        AppleHarvestState.get(overworld.getServer()).markRemoved(1L);
        AppleHarvestState.get(overworld.getServer()).markRemoved(2L);

        // The login alone sends both marks to the client state.
        PlayerEvent.PlayerLoggedInEvent.BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        assertTrue(ClientAppleState.isRemoved(1L));
        assertTrue(ClientAppleState.isRemoved(2L));
    }

    @Test
    void enclosedLeafCarriesNoApple() {
        BlockPos apple = apples.get(0);
        // Leaves on all six sides leave the leaf no open face.
        for (Direction direction : Direction.values()) {
            overworld.setBlock(apple.relative(direction), LEAF);
        }
        assertFalse(OakAppleLogic.canHaveApple(overworld, apple, LEAF));
        assertEquals(AppleSpot.NONE, OakAppleLogic.spotFor(overworld, apple));
    }

    @Test
    void spotsStayWithinTheirBoundsAndRepeat() {
        for (BlockPos pos : leaves) {
            AppleSpot spot = OakAppleLogic.spotFor(overworld, pos);
            // The same position gives an equal spot on a second call.
            assertEquals(spot, OakAppleLogic.spotFor(overworld, pos));
            assertTrue(spot.scale() >= 0.42F && spot.scale() < 0.52F);
            // An apple on a west or east face is spread along z; on the other faces it is spread
            // along x.
            double across = spot.face() == Direction.WEST || spot.face() == Direction.EAST ? spot.z() : spot.x();
            assertTrue(across >= 0.18D && across < 0.82D);
            if (spot.face() != Direction.DOWN) {
                assertTrue(spot.y() >= 0.18D && spot.y() < 0.54D);
                // Side apples face outward, turned less than 29 degrees.
                assertTrue(spot.yaw() % 90.0F < 29.0F);
            }
        }
    }

    @Test
    void tickListsUnpickedApplesWithinRange() {
        // Apples just inside and just outside 22 across and 14 down from the player.
        List<BlockPos> outside = List.of(new BlockPos(43, 64, 22), new BlockPos(9, 50, 0));
        // Measured from the player at 20 65 20: x 43 is 23 across and y 50 is 15 down, so both are
        // outside; x 42 is exactly 22 across and y 51 exactly 14 down, so both limits include
        // their edge.
        List<BlockPos> inside = List.of(new BlockPos(42, 64, 29), new BlockPos(41, 51, 0));
        outside.forEach(pos -> overworld.setBlock(pos, LEAF));
        inside.forEach(pos -> overworld.setBlock(pos, LEAF));
        // A pick known only to the client is enough to leave apples.get(0) out.
        ClientAppleState.markRemoved(apples.get(0).asLong());

        tick(1);
        // Every apple but the first, plus the two inside positions, sorted because scan order is
        // not asserted.
        List<Long> expected = Stream.concat(apples.stream().skip(1), inside.stream()).map(BlockPos::asLong).sorted().toList();
        assertEquals(expected, visible().stream().sorted().toList());
        for (AppleLeafScanner.VisibleApple apple : AppleLeafScanner.visibleApples()) {
            // Each listed apple carries the same spot the logic gives for its position.
            assertEquals(OakAppleLogic.spotFor(overworld, BlockPos.of(apple.packedPos())), apple.spot());
        }

        minecraft.level = null;
        // With no client level, the next scan empties the list.
        tick(1);
        assertTrue(visible().isEmpty());
    }

    @Test
    void scanRunsOnTheFirstTickThenEveryNinth() {
        tick(1);
        assertFalse(visible().isEmpty());
        clearLeaves();
        // Ticks 2 to 9 keep the list from tick 1, though the leaves are gone.
        tick(8);
        assertFalse(visible().isEmpty());
        // Tick 10 rescans and finds nothing, so scans fall on ticks 1, 10, 19 and so on.
        tick(1);
        assertTrue(visible().isEmpty());
    }

    @Test
    void frameScansAtOnceWhenNeverScanned() {
        // No tick has run, so the frame scans by itself and draws one item per apple.
        assertEquals(apples.size(), minecraft.renderFrame(CAMERA).size());
    }

    @Test
    void frameRescansOnlyWhenThePlayerMovedFar() {
        tick(1);
        clearLeaves();
        player.pos = new BlockPos(32, 65, 20);
        // The scan happened with the player at x 20; a move of 12 blocks keeps the old list.
        assertFalse(minecraft.renderFrame(CAMERA).isEmpty());
        player.pos = new BlockPos(33, 65, 20);
        // At 13 blocks the frame rescans and finds the cleared leaves gone.
        assertTrue(minecraft.renderFrame(CAMERA).isEmpty());
    }

    @Test
    void frameDrawsEachVisibleAppleAtItsSpot() {
        tick(1);
        List<SubmitNodeStorage.Submitted> drawn = minecraft.renderFrame(CAMERA);
        assertEquals(AppleLeafScanner.visibleApples().size(), drawn.size());
        AppleLeafScanner.VisibleApple apple = AppleLeafScanner.visibleApples().get(0);
        AppleSpot spot = apple.spot();
        // Block corner plus spot offset, relative to the camera, then yaw about y, pitch about x,
        // then scale, in that order.
        Matrix4f expected = new Matrix4f()
                .translate((float) (apple.x() + spot.x() - CAMERA.x), (float) (apple.y() + spot.y() - CAMERA.y), (float) (apple.z() + spot.z() - CAMERA.z))
                .rotateY((float) Math.toRadians(spot.yaw()))
                .rotateX((float) Math.toRadians(spot.pitch()))
                .scale(spot.scale());
        // Float tolerance, since the pose is built in single precision.
        assertTrue(expected.equals(drawn.get(0).pose(), 1.0E-4F));
        assertTrue(drawn.get(0).item().is(Items.APPLE));
        assertEquals(0xC000C0, drawn.get(0).light());

        minecraft.level = null;
        // With no client level nothing is drawn.
        assertTrue(minecraft.renderFrame(CAMERA).isEmpty());
    }

    @Test
    void loggingOutClearsWhatTheClientRemembers() {
        tick(1);
        long picked = visible().get(0);
        ClientAppleState.markRemoved(picked);
        // The picked apple drops out of the list at once, so the first entry is now a different
        // position.
        long shown = visible().get(0);

        ClientPlayerNetworkEvent.LoggingOut.BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        assertTrue(visible().isEmpty());
        assertFalse(ClientAppleState.isRemoved(picked));
        // Logout also drops the stored spot of an apple still shown before it.
        assertNull(ClientAppleState.spot(shown));
    }
}
