/*
 * Robolectric tests that drive the break-alert gallery through its real screens. Captures are
 * seeded with DbHelper and the "pref" preferences, and the gallery is reached from MainActivity's
 * banner or built directly. Its GridView is measured and laid out at a fixed size so that cells
 * exist to inspect. The tests cover long-press badge deletion, the confirm-then-delete-all dialog,
 * opening the pager preview at a tapped photo, leaving on a home-key broadcast, and SomeTask
 * reporting a failed background step. Data must be seeded before the activity that reads it is
 * built. grid() must be called again after every change, because it idles the main looper and lays
 * the grid out afresh.
 */
package com.quarelin.smartapplockpro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.quarelin.smartapplockpro.R;
import com.quarelin.smartapplockpro.database.DbHelper;
import com.quarelin.smartapplockpro.helper.OnEventListener;
import com.quarelin.smartapplockpro.helper.SomeTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Random;

import cn.yangbingqiang.android.parallaxviewpager.ParallaxViewPager;

/**
 * Native graphics make Bitmap.createBitmap keep real pixel data instead of a stubbed bitmap.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BreakAlertImagesTest {

    /**
     * Robolectric's application. Its "pref" preferences and database are the ones the screens
     * under test open, so what the helpers write is what those screens read.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** A camera-size photo; noise is the worst case for its stored size. */
    private static Bitmap photo() {
        // 1600 x 1200 = 1,920,000 pixels, about 7.7 MB at four bytes each in ARGB_8888.
        int[] px = new int[1600 * 1200];
        // A fixed seed gives the same pixels on every run, so any size-related outcome is
        // repeatable.
        Random r = new Random(1);
        // OR-ing in 0xff000000 sets the alpha byte, so each pixel is opaque while its colour bits
        // stay random.
        for (int i = 0; i < px.length; i++) px[i] = 0xff000000 | r.nextInt();
        return Bitmap.createBitmap(px, 1600, 1200, Bitmap.Config.ARGB_8888);
    }

    /** Stores two captures as the lock service does on wrong entries (photo, icon, app, time). */
    private void twoWrongEntries() {
        // Insertion order matters: the tests expect Gallery in cell 0 and Messages in cell 1.
        DbHelper db = new DbHelper(app);
        Bitmap icon = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        // Times are stored with a dash between hour and minute, and the tests expect the screens
        // to show them as 10:45 AM and 11:05 PM.
        db.insert(photo(), icon, "Gallery", "01/02/2024 10-45 AM");
        db.insert(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), icon, "Messages", "01/02/2024 11-05 PM");
        // commit() writes synchronously, so an activity built right after this call already sees
        // the WRONGPIN flag.
        app.getSharedPreferences("pref", 0).edit().putString("WRONGPIN", "1").commit();
    }

    private static void idle() {
        // Runs every task queued on the main looper, so posted UI updates and results land before
        // the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static GridView grid(Activity a) {
        idle();
        GridView grid = a.findViewById(R.id.wrongpin_gridview);
        // An AdapterView only creates its child cells during layout. Without this fixed 1080x1800
        // measure and layout, getChildCount() would be 0.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1800, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1800);
        return grid;
    }

    private static String text(View cell, int id) {
        return ((TextView) cell.findViewById(id)).getText().toString();
    }

    /** A home screen app, as every device has one (HomeFragment looks it up). */
    private static ResolveInfo home() {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.example.launcher";
        info.activityInfo.name = "com.example.launcher.Home";
        return info;
    }

    private static BreakAlertImages gallery() {
        // setup() runs create, start, post-create, resume and visible, so the returned activity is
        // showing with its views inflated.
        return Robolectric.buildActivity(BreakAlertImages.class).setup().get();
    }

    @Test
    public void bannerOpensGalleryWithEachCaptureAndEmptyGalleryShowsEmptyView() {
        // Built before any capture is seeded, so the empty state is checked first: the media view
        // is shown and the delete button is hidden.
        BreakAlertImages empty = gallery();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.media).getVisibility());
        assertEquals(View.GONE, empty.findViewById(R.id.deleteButton).getVisibility());

        // Seeded only after the empty check. The banner flow below needs both rows and the
        // WRONGPIN flag.
        twoWrongEntries();
        // With these values plus the seeded flag, the test expects MainActivity to show the alert
        // banner.
        app.getSharedPreferences("pref", 0).edit().putString("ValueBreakAlert", "true")
                .putBoolean("firsttime", false).commit();
        // MainActivity's home-screen lookup needs a matching launcher, so one is registered for
        // the home intent.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), home());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        View banner = main.findViewById(R.id.linear_alert);
        assertEquals(View.VISIBLE, banner.getVisibility());
        banner.performClick();
        // The banner's click is captured as an intent instead of being launched. It is passed to
        // the next buildActivity, so the gallery receives exactly what the banner sent.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(BreakAlertImages.class.getName(), next.getComponent().getClassName());

        BreakAlertImages a = Robolectric.buildActivity(BreakAlertImages.class, next).setup().get();
        GridView grid = grid(a);
        // With two rows, the empty view hides and the delete button shows, the reverse of the
        // first check.
        assertEquals(View.GONE, a.findViewById(R.id.media).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.deleteButton).getVisibility());
        assertEquals(2, grid.getChildCount());
        assertEquals("Gallery", text(grid.getChildAt(0), R.id.break_application_name));
        View cell = grid.getChildAt(1);
        assertEquals("Messages", text(cell, R.id.break_application_name));
        assertEquals("01/02/2024 11:05 PM", text(cell, R.id.time));
        // Both images being BitmapDrawables shows that the stored photo and icon were decoded and
        // set.
        assertTrue(((ImageView) cell.findViewById(R.id.img1)).getDrawable() instanceof BitmapDrawable);
        assertTrue(((ImageView) cell.findViewById(R.id.Icn_img)).getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void longPressShowsDeleteBadgesAndOneBadgeDeletesOnlyItsRow() {
        twoWrongEntries();
        BreakAlertImages a = gallery();
        GridView grid = grid(a);
        assertEquals(View.GONE, grid.getChildAt(0).findViewById(R.id.multipleDelete).getVisibility());
        // The listener is invoked directly with position 0 and id 0, as a long press on the first
        // cell would do.
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0);
        // Laid out again because the refresh rebuilds the cells, so references taken before it
        // would be stale.
        grid = grid(a);
        assertEquals(View.VISIBLE, grid.getChildAt(0).findViewById(R.id.multipleDelete).getVisibility());
        // A long press on one cell reveals the delete badge on every cell, not only on the pressed
        // one.
        assertEquals(View.VISIBLE, grid.getChildAt(1).findViewById(R.id.multipleDelete).getVisibility());

        grid.getChildAt(0).findViewById(R.id.multipleDelete).performClick();
        grid = grid(a);
        // Only the tapped cell's row is gone from the database; Messages survives.
        assertEquals(Arrays.asList("Messages"), new DbHelper(app).getApp_name());
        assertEquals(1, grid.getChildCount());
        assertEquals("Messages", text(grid.getChildAt(0), R.id.break_application_name));
    }

    @Test
    public void deleteButtonAsksThenDeletesAll() {
        twoWrongEntries();
        BreakAlertImages a = gallery();
        // Tapping delete only opens a confirmation. The next assertion checks that both rows still
        // exist before the user confirms.
        a.findViewById(R.id.deleteButton).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(2, new DbHelper(app).getTime().size());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The deletion's follow-up is posted to the main looper, so the looper is drained before
        // the rows are counted.
        idle();
        assertEquals(0, new DbHelper(app).getTime().size());
        assertEquals(View.VISIBLE, a.findViewById(R.id.media).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.deleteButton).getVisibility());
    }

    @Test
    public void tappingPhotoOpensPreviewAtThatPhotoAndSwipingShowsTheOthers() {
        twoWrongEntries();
        BreakAlertImages a = gallery();
        GridView grid = grid(a);
        // Position 1 and id 1 select the second cell, Messages.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(BreakImagePreview.class.getName(), next.getComponent().getClassName());
        // The index travels as the String "1", not as an int extra.
        assertEquals("1", next.getStringExtra("position"));

        BreakImagePreview p = Robolectric.buildActivity(BreakImagePreview.class, next).setup().get();
        ParallaxViewPager pager = p.findViewById(R.id.viewpagerAlert);
        // Drained so that any posted page selection has run before getCurrentItem() is read.
        idle();
        // The pager opens at the tapped index and holds both captures.
        assertEquals(1, pager.getCurrentItem());
        assertEquals(2, pager.getAdapter().getCount());
        // Passing false skips the smooth scroll, so scrollX moves to item 0 at once.
        pager.setCurrentItem(0, false);
        pager.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1800, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 1080, 1800);
        View page = null;
        // The pager keeps neighbouring pages as children, and the one on screen is the child whose
        // left edge equals the current scroll offset. If none matches, page stays null and the
        // next assertion throws a NullPointerException.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) page = pager.getChildAt(i);
        }
        assertEquals("Gallery", text(page, R.id.break_application_name));
        // Item 0 is Gallery, with its stored 10-45 AM shown as 10:45 AM.
        assertEquals("01/02/2024 10:45 AM", text(page, R.id.time));
    }

    @Test
    public void homeKeyIsWatchedWhileGalleryAndSecurityDialogLiveAndNotAfter() {
        // The same check runs for both screens that should react to the home key.
        for (Class<? extends Activity> cls
                : Arrays.<Class<? extends Activity>>asList(BreakAlertImages.class, Security_dialog.class)) {
            ActivityController<? extends Activity> c = Robolectric.buildActivity(cls).setup();
            // ACTION_CLOSE_SYSTEM_DIALOGS with reason "homekey" is the broadcast the platform
            // sends when the home key is pressed.
            Intent home = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey");
            app.sendBroadcast(home);
            // Broadcast delivery is queued on the main looper, so it only runs once the looper is
            // drained here.
            idle();
            assertTrue(cls.getSimpleName(), c.get().isFinishing());
            // Besides finishing, the activity starts the home screen.
            assertTrue(shadowOf(c.get()).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
            c.destroy();
            // Zero receivers after destroy means the receiver registered while the screen lived
            // was removed. A registration leaked in the first pass would also fail the second.
            assertEquals(0, shadowOf(app).getReceiversForIntent(home).size());
        }
    }

    @Test
    public void failedBackgroundTaskClosesItsSpinnerAndReportsTheFailure() throws Exception {
        // A one-slot array lets the anonymous listener store the exception, since captured locals
        // must be effectively final.
        final Exception[] failure = new Exception[1];
        new SomeTask(gallery(), new OnEventListener<String>() {
            // Left empty because InBackground always throws here, so success is never reported.
            @Override
            public void onSuccess(String object) {
            }

            @Override
            public void InBackground() {
                throw new IllegalStateException("disk full");
            }

            @Override
            public void onFailure(Exception e) {
                failure[0] = e;
            }
        }).execute().get();
        idle();
        // The latest dialog is the task's spinner, which must be closed after the failure.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // An exception carrying the message thrown in InBackground reaches onFailure.
        assertEquals("disk full", failure[0].getMessage());
    }
}
