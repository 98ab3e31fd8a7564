package net.minecraft.server;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.Container;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModLoadingContext;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.server.ServerStartingEvent;

/**
 * Stand-in for the host: a Minecraft server with NeoForge, one level, its players and its
 * commands, driven by console lines.
 */
public class MinecraftServer {
    private final ServerLevel overworld;
    private final PlayerList playerList = new PlayerList();
    private Commands commands;
    private final RegistryAccess registryAccess = new RegistryAccess(List.of(BuiltInRegistries.ITEM, BuiltInRegistries.BLOCK));

    /**
     * Starts on the world folder: loads the mod as NeoForge does (its @Mod class constructed with a
     * mod bus while its container is the active one), builds the commands, loads its server config
     * from serverconfig/ and posts ServerStartingEvent.
     */
    public MinecraftServer(Path worldFolder, Class<?> modClass) throws ReflectiveOperationException {
        // Each construction sets a new global event bus; in NeoForge that bus is created once and
        // never replaced.
        NeoForge.EVENT_BUS = BusBuilder.builder().build();
        overworld = new ServerLevel(new DimensionDataStorage(worldFolder.resolve("data")));
        ModContainer container = new ModContainer(modClass.getAnnotation(Mod.class).value());
        ModLoadingContext.get().setActiveContainer(container);
        // The mod gets a fresh bus that the server keeps no reference to, so none of NeoForge's
        // mod loading events ever reach it.
        modClass.getConstructor(IEventBus.class).newInstance(BusBuilder.builder().build());
        ModLoadingContext.get().setActiveContainer(null);
        reloadResources();
        container.loadServerConfig(worldFolder.resolve("serverconfig"));
        NeoForge.EVENT_BUS.post(new ServerStartingEvent(this));
    }

    public ServerLevel overworld() { return overworld; }

    public PlayerList getPlayerList() { return playerList; }

    public Commands getCommands() { return commands; }

    public RegistryAccess registryAccess() { return registryAccess; }

    /** A data-pack reload: the commands are built anew on a new dispatcher. */
    public void reloadResources() { commands = new Commands(Commands.createValidationContext(registryAccess)); }

    /** The console: no player, all permissions. */
    public CommandSourceStack createCommandSourceStack() { return new CommandSourceStack(this, null, 4); }

    /** Runs one console line (see README) after the world has advanced 20 ticks. */
    public void handleConsoleInput(String line) {
        // Unlike the game, which ticks on its own and queues console lines as commands, this reads
        // its own line syntax and ticks only here, 20 times per line.
        for (int i = 0; i < 20; i++) overworld.tick();
        String[] words = line.trim().split("\\s+");
        try {
            if (words[0].startsWith("/")) {
                commands.performPrefixedCommand(createCommandSourceStack(), line.trim());
            } else if (words[0].equals("place")) {
                Block block = BuiltInRegistries.BLOCK.get(Identifier.parse(words[4])).orElseThrow(() -> new IllegalArgumentException("unknown block " + words[4])).value();
                BlockPos pos = pos(words, 1);
                overworld.setBlock(pos, block.defaultBlockState(), 3);
                block.setPlacedBy(overworld, pos, block.defaultBlockState());
                // Any further ids are items put into the block's container, one in each slot.
                for (int i = 5; i < words.length; i++) {
                    String id = words[i];
                    Item item = BuiltInRegistries.ITEM.get(Identifier.parse(id)).orElseThrow(() -> new IllegalArgumentException("unknown item " + id)).value();
                    ((Container) overworld.getBlockEntity(pos)).setItem(i - 5, new ItemStack(item));
                }
            } else if (words[0].equals("explode")) {
                overworld.explode(pos(words, 1), Integer.parseInt(words[4]));
            } else {
                ServerPlayer player = playerList.join(overworld, words[0]);
                if (words[1].startsWith("/")) {
                    // Players here always run commands at permission level 0, whereas in the game
                    // the level depends on their operator status.
                    commands.performPrefixedCommand(new CommandSourceStack(this, player, 0), line.trim().substring(words[0].length()).trim());
                } else if (words[1].equals("gamemode") && words.length == 3 && words[2].matches("creative|survival")) {
                    player.setCreative(words[2].equals("creative"));
                } else if (words[1].equals("break")) {
                    ItemStack tool = new ItemStack(Items.DIAMOND_PICKAXE);
                    for (int i = 5; i < words.length; i++) {
                        if (words[i].equals("silk_touch")) tool.enchant(overworld.holderOrThrow(Enchantments.SILK_TOUCH), 1);
                        else if (words[i].startsWith("fortune=")) tool.enchant(overworld.holderOrThrow(Enchantments.FORTUNE), Integer.parseInt(words[i].substring(8)));
                        else throw new IllegalArgumentException("unknown option " + words[i]);
                    }
                    player.setMainHandItem(tool);
                    player.destroyBlock(pos(words, 2));
                } else {
                    throw new IllegalArgumentException("unknown line");
                }
            }
        } catch (RuntimeException e) {
            System.out.println("[error] " + line.trim() + ": " + e.getMessage());
        }
    }

    /** Writes the saved data of the level. */
    public void stop() { overworld.getDataStorage().saveAndJoin(); }

    private static BlockPos pos(String[] words, int from) {
        return new BlockPos(Integer.parseInt(words[from]), Integer.parseInt(words[from + 1]), Integer.parseInt(words[from + 2]));
    }
}
