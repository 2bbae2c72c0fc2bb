/*
 * Robolectric tests for the hidden-contacts screen. A ContentProvider registered under the
 * contacts authority answers the activity's queries and records its deletes and inserts. Hiding a
 * picked contact reads its name and numbers from that provider, saves them with DatabaseHandler,
 * deletes the phone entry and lists the row. Tapping a row opens an action sheet whose items 0 to
 * 3 call, message, unhide and delete. setUp must register the provider and grant permissions
 * before any activity is built. tap() seeds the local database before starting the screen, so the
 * row is listed at creation.
 */
package com.quarelin.smartapplockpro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.quarelin.smartapplockpro.R;
import com.quarelin.smartapplockpro.db.Contact;
import com.quarelin.smartapplockpro.db.ContactNumber;
import com.quarelin.smartapplockpro.db.DatabaseHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Native graphics let the avatar be drawn into a real bitmap and its pixels sampled.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HideContactActivityTest {

    /**
     * The URI for contact id 7, which the picker result carries. The provider answers only this
     * exact URI with the contact row.
     */
    static final Uri PICKED = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, 7);

    /** The phone's contacts: one contact "Zoe" (lookup key lk7) with a number listed twice. */
    public static class Contacts extends ContentProvider {
        /**
         * Every URI passed to delete, in call order.
         */
        final List<Uri> deleted = new ArrayList<>();
        /**
         * The values of every insert, in call order. The unhide tests read them by index.
         */
        final List<ContentValues> inserted = new ArrayList<>();
        public boolean onCreate() { return true; }
        public Cursor query(Uri uri, String[] p, String sel, String[] args, String order) {
            // The contact row is returned whatever projection or selection is asked for, with
            // HAS_PHONE_NUMBER set to "1".
            if (uri.equals(PICKED)) {
                MatrixCursor c = new MatrixCursor(new String[]{ContactsContract.Contacts.HAS_PHONE_NUMBER,
                        ContactsContract.Contacts.LOOKUP_KEY, ContactsContract.Contacts.DISPLAY_NAME});
                c.addRow(new Object[]{"1", "lk7", "Zoe"});
                return c;
            }
            // Every other query gets a cursor with only a number column. It stays empty unless the
            // query is the phone-number URI with the exact selection lookup=? and the key lk7.
            MatrixCursor c = new MatrixCursor(new String[]{Phone.NUMBER});
            if (uri.equals(Phone.CONTENT_URI) && "lookup=?".equals(sel) && "lk7".equals(args[0])) {
                // 555-1111 appears twice, yet the hide test expects only two saved numbers, so
                // duplicates must be dropped in first-seen order.
                for (String n : new String[]{"555-1111", "555-2222", "555-1111"}) c.addRow(new Object[]{n});
            }
            return c;
        }
        /**
         * Returns 1, reporting that one row was removed.
         */
        public int delete(Uri uri, String s, String[] a) { deleted.add(uri); return 1; }
        public Uri insert(Uri uri, ContentValues v) {
            inserted.add(v);
            // Returns the URI with an id equal to the insert count: the first insert gets 1, the
            // second 2, and so on. This is why unhide expects RAW_CONTACT_ID 1.
            return ContentUris.withAppendedId(uri, inserted.size());
        }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
        public String getType(Uri uri) { return null; }
    }

    /**
     * The instance Robolectric created and registered. Tests read back its deleted and inserted
     * lists.
     */
    Contacts phone;

    @Before
    public void setUp() {
        // Registered before any activity exists, so every contacts call the screen makes reaches
        // this provider.
        phone = Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        // Granted up front so the screen's permission checks for calling and for reading and
        // writing contacts pass.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE,
                Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
    }

    private HideContactActivity start() {
        HideContactActivity a = Robolectric.buildActivity(HideContactActivity.class).setup().get();
        // Drains posted main-thread work so the list reflects the database before the caller looks
        // at it.
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    private int hidden(Activity a) {
        // The number of contacts still stored in the local database, that is, the number still
        // hidden.
        return new DatabaseHandler(a).getAllContacts().size();
    }

    private RecyclerView list(Activity a) {
        return a.findViewById(R.id.recycle_contact);
    }

    /** Seeds a hidden contact "Zoe" with two numbers, taps its row and the action sheet's item. */
    private HideContactActivity tap(int item) {
        DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());
        // addContact returns the new row id, which links both numbers to the contact. In a fresh
        // database that id is 1.
        int id = (int) db.addContact(new Contact("Zoe"));
        db.addContactNumber(new ContactNumber(id, "555-1111"));
        db.addContactNumber(new ContactNumber(id, "555-2222"));
        HideContactActivity a = start();
        sheet(a, item);
        return a;
    }

    private void sheet(Activity a, int item) {
        // Taps the first row, which opens the action sheet as the latest dialog.
        list(a).getChildAt(0).performClick();
        ViewGroup content = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        // The sheet's content holds a group whose second child is the list of actions. This lookup
        // depends on that layout.
        ListView items = (ListView) ((ViewGroup) content.getChildAt(0)).getChildAt(1);
        // getView builds a fresh view for the item. The position and the id are both the item
        // index.
        items.performItemClick(items.getAdapter().getView(item, null, items), item, item);
        // Drained so the chosen action's effects are visible to the assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void hidePickedContactSavesItRemovesItFromPhoneAndListsIt() {
        HideContactActivity a = start();
        // The add button starts a pick intent, and its result is fed back by hand below.
        a.findViewById(R.id.float_add).performClick();
        Intent pick = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Hands the pick result back as the contacts picker would, carrying the PICKED URI.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(PICKED));
        shadowOf(Looper.getMainLooper()).idle();

        DatabaseHandler db = new DatabaseHandler(a);
        assertEquals("Zoe", db.getAllContacts().get(0).get_name());
        List<ContactNumber> nums = db.getContactNumbers(db.getAllContacts().get(0).get_id());
        // The provider returned three rows, but only two numbers are stored: the repeated 555-1111
        // is kept once, in first-seen order.
        assertEquals(2, nums.size());
        assertEquals("555-1111", nums.get(0).get_number());
        assertEquals("555-2222", nums.get(1).get_number());
        // The phone entry is deleted through the lookup URI built from key lk7.
        assertEquals(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_LOOKUP_URI, "lk7"), phone.deleted.get(0));
        View row = list(a).getChildAt(0);
        assertEquals("Zoe", ((TextView) row.findViewById(R.id.txt_contact_name)).getText().toString());
        ImageView avatar = row.findViewById(R.id.img_contact);
        assertTrue(avatar.getDrawable() instanceof TextDrawable);
        // Width and height must be non-zero after setup's layout, or createBitmap throws.
        Bitmap drawn = Bitmap.createBitmap(avatar.getWidth(), avatar.getHeight(), Bitmap.Config.ARGB_8888);
        avatar.draw(new Canvas(drawn));
        // The pixel a quarter across and halfway down is non-transparent, so the letter avatar
        // actually painted something.
        assertTrue(drawn.getPixel(avatar.getWidth() / 4, avatar.getHeight() / 2) != 0);
        assertEquals(View.GONE, a.findViewById(R.id.lyout_nocontact).getVisibility());
    }

    @Test
    public void callAndMessageUseFirstNumber() {
        // Item 0 calls. Both actions use the first stored number, 555-1111, and not 555-2222.
        HideContactActivity a = tap(0);
        Intent call = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:555-1111", call.getData().toString());
        // The same activity is reused: its row is tapped again and the sheet's item 1 sends a
        // message.
        sheet(a, 1);
        Intent sms = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sms.getAction());
        assertEquals("sms:555-1111", sms.getData().toString());
    }

    @Test
    public void unhideWritesContactBackAndRemovesIt() {
        HideContactActivity a = tap(2);
        // Four inserts are made. The test checks index 1 for the name and indexes 2 and 3 for the
        // two numbers, in stored order.
        assertEquals(4, phone.inserted.size());
        assertEquals("Zoe", phone.inserted.get(1).getAsString(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME));
        assertEquals("555-1111", phone.inserted.get(2).getAsString(Phone.NUMBER));
        assertEquals("555-2222", phone.inserted.get(3).getAsString(Phone.NUMBER));
        // 1 is the id the provider returned for the first insert, so the number rows point at that
        // raw contact.
        assertEquals(1L, (long) phone.inserted.get(3).getAsLong(ContactsContract.Data.RAW_CONTACT_ID));
        // After a successful unhide, the contact leaves both the list and the local database.
        assertEquals(0, list(a).getAdapter().getItemCount());
        assertEquals(0, hidden(a));
    }

    @Test
    public void deleteRemovesFromListAndDatabase() {
        // Item 3 deletes: the list row, the contact row and its numbers all go.
        HideContactActivity a = tap(3);
        assertEquals(0, list(a).getAdapter().getItemCount());
        assertEquals(0, hidden(a));
        // Contact id 1 is the one tap() created in the fresh database.
        assertEquals(0, new DatabaseHandler(a).getContactNumbers(1).size());
        // With nothing left hidden, the empty view comes back.
        assertEquals(View.VISIBLE, a.findViewById(R.id.lyout_nocontact).getVisibility());
    }

    @Test
    public void emptyViewShowsWithNoneHidden() {
        // Nothing is seeded, so the empty view shows from the start.
        assertEquals(View.VISIBLE, start().findViewById(R.id.lyout_nocontact).getVisibility());
    }

    /** A phone that refuses the write, as when the contacts write permission is denied. */
    public static class Refusing extends Contacts {
        /**
         * Every insert throws, so no part of the write-back succeeds.
         */
        public Uri insert(Uri uri, ContentValues v) { throw new SecurityException("denied"); }
    }

    @Test
    public void unhideThePhoneRefusesKeepsTheHiddenContact() {
        // Registered after setUp's provider, so this test's contacts calls reach the refusing
        // provider.
        Robolectric.setupContentProvider(Refusing.class, ContactsContract.AUTHORITY);
        HideContactActivity a = tap(2);
        // The failed write leaves the contact hidden, still in both the database and the list, and
        // a toast explains the failure.
        assertEquals(1, hidden(a));
        assertEquals(1, list(a).getAdapter().getItemCount());
        assertEquals("Unable to unhide contact try again later!", ShadowToast.getTextOfLatestToast());
    }
}
