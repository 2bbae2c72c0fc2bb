package com.quarelin.smartapplockpro.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.view.ActionMode;
import androidx.viewpager.widget.ViewPager;

import com.quarelin.smartapplockpro.R;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class VaultTest {

    /**
     * Maps a content Uri string to the file path the Media provider reports as _data; cleared
     * before every test.
     */
    private static final Map<String, String> MEDIA = new HashMap<>();
    /** One storage folder for the whole class: the FileProvider keeps the roots it first saw. */
    private static File sd;

    /** Stands in for the media store: answers _data, from MEDIA, for the test's Uris. */
    public static class Media extends ContentProvider {
        public boolean onCreate() { return true; }
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            // Always exactly one row; a Uri not in MEDIA gives a null path.
            MatrixCursor c = new MatrixCursor(new String[]{"_data"});
            c.addRow(new Object[]{MEDIA.get(uri.toString())});
            return c;
        }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues v) { return null; }
        public int delete(Uri uri, String s, String[] a) { return 0; }
        public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void setUp() throws IOException {
        // Created only on the first test and reused after, for the reason given at sd.
        if (sd == null) (sd = Files.createTempDirectory("sd").toFile()).deleteOnExit();
        ShadowEnvironment.setExternalStorageDirectory(sd.toPath());
        MEDIA.clear();
        Robolectric.setupContentProvider(Media.class, "media");
        // AsyncTasks run on the calling thread, so hiding and unhiding finish before the click
        // returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void tearDown() throws IOException {
        // Empties the folder but keeps it, so the next test writes under the same root the
        // FileProvider already knows.
        FileUtils.cleanDirectory(sd);
    }

    /**
     * Writes a file whose content is its own name, creating missing parent folders, and returns
     * it.
     */
    private static File make(File dir, String name) throws IOException {
        FileUtils.writeStringToFile(new File(dir, name), name, "UTF-8");
        return new File(dir, name);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Answers the picker the add button started, as Android does, with the picked Uris. */
    private static Intent pick(Activity a, Uri... uris) {
        // Clicking add starts the picker for a result; the picked Uris are then returned as if
        // chosen by the user.
        a.findViewById(R.id.float_add).performClick();
        Intent data = new Intent();
        // One Uri goes in the data field; several go in ClipData, whose constructor takes the
        // first item and the loop below adds the rest.
        if (uris.length == 1) data.setData(uris[0]);
        else data.setClipData(new ClipData("picked", new String[]{"*/*"}, new ClipData.Item(uris[0])));
        for (int i = 1; i < uris.length; i++) data.getClipData().addItem(new ClipData.Item(uris[i]));
        // The request is returned too, so a test can check what the picker was asked for.
        Intent request = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(request, Activity.RESULT_OK, data);
        idle();
        return request;
    }

    /** Taps a cell and an item (Open, Unhide, Share, Delete) of the action sheet it opens. */
    private static void sheet(GridView grid, int position, int item) {
        grid.performItemClick(grid.getChildAt(position), position, 0);
        // The sheet's choices are a ListView inside the dialog window; clicking position item
        // picks that choice.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView()).performItemClick(null, item, 0);
        idle();
    }

    /**
     * Depth-first search returning the first ListView under v, or null if none; the loop stops as
     * soon as one is found.
     */
    private static ListView find(View v) {
        ListView found = v instanceof ListView ? (ListView) v : null;
        for (int i = 0; found == null && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            found = find(((ViewGroup) v).getChildAt(i));
        }
        return found;
    }

    /** A long press on a cell, the click Android sends after it, then clicks on more cells. */
    private static void select(GridView grid, int first, int... more) {
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(first), first, 0);
        grid.performItemClick(grid.getChildAt(first), first, 0);
        for (int p : more) grid.performItemClick(grid.getChildAt(p), p, 0);
    }

    /** The names of the files the intent sends. */
    private static List<String> sent(Activity a, Intent send) {
        // Even a single file is shared as ACTION_SEND_MULTIPLE.
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        return send.<Uri>getParcelableArrayListExtra(Intent.EXTRA_STREAM).stream().map(u -> read(a, u)).toList();
    }

    /** The name of the file the FileProvider Uri opens. */
    private static String read(Activity a, Uri u) {
        // Opened and shared files must go out through the app's FileProvider; its DISPLAY_NAME
        // column gives the file name.
        assertEquals("com.quarelin.smartapplockpro.provider", u.getAuthority());
        try (Cursor c = a.getContentResolver().query(u, null, null, null, null)) {
            c.moveToFirst();
            return c.getString(c.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME));
        }
    }

    private static String[] names(File[] files) {
        return Arrays.stream(files).map(File::getName).toArray(String[]::new);
    }

    /** Through the action sheet: Open, Share and Unhide cell i, then Delete cell 0, of five. */
    private static void one(Activity act, GridView grid, Supplier<File[]> files, int i, String type, File out) {
        // The name is taken before any action, because the file list changes as cells are unhidden
        // or deleted.
        String name = files.get()[i].getName();
        sheet(grid, i, 0);
        Intent view = shadowOf(act).getNextStartedActivity();
        // Open must be ACTION_VIEW with the given MIME type, compared as one joined string.
        assertEquals(Intent.ACTION_VIEW + type, view.getAction() + view.getType());
        assertEquals(name, read(act, view.getData()));
        sheet(grid, i, 2);
        assertEquals(List.of(name), sent(act, shadowOf(act).getNextStartedActivity()));
        // Unhide runs after Share, since it removes the cell and puts the file back under out.
        sheet(grid, i, 1);
        assertTrue(new File(out, name).exists());
        // After unhiding, cell 0 is re-read and deleted, leaving three of the five.
        File deleted = files.get()[0];
        sheet(grid, 0, 3);
        assertFalse(deleted.exists());
    }

    /** In the multi-select mode: shares two of the three, deletes the third, unhides the two. */
    private static void several(Activity act, GridView grid, Supplier<ActionMode> mode, Supplier<File[]> files,
                                File out, View empty) {
        String[] n = names(files.get());
        select(grid, 0, 2);
        mode.get().getMenu().performIdentifierAction(R.id.action_share, 0);
        // Sharing cells 0 and 2 sends cell 2's file first, then cell 0's.
        assertEquals(List.of(n[2], n[0]), sent(act, shadowOf(act).getNextStartedActivity()));
        select(grid, 1);
        mode.get().getMenu().performIdentifierAction(R.id.action_delete, 0);
        // Deleting cell 1 leaves the files of cells 0 and 2, in that order.
        assertArrayEquals(new String[]{n[0], n[2]}, names(files.get()));
        // Those two now sit at cells 0 and 1; unhiding them restores both to out and, with nothing
        // left, shows the empty view.
        select(grid, 0, 1);
        mode.get().getMenu().performIdentifierAction(R.id.action_unhide, 0);
        idle();
        assertTrue(new File(out, n[0]).exists() && new File(out, n[2]).exists());
        assertEquals(View.VISIBLE, empty.getVisibility());
    }

    @Test
    public void hiddenPhotosArePagedSharedDeletedAndUnhidden() throws IOException {
        // Two photos come in as file Uris and one as a media Uri resolved through MEDIA.
        File dcim = new File(sd, "DCIM");
        Uri c = Uri.parse("content://media/external/images/media/7");
        MEDIA.put(c.toString(), make(dcim, "c.jpg").getPath());
        HideImageActivity act = Robolectric.buildActivity(HideImageActivity.class).setup().get();
        Intent request = pick(act, Uri.fromFile(make(dcim, "a.jpg")), Uri.fromFile(make(dcim, "b.jpg")), c);
        // The picker is aimed at the images collection.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, request.getData());

        // Hiding moved all three out of DCIM.
        assertEquals(0, dcim.list().length);
        // Grid order is captured so later checks can name the photo on each page.
        String[] shown = names(act.files);
        assertEquals(3, act.gridView.getAdapter().getCount());

        // Tapping cell 1 opens the preview on page 1 of three.
        act.gridView.performItemClick(act.gridView.getChildAt(1), 1, 0);
        IMageFullPreview pv = Robolectric.buildActivity(IMageFullPreview.class,
                shadowOf(act).getNextStartedActivity()).setup().get();
        ViewPager pager = pv.mViewPager;
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(2);

        shadowOf(pv).clickMenuItem(R.id.action_share);
        assertEquals(List.of(shown[2]), sent(pv, shadowOf(pv).getNextStartedActivity()));

        // Each action on the last page leaves the next one acting on the photo then shown.
        shadowOf(pv).clickMenuItem(R.id.action_delete);
        assertEquals(2, pager.getAdapter().getCount());
        shadowOf(pv).clickMenuItem(R.id.action_share);
        // After the delete the page shown holds shown[1], so that is what is shared.
        assertEquals(List.of(shown[1]), sent(pv, shadowOf(pv).getNextStartedActivity()));

        shadowOf(pv).clickMenuItem(R.id.action_unhide);
        idle();
        // Unhidden photos go to SmartAppLock/Images on external storage.
        assertTrue(new File(sd, "SmartAppLock/Images/" + shown[1]).exists());
        assertEquals(1, pager.getAdapter().getCount());
        shadowOf(pv).clickMenuItem(R.id.action_delete);
        // Deleting the only remaining photo finishes the preview and empties its paths.
        assertTrue(pv.isFinishing());
        assertEquals(0, pv.paths.length);
    }

    @Test
    public void hiddenVideosOpenShareUnhideDeleteOneOrSeveral() throws IOException {
        Uri[] picked = new Uri[5];
        for (int i = 0; i < 5; i++) {
            // Five video Uris, each mapped to Movies/<i>.mp4.
            picked[i] = Uri.parse("content://media/external/video/media/" + i);
            MEDIA.put(picked[i].toString(), make(new File(sd, "Movies"), i + ".mp4").getPath());
        }
        HideVideoActivity act = Robolectric.buildActivity(HideVideoActivity.class).setup().get();
        pick(act, picked);
        // Hiding moves all five out of Movies.
        assertEquals(0, new File(sd, "Movies").list().length);
        assertEquals(5, act.gridView.getAdapter().getCount());
        File out = new File(sd, "SmartAppLock/videos");
        // Single-item actions on cell 0, then multi-select on the three left.
        one(act, act.gridView, () -> act.files, 0, "video/*", out);
        several(act, act.gridView, () -> act.ActionCode, () -> act.files, out, act.lyout_novideo);
    }

    @Test
    public void hiddenFilesOpenShareUnhideDeleteOneOrSeveral() throws IOException {
        HideFileActivity act = Robolectric.buildActivity(HideFileActivity.class).setup().get();
        File doc = make(new File(sd, "Download"), "notes.txt");
        // One document Uri for Download/notes.txt, then four files picked one at a time, one of
        // them without an extension.
        pick(act, Uri.parse("content://com.android.externalstorage.documents/document/primary%3ADownload%2Fnotes.txt"));
        for (String name : new String[]{"a.pdf", "b.apk", "c", "d.xls"}) pick(act, Uri.fromFile(make(sd, name)));
        // The picked document is moved out of Download.
        assertFalse(doc.exists());
        assertEquals(5, act.gridView.getAdapter().getCount());
        File out = new File(sd, "SmartAppLock/c_files");
        one(act, act.gridView, () -> act.files, List.of(names(act.files)).indexOf("notes.txt"), "text/*", out);
        several(act, act.gridView, () -> act.ActionCode, () -> act.files, out, act.lyout_nofiles);
    }

    @Test
    public void withNothingHiddenEachVaultScreenShowsItsEmptyView() throws Exception {
        VaultActivity vault = Robolectric.buildActivity(VaultActivity.class).setup().get();
        // Pairs of a vault button and the empty view expected on the screen it opens.
        int[][] screens = {{R.id.lyout_image, R.id.lyout_noimages}, {R.id.lyout_video, R.id.lyout_novideos},
                {R.id.lyout_files, R.id.lyout_nofiles}};
        for (int[] s : screens) {
            vault.findViewById(s[0]).performClick();
            Intent next = shadowOf(vault).getNextStartedActivity();
            // Builds whichever activity the button started, from its intent.
            Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
            assertEquals(View.VISIBLE, screen.findViewById(s[1]).getVisibility());
        }
    }

    @Test
    public void largePhotoIsDecodedNoBiggerThanTheScreenNeeds() throws IOException {
        // A photo placed straight into the hidden folder is shown by a preview opened with no
        // intent.
        File photo = new File(sd, ".SmartAppLock/.images/big.png");
        photo.getParentFile().mkdirs();
        // 4000x3000 pixels, far larger than the emulated screen.
        ImageIO.write(new BufferedImage(4000, 3000, BufferedImage.TYPE_INT_RGB), "png", photo);
        IMageFullPreview pv = Robolectric.buildActivity(IMageFullPreview.class).setup().get();
        idle();
        int shown = ((ImageView) pv.mViewPager.findViewById(R.id.img_touchview)).getDrawable().getIntrinsicWidth();
        DisplayMetrics screen = pv.getResources().getDisplayMetrics();
        int longest = Math.max(screen.widthPixels, screen.heightPixels);
        // The decoded width must be at least the screen's longer side but less than twice it; for
        // example with a longer side of 470, a width of 500 passes while 1000 or 4000 fail.
        assertTrue(shown + " for a screen of " + longest, shown >= longest && shown < 2 * longest);
    }
}
