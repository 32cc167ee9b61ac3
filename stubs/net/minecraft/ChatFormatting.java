// Stand-in for Minecraft's ChatFormatting: the formats the mod's notes use.
package net.minecraft;

public enum ChatFormatting {
    GRAY,
    ITALIC
}
