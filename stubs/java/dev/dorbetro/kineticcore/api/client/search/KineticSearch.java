// Stand-in for the GUI library's search: the enchantment dictionary and word matching.
package dev.dorbetro.kineticcore.api.client.search;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import net.minecraft.core.registries.BuiltInRegistries;

public final class KineticSearch {
    private KineticSearch() {}

    public static List<KineticSuggestion> enchantmentDictionary() {
        return BuiltInRegistries.ENCHANTMENT.entrySet().stream()
                .map(e -> new KineticSuggestion(e.getKey().toString(), e.getValue().copy())).toList();
    }

    /** True when every word of the query occurs in the text, ignoring case; an empty query matches all. */
    public static boolean match(String text, String query) {
        String lower = text.toLowerCase(Locale.ROOT);
        return Arrays.stream(query.toLowerCase(Locale.ROOT).trim().split("\\s+")).allMatch(lower::contains);
    }
}
