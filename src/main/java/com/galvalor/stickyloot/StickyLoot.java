/*
 * Replaces what a block drops when a player breaks it on the server. The vanilla break is
 * canceled, the block is removed directly, freshly spawned item entities nearby are discarded, and
 * one item from a list of vanilla items built at construction is spawned instead. In sticky mode
 * the item for a block type comes from per-owner mappings found through TeamManager and
 * PlayerBlockMappings; in pure random mode each break picks anew. Optional sound, particles,
 * statistics and achievement checks follow, each gated by StickyLootConfig, while explosions are
 * handled separately according to their own configured mode.
 */
package com.galvalor.stickyloot;

import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Container;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.DoublePlantBlock;
import net.minecraft.world.level.block.SmallDripleafBlock;
import net.minecraft.world.level.block.TallSeagrassBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.phys.AABB;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModLoadingContext;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.level.ExplosionEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;

import org.slf4j.Logger;

@Mod(StickyLoot.MODID)
public class StickyLoot {
    public static final String MODID = "stickyloot";
    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Used only by getRandomAllowedItem; drop amounts and particle offsets draw from the level's
     * own random source instead.
     */
    private static final Random RANDOM = new Random();

    /**
     * Static and filled by initializeAllowedItems from the constructor, so both event handlers
     * read the same list through getRandomAllowedItem.
     */
    private static List<Item> allowedItems;

    /**
     * The handlers below are instance methods, so registering this instance on the game event bus
     * is what connects them; the item list is built afterwards, once the registry can be iterated.
     */
    public StickyLoot(IEventBus modEventBus) {
        LOGGER.info("StickyLoot Phase 7 wird initialisiert...");

        // Registered as a server config, so the values StickyLootConfig reads are per-world server
        // settings.
        ModLoadingContext.get().getActiveContainer().registerConfig(ModConfig.Type.SERVER, StickyLootConfig.SERVER_CONFIG);

        NeoForge.EVENT_BUS.register(this);

        initializeAllowedItems();

        LOGGER.info("StickyLoot Phase 7 erfolgreich geladen!");
    }

    /**
     * Keeps every registered item whose registry key namespace is "minecraft" and that is not in
     * the blocked set, so items added by other mods are never picked. totalItems counts every item
     * seen, skipped ones included, and is only used in the log line.
     */
    private static void initializeAllowedItems() {
        LOGGER.info("Lade erlaubte Items...");
        allowedItems = new ArrayList<>();
        Set<Item> blockedItems = getBlockedItems();
        int totalItems = 0;
        for (Item item : BuiltInRegistries.ITEM) {
            totalItems++;
            // Example: "minecraft:diamond" passes the namespace check and is kept unless blocked;
            // an item under any other namespace is skipped even if it is not blocked.
            if (BuiltInRegistries.ITEM.getKey(item).getNamespace().equals("minecraft") && !blockedItems.contains(item)) {
                allowedItems.add(item);
            }
        }
        LOGGER.info("Item-Liste geladen: {} erlaubte Items, {} blockierte Items, {} gesamt", allowedItems.size(), blockedItems.size(), totalItems);
        // An empty list is only logged here; getRandomAllowedItem then returns dirt on every call.
        if (allowedItems.isEmpty()) LOGGER.error("FEHLER: Keine erlaubten Items gefunden!");
    }

    /**
     * Builds a new set on each call; it is only read during initialization, so adding an entry
     * here removes that item from the random pool on the next start.
     */
    private static Set<Item> getBlockedItems() {
        Set<Item> blocked = new HashSet<>();
        // Air is a registered item too, and an ItemStack of air is empty, so picking it would drop
        // nothing.
        blocked.add(Items.AIR);
        blocked.add(Items.BARRIER);
        blocked.add(Items.STRUCTURE_VOID);
        blocked.add(Items.STRUCTURE_BLOCK);
        blocked.add(Items.LIGHT);
        blocked.add(Items.JIGSAW);
        blocked.add(Items.COMMAND_BLOCK);
        blocked.add(Items.CHAIN_COMMAND_BLOCK);
        blocked.add(Items.REPEATING_COMMAND_BLOCK);
        blocked.add(Items.COMMAND_BLOCK_MINECART);
        blocked.add(Items.DEBUG_STICK);
        blocked.add(Items.BEDROCK);
        blocked.add(Items.END_PORTAL_FRAME);
        blocked.add(Items.BUDDING_AMETHYST);
        blocked.add(Items.KNOWLEDGE_BOOK);
        blocked.add(Items.PETRIFIED_OAK_SLAB);
        return blocked;
    }

    /**
     * Posted for each new dispatcher, at start and again on every data-pack reload, so the commands
     * are never lost.
     */
    @SubscribeEvent
    public void onRegisterCommands(RegisterCommandsEvent event) {
        // Command arguments that refer to registry entries need the build context bound to the
        // server's registries.
        StickyLootCommands.register(event.getDispatcher(), event.getBuildContext());
        LOGGER.info("StickyLoot Commands registriert");
    }

    @SubscribeEvent
    public void onServerStarting(ServerStartingEvent event) {
        // Logged once per server start so the active randomizer mode shows up in the server log.
        LOGGER.info("StickyLoot Randomizer-Modus: {}", StickyLootConfig.getRandomizerMode());
    }

    /**
     * Entfernt ALLE Vanilla-Item-Drops in der Nähe des Blocks.
     * Nutzt tickCount <= 2 als Marker für Server-gespawnte Items.
     */
    private void removeVanillaDrops(ServerLevel serverLevel, BlockPos pos) {
        // Block coordinates mark a cell's lower corner, so the box from pos-2 to pos+3 covers the
        // broken block plus two blocks in every direction. Example: pos (10, 64, 10) gives x from
        // 8 to 13, which spans block columns 8 through 12.
        AABB area = new AABB(
                pos.getX() - 2, pos.getY() - 2, pos.getZ() - 2,
                pos.getX() + 3, pos.getY() + 3, pos.getZ() + 3
        );
        for (ItemEntity entity : serverLevel.getEntitiesOfClass(ItemEntity.class, area)) {
            // Only items aged 0 to 2 ticks are discarded, whatever spawned them, so older items
            // lying nearby survive. onBlockBreak calls this before spawning its replacement, so
            // the replacement is not caught here.
            if (entity.tickCount <= 2) {
                if (StickyLootConfig.isDetailedLoggingEnabled()) {
                    LOGGER.info("     -> Vanilla-Drop entfernt: {} (tickCount={})",
                            BuiltInRegistries.ITEM.getKey(entity.getItem().getItem()), entity.tickCount);
                }
                entity.discard();
            }
        }
    }

    /**
     * Highest priority lets this handler cancel the break before listeners at lower priority run.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public void onBlockBreak(BlockEvent.BreakEvent event) {
        try {
            // A creative-mode break returns before anything is canceled, so it proceeds as vanilla
            // unless the config enables creative handling.
            if (event.getPlayer().isCreative() && !StickyLootConfig.isCreativeModeEnabled()) return;
            if (event.getLevel().isClientSide()) return;
            if (!(event.getLevel() instanceof ServerLevel serverLevel)) return;

            BlockState blockState = event.getState();
            Block block = blockState.getBlock();
            // A container spills its contents when it is removed; those are no vanilla drops.
            boolean isContainer = serverLevel.getBlockEntity(event.getPos()) instanceof Container;

            // === Multi-Block Handling ===
            // Zweiteilige Blöcke: beide Hälften werden entfernt, sofern die andere Hälfte noch existiert.
            if (block instanceof BedBlock) {
                // Bed halves lie along FACING: from the head the foot is one step opposite to
                // facing, from the foot the head is one step along it. Example: a head facing
                // north at (0, 64, 0) has its foot at (0, 64, 1).
                Direction facing = blockState.getValue(BedBlock.FACING);
                BedPart part = blockState.getValue(BedBlock.PART);
                BlockPos otherPos;
                if (part == BedPart.HEAD) otherPos = event.getPos().relative(facing.getOpposite());
                else otherPos = event.getPos().relative(facing);
                // If the partner half is already gone, the handler returns without canceling, so
                // the vanilla break and its drops go ahead and no replacement item spawns.
                if (!(serverLevel.getBlockState(otherPos).getBlock() instanceof BedBlock)) return;
                // With the event canceled, nothing removes either half, so both are set to air
                // here, partner first.
                event.setCanceled(true);
                serverLevel.setBlock(otherPos, Blocks.AIR.defaultBlockState(), 66);
                serverLevel.setBlock(event.getPos(), Blocks.AIR.defaultBlockState(), 66);

            } else if (block instanceof DoorBlock) {
                // Same pattern as beds, but door halves are stacked vertically, so the partner is
                // directly above the lower half or below the upper one.
                DoubleBlockHalf half = blockState.getValue(DoorBlock.HALF);
                BlockPos otherPos;
                if (half == DoubleBlockHalf.LOWER) otherPos = event.getPos().above();
                else otherPos = event.getPos().below();
                if (!(serverLevel.getBlockState(otherPos).getBlock() instanceof DoorBlock)) return;
                event.setCanceled(true);
                serverLevel.setBlock(otherPos, Blocks.AIR.defaultBlockState(), 66);
                serverLevel.setBlock(event.getPos(), Blocks.AIR.defaultBlockState(), 66);

            } else if (block instanceof DoublePlantBlock && !(block instanceof TallSeagrassBlock)) {
                // Same vertical pairing and early return as doors. Tall seagrass is a double plant
                // too, but takes its own branch below.
                DoubleBlockHalf half = blockState.getValue(DoublePlantBlock.HALF);
                BlockPos otherPos;
                if (half == DoubleBlockHalf.LOWER) otherPos = event.getPos().above();
                else otherPos = event.getPos().below();
                if (!(serverLevel.getBlockState(otherPos).getBlock() instanceof DoublePlantBlock)) return;
                event.setCanceled(true);
                serverLevel.setBlock(otherPos, Blocks.AIR.defaultBlockState(), 66);
                serverLevel.setBlock(event.getPos(), Blocks.AIR.defaultBlockState(), 66);

            } else if (block instanceof TallSeagrassBlock) {
                DoubleBlockHalf half = blockState.getValue(TallSeagrassBlock.HALF);
                BlockPos otherPos;
                if (half == DoubleBlockHalf.LOWER) otherPos = event.getPos().above();
                else otherPos = event.getPos().below();
                if (!(serverLevel.getBlockState(otherPos).getBlock() instanceof TallSeagrassBlock)) return;
                event.setCanceled(true);
                // Tall seagrass stands in water, so both halves become water again.
                serverLevel.setBlock(otherPos, Blocks.WATER.defaultBlockState(), 66);
                serverLevel.setBlock(event.getPos(), Blocks.WATER.defaultBlockState(), 66);

            } else if (block instanceof SmallDripleafBlock) {
                // Same vertical pairing as doors; both halves become air, unlike the water written
                // back for tall seagrass.
                DoubleBlockHalf half = blockState.getValue(SmallDripleafBlock.HALF);
                BlockPos otherPos;
                if (half == DoubleBlockHalf.LOWER) otherPos = event.getPos().above();
                else otherPos = event.getPos().below();
                if (!(serverLevel.getBlockState(otherPos).getBlock() instanceof SmallDripleafBlock)) return;
                event.setCanceled(true);
                serverLevel.setBlock(otherPos, Blocks.AIR.defaultBlockState(), 66);
                serverLevel.setBlock(event.getPos(), Blocks.AIR.defaultBlockState(), 66);

            } else {
                // Normaler 1x1x1-Block: BreakEvent canceln und Block direkt vom Server entfernen.
                // removeBlock erzeugt KEINE Vanilla-Loottable-Drops.
                event.setCanceled(true);
                // The block-entity check for containers has to be read before this call, because
                // afterwards the position no longer holds the container.
                serverLevel.removeBlock(event.getPos(), false);
            }

            // === Alle Vanilla-Drops im Bereich entfernen ===
            if (!isContainer) removeVanillaDrops(serverLevel, event.getPos());

            // === Item-Zuweisung und Drop ===
            UUID playerUUID = event.getPlayer().getUUID();
            String playerName = event.getPlayer().getName().getString();
            // Full registry key such as "minecraft:stone"; it serves both as the mapping key and
            // as the statistics key.
            String blockType = BuiltInRegistries.BLOCK.getKey(block).toString();
            ItemStack tool = event.getPlayer().getMainHandItem();

            // Silk Touch: Original-Block droppen
            if (StickyLootConfig.shouldSilkTouchGiveNormalDrops() &&
                    tool.getEnchantmentLevel(serverLevel.holderOrThrow(Enchantments.SILK_TOUCH)) > 0) {
                // Silk touch drops one of the broken block's own item and returns, skipping sound,
                // particles, statistics and achievements. A block whose item form is empty drops
                // nothing, and the vanilla drops have already been discarded at this point.
                ItemStack originalBlock = new ItemStack(block.asItem());
                if (!originalBlock.isEmpty()) {
                    ItemEntity silkEntity = new ItemEntity(serverLevel,
                            event.getPos().getX() + 0.5, event.getPos().getY() + 0.5, event.getPos().getZ() + 0.5,
                            originalBlock);
                    serverLevel.addFreshEntity(silkEntity);
                }
                return;
            }

            Item assignedItem;

            // Pure random mode picks a fresh item on every break; otherwise the mapping is looked
            // up under the UUID TeamManager returns for the player, which need not be the player's
            // own, with getRandomAllowedItem passed as the source for a new item.
            if (StickyLootConfig.isPureRandomMode()) {
                assignedItem = getRandomAllowedItem();
            } else {
                TeamManager teamManager = TeamManager.get(serverLevel);
                UUID mappingOwner = teamManager.getMappingOwner(playerUUID);
                PlayerBlockMappings mappings = PlayerBlockMappings.get(serverLevel);
                assignedItem = mappings.getOrAssignItem(mappingOwner, blockType, this::getRandomAllowedItem);
            }

            // Same "namespace:path" form that the achievement definitions use for their target
            // items.
            String itemName = BuiltInRegistries.ITEM.getKey(assignedItem).toString();
            int fortuneLevel = tool.getEnchantmentLevel(serverLevel.holderOrThrow(Enchantments.FORTUNE));
            // Fortune level from the main-hand tool feeds the configured amount formula; a tool
            // without Fortune passes 0, as explosions do.
            int amount = StickyLootConfig.calculateDropAmount(fortuneLevel, serverLevel.random);

            if (StickyLootConfig.isDetailedLoggingEnabled()) {
                String modeTag = StickyLootConfig.isPureRandomMode() ? "[RANDOM] " : "[STICKY] ";
                if (fortuneLevel > 0) {
                    LOGGER.info(">>> {}DROPPE {} x {} fuer Spieler {} (Fortune {}) <<<",
                            modeTag, amount, itemName, playerName, fortuneLevel);
                } else {
                    LOGGER.info(">>> {}DROPPE {} x {} fuer Spieler {} <<<",
                            modeTag, amount, itemName, playerName);
                }
            }

            ItemStack drop = new ItemStack(assignedItem, amount);

            // Sicherheitscheck: ItemStack-Anzahl verifizieren
            if (drop.getCount() != amount) {
                LOGGER.warn("!!! WARNUNG: ItemStack-Anzahl stimmt nicht! Erwartet: {}, Tatsaechlich: {} !!!",
                        amount, drop.getCount());
                LOGGER.warn("!!! Item: {} (Max Stack Size: {}) !!!", itemName, drop.getMaxStackSize());
            }

            // Item-Entity spawnen
            ItemEntity itemEntity = new ItemEntity(serverLevel,
                    event.getPos().getX() + 0.5,
                    event.getPos().getY() + 0.5,
                    event.getPos().getZ() + 0.5,
                    drop);
            // A single entity at the centre of the broken block's cell, offset 0.5 on each axis.
            serverLevel.addFreshEntity(itemEntity);

            // === Sound-Effekte ===
            if (StickyLootConfig.isDropSoundsEnabled()) {
                playDropSound(serverLevel,
                        event.getPos().getX() + 0.5,
                        event.getPos().getY() + 0.5,
                        event.getPos().getZ() + 0.5);
            }

            // === Partikel-Effekte ===
            if (StickyLootConfig.isParticlesEnabled()) {
                spawnParticles(serverLevel, assignedItem,
                        event.getPos().getX() + 0.5,
                        event.getPos().getY() + 0.5,
                        event.getPos().getZ() + 0.5);
            }

            // === Statistiken aufzeichnen ===
            if (StickyLootConfig.areStatisticsEnabled()) {
                // Statistics are recorded before the achievement check below, so the stats it
                // reads already include this break.
                PlayerStatistics statistics = PlayerStatistics.get(serverLevel);
                statistics.recordBlockMined(playerUUID, blockType);
                statistics.recordItemReceived(playerUUID, itemName, amount);
            }

            // === Achievements prüfen ===
            if (StickyLootConfig.areAchievementsEnabled() && event.getPlayer() instanceof ServerPlayer serverPlayer) {
                AchievementManager achievementManager = AchievementManager.get(serverLevel);
                PlayerStatistics statistics = PlayerStatistics.get(serverLevel);
                PlayerStatistics.PlayerStats stats = statistics.getPlayerStats(playerUUID);
                achievementManager.checkAchievements(serverPlayer, stats, fortuneLevel);
            }

        } catch (Exception e) {
            // The exception is logged and swallowed. Since the event may already be canceled and
            // the block removed by then, a failure partway through can leave the block gone with
            // no item dropped.
            LOGGER.error("FEHLER beim Verarbeiten des Block-Abbau-Events!", e);
        }
    }

    /**
     * Runs after the explosion has computed its affected blocks; changing that list decides which
     * blocks the explosion itself goes on to destroy.
     */
    @SubscribeEvent
    public void onExplosionDetonate(ExplosionEvent.Detonate event) {
        try {
            if (event.getLevel().isClientSide()) return;
            if (!(event.getLevel() instanceof ServerLevel serverLevel)) return;

            StickyLootConfig.ExplosionDropMode mode = StickyLootConfig.getExplosionDropMode();
            // NORMAL leaves the explosion and its vanilla loot untouched.
            if (mode == StickyLootConfig.ExplosionDropMode.NORMAL) return;

            // Every affected block is set to air here, then the list is cleared so the explosion
            // has no blocks left to break and produces no loot from them.
            if (mode == StickyLootConfig.ExplosionDropMode.NONE) {
                for (BlockPos pos : event.getAffectedBlocks())
                    serverLevel.setBlock(pos, Blocks.AIR.defaultBlockState(), 66);
                event.getAffectedBlocks().clear();
                return;
            }

            // Each non-air affected block drops one random item, a fresh pick with no mapping and
            // a Fortune level of 0, before being set to air. The list is cleared only after the
            // loop, because clearing it first would leave nothing to iterate.
            if (mode == StickyLootConfig.ExplosionDropMode.RANDOM) {
                for (BlockPos pos : event.getAffectedBlocks()) {
                    // Air positions get no drop, so an explosion through open space does not
                    // scatter items.
                    if (serverLevel.getBlockState(pos).isAir()) continue;
                    Item randomItem = getRandomAllowedItem();
                    int amount = StickyLootConfig.calculateDropAmount(0, serverLevel.random);
                    ItemStack explosionDrop = new ItemStack(randomItem, amount);
                    ItemEntity explosionItemEntity = new ItemEntity(serverLevel,
                            pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, explosionDrop);
                    serverLevel.addFreshEntity(explosionItemEntity);
                    serverLevel.setBlock(pos, Blocks.AIR.defaultBlockState(), 66);
                }

                event.getAffectedBlocks().clear();
            }
        } catch (Exception e) {
            LOGGER.error("FEHLER beim Verarbeiten des Explosion-Events!", e);
        }
    }

    /**
     * With a null player, the sound is sent to every player in range, the breaker included.
     */
    private void playDropSound(ServerLevel level, double x, double y, double z) {
        float volume = StickyLootConfig.getSoundVolume();
        float pitch = StickyLootConfig.getSoundPitch();
        level.playSound(null, x, y, z, SoundEvents.EXPERIENCE_ORB_PICKUP, SoundSource.PLAYERS, volume, pitch);
    }

    /**
     * Chooses a particle by item category when custom particles are enabled, otherwise
     * happy-villager particles. Each particle is sent on its own, at a random offset up to half
     * the spread on each axis and with a small random motion. Example: a spread of 1.0 keeps every
     * particle within half a block of the block centre.
     */
    private void spawnParticles(ServerLevel level, Item item, double x, double y, double z) {
        int particleCount = StickyLootConfig.getParticleCount();
        double spread = StickyLootConfig.getParticleSpread();

        ParticleOptions particle;

        if (StickyLootConfig.isCustomParticlesEnabled()) {
            ItemCategory.Category category = ItemCategory.getCategory(item);
            particle = ItemCategory.getParticleForCategory(category);

            if (StickyLootConfig.isDetailedLoggingEnabled()) {
                LOGGER.info("     -> Partikel: {} (Kategorie: {})",
                        particle.getType().toString(),
                        ItemCategory.getCategoryName(category));
            }
        } else {
            particle = ParticleTypes.HAPPY_VILLAGER;
        }

        for (int i = 0; i < particleCount; i++) {
            double offsetX = (level.random.nextDouble() - 0.5) * spread;
            double offsetY = (level.random.nextDouble() - 0.5) * spread;
            double offsetZ = (level.random.nextDouble() - 0.5) * spread;
            double velocityX = (level.random.nextDouble() - 0.5) * 0.1;
            // Vertical motion only ranges from 0 up to 0.1, so particles drift upward or sideways
            // but never downward, while horizontal motion ranges from -0.05 to 0.05.
            double velocityY = level.random.nextDouble() * 0.1;
            double velocityZ = (level.random.nextDouble() - 0.5) * 0.1;

            // With a count of 0 the three values are the particle's motion, scaled by the speed.
            level.sendParticles(particle,
                    x + offsetX, y + offsetY, z + offsetZ,
                    0,
                    velocityX, velocityY, velocityZ,
                    1.0);
        }
    }

    /**
     * Uniform pick over allowedItems; dirt is returned whenever the list is empty, so callers
     * always receive an item.
     */
    private Item getRandomAllowedItem() {
        if (allowedItems.isEmpty()) {
            LOGGER.error("FEHLER: allowedItems Liste ist leer!");
            return Items.DIRT;
        }
        return allowedItems.get(RANDOM.nextInt(allowedItems.size()));
    }
}
