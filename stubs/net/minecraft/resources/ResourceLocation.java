// Stand-in for Minecraft 1.21.1's ResourceLocation (the game cannot be had here): a namespace:path name with the game's character rules.
package net.minecraft.resources;

public final class ResourceLocation implements Comparable<ResourceLocation> {
    public static final String DEFAULT_NAMESPACE = "minecraft";

    private final String namespace;
    private final String path;

    private ResourceLocation(String namespace, String path) {
        for (int i = 0; i < namespace.length(); i++) {
            if (!isAllowedInNamespace(namespace.charAt(i))) {
                // Bad names throw IllegalArgumentException here and in the path check below; the
                // game throws ResourceLocationException, which does not extend
                // IllegalArgumentException.
                throw new IllegalArgumentException("Non [a-z0-9_.-] character in namespace of location: " + namespace + ":" + path);
            }
        }
        for (int i = 0; i < path.length(); i++) {
            if (!isAllowedInNamespace(path.charAt(i)) && path.charAt(i) != '/') {
                throw new IllegalArgumentException("Non [a-z0-9/._-] character in path of location: " + namespace + ":" + path);
            }
        }
        this.namespace = namespace;
        this.path = path;
    }

    private static boolean isAllowedInNamespace(char c) {
        return (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9') || c == '_' || c == '.' || c == '-';
    }

    public static ResourceLocation fromNamespaceAndPath(String namespace, String path) {
        return new ResourceLocation(namespace, path);
    }

    public static ResourceLocation withDefaultNamespace(String path) {
        return new ResourceLocation(DEFAULT_NAMESPACE, path);
    }

    /** "a:b" gives namespace a and path b; text without a namespace (or with an empty one) is in "minecraft". */
    public static ResourceLocation parse(String location) {
        int colon = location.indexOf(':');
        if (colon < 0) {
            return new ResourceLocation(DEFAULT_NAMESPACE, location);
        }
        String namespace = colon == 0 ? DEFAULT_NAMESPACE : location.substring(0, colon);
        return new ResourceLocation(namespace, location.substring(colon + 1));
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ResourceLocation other && namespace.equals(other.namespace) && path.equals(other.path);
    }

    @Override
    public int hashCode() {
        return 31 * namespace.hashCode() + path.hashCode();
    }

    @Override
    public int compareTo(ResourceLocation other) {
        int byPath = path.compareTo(other.path);
        return byPath != 0 ? byPath : namespace.compareTo(other.namespace);
    }
}
