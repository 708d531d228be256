// Stand-in for Minecraft's RegistryKeys (class_7924): the key of the world registry.
package net.minecraft;

public class class_7924 {
    public static final class_5321<Object> field_41223 = class_5321.method_29179(null, new class_2960("minecraft", "dimension"));
}
