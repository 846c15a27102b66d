// Stand-in for the GUI library's wheel event: deltaY above 0 scrolls up.
package dev.dorbetro.kineticcore.api.client.gui.input;

public record ScrollInput(double x, double y, double deltaY) {}
