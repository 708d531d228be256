// Stand-in for Minecraft's SoundEvents (class_3417): the sounds the mod plays, named by their fields.
package net.minecraft;

public class class_3417 {
    public static final class_6880<class_3414> field_15015 = new class_6880<>(new class_3414("field_15015"));
    public static final class_6880<class_3414> field_15204 = new class_6880<>(new class_3414("field_15204"));
    public static final class_3414 field_14792 = new class_3414("field_14792");
    public static final class_3414 field_15008 = new class_3414("field_15008");
    public static final class_3414 field_14671 = new class_3414("field_14671");
}
