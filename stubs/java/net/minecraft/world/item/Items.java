// Stand-in for Minecraft's Items: the registered entries the editors draw as icons.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

public final class Items {
    /**
     * Null here when the content has no such entry or ITEM isn't filled yet, while Minecraft's
     * Items fields are never null.
     */
    public static final Item ENCHANTED_BOOK = BuiltInRegistries.ITEM.get(Identifier.parse("enchanted_book"));
    public static final Item FURNACE = BuiltInRegistries.ITEM.get(Identifier.parse("furnace"));

    private Items() {}
}
