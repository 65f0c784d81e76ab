/*
 * Wires the mod together at load: the payload channel, a right-click handler that picks apples, a
 * break handler that drops them, login sync, and client setup in client builds. Picking and
 * breaking share one rule. A leaf bears an apple when OakAppleLogic says so, and markRemoved's
 * result then decides whether an apple is granted, so each position yields at most one apple.
 * Every grant is followed by syncRemoved so clients learn the apple is gone.
 */
package com.alex.applepicking;

import com.alex.applepicking.client.ClientAppleState;
import com.alex.applepicking.client.OakApplesClient;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;

@Mod(OakApplesMod.MOD_ID)
public final class OakApplesMod {
    public static final String MOD_ID = "oak_apples";

    public OakApplesMod(FMLJavaModLoadingContext context) {
        OakAppleNetworking.registerPayloads();
        registerPickHandler();
        registerBreakHandler();

        OakAppleNetworking.registerJoinSync();

        // The client bootstrap is reached only in a client build, so a dedicated server never
        // touches OakApplesClient.
        if (FMLEnvironment.dist == Dist.CLIENT) {
            ClientBootstrap.register();
        }
    }

    private static void registerPickHandler() {
        PlayerInteractEvent.RightClickBlock.BUS.addListener(OakApplesMod::onRightClickBlock);
    }

    private static void registerBreakHandler() {
        BlockEvent.BreakEvent.BUS.addListener(OakApplesMod::onBlockBreak);
    }

    private static boolean onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        // The main-hand check stops a single click from trying to pick the same apple twice, once
        // per hand.
        if (event.getHand() != InteractionHand.MAIN_HAND) {
            return false;
        }

        Player player = event.getEntity();
        Level level = event.getLevel();
        BlockPos pos = event.getPos();
        BlockState state = level.getBlockState(pos);

        if (!OakAppleLogic.canHaveApple(level, pos, state)) {
            return false;
        }

        // The result is set before the side split, so both sides report the interaction as
        // handled.
        event.setCancellationResult(InteractionResult.SUCCESS);
        if (level.isClientSide()) {
            // The client only reports success; the server alone grants the apple and updates
            // state. A leaf the client knows as picked is left to normal use, as on the server.
            return !ClientAppleState.isRemoved(pos.asLong());
        }

        ServerLevel serverLevel = (ServerLevel) level;
        AppleHarvestState harvestState = AppleHarvestState.get(serverLevel.getServer());
        // A false result means the apple was already picked, so nothing is given and the handler
        // returns false.
        if (!harvestState.markRemoved(pos.asLong())) {
            return false;
        }

        ItemStack apple = new ItemStack(Items.APPLE);
        // If no slot can take the apple, it is dropped at the leaf centre instead.
        if (!insertIntoInventory(player, apple)) {
            dropApple(serverLevel, pos);
        }

        // A null player makes the sound play for everyone nearby, the picker included.
        serverLevel.playSound(null, pos, SoundEvents.ITEM_PICKUP, SoundSource.BLOCKS, 0.35F, 1.4F);
        OakAppleNetworking.syncRemoved(serverLevel, pos);
        return true;
    }

    private static boolean onBlockBreak(BlockEvent.BreakEvent event) {
        // Harvest state lives only on the server, so breaks in a non-server level are ignored.
        if (!(event.getLevel() instanceof ServerLevel level)) {
            return false;
        }

        BlockPos pos = event.getPos();
        BlockState state = event.getState();
        if (!OakAppleLogic.canHaveApple(level, pos, state)) {
            return false;
        }

        AppleHarvestState harvestState = AppleHarvestState.get(level.getServer());
        // An unpicked apple drops along with the broken leaves. The position stays marked, so any
        // later leaf at the same spot yields nothing.
        if (harvestState.markRemoved(pos.asLong())) {
            dropApple(level, pos);
            OakAppleNetworking.syncRemoved(level, pos);
        }

        // This returns false on every path, including after an apple is dropped.
        return false;
    }

    private static boolean insertIntoInventory(Player player, ItemStack stack) {
        Inventory inventory = player.getInventory();
        // Only slots 0 to 35, the main inventory and hotbar, are searched, which skips armour and
        // offhand.
        int normalSlots = Math.min(36, inventory.getContainerSize());
        for (int slot = 0; slot < normalSlots; slot++) {
            ItemStack existing = inventory.getItem(slot);
            // The first pass tops up an existing apple stack that has room. Since that stack is
            // below its maximum, growing it by the one-apple stack fits.
            if (existing.is(Items.APPLE) && existing.getCount() < existing.getMaxStackSize()) {
                existing.grow(stack.getCount());
                inventory.setChanged();
                return true;
            }
        }

        // The second pass runs only if no apple stack had room, and it takes the first empty slot.
        for (int slot = 0; slot < normalSlots; slot++) {
            ItemStack existing = inventory.getItem(slot);
            if (existing.isEmpty()) {
                inventory.setItem(slot, stack);
                inventory.setChanged();
                return true;
            }
        }

        // Returning false signals a full inventory, and the caller then drops the apple in the
        // world.
        return false;
    }

    private static void dropApple(ServerLevel level, BlockPos leafPos) {
        ItemEntity item = new ItemEntity(
                level,
                leafPos.getX() + 0.5D,
                leafPos.getY() + 0.5D,
                leafPos.getZ() + 0.5D,
                new ItemStack(Items.APPLE)
        );
        // The default delay stops the item being collected the instant it spawns.
        item.setDefaultPickUpDelay();
        level.addFreshEntity(item);
    }

    /**
     * This holder keeps the OakApplesClient reference in a nested class that is loaded only when
     * the dist is CLIENT.
     */
    private static final class ClientBootstrap {
        private static void register() {
            OakApplesClient.register();
        }
    }

}
