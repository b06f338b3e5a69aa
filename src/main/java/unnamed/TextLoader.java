package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * Helper for loading text from URL.
 */
final class TextLoader implements Runnable {

    /**
     * Remote resource URL.
     */
    private final String url;

    /**
     * Owning loader instance.
     */
    private final ResourceLoader owner;

    /**
     * Builds a text loader for a URL.
     */
    TextLoader(ResourceLoader owner, String url) {
        this.owner = owner;
        this.url = url;
    }

    /**
     * Reads the URL content byte by byte and forwards the resulting string to the owner.
     */
    public final void run() {
        HttpConnection c = null;
        InputStream is = null;
        StringBuffer st = new StringBuffer();
        try {
            c = (HttpConnection) Connector.open(this.url);
            is = c.openInputStream();
            int i;
            while ((i = is.read()) != -1) {
                // Each byte becomes one char, so only single-byte text arrives intact; multi-byte
                // characters come out as several separate chars.
                st.append((char) i);
            }
        } catch (IOException e) {
            e.printStackTrace();
            st = null;
            if (this.owner.callback != null) {
                this.owner.callback.onError();
            }
        } catch (SecurityException se) {
            // A security denial is reported to the callback, as an I/O error is.
            st = null;
            if (this.owner.callback != null) {
                this.owner.callback.onError();
            }
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (c != null) {
                    c.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Forwarded only when the whole body was read; after an error the owner gets onError
            // instead.
            if (st != null) {
                this.owner.onTextLoaded(st.toString());
            }
        }
    }
}
