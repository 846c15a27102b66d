// Stand-in for Minecraft's ItemStack: one item, named by its translated description.
package net.minecraft.world.item;

import net.minecraft.network.chat.Component;

public final class ItemStack {
    private final Item item;

    public ItemStack(Item item) { this.item = item; }

    public Item getItem() { return item; }
    /**
     * A stack here has no count or custom name, so this is always the item's own name, while in
     * Minecraft a custom name comes first.
     */
    public Component getHoverName() { return Component.translatable(item.descriptionId); }
}
