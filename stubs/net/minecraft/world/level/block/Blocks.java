// Stand-in for Minecraft's Blocks, as ids.
package net.minecraft.world.level.block;

import net.minecraft.resources.Identifier;

public final class Blocks {
    public static final Identifier AIR = Identifier.fromNamespaceAndPath("minecraft", "air");
    public static final Identifier OAK_LEAVES = Identifier.fromNamespaceAndPath("minecraft", "oak_leaves");

    private Blocks() {
    }
}
