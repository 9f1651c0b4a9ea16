// Stand-in of the Bukkit API.
package org.bukkit;

public class FireworkEffect {

    public enum Type { BALL_LARGE }

    private Color color;
    private Type type;
    private boolean flicker;

    /**
     * The builder is the effect itself; Bukkit builds a separate immutable effect.
     */
    public static FireworkEffect builder() { return new FireworkEffect(); }
    public FireworkEffect withColor(Color color) { this.color = color; return this; }
    public FireworkEffect with(Type type) { this.type = type; return this; }
    public FireworkEffect flicker(boolean flicker) { this.flicker = flicker; return this; }
    public FireworkEffect build() { return this; }

    @Override
    public String toString() { return color + " " + type + (flicker ? " flicker" : ""); }
}
