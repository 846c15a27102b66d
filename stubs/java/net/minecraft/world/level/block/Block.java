// Stand-in for Minecraft's Block: only its identity counts here.
package net.minecraft.world.level.block;

public class Block {}
