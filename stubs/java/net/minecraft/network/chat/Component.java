// Stand-in for Minecraft's Component and MutableComponent: literal or translatable text with appended siblings.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.IllegalFormatException;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

public final class Component {
    private final String text, key; private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();

    private Component(String text, String key, Object[] args) { this.text = text; this.key = key; this.args = args; }

    public static Component literal(String text) { return new Component(text, null, null); }
    public static Component translatable(String key, Object... args) { return new Component(null, key, args); }

    public String getString() {
        StringBuilder out = new StringBuilder(key == null ? text : resolve());
        siblings.forEach(sibling -> out.append(sibling.getString()));
        return out.toString();
    }

    // An unknown key shows the key; a translation that doesn't fit its arguments shows unformatted.
    private String resolve() {
        String format = Language.get(key);
        if (format == null) return key;
        Object[] shown = Arrays.stream(args).map(a -> a instanceof Component c ? c.getString() : a).toArray();
        try { return String.format(format, shown); } catch (IllegalFormatException unfit) { return format; }
    }

    public Component copy() {
        Component copy = new Component(text, key, args); copy.siblings.addAll(siblings); return copy;
    }
    /** The stand-in draws no colours, so a style changes nothing. */
    public Component withStyle(ChatFormatting style) { return this; }
    public Component append(String text) { return append(literal(text)); }
    public Component append(Component sibling) { siblings.add(sibling); return this; }
}
