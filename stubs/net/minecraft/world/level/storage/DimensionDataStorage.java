package net.minecraft.world.level.storage;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import com.electronwill.nightconfig.core.file.FileNotFoundAction;
import com.electronwill.nightconfig.core.io.WritingMode;
import com.electronwill.nightconfig.toml.TomlFormat;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

/**
 * Stand-in for the host's DimensionDataStorage: one instance per type, read on first use from
 * world/data/&lt;id&gt;.toml through the type's codec, and written back there when dirty. The file
 * holds the data's tags as TOML, the stand-in's own format.
 */
public class DimensionDataStorage {
    private final Path folder;
    private final Map<SavedDataType<?>, SavedData> cache = new HashMap<>();

    public DimensionDataStorage(Path folder) { this.folder = folder; }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T computeIfAbsent(SavedDataType<T> type) {
        return (T) cache.computeIfAbsent(type, t -> {
            Path file = file(type);
            if (!Files.exists(file)) return type.constructor().get();
            return type.codec().decode().apply(new CompoundTag(TomlFormat.instance().createParser().parse(file, FileNotFoundAction.THROW_ERROR)));
        });
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void saveAndJoin() {
        cache.forEach((type, data) -> {
            if (!data.isDirty()) return;
            CompoundTag tag = (CompoundTag) ((SavedDataType) type).codec().encode().apply(data);
            folder.toFile().mkdirs();
            TomlFormat.instance().createWriter().write(tag.value(), file(type), WritingMode.REPLACE);
            data.setDirty(false);
        });
    }

    private Path file(SavedDataType<?> type) { return folder.resolve(type.id() + ".toml"); }
}
