// Stand-in for Minecraft's BlockItem: the item that places a block, named after it.
package net.minecraft.world.item;

import net.minecraft.world.level.block.Block;

public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block, String descriptionId) { super(descriptionId); this.block = block; }

    public Block getBlock() { return block; }
}
