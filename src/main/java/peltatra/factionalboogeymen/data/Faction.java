/*
 * Defines the four factions, each with a display name and a color value, and maps text back to one
 * of them.
 */
package peltatra.factionalboogeymen.data;

import net.minecraft.class_124;

public enum Faction {
    UNDERGROUND("Underground", class_124.field_1063),
    SKY("Sky", class_124.field_1075),
    WILDS("Wilds", class_124.field_1077),
    EXTREMES("Extremes", class_124.field_1061);
    
    private final String name;
    private final class_124 color;
    
    Faction(String name, class_124 color) {
        this.name = name;
        this.color = color;
    }
    
    public String getName() {
        return name;
    }
    
    public class_124 getColor() {
        return color;
    }
    
    /**
     * Matches case-insensitively against the display name, the constant name, or the display name
     * with hyphens turned to underscores. For example, "sky" or "SKY" both give SKY, while null or
     * unknown text returns null.
     */
    public static Faction fromString(String name) {
        for (Faction faction : values()) {
            if (faction.name.equalsIgnoreCase(name) || 
                faction.name().equalsIgnoreCase(name) ||
                faction.name.replace("-", "_").equalsIgnoreCase(name)) {
                return faction;
            }
        }
        return null;
    }
}
