/*
 * Places an apple drawn on a leaf block by face, in-block offset, rotation and size. A zero scale,
 * as in NONE, means no apple, which present() checks.
 */
package com.alex.applepicking;

import net.minecraft.core.Direction;

public record AppleSpot(
        Direction face,
        double x,
        double y,
        double z,
        float yaw,
        float pitch,
        float scale
) {
    public static final AppleSpot NONE = new AppleSpot(
            Direction.DOWN,
            0.5D,
            0.5D,
            0.5D,
            0.0F,
            0.0F,
            0.0F
    );

    public boolean present() {
        return scale > 0.0F;
    }
}
