// Stand-in for NeoForge's ModConfigSpec: typed values; a missing, mistyped or out-of-range one keeps its default.
package net.neoforged.neoforge.common;

import com.electronwill.nightconfig.core.UnmodifiableConfig;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public class ModConfigSpec {
    private final List<ConfigValue<?>> values;

    private ModConfigSpec(List<ConfigValue<?>> values) {
        this.values = values;
    }

    public void load(UnmodifiableConfig config) {
        for (ConfigValue<?> value : values) {
            value.load(config.get(value.path));
        }
    }

    public static class Builder {
        private final List<ConfigValue<?>> values = new ArrayList<>();

        /** Only the real host writes comments, into the file it creates. */
        public Builder comment(String comment) {
            return this;
        }

        public BooleanValue define(String path, boolean defaultValue) {
            return add(new BooleanValue(path, defaultValue));
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            return add(new IntValue(path, defaultValue, min, max));
        }

        public DoubleValue defineInRange(String path, double defaultValue, double min, double max) {
            return add(new DoubleValue(path, defaultValue, min, max));
        }

        public ModConfigSpec build() {
            return new ModConfigSpec(List.copyOf(values));
        }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            return value;
        }
    }

    public static class ConfigValue<T> {
        private final String path;
        private final T defaultValue;
        /** The value read, or null when it is not a valid one. */
        private final Function<Object, T> convert;
        private T value;

        ConfigValue(String path, T defaultValue, Function<Object, T> convert) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.convert = convert;
            this.value = defaultValue;
        }

        public T get() {
            return value;
        }

        void load(Object raw) {
            T read = raw == null ? null : convert.apply(raw);
            // A missing or invalid value falls back to the default silently and nothing is written
            // back, whereas NeoForge corrects the file.
            value = read == null ? defaultValue : read;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(String path, boolean defaultValue) {
            super(path, defaultValue, raw -> raw instanceof Boolean read ? read : null);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(String path, int defaultValue, int min, int max) {
            // An out-of-range integer, say 12 with max 10, gives the default here, where NeoForge
            // clamps it to 10.
            super(path, defaultValue, raw -> raw instanceof Integer read && read >= min && read <= max ? read : null);
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(String path, double defaultValue, double min, double max) {
            super(path, defaultValue, raw -> raw instanceof Number read
                    && read.doubleValue() >= min && read.doubleValue() <= max ? read.doubleValue() : null);
        }
    }
}
