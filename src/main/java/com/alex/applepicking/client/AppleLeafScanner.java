/*
 * Keeps a shared list of apple positions within a box around the player, rebuilt from scratch on
 * each scan. tick scans about every ninth client tick, and ensureScanned scans at once when
 * nothing was found, no scan has run yet, or the player has strayed from the last scan centre.
 * Each scan visits 45 by 45 by 29 blocks, 58,725 positions, skips keys that ClientAppleState marks
 * as removed, and caches newly computed present spots there. Entries are keyed by packed block
 * position, which lets removal and the renderer agree on identity.
 */
package com.alex.applepicking.client;

import com.alex.applepicking.AppleSpot;
import com.alex.applepicking.OakAppleLogic;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.state.BlockState;

public final class AppleLeafScanner {
    private static final int APPLE_HORIZONTAL_RADIUS = 22;
    private static final int APPLE_VERTICAL_RADIUS = 14;
    private static final int SCAN_INTERVAL_TICKS = 8;
    /**
     * The same list object is handed to the renderer, and it is cleared and refilled in place by
     * scan, remove and clear.
     */
    private static final List<VisibleApple> VISIBLE_APPLES = new ArrayList<>();
    private static int scanCooldown;
    /**
     * Long.MIN_VALUE marks that no scan centre has been recorded yet.
     */
    private static long lastScanCenter = Long.MIN_VALUE;

    private AppleLeafScanner() {
    }

    public static void tick(Minecraft minecraft) {
        if (minecraft.level == null || minecraft.player == null) {
            clear();
            return;
        }

        // The post-decrement skips 8 ticks after each scan and scans on the 9th: 8 becomes 7 and
        // returns, and so on until 0 fails the test. After clear, with a cooldown of 0, the next
        // tick scans.
        if (scanCooldown-- > 0) {
            return;
        }
        scanCooldown = SCAN_INTERVAL_TICKS;
        scan(minecraft.level, minecraft.player);
    }

    public static void ensureScanned(Minecraft minecraft) {
        if (minecraft.level == null || minecraft.player == null) {
            return;
        }

        BlockPos playerPos = minecraft.player.blockPosition();
        if (VISIBLE_APPLES.isEmpty() || lastScanCenter == Long.MIN_VALUE || movedFarEnough(playerPos)) {
            // Resetting the cooldown stops tick from repeating this scan on the very next tick.
            scanCooldown = SCAN_INTERVAL_TICKS;
            scan(minecraft.level, minecraft.player);
        }
    }

    public static List<VisibleApple> visibleApples() {
        return VISIBLE_APPLES;
    }

    /**
     * Every entry with the key is dropped, not just the first one found.
     */
    public static void remove(long appleKey) {
        Iterator<VisibleApple> iterator = VISIBLE_APPLES.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().packedPos() == appleKey) {
                iterator.remove();
            }
        }
    }

    public static void clear() {
        VISIBLE_APPLES.clear();
        scanCooldown = 0;
        lastScanCenter = Long.MIN_VALUE;
    }

    private static void scan(ClientLevel level, Player player) {
        VISIBLE_APPLES.clear();
        BlockPos playerPos = player.blockPosition();
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();

        for (int x = playerPos.getX() - APPLE_HORIZONTAL_RADIUS; x <= playerPos.getX() + APPLE_HORIZONTAL_RADIUS; x++) {
            for (int z = playerPos.getZ() - APPLE_HORIZONTAL_RADIUS; z <= playerPos.getZ() + APPLE_HORIZONTAL_RADIUS; z++) {
                for (int y = playerPos.getY() - APPLE_VERTICAL_RADIUS; y <= playerPos.getY() + APPLE_VERTICAL_RADIUS; y++) {
                    pos.set(x, y, z);
                    long key = pos.asLong();
                    // Removed positions are skipped before the block state is read.
                    if (ClientAppleState.isRemoved(key)) {
                        continue;
                    }

                    BlockState state = level.getBlockState(pos);
                    if (!OakAppleLogic.canHaveApple(level, pos, state)) {
                        continue;
                    }

                    // Only present spots are cached, so positions with no apple get their spot
                    // recomputed on each scan.
                    AppleSpot spot = ClientAppleState.spot(key);
                    if (spot == null) {
                        spot = OakAppleLogic.spotFor(level, pos);
                        if (spot.present()) {
                            ClientAppleState.rememberSpot(key, spot);
                        }
                    }
                    if (spot.present()) {
                        VISIBLE_APPLES.add(new VisibleApple(key, x, y, z, spot));
                    }
                }
            }
        }
        // The centre is recorded only after the scan, and movedFarEnough measures later movement
        // from it.
        lastScanCenter = playerPos.asLong();
    }

    private static boolean movedFarEnough(BlockPos playerPos) {
        BlockPos lastPos = BlockPos.of(lastScanCenter);
        // The comparisons are strict: from a centre at x 0, x 13 triggers a rescan and x 12 does
        // not, which leaves 10 blocks of the 22-block radius still covered horizontally and 6 of
        // the 14 vertically.
        return Math.abs(playerPos.getX() - lastPos.getX()) > 12
                || Math.abs(playerPos.getY() - lastPos.getY()) > 8
                || Math.abs(playerPos.getZ() - lastPos.getZ()) > 12;
    }

    /**
     * packedPos is the lookup key; x, y and z are the block coordinates to which the spot's
     * offsets are added.
     */
    public record VisibleApple(long packedPos, int x, int y, int z, AppleSpot spot) {
    }
}
