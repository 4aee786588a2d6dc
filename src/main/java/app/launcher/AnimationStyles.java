/*
 * Provides two fixed lookup tables that pair an integer style index with an icon resource name:
 * one for barrel styles and one for transition styles. Each table is a public static final array
 * of StyleEntry, so the array reference cannot change but its entries and their fields can. An
 * entry's position in its array is not its styleIndex, so finding a style means scanning
 * styleIndex rather than indexing the array.
 */
package app.launcher;

/**
 * Style entries for barrel and transition animations,
 * each entry has a namespace, integer style index, and icon name string.
 */

public class AnimationStyles {

    /**
     * Mutable record of one style, holding a namespace, a numeric style index and an icon name;
     * only the constructor sets its public fields here.
     */
    public static class StyleEntry {
        public String namespace;
        public int styleIndex;
        public String iconName;

        StyleEntry(String ns, int style, String icon) {
            namespace = ns;
            styleIndex = style;
            iconName = icon;
        }
    }

    /**
     * Kept in the order shown, not sorted by styleIndex; for example, styleIndex 12 sits at
     * position 1.
     */
    public static final StyleEntry[] barrelStyles = new StyleEntry[] {
        new StyleEntry("", 2147483646, "ic_barrel_random"),
        new StyleEntry("", 12, "ic_barrel_crystal"),
        new StyleEntry("", 24, "ic_barrel_cloth"),
        new StyleEntry("", 9, "ic_barrel_fanlight"),
        new StyleEntry("", 20, "ic_barrel_curve"),
        new StyleEntry("", 26, "ic_barrel_chord"),
        new StyleEntry("", 21, "ic_barrel_roll"),
        new StyleEntry("", 22, "ic_barrel_shutter"),
        new StyleEntry("", 0, "ic_barrel_classic"),
        new StyleEntry("", 1, "ic_barrel_flip"),
        new StyleEntry("", 2, "ic_barrel_cross"),
        new StyleEntry("", 3, "ic_barrel_tilt"),
        new StyleEntry("", 4, "ic_barrel_wave"),
        new StyleEntry("", 5, "ic_barrel_outbox"),
        new StyleEntry("", 6, "ic_barrel_inbox"),
        new StyleEntry("", 7, "ic_barrel_outbox"),
        new StyleEntry("", 8, "ic_barrel_fan"),
        new StyleEntry("", 10, "ic_barrel_stack"),
        new StyleEntry("", 11, "ic_barrel_trapezoid"),
        new StyleEntry("", 13, "ic_barrel_ball"),
        new StyleEntry("", 14, "ic_barrel_cylinder"),
        new StyleEntry("", 15, "ic_barrel_wheel"),
        new StyleEntry("", 16, "ic_barrel_crossfade"),
        new StyleEntry("", 17, "ic_barrel_bounce"),
        new StyleEntry("", 18, "ic_barrel_bulldoze"),
        new StyleEntry("", 19, "ic_barrel_page_turn"),
        new StyleEntry("", 23, "ic_barrel_binary_star"),
        new StyleEntry("", 25, "ic_barrel_folding"),
    };

    /**
     * Mostly in styleIndex order, except that styleIndex 5 sits at position 4 and styleIndex 4
     * sits at position 5.
     */
    public static final StyleEntry[] transitionStyles = new StyleEntry[] {
        new StyleEntry("", 0, "ic_transition_none"),
        new StyleEntry("", 1, "ic_transition_roto_zoom"),
        new StyleEntry("", 2, "ic_transition_fade_zoom"),
        new StyleEntry("", 3, "ic_transition_suck"),
        new StyleEntry("", 5, "ic_transition_page_turn"),
        new StyleEntry("", 4, "ic_transition_emerge"),
        new StyleEntry("", 6, "ic_transition_fade_tiled"),
        new StyleEntry("", 7, "ic_transition_mosaic_tiled"),
        new StyleEntry("", 8, "ic_transition_shrink_grow"),
    };
}
