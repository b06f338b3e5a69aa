package unnamed;

/**
 * Hands out the one shared CarLoader (the parsed data file); CarLoader.getInstance returns it.
 */
public final class ParserProvider {
    private static CarLoader instance;

    private ParserProvider() {
    }

    public static synchronized CarLoader getInstance() {
        if (instance == null) {
            instance = new CarLoader();
        }
        return instance;
    }
}
