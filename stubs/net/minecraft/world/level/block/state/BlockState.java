// Stand-in for Minecraft's BlockState: a block id and the boolean properties that are true.
package net.minecraft.world.level.block.state;

import java.util.Set;

import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Blocks;

public record BlockState(Identifier block, Set<String> trueProperties) {
    public boolean is(Identifier other) {
        return block.equals(other);
    }

    /**
     * Unknown properties give false here; Minecraft's throws.
     */
    public boolean getValue(String property) {
        return trueProperties.contains(property);
    }

    public boolean isAir() {
        return is(Blocks.AIR);
    }
}
