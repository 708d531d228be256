// Stand-in for Minecraft's DamageTracker (class_1283): words the death message of its owner.
package net.minecraft;

public class class_1283 {
    private final class_1309 field_5877;

    public class_1283(class_1309 owner) {
        this.field_5877 = owner;
    }

    /**
     * This stub builds literal English from the last attacker only. Minecraft builds translatable
     * messages from the recorded damage.
     */
    public class_2561 method_5548() {
        class_1309 attacker = field_5877.method_49107();
        class_5250 message = class_2561.method_43470("").method_10852(field_5877.method_5476());
        if (attacker == null) return message.method_10852(class_2561.method_43470(" died"));
        return message.method_10852(class_2561.method_43470(" was slain by ")).method_10852(attacker.method_5476());
    }
}
