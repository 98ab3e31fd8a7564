package net.minecraft.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

/** Stand-in for the host's Commands: the server's command dispatcher, built anew on each data-pack reload. */
public class Commands {
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    /** Registers the host's own /reload, then lets the mods register theirs. */
    public Commands(CommandBuildContext context) {
        dispatcher.register(literal("reload").requires(source -> source.hasPermission(2)).executes(ctx -> {
            ctx.getSource().sendSuccess(() -> Component.literal("Reloading!"), true);
            ctx.getSource().getServer().reloadResources();
            return 1;
        }));
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher, context));
    }

    public static LiteralArgumentBuilder<CommandSourceStack> literal(String name) { return LiteralArgumentBuilder.literal(name); }

    public static <T> RequiredArgumentBuilder<CommandSourceStack, T> argument(String name, ArgumentType<T> type) {
        return RequiredArgumentBuilder.argument(name, type);
    }

    public static CommandBuildContext createValidationContext(RegistryAccess registries) { return new CommandBuildContext(registries); }

    public CommandDispatcher<CommandSourceStack> getDispatcher() { return dispatcher; }

    /** Runs a command line, with or without its leading slash; a line that does not parse tells its source why. */
    public void performPrefixedCommand(CommandSourceStack source, String command) {
        try {
            dispatcher.execute(command.startsWith("/") ? command.substring(1) : command, source);
        } catch (CommandSyntaxException e) {
            source.sendFailure(Component.literal(e.getMessage()));
        }
    }
}
