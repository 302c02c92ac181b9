// Stand-in for NeoForge's ModConfigSpec (NeoForge cannot be had here): values defined through a Builder, loaded from and written back to a TOML file.
package net.neoforged.neoforge.common;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.UnmodifiableConfig;
import com.electronwill.nightconfig.toml.TomlFormat;
import com.electronwill.nightconfig.toml.TomlParser;
import com.electronwill.nightconfig.toml.TomlWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;
import org.apache.commons.lang3.tuple.Pair;

public class ModConfigSpec {
    private final List<ConfigValue<?>> values;

    private ModConfigSpec(List<ConfigValue<?>> values) {
        this.values = List.copyOf(values);
    }

    /**
     * Reads the TOML file if it exists and takes each value that is present, of the right type and valid;
     * every other value gets its default. Then writes the file back (creating parent folders) with every
     * value and its comment, so a missing file is created holding the defaults.
     */
    public void load(Path file) {
        try {
            UnmodifiableConfig stored = null;
            if (Files.exists(file)) {
                try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
                    stored = new TomlParser().parse(reader);
                }
            }
            CommentedConfig written = TomlFormat.newConfig(LinkedHashMap::new);
            for (ConfigValue<?> value : values) {
                value.loadFrom(lookup(stored, value.path));
                written.set(value.path, value.value instanceof List<?> list ? new ArrayList<>(list) : value.value);
                if (value.comment != null) {
                    written.setComment(value.path, value.comment);
                }
            }
            if (file.getParent() != null) {
                Files.createDirectories(file.getParent());
            }
            try (Writer writer = Files.newBufferedWriter(file, StandardCharsets.UTF_8)) {
                new TomlWriter().write(written, writer);
            }
        } catch (IOException e) {
            throw new UncheckedIOException("Could not load config file " + file, e);
        }
    }

    /** The raw value at the path, or null when it or a section on the way is missing or not a section. */
    private static Object lookup(UnmodifiableConfig config, List<String> path) {
        Object current = config;
        for (String key : path) {
            if (!(current instanceof UnmodifiableConfig section)) {
                return null;
            }
            current = section.get(List.of(key));
        }
        return current;
    }

    public static class Builder {
        private final List<String> currentPath = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private String pendingComment;

        /** Opens a section; values defined until the matching pop() go inside it. */
        public Builder push(String section) {
            currentPath.add(section);
            return this;
        }

        public Builder pop() {
            if (currentPath.isEmpty()) {
                throw new IllegalArgumentException("Attempted to pop off more sections than were pushed");
            }
            currentPath.remove(currentPath.size() - 1);
            return this;
        }

        /** The comment for the next define, one line per argument. */
        public Builder comment(String... lines) {
            pendingComment = String.join("\n", lines);
            return this;
        }

        public <T> ConfigValue<T> define(String key, T defaultValue) {
            Class<?> type = defaultValue.getClass();
            return add(new ConfigValue<T>(path(key), defaultValue, takeComment(),
                    raw -> type.isInstance(raw) ? castUnchecked(raw) : null));
        }

        public BooleanValue define(String key, boolean defaultValue) {
            return add(new BooleanValue(path(key), defaultValue, takeComment()));
        }

        public IntValue defineInRange(String key, int defaultValue, int min, int max) {
            return add(new IntValue(path(key), defaultValue, min, max, takeComment()));
        }

        /** A list (possibly empty) whose every element passes the validator. */
        public <T> ConfigValue<List<? extends T>> defineListAllowEmpty(String key, List<? extends T> defaultValue, Predicate<Object> elementValidator) {
            Function<Object, List<? extends T>> reader = raw -> {
                if (!(raw instanceof List<?> list) || !list.stream().allMatch(elementValidator)) {
                    return null;
                }
                return castUnchecked(List.copyOf(list));
            };
            return add(new ConfigValue<>(path(key), List.copyOf(defaultValue), takeComment(), reader));
        }

        /** Runs the given constructor-like function against this builder and pairs its result with the built spec. */
        public <T> Pair<T, ModConfigSpec> configure(Function<Builder, T> consumer) {
            T object = consumer.apply(this);
            return Pair.of(object, build());
        }

        public ModConfigSpec build() {
            if (!currentPath.isEmpty()) {
                throw new IllegalStateException("Section " + currentPath + " was pushed but never popped");
            }
            return new ModConfigSpec(values);
        }

        private List<String> path(String key) {
            List<String> path = new ArrayList<>(currentPath);
            path.add(key);
            return List.copyOf(path);
        }

        private String takeComment() {
            String comment = pendingComment;
            pendingComment = null;
            return comment;
        }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            return value;
        }

        @SuppressWarnings("unchecked")
        private static <T> T castUnchecked(Object value) {
            return (T) value;
        }
    }

    public static class ConfigValue<T> {
        private final List<String> path;
        private final T defaultValue;
        private final String comment;
        // Turns a raw TOML value into a T, or null when it is of the wrong type or invalid.
        private final Function<Object, T> reader;
        private T value;
        private boolean loaded;

        ConfigValue(List<String> path, T defaultValue, String comment, Function<Object, T> reader) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.comment = comment;
            this.reader = reader;
        }

        private void loadFrom(Object raw) {
            T read = raw == null ? null : reader.apply(raw);
            value = read != null ? read : defaultValue;
            loaded = true;
        }

        public T get() {
            if (!loaded) {
                throw new IllegalStateException("Cannot get config value before config is loaded.");
            }
            return value;
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(List<String> path, int defaultValue, int min, int max, String comment) {
            super(path, defaultValue, comment, raw -> {
                if ((raw instanceof Integer || raw instanceof Long) && ((Number) raw).longValue() >= min && ((Number) raw).longValue() <= max) {
                    return ((Number) raw).intValue();
                }
                return null;
            });
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, boolean defaultValue, String comment) {
            super(path, defaultValue, comment, raw -> raw instanceof Boolean b ? b : null);
        }
    }
}
