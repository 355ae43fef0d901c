/*
 * Loads asset images into BitmapDrawables for ImageViews through one lazily built instance shared
 * across the app. load answers at once from an LRU cache. On a miss it queues a decode on a
 * background thread and posts the result to the main thread, where the result is cached and handed
 * to the ThumbnailTarget, which decides whether its view still wants it.
 */
package selvetec.motivaciony.aliento;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Decodes thumbnails from the assets on a background thread and keeps them in a memory cache.
 */
public final class ThumbnailLoader {

    private static ThumbnailLoader instance;

    private final Context context;
    /**
     * Holds up to 64 drawables: LruCache's default entry size is 1, so the limit counts entries,
     * not bytes.
     */
    private final LruCache<String, BitmapDrawable> cache = new LruCache<>(64);
    /**
     * A single worker thread, so decodes run one at a time in request order; a path that misses
     * twice before its first decode ends is decoded twice.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ThumbnailLoader(Context context) {
        this.context = context;
    }

    public static synchronized ThumbnailLoader getInstance(Context context) {
        if (instance == null) {
            instance = new ThumbnailLoader(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Returns the cached drawable, or null after starting a load that hands the drawable to the
     * target on the main thread.
     */
    public BitmapDrawable load(final String assetPath, final ThumbnailTarget target) {
        BitmapDrawable cached = cache.get(assetPath);
        if (cached != null) {
            return cached;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try (InputStream is = context.getAssets().open(assetPath)) {
                    final BitmapDrawable drawable = new BitmapDrawable(context.getResources(), BitmapFactory.decodeStream(is));
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            cache.put(assetPath, drawable);
                            target.deliver(drawable);
                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
        return null;
    }
}
