// Stand-in for Minecraft's ItemStack: an item id and a count, at most 64.
package net.minecraft.world.item;

import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Blocks;

public class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(Blocks.AIR, 0);
    private final Identifier item;
    private int count;

    public ItemStack(Identifier item) {
        this(item, 1);
    }

    public ItemStack(Identifier item, int count) {
        this.item = item;
        this.count = count;
    }

    public boolean is(Identifier other) {
        return item.equals(other);
    }

    public int getCount() {
        return count;
    }

    /**
     * Always 64 here, whatever the item; Minecraft takes each item's own limit, such as 16 or 1.
     */
    public int getMaxStackSize() {
        return 64;
    }

    public void grow(int amount) {
        count += amount;
    }

    public boolean isEmpty() {
        return count <= 0;
    }
}
