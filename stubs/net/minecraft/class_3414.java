// Stand-in for Minecraft's SoundEvent (class_3414): a name to print.
package net.minecraft;

public record class_3414(String name) {
    @Override
    public String toString() {
        return name;
    }
}
