// Stand-in for Minecraft's ChatFormatting: the styles the editors ask for.
package net.minecraft;

public enum ChatFormatting { GOLD, AQUA, GRAY, WHITE }
