// Stand-in for the GUI library's row list: rows of one height from the top, scrolled by the wheel a row a step
// or by the bar, one selection, and the hovered row's tooltip.
package dev.dorbetro.kineticcore.api.client.gui.widget.list;

import java.util.List;
import java.util.function.IntConsumer;

import dev.dorbetro.kineticcore.api.client.gui.input.MouseDragInput;
import dev.dorbetro.kineticcore.api.client.gui.input.MouseInput;
import dev.dorbetro.kineticcore.api.client.gui.input.ScrollInput;
import dev.dorbetro.kineticcore.api.client.gui.render.KineticGraphics;
import dev.dorbetro.kineticcore.api.client.gui.scroll.KineticScrollController;
import dev.dorbetro.kineticcore.api.client.gui.theme.KineticTheme;
import dev.dorbetro.kineticcore.api.client.gui.widget.KineticCustomControl;
import net.minecraft.network.chat.Component;

public abstract class KineticRowList<T> extends KineticCustomControl {
    private static final int BAR = 8, MIN_THUMB = 18;
    private final int rowHeight;
    private final KineticScrollController scroll = new KineticScrollController();
    private List<T> items = List.of();
    private int selected = -1, mouseX, mouseY;
    private IntConsumer onSelect = index -> {};

    protected KineticRowList(int x, int y, int width, int height, int rowHeight) { super(x, y, width, height); this.rowHeight = rowHeight; }

    public void setItems(List<T> items) { this.items = List.copyOf(items); scroll.update(items.size() * rowHeight, controlHeight()); }
    public List<T> items() { return items; }
    public void setSelectedIndex(int index) { selected = index; }
    public int selectedIndex() { return selected; }
    public void select(int index) { selected = index; onSelect.accept(index); }
    public void setOnSelect(IntConsumer listener) { onSelect = listener; }
    public int scrollOffset() { return (int) scroll.smoothOffset(); }
    /** Scrolls by the difference, so the controller keeps the offset within the rows. */
    public void setScrollOffset(int offset) { scroll.scroll(scrollOffset() - offset, 1); }
    public int mouseX() { return mouseX; }
    public int mouseY() { return mouseY; }
    public int rowTop(int index) { return controlY() + index * rowHeight - scrollOffset(); }
    public int rowsWidth() { return controlWidth() - (items.size() * rowHeight > controlHeight() ? BAR : 0); }

    protected abstract void renderRow(KineticGraphics g, T item, int index, int x, int y, int width, int height,
                                      boolean hovered, boolean selected);
    protected void renderRowBackground(KineticGraphics g, int index, int x, int y, int width, int height,
                                       boolean hovered, boolean selected) {
        KineticTheme.stateOutline(g, x, y, width, height, selected, hovered, false);
    }
    protected boolean onRowClick(T item, int index, MouseInput input) { return false; }
    protected Component rowTooltip(T item, int index) { return null; }

    private int rowAt(double mx, double my) {
        if (!KineticTheme.hovering(mx, my, controlX(), controlY(), rowsWidth(), controlHeight())) return -1;
        int index = (int) ((my - controlY() + scrollOffset()) / rowHeight);
        return index < items.size() ? index : -1;
    }

    @Override protected void render(KineticGraphics g, int mx, int my, float partialTick) {
        mouseX = mx; mouseY = my; int hover = rowAt(mx, my);
        g.scissor(controlX(), controlY(), controlX() + controlWidth(), controlY() + controlHeight());
        for (int i = 0; i < items.size(); i++) {
            int top = rowTop(i);
            if (top + rowHeight <= controlY() || top >= controlY() + controlHeight()) continue;
            renderRowBackground(g, i, controlX(), top, rowsWidth(), rowHeight, i == hover, i == selected);
            renderRow(g, items.get(i), i, controlX(), top, rowsWidth(), rowHeight, i == hover, i == selected);
        }
        g.endScissor();
        scroll.render(g, mx, my, controlX() + controlWidth() - 6, controlY(), 4, controlHeight(), MIN_THUMB);
        setTooltip(hover < 0 ? null : rowTooltip(items.get(hover), hover));
    }

    @Override protected boolean onMouseClick(MouseInput input) {
        mouseX = (int) input.x(); mouseY = (int) input.y();
        if (scroll.beginDrag(input.x(), input.y(), input.button(), controlX() + controlWidth() - 6, controlY(), 4,
                controlHeight(), MIN_THUMB, 2)) return true;
        int row = rowAt(input.x(), input.y());
        return row >= 0 && onRowClick(items.get(row), row, input);
    }
    @Override protected boolean onMouseScroll(ScrollInput input) { return scroll.scroll(input.deltaY(), rowHeight); }
    @Override protected boolean onMouseDrag(MouseDragInput input) { return scroll.drag(input.y(), controlY(), controlHeight(), MIN_THUMB); }
    @Override protected boolean onMouseRelease(MouseInput input) { return scroll.release(input.button()); }
}
