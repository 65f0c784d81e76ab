// Stand-in for Minecraft's Items, as ids.
package net.minecraft.world.item;

import net.minecraft.resources.Identifier;

public final class Items {
    public static final Identifier APPLE = Identifier.fromNamespaceAndPath("minecraft", "apple");

    private Items() {
    }
}
