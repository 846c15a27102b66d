// Stand-in for the GUI library's screen stack: each page opens above the one before; the host drives the top one.
package dev.dorbetro.kineticcore.api.client.gui;

import java.util.ArrayDeque;
import java.util.Deque;

import dev.dorbetro.kineticcore.api.client.gui.page.KineticPage;

public final class KineticGui {
    private static final Deque<KineticPage> PAGES = new ArrayDeque<>();

    private KineticGui() {}

    public static void openChild(KineticPage page) { PAGES.push(page); page.rebuild(); }
    public static KineticPage top() { return PAGES.peek(); }
    /** The page below stays as it was. */
    public static void close(KineticPage page) { PAGES.remove(page); }
}
