// Stand-in for the GUI library's graphics: records what a frame draws, one line each with its position, and
// drops what falls outside the scissor. No pixels, so fills and depth record nothing.
package dev.dorbetro.kineticcore.api.client.gui.render;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.effect.MobEffect;

public final class KineticGraphics {
    private final List<String> drawn = new ArrayList<>();
    private final Deque<float[]> poses = new ArrayDeque<>();
    private float[] pose = {0, 0, 1}; // translation x, y and scale
    private int[] clip;

    public List<String> drawn() { return drawn; }

    public void record(double x, double y, String what) {
        int px = Math.round(pose[0] + (float) x * pose[2]), py = Math.round(pose[1] + (float) y * pose[2]);
        if (clip == null || px >= clip[0] && py >= clip[1] && px < clip[2] && py < clip[3]) drawn.add(px + "," + py + " " + what);
    }

    public void text(Component text, int x, int y, int color, boolean shadow) { record(x, y, "text " + text.getString()); }
    /** x is the centre of the text. */
    public void centeredText(Component text, int x, int y, int color, boolean shadow) { text(text, x, y, color, shadow); }
    public void scrollingText(Component text, int x, int y, int width, int color, boolean shadow) { text(text, x, y, color, shadow); }
    public void scrollingTextCentered(Component text, int x, int y, int width, int color, boolean shadow) { text(text, x, y, color, shadow); }
    public void fill(int x1, int y1, int x2, int y2, int color) {}
    public void scissor(int x1, int y1, int x2, int y2) { clip = new int[] {x1, y1, x2, y2}; }
    public void endScissor() { clip = null; }
    public void push() { poses.push(pose.clone()); }
    public void pop() { pose = poses.pop(); }
    public void raise(int z) {}
    public void translate(float x, float y) { pose[0] += x * pose[2]; pose[1] += y * pose[2]; }
    public void scale(float x, float y) { pose[2] *= x; }
    public void batchItems(Runnable draw) { draw.run(); }
    public void effectIcon(MobEffect effect, int x, int y, int size) {
        record(x, y, "effect " + Component.translatable(effect.getDescriptionId()).getString());
    }
}
