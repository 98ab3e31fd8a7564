/*
 * getResource ignores its registry key; the host's version checks that the parsed entry belongs to
 * that registry and throws a syntax error otherwise.
 */
package net.minecraft.commands.arguments;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

/** Stand-in for the host's ResourceArgument: an entry of a registry, by its id. */
public class ResourceArgument<T> implements ArgumentType<Holder<T>> {
    private final Registry<T> registry;

    private ResourceArgument(Registry<T> registry) { this.registry = registry; }

    public static <T> ResourceArgument<T> resource(CommandBuildContext context, ResourceKey<Registry<T>> key) {
        return new ResourceArgument<>(context.lookupOrThrow(key));
    }

    @SuppressWarnings("unchecked")
    public static <T> Holder<T> getResource(CommandContext<CommandSourceStack> context, String name, ResourceKey<Registry<T>> key) {
        return context.getArgument(name, Holder.class);
    }

    @Override
    public Holder<T> parse(String input) throws CommandSyntaxException {
        return registry.get(Identifier.parse(input)).orElseThrow(() -> new CommandSyntaxException("Unknown element: " + input));
    }
}
