package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Container;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.ExplosionEvent;

/**
 * Stand-in for the host's ServerLevel: blocks by position (air where unset), item entities, sounds
 * and particles. What changes is shown as one line on standard output.
 */
public class ServerLevel extends Level {
    public final RandomSource random = RandomSource.create();
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    private final DimensionDataStorage dataStorage;

    public ServerLevel(DimensionDataStorage dataStorage) { this.dataStorage = dataStorage; }

    public DimensionDataStorage getDataStorage() { return dataStorage; }

    /**
     * Gives a direct holder for any key and never throws, unlike the game, which throws when the
     * key has no entry.
     */
    public <T> Holder<T> holderOrThrow(T key) { return Holder.direct(key); }

    public BlockState getBlockState(BlockPos pos) { return blocks.getOrDefault(pos, Blocks.AIR.defaultBlockState()); }

    public BlockEntity getBlockEntity(BlockPos pos) { return blockEntities.get(pos); }

    /** As in the game, a container whose block is replaced first spills its contents where it stood. */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        BlockState old = getBlockState(pos);
        if (old.getBlock() != state.getBlock()) {
            if (blockEntities.remove(pos) instanceof Container container) {
                for (int i = 0; i < container.getContainerSize(); i++) {
                    ItemStack stack = container.getItem(i);
                    if (!stack.isEmpty()) addFreshEntity(new ItemEntity(this, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, stack));
                }
            }
            BlockEntity created = state.getBlock().newBlockEntity(pos, state);
            if (created != null) blockEntities.put(pos, created);
        }
        blocks.put(pos, state);
        if (!old.equals(state)) System.out.println("[block] " + pos + " " + id(old) + " -> " + id(state));
        // Always true here; the game returns false when the position is outside the world or the
        // state did not change.
        return true;
    }

    public boolean removeBlock(BlockPos pos, boolean isMoving) { return setBlock(pos, Blocks.AIR.defaultBlockState(), 3); }

    /** Removes the block as the game does when it breaks; with dropBlock its item form drops. */
    public boolean destroyBlock(BlockPos pos, boolean dropBlock) {
        // The drop is only the item of the same id, ignoring loot tables, so tool enchantments
        // never change it here as they do in the game.
        ItemStack drop = new ItemStack(getBlockState(pos).getBlock().asItem());
        removeBlock(pos, false);
        if (dropBlock && !drop.isEmpty()) addFreshEntity(new ItemEntity(this, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, drop));
        return true;
    }

    /** An explosion: every position within the radius is affected, air included; the game breaks what the listeners leave in the list. */
    public void explode(BlockPos center, int radius) {
        // A plain sphere that ignores blast resistance and has no randomness, unlike the game's
        // ray-traced explosion; every block left in the list drops its item.
        List<BlockPos> affected = new ArrayList<>();
        for (int x = -radius; x <= radius; x++)
            for (int y = -radius; y <= radius; y++)
                for (int z = -radius; z <= radius; z++)
                    if (x * x + y * y + z * z <= radius * radius) affected.add(new BlockPos(center.getX() + x, center.getY() + y, center.getZ() + z));
        ExplosionEvent.Detonate event = NeoForge.EVENT_BUS.post(new ExplosionEvent.Detonate(this, affected));
        for (BlockPos pos : event.getAffectedBlocks()) if (!getBlockState(pos).isAir()) destroyBlock(pos, true);
    }

    public boolean addFreshEntity(Entity entity) {
        entities.add(entity);
        if (entity instanceof ItemEntity item) System.out.println("[drop] " + item.getItem() + " at " + at(item.getX(), item.getY(), item.getZ()));
        return true;
    }

    public void removeEntity(Entity entity) {
        entities.remove(entity);
        if (entity instanceof ItemEntity item) System.out.println("[discard] " + item.getItem() + " at " + at(item.getX(), item.getY(), item.getZ()));
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB area) {
        return entities.stream().filter(type::isInstance).filter(e -> area.contains(e.getX(), e.getY(), e.getZ())).map(type::cast).toList();
    }

    /** Every entity grows one tick older. */
    public void tick() {
        // Nothing else happens on a tick here: item entities never move, merge or despawn as they
        // do in the game.
        for (Entity entity : entities) entity.tickCount++;
    }

    public void playSound(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        System.out.println("[sound] " + sound.id() + " at " + at(x, y, z) + " volume " + volume + " pitch " + pitch);
    }

    public void playSound(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        playSound(except, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, sound, source, volume, pitch);
    }

    /** With a count of 0 the game shows one particle, moving by the distances times the speed. */
    public <T extends ParticleOptions> int sendParticles(T particle, double x, double y, double z, int count, double xDist, double yDist, double zDist, double speed) {
        String motion = count == 0 ? String.format(Locale.ROOT, " moving %.3f %.3f %.3f", xDist * speed, yDist * speed, zDist * speed) : "";
        System.out.println("[particles] " + Math.max(count, 1) + " x " + particle.getType() + " at " + at(x, y, z) + motion);
        return count;
    }

    private static String id(BlockState state) { return String.valueOf(BuiltInRegistries.BLOCK.getKey(state.getBlock())); }

    private static String at(double x, double y, double z) { return String.format(Locale.ROOT, "%.1f %.1f %.1f", x, y, z); }
}
