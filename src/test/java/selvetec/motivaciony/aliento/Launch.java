/*
 * Boots the app's launcher activity under Robolectric and waits for its gallery thumbnails to
 * arrive. GalleryTest, ShareTest and WallpaperTest all begin with start(). The launch test also
 * renders the window to a PNG and prints the title and the thumbnail count.
 */
package selvetec.motivaciony.aliento;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app under Robolectric, its host: `mvn -q test -Dtest=Launch` writes the screen to
 * target/launch.png and prints the title and the number of thumbnails shown.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    public void launch() throws Exception {
        Activity activity = start();
        View screen = activity.getWindow().getDecorView();
        // Sized to the decor view; with the class's xhdpi qualifier, at 2 px per dp, the 360 dp
        // width becomes 720 pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/launch.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Title: " + activity.getActionBar().getTitle());
        System.out.println("Thumbnails: " + thumbnailsShown(activity));
    }

    /** Starts the manifest's launcher activity as the launcher does and waits for its thumbnails. */
    static Activity start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Uses the manifest's launcher intent, so the test follows whichever activity the manifest
        // marks.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();
        RecyclerView recycler = activity.findViewById(R.id.recycler);
        // Runs up to 500 rounds of a 10 ms sleep followed by a main-looper idle, about 5 seconds
        // in all. The sleep gives the loader's thread time to decode, and the idle runs the
        // deliveries it posted. The loop stops early once every adapter item shows a drawable. If
        // the items outnumber the laid-out children, it always waits the full time. It returns
        // even when thumbnails are still missing.
        for (int i = 0; i < 500 && thumbnailsShown(activity) < recycler.getAdapter().getItemCount(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    static int thumbnailsShown(Activity activity) {
        RecyclerView recycler = activity.findViewById(R.id.recycler);
        int shown = 0;
        for (int i = 0; i < recycler.getChildCount(); i++) {
            ImageView thumbnail = recycler.getChildAt(i).findViewById(R.id.thumbnail);
            if (thumbnail.getDrawable() != null) shown++;
        }
        return shown;
    }
}
