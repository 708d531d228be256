// Stand-in for Minecraft's Identifier (class_2960): namespace:path.
package net.minecraft;

public record class_2960(String namespace, String path) {
    private static final String CHARS = "[a-z0-9_.-]+";

    public static class_2960 method_12829(String id) {
        String[] parts = id.split(":", -1);
        // Unlike Minecraft, a missing namespace gives null, not minecraft.
        if (parts.length != 2 || !parts[0].matches(CHARS) || !parts[1].matches("[a-z0-9_./-]+")) {
            return null;
        }
        return new class_2960(parts[0], parts[1]);
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
