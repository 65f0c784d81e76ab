// Stand-in for Minecraft's ItemEntity: a dropped stack, where it lies and its pickup delay.
package net.minecraft.world.entity.item;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemEntity {
    public final double x;
    public final double y;
    public final double z;
    public final ItemStack stack;
    public int pickupDelay;

    /**
     * Unlike Minecraft's, this ignores the level.
     */
    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.stack = stack;
    }

    public void setDefaultPickUpDelay() {
        pickupDelay = 10;
    }
}
