package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.BlockEvent;

/** Stand-in for the host's ServerPlayer: chat lines to the player are shown on standard output. */
public class ServerPlayer extends Player {
    public ServerPlayer(ServerLevel level, String name) { super(level, name); }

    public void sendSystemMessage(Component message) {
        System.out.println("[chat -> " + getName().getString() + "] " + message.getString().replaceAll("§.", ""));
    }

    /** Breaks a block as the game does: BreakEvent first; unless it is cancelled the block goes, dropping its item form but for a creative player. */
    public void destroyBlock(BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        if (state.isAir()) return;
        BlockEvent.BreakEvent event = NeoForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, pos, state, this));
        if (!event.isCanceled()) level.destroyBlock(pos, !isCreative());
    }
}
