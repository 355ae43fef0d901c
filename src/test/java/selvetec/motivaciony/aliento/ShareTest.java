/*
 * Checks the gallery's long-press menu and its share path. The menu holds a wallpaper item and
 * then a share item. Sharing starts a chooser around an ACTION_SEND whose stream uri reads back
 * the asset's exact bytes. FileAssetProvider answers a missing asset with FileNotFoundException.
 * The helpers here also build context menus and read assets for WallpaperTest.
 */
package selvetec.motivaciony.aliento;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    /** The context menu of a held thumbnail, built as the platform builds it. */
    static ContextMenuBuilder longPress(Activity gallery, int position) {
        RecyclerView recycler = gallery.findViewById(R.id.recycler);
        ContextMenuBuilder menu = new ContextMenuBuilder(gallery);
        recycler.getChildAt(position).createContextMenu(menu);
        return menu;
    }

    static byte[] read(InputStream is) throws IOException {
        // Closes the stream whatever happens, including a stream the caller opened.
        try (InputStream in = is) {
            return in.readAllBytes();
        }
    }

    static byte[] photo(Activity gallery, String name) throws IOException {
        return read(gallery.getAssets().open("Gallery198339/gallery_954252_763754_198339/" + name));
    }

    @Test
    public void longPressOffersWallpaperAndShare() throws Exception {
        Activity gallery = Launch.start();
        ContextMenuBuilder menu = longPress(gallery, 2);
        assertEquals(gallery.getString(R.string.photo_context_menu_title), menu.getHeaderTitle());
        assertEquals(2, menu.size());
        assertEquals(gallery.getString(R.string.photo_context_menu_wallpaper), menu.getItem(0).getTitle());
        assertEquals(gallery.getString(R.string.photo_context_menu_share), menu.getItem(1).getTitle());
        assertEquals(2, menu.getItem(1).getItemId());
    }

    @Test
    public void shareStreamsThePhotoThroughTheProvider() throws Exception {
        Activity gallery = Launch.start();
        // Selects the share item of the third thumbnail, whose photo is foto_3.jpg.
        gallery.onContextItemSelected(longPress(gallery, 2).getItem(1));
        Intent chooser = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class);
        // Opening the uri through the content resolver must yield the asset's bytes unchanged.
        assertArrayEquals(photo(gallery, "foto_3.jpg"), read(gallery.getContentResolver().openInputStream(stream)));
    }

    @Test
    public void providerHasNoFileForAMissingAsset() {
        // The provider strips the leading slash and looks for Gallery198339/none.jpg among the
        // assets; none exists, so the open fails.
        Uri missing = Uri.parse("content://selvetec.motivaciony.aliento.provider.FileAssetProvider/Gallery198339/none.jpg");
        assertThrows(FileNotFoundException.class, () -> RuntimeEnvironment.getApplication().getContentResolver().openInputStream(missing));
    }
}
