package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.block.state.properties.Property;

/** Stand-in for the host's DoublePlantBlock: the lower half where it is placed, the upper half above. */
public class DoublePlantBlock extends Block {
    public static final Property<DoubleBlockHalf> HALF = new Property<>("half");

    public DoublePlantBlock() {
        defaultState = defaultState.setValue(HALF, DoubleBlockHalf.LOWER);
    }

    @Override
    public void setPlacedBy(ServerLevel level, BlockPos pos, BlockState state) {
        level.setBlock(pos.above(), state.setValue(HALF, DoubleBlockHalf.UPPER), 3);
    }
}
