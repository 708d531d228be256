// Stand-in for Minecraft's TitleFadeS2CPacket (class_5905): fade in, stay and fade out, in ticks.
package net.minecraft;

public record class_5905(int fadeIn, int stay, int fadeOut) implements class_2596 {
    @Override
    public String toString() {
        return "title times: " + fadeIn + ", " + stay + ", " + fadeOut;
    }
}
