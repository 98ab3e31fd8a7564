package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/** Stand-in for the host's Blocks: air, water, two plain blocks, a chest and one of each two-part block the mod checks. */
public final class Blocks {
    public static final Block AIR = register("air", new Block());
    public static final Block WATER = register("water", new Block());
    public static final Block STONE = register("stone", new Block());
    public static final Block DIRT = register("dirt", new Block());
    public static final Block CHEST = register("chest", new Block() {
        @Override
        public BlockEntity newBlockEntity(BlockPos pos, BlockState state) { return new ChestBlockEntity(); }
    });
    public static final Block RED_BED = register("red_bed", new BedBlock());
    public static final Block OAK_DOOR = register("oak_door", new DoorBlock());
    public static final Block TALL_GRASS = register("tall_grass", new DoublePlantBlock());
    public static final Block TALL_SEAGRASS = register("tall_seagrass", new TallSeagrassBlock());
    public static final Block SMALL_DRIPLEAF = register("small_dripleaf", new SmallDripleafBlock());

    private static Block register(String path, Block block) {
        return BuiltInRegistries.BLOCK.register(path, block);
    }

    /** Called by BuiltInRegistries, so that every block is registered before the registry is read. */
    public static void bootstrap() {
    }
}
