// Stand-in for Minecraft's Item: what it is called.
package net.minecraft.world.item;

public class Item {
    final String descriptionId;

    /**
     * Takes its name key directly, while Minecraft's Item is built from Item.Properties.
     */
    public Item(String descriptionId) { this.descriptionId = descriptionId; }
}
