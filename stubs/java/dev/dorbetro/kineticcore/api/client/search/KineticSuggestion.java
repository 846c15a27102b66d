// Stand-in for the GUI library's search suggestion: a value and its translated name.
package dev.dorbetro.kineticcore.api.client.search;

import net.minecraft.network.chat.Component;

public record KineticSuggestion(String value, Component translation) {
    public static KineticSuggestion of(String value) { return new KineticSuggestion(value, Component.literal("")); }
}
