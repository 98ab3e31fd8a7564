package net.neoforged.neoforge.common;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.file.FileNotFoundAction;
import com.electronwill.nightconfig.core.io.WritingMode;
import com.electronwill.nightconfig.toml.TomlFormat;
import org.slf4j.LoggerFactory;

/**
 * Stand-in for NeoForge's ModConfigSpec: sections and values with their comments, loaded by the
 * stand-in server from a TOML file. A missing file is created with the defaults and comments; a
 * value of another type, out of range or unknown goes back to its default. save() writes the
 * current values to the file.
 */
public class ModConfigSpec {
    private final List<ConfigValue<?>> values;
    private final Map<List<String>, String> sectionComments;
    private Path file;

    private ModConfigSpec(List<ConfigValue<?>> values, Map<List<String>, String> sectionComments) {
        this.values = values;
        this.sectionComments = sectionComments;
    }

    public void load(Path file) {
        this.file = file;
        CommentedConfig config = TomlFormat.instance().createParser().parse(file, FileNotFoundAction.READ_NOTHING);
        for (ConfigValue<?> value : values) value.load(config.get(value.path));
        save();
    }

    public void save() {
        CommentedConfig config = TomlFormat.newConfig(LinkedHashMap::new);
        for (ConfigValue<?> value : values) {
            config.set(value.path, value.get() instanceof Enum<?> constant ? constant.name() : value.get());
            config.setComment(value.path, value.comment);
        }
        sectionComments.forEach(config::setComment);
        file.getParent().toFile().mkdirs();
        TomlFormat.instance().createWriter().write(config, file, WritingMode.REPLACE);
    }

    public static class Builder {
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final Map<List<String>, String> sectionComments = new LinkedHashMap<>();
        private final List<String> path = new ArrayList<>();
        private final List<String> comment = new ArrayList<>();

        public Builder comment(String line) {
            comment.add(line);
            return this;
        }

        public Builder push(String name) {
            path.add(name);
            sectionComments.put(List.copyOf(path), takeComment());
            return this;
        }

        public Builder pop() {
            path.remove(path.size() - 1);
            return this;
        }

        public BooleanValue define(String name, boolean defaultValue) {
            return add(new BooleanValue(path(name), takeComment(), defaultValue, raw -> raw instanceof Boolean b ? b : null));
        }

        /**
         * An out-of-range number falls back to the default here, while NeoForge clamps it to the
         * nearer bound.
         */
        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            return add(new IntValue(path(name), takeComment(), defaultValue,
                    raw -> (raw instanceof Integer || raw instanceof Long) && ((Number) raw).longValue() >= min && ((Number) raw).longValue() <= max ? ((Number) raw).intValue() : null));
        }

        public DoubleValue defineInRange(String name, double defaultValue, double min, double max) {
            return add(new DoubleValue(path(name), takeComment(), defaultValue,
                    raw -> raw instanceof Number n && n.doubleValue() >= min && n.doubleValue() <= max ? n.doubleValue() : null));
        }

        public <T extends Enum<T>> EnumValue<T> defineEnum(String name, T defaultValue) {
            return add(new EnumValue<>(path(name), takeComment(), defaultValue, raw -> Arrays.stream(defaultValue.getDeclaringClass().getEnumConstants())
                    .filter(constant -> constant.name().equalsIgnoreCase(String.valueOf(raw))).findFirst().orElse(null)));
        }

        public ModConfigSpec build() { return new ModConfigSpec(values, sectionComments); }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            return value;
        }

        private List<String> path(String name) {
            List<String> full = new ArrayList<>(path);
            full.add(name);
            return full;
        }

        private String takeComment() {
            String text = String.join("\n", comment);
            comment.clear();
            return text;
        }
    }

    public static class ConfigValue<T> {
        private final List<String> path;
        private final String comment;
        private final T defaultValue;
        /** Gives the value read from the file, or null when it is not a valid one. */
        private final Function<Object, T> reader;
        private T value;

        ConfigValue(List<String> path, String comment, T defaultValue, Function<Object, T> reader) {
            this.path = path;
            this.comment = comment;
            this.defaultValue = defaultValue;
            this.reader = reader;
            this.value = defaultValue;
        }

        /**
         * Before load() this gives the default, while NeoForge throws until its config is loaded.
         */
        public T get() { return value; }

        public void set(T value) { this.value = value; }

        private void load(Object raw) {
            T read = raw == null ? null : reader.apply(raw);
            if (raw != null && read == null) LoggerFactory.getLogger(ModConfigSpec.class).warn("Invalid config value {} for {}, using default {}", raw, String.join(".", path), defaultValue);
            value = read != null ? read : defaultValue;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, String comment, Boolean defaultValue, Function<Object, Boolean> reader) { super(path, comment, defaultValue, reader); }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(List<String> path, String comment, Integer defaultValue, Function<Object, Integer> reader) { super(path, comment, defaultValue, reader); }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(List<String> path, String comment, Double defaultValue, Function<Object, Double> reader) { super(path, comment, defaultValue, reader); }
    }

    public static class EnumValue<T extends Enum<T>> extends ConfigValue<T> {
        EnumValue(List<String> path, String comment, T defaultValue, Function<Object, T> reader) { super(path, comment, defaultValue, reader); }
    }
}
