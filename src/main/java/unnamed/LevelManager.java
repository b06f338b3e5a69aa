package unnamed;

import java.util.Vector;

import com.rennolix.efw.manager.EMidlet;

/**
 * The levels of the data file (one per &lt;level&gt; inside &lt;levels&gt;), their stored progress
 * and the current level. loadLevel preloads the images a level needs through ImageCache, whose
 * listener sees the progress and completion.
 */
public final class LevelManager {
    private static final LevelManager instance = new LevelManager();
    private Level[] levels;
    private int currentLevel;

    private LevelManager() {
    }

    public static LevelManager getInstance() {
        return instance;
    }

    /** Counts the data file's levels and reads their stored status and score. */
    public final synchronized void loadLevels() {
        String xml = CarLoader.getInstance().xml;
        String block = xml.substring(xml.indexOf("<levels>"), xml.indexOf("</levels>"));
        int count = 0;
        for (int i = block.indexOf("</level>"); i != -1; i = block.indexOf("</level>", i + 1)) {
            count++;
        }
        levels = new Level[count];
        for (int i = 0; i < count; i++) {
            levels[i] = new Level(i);
        }
    }

    private Level[] levels() {
        if (levels == null) {
            loadLevels();
        }
        return levels;
    }

    public final int getLevelCount() {
        return levels().length;
    }

    public final Level getLevel(int index) {
        return levels()[index];
    }

    public final int getCurrentLevel() {
        return currentLevel;
    }

    /**
     * Makes index the current level and preloads its tile and road images with every zombie,
     * obstacle and car image of the data file. fromStart (a new game) rereads the stored progress.
     */
    public final void loadLevel(int index, boolean fromStart) {
        if (fromStart) {
            loadLevels();
        }
        currentLevel = index;
        ImageCache.getInstance().preload(imagesOf(index));
    }

    public final void loadNextLevel() {
        loadLevel(currentLevel + 1, false);
    }

    /** The best level score. */
    public final int getScore() {
        int best = 0;
        for (int i = 0; i < levels().length; i++) {
            if (levels[i].getScore() > best) {
                best = levels[i].getScore();
            }
        }
        return best;
    }

    /** The sum of the level scores. */
    public final int getTotalScore() {
        int total = 0;
        for (int i = 0; i < levels().length; i++) {
            total += levels[i].getScore();
        }
        return total;
    }

    public final int getCurrentScore() {
        return getLevel(currentLevel).getScore();
    }

    /** Clears every level's status and score, stored ones too. */
    public final void resetAll() {
        for (int i = 0; i < levels().length; i++) {
            levels[i].reset();
        }
    }

    public final void save() {
        EMidlet.getInstance().getSettings().save();
    }

    /** Image paths for level index: templates (before &lt;levels&gt;) and the level's own. */
    static String[] imagesOf(int index) {
        String xml = CarLoader.getInstance().xml;
        Vector names = new Vector();
        addTags(names, xml.substring(0, xml.indexOf("<levels>")), "<image>", "</image>");
        String rest = xml.substring(xml.indexOf("<levels>"), xml.indexOf("</levels>"));
        while (rest.indexOf("</level>") != -1) {
            String level = rest.substring(rest.indexOf("<level>"), rest.indexOf("</level>"));
            if (CarLoader.extractInt(level, "<id>", "</id>") == index) {
                addTags(names, level, "<level_tile_image>", "</level_tile_image>");
                addTags(names, level, "<level_road_image>", "</level_road_image>");
                break;
            }
            rest = rest.substring(rest.indexOf("</level>") + "</level>".length());
        }
        String[] result = new String[names.size()];
        names.copyInto(result);
        return result;
    }

    /** Adds every distinct text between start and end tags in text. */
    private static void addTags(Vector names, String text, String start, String end) {
        for (int i = text.indexOf(start); i != -1; i = text.indexOf(start, i + 1)) {
            String name = text.substring(i + start.length(), text.indexOf(end, i));
            if (!names.contains(name)) {
                names.addElement(name);
            }
        }
    }
}
