// Stand-in for Minecraft's RegistryKey (class_5321): one instance for each registry and id, so keys compare with ==.
package net.minecraft;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class class_5321<T> {
    private static final Map<String, class_5321<?>> KEYS = new ConcurrentHashMap<>();
    private final class_2960 id;

    private class_5321(class_2960 id) {
        this.id = id;
    }

    @SuppressWarnings("unchecked")
    public static <T> class_5321<T> method_29179(class_5321<?> registry, class_2960 id) {
        return (class_5321<T>) KEYS.computeIfAbsent(registry + "/" + id, k -> new class_5321<>(id));
    }

    public class_2960 method_29177() {
        return id;
    }

    @Override
    public String toString() {
        return String.valueOf(id);
    }
}
