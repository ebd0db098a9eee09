/*
 * Runs the recovery screens end to end under Robolectric on a fixed file tree that setUp writes
 * under external storage. It covers the scan from the splash start button through MainActivity to
 * TabActivity, the folder grids, and copying chosen images or videos into RestoredPictures and
 * entering them in the media store. It also covers the rating dialog shown on back. The scans fill
 * MediaRegistry's static lists, which the tests read directly; restores are checked through the
 * inserts the shadow content resolver records, and the rating state through PrefsHelper's
 * SetRateUs flag.
 */
package prank.editor.deletedatarecovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RatingBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import prank.editor.deletedatarecovery.Utilities.FileScanner;
import prank.editor.deletedatarecovery.Utilities.FolderScanTask;
import prank.editor.deletedatarecovery.Utilities.MediaRegistry;
import prank.editor.deletedatarecovery.Utilities.VideoScanTask;
import prank.editor.deletedatarecovery.activity.FirstActivity;
import prank.editor.deletedatarecovery.activity.ImagesActivity;
import prank.editor.deletedatarecovery.activity.MainActivity;
import prank.editor.deletedatarecovery.activity.SplashActivity;
import prank.editor.deletedatarecovery.activity.TabActivity;
import prank.editor.deletedatarecovery.activity.VideosActivity;
import prank.editor.deletedatarecovery.util.PrefsHelper;
import prank.editor.deletedatarecovery.view.RestoreCompleteDialog;

/** The scan of storage, the folder grids, restoring and the rating dialog. */
@RunWith(RobolectricTestRunner.class)
public class RecoveryTest {
    /**
     * The shadow external storage root, which getFilePaths lists first, so the scans reach
     * everything setUp writes.
     */
    private File storage;
    /**
     * Where restored copies are expected; it must not exist until a restore with a selection runs.
     */
    private File restored;

    @Before
    public void setUp() throws IOException {
        TestSupport.reset();
        TestSupport.setOnline(false);
        // getFilePaths returns null unless storage reads as mounted, and then no scan runs;
        // noScanWithoutMountedStorage undoes this.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Lets the restore's inserts with a _data column succeed; the shadow resolver still
        // records each insert for registered to read.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new LegacyMediaStore());
        storage = Environment.getExternalStorageDirectory();
        restored = new File(storage, "RestoredPictures");
        // Modification times 1000 to 6000 fix the oldest-first order: image folders come out
        // Camera (a.JPG, 1000) then .hidden (c.jpeg, 3000), video folders Movies (4000) then
        // .secret (5000). The upper-case extensions test that matching ignores case, and notes.txt
        // must be picked up by neither scan.
        image(new File(storage, "DCIM/Camera/a.JPG"), Bitmap.CompressFormat.JPEG, 1000);
        image(new File(storage, "DCIM/Camera/b.png"), Bitmap.CompressFormat.PNG, 2000);
        image(new File(storage, "Pictures/.hidden/c.jpeg"), Bitmap.CompressFormat.JPEG, 3000);
        file(new File(storage, "Movies/m.mp4"), 4000);
        file(new File(storage, ".secret/v.MP4"), 5000);
        file(new File(storage, "Download/notes.txt"), 6000);
    }

    /**
     * The device's media store as it answers an app that targets SDK 28: it takes _data. The one
     * Robolectric brings answers as for newer apps and refuses it.
     */
    public static class LegacyMediaStore extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Answers with a row URI so the insert reads as successful.
            return Uri.withAppendedPath(uri, "1");
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** An 8 by 6 picture, taken at the given time. */
    private static void image(File file, Bitmap.CompressFormat format, long time) throws IOException {
        // FileOutputStream does not create missing folders.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Width 8 is what the grid thumbnail check waits for.
            Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).compress(format, 90, out);
        }
        // Set after the stream closes; writing would otherwise leave the current time as the
        // file's date.
        file.setLastModified(time);
    }

    private static void file(File file, long time) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[] {0, 0, 0, 24, 'f', 't', 'y', 'p'});
        }
        file.setLastModified(time);
    }

    /** The start button, the scan, and the tabs that VideoScanTask opens five seconds later. */
    private ActivityController<TabActivity> scanToTabs() {
        ActivityController<SplashActivity> splash = TestSupport.launch(SplashActivity.class, new Intent());
        // Clicking the start button must start MainActivity, which launchNext then brings up.
        splash.get().findViewById(R.id.llStart).performClick();
        ActivityController<MainActivity> main = TestSupport.launchNext(splash, MainActivity.class);
        // Moves the main looper's clock ahead so that the delayed opening of TabActivity runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        return TestSupport.launchNext(main, TabActivity.class);
    }

    private static void tap(GridView grid, int position) {
        // Goes through the grid's item click listener as a tap would, passing the child view at
        // that position.
        grid.performItemClick(grid.getChildAt(position), position, 0);
    }

    private static List<ContentValues> registered(Uri table) {
        ShadowContentResolver resolver = shadowOf(RuntimeEnvironment.getApplication().getContentResolver());
        List<ContentValues> values = new ArrayList<>();
        // Inserts come back in the order made, so index 0 is the first file registered; every one
        // must target the given table.
        for (ShadowContentResolver.InsertStatement insert : resolver.getInsertStatements()) {
            assertEquals(table, insert.getUri());
            values.add(insert.getContentValues());
        }
        return values;
    }

    @Test
    public void scanListsImageAndVideoFoldersHiddenOnesToo() throws InterruptedException {
        TabActivity tabs = scanToTabs().get();
        // Camera comes first since its a.JPG is the oldest picture, and the hidden folder is
        // listed too.
        assertEquals(Arrays.asList("Camera", ".hidden"), MediaRegistry.imageFolderNames);
        assertEquals(Arrays.asList("Movies", ".secret"), MediaRegistry.videoFolderNames);
        GridView images = tabs.findViewById(R.id.gridView1);
        // One cell per folder, not per file.
        assertEquals(2, images.getAdapter().getCount());
        assertEquals(2, ((GridView) tabs.findViewById(R.id.gvVideos)).getAdapter().getCount());

        // The folder cell shows the folder's first picture through the image loader.
        ImageView first = images.getChildAt(0).findViewById(R.id.grid_item_image1);
        // The picture loads off the main thread; this polls up to 100 times, 50 ms apart, idling
        // between, until the cell shows an 8-pixel-wide bitmap.
        for (int i = 0; i < 100 && ((BitmapDrawable) first.getDrawable()).getBitmap().getWidth() != 8; i++) {
            Thread.sleep(50);
            TestSupport.idle();
        }
        assertEquals(8, ((BitmapDrawable) first.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void noScanWithoutMountedStorage() {
        // With storage unmounted getFilePaths returns null; even after the five seconds
        // MainActivity must start nothing and both folder lists stay empty.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        ActivityController<MainActivity> main = TestSupport.launch(MainActivity.class, new Intent());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(shadowOf(main.get()).getNextStartedActivity());
        assertTrue(MediaRegistry.imageFolderNames.isEmpty() && MediaRegistry.videoFolderNames.isEmpty());
    }

    @Test
    public void restoreCopiesTheChosenImagesAndRegistersThem() {
        ActivityController<TabActivity> tabs = scanToTabs();
        // Position 0 is Camera, which holds a.JPG and b.png.
        tap((GridView) tabs.get().findViewById(R.id.gridView1), 0);
        ActivityController<ImagesActivity> screen = TestSupport.launchNext(tabs, ImagesActivity.class);
        // Turning the screen keeps the folder.
        ImagesActivity images = screen.recreate().get();
        GridView grid = images.findViewById(R.id.gridView1);
        assertEquals(2, grid.getAdapter().getCount());

        // With nothing selected a restore only shows a toast: no dialog and no RestoredPictures
        // folder.
        images.findViewById(R.id.rlRestore).performClick();
        TestSupport.idle();
        assertEquals("Please select images to restore !", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(restored.exists());

        // A second tap on a chosen cell unchooses it, so the static selectedPositions is empty
        // again.
        tap(grid, 0);
        tap(grid, 0);
        assertTrue(ImagesActivity.selectedPositions.isEmpty());
        tap(grid, 0);
        tap(grid, 1);
        images.findViewById(R.id.rlRestore).performClick();
        TestSupport.idle();
        // list gives no fixed order, hence the sort; names keep their case.
        assertEquals(Arrays.asList("a.JPG", "b.png"), Arrays.asList(restored.list()).stream().sorted().toList());
        List<ContentValues> registered = registered(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // The test expects one insert per copy in selection order, with _data the copy's path and
        // the MIME type from the extension: .JPG gives image/jpeg, .png gives image/png.
        assertEquals(new File(restored, "a.JPG").getPath(), registered.get(0).getAsString(MediaStore.Images.Media.DATA));
        assertEquals("image/jpeg", registered.get(0).getAsString(MediaStore.Images.Media.MIME_TYPE));
        assertEquals("image/png", registered.get(1).getAsString(MediaStore.Images.Media.MIME_TYPE));
        Dialog done = ShadowDialog.getLatestDialog();
        assertTrue(done instanceof RestoreCompleteDialog && done.isShowing());
        assertEquals("Restoring Completed Please Check your gallery !", ShadowToast.getTextOfLatestToast());
        // OK only dismisses the dialog.
        done.findViewById(R.id.btnOk).performClick();
        assertFalse(done.isShowing());
    }

    @Test
    public void restoreCopiesTheChosenVideosAndRegistersThem() {
        ActivityController<TabActivity> tabs = scanToTabs();
        // Position 1 is .secret, whose only file v.MP4 is newer than Movies' m.mp4; the screen is
        // recreated before use.
        tap((GridView) tabs.get().findViewById(R.id.gvVideos), 1);
        VideosActivity videos = TestSupport.launchNext(tabs, VideosActivity.class).recreate().get();
        videos.findViewById(R.id.rlRestoreVideos).performClick();
        TestSupport.idle();
        assertEquals("Please select videos to restore !", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        tap((GridView) videos.findViewById(R.id.gvVideos), 0);
        videos.findViewById(R.id.rlRestoreVideos).performClick();
        TestSupport.idle();
        // Only the chosen v.MP4 is copied, under its own name.
        assertEquals(Arrays.asList("v.MP4"), Arrays.asList(restored.list()));
        ContentValues video = registered(MediaStore.Video.Media.EXTERNAL_CONTENT_URI).get(0);
        assertEquals(new File(restored, "v.MP4").getPath(), video.getAsString(MediaStore.Video.Media.DATA));
        assertEquals("video/mp4", video.getAsString(MediaStore.Video.Media.MIME_TYPE));
        assertTrue(ShadowDialog.getLatestDialog() instanceof RestoreCompleteDialog);
        assertEquals("Restoring Completed Please Check your gallery !", ShadowToast.getTextOfLatestToast());
    }

    /** Presses back on a new TabActivity and returns the rating dialog it shows a second later. */
    private Dialog rateDialog(ActivityController<TabActivity> tabs) {
        // The dialog appears a second after back, not at once.
        tabs.get().onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private static void rate(Dialog dialog, int stars) {
        ((RatingBar) dialog.findViewById(R.id.ratingBar)).setRating(stars);
        dialog.findViewById(R.id.confirm).performClick();
    }

    @Test
    public void backAsksForARatingUntilOneIsStored() {
        // Used only as a Context for PrefsHelper, which shares the package-named preferences with
        // the app.
        Activity app = Robolectric.buildActivity(Activity.class).get();
        ActivityController<TabActivity> tabs = TestSupport.launch(TabActivity.class, new Intent());
        Dialog dialog = rateDialog(tabs);
        // Zero stars is refused with a toast and the dialog stays open.
        rate(dialog, 0);
        assertEquals("Please select rating", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        ((Button) dialog.findViewById(R.id.askmelater)).performClick();
        assertTrue(tabs.get().isFinishing());
        assertFalse(PrefsHelper.getBoolean(app, "SetRateUs", true));

        tabs = TestSupport.launch(TabActivity.class, new Intent());
        // Two stars thanks the user, finishes, stores true and opens no store page.
        rate(rateDialog(tabs), 2);
        assertEquals("Thanks for Review Us.", ShadowToast.getTextOfLatestToast());
        assertTrue(tabs.get().isFinishing() && PrefsHelper.getBoolean(app, "SetRateUs", false));
        assertNull(shadowOf(tabs.get()).getNextStartedActivity());

        // With true stored, back skips the dialog, so the flag is set back to false before asking
        // again.
        PrefsHelper.setBoolean(app, "SetRateUs", false);
        tabs = TestSupport.launch(TabActivity.class, new Intent());
        rate(rateDialog(tabs), 5);
        assertTrue(tabs.get().isFinishing() && PrefsHelper.getBoolean(app, "SetRateUs", false));
        // Five stars also opens the app's market page by its package name.
        assertEquals(Uri.parse("market://details?id=prank.editor.deletedatarecovery"), shadowOf(tabs.get()).getNextStartedActivity().getData());

        // A screen torn down within the second after back shows no dialog.
        PrefsHelper.setBoolean(app, "SetRateUs", false);
        // Otherwise getLatestDialog would still return the dialog from the previous screen.
        ShadowDialog.reset();
        tabs = TestSupport.launch(TabActivity.class, new Intent());
        tabs.get().onBackPressed();
        tabs.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(ShadowDialog.getLatestDialog());

        PrefsHelper.setBoolean(app, "SetRateUs", true);
        tabs = TestSupport.launch(TabActivity.class, new Intent());
        tabs.get().onBackPressed();
        // With SetRateUs true, back finishes the screen at once and no dialog follows.
        assertTrue(tabs.get().isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void firstActivityListsImageFoldersAndOpensOne() {
        // FolderScanTask alone, with no activity, fills the image groups without VideoScanTask, so
        // no TabActivity opens.
        new FolderScanTask(FileScanner.getFilePaths(RuntimeEnvironment.getApplication()), null, RuntimeEnvironment.getApplication()).execute();
        TestSupport.idle();
        ActivityController<FirstActivity> first = TestSupport.launch(FirstActivity.class, new Intent());
        GridView folders = first.get().findViewById(R.id.gridView1);
        // Camera and .hidden, one cell each.
        assertEquals(2, folders.getAdapter().getCount());
        tap(folders, 1);
        // The tapped position travels to ImagesActivity as the position extra.
        assertEquals(1, TestSupport.launchNext(first, ImagesActivity.class).get().getIntent().getIntExtra("position", -1));
    }

    @Test
    public void scansSortOldestFirstAndGroupFoldersByName() throws IOException {
        // Roots inside the app's own files, apart from external storage, so only this tree is
        // scanned.
        File root = new File(RuntimeEnvironment.getApplication().getFilesDir(), "roots");
        image(new File(root, "x/Same/new.jpg"), Bitmap.CompressFormat.JPEG, 9000);
        image(new File(root, "z/Other/mid.png"), Bitmap.CompressFormat.PNG, 8000);
        // The newest file is written first, so only the sort can give the oldest-first order
        // checked below.
        image(new File(root, "y/Same/old.jpg"), Bitmap.CompressFormat.JPEG, 7000);
        file(new File(root, "x/Same/new.mp4"), 9000);
        file(new File(root, "z/Other/mid.mp4"), 8000);
        file(new File(root, "y/Same/old.mp4"), 7000);
        // root/x lies inside root, so x/Same is walked twice and yields the same paths both times;
        // each file must still be listed once.
        ArrayList<String> roots = new ArrayList<>(Arrays.asList(root.getPath(), new File(root, "x").getPath()));
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        new FolderScanTask(roots, activity, activity).execute();
        new VideoScanTask(roots, activity, activity).execute();
        TestSupport.idle();

        // Same leads because its old.jpg (7000) is the oldest file; y/Same and x/Same merge into
        // one group by name, and Other (8000) follows.
        assertEquals(Arrays.asList("Same", "Other"), MediaRegistry.imageFolderNames);
        // Within the group, oldest first, with no duplicate from the second walk of x.
        assertEquals(Arrays.asList("old.jpg", "new.jpg"), names(MediaRegistry.imageGroups.get("Same")));
        assertEquals(Arrays.asList("Same", "Other"), MediaRegistry.videoFolderNames);
        assertEquals(Arrays.asList("old.mp4", "new.mp4"), names(MediaRegistry.videoGroups.get("Same")));
    }

    private static List<String> names(List<File> files) {
        List<String> names = new ArrayList<>();
        for (File file : files) {
            names.add(file.getName());
        }
        return names;
    }
}
