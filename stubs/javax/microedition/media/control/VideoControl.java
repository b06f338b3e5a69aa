// Stands in for the JSR-135 interface javax.microedition.media.control.VideoControl, which no served jar holds.
package javax.microedition.media.control;

import javax.microedition.media.Control;
import javax.microedition.media.MediaException;

/**
 * The members of JSR-135's VideoControl that VideoManager calls, with the standard signatures.
 * (In JSR-135 it extends GUIControl, which is absent too; only Control is kept.)
 */
public interface VideoControl extends Control {

    /** Mode 1 (USE_DIRECT_VIDEO) draws on the given Canvas; returns null in that mode. */
    Object initDisplayMode(int mode, Object arg);

    void setDisplayLocation(int x, int y);

    void setDisplaySize(int width, int height) throws MediaException;

    void setDisplayFullScreen(boolean fullScreenMode) throws MediaException;

    void setVisible(boolean visible);

    int getSourceWidth();

    int getSourceHeight();
}
