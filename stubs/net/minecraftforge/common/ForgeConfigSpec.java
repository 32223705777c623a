/* Stand-in for Forge (47, Minecraft 1.20.1): a config spec built from a Builder, one TOML file per
 * spec through night-config. Values read their defaults until the host loads the file; load reads
 * the file, puts back the default of every missing or invalid entry (wrong type, out of range,
 * rejected list element) and, when anything was put back or the file was absent, writes the whole
 * spec with its comments. */
package net.minecraftforge.common;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.function.Predicate;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.file.FileNotFoundAction;
import com.electronwill.nightconfig.core.io.WritingMode;
import com.electronwill.nightconfig.toml.TomlFormat;

public class ForgeConfigSpec {
    private record Entry(ValueRef ref, Object defaultValue, String comment) {
    }

    private record Section(List<String> path, String comment) {
    }

    private final List<Entry> entries;
    private final List<Section> sections;
    private CommentedConfig values;
    private Path file;

    private ForgeConfigSpec(List<Entry> entries, List<Section> sections) {
        this.entries = entries;
        this.sections = sections;
        this.values = fresh();
        for (Entry entry : entries) {
            entry.ref.spec = this;
            values.set(entry.ref.path, entry.defaultValue);
        }
    }

    private static CommentedConfig fresh() {
        return TomlFormat.newConfig(LinkedHashMap::new);
    }

    /** Host side: reads (or first writes) the spec's TOML file. */
    public synchronized void load(Path file) {
        CommentedConfig read = Files.exists(file)
                ? TomlFormat.instance().createParser().parse(file, FileNotFoundAction.THROW_ERROR)
                : null;
        boolean corrected = read == null;
        CommentedConfig loaded = fresh();
        for (Section section : sections) {
            if (!loaded.contains(section.path)) loaded.set(section.path, fresh());
            if (section.comment != null) loaded.setComment(section.path, section.comment);
        }
        for (Entry entry : entries) {
            Object value = read == null ? null : read.get(entry.ref.path);
            if (value == null || !entry.ref.valid.test(value)) {
                value = entry.defaultValue;
                corrected = true;
            }
            loaded.set(entry.ref.path, value);
            if (entry.comment != null) loaded.setComment(entry.ref.path, entry.comment);
        }
        this.values = loaded;
        this.file = file;
        if (corrected) save();
    }

    private void save() {
        try {
            if (file.getParent() != null) Files.createDirectories(file.getParent());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        TomlFormat.instance().createWriter().write(values, file, WritingMode.REPLACE);
    }

    public static class Builder {
        private final List<Entry> entries = new ArrayList<>();
        private final List<Section> sections = new ArrayList<>();
        private final List<String> current = new ArrayList<>();
        private String comment;

        public Builder comment(String... lines) {
            comment = String.join("\n", lines);
            return this;
        }

        public Builder push(String path) {
            current.addAll(split(path));
            sections.add(new Section(List.copyOf(current), takeComment()));
            return this;
        }

        public Builder pop() {
            return pop(1);
        }

        public Builder pop(int count) {
            // Popping more levels than were pushed throws IndexOutOfBoundsException here, unlike
            // Forge, which throws IllegalArgumentException.
            for (int i = 0; i < count; i++) current.remove(current.size() - 1);
            return this;
        }

        public BooleanValue define(String path, boolean defaultValue) {
            return new BooleanValue(add(path, defaultValue, v -> v instanceof Boolean));
        }

        /**
         * Out of range, this stub treats a value as invalid and puts the default back, unlike
         * Forge, which clamps an in-range-type number to the nearer bound; this stub also writes
         * no range line into the entry's comment, while Forge adds one.
         */
        public DoubleValue defineInRange(String path, double defaultValue, double min, double max) {
            return new DoubleValue(add(path, defaultValue, v -> v instanceof Number n
                    && n.doubleValue() >= min && n.doubleValue() <= max));
        }

        public <T> ConfigValue<List<? extends T>> defineList(String path, List<? extends T> defaultValue,
                Predicate<Object> elementValidator) {
            return new ConfigValue<>(add(path, new ArrayList<>(defaultValue),
                    v -> v instanceof List<?> list && list.stream().allMatch(elementValidator)));
        }

        public ForgeConfigSpec build() {
            return new ForgeConfigSpec(List.copyOf(entries), List.copyOf(sections));
        }

        private ValueRef add(String path, Object defaultValue, Predicate<Object> valid) {
            List<String> full = new ArrayList<>(current);
            full.addAll(split(path));
            ValueRef ref = new ValueRef(List.copyOf(full), valid);
            entries.add(new Entry(ref, defaultValue, takeComment()));
            return ref;
        }

        private String takeComment() {
            String taken = comment;
            comment = null;
            return taken;
        }

        private static List<String> split(String path) {
            return Arrays.asList(path.split("\\."));
        }
    }

    /** Where a value lives: its path, its validator, and the spec built around it. */
    private static final class ValueRef {
        private final List<String> path;
        private final Predicate<Object> valid;
        private ForgeConfigSpec spec;

        private ValueRef(List<String> path, Predicate<Object> valid) {
            this.path = path;
            this.valid = valid;
        }

        private Object raw() {
            synchronized (spec) {
                return spec.values.get(path);
            }
        }
    }

    public static class ConfigValue<T> {
        final ValueRef ref;

        ConfigValue(ValueRef ref) {
            this.ref = ref;
        }

        @SuppressWarnings("unchecked")
        public T get() {
            return (T) ref.raw();
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(ValueRef ref) {
            super(ref);
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(ValueRef ref) {
            super(ref);
        }

        @Override
        public Double get() {
            return ((Number) ref.raw()).doubleValue();
        }
    }
}
