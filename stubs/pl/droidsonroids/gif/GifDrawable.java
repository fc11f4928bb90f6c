// Stand-in for android-gif-drawable's GifDrawable: shows the first frame of the GIF as a plain
// bitmap (no animation).
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import java.io.File;
import java.io.IOException;

/**
 * Decodes one static bitmap, so this stub never animates, unlike the library's GifDrawable, which
 * plays every frame.
 */
public class GifDrawable extends BitmapDrawable {

    public GifDrawable(String filePath) throws IOException {
        super(Resources.getSystem(), firstFrame(BitmapFactory.decodeFile(filePath), filePath));
    }

    public GifDrawable(File file) throws IOException {
        this(file.getPath());
    }

    public GifDrawable(Resources res, int id) throws Resources.NotFoundException, IOException {
        super(res, firstFrame(BitmapFactory.decodeResource(res, id), res.getResourceName(id)));
    }

    private static Bitmap firstFrame(Bitmap decoded, String source) throws IOException {
        if (decoded == null) {
            throw new IOException("cannot decode " + source);
        }
        return decoded;
    }
}
