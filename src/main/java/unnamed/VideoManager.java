/*
 * Singleton that holds MMAPI players and their VideoControls by name and shows one video at a time
 * on a canvas. loadVideos counts the requested paths as pending and hands them to a VideoLoadTask
 * on a new thread. Package-level static helpers expose the tables, the lock, the MIME map and the
 * pending counter to other code in the package. play needs setCanvas first and stops any started
 * video before showing the requested one. As the PlayerListener, it passes end-of-media to the end
 * listener and stops or restarts a player as its device goes and returns.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.lcdui.Canvas;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VideoControl;

public final class VideoManager implements PlayerListener {
    private static final VideoManager instance = new VideoManager();
    private static final Object lock = new Object();
    /**
     * Player per video name; videoControls uses the same keys.
     */
    private Hashtable players = new Hashtable();
    private Hashtable videoControls = new Hashtable();
    /**
     * Maps a file extension to the MIME type used for loading.
     */
    private Hashtable mimeTypes;
    /**
     * Paths still to load. Raised by loadVideos, lowered through decrementPending and zeroed by
     * releaseAll.
     */
    private int pendingCount = 0;
    private int displayX = 0;
    private int displayY = 0;
    private int spareCount = 0;
    private int spareIndex = 0;
    /**
     * Applied in play, and at once to running players by setFullScreen.
     */
    private boolean fullScreen = false;
    private Canvas canvas;
    private MediaEndListener endListener;

    public static VideoManager getInstance() {
        return instance;
    }

    private VideoManager() {
        this.mimeTypes = new Hashtable();
        this.mimeTypes.put("3gp", "video/3gpp");
        this.mimeTypes.put("mp4", "video/mpeg4");
    }

    public final void setEndListener(MediaEndListener endListener) {
        this.endListener = endListener;
    }

    public final void loadVideos(String[] paths) {
        // Raised before the thread starts, so the count already includes these paths. Each call
        // starts its own thread.
        this.pendingCount += paths.length;
        new Thread(new VideoLoadTask(this, paths)).start();
    }

    public final void setCanvas(Canvas canvas) {
        this.canvas = canvas;
    }

    /**
     * Closes every player and clears both tables and the canvas. play then throws until setCanvas
     * is called again.
     */
    public final void releaseAll() {
        Enumeration elements;
        for (elements = this.players.elements(); elements.hasMoreElements(); ((Player) elements.nextElement()).close()) {
            ;
        }

        this.players.clear();
        this.videoControls.clear();
        this.pendingCount = 0;
        this.canvas = null;
    }

    public final void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
        Enumeration keys = this.players.keys();
        while (keys.hasMoreElements()) {
            String key = (String) keys.nextElement();
            // Only running videos change now; the others get the setting in play.
            if (((Player) this.players.get(key)).getState() == Player.STARTED) {
                try {
                    ((VideoControl) this.videoControls.get(key)).setDisplayFullScreen(fullScreen);
                } catch (MediaException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    public final void setDisplayLocation(int displayX, int displayY) {
        this.displayX = displayX;
        this.displayY = displayY;
    }

    /**
     * Returns 0 for a name that has no control.
     */
    public final int getVideoWidth(String name) {
        if (!this.videoControls.containsKey(name)) {
            return 0;
        } else {
            return ((VideoControl) this.videoControls.get(name)).getSourceWidth();
        }
    }

    public final int getVideoHeight(String name) {
        if (!this.videoControls.containsKey(name)) {
            return 0;
        } else {
            return ((VideoControl) this.videoControls.get(name)).getSourceHeight();
        }
    }

    public final void play(String name) {
        // stop and hide every video that is currently playing
        Enumeration keys = this.players.keys();
        while (keys.hasMoreElements()) {
            String key = (String) keys.nextElement();
            Player runningPlayer = (Player) this.players.get(key);
            VideoControl runningControl = (VideoControl) this.videoControls.get(key);
            if (runningPlayer.getState() == Player.STARTED) {
                try {
                    runningPlayer.stop();
                    runningPlayer.setMediaTime(0L);
                } catch (MediaException e) {
                    e.printStackTrace();
                }

                runningControl.setVisible(false);
            }
        }

        // This check comes after the loop above, so a call with no canvas still stops running
        // videos before it throws. An unknown name likewise leaves nothing playing.
        if (this.canvas == null) {
            throw new IllegalStateException("Videos are not initialized yet.");
        } else if (!this.players.containsKey(name)) {
            return;
        } else {
            VideoControl control = (VideoControl) this.videoControls.get(name);

            try {
                // Mode 1 is USE_DIRECT_VIDEO. A second call on the same control throws, and the
                // empty catch lets a video be played again.
                control.initDisplayMode(1, this.canvas);
            } catch (Exception e) {
            }

            try {
                control.setDisplayFullScreen(this.fullScreen);
            } catch (MediaException e) {
                e.printStackTrace();
            }

            control.setDisplayLocation(this.displayX, this.displayY);

            try {
                // Shows the video at its source size, at the location set by setDisplayLocation.
                control.setDisplaySize(control.getSourceWidth(), control.getSourceHeight());
            } catch (MediaException e) {
                e.printStackTrace();
            }

            control.setVisible(true);
            Player player = (Player) this.players.get(name);

            try {
                player.start();
            } catch (MediaException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Rewinds to the start and hides the video; an unknown name is ignored.
     */
    public final void stop(String name) {
        if (!this.players.containsKey(name)) {
            return;
        } else {
            Player player = (Player) this.players.get(name);

            try {
                player.stop();
                player.setMediaTime(0L);
            } catch (MediaException e) {
                e.printStackTrace();
            }

            ((VideoControl) this.videoControls.get(name)).setVisible(false);
        }
    }

    public final void playerUpdate(Player player, String event, Object eventData) {
        try {
            // These strings are the PlayerListener event names for end of media and device loss
            // and return; other events are ignored.
            if (event.equals("endOfMedia")) {
                if (this.endListener != null) {
                    this.endListener.onMediaEnd();
                    return;
                }
            } else if (event.equals("deviceUnavailable")) {
                player.stop();
                return;
            }

            if (event.equals("deviceAvailable")) {
                player.start();
                return;
            }
        } catch (MediaException e) {
            e.printStackTrace();
            return;
        }
    }

    static Object getLock() {
        return lock;
    }

    /**
     * Returns the text after the last dot, or the whole path if there is none. For example,
     * "intro.3gp" gives "3gp", which getMimeType maps to "video/3gpp"; unknown extensions give
     * null.
     */
    static String getExtension(VideoManager manager, String path) {
        return path.substring(path.lastIndexOf('.') + 1, path.length());
    }

    static String getMimeType(VideoManager manager, String extension) {
        return (String) manager.mimeTypes.get(extension);
    }

    static VideoManager getShared() {
        return instance;
    }

    static Hashtable getPlayers(VideoManager manager) {
        return manager.players;
    }

    static Hashtable getVideoControls(VideoManager manager) {
        return manager.videoControls;
    }

    /**
     * Returns the count before it is lowered: at 3 it returns 3 and leaves 2.
     */
    static int decrementPending(VideoManager manager) {
        return manager.pendingCount--;
    }
}
