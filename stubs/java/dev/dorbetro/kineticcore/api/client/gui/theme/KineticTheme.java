// Stand-in for the GUI library's theme: flat colours; slots, items and outlines are recorded on the graphics.
package dev.dorbetro.kineticcore.api.client.gui.theme;

import dev.dorbetro.kineticcore.api.client.gui.render.KineticGraphics;
import net.minecraft.world.item.ItemStack;

public final class KineticTheme {
    public enum Indicator { WARNING, SUCCESS }
    public enum Surface { PANEL, PANEL_ALT }
    public record Colors(int text, int mutedText, int translatedText, int panel, int panelAlt) {}

    private static final Colors CURRENT = new Colors(0xFFFFFFFF, 0xFFA0A0A0, 0xFFFFD27F, 0xFF202020, 0xFF2A2A2A);

    private KineticTheme() {}

    public static Colors current() { return CURRENT; }
    public static int indicatorColor(Indicator indicator) { return indicator == Indicator.WARNING ? 0xFFFFAA00 : 0xFF55FF55; }
    public static boolean hovering(double mx, double my, double x, double y, double w, double h) {
        return mx >= x && my >= y && mx < x + w && my < y + h;
    }
    public static void panel(KineticGraphics g, int x, int y, int w, int h) {}
    public static void separator(KineticGraphics g, int x, int y, int w) {}
    public static void itemSlot(KineticGraphics g, int x, int y, int size, boolean hovered) { if (hovered) g.record(x, y, "outline hovered"); }
    public static void item(KineticGraphics g, ItemStack stack, int x, int y, int size, float scale, boolean decorations) {
        g.record(x, y, "item " + stack.getHoverName().getString());
    }
    public static void stateSurface(KineticGraphics g, int x, int y, int w, int h, Surface surface,
                                    boolean selected, boolean hovered, boolean disabled) {
        stateOutline(g, x, y, w, h, selected, hovered, disabled);
    }
    public static void stateOutline(KineticGraphics g, int x, int y, int w, int h, boolean selected, boolean hovered, boolean disabled) {
        String state = (selected ? " selected" : "") + (hovered ? " hovered" : "") + (disabled ? " disabled" : "");
        if (!state.isEmpty()) g.record(x, y, "outline" + state);
    }
    public static void indicatorOutline(KineticGraphics g, int x, int y, int w, int h, Indicator indicator) {
        g.record(x, y, "outline " + indicator.name().toLowerCase());
    }
}
