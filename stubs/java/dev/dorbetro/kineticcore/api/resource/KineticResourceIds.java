// Stand-in for the GUI library's id parsing, by Minecraft's rules.
package dev.dorbetro.kineticcore.api.resource;

import java.util.regex.Pattern;

import net.minecraft.resources.Identifier;

public final class KineticResourceIds {
    private static final Pattern ID = Pattern.compile("([a-z0-9_.-]+:)?[a-z0-9_./-]+");

    private KineticResourceIds() {}

    /** Null for text that isn't a lowercase "namespace:path" or a bare path. */
    public static Identifier tryParse(String text) { return ID.matcher(text).matches() ? Identifier.parse(text) : null; }
}
