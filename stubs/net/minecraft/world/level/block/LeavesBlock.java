// Stand-in for Minecraft's LeavesBlock: its persistent property, set on leaves a player placed.
package net.minecraft.world.level.block;

public final class LeavesBlock {
    public static final String PERSISTENT = "persistent";

    private LeavesBlock() {
    }
}
