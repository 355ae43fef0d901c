/*
 * Shows picture thumbnails packed as app assets in a grid, opens a detail screen on tap, and
 * offers a long-press menu to share a picture or set it as wallpaper. onCreate sizes the
 * thumbnails from the display and builds the layout manager and PhotoGridAdapter. Its view holders
 * report taps through onItemClick and build a context menu whose item ids carry the adapter
 * position. onContextItemSelected sends the wallpaper choice through a storage-permission check,
 * keeping the position in pendingPosition until onRequestPermissionsResult calls setWallpaper.
 * setWallpaper either streams the asset into WallpaperManager or copies it to the public Pictures
 * folder, registers it with MediaStore and offers a "set as" chooser, while wallpaperPending links
 * displayWallpaperManager to WallpaperReceiver.
 */
package selvetec.motivaciony.aliento;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery198339 extends AndromoActivity implements ItemClickListener {

    /**
     * Read once when the class is initialized and shared with the nested view holder, which checks
     * it together with shareEnabled to decide whether a long press shows a menu at all.
     */
    private static boolean wallpaperEnabled = ! DeviceRestrictions.isWallpaperDisabled();
    private static boolean shareEnabled = true;
    /**
     * Shared by all instances; isParentReachable asks it whether the parent screen can be reached
     * under the "material" key.
     */
    private static AndromoActivity.ParentCheck navigationHelper = new AndromoActivity.ParentCheck();

    protected RecyclerView recyclerView;
    /**
     * sourceId starts at -1 as an unset marker, so onCreate fetches it from SourceIdStore only
     * when it is still unset. permissionRequestCode is set to 2 before a wallpaper permission
     * request and must match the case handled in onRequestPermissionsResult.
     */
    int permissionRequestCode, sourceId = -1;
    protected RecyclerView.LayoutManager layoutManager;
    PhotoGridAdapter adapter;
    /**
     * pendingPosition holds the picture chosen in the context menu across the asynchronous
     * permission dialog, so onRequestPermissionsResult knows which asset to apply.
     */
    private int selectedIndex = -1, pendingPosition;
    /**
     * Raised just before WallpaperManager.setStream and lowered by WallpaperReceiver or on
     * failure, so only wallpaper changes started here produce the success toast.
     */
    private boolean wallpaperPending = false;
    /**
     * Final, so the instance registered in onCreate is the same one unregistered in onDestroy.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    // layout mode: 0 = list, 1 = grid
    private int thumbnailSize = 0, columnCount = 0, layoutMode = 1;

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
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
        return false;
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery198339_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isParentReachable() {
        return navigationHelper.isReachable(this, "material");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IntentFilter wallpaperUpdateFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered here and released in onDestroy, so wallpaper-changed broadcasts are heard for
        // the whole life of the activity.
        registerReceiver(wallpaperReceiver, wallpaperUpdateFilter);

        if (sourceId == -1) sourceId = SourceIdStore.getSourceId(this);

        setToolbarTitle(R.string.Gallery198339_activity_title);

        recyclerView = findViewById(R.id.recycler);
        // If the layout has no recycler view, all grid setup is skipped and adapter and
        // layoutManager stay null.
        if (recyclerView != null) {
            WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();

            // calculate max column count with min thumbnail size of 1/3 screen width or 1/3 screen height
            thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            // Rounds the column count up. On a 1080x1920 portrait display the size is min(360,
            // 640) = 360, and 1080 / 360 = 3 exactly, so there are 3 columns. On 1920x1080
            // landscape the size is min(640, 360) = 360, and 1920 / 360 = 5, but 5 < 5.33, so
            // there are 6 columns.
            columnCount = display.getWidth() / thumbnailSize;
            if (columnCount < (double) display.getWidth()/thumbnailSize) columnCount++;

            // setup thumbnail dimension
            thumbnailSize = display.getWidth() / columnCount;

            // By this point thumbnails have been resized to width / columns (1920 / 6 = 320 in the
            // landscape case), so the columns exactly fill the width. setHasFixedSize tells
            // RecyclerView that adapter changes won't alter its own size.
            recyclerView.setHasFixedSize(true);
            // layoutMode is initialized to 1 and not changed in this class, so the grid branch is
            // taken; any other value gives a vertical list.
            switch(layoutMode) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }
            recyclerView.setLayoutManager(layoutManager);
            adapter = new PhotoGridAdapter(this, thumbnailSize, this);
            // The spacing decoration applies only to the grid layout.
            if (layoutMode == 1) recyclerView.addItemDecoration(new SpacingItemDecoration(this, 4.0F));
            recyclerView.setAdapter(adapter);
        }
        // show ad
        AdLoader.load(this, findViewById(R.id.contentAdLayout));
    }

    @Override
    public final void onItemClick(final int position) {
        try {
            // The detail activity is looked up by name at run time; if that class is absent, the
            // tap is silently ignored.
            Class<?> c = Class.forName("selvetec.motivaciony.aliento.Gallery198339_Content");
            // open the detail activity at the selected position
            Intent intent = new Intent(this, c);
            // CLEAR_TOP reuses a detail activity already in the back stack by finishing everything
            // above it, instead of stacking another copy. The detail screen reads the chosen
            // picture from the index_position extra.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", position);
            ActivityLauncher.start(this, intent);
        } catch (ClassNotFoundException e) {
            return;
        }
    }

    @Override
    public void onDelayedAdLoad() {
        // Loads the same ad slot again when the base class signals a delayed ad load.
        super.onDelayedAdLoad();
        // show ad
        AdLoader.load(this, findViewById(R.id.contentAdLayout));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Item ids are the adapter positions set in ThumbnailViewHolder.onCreateContextMenu. A
        // holder without a position yields -1, which equals AdapterView.INVALID_POSITION, so such
        // items go to the superclass.
        int position = item.getItemId();
        if (position == AdapterView.INVALID_POSITION) {
            return super.onContextItemSelected(item);
        }
        // Group ids pick the action: 1 sets the wallpaper and 3 shares, matching the groups added
        // in onCreateContextMenu. Group 2 is consumed with no action.
        switch (item.getGroupId()) {
            case 1:
                if (wallpaperEnabled) {
                    // The code and position are stored in fields before asking, because the
                    // permission answer arrives later in onRequestPermissionsResult.
                    permissionRequestCode = 2;
                    pendingPosition = position;
                    // request write permission if required
                    if(ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED){
                        setWallpaper(pendingPosition);
                    } else {
                        // When the system says a rationale should be shown, a dialog explains
                        // first. Only OK triggers the actual request; Cancel just closes the
                        // dialog and nothing is set.
                        if(ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            DialogInterface.OnClickListener permissionRequestListener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which) {
                                        case Dialog.BUTTON_POSITIVE:
                                            ActivityCompat.requestPermissions(Gallery198339.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                                            break;
                                        case Dialog.BUTTON_NEGATIVE:
                                            break;
                                    }
                                }
                            };
                            String message = getString(R.string.file_save_permission_request);
                            AlertDialog.Builder builder = new AlertDialog.Builder(this);
                            builder.setMessage(message)
                                    .setPositiveButton(android.R.string.ok, permissionRequestListener)
                                    .setNegativeButton(android.R.string.cancel, permissionRequestListener)
                                    .create()
                                    .show();
                        } else {
                            // No rationale is needed, so the permission is requested directly; the
                            // answer comes back in onRequestPermissionsResult under code 2.
                            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                        }
                    }
                }
                return true;
            case 2:
                return true;
            case 3:
                if (shareEnabled) {
                    // shareImage returns null when sharing is off or the asset path is empty, and
                    // then nothing is started.
                    Intent intent = shareImage(position);
                    if (intent != null) {
                        startActivity(intent);
                    }
                }
                return true;
            default:
                return super.onContextItemSelected(item);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
          // Code 2 is the wallpaper request. pendingPosition is applied only if the single
          // requested permission was granted; an empty result array is treated as a denial.
          switch (requestCode){
              case 2:
                  if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                      setWallpaper(pendingPosition);
                  }
                  break;
              default:
                  super.onRequestPermissionsResult(requestCode, permissions, grantResults);
          }
    }

    /**
     * Binds one square thumbnail per entry of the photo_index_files string array, so the item
     * count is that array's length. The same positions are passed to assetPath, which indexes the
     * photo_files array, so both arrays must list the pictures in the same order.
     */
    public static final class PhotoGridAdapter extends RecyclerView.Adapter {

        private final LayoutInflater inflater;
        private ThumbnailLoader imageLoader = null;
        Resources resources;
        String[] fileNames;
        int photoFilesArrayId = R.array.Gallery198339_photo_index_files;
        private int thumbnailSize;
        private ItemClickListener clickListener;

        public PhotoGridAdapter(Context context, int thumbSize, ItemClickListener listener) {
            inflater = LayoutInflater.from(context);
            this.imageLoader = ThumbnailLoader.getInstance(context);
            resources = context.getResources();
            fileNames = resources.getStringArray(photoFilesArrayId);
            thumbnailSize = thumbSize;
            clickListener = listener;
        }

        @Override
        public final int getItemCount() {
            return fileNames.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ThumbnailViewHolder viewHolder = (ThumbnailViewHolder) holder;
            if ((viewHolder != null) && (viewHolder.thumbnail != null)) {
                // Load the thumbnail image and set the thumbnail to the ImageView.
                String thumbFile = "Gallery198339/gallery_954252_763754_198339/" + fileNames[position];
                // The tag marks the view with the path it should show while the loader may still
                // be working; it is cleared below when the drawable comes back at once.
                viewHolder.thumbnail.setTag(thumbFile);
                // load either returns a ready drawable now or returns null, in which case the
                // ThumbnailTarget holding this view and path is what it was given to deliver to
                // later.
                BitmapDrawable bitmapDrawable = imageLoader.load(thumbFile, new ThumbnailTarget(viewHolder.thumbnail, thumbFile));
                if (bitmapDrawable != null) {
                    viewHolder.thumbnail.setImageDrawable(bitmapDrawable);
                    viewHolder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated without attaching to the parent, because RecyclerView attaches item views
            // itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
            return new ThumbnailViewHolder(view, thumbnailSize, clickListener);
        }

        public static final class ThumbnailViewHolder extends RecyclerView.ViewHolder implements  View.OnClickListener, View.OnCreateContextMenuListener {

            private ItemClickListener listener;

            public ThumbnailViewHolder(View itemView, int thumbnailSize, ItemClickListener clickListener) {
                super(itemView);
                listener = clickListener;
                itemView.setOnClickListener(this);
                // Without either feature no context menu listener is attached, so a long press
                // does nothing.
                if (wallpaperEnabled || shareEnabled) {
                    itemView.setOnCreateContextMenuListener(this);
                }
                thumbnail = itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Forces each thumbnail to the square size computed in onCreate, overriding
                    // the layout's own dimensions.
                    thumbnail.setLayoutParams(new  LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
                }
            }

            @Override
            public final void onClick(View v) {
                if (listener != null ) {
                    // getAdapterPosition can be -1 if the item is not bound to a position; that
                    // value is passed to the listener as is.
                    final int position = getAdapterPosition();
                    listener.onItemClick(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // The position is stored as each menu item's id so onContextItemSelected can
                // recover which picture was pressed; the group number selects the action.
                int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) {
                    menu.add(1, position, Menu.NONE, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    menu.add(3, position, Menu.NONE, R.string.photo_context_menu_share);
                }
            }

            ImageView thumbnail = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private Uri copyAssetToPictures(final int position, boolean newFilename) {
        // copy asset file to the device's Pictures gallery
        File destinationFile = null;
        Uri destinationUri = null;
        final String assetPath = assetPath(position);
        String filename;
        String extension;
        if (assetPath != "") {
            // get filename with extension from asset folder
            final Uri assetUri = Uri.parse(assetPath);
            if (assetUri != null) {
                filename = assetUri.getLastPathSegment();
                // The extension is everything from the last dot, so photo.v2.jpg gives .jpg.
                extension = filename.substring(filename.lastIndexOf("."));
                if (newFilename) {
                    if ((filename != null) && (!"".equals(filename))) {
                        extension = filename.substring(filename.lastIndexOf("."));
                        filename = "wallpaper";
                    } else {
                        filename = "wallpaper";
                        extension = ".jpg";
                    }
                } else {
                    if ((filename == null) || ("".equals(filename))) {
                        filename = "image";
                        extension = ".jpg";
                    }
                }

                File imageAppFolder;
                // From FROYO on, the public Pictures directory comes from the system; on older
                // versions the same path is built from the external storage root. Both end in the
                // app's named subfolder.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    imageAppFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Frases de Motivaci\u00f3n y Aliento");
                } else {
                    imageAppFolder = new File(Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES + File.separator + "Frases de Motivaci\u00f3n y Aliento");
                }
                if (! imageAppFolder.exists()) {
                    // mkdirs also creates any missing parent folders.
                    imageAppFolder.mkdirs();
                }
                String destinationPath = imageAppFolder.getAbsolutePath();
                // ensure file uri is unique
                if (destinationPath != null) {
                    destinationPath = uniqueFileUri(destinationPath, filename, extension);
                }
                if (destinationPath != null) {
                    destinationUri = Uri.parse(destinationPath);
                    if (destinationUri != null) {
                        destinationFile = new File(destinationUri.getPath());
                    }
                }
                if (destinationFile != null) {
                    try {
                        // openFd needs an uncompressed asset; a compressed one raises IOException
                        // here, and then the user is told and no uri is returned.
                        copyStream(getResources().getAssets().openFd(assetPath), destinationFile);
                        // add to gallery app
                        Intent i = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, destinationUri);
                        // The media scanner broadcast asks the system to index the new file.
                        // setWallpaper still inserts a MediaStore row itself if its lookup does
                        // not find the file yet.
                        sendBroadcast(i);
                    } catch (IOException e) {
                        e.printStackTrace();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        // A null return makes setWallpaper stop, since the failure toast has
                        // already been shown.
                        destinationUri = null;
                    }
                }
            }
        }
        return destinationUri;
    }

    private static String uniqueFileUri(String folderPathPrefix, String filenamePrefix, String extension) {
        File file = new File(folderPathPrefix, filenamePrefix + extension);
        int i = 0;
        String filename = filenamePrefix + extension;
        // keep incrementing the suffix number until a filename that has not yet been used is found
        while (file.exists()) {
            i++;
            filename = filenamePrefix + i + extension;
            file = new File(folderPathPrefix, filename);
        }
        return "file://"+ folderPathPrefix + File.separator + filename;
    }

    /**
     * Copies the asset's bytes to the file in 8 KB chunks through buffered streams. Errors are
     * logged and rethrown so the caller can report the failure. The input is closed before the
     * output, and closing the output flushes the last buffered bytes to the file.
     */
    private static void copyStream(AssetFileDescriptor input, File destinationFile)
            throws IOException {
        InputStream is = null;
        OutputStream os = null;
        try {
            byte[] buffer = new byte[8192];
            is = new BufferedInputStream(input.createInputStream());
            os = new BufferedOutputStream(new FileOutputStream(destinationFile));
            // read returns -1 at end of stream, and only the bytes actually read are written.
            for (int length; (length = is.read(buffer)) != -1; ) {
                os.write(buffer, 0, length);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (is != null) is.close();
                if (os != null) os.close();
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Maps a position to the full-size asset path under the gallery folder, using the photo_files
     * array rather than the thumbnail array the adapter shows. Returns an empty string when that
     * entry is empty, and callers test for that before using the path.
     */
    private String assetPath(int index) {
        String result = "";
        String[] parts =  getResources().getStringArray(R.array.Gallery198339_photo_files);
        if (parts[index] != "") {
            result = "Gallery198339/gallery_954252_763754_198339/" + parts[index];
        }
        return result;
    }

    /*
     * Build the ChooserIntent for sharing the selected picture through the file asset content provider.
     */
    private Intent shareImage(int position) {
        Intent shareIntent = null, chooser = null;
        if (shareEnabled) {
            shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/jpeg");
            final String assetPath = assetPath(position);
            if (assetPath != "") {
                // The content uri is the provider authority followed by the asset path, so the
                // receiving app reads the image through FileAssetProvider instead of through a
                // file.
                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://selvetec.motivaciony.aliento.provider.FileAssetProvider/"+assetPath));
                // The chooser lets the user pick the target app; the caller starts it.
                chooser = Intent.createChooser(shareIntent, getString(R.string.share_using));
            }
        }
        return chooser;
    }

    /*
     * Set the selected image as the device wallpaper by either use of the WallpaperManager on supported devices or by
     * starting a "set as" chooser. For the chooser, the image is first copied from the app assets to
     * the public Pictures gallery.
     */
    private void setWallpaper(int position) {
        if (wallpaperEnabled) {
            // Below GINGERBREAD, unless WallpaperCompat blocks it, the asset is streamed straight
            // into WallpaperManager. Otherwise the picture is handed to other apps through an
            // ACTION_ATTACH_DATA chooser.
            if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) && (! WallpaperCompat.isWallpaperManagerBlocked())) {
                displayWallpaperManager(position);
            } else {
                if (wallpaperEnabled) {
                    Intent intent = null, chooser = null;
                    intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    final String assetPath = assetPath(position);
                    if (assetPath != "") {
                        // wallpaperEnabled is true on this path, so the copy gets the wallpaper
                        // name.
                        Uri destinationUri = copyAssetToPictures(position, wallpaperEnabled);
                        // copyAssetToPictures returns null when the copy failed; it has told the user.
                        if (destinationUri == null) return;
                        File fileImage = new File(destinationUri.getPath());
                        String fileAbsolutePath = fileImage.getAbsolutePath();
                        ContentResolver cr = getContentResolver();
                        // Looks up the MediaStore row whose DATA column equals the copied file's
                        // path, to get a content uri that other apps can open.
                        Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                new String[] { MediaStore.Images.ImageColumns._ID },
                                MediaStore.Images.ImageColumns.DATA+"=? ",
                                new String[] { fileAbsolutePath }, null);
                        Uri contentUri = null;
                        if ((cursor != null) && cursor.moveToFirst()) {
                            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                            contentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                        } else if (fileImage.exists()) {
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.ImageColumns.DATA, fileAbsolutePath);
                            contentUri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                        if (cursor != null) cursor.close();
                        if (contentUri != null) {
                            intent.setDataAndType(contentUri, "image/*");
                            intent.putExtra("mimeType", "image/*");
                            // Grants the receiving app read and write access to the content uri.
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                            // NEW_TASK starts the chosen app in its own task.
                            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getActivityTitleForAnalytics();
                        }
                    }
                    if (chooser != null) {
                        try {
                            startActivity(chooser);
                        } catch (ActivityNotFoundException e) {
                            // if ACTION_ATTACH_DATA intent is not supported, then use the fallback if there is one,
                            // else display the WallpaperManager.
                            if (WallpaperCompat.hasFallback()) {
                                WallpaperCompat.showFallback(this);
                            } else {
                                try {
                                    // As a last resort, the asset is streamed directly into
                                    // WallpaperManager.
                                    displayWallpaperManager(position);
                                } catch (NullPointerException x) {
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Streams the asset into WallpaperManager.setStream, which applies it as the wallpaper.
     * wallpaperPending is raised first so the resulting wallpaper-changed broadcast shows a
     * success toast in WallpaperReceiver. On an IOException the flag is lowered and a failure
     * toast is shown instead. The stream is closed in every case, and close errors are ignored.
     */
    private void displayWallpaperManager(int position) {
        InputStream is = null;
        final String assetPath = assetPath(position);
        if (assetPath != "") {
            try {
                wallpaperPending = true;
                // Set the wallpaper
                is = getResources().getAssets().open(assetPath);
                WallpaperManager wpm = WallpaperManager.getInstance(this);
                wpm.setStream(is);
                getActivityTitleForAnalytics();
            } catch (IOException e) {
                wallpaperPending = false;
                // error while reading or applying the asset
                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            } finally {
                try {
                    if (is != null) is.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * An inner class, so it can read and clear the activity's wallpaperPending field.
     */
    private  final class WallpaperReceiver extends BroadcastReceiver {

        // only interested in wallpaper change events when they are user initiated through the WallpaperManager
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                // Clearing the flag means only the first change after a request is announced.
                wallpaperPending = false;
            }
        }
    }
}
