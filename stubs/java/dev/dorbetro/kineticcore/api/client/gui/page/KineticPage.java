// Stand-in for the GUI library's page: a 640x360 screen of the controls that build makes, with a delete key,
// a context menu and tooltips. The host feeds the top page input events and asks it for frames.
package dev.dorbetro.kineticcore.api.client.gui.page;

import java.util.List;
import java.util.function.BooleanSupplier;

import dev.dorbetro.kineticcore.api.client.gui.KineticGui;
import dev.dorbetro.kineticcore.api.client.gui.input.MouseButton;
import dev.dorbetro.kineticcore.api.client.gui.input.MouseDragInput;
import dev.dorbetro.kineticcore.api.client.gui.input.MouseInput;
import dev.dorbetro.kineticcore.api.client.gui.input.ScrollInput;
import dev.dorbetro.kineticcore.api.client.gui.overlay.KineticOverlays.MenuItem;
import dev.dorbetro.kineticcore.api.client.gui.render.KineticGraphics;
import dev.dorbetro.kineticcore.api.client.gui.ui.KineticUi;
import dev.dorbetro.kineticcore.api.client.gui.widget.KineticCustomControl;
import net.minecraft.network.chat.Component;

public abstract class KineticPage {
    private static final int MENU_WIDTH = 80, MENU_ROW = 12;
    private final Component title;
    private List<KineticCustomControl> controls = List.of();
    private KineticCustomControl pressed; private KineticUi.Widget<?> focused;
    private BooleanSupplier deleteWhen = () -> false; private Runnable delete;
    private List<MenuItem> menu = List.of(); private double menuX, menuY;
    private Component tooltip;

    protected KineticPage(Component title) { this.title = title; }

    protected abstract void build(KineticUi ui);
    public Component title() { return title; }
    public int width() { return 640; }
    public int height() { return 360; }
    public void close() { KineticGui.close(this); }
    public void openChild(KineticPage page) { KineticGui.openChild(page); }

    public void rebuild() {
        KineticUi ui = new KineticUi(); deleteWhen = () -> false; focused = null;
        build(ui); controls = ui.controls();
    }

    protected void bindDeleteAction(BooleanSupplier when, Runnable action) { deleteWhen = when; delete = action; }
    protected void openContextMenu(double x, double y, List<MenuItem> items) { menu = items; menuX = x; menuY = y; }
    protected void renderBackground(KineticGraphics g, int mouseX, int mouseY, float partialTick) {}
    protected void renderTooltips(int mouseX, int mouseY) {}
    protected void showTooltip(Component tooltip) { this.tooltip = tooltip; }

    /** One frame: background, controls, the menu, then the page's or the hovered control's tooltip. */
    public List<String> render(int mx, int my) {
        KineticGraphics g = new KineticGraphics(); tooltip = null;
        renderBackground(g, mx, my, 0);
        controls.forEach(control -> control.draw(g, mx, my));
        for (int i = 0; i < menu.size(); i++) g.record(menuX + 4, menuY + 2 + i * MENU_ROW, "menu " + menu.get(i).label().getString());
        if (menu.isEmpty()) {
            renderTooltips(mx, my);
            KineticCustomControl hovered = at(mx, my);
            if (tooltip == null && hovered != null) tooltip = hovered.tooltip();
        }
        if (tooltip != null) g.record(mx, my, "tooltip " + tooltip.getString().replace("\n", " | "));
        return g.drawn();
    }

    private KineticCustomControl at(double x, double y) {
        for (int i = controls.size() - 1; i >= 0; i--) if (controls.get(i).contains(x, y)) return controls.get(i);
        return null;
    }

    /** With a menu open, a click on an item runs it and anywhere else only closes the menu. */
    public void press(double x, double y, MouseButton button) {
        if (!menu.isEmpty()) {
            List<MenuItem> items = menu; menu = List.of();
            int row = (int) Math.floor((y - menuY) / MENU_ROW);
            if (x >= menuX && x < menuX + MENU_WIDTH && row >= 0 && row < items.size()) items.get(row).action().run();
            return;
        }
        pressed = at(x, y); focused = pressed instanceof KineticUi.Widget<?> widget ? widget : null;
        if (pressed != null) pressed.click(new MouseInput(x, y, button));
    }
    public void drag(double x, double y) { if (pressed != null) pressed.drag(new MouseDragInput(x, y)); }
    public void release(double x, double y, MouseButton button) {
        if (pressed != null) pressed.release(new MouseInput(x, y, button));
        pressed = null;
    }
    public void scroll(double x, double y, double deltaY) {
        KineticCustomControl under = at(x, y);
        if (under != null) under.scroll(new ScrollInput(x, y, deltaY));
    }
    public void type(String text) { if (focused != null) focused.type(text); }
    public void delete() { if (deleteWhen.getAsBoolean()) delete.run(); }
}
