// Stand-in for the GUI library's drag event: where the pressed mouse is now.
package dev.dorbetro.kineticcore.api.client.gui.input;

public record MouseDragInput(double x, double y) {}
