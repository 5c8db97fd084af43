/*
 * Shows an image from a URI string in an ImageView through one shared instance, parsing the string
 * and setting it on the view on the caller's thread.
 */
package fr.zalritia.core.images;

import android.net.Uri;
import android.widget.ImageView;

/** Shows local images in image views. */
public class LMBImageLoader {
    private static final LMBImageLoader INSTANCE = new LMBImageLoader();

    public static LMBImageLoader getInstance() {
        return INSTANCE;
    }

    public void displayImage(String uri, ImageView view) {
        view.setImageURI(Uri.parse(uri));
    }
}
