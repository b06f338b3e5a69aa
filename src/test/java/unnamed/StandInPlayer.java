package unnamed;

import java.util.Vector;

import javax.microedition.media.Control;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

/**
 * Test stand-in for a device video player: keeps its state and media time, hands out one
 * VideoControl and sends events to its listeners on request.
 */
final class StandInPlayer implements Player {
    final StandInVideoControl control;
    int state = REALIZED;
    long mediaTime = 0L;
    private final Vector listeners = new Vector();

    StandInPlayer(StandInVideoControl control) {
        this.control = control;
    }

    /** Sends an event (for example "endOfMedia") to every listener, as a device player does. */
    void fire(String event) {
        for (int i = 0; i < listeners.size(); i++) {
            ((PlayerListener) listeners.elementAt(i)).playerUpdate(this, event, null);
        }
    }

    public void realize() { state = REALIZED; }
    public void prefetch() { state = PREFETCHED; }
    public void start() { state = STARTED; mediaTime += 1000L; }
    public void stop() { if (state == STARTED) state = PREFETCHED; }
    public void deallocate() { }
    public void close() { state = CLOSED; }
    public long setMediaTime(long t) { mediaTime = t; return t; }
    public long getMediaTime() { return mediaTime; }
    public int getState() { return state; }
    public long getDuration() { return 5000000L; }
    public String getContentType() { return "video/3gpp"; }
    public void setLoopCount(int n) { }
    public void addPlayerListener(PlayerListener l) { listeners.addElement(l); }
    public void removePlayerListener(PlayerListener l) { listeners.removeElement(l); }
    public Control[] getControls() { return new Control[] {control}; }
    public Control getControl(String type) { return "VideoControl".equals(type) ? control : null; }
}
