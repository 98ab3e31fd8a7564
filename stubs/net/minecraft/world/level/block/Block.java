package net.minecraft.world.level.block;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/** Stand-in for the host's Block. Its item form is the item of the same id, else air. */
public class Block {
    protected BlockState defaultState = new BlockState(this, Map.of());

    public BlockState defaultBlockState() { return defaultState; }

    public Item asItem() {
        return BuiltInRegistries.ITEM.get(BuiltInRegistries.BLOCK.getKey(this)).map(Holder::value).orElse(Items.AIR);
    }

    /** The block entity a block of this kind keeps at its position; none for most. */
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) { return null; }

    /** Called after the block is placed; two-part blocks place their other half here, as in the game. */
    public void setPlacedBy(ServerLevel level, BlockPos pos, BlockState state) {
    }

    @Override
    public String toString() { return "Block{" + BuiltInRegistries.BLOCK.getKey(this) + "}"; }
}
