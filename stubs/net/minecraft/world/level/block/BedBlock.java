package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.level.block.state.properties.Property;

/** Stand-in for the host's BedBlock: the foot where it is placed, the head one block towards FACING. */
public class BedBlock extends Block {
    public static final Property<Direction> FACING = new Property<>("facing");
    public static final Property<BedPart> PART = new Property<>("part");

    /**
     * Breaking one half leaves the other standing here; in the game both halves go.
     */
    public BedBlock() {
        defaultState = defaultState.setValue(FACING, Direction.NORTH).setValue(PART, BedPart.FOOT);
    }

    @Override
    public void setPlacedBy(ServerLevel level, BlockPos pos, BlockState state) {
        level.setBlock(pos.relative(state.getValue(FACING)), state.setValue(PART, BedPart.HEAD), 3);
    }
}
