/*
 * Robolectric tests that drive the lock settings screens through their UI. Values written to the
 * "pref" preferences decide which screen a Settings entry opens. PIN pads are tapped by finding
 * keys by their digit text, and patterns are drawn with synthetic touch events over the 3x3 grid.
 * Results are read back from stored preferences, toasts and started intents. Per the assertions,
 * pattern_confirm "0" selects the four-digit PIN, "1" the pattern and "2" the six-digit PIN, while
 * pswd holds the current secret, a pattern being stored as its dot digits such as "0125".
 * Preferences must be written with put() before the screen that reads them is built.
 */
package com.quarelin.smartapplockpro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceFragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.andrognito.patternlockview.PatternLockView;
import com.quarelin.smartapplockpro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Change PIN/pattern, switch lock type, security question, forgot password. */
@RunWith(RobolectricTestRunner.class)
public class LockSettingsTest {

    /**
     * The same preferences file the screens read, so values put here drive them.
     */
    private static SharedPreferences pref() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("pref", Context.MODE_PRIVATE);
    }

    /**
     * Arguments come as key, value pairs: put("a", "1", "b", "2") writes a=1 and b=2, and an odd
     * count throws on the last key. commit() is synchronous, so the next screen built sees the
     * values.
     */
    private static void put(String... kv) {
        SharedPreferences.Editor e = pref().edit();
        for (int i = 0; i < kv.length; i += 2) e.putString(kv[i], kv[i + 1]);
        e.commit();
    }

    private static void idle() {
        // Runs queued main-looper tasks so posted UI work finishes.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks a Settings entry as a tap would and returns the screen it starts. */
    private static Intent clickSetting(String key) {
        // A fresh SettingsActivity is built on each call, so preferences put just before are in
        // place. performClick runs the preference's click handling as a tap would, and the method
        // returns null if nothing was started.
        SettingsActivity a = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        PreferenceFragment f = (PreferenceFragment) a.getFragmentManager().findFragmentById(R.id.content_frame);
        f.findPreference(key).performClick(f.getPreferenceScreen());
        return shadowOf(a).getNextStartedActivity();
    }

    private static View byText(View v, String text) {
        // A depth-first search for the first TextView whose text equals the string exactly;
        // contentEquals also compares styled text. Buttons are TextViews, so PIN keys match by
        // their digit label.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = byText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        // With no match this returns null, so a missing key makes enterPin fail with a
        // NullPointerException.
        return null;
    }

    private static void enterPin(Activity a, String pin) {
        View pad = a.findViewById(R.id.pin_lock_view);
        // Each digit is tapped, in order, on the pad key that shows it.
        for (char c : pin.toCharArray()) byText(pad, String.valueOf(c)).performClick();
        idle();
    }

    /** Drags across the dots, numbered row by row on the 3x3 grid. */
    private static void drawPattern(Activity a, String dots) {
        // Drained first so the view has been laid out and its width and height are non-zero.
        idle();
        PatternLockView view = a.findViewById(R.id.patter_lock_view);
        // Each column and each row spans one third of the view.
        float w = view.getWidth() / 3f, h = view.getHeight() / 3f;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < dots.length(); i++) {
            int dot = dots.charAt(i) - '0';
            // The column is dot % 3 and the row is dot / 3. Dot 5 gives column 2, row 1, so the
            // touch lands 2.5 cell widths across and 1.5 cell heights down, the centre of the
            // middle-right cell.
            float x = (dot % 3 + 0.5f) * w, y = (dot / 3 + 0.5f) * h;
            // The first dot starts the gesture with DOWN and later dots extend it with MOVE, all
            // with the same timestamp.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
            // UP at the last dot ends the pattern, so a one-dot pattern gets DOWN and then UP.
            if (i == dots.length() - 1) view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
        }
        // Drained again so work posted when the pattern completes runs before the assertions.
        idle();
    }

    @Test
    public void changePinOrPatternAsksOldThenNewTwice() {
        // Each pattern_confirm value routes Change PIN/pattern to the check screen for that kind
        // of lock.
        put("pattern_confirm", "1");
        assertEquals(Check_Pattern.class.getName(), clickSetting("ResetPassword").getComponent().getClassName());
        put("pattern_confirm", "2");
        assertEquals(Checkpass_SixDigitLock.class.getName(), clickSetting("ResetPassword").getComponent().getClassName());
        put("pattern_confirm", "0", "pswd", "1234");
        Intent check = clickSetting("ResetPassword");
        assertEquals(Checkpass.class.getName(), check.getComponent().getClassName());

        Activity a = Robolectric.buildActivity(Checkpass.class, check).setup().get();
        // A wrong old PIN is refused with a toast, and nothing changes.
        enterPin(a, "1111");
        assertEquals("PIN Not Match", ShadowToast.getTextOfLatestToast());
        // Then come the right old PIN, a new PIN and a confirmation that does not match.
        enterPin(a, "1234");
        enterPin(a, "5678");
        enterPin(a, "5679");
        // The mismatch leaves the stored PIN at 1234.
        assertEquals("1234", pref().getString("pswd", null));
        // After a mismatch the flow asks for the new PIN again, not the old one. Entering 5678
        // twice saves it, and the screen finishes.
        enterPin(a, "5678");
        enterPin(a, "5678");
        assertEquals("5678", pref().getString("pswd", null));
        assertTrue(a.isFinishing());

        // The six-digit screen follows the same order: old PIN, new PIN, confirmation.
        put("pswd", "123456");
        a = Robolectric.buildActivity(Checkpass_SixDigitLock.class).setup().get();
        enterPin(a, "123456");
        enterPin(a, "654321");
        enterPin(a, "654321");
        assertEquals("654321", pref().getString("pswd", null));

        // A stored pattern is its dot digits in drawing order.
        put("pswd", "0125");
        a = Robolectric.buildActivity(Check_Pattern.class).setup().get();
        // 0124 differs from the stored 0125 in its last dot and is refused.
        drawPattern(a, "0124");
        assertEquals("Pattern Not Match", ShadowToast.getTextOfLatestToast());
        drawPattern(a, "0125");
        // Drawing 3678 twice replaces the stored pattern.
        drawPattern(a, "3678");
        drawPattern(a, "3678");
        assertEquals("3678", pref().getString("pswd", null));
        assertTrue(a.isFinishing());
    }

    @Test
    public void switchLockChecksCurrentLockAndSetsTheNewKind() {
        // Starts with the four-digit PIN as both the current kind and the main lock.
        put("pattern_confirm", "0", "main_lock", "0", "pswd", "1234");
        Intent open = clickSetting("Patternlock");
        assertEquals(SwitchLock.class.getName(), open.getComponent().getClassName());
        SwitchLock s = Robolectric.buildActivity(SwitchLock.class, open).setup().get();
        PreferenceFragment f = (PreferenceFragment) s.getFragmentManager().findFragmentById(R.id.switch_content_frame);
        CheckBoxPreference four = (CheckBoxPreference) f.findPreference("4-DigitPassword");
        CheckBoxPreference pattern = (CheckBoxPreference) f.findPreference("Pattern");
        assertTrue(four.isChecked());
        // The current kind is checked and disabled, so it cannot be picked again.
        assertFalse(four.isEnabled());

        pattern.performClick(f.getPreferenceScreen());
        // Picking Pattern starts ResetPassword, which must confirm the current PIN first.
        Intent reset = shadowOf(s).getNextStartedActivity();
        assertEquals(ResetPassword.class.getName(), reset.getComponent().getClassName());
        Activity r = Robolectric.buildActivity(ResetPassword.class, reset).setup().get();
        // 4321 is refused; 1234 matches and opens pattern entry.
        enterPin(r, "4321");
        assertEquals("PIN Not Match", ShadowToast.getTextOfLatestToast());
        enterPin(r, "1234");
        // The new pattern is drawn twice. On confirmation the screen saves it, switches both
        // pattern_confirm and main_lock to "1", and finishes.
        drawPattern(r, "0125");
        drawPattern(r, "0125");
        assertTrue(r.isFinishing());
        assertEquals("0125", pref().getString("pswd", null));
        assertEquals("1", pref().getString("pattern_confirm", null));
        assertEquals("1", pref().getString("main_lock", null));

        // The result is delivered to SwitchLock by hand, because the two activities were built
        // separately.
        shadowOf(s).receiveResult(reset, Activity.RESULT_OK, null);
        idle();
        // After the result the checkboxes swap: Pattern is checked and disabled, while the
        // four-digit PIN is unchecked and selectable.
        assertTrue(pattern.isChecked());
        assertFalse(pattern.isEnabled());
        assertFalse(four.isChecked());
        assertTrue(four.isEnabled());
    }

    @Test
    public void securityQuestionStoresQuestionAndAnswerButNotAnEmptyAnswer() {
        Intent open = clickSetting("Security");
        assertEquals(Security_dialog.class.getName(), open.getComponent().getClassName());
        Activity a = Robolectric.buildActivity(Security_dialog.class, open).setup().get();
        // Tapping the question label opens a chooser dialog.
        a.findViewById(R.id.updatelabel).performClick();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        // performItemClick with position 1 picks the second question, which the label then shows.
        d.getListView().performItemClick(null, 1, 1);
        idle();
        assertEquals("Name of your first teacher?", ((TextView) a.findViewById(R.id.updatelabel)).getText().toString());

        EditText answer = a.findViewById(R.id.updateedittext);
        // Submitting an empty answer sets an error on the field and stores nothing.
        a.findViewById(R.id.updatebtn).performClick();
        assertNotNull(answer.getError());
        assertNull(pref().getString("EdittextValue", null));

        // With an answer present, both the chosen question and the answer are saved, and the
        // screen finishes.
        answer.setText("Smith");
        a.findViewById(R.id.updatebtn).performClick();
        assertEquals("Name of your first teacher?", pref().getString("SpinnerValue", null));
        assertEquals("Smith", pref().getString("EdittextValue", null));
        assertTrue(a.isFinishing());
    }

    @Test
    public void forgotSendsTheCurrentPatternToTheSavedAddressOnTheRightAnswer() {
        // Built with default preferences; only the forgot link's target is checked here.
        Activity check = Robolectric.buildActivity(Checkpass.class).setup().get();
        check.findViewById(R.id.forgot_sixDigit).performClick();
        Intent open = shadowOf(check).getNextStartedActivity();
        assertEquals(SendEmailActivity.class.getName(), open.getComponent().getClassName());

        // Written after the intent was captured but before SendEmailActivity is built, since the
        // screen reads them at creation.
        put("SpinnerValue", "What is your lucky number?", "EdittextValue", "7",
                "EmailAddress", "me@example.com", "pswd", "0125", "pattern_confirm", "1");
        Activity a = Robolectric.buildActivity(SendEmailActivity.class, open).setup().get();
        // The saved question is shown for the user to answer.
        assertEquals("What is your lucky number?", ((TextView) a.findViewById(R.id.txt_question)).getText().toString());
        EditText answer = a.findViewById(R.id.edit_answer);
        // An empty answer and a wrong answer each set an error and start no mail intent.
        for (String wrong : new String[]{"", "8"}) {
            answer.setText(wrong);
            a.findViewById(R.id.btn_send).performClick();
            assertNotNull(answer.getError());
            assertNull(shadowOf(a).getNextStartedActivity());
        }
        answer.setText("7");
        a.findViewById(R.id.btn_send).performClick();
        // The right answer starts a SENDTO intent addressed to the saved email.
        Intent mail = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:me@example.com", mail.getDataString());
        String text = mail.getStringExtra(Intent.EXTRA_TEXT);
        // With pattern_confirm "1", the body names the pattern and its dots 0125. The body itself
        // is printed if the check fails.
        assertTrue(text, text.contains("pattern") && text.contains("0125"));

        // The pattern's forgot link was used, then the lock became a PIN: the mail names the PIN.
        put("forgotPattern", "1", "pattern_confirm", "0", "pswd", "3690");
        // Rebuilt from the same intent so the changed preferences are read.
        a = Robolectric.buildActivity(SendEmailActivity.class, open).setup().get();
        ((EditText) a.findViewById(R.id.edit_answer)).setText("7");
        a.findViewById(R.id.btn_send).performClick();
        // Even though forgotPattern is set, the message follows the current lock kind and gives
        // the PIN.
        assertEquals("Your 4-digit PIN is: 3690", shadowOf(a).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));
    }
}
