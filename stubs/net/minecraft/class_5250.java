// Stand-in for Minecraft's MutableText (class_5250): a literal with formatting and appended siblings.
// toString() shows the text with its formatting as § codes, as the stand-in server prints it.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_5250 implements class_2561 {
    private final String text;
    private final List<class_124> formats = new ArrayList<>();
    private final List<class_2561> siblings = new ArrayList<>();

    public class_5250(String text) {
        this.text = text;
    }

    public class_5250 method_10852(class_2561 sibling) {
        siblings.add(sibling);
        return this;
    }

    public class_5250 method_27692(class_124 format) {
        formats.add(format);
        return this;
    }

    public class_5250 method_27695(class_124... formats) {
        this.formats.addAll(List.of(formats));
        return this;
    }

    @Override
    public String getString() {
        StringBuilder out = new StringBuilder(text);
        siblings.forEach(s -> out.append(s.getString()));
        return out.toString();
    }

    @Override
    public class_5250 method_27661() {
        class_5250 copy = new class_5250(text);
        copy.formats.addAll(formats);
        copy.siblings.addAll(siblings);
        return copy;
    }

    // Each part starts with a reset and the codes it inherits and adds
    private void render(StringBuilder out, String inherited) {
        StringBuilder codes = new StringBuilder(inherited);
        formats.forEach(codes::append);
        if (!text.isEmpty()) {
            // Codes pile up from parent to child, so red "a" with a bold sibling "b" prints
            // §ca§r§c§lb. Minecraft's toString shows no § codes.
            out.append(out.length() > 0 ? "\u00a7r" : "").append(codes).append(text);
        }
        for (class_2561 sibling : siblings) {
            ((class_5250) sibling).render(out, codes.toString());
        }
    }

    @Override
    public String toString() {
        StringBuilder out = new StringBuilder();
        render(out, "");
        return out.toString();
    }
}
