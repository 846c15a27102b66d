// Stand-in for the GUI library's number field types.
package dev.dorbetro.kineticcore.api.client.gui.ui;

public enum NumberType { INT }
