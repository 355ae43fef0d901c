/*
 * Detail screen that shows one photo, chosen by the intent's index_position, with Up leading to
 * its parent screen. onCreate sets the layout and title through the base class, takes the file
 * name from the photo_files array and asks the shared ThumbnailLoader for that asset. The view's
 * tag pairs the view with the requested path, so a later background delivery can tell whether the
 * view still wants it.
 */
package selvetec.motivaciony.aliento;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ImageView;

/**
 * Shows one photo of the gallery, whole and fitted to the screen, at the intent's index_position.
 */
public class Gallery198339_Content extends AndromoActivity {

    private static AndromoActivity.ParentCheck navigationHelper = new AndromoActivity.ParentCheck();

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_content_main);
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery198339_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_001_classes);
    }

    @Override
    protected boolean isParentReachable() {
        return navigationHelper.isReachable(this, "material");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setToolbarTitle(R.string.Gallery198339_activity_title);

        ImageView photo = findViewById(R.id.photo);
        // When the extra is absent this is 0, the first photo; an index past the array's end
        // throws when the array is read on the next line.
        int position = getIntent().getIntExtra("index_position", 0);
        String photoFile = "Gallery198339/gallery_954252_763754_198339/" + getResources().getStringArray(R.array.Gallery198339_photo_files)[position];
        // The gallery's loader has usually decoded this asset already for its thumbnail.
        photo.setTag(photoFile);
        BitmapDrawable bitmapDrawable = ThumbnailLoader.getInstance(this).load(photoFile, new ThumbnailTarget(photo, photoFile));
        // A cache hit comes back at once, so the drawable is set here and the tag is cleared,
        // which keeps any delivery still pending for this view from replacing it.
        if (bitmapDrawable != null) {
            photo.setImageDrawable(bitmapDrawable);
            photo.setTag(null);
        }
    }
}
