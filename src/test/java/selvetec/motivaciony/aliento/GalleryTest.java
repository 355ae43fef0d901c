/*
 * Checks the launcher's gallery screen: its action bar title, one thumbnail per entry of the photo
 * index array, and that tapping a thumbnail opens the content screen on that photo. Each image is
 * identified by its top-left pixel, compared with the same pixel decoded straight from the asset.
 */
package selvetec.motivaciony.aliento;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.IOException;
import java.io.InputStream;

/**
 * Native graphics give decoded bitmaps real pixels, which the colour comparisons read.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryTest {

    @Test
    public void opensWithTheTitleAndOneThumbnailPerPhoto() throws Exception {
        Activity gallery = Launch.start();
        assertEquals(gallery.getString(R.string.Gallery198339_activity_title), gallery.getActionBar().getTitle());
        String[] photos = gallery.getResources().getStringArray(R.array.Gallery198339_photo_index_files);
        RecyclerView recycler = gallery.findViewById(R.id.recycler);
        // Counting children matches the number of photos only when every item is laid out at once.
        assertEquals(photos.length, recycler.getChildCount());
        for (int i = 0; i < photos.length; i++) {
            ImageView thumbnail = recycler.getChildAt(i).findViewById(R.id.thumbnail);
            assertEquals(colourOf(gallery, photos[i]), ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getPixel(0, 0));
        }
    }

    @Test
    public void tappingAThumbnailOpensItsPhoto() throws Exception {
        Activity gallery = Launch.start();
        RecyclerView recycler = gallery.findViewById(R.id.recycler);
        // Child 1 is the second photo, so the intent carries index_position 1 and the content
        // screen must show foto_2.jpg.
        recycler.getChildAt(1).performClick();
        Intent started = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Gallery198339_Content.class.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra("index_position", -1));
        // The intent produced by the tap is replayed into a fresh content activity run through
        // setup.
        Activity content = Robolectric.buildActivity(Gallery198339_Content.class, started).setup().get();
        ImageView photo = content.findViewById(R.id.photo);
        assertEquals(colourOf(content, "foto_2.jpg"), ((BitmapDrawable) photo.getDrawable()).getBitmap().getPixel(0, 0));
    }

    /** The colour of a placeholder photo, read from its asset. */
    static int colourOf(Activity activity, String photo) throws IOException {
        // The same asset folder the content screen reads from.
        try (InputStream is = activity.getAssets().open("Gallery198339/gallery_954252_763754_198339/" + photo)) {
            return BitmapFactory.decodeStream(is).getPixel(0, 0);
        }
    }
}
