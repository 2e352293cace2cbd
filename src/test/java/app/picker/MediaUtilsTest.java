/*
 * Robolectric tests of MediaUtils. Store is a ContentProvider registered under
 * MediaStore.AUTHORITY that keeps the last query's URI, selection and arguments and returns the
 * rows set by store. Queries answer through cb, and await polls until it has run. Files are
 * created in the cache directory, since results depend on which paths exist.
 */
package app.picker;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Size;

import androidx.exifinterface.media.ExifInterface;

import app.picker.util.MediaUtils;
import com.doris.media.picker.model.MediaMimeType;
import com.doris.media.picker.model.MediaModel;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MediaUtilsTest {
    public static class Store extends ContentProvider {
        static Uri uri;
        static String sel;
        static String[] args;
        static MatrixCursor rows;

        public boolean onCreate() { return true; }
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) { uri = u; sel = s; args = a; return rows; }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    private final Context ctx = RuntimeEnvironment.getApplication();
    private ArrayList<MediaModel> got;
    private boolean onMain;
    private final Function1<ArrayList<MediaModel>, Unit> cb = r -> { got = r; onMain = Looper.myLooper() == getMainLooper(); return Unit.INSTANCE; };

    private void store(Object[]... rows) {
        Robolectric.setupContentProvider(Store.class, MediaStore.AUTHORITY);
        Store.rows = new MatrixCursor(new String[]{"_data", "_size", "width", "height", "duration"});
        for (Object[] r : rows) Store.rows.addRow(r);
        // Cleared so that await waits for this query's answer rather than an earlier one.
        got = null;
    }

    private void await() throws Exception {
        // Up to 300 rounds of 10 ms, about 3 seconds; the answer is posted to the main looper,
        // which Robolectric keeps paused, so each round runs its pending tasks.
        for (int i = 0; i < 300 && got == null; i++) { Thread.sleep(10); shadowOf(getMainLooper()).idle(); }
    }

    private static String jpeg(File f) throws Exception {
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f.getPath();
    }

    @Test
    public void queryImageFiltersRowsAndFillsSize() throws Exception {
        File dir = new File(ctx.getCacheDir(), "a");
        dir.mkdirs();
        String a = jpeg(new File(dir, "a.jpg")), other = jpeg(new File(ctx.getCacheDir(), "c.png"));
        for (String n : new String[]{"b.png", "d.png", "e.png"}) new File(dir, n).createNewFile();
        // Row trace: a.jpg is kept with its 0 by 0 filled from the file, and b.png is kept at size
        // 1000. gone.png is dropped as missing, and c.png is dropped for lying outside dir. d.png
        // at 99 and e.png at 1001 fall outside the size bounds.
        store(new Object[]{a, 500, 0, 0, 0}, new Object[]{dir + "/b.png", 1000, 7, 9, 0},
                new Object[]{dir + "/gone.png", 500, 7, 9, 0}, new Object[]{other, 500, 0, 0, 0},
                new Object[]{dir + "/d.png", 99, 7, 9, 0}, new Object[]{dir + "/e.png", 1001, 7, 9, 0});
        // Bounds are 100 to 1000 bytes; 1000 itself is kept, as b.png shows.
        MediaUtils.queryImage(ctx, new ArrayList<>(Arrays.asList("image/png", "image/jpeg")), 100, 1000, dir.getPath(), cb);
        await();
        assertTrue(onMain);
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Store.uri);
        // One mime_type=? clause per requested type, joined by or, with the types as arguments in
        // the same order.
        assertEquals("mime_type=? or mime_type=?", Store.sel);
        assertArrayEquals(new String[]{"image/png", "image/jpeg"}, Store.args);
        assertEquals(2, got.size());
        MediaModel i = got.get(0), j = got.get(1);
        assertEquals("a.jpg 500B 40x20", i.getName() + " " + i.getSizeTransform() + " " + i.getWidth() + "x" + i.getHeight());
        // b.png is an empty file, so its 7 by 9 can only come from the row.
        assertEquals("b.png 7x9", j.getName() + " " + j.getWidth() + "x" + j.getHeight());
    }

    @Test
    public void queryVideoAndAudioUseDefaultsAndDurationFilter() throws Exception {
        Store.uri = null;
        // A null context makes neither query reach the provider, as Store.uri staying null shows
        // below.
        MediaUtils.queryVideo(null, new ArrayList<>(), 0, -1, "", cb);
        MediaUtils.queryAudio(null, new ArrayList<>(), 0, -1, "", cb);
        shadowOf(getMainLooper()).idle();
        assertNull(Store.uri);
        File f = new File(ctx.getCacheDir(), "v.mp4");
        f.createNewFile();
        String[] uris = {MediaStore.Video.Media.EXTERNAL_CONTENT_URI.toString(), MediaStore.Audio.Media.EXTERNAL_CONTENT_URI.toString()};
        for (int type = 2; type <= 3; type++) {
            store(new Object[]{f.getPath(), 5000000000L, 640, 480, 1000}, new Object[]{f.getPath(), 5000000000L, 640, 480, 61999});
            // Empty type list, minimum 0, maximum -1 and empty folder: the default type list is
            // queried, the 5000000000-byte rows are not dropped for size, and no folder filter
            // applies.
            if (type == 2) MediaUtils.queryVideo(ctx, new ArrayList<>(), 0, -1, "", cb);
            else MediaUtils.queryAudio(ctx, new ArrayList<>(), 0, -1, "", cb);
            await();
            assertEquals(uris[type - 2], Store.uri.toString());
            assertEquals(type == 2 ? MediaMimeType.INSTANCE.getVIDEO_DEFAULT() : MediaMimeType.INSTANCE.getAUDIO_DEFAULT(), Arrays.asList(Store.args));
            assertEquals(Store.args.length, Store.sel.split(" or ").length);
            // Both rows name the same file, yet only the 61999 ms one comes back.
            assertEquals(1, got.size());
            // 61999 ms shows as 01:01 with the fraction cut off, and 5000000000 bytes shows as
            // 4.66GB in steps of 1024.
            assertEquals(type + " 01:01 4.66GB", got.get(0).getType() + " " + got.get(0).getDurationTransform() + " " + got.get(0).getSizeTransform());
        }
    }

    @Test
    public void getImageSizeSwapsForRotation() throws Exception {
        String p = jpeg(new File(ctx.getCacheDir(), "r.jpg"));
        assertEquals(new Size(40, 20), MediaUtils.getImageSize(p));
        // Rotations by 90 or 270 swap the 40 by 20 to 20 by 40; a missing file gives 0 by 0 rather
        // than throwing.
        for (int o : new int[]{ExifInterface.ORIENTATION_ROTATE_90, ExifInterface.ORIENTATION_ROTATE_270}) {
            ExifInterface e = new ExifInterface(p);
            e.setAttribute(ExifInterface.TAG_ORIENTATION, "" + o);
            e.saveAttributes();
            assertEquals(new Size(20, 40), MediaUtils.getImageSize(p));
        }
        assertEquals(new Size(0, 0), MediaUtils.getImageSize(p + ".gone"));
    }

    @Test
    public void formatsDurationAndSize() {
        // 3600000 ms is exactly an hour yet prints 60:00, while 3661000 gets an hour field.
        assertEquals("01:01 60:00 01:01:01", MediaUtils.formatDuration(61999) + " " + MediaUtils.formatDuration(3600000) + " " + MediaUtils.formatDuration(3661000));
        // Units step by 1024 with two decimals: 1300/1024 = 1.2695 gives 1.27KB, and
        // 3000000/1048576 = 2.861 gives 2.86MB; values below 1024 stay plain bytes.
        assertEquals("0B 1023B 1.27KB 2.86MB 4.66GB", MediaUtils.formatSize(0) + " " + MediaUtils.formatSize(1023) + " "
                + MediaUtils.formatSize(1300) + " " + MediaUtils.formatSize(3000000) + " " + MediaUtils.formatSize(5000000000L));
    }
}
