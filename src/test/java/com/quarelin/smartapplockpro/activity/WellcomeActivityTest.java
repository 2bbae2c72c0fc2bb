/*
 * Robolectric tests walk the welcome pager of WellcomeActivity the way a user would and check what
 * it leaves in the "pref" shared preferences. Each test first arranges permissions, the overlay
 * setting, usage access and stored preferences, then calls start(), which builds the activity. The
 * slide list is fixed at that point, so a changed setting only shows after another start(), as the
 * first test does. Actions go through next(), pin() and draw(), which find views by visible text
 * or id under the current slide. Each ends with idle() so posted work runs before the asserts read
 * toasts, preferences and the pager position.
 */
package com.quarelin.smartapplockpro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.andrognito.patternlockview.PatternLockView;
import com.quarelin.smartapplockpro.R;
import com.quarelin.smartapplockpro.fragment.Wellcome_slide1;
import com.quarelin.smartapplockpro.fragment.Wellcome_slide2;
import com.quarelin.smartapplockpro.fragment.Wellcome_slide3;
import com.quarelin.smartapplockpro.fragment.Wellcome_slide4;
import com.quarelin.smartapplockpro.fragment.Wellcome_slide5;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WellcomeActivityTest {

    /**
     * Robolectric's application for the running test; preferences and granted permissions set
     * through it are what the activity sees.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private WellcomeActivity activity;

    /**
     * Sets the GET_USAGE_STATS app-op for this app's own uid and package on the AppOpsManager
     * shadow; MODE_DEFAULT leaves usage access ungranted for the fresh-install case, MODE_ALLOWED
     * grants it.
     */
    private void usageAccess(int mode) {
        AppOpsManager appOps = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), mode);
    }

    /** Every permission, the overlay and usage access granted. */
    private void grantAll() {
        // Six runtime permissions are granted together; with the overlay and usage access below,
        // the first test shows that these leave only Wellcome_slide4 and Wellcome_slide5 in the
        // pager.
        shadowOf(app).grantPermissions(Manifest.permission.GET_ACCOUNTS, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.ACCESS_NETWORK_STATE);
        ShadowSettings.setCanDrawOverlays(true);
        usageAccess(AppOpsManager.MODE_ALLOWED);
    }

    private void prefs(String... keyValues) {
        // Arguments come as key, value pairs, so prefs("a", "1", "b", "2") stores a=1 and b=2; an
        // odd count throws ArrayIndexOutOfBoundsException on the last key. commit() writes before
        // returning, so a start() right after reads the values.
        for (int i = 0; i < keyValues.length; i += 2) {
            app.getSharedPreferences("pref", 0).edit().putString(keyValues[i], keyValues[i + 1]).commit();
        }
    }

    private String pref(String key) {
        // Unset keys give null, which the asserts use to prove a value was not stored.
        return app.getSharedPreferences("pref", 0).getString(key, null);
    }

    private void idle() {
        // Advances the main looper's clock by two seconds and runs every task due by then,
        // including delayed posts inside that window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private void start() {
        // setup() takes the activity through create, start, post-create, resume and visible; each
        // call builds a new activity and replaces the field.
        activity = Robolectric.buildActivity(WellcomeActivity.class).setup().get();
        idle();
    }

    private ViewPager pager() {
        // Relies on the layout: the content frame's first child must be a ViewGroup whose own
        // first child is the ViewPager, or the casts fail.
        return (ViewPager) ((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
    }

    private List<Class<?>> slides() {
        List<Class<?>> out = new ArrayList<>();
        FragmentPagerAdapter adapter = (FragmentPagerAdapter) pager().getAdapter();
        // Only the class of each item is kept, so the list reads as the sequence of slides the
        // adapter offers.
        for (int i = 0; i < adapter.getCount(); i++) out.add(adapter.getItem(i).getClass());
        return out;
    }

    private View slide() {
        // getView() is non-null only when the fragment that getItem returns is one whose view was
        // created, so callers assume the adapter hands back the attached instances.
        return ((FragmentPagerAdapter) pager().getAdapter()).getItem(pager().getCurrentItem()).getView();
    }

    /** The visible view under root showing this text (a key of the PIN pad, NEXT, FINISH). */
    private static View find(View root, String text) {
        // Hidden subtrees are skipped whole, so a key or button that is present but not VISIBLE is
        // never clicked.
        if (root.getVisibility() != View.VISIBLE) return null;
        // contentEquals compares the characters of any CharSequence, so styled text matches too.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private void next() {
        View root = activity.findViewById(android.R.id.content);
        // Tries NEXT first and falls back to FINISH; if neither is visible, performClick runs on
        // null and the test fails with a NullPointerException.
        View button = find(root, "NEXT");
        (button != null ? button : find(root, "FINISH")).performClick();
        idle();
    }

    private void pin(String digits) {
        // Each digit clicks the pad key whose text is that digit, looked up afresh under the
        // current slide's pin_lock_view; idle runs once, after the last key.
        for (char c : digits.toCharArray()) find(slide().findViewById(R.id.pin_lock_view), String.valueOf(c)).performClick();
        idle();
    }

    /** Drags across the 3 x 3 grid through the dots with these ids (row * 3 + column). */
    private void draw(int... dots) {
        PatternLockView view = slide().findViewById(R.id.patter_lock_view);
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < dots.length; i++) {
            // Dot d sits in column d % 3 and row d / 3, and (2k + 1) / 6 of the size is the centre
            // of cell k: dot 5 is column 2, row 1, so x = 5/6 of the width and y = 3/6 of the
            // height.
            float x = view.getWidth() * (dots[i] % 3 * 2 + 1) / 6f, y = view.getHeight() * (dots[i] / 3 * 2 + 1) / 6f;
            // One gesture: DOWN on the first dot, MOVE through the rest, and an extra UP on the
            // last dot's point; event times rise by one millisecond per dot from the shared down
            // time t.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i, action, x, y, 0));
            if (i == dots.length - 1) view.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_UP, x, y, 0));
        }
        idle();
    }

    @Test
    public void freshInstallShowsEveryMissingStepAndGrantedStepsAreSkipped() {
        // MODE_DEFAULT with no permissions granted makes the pager hold all five slides.
        usageAccess(AppOpsManager.MODE_DEFAULT);
        start();
        assertEquals(Arrays.asList(Wellcome_slide1.class, Wellcome_slide2.class, Wellcome_slide3.class,
                Wellcome_slide4.class, Wellcome_slide5.class), slides());
        // NEXT on the first slide without granting leaves the pager at index 0 and shows the
        // refusal toast.
        next();
        assertEquals(0, pager().getCurrentItem());
        assertEquals("Allow permission to move further", ShadowToast.getTextOfLatestToast());

        // After granting, a new activity is needed to rebuild the slide list, and the granted
        // steps are left out of it.
        grantAll();
        start();
        assertEquals(Arrays.asList(Wellcome_slide4.class, Wellcome_slide5.class), slides());
    }

    @Test
    public void slide4PinEnteredTwiceStoresTheLockAndTheEmail() {
        grantAll();
        start();
        // With every step granted the pager starts at slide 4, and NEXT before a PIN exists is
        // refused.
        next();
        assertEquals("Create PIN to move further", ShadowToast.getTextOfLatestToast());
        pin("2580");
        assertEquals("Confirm 4 Digit PIN", ((TextView) slide().findViewById(R.id.profile_name)).getText().toString());
        // A confirmation that differs from the first entry is rejected and stores nothing; the two
        // entries that follow show that a mismatch sends the flow back to a fresh first entry.
        pin("2581");
        assertEquals("PIN Not Match", ShadowToast.getTextOfLatestToast());
        assertNull(pref("pswd"));
        pin("2580");
        pin("2580");
        // pattern_confirm and main_lock set to "0" mark the PIN as the chosen lock, against "1"
        // for a pattern in the next test.
        assertEquals("2580", pref("pswd"));
        assertEquals("0", pref("pattern_confirm"));
        assertEquals("0", pref("main_lock"));
        // The recovery email field shows once the lock is saved; NEXT with it empty is refused and
        // stays on slide 4.
        assertEquals(View.VISIBLE, slide().findViewById(R.id.lyout_email).getVisibility());
        next();
        assertEquals("Enter Recovery EMAIL to move further", ShadowToast.getTextOfLatestToast());
        assertEquals(0, pager().getCurrentItem());
        ((EditText) slide().findViewById(R.id.mail)).setText("me@example.com");
        // A filled address is stored under EmailAddress and the pager moves to slide 5, which
        // shows that address in txtmail.
        next();
        assertEquals("me@example.com", pref("EmailAddress"));
        assertEquals(1, pager().getCurrentItem());
        assertEquals("me@example.com", ((TextView) slide().findViewById(R.id.txtmail)).getText().toString());
    }

    @Test
    public void slide4PatternDrawnTwiceStoresThePatternLock() {
        grantAll();
        start();
        // img_pattern switches slide 4 from the PIN pad to the pattern grid.
        slide().findViewById(R.id.img_pattern).performClick();
        idle();
        // Three dots are refused by toast; 0-1-2-5 and then 0-3-6-7 are a first pattern and a
        // differing confirmation.
        draw(0, 1, 2);
        assertEquals("Connect atleast 4 dots", ShadowToast.getTextOfLatestToast());
        draw(0, 1, 2, 5);
        draw(0, 3, 6, 7);
        assertEquals("Pattern Not Match", ShadowToast.getTextOfLatestToast());
        assertNull(pref("pswd"));
        draw(0, 1, 2, 5);
        draw(0, 1, 2, 5);
        // The saved lock is the dot ids joined in drawing order, so 0, 1, 2, 5 becomes "0125".
        assertEquals("0125", pref("pswd"));
        assertEquals("1", pref("pattern_confirm"));
        assertEquals("1", pref("main_lock"));
        assertEquals(View.VISIBLE, slide().findViewById(R.id.lyout_email).getVisibility());
    }

    @Test
    public void slide5StoresTheQuestionAndAnswerAndRefusesAnEmptyAnswer() {
        grantAll();
        // A stored PIN and email make slide 5 the only slide, and it shows the stored email.
        prefs("pswd", "2580", "EmailAddress", "me@example.com");
        start();
        assertEquals(Arrays.asList(Wellcome_slide5.class), slides());
        assertEquals("me@example.com", ((TextView) slide().findViewById(R.id.txtmail)).getText().toString());
        next();
        assertEquals("Fill details to move further", ShadowToast.getTextOfLatestToast());
        slide().findViewById(R.id.label).performClick();
        idle();
        // Clicking label opens an AlertDialog list of questions; item 1 is picked through the
        // dialog's ListView.
        ListView questions = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        questions.performItemClick(questions.getChildAt(1), 1, 1);
        idle();
        // With a question chosen but no answer, NEXT neither finishes nor stores SpinnerValue.
        next();
        assertFalse(activity.isFinishing());
        assertNull(pref("SpinnerValue"));
        ((EditText) slide().findViewById(R.id.edittext)).setText("Ms Smith");
        next();
        // Item 1's text is stored as SpinnerValue and the typed answer as EdittextValue, and the
        // activity then finishes.
        assertEquals("Name of your first teacher?", pref("SpinnerValue"));
        assertEquals("Ms Smith", pref("EdittextValue"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void finishingOpensMainActivityAndTheNextStartSkipsTheIntro() {
        grantAll();
        // With a PIN, email and question already stored, the activity finishes during start() with
        // no slide acted on, sets firsttime to false and starts MainActivity.
        prefs("pswd", "2580", "EmailAddress", "me@example.com", "SpinnerValue", "What is your lucky number?");
        start();
        assertTrue(activity.isFinishing());
        assertFalse(app.getSharedPreferences("pref", 0).getBoolean("firsttime", true));
        Intent main = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());

        // onCreate decides; HomeFragment needs a home app, which Robolectric does not install.
        MainActivity next = Robolectric.buildActivity(MainActivity.class, main).create().get();
        // MainActivity created from that intent stays open and starts nothing, so the intro is not
        // shown again.
        assertFalse(next.isFinishing());
        assertNull(shadowOf(next).getNextStartedActivity());
    }

    @Test
    public void slide4WithAnEmailButNoLockStays() {
        grantAll();
        start();
        ((EditText) slide().findViewById(R.id.mail)).setText("me@example.com");
        // An email alone does not pass slide 4: the pager stays at 0, asks for a PIN and leaves
        // EmailAddress unset.
        next();
        assertEquals(0, pager().getCurrentItem());
        assertEquals("Create PIN to move further", ShadowToast.getTextOfLatestToast());
        assertNull(pref("EmailAddress"));
    }
}
