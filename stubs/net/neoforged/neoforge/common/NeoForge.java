package net.neoforged.neoforge.common;

import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;

/** Stand-in for NeoForge's NeoForge class: the game event bus, made anew by the stand-in server at each start. */
public class NeoForge {
    public static IEventBus EVENT_BUS = BusBuilder.builder().build();
}
