// Stand-in for the GUI library's registry access over the Minecraft stand-in's registries.
package dev.dorbetro.kineticcore.api.registry;

import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

public final class KineticRegistries {
    private KineticRegistries() {}

    public static Access<Block> blocks() { return new Access<>(BuiltInRegistries.BLOCK, BuiltInRegistries.BLOCK_TAGS); }
    public static Access<Item> items() { return new Access<>(BuiltInRegistries.ITEM, BuiltInRegistries.ITEM_TAGS); }
    public static Access<MobEffect> mobEffects() { return new Access<>(BuiltInRegistries.MOB_EFFECT, Map.of()); }

    /** One registry: its entries by id, and its tags by id. */
    public record Access<T>(Map<Identifier, T> entries, Map<Identifier, List<T>> tags) {
        public T get(Identifier id) { return entries.get(id); }
        public boolean contains(Identifier id) { return entries.containsKey(id); }
        public Set<Identifier> ids() { return entries.keySet(); }
        /** Null for a value that isn't registered. */
        public Identifier id(T value) {
            return entries.entrySet().stream().filter(e -> e.getValue() == value).map(Map.Entry::getKey).findFirst().orElse(null);
        }
        public Set<Identifier> tagIds() { return tags.keySet(); }
        public boolean isInTag(T value, Identifier tag) { return tags.getOrDefault(tag, List.of()).contains(value); }
        public List<T> valuesInTag(TagKey<T> tag) { return tags.getOrDefault(tag.location(), List.of()); }
    }
}
