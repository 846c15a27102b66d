// Stand-in for Minecraft's Identifier: "namespace:path", the namespace "minecraft" when left out.
package net.minecraft.resources;

public record Identifier(String namespace, String path) {
    /**
     * Any characters parse here and ":x" keeps an empty namespace, while Minecraft throws on
     * characters it doesn't allow and reads ":x" as minecraft:x.
     */
    public static Identifier parse(String text) {
        int colon = text.indexOf(':');
        return colon < 0 ? new Identifier("minecraft", text) : new Identifier(text.substring(0, colon), text.substring(colon + 1));
    }
    public String getNamespace() { return namespace; }
    @Override public String toString() { return namespace + ":" + path; }
}
