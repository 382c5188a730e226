/*
 * Stores a client profile in a single SQLite table and reads it back. addUser inserts one row from
 * a Client. getUserDetails returns the first row as a map keyed by the column-name constants.
 * getRowCount counts the stored rows, and resetTables deletes them all. Each of these four methods
 * opens its own database handle and closes it before returning. onCreate builds the schema, and a
 * version change makes onUpgrade drop and rebuild the table, which loses every stored row.
 */
package bai.bestweb.limoapps.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import bai.bestweb.limoapps.data.Client;

import java.util.HashMap;

public class DatabaseHandler extends SQLiteOpenHelper {

    /**
     * Raising this value makes SQLiteOpenHelper call onUpgrade on existing installs, which wipes
     * the table.
     */
    public static final int DATABASE_VERSION = 1;
    public static final String DATABASE_NAME = "AlloAvocat";

    // Login table name
    public static final String TABLE_LOGIN = "Patient";

    // Login Table Columns names
    public static final String KEY_IDD = "idd";
    /**
     * These names serve both as SQL column names and as the keys of the map from getUserDetails.
     * They are not final, so reassigning one before the table is created changes the schema.
     */
    public static String KEY_ID = "idClient";
    public static String KEY_NOM = "lastname";
    public static String KEY_PRENOM = "firstname";
    public static String KEY_DATE_NAI = "birthday";
    public static String KEY_EMAIL = "email";
    public static String KEY_PASSWORD = "passwd";
    public static String KEY_TEL = "phone";
    public static String KEY_ADRESSE = "adresse";
    public static String KEY_CODE_POST = "postcode";
    public static String KEY_VILLE = "ville";
    public static String KEY_ID_PAYS = "id_pays";
    public static String KEY_PAYS = "pays";
    public static String KEY_DATE_AJOUT  = "created";
    public static String KEY_DATE_MODIF = "modified";
    public static String KEY_STATUT = "active";
    public static String KEY_RESULT = "result";
    public static String KEY_FILE = "file_client";

    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // This column order fixes the positions that getUserDetails reads by index: idd is 0,
        // idClient is 1, and so on through file_client at 16. Adding or moving a column here
        // shifts every index there.
        String CREATE_LOGIN_TABLE = "CREATE TABLE " + TABLE_LOGIN + "("
                + KEY_IDD + " INTEGER PRIMARY KEY," + KEY_ID + " TEXT,"
                + KEY_NOM + " TEXT," + KEY_PRENOM + " TEXT,"+ KEY_DATE_NAI + " TEXT," + KEY_EMAIL + " TEXT,"
                + KEY_PASSWORD + " TEXT,"+ KEY_TEL + " TEXT,"+ KEY_ADRESSE + " TEXT,"+ KEY_CODE_POST + " TEXT,"+
                KEY_VILLE + " TEXT,"+ KEY_ID_PAYS + " TEXT,"+ KEY_PAYS + " TEXT,"+ KEY_DATE_AJOUT + " TEXT,"+ KEY_DATE_MODIF + " TEXT,"+ KEY_STATUT + " TEXT,"+
                KEY_FILE + " TEXT" + ")";
                db.execSQL(CREATE_LOGIN_TABLE);
    }

    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_LOGIN);

        // Create tables again
        onCreate(db);
    }


    /**
     * Storing user details in database
     * */
    public void addUser(Client client) {
        // On first use, getWritableDatabase creates the file and runs onCreate.
        SQLiteDatabase db = this.getWritableDatabase();

        // idd is left out, so SQLite assigns it as the INTEGER PRIMARY KEY. Calling addUser twice
        // without resetTables stores two rows.
        ContentValues values = new ContentValues();
        values.put(KEY_ID, client.getId_client());
        values.put(KEY_NOM, client.getLastname());
        values.put(KEY_PRENOM, client.getFirstname());
        values.put(KEY_DATE_NAI, client.getBirthday());
        values.put(KEY_EMAIL, client.getEmail());
        // The password and file columns are written as empty strings rather than taken from the
        // client.
        values.put(KEY_PASSWORD, "");
        values.put(KEY_TEL, client.getPhone());
        values.put(KEY_ADRESSE, client.getAddress());
        values.put(KEY_CODE_POST, client.getPostcode());
        values.put(KEY_VILLE, client.getCity());
        values.put(KEY_ID_PAYS, client.getId_country());
        values.put(KEY_PAYS, client.getId_country());
        values.put(KEY_DATE_AJOUT, client.getCreated());
        values.put(KEY_DATE_MODIF, client.getModified());
        values.put(KEY_STATUT, client.getActive());
        values.put(KEY_FILE, "");

        // Inserting Row
        db.insert(TABLE_LOGIN, null, values);
        // Closing here means the next call reopens the database.
        db.close(); // Closing database connection
    }

    /**
     * Getting user data from database
     * */
    public HashMap<String, String> getUserDetails() {
        // The map stays empty, not null, when the table has no rows.
        HashMap<String, String> user = new HashMap<String, String>();
        String selectQuery = "SELECT  * FROM " + TABLE_LOGIN;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        // Move to first row
        cursor.moveToFirst();
        // moveToFirst returns false on an empty result, so this count check keeps the index reads
        // below from running with no row. Only the first row is read, and any later rows are
        // ignored.
        if (cursor.getCount() > 0) {
            // Reading starts at index 1 because index 0 is idd, which is not copied into the map.
            user.put(KEY_ID, cursor.getString(1));
            user.put(KEY_NOM, cursor.getString(2));
            user.put(KEY_PRENOM, cursor.getString(3));
            user.put(KEY_DATE_NAI, cursor.getString(4));
            user.put(KEY_EMAIL, cursor.getString(5));
            user.put(KEY_PASSWORD, cursor.getString(6));
            user.put(KEY_TEL, cursor.getString(7));
            user.put(KEY_ADRESSE, cursor.getString(8));
            user.put(KEY_CODE_POST, cursor.getString(9));
            user.put(KEY_VILLE, cursor.getString(10));
            user.put(KEY_ID_PAYS, cursor.getString(11));
            user.put(KEY_PAYS, cursor.getString(12));
            user.put(KEY_DATE_AJOUT, cursor.getString(13));
            user.put(KEY_DATE_MODIF, cursor.getString(14));
            user.put(KEY_STATUT, cursor.getString(15));
            user.put(KEY_FILE, cursor.getString(16));

        }
        cursor.close();
        db.close();
        // return user
        return user;
    }

    /**
     * Getting the number of rows in the table
     * */
    public int getRowCount() {
        // The count comes from selecting every row and asking the cursor for getCount.
        String countQuery = "SELECT  * FROM " + TABLE_LOGIN;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int rowCount = cursor.getCount();
        db.close();
        cursor.close();

        // return row count
        return rowCount;
    }

    /**
     * Delete all rows from the table
     * */
    public void resetTables(){
        // Passing null as the where clause deletes all rows but keeps the table, so addUser works
        // right after this call.
        SQLiteDatabase db = this.getWritableDatabase();
        // Delete All Rows
        db.delete(TABLE_LOGIN, null, null);
        db.close();
    }
}
