/*
 * Decides from the block position alone which natural oak leaves bear an apple and where it hangs.
 * mix hashes the position, and that hash picks one of five faces and, salted, the offsets, yaw and
 * scale. Server and client therefore reach the same answer without sending it. An apple exists
 * only on non-persistent oak leaves whose chosen face opens onto air, and only where the hash is a
 * multiple of 32.
 */
package com.alex.applepicking;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.state.BlockState;

public final class OakAppleLogic {
    /**
     * A leaf qualifies when its hash is a multiple of this, so roughly one position in 32 passes.
     */
    private static final int APPLE_CHANCE = 32;
    private static final double FACE_OFFSET = 0.03D;
    /**
     * A negative y hangs the under-side apple just below the block's bottom face.
     */
    private static final double UNDER_HANG_OFFSET = -0.08D;
    private static final Direction[] DISPLAY_DIRECTIONS = {
            Direction.DOWN,
            Direction.NORTH,
            Direction.SOUTH,
            Direction.WEST,
            Direction.EAST
    };

    private OakAppleLogic() {
    }

    public static boolean canHaveApple(BlockGetter level, BlockPos pos, BlockState state) {
        // floorMod keeps a negative hash in 0..31, so the test is zero only for multiples of 32.
        return isNaturalOakLeaf(state)
                && hasExposedAppleFace(level, pos)
                && Math.floorMod(mix(pos.asLong()), APPLE_CHANCE) == 0;
    }

    public static boolean isNaturalOakLeaf(BlockState state) {
        // Leaves flagged PERSISTENT are excluded, which leaves only naturally grown oak leaves.
        return state.is(Blocks.OAK_LEAVES) && !state.getValue(LeavesBlock.PERSISTENT);
    }

    public static AppleSpot spotFor(BlockGetter level, BlockPos pos) {
        long hash = mix(pos.asLong());
        Direction face = stableAppleFace(hash);
        // This uses the same face as hasExposedAppleFace, so a leaf that passed canHaveApple still
        // gets a spot unless that neighbour has changed since.
        if (!level.getBlockState(pos.relative(face)).isAir()) {
            return AppleSpot.NONE;
        }

        // The offsets span 0.18 to 0.82 so the apple stays clear of block edges. The hanging
        // height spans 0.18 to 0.54, and the scale spans 0.42 to 0.52.
        double primary = 0.18D + randomUnit(hash, 1) * 0.64D;
        double secondary = 0.18D + randomUnit(hash, 2) * 0.64D;
        double hangingHeight = 0.18D + randomUnit(hash, 5) * 0.36D;
        float yaw = (float) (randomUnit(hash, 3) * 360.0D);
        float scale = (float) (0.42D + randomUnit(hash, 4) * 0.10D);

        return switch (face) {
            case DOWN -> new AppleSpot(face, primary, UNDER_HANG_OFFSET, secondary, yaw, 0.0F, scale);
            // Side apples keep only 8% of the random yaw as a small tilt. For example, a yaw of
            // 200 gives 180 + 16 = 196 on the north face.
            case NORTH -> new AppleSpot(face, primary, hangingHeight, -FACE_OFFSET, 180.0F + yaw * 0.08F, 0.0F, scale);
            case SOUTH -> new AppleSpot(face, primary, hangingHeight, 1.0D + FACE_OFFSET, yaw * 0.08F, 0.0F, scale);
            case WEST -> new AppleSpot(face, -FACE_OFFSET, hangingHeight, primary, 270.0F + yaw * 0.08F, 0.0F, scale);
            case EAST -> new AppleSpot(face, 1.0D + FACE_OFFSET, hangingHeight, primary, 90.0F + yaw * 0.08F, 0.0F, scale);
            // DISPLAY_DIRECTIONS has no UP, so stableAppleFace never reaches this branch.
            default -> AppleSpot.NONE;
        };
    }

    private static boolean hasExposedAppleFace(BlockGetter level, BlockPos pos) {
        return level.getBlockState(pos.relative(stableAppleFace(mix(pos.asLong())))).isAir();
    }

    private static Direction stableAppleFace(long hash) {
        // This reads hash bits from 8 upward. For example, if (int) of the shifted hash is 7, then
        // 7 mod 5 = 2, which picks SOUTH.
        return DISPLAY_DIRECTIONS[Math.floorMod((int) (hash >>> 8), DISPLAY_DIRECTIONS.length)];
    }

    // 64-bit hash finalizer so each position gets a stable pseudo-random value
    private static long mix(long value) {
        value ^= value >>> 33;
        value *= 0xff51afd7ed558ccdL;
        value ^= value >>> 33;
        value *= 0xc4ceb9fe1a85ec53L;
        value ^= value >>> 33;
        return value;
    }

    // Deterministic value in [0, 1) derived from the hash and a salt
    private static double randomUnit(long hash, int salt) {
        // Adding a salt-scaled multiple of the constant before remixing gives each attribute its
        // own value from one position hash.
        long mixed = mix(hash + 0x9e3779b97f4a7c15L * salt);
        // The top 53 bits times 2^-53 fill a double's mantissa exactly, which keeps the result
        // below 1.
        return (mixed >>> 11) * (1.0D / (1L << 53));
    }
}
