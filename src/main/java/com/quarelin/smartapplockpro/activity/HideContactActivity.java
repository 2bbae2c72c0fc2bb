/*
 * Moves contacts out of the phone's address book into a local database and back again. The add
 * button opens the system contact picker; onActivityResult copies the picked contact's name and
 * distinct numbers into DatabaseHandler and then deletes the contact from the device. Tapping a
 * list row loads that contact's numbers into the shared contactNumbers field and opens a blurred
 * action sheet to call, message, restore or delete it. Restoring rebuilds a device contact with
 * one batch insert and then drops the local copy. onCreate sets up the banner and interstitial
 * ads, and the interstitial is shown when the user leaves.
 */
package com.quarelin.smartapplockpro.activity;

import android.Manifest;
import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.quarelin.smartapplockpro.R;
import com.quarelin.smartapplockpro.adapter.ContactsAdapter;
import com.quarelin.smartapplockpro.db.Contact;
import com.quarelin.smartapplockpro.db.ContactNumber;
import com.quarelin.smartapplockpro.db.DatabaseHandler;

import java.util.ArrayList;
import java.util.List;

public class HideContactActivity extends AppCompatActivity {

    FloatingActionButton fab_add;
    RecyclerView recycler_view;
    Toolbar toolbar;
    /**
     * lyout_nocontact is shown whenever the stored list is empty; lyout_main is handed to the
     * action sheet as its parent view.
     */
    RelativeLayout lyout_nocontact,lyout_main;

    /**
     * Replaced with a fresh database read after every add or delete, then passed to mAdapter.swap
     * so the list matches the database.
     */
    List<Contact> contacts;
    DatabaseHandler db;
    /**
     * The click handler switches on these exact strings, so a label changed here without changing
     * its matching case would make that item do nothing.
     */
    String[] stringItems = {"Call","Message","Unhide Contact","Delete Contact"};
    /**
     * Written by ContactItemClick just before the sheet opens and read by the Unhide branch, so it
     * always holds the numbers of the most recently tapped contact.
     */
    List<ContactNumber> contactNumbers ;
    ContactsAdapter mAdapter;
    /**
     * Created in LoadAdd; onBackPressed dereferences it, so LoadAdd has to run in onCreate before
     * any back press.
     */
    InterstitialAd interstitialAd1;
    /**
     * Set true before showdialog and reset only by the sheet's dismiss listener, so fast repeated
     * taps cannot stack a second sheet or a second blur.
     */
    Boolean isDialog = false;

    /**
     * The banner goes into R.id.adView, which must be a LinearLayout because of the cast. The
     * interstitial loads in the background and its listener only logs; displaying it is left to
     * onBackPressed.
     */
    private void LoadAdd() {
        AdView adView = new AdView(this, getString(R.string.fb_banner_id), AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = (LinearLayout) findViewById(R.id.adView);
        adContainer.addView(adView);
        adView.loadAd();

        interstitialAd1 = new InterstitialAd(this, getString(R.string.fb_int_id));

        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                Log.e("", "Interstitial ad displayed.");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                Log.e("", "Interstitial ad dismissed.");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e("", "Interstitial ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.d("", "Interstitial ad is loaded and ready to be displayed!");
            }

            @Override
            public void onAdClicked(Ad ad) {
                Log.d("", "Interstitial ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                Log.d("", "Interstitial ad impression logged!");
            }
        };
        interstitialAd1.setAdListener(interstitialAdListener);
        interstitialAd1.loadAd();

    }

    /**
     * contactId here is a lookup key, matched against the phone rows' lookup column. Each number
     * is stored once under myContactId, the local row id narrowed to int for ContactNumber.
     */
    private void addPhoneNumbers(String contactId,long myContactId){
        List<String> addedNumbers = new ArrayList<>();
        String[] phoneParamStr = new String[] { contactId };
        Cursor phoneCursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, "lookup=?",
                phoneParamStr, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " COLLATE LOCALIZED ASC");
        if(phoneCursor != null) {
            phoneCursor.moveToFirst();
            do {
                String  phoneNumber = phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                Log.i("string", "" + phoneNumber);
                // Exact string match: for rows "555", "555" and "777" two numbers are stored, but
                // "555 1234" and "5551234" would both be kept.
                if (!addedNumbers.contains(phoneNumber))
                {
                    addedNumbers.add(phoneNumber);
                    db.addContactNumber(new ContactNumber((int) myContactId,phoneNumber));
                }
            } while(phoneCursor.moveToNext());
            phoneCursor.close();
        }

}
    /**
     * Only the id matters for both deletes, so the Contact is built with an empty name. Number
     * rows are removed by the same contact id, and then the list and empty view are refreshed.
     */
    private void onDeleteEvent(int contact_id){
        db.deleteContact(new Contact(contact_id,""));
        db.deleteContactNumber(new Contact(contact_id,""));
        contacts = db.getAllContacts();
        if (contacts.size() <= 0){
            lyout_nocontact.setVisibility(View.VISIBLE);
        }else{
            lyout_nocontact.setVisibility(View.GONE);
        }
        mAdapter.swap(contacts);
    }

    /**
     * Blurs the whole window (radius 25, sampling 2) under the sheet; the dismiss listener removes
     * the blur.
     */
    private void showdialog(final int contact_id, final String name){
        jp.wasabeef.blurry.Blurry.Composer blur = jp.wasabeef.blurry.Blurry.with(HideContactActivity.this);
        blur.radius(25);
        blur.sampling(2);
        blur.onto((ViewGroup) getWindow().getDecorView().getRootView());

        final com.flyco.dialog.widget.ActionSheetDialog dialog = new com.flyco.dialog.widget.ActionSheetDialog(this,stringItems,lyout_main);
        // The first stored number is shown in the title and is also the number used by the Call
        // and Message actions.
        String strnum = db.getContactNumbers(contact_id).get(0).get_number();
        dialog.title(name + ":"+ strnum);
        dialog.isTitleShow(true);
        dialog.show();
        dialog.setOnOperItemClickL(new com.flyco.dialog.listener.OnOperItemClickL() {
            @Override
            public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (stringItems[position]){
                    case "Call":
                        Intent callIntent = new Intent(Intent.ACTION_CALL);
                        callIntent.putExtra("com.android.phone.extra.slot", 1);
                        callIntent.setData(Uri.parse("tel:" + Uri.encode(strnum)));
                        // Without CALL_PHONE the call is not placed; permission is requested with
                        // code 1 and the user has to tap Call again once it is granted.
                        if (ContextCompat.checkSelfPermission(HideContactActivity.this,
                                Manifest.permission.CALL_PHONE)
                                != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(HideContactActivity.this,
                                    new String[]{Manifest.permission.CALL_PHONE},
                                    1);
                        } else {
                            startActivity(callIntent);
                        }
                        dialog.dismiss();
                        break;
                    case "Message":
                        try{
                            // The catch covers the case where no app can handle the sms URI,
                            // showing a toast instead of crashing.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.fromParts("sms", strnum, null)));
                        }catch (Exception e){
                            Toast.makeText(HideContactActivity.this, "Unable to send sms try again later!", Toast.LENGTH_SHORT).show();
                        }
                        dialog.dismiss();
                        break;
                    case "Unhide Contact":
                        // Uses the contactNumbers field, which onItemClick fills for the tapped
                        // contact just before opening this dialog.
                        // The hidden copy is removed only once the phone has taken the contact
                        // back; removing it also reloads the list and updates the empty view.
                        if (createNewContact(getApplicationContext(), contactNumbers,name)) {
                            onDeleteEvent(contact_id);
                        } else {
                            Toast.makeText(HideContactActivity.this, "Unable to unhide contact try again later!", Toast.LENGTH_SHORT).show();
                        }
                        dialog.dismiss();
                        break;
                    // The device copy was already deleted when the contact was hidden, so removing
                    // the local copy here removes the contact entirely.
                    case "Delete Contact":
                        onDeleteEvent(contact_id);
                        dialog.dismiss();
                        break;
                }
            }
        });
        // Runs for every way the sheet closes, including back or an outside tap, so the guard flag
        // and blur are always cleared together.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                isDialog = false;
                jp.wasabeef.blurry.Blurry.delete((ViewGroup) getWindow().getDecorView().getRootView());
            }
        });
    }

    /**
     * Writes a new device contact in one batch: a raw contact, a name row and one row per number.
     * Returns false when the batch fails.
     */
    public  boolean createNewContact(Context context , List<ContactNumber> numbers, String name){
        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
                //Create a new RawContact
            int rawContactInsertIndex = ops.size();
                // Null account type and name create a local device contact that is not tied to a
                // synced account.
                ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                        .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
                        .build());

        //Add a data row with the display name
            ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, rawContactInsertIndex)
                    .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME,name)
                        .build());

        //Add a data row for each phone number
        for (ContactNumber phone_number:numbers){
            ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, rawContactInsertIndex)
                    .withValue(ContactsContract.Data.MIMETYPE,ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER,phone_number.get_number())
                    .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE)
                    .build());
        }

        try {
            context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
        }catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }



    /**
     * Handles the picker started by the add button with code 1. Contacts whose HAS_PHONE_NUMBER is
     * not "1" are rejected with a toast.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 1 && resultCode == RESULT_OK) {
            String contactId = null;
            String name = null;
            Uri contactData = data.getData();
            Cursor c = getContentResolver().query(
                    contactData, null, null, null, null);
            if (c != null && c.moveToFirst()){
                String hasNumber = c
                        .getString(c.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
                // If the contact has a number, retrieve its phone number
                if (hasNumber.equalsIgnoreCase("1")) {
                    // The lookup key is read before the deletion below, because addPhoneNumbers
                    // queries the device's phone rows by this key and would find nothing once the
                    // contact is removed.
                    contactId = c.getString(c
                            .getColumnIndexOrThrow(ContactsContract.Contacts.LOOKUP_KEY));
                    name = c.getString(c.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                    // The returned row id becomes the foreign key for the copied numbers.
                    long my_contactId = db.addContact(new Contact(name));
                    addPhoneNumbers(contactId,my_contactId);
                    contacts = db.getAllContacts();
                    if (contacts.size() <= 0){
                        lyout_nocontact.setVisibility(View.VISIBLE);
                    }else{
                        lyout_nocontact.setVisibility(View.GONE);
                    }
                    mAdapter.swap(contacts);
                    // Deletion comes last, after the name and numbers are stored and the list is
                    // refreshed, so the device contact is removed only once the local copy has
                    // been written.
                    Uri contactUri = Uri.withAppendedPath(
                            ContactsContract.Contacts.CONTENT_LOOKUP_URI, contactId);
                    getContentResolver().delete(contactUri, null, null);

                } else {
                    Toast.makeText(getApplicationContext(),"Contact has no phone number", Toast.LENGTH_LONG).show();
                }
                c.close();
            }
        }
    }

    /**
     * Shows the interstitial only if it has finished loading, and the activity closes either way.
     */
    @Override
    public void onBackPressed() {
        if (interstitialAd1.isAdLoaded()) {
            interstitialAd1.show();
        }
        super.onBackPressed();
    }

    /**
     * Sets up the toolbar and ads, requests permissions, loads the stored contacts into the list
     * and wires the add button.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hide_contact);
        toolbar = findViewById(R.id.toolbar3);
        if (toolbar != null) {
            toolbar.setTitle("Contacts");
            setSupportActionBar(toolbar);
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        MobileAds.initialize(getApplicationContext(), getString(R.string.app_id));
        LoadAdd();

        if (ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.CALL_PHONE)
                != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.WRITE_CONTACTS)
                != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.READ_CONTACTS)
                != PackageManager.PERMISSION_GRANTED ){
            // Both branches request the same three permissions with code 1, the same code the
            // picker uses.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.CALL_PHONE)) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.CALL_PHONE,Manifest.permission.WRITE_CONTACTS,
                                Manifest.permission.READ_CONTACTS},
                        1);
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.CALL_PHONE,Manifest.permission.WRITE_CONTACTS,
                                Manifest.permission.READ_CONTACTS},
                        1);
            }
        }



        // The database must be opened before the first read, because that initial list is what the
        // adapter starts with.
        db = new DatabaseHandler(this);
        contacts = db.getAllContacts();
        fab_add = findViewById(R.id.float_add);
        recycler_view = findViewById(R.id.recycle_contact);
        lyout_nocontact = findViewById(R.id.lyout_nocontact);
        lyout_main = findViewById(R.id.activity_hide_contact);

        if (contacts.size() <= 0){
            lyout_nocontact.setVisibility(View.VISIBLE);
        }else{
            lyout_nocontact.setVisibility(View.GONE);
        }

        mAdapter = new ContactsAdapter(contacts,new ContactItemClick());
        recycler_view.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        recycler_view.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        recycler_view.setItemAnimator(new DefaultItemAnimator());
        recycler_view.setAdapter(mAdapter);

        // The picker result comes back to onActivityResult with request code 1.
        fab_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_PICK,ContactsContract.Contacts.CONTENT_URI);
                startActivityForResult(intent,1);
            }
        });


    }

    /**
     * Loads the tapped contact's numbers into the shared field, logs them and opens the action
     * sheet.
     */
    class ContactItemClick implements ContactsAdapter.OnItemClickListener {

        @Override
        public void onItemClick(Contact contact) {
            contactNumbers = db.getContactNumbers(contact.get_id());
            Log.i("size", "" + contactNumbers.size());
                String str = "";
                for (int i = 0; i< contactNumbers.size();i++){
                    str += " -- " + contactNumbers.get(i).get_number();
                }
                Log.i("str","" + str);
                Log.i("get_id","" + contact.get_id());
                Log.i("get_name","" + contact.get_name());
            // Numbers are still reloaded on every tap, but a second sheet is never opened while
            // one is showing.
            if (!isDialog){
                isDialog = true;
                showdialog(contact.get_id(),contact.get_name());
            }

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow goes through onBackPressed, so the interstitial can appear here
        // as well.
        if(item.getItemId() == android.R.id.home){
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
