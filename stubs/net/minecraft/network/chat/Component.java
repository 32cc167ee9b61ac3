// Stand-in for Minecraft's chat Component: a text with its formats.
package net.minecraft.network.chat;

import java.util.List;
import net.minecraft.ChatFormatting;

public record Component(String text, List<ChatFormatting> style) {
    public static Component literal(String text) {
        return new Component(text, List.of());
    }

    public Component withStyle(ChatFormatting... formats) {
        // Replaces earlier formats; Minecraft's withStyle adds to the existing style.
        return new Component(text, List.of(formats));
    }

    public String getString() {
        return text;
    }
}
