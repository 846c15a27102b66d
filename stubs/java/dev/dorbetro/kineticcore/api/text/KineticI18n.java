// Stand-in for the GUI library's translations: a translatable component resolved in the language table.
package dev.dorbetro.kineticcore.api.text;

import net.minecraft.network.chat.Component;

public final class KineticI18n {
    private KineticI18n() {}

    public static Component translatable(String key, Object... args) { return Component.translatable(key, args); }
}
