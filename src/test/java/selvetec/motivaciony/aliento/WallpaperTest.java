/*
 * Checks the gallery's set-as-wallpaper item across permission states. With WRITE_EXTERNAL_STORAGE
 * granted, the photo is copied into a folder of the public Pictures directory, registered through
 * the content resolver and offered to a set-as chooser. Without the permission, it is requested,
 * or a rationale dialog comes first, and only a grant leads on. When no activity can take the
 * chooser, the photo is set through WallpaperManager and one toast reports success.
 */
package selvetec.motivaciony.aliento;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

/**
 * Native graphics let the test compare a pixel of the wallpaper bitmap.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperTest {

    private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    /**
     * Item 0 of the context menu is the wallpaper item.
     */
    private static void chooseWallpaper(Activity gallery, int position) {
        gallery.onContextItemSelected(ShareTest.longPress(gallery, position).getItem(0));
    }

    /**
     * Where a copy is expected: a fixed folder under the public Pictures directory.
     */
    private static File copy(String name) {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Frases de Motivaci\u00f3n y Aliento/" + name);
    }

    private static void assertCopied(Activity gallery, String photo, String name) throws IOException {
        assertArrayEquals(ShareTest.photo(gallery, photo), ShareTest.read(new FileInputStream(copy(name))));
    }

    /**
     * The permissions the manifest requests, as the package manager reports them.
     */
    private static List<String> declared(Activity gallery) throws Exception {
        return Arrays.asList(gallery.getPackageManager().getPackageInfo(gallery.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
    }

    @Test
    public void grantedCopiesThePhotoAndOpensTheSetAsChooser() throws Exception {
        Activity gallery = Launch.start();
        shadowOf(gallery.getApplication()).grantPermissions(WRITE);
        chooseWallpaper(gallery, 1);
        Intent chooser = shadowOf(gallery).getNextStartedActivity();
        Intent setAs = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
        assertEquals("content", setAs.getData().getScheme());
        // Child 1 is the second photo, so foto_2.jpg is copied under the name wallpaper.jpg.
        assertCopied(gallery, "foto_2.jpg", "wallpaper.jpg");
        // The first insert recorded by the shadow resolver carries the copy's absolute path in the
        // _data column.
        assertEquals(copy("wallpaper.jpg").getAbsolutePath(), shadowOf(gallery.getContentResolver()).getInsertStatements().get(0).getContentValues().getAsString("_data"));
        // Choosing again while wallpaper.jpg exists writes wallpaper1.jpg, so the earlier copy is
        // not overwritten.
        chooseWallpaper(gallery, 1);
        assertCopied(gallery, "foto_2.jpg", "wallpaper1.jpg");
    }

    @Test
    public void withoutPermissionTheAnswerToTheRequestDecides() throws Exception {
        Activity gallery = Launch.start();
        chooseWallpaper(gallery, 3);
        ShadowActivity.PermissionsRequest request = shadowOf(gallery).getLastRequestedPermission();
        assertArrayEquals(new String[] {WRITE}, request.requestedPermissions);
        assertTrue(declared(gallery).contains(WRITE));
        // Drains any activity started so far, so the null check below sees only what the denial
        // starts.
        shadowOf(gallery).getNextStartedActivity();
        // A denial starts nothing and writes no file; the later grant with the same request code
        // finishes the job for position 3, which is foto_4.jpg.
        gallery.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(gallery).getNextStartedActivity());
        assertFalse(copy("wallpaper.jpg").exists());
        gallery.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(gallery).getNextStartedActivity().getAction());
        assertCopied(gallery, "foto_4.jpg", "wallpaper.jpg");
    }

    @Test
    public void declinedBeforeShowsTheRationaleWhoseOkRequests() throws Exception {
        Activity gallery = Launch.start();
        shadowOf(gallery.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE, true);
        chooseWallpaper(gallery, 0);
        // The rationale comes first: nothing is requested until the dialog's positive button is
        // clicked and the main looper has run.
        assertNull(shadowOf(gallery).getLastRequestedPermission());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertArrayEquals(new String[] {WRITE}, shadowOf(gallery).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void withoutAChooserWallpaperManagerSetsThePhoto() throws Exception {
        Activity gallery = Launch.start();
        shadowOf(gallery.getApplication()).grantPermissions(WRITE);
        // Starting an activity that nothing resolves now throws ActivityNotFoundException, so the
        // chooser cannot open.
        shadowOf(gallery.getApplication()).checkActivities(true);
        chooseWallpaper(gallery, 2);
        assertTrue(declared(gallery).contains(Manifest.permission.SET_WALLPAPER));
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(gallery);
        assertEquals(GalleryTest.colourOf(gallery, "foto_3.jpg"), shadowOf(wallpaperManager).getBitmap(WallpaperManager.FLAG_SYSTEM).getPixel(0, 0));
        gallery.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        // Two wallpaper-change broadcasts are sent, yet exactly one toast must appear.
        gallery.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(gallery.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
    }
}
