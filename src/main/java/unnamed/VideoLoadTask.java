package unnamed;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VideoControl;

/**
 * Loader thread of VideoManager.loadVideos: creates and realizes a player for each resource path,
 * stores it and its VideoControl under that path and counts the pending load down. A path whose
 * player or control cannot be made is skipped (MicroEmulator makes no video players).
 */
final class VideoLoadTask implements Runnable {
    private final VideoManager manager;
    private final String[] paths;

    VideoLoadTask(VideoManager manager, String[] paths) {
        this.manager = manager;
        this.paths = paths;
    }

    public final void run() {
        for (int i = 0; i < this.paths.length; i++) {
            String path = this.paths[i];
            Player player = null;
            try {
                String mime = VideoManager.getMimeType(this.manager, VideoManager.getExtension(this.manager, path));
                InputStream in = getClass().getResourceAsStream(path);
                if (mime == null || in == null) {
                    System.out.println("Video not loaded: " + path);
                } else {
                    player = Manager.createPlayer(in, mime);
                    if (player == null) {
                        System.out.println("No player for " + mime + ": " + path);
                    } else {
                        player.realize();
                        VideoControl control = (VideoControl) player.getControl("VideoControl");
                        if (control == null) {
                            System.out.println("No VideoControl: " + path);
                            player.close();
                        } else {
                            player.addPlayerListener(VideoManager.getShared());
                            synchronized (VideoManager.getLock()) {
                                VideoManager.getPlayers(this.manager).put(path, player);
                                VideoManager.getVideoControls(this.manager).put(path, control);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // IOException or MediaException: this path is skipped, the others still load
                e.printStackTrace();
                if (player != null) {
                    player.close();
                }
            } finally {
                synchronized (VideoManager.getLock()) {
                    VideoManager.decrementPending(this.manager);
                }
            }
        }
    }
}
