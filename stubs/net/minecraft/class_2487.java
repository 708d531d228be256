// Stand-in for Minecraft's NbtCompound (class_2487): named values; missing keys read as
// 0, false, "", an empty compound or an empty list.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class class_2487 implements class_2520 {
    private final Map<String, Object> values = new LinkedHashMap<>();

    private <T> T get(String key, Class<T> type, T missing) {
        Object value = values.get(key);
        return type.isInstance(value) ? type.cast(value) : missing;
    }

    public void method_10544(String key, long value) {
        values.put(key, value);
    }

    public void method_10582(String key, String value) {
        values.put(key, value);
    }

    public void method_10569(String key, int value) {
        values.put(key, value);
    }

    public void method_10556(String key, boolean value) {
        values.put(key, value);
    }

    public class_2520 method_10566(String key, class_2520 value) {
        return (class_2520) values.put(key, value);
    }

    public void method_25927(String key, UUID value) {
        // Keeps the UUID object, where Minecraft stores it as four ints.
        values.put(key, value);
    }

    public boolean method_10545(String key) {
        return values.containsKey(key);
    }

    public long method_10537(String key) {
        return get(key, Long.class, 0L);
    }

    public String method_10558(String key) {
        return get(key, String.class, "");
    }

    public int method_10550(String key) {
        return get(key, Integer.class, 0);
    }

    public boolean method_10577(String key) {
        return get(key, Boolean.class, false);
    }

    public class_2487 method_10562(String key) {
        return get(key, class_2487.class, new class_2487());
    }

    /**
     * The element type is ignored here; Minecraft gives an empty list when a stored non-empty list
     * holds another type.
     */
    public class_2499 method_10554(String key, int type) {
        return get(key, class_2499.class, new class_2499());
    }

    public UUID method_25926(String key) {
        return get(key, UUID.class, null);
    }

    public Set<String> method_10541() {
        return values.keySet();
    }
}
