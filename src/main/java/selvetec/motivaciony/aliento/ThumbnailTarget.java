package selvetec.motivaciony.aliento;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Where a thumbnail loaded in the background goes: its ImageView, while the view still waits for
 * that asset.
 */
public class ThumbnailTarget {

    private final ImageView imageView;
    private final String assetPath;

    public ThumbnailTarget(ImageView imageView, String assetPath) {
        this.imageView = imageView;
        this.assetPath = assetPath;
    }

    void deliver(BitmapDrawable drawable) {
        // A view holder rebound to another position has had its tag changed, so it is left alone.
        if (assetPath.equals(imageView.getTag())) {
            imageView.setImageDrawable(drawable);
            // Cleared so that a second delivery of the same asset changes nothing.
            imageView.setTag(null);
        }
    }
}
