// Stand-in for the GUI library's custom control: bounds, a tooltip and mouse events, driven by its page.
package dev.dorbetro.kineticcore.api.client.gui.widget;

import dev.dorbetro.kineticcore.api.client.gui.input.MouseDragInput;
import dev.dorbetro.kineticcore.api.client.gui.input.MouseInput;
import dev.dorbetro.kineticcore.api.client.gui.input.ScrollInput;
import dev.dorbetro.kineticcore.api.client.gui.render.KineticGraphics;
import dev.dorbetro.kineticcore.api.client.gui.theme.KineticTheme;
import net.minecraft.network.chat.Component;

public abstract class KineticCustomControl {
    private final int x, y, width, height;
    private Component tooltip;

    protected KineticCustomControl(int x, int y, int width, int height) { this.x = x; this.y = y; this.width = width; this.height = height; }

    public int controlX() { return x; }
    public int controlY() { return y; }
    public int controlWidth() { return width; }
    public int controlHeight() { return height; }
    public void setTooltip(Component tooltip) { this.tooltip = tooltip; }
    public Component tooltip() { return tooltip; }
    /** The stand-in has no sound. */
    public void playClickSound() {}

    protected abstract void render(KineticGraphics g, int mouseX, int mouseY, float partialTick);
    protected boolean onMouseClick(MouseInput input) { return false; }
    protected boolean onMouseScroll(ScrollInput input) { return false; }
    protected boolean onMouseDrag(MouseDragInput input) { return false; }
    protected boolean onMouseRelease(MouseInput input) { return false; }

    // The page's way in: it sits in another package.
    public final boolean contains(double mx, double my) { return KineticTheme.hovering(mx, my, x, y, width, height); }
    public final void draw(KineticGraphics g, int mouseX, int mouseY) { render(g, mouseX, mouseY, 0); }
    public final void click(MouseInput input) { onMouseClick(input); }
    public final void scroll(ScrollInput input) { onMouseScroll(input); }
    public final void drag(MouseDragInput input) { onMouseDrag(input); }
    public final void release(MouseInput input) { onMouseRelease(input); }
}
