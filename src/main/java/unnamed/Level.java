package unnamed;

import com.rennolix.efw.manager.EMidlet;

/**
 * One level's progress: status (0 not played, 1 failed, 2 completed) and score, kept in the
 * settings store under "level&lt;index&gt;status" and "level&lt;index&gt;score".
 */
public final class Level {
    private final int index;
    private int status;
    private int score;

    Level(int index) {
        this.index = index;
        status = stored(statusKey());
        score = stored(scoreKey());
    }

    public final int getStatus() {
        return status;
    }

    public final void setStatus(int status) {
        this.status = status;
    }

    public final int getScore() {
        return score;
    }

    public final void setScore(int score) {
        this.score = score;
    }

    /** Writes status and score to the settings store. */
    public final void store() {
        GameRecordStore settings = EMidlet.getInstance().getSettings();
        settings.put(new SettingEntry(statusKey(), String.valueOf(status)));
        settings.put(new SettingEntry(scoreKey(), String.valueOf(score)));
    }

    /** Clears status and score here and in the settings store. */
    final void reset() {
        status = 0;
        score = 0;
        GameRecordStore settings = EMidlet.getInstance().getSettings();
        settings.remove(statusKey());
        settings.remove(scoreKey());
    }

    private String statusKey() {
        return "level" + index + "status";
    }

    private String scoreKey() {
        return "level" + index + "score";
    }

    private static int stored(String key) {
        SettingEntry entry = EMidlet.getInstance().getSettings().get(key);
        if (entry == null) {
            return 0;
        }
        try {
            return Integer.parseInt(entry.getValue());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
