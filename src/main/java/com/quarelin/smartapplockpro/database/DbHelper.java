package com.quarelin.smartapplockpro.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

/**
 * One row per break-in capture: the photo as JPEG and the app's icon as PNG bytes, the app's name
 * and the capture time. The getters return parallel lists in insertion order; the time is the
 * row's key.
 */
public class DbHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "breakin.db";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE = "captures";
    private static final String KEY_ID = "id";
    private static final String KEY_IMAGE = "image";
    private static final String KEY_ICON = "icon";
    private static final String KEY_APP_NAME = "app_name";
    private static final String KEY_TIME = "time";
    private static final int MAX_WIDTH = 1024;

    public DbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (" + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + KEY_IMAGE + " BLOB, " + KEY_ICON + " BLOB, " + KEY_APP_NAME + " TEXT, " + KEY_TIME + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    /**
     * Stores one capture. A null image or icon is stored as NULL.
     */
    public void insert(Bitmap image, Bitmap icon, String appName, String time) {
        ContentValues values = new ContentValues();
        values.put(KEY_IMAGE, toBytes(image, Bitmap.CompressFormat.JPEG));
        values.put(KEY_ICON, toBytes(icon, Bitmap.CompressFormat.PNG));
        values.put(KEY_APP_NAME, appName);
        values.put(KEY_TIME, time);
        SQLiteDatabase db = getWritableDatabase();
        db.insert(TABLE, null, values);
        db.close();
    }

    public ArrayList<Bitmap> getImage() {
        return getBitmaps(KEY_IMAGE);
    }

    public ArrayList<Bitmap> getImg_Icon() {
        return getBitmaps(KEY_ICON);
    }

    public ArrayList<String> getTime() {
        return getStrings(KEY_TIME);
    }

    public ArrayList<String> getApp_name() {
        return getStrings(KEY_APP_NAME);
    }

    public void deleteAll() {
        SQLiteDatabase db = getWritableDatabase();
        db.delete(TABLE, null, null);
        db.close();
    }

    /**
     * Deletes the captures taken at that time. A null time matches no row.
     */
    public void deleteByTime(String time) {
        SQLiteDatabase db = getWritableDatabase();
        db.delete(TABLE, KEY_TIME + " = ?", new String[]{time});
        db.close();
    }

    private ArrayList<Bitmap> getBitmaps(String column) {
        ArrayList<Bitmap> list = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query(TABLE, new String[]{column}, null, null, null, null, KEY_ID);
        while (cursor.moveToNext()) {
            byte[] bytes = cursor.getBlob(0);
            list.add(bytes == null ? null : BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
        }
        cursor.close();
        db.close();
        return list;
    }

    private ArrayList<String> getStrings(String column) {
        ArrayList<String> list = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query(TABLE, new String[]{column}, null, null, null, null, KEY_ID);
        while (cursor.moveToNext()) {
            list.add(cursor.getString(0));
        }
        cursor.close();
        db.close();
        return list;
    }

    /**
     * A row must fit the 2 MB CursorWindow it is read through, which a camera photo as PNG does
     * not: photos go in as JPEG no wider than MAX_WIDTH. Icons stay PNG to keep their transparency.
     */
    private static byte[] toBytes(Bitmap bitmap, Bitmap.CompressFormat format) {
        if (bitmap == null) {
            return null;
        }
        if (bitmap.getWidth() > MAX_WIDTH) {
            bitmap = Bitmap.createScaledBitmap(bitmap, MAX_WIDTH, bitmap.getHeight() * MAX_WIDTH / bitmap.getWidth(), true);
        }
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(format, 90, stream);
        return stream.toByteArray();
    }
}
