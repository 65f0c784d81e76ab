// Stand-in for Minecraft's Player: a level, a block position and an inventory.
package net.minecraft.world.entity.player;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

public class Player {
    public BlockPos pos;
    private final Level level;
    private final Inventory inventory = new Inventory();

    public Player(Level level, BlockPos pos) {
        this.level = level;
        this.pos = pos;
    }

    public Level level() {
        return level;
    }

    public BlockPos blockPosition() {
        return pos;
    }

    public Inventory getInventory() {
        return inventory;
    }
}
