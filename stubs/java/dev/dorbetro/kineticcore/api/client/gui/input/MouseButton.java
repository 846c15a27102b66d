// Stand-in for the GUI library's mouse buttons.
package dev.dorbetro.kineticcore.api.client.gui.input;

public enum MouseButton { LEFT, RIGHT }
