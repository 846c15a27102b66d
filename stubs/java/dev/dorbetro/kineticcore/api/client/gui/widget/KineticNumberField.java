// Stand-in for the GUI library's number field: a text field whose typed text reaches the page as typed.
package dev.dorbetro.kineticcore.api.client.gui.widget;

import java.util.function.Consumer;

import dev.dorbetro.kineticcore.api.client.gui.ui.KineticUi;

public final class KineticNumberField extends KineticUi.Widget<String> {
    public KineticNumberField(KineticUi ui, int x, int y, int width) { super(ui, KineticUi.Kind.FIELD, x, y, width, ""); }

    public void setTextValue(String text) { value(text); }
    public void onTextChange(Consumer<String> handler) { onChange(handler); }
}
