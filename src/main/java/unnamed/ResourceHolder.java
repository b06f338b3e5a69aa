package unnamed;

/**
 * Holds the shared ResourceStore instance.
 */
final class ResourceHolder {
    /**
     * One ResourceStore is created when the class loads and is shared by every caller.
     */
    private static ResourceStore instance = new ResourceStore();

    private ResourceHolder() {}

    static ResourceStore getInstance() {
        return instance;
    }
}
