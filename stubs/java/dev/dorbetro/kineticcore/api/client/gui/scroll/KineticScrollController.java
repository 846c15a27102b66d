// Stand-in for the GUI library's scroll controller: an offset kept within content less view, moved by steps
// or by dragging the bar's thumb.
package dev.dorbetro.kineticcore.api.client.gui.scroll;

import dev.dorbetro.kineticcore.api.client.gui.input.MouseButton;
import dev.dorbetro.kineticcore.api.client.gui.render.KineticGraphics;

public final class KineticScrollController {
    private double content, view, offset, grab = -1; // grab: where the thumb is held, from its top; -1 when not dragging

    public void update(double content, double view) { this.content = content; this.view = view; offset = clamp(offset); }
    public double smoothOffset() { return offset; }
    private double clamp(double value) { return Math.max(0, Math.min(value, content - view)); }
    private double thumb(double height, double minThumb) { return Math.max(minThumb, height * view / content); }
    private double thumbTop(double top, double height, double minThumb) {
        return top + offset / (content - view) * (height - thumb(height, minThumb));
    }

    public boolean scroll(double delta, double step) {
        double before = offset; offset = clamp(offset - delta * step); return offset != before;
    }

    public boolean beginDrag(double x, double y, MouseButton button, double barX, double barY, double barW, double barH,
                             double minThumb, double pad) {
        if (button != MouseButton.LEFT || content <= view || x < barX - pad || x >= barX + barW + pad || y < barY || y >= barY + barH)
            return false;
        double top = thumbTop(barY, barH, minThumb), size = thumb(barH, minThumb);
        // A press beside the thumb takes it by its middle, so the thumb jumps there.
        grab = y >= top && y < top + size ? y - top : size / 2;
        return drag(y, barY, barH, minThumb);
    }

    public boolean drag(double y, double top, double height, double minThumb) {
        if (grab < 0) return false;
        offset = clamp((y - grab - top) / (height - thumb(height, minThumb)) * (content - view)); return true;
    }

    public boolean release(MouseButton button) { boolean held = grab >= 0; grab = -1; return held; }

    public void render(KineticGraphics g, int mx, int my, int x, int y, int w, int h, int minThumb) {
        if (content <= view) return;
        int top = (int) thumbTop(y, h, minThumb);
        g.record(x, y, "scrollbar thumb " + top + "-" + (top + (int) thumb(h, minThumb)) + " of " + y + "-" + (y + h));
    }
}
