// Stand-in for Minecraft's Level: block states by packed position, air where none is set.
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public abstract class Level implements BlockGetter {
    private static final BlockState AIR = new BlockState(Blocks.AIR, Set.of());
    private final Map<Long, BlockState> blocks;
    private final boolean clientSide;

    /** A level given as mirrored shares its blocks, as the client's level does in single player. */
    protected Level(boolean clientSide, Level mirrored) {
        this.clientSide = clientSide;
        this.blocks = mirrored == null ? new HashMap<>() : mirrored.blocks;
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        return blocks.getOrDefault(pos.asLong(), AIR);
    }

    public void setBlock(BlockPos pos, BlockState state) {
        blocks.put(pos.asLong(), state);
    }

    public boolean isClientSide() {
        return clientSide;
    }
}
