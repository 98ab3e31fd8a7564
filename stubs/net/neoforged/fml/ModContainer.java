package net.neoforged.fml;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;

/** Stand-in for NeoForge's ModContainer: a loaded mod and the configs it registered. */
public class ModContainer {
    private final String modId;
    private final List<ModConfigSpec> serverConfigs = new ArrayList<>();

    public ModContainer(String modId) { this.modId = modId; }

    public void registerConfig(ModConfig.Type type, ModConfigSpec spec) {
        if (type == ModConfig.Type.SERVER) serverConfigs.add(spec);
    }

    /** At server start: each server config is loaded from &lt;modid&gt;-server.toml in the world's serverconfig folder. */
    public void loadServerConfig(Path folder) {
        for (ModConfigSpec spec : serverConfigs) spec.load(folder.resolve(modId + "-server.toml"));
    }
}
