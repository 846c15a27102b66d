// Stand-in for the GUI library's overlays: a context menu entry.
package dev.dorbetro.kineticcore.api.client.gui.overlay;

import net.minecraft.network.chat.Component;

public final class KineticOverlays {
    private KineticOverlays() {}

    public record MenuItem(Component label, Runnable action) {
        public static MenuItem action(Component label, Runnable action) { return new MenuItem(label, action); }
    }
}
