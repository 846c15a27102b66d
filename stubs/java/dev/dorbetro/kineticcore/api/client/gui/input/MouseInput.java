// Stand-in for the GUI library's mouse press or release.
package dev.dorbetro.kineticcore.api.client.gui.input;

public record MouseInput(double x, double y, MouseButton button) {
    public boolean isLeft() { return button == MouseButton.LEFT; }
    public boolean isRight() { return button == MouseButton.RIGHT; }
}
