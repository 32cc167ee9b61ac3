// Stand-in for Minecraft's RandomSource: java.util.Random does its work.
package net.minecraft.util;

import java.util.Random;

/**
 * An interface in Minecraft, not a Random subclass.
 */
public class RandomSource extends Random {
}
