// Stand-in for the GUI library's control builder: buttons, text and number fields and toggles, each a Widget
// that builds itself onto the page; add takes custom controls and row lists.
package dev.dorbetro.kineticcore.api.client.gui.ui;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import dev.dorbetro.kineticcore.api.client.gui.input.MouseInput;
import dev.dorbetro.kineticcore.api.client.gui.render.KineticGraphics;
import dev.dorbetro.kineticcore.api.client.gui.theme.KineticTheme;
import dev.dorbetro.kineticcore.api.client.gui.widget.KineticCustomControl;
import dev.dorbetro.kineticcore.api.client.gui.widget.KineticNumberField;
import net.minecraft.network.chat.Component;

public final class KineticUi {
    public enum Kind { BUTTON, FIELD, TOGGLE }

    private final List<KineticCustomControl> controls = new ArrayList<>();

    public List<KineticCustomControl> controls() { return controls; }
    public void add(KineticCustomControl control) { controls.add(control); }
    public Widget<Void> button(int x, int y, int width) { return new Widget<>(this, Kind.BUTTON, x, y, width, null); }
    public Widget<String> textField(int x, int y, int width) { return new Widget<>(this, Kind.FIELD, x, y, width, ""); }
    public Widget<String> numberField(int x, int y, int width, NumberType type) { return new KineticNumberField(this, x, y, width); }
    public Widget<Boolean> toggle(int x, int y, int width) { return new Widget<>(this, Kind.TOGGLE, x, y, width, false); }

    /** A control and its own builder: each setter returns it, and build adds it to the page. */
    public static class Widget<V> extends KineticCustomControl {
        private final KineticUi ui; private final Kind kind;
        private Object value; private boolean enabled = true;
        private Component text = Component.literal(""), placeholder = text, on, off;
        private Runnable onClick = () -> {}; private Consumer<V> onChange = value -> {};

        protected Widget(KineticUi ui, Kind kind, int x, int y, int width, Object value) {
            super(x, y, width, 18); this.ui = ui; this.kind = kind; this.value = value;
        }

        public Widget<V> text(Component text) { this.text = text; return this; }
        public Widget<V> tooltip(Component tooltip) { setTooltip(tooltip); return this; }
        public Widget<V> enabled(boolean enabled) { this.enabled = enabled; return this; }
        public Widget<V> onClick(Runnable action) { onClick = action; return this; }
        public Widget<V> value(V value) { this.value = value; return this; }
        public Widget<V> placeholder(Component placeholder) { this.placeholder = placeholder; return this; }
        /** A number field shows its label while it is empty. */
        public Widget<V> label(Component label) { return placeholder(label); }
        /** Typed text reaches the page as typed, so the page judges the range itself. */
        public Widget<V> range(int min, int max) { return this; }
        public Widget<V> labels(Component on, Component off) { this.on = on; this.off = off; return this; }
        public Widget<V> onChange(Consumer<V> handler) { onChange = handler; return this; }
        @SuppressWarnings("unchecked") public <C extends Widget<V>> C build() { ui.add(this); return (C) this; }

        /** Replaces a field's text and tells its handler; other kinds take no text. */
        @SuppressWarnings("unchecked") public void type(String typed) {
            if (kind == Kind.FIELD) { value = typed; onChange.accept((V) typed); }
        }

        @SuppressWarnings("unchecked") @Override protected boolean onMouseClick(MouseInput input) {
            if (!input.isLeft()) return false;
            if (kind == Kind.BUTTON && enabled) onClick.run();
            if (kind == Kind.TOGGLE) { value = !(Boolean) value; onChange.accept((V) value); }
            return true;
        }

        @Override protected void render(KineticGraphics g, int mx, int my, float partialTick) {
            KineticTheme.stateSurface(g, controlX(), controlY(), controlWidth(), controlHeight(), KineticTheme.Surface.PANEL,
                    false, contains(mx, my), !enabled);
            Component shown = kind == Kind.BUTTON ? text : kind == Kind.TOGGLE ? ((Boolean) value ? on : off)
                    : value.toString().isEmpty() ? placeholder : Component.literal(value.toString());
            g.text(shown, controlX() + 4, controlY() + 5, KineticTheme.current().text(), false);
        }
    }
}
