package net.minecraft.network.chat;

/** Stand-in for the host's chat Component: plain text, with the game's § colour codes kept. */
public record Component(String text) {
    public static Component literal(String text) { return new Component(text); }

    public String getString() { return text; }
}
