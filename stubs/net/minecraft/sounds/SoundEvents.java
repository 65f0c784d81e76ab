// Stand-in for Minecraft's SoundEvents, as ids.
package net.minecraft.sounds;

import net.minecraft.resources.Identifier;

public final class SoundEvents {
    public static final Identifier ITEM_PICKUP = Identifier.fromNamespaceAndPath("minecraft", "entity.item.pickup");

    private SoundEvents() {
    }
}
