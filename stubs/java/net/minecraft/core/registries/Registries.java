// Stand-in for Minecraft's registry keys: a registry is named by the type of its entries.
package net.minecraft.core.registries;

import net.minecraft.world.item.Item;

public final class Registries {
    /**
     * A registry key here is the entries' class, while in Minecraft it is a ResourceKey naming the
     * registry.
     */
    public static final Class<Item> ITEM = Item.class;

    private Registries() {}
}
