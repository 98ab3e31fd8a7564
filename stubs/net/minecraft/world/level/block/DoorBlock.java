package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.block.state.properties.Property;

/** Stand-in for the host's DoorBlock: halves as in DoublePlantBlock, under the same property. */
public class DoorBlock extends Block {
    public static final Property<DoubleBlockHalf> HALF = DoublePlantBlock.HALF;

    public DoorBlock() {
        // Only HALF here; the game's door state also has facing, hinge, open and powered.
        defaultState = defaultState.setValue(HALF, DoubleBlockHalf.LOWER);
    }

    @Override
    public void setPlacedBy(ServerLevel level, BlockPos pos, BlockState state) {
        level.setBlock(pos.above(), state.setValue(HALF, DoubleBlockHalf.UPPER), 3);
    }
}
