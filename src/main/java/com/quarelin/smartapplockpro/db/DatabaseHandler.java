package com.quarelin.smartapplockpro.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Local store of hidden contacts and their numbers. Lists come back in insertion order.
 */
public class DatabaseHandler extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "contactsManager.db";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_CONTACTS = "contacts";
    private static final String TABLE_NUMBERS = "contact_numbers";
    private static final String KEY_ID = "id";
    private static final String KEY_NAME = "name";
    private static final String KEY_CONTACT_ID = "contact_id";
    private static final String KEY_NUMBER = "number";

    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_CONTACTS + " (" + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + KEY_NAME + " TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_NUMBERS + " (" + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + KEY_CONTACT_ID + " INTEGER, " + KEY_NUMBER + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CONTACTS);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NUMBERS);
        onCreate(db);
    }

    /**
     * Returns the new contact's row id.
     */
    public long addContact(Contact contact) {
        ContentValues values = new ContentValues();
        values.put(KEY_NAME, contact.get_name());
        SQLiteDatabase db = getWritableDatabase();
        long id = db.insert(TABLE_CONTACTS, null, values);
        db.close();
        return id;
    }

    public void addContactNumber(ContactNumber contactNumber) {
        ContentValues values = new ContentValues();
        values.put(KEY_CONTACT_ID, contactNumber.get_contact_id());
        values.put(KEY_NUMBER, contactNumber.get_number());
        SQLiteDatabase db = getWritableDatabase();
        db.insert(TABLE_NUMBERS, null, values);
        db.close();
    }

    public List<Contact> getAllContacts() {
        List<Contact> contacts = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query(TABLE_CONTACTS, new String[]{KEY_ID, KEY_NAME}, null, null, null, null, KEY_ID);
        while (cursor.moveToNext()) {
            contacts.add(new Contact(cursor.getInt(0), cursor.getString(1)));
        }
        cursor.close();
        db.close();
        return contacts;
    }

    public List<ContactNumber> getContactNumbers(int contactId) {
        List<ContactNumber> numbers = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query(TABLE_NUMBERS, new String[]{KEY_CONTACT_ID, KEY_NUMBER}, KEY_CONTACT_ID + " = ?",
                new String[]{String.valueOf(contactId)}, null, null, KEY_ID);
        while (cursor.moveToNext()) {
            numbers.add(new ContactNumber(cursor.getInt(0), cursor.getString(1)));
        }
        cursor.close();
        db.close();
        return numbers;
    }

    public void deleteContact(Contact contact) {
        SQLiteDatabase db = getWritableDatabase();
        db.delete(TABLE_CONTACTS, KEY_ID + " = ?", new String[]{String.valueOf(contact.get_id())});
        db.close();
    }

    /**
     * Deletes all numbers of the contact with that id.
     */
    public void deleteContactNumber(Contact contact) {
        SQLiteDatabase db = getWritableDatabase();
        db.delete(TABLE_NUMBERS, KEY_CONTACT_ID + " = ?", new String[]{String.valueOf(contact.get_id())});
        db.close();
    }
}
