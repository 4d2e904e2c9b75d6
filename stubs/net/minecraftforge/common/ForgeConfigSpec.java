// Stand-in for the host (Minecraft 1.20.1, Forge, Brigadier), not the host: only what flawylaser calls.
package net.minecraftforge.common;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.toml.TomlFormat;

/**
 * Values with defaults, ranges and comments, kept in one TOML file once the loader opens it:
 * missing or invalid entries are written with their defaults, and set() saves the file at once.
 */
public class ForgeConfigSpec {
    private final List<ConfigValue<?>> values;
    private CommentedFileConfig config;

    private ForgeConfigSpec(List<ConfigValue<?>> values) {
        this.values = values;
        for (ConfigValue<?> value : values) value.spec = this;
    }

    /** Opens (or creates) the file, corrects what is missing or invalid, and saves it. */
    public void load(Path file) {
        config = CommentedFileConfig.builder(file, TomlFormat.instance()).sync().preserveInsertionOrder().build();
        config.load();
        for (ConfigValue<?> value : values) {
            if (value.read(config.get(value.path)) == null) config.set(value.path, value.defaultValue);
            // Only the builder's comment is written, while Forge also adds a range line to the
            // comments of ranged values.
            if (value.comment != null) config.setComment(value.path, " " + value.comment);
        }
        config.save();
    }

    public static class Builder {
        private final List<String> prefix = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private String comment;

        public Builder push(String name) {
            prefix.add(name);
            return this;
        }

        public Builder pop() {
            prefix.remove(prefix.size() - 1);
            return this;
        }

        public Builder comment(String text) {
            comment = text;
            return this;
        }

        public BooleanValue define(String name, boolean defaultValue) {
            return add(new BooleanValue(path(name), defaultValue, comment));
        }

        public <T> ConfigValue<T> define(String name, T defaultValue) {
            @SuppressWarnings("unchecked")
            Class<T> type = (Class<T>) defaultValue.getClass();
            return add(new ConfigValue<>(path(name), defaultValue, comment, raw -> type.isInstance(raw) ? type.cast(raw) : null));
        }

        public DoubleValue defineInRange(String name, double defaultValue, double min, double max) {
            return add(new DoubleValue(path(name), defaultValue, min, max, comment));
        }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            return add(new IntValue(path(name), defaultValue, min, max, comment));
        }

        public ForgeConfigSpec build() { return new ForgeConfigSpec(new ArrayList<>(values)); }

        private List<String> path(String name) {
            List<String> path = new ArrayList<>(prefix);
            path.add(name);
            return path;
        }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            comment = null;
            return value;
        }
    }

    public static class ConfigValue<T> {
        final List<String> path;
        final T defaultValue;
        final String comment;
        private final Function<Object, T> reader;
        ForgeConfigSpec spec;

        ConfigValue(List<String> path, T defaultValue, String comment, Function<Object, T> reader) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.comment = comment;
            this.reader = reader;
        }

        /** The file's value, or null when it is missing or invalid. */
        T read(Object raw) { return raw == null ? null : reader.apply(raw); }

        public T get() {
            if (spec == null || spec.config == null) return defaultValue;
            T value = read(spec.config.get(path));
            return value == null ? defaultValue : value;
        }

        public void set(T value) {
            if (spec == null || spec.config == null) throw new IllegalStateException("Cannot set config value before config is loaded");
            spec.config.set(path, value);
            // Saves the file at once, while Forge's set only changes the value in memory until
            // save() is called.
            spec.config.save();
        }

        public void save() {
            if (spec != null && spec.config != null) spec.config.save();
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, boolean defaultValue, String comment) {
            super(path, defaultValue, comment, raw -> raw instanceof Boolean b ? b : null);
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(List<String> path, double defaultValue, double min, double max, String comment) {
            super(path, defaultValue, comment, inRange(Number::doubleValue, v -> v >= min && v <= max));
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(List<String> path, int defaultValue, int min, int max, String comment) {
            super(path, defaultValue, comment, inRange(Number::intValue, v -> v >= min && v <= max));
        }
    }

    private static <N> Function<Object, N> inRange(Function<Number, N> convert, Predicate<N> valid) {
        return raw -> {
            if (!(raw instanceof Number number)) return null;
            N value = convert.apply(number);
            return valid.test(value) ? value : null;
        };
    }
}
