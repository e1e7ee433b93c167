// Stand-in for android-gif-drawable's GifDrawable (its native decoder can't load on the JVM host): shows the GIF's
// first frame, decoded by BitmapFactory; loopCount is kept for callers that set it.
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import java.io.File;

public class GifDrawable extends BitmapDrawable {
    private int loopCount;

    public GifDrawable(File file) throws GifIOException {
        this(null, decode(BitmapFactory.decodeFile(file.getPath()), file.getPath()));
    }

    public GifDrawable(Resources res, int id) throws GifIOException {
        this(res, decode(BitmapFactory.decodeResource(res, id), res.getResourceName(id)));
    }

    private GifDrawable(Resources res, Bitmap frame) {
        super(res, frame);
    }

    private static Bitmap decode(Bitmap frame, String source) throws GifIOException {
        if (frame == null) {
            throw new GifIOException("not an image: " + source);
        }
        return frame;
    }

    public int getLoopCount() {
        return loopCount;
    }

    public void setLoopCount(int loopCount) {
        this.loopCount = loopCount;
    }
}
