package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Image;

/**
 * Helper for loading binary data from URL.
 */
final class ImageLoader implements Runnable {

    /**
     * Remote resource URL.
     */
    private final String url;

    /**
     * Owning loader instance.
     */
    private final ResourceLoader owner;

    /**
     * Builds an image loader for a URL.
     */
    ImageLoader(final ResourceLoader owner, final String url) {
        this.owner = owner;
        this.url = url;
    }

    /**
     * Reads the image bytes from the network and forwards them to the owner.
     */
    public final void run() {
        HttpConnection c = null;
        byte[] buffer = null;
        DataInputStream dis = null;
        try {
            c = (HttpConnection) Connector.open(this.url);
            dis = new DataInputStream(c.openInputStream());
            final ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Reads in 1024-byte chunks until end of stream, so the total length need not be known
            // in advance.
            final byte[] chunk = new byte[1024];
            int n;
            while ((n = dis.read(chunk)) != -1) {
                out.write(chunk, 0, n);
            }
            buffer = out.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            if (this.owner.callback != null) {
                this.owner.callback.onError();
            }
        } catch (SecurityException se) {
            // A security denial is reported to the callback, as an I/O error is.
            if (this.owner.callback != null) {
                this.owner.callback.onError();
            }
        } finally {
            try {
                // The connection is closed before the stream; a failure closing either is only
                // printed.
                if (c != null) {
                    c.close();
                }
                if (dis != null) {
                    dis.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // forward the downloaded image
            if (buffer != null) {
                // Reached only when the whole body was read, so on failure the owner gets onError
                // and no image call; bytes that are not a decodable image make createImage throw
                // IllegalArgumentException here.
                this.owner.onImageLoaded(
                    Image.createImage(buffer, 0, buffer.length)
                );
            }
        }
    }
}
