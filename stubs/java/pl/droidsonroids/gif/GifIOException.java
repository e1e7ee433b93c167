// Stand-in for android-gif-drawable's GifIOException: the GIF could not be read.
package pl.droidsonroids.gif;

import java.io.IOException;

public class GifIOException extends IOException {
    public GifIOException(String message) {
        super(message);
    }
}
