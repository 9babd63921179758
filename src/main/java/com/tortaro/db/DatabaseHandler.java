/*
 * Keeps a local SQLite table of place records and reads them back as Geo_Details objects.
 * DatabaseHandler, as an SQLiteOpenHelper, creates the single geofence table on first open and
 * drops and recreates it on a version change. Callers insert with addLocation, change rows by id
 * with the two updatedistance overloads, and read with getAll, detail, getAllLocation and getid.
 * Every column is TEXT, so coordinates and distance are stored and returned as strings. The read
 * methods map columns to fields by position, which relies on the column order set in onCreate.
 */
package com.tortaro.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class DatabaseHandler extends SQLiteOpenHelper {
    // All Static variables
// Database Version
private static final int DATABASE_VERSION = 1;

    // Database Name
  private static final String DATABASE_NAME = "Directory";
  /**
   * The only table in the database; every query and update below targets it.
   */
  private static final String TABLE_FENCE = "geofence";
  /**
   * Set by getid to the row it found; a failed lookup leaves the previous value in place.
   */
  Geo_Details geodetails;
  public static String uid;
  private static final String KEY_ID = "id";
  private static final String KEY_CHURCH = "church";
  private static final String KEY_CITY = "city";
  private static final String KEY_STATE = "state";
  private static final String KEY_LATITUDE = "lat";
  private static final String KEY_LONGITUDE = "lon";
  private static final String KEY_COUNTRY="country";
  private static final String KEY_DISTANCE="distance";
  private static final String KEY_EMAIL="email";

 /**
  * Same order as the columns in onCreate and as the Geo_Details nine-argument constructor, so
  * index 0 is id and index 8 is email when getid reads a row.
  */
 private static final String[] COLUMNS = {KEY_ID, KEY_CHURCH, KEY_CITY, KEY_STATE, KEY_COUNTRY,KEY_LATITUDE,KEY_LONGITUDE,KEY_DISTANCE,KEY_EMAIL};


  public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
      
    }
 

    // Creating Tables
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Id has no primary key or unique constraint, so inserting the same id twice stores two
        // rows; distance is TEXT, which is why the distance queries cast it to REAL.
        String CREATE_START_TABLE = "CREATE TABLE " + TABLE_FENCE + "("
                + KEY_ID + " TEXT,"+ KEY_CHURCH + " TEXT,"
                + KEY_CITY + " TEXT," + KEY_STATE + " TEXT, " + KEY_COUNTRY + " TEXT, "
                + KEY_LATITUDE + " TEXT,"+KEY_LONGITUDE + " TEXT,"+KEY_DISTANCE +" TEXT," +KEY_EMAIL + " TEXT)";
        db.execSQL(CREATE_START_TABLE);
    }

    // Upgrading database
  @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
       db.execSQL("DROP TABLE IF EXISTS " + TABLE_FENCE);
 
        // Create tables again
        onCreate(db);

    }
  
  /**
   * Changes only the distance column of every row whose id equals the given id; if no row matches,
   * nothing changes and no error is raised.
   */
  public void updatedistance(String id,String distance){
    SQLiteDatabase db = this.getWritableDatabase();
    ContentValues values = new ContentValues();
    values.put(KEY_DISTANCE,distance);
   
    // A null id becomes the text "null" through String.valueOf, so it matches only rows whose id
    // is that text.
    db.update(TABLE_FENCE,values, KEY_ID+" = ?" , new String[] { String.valueOf(id) });
  }

  /**
   * Overwrites every column except id for all rows with the given id; the id stays as the match
   * key and distance is just one of eight values written.
   */
  public void updatedistance(String id,String name,String city,String state,String country,String latitude,String longitude,String distance,String mail){
  
    SQLiteDatabase db = this.getWritableDatabase();
    ContentValues values = new ContentValues();
    values.put(KEY_CHURCH,name);
    values.put(KEY_CITY,city);
    values.put(KEY_STATE,state);
    values.put(KEY_COUNTRY,country);
    values.put(KEY_LATITUDE,latitude);
    values.put(KEY_LONGITUDE,longitude);
    values.put(KEY_DISTANCE,distance);
    values.put(KEY_EMAIL,mail);
    db.update(TABLE_FENCE,values, KEY_ID+" = ?" , new String[] { String.valueOf(id) });

  }
  
  /**
   * Inserts one row built from the getters and closes the database afterwards; the row id that
   * insert returns is not used.
   */
  public void addLocation(Geo_Details geolocation) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_ID, geolocation.getid());
        values.put(KEY_CHURCH, geolocation.getchruch());
        values.put(KEY_CITY, geolocation.getcity());
        values.put(KEY_STATE, geolocation.getstate());
        values.put(KEY_COUNTRY, geolocation.getcountry());
        values.put(KEY_LATITUDE, geolocation.getlatitude());
        values.put(KEY_LONGITUDE, geolocation.getlongitude());
        values.put(KEY_DISTANCE, geolocation.getdistance());
        values.put(KEY_EMAIL, geolocation.getemail());
   
        db.insert(TABLE_FENCE, null, values);
    
        db.close();
    }

    public List<Geo_Details> getAllLocation(int off) {
        List<Geo_Details> locationList = new ArrayList<Geo_Details>();

        // Returns one page of at most five rows starting at row offset off, e.g. off = 10 gives
        // the 11th to 15th matching rows. The TEXT distance is compared as a number.
        String selectQuery = "SELECT  * FROM " + TABLE_FENCE+ " WHERE CAST(" +KEY_DISTANCE+" AS REAL)<=500 LIMIT "+off+",5";
        SQLiteDatabase db = this.getWritableDatabase();


        Cursor cursor = db.rawQuery(selectQuery, null);

        // moveToFirst is false for an empty result, so no matching row gives an empty list rather
        // than null.
        if (cursor.moveToFirst()) {
            do {
                Geo_Details location = new Geo_Details();
                location.setid(cursor.getString(0));
                location.setchruch(cursor.getString(1));
                location.setcity(cursor.getString(2));
                location.setstate(cursor.getString(3));
                location.setcountry(cursor.getString(4));
                location.setlatitude(cursor.getString(5));
                location.setlongitude(cursor.getString(6));
                location.setdistance(cursor.getString(7));
                location.setemail(cursor.getString(8));
                locationList.add(location);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return locationList;
    }
    
     /**
      * Same filter as the paged version but with no LIMIT, so it returns every row whose distance
      * casts to at most 500.
      */
     public List<Geo_Details> getAllLocation() {
        List<Geo_Details> locationList = new ArrayList<Geo_Details>();

        // For example '12.5' casts to 12.5 and passes, '700' casts to 700 and fails, text with no
        // leading number casts to 0 and passes, and a NULL distance makes the comparison NULL so
        // the row is left out.
        String selectQuery = "SELECT  * FROM " + TABLE_FENCE+ " WHERE CAST(" +KEY_DISTANCE+" AS REAL)<=500";
        SQLiteDatabase db = this.getWritableDatabase();


        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                Geo_Details location = new Geo_Details();
                location.setid(cursor.getString(0));
                location.setchruch(cursor.getString(1));
                location.setcity(cursor.getString(2));
                location.setstate(cursor.getString(3));
                location.setcountry(cursor.getString(4));
                location.setlatitude(cursor.getString(5));
                location.setlongitude(cursor.getString(6));
                location.setdistance(cursor.getString(7));
                location.setemail(cursor.getString(8));
                locationList.add(location);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return locationList;
    }
 
  
    
    /**
     * Returns every row with no distance filter, in whatever order SQLite yields.
     */
    public List<Geo_Details> getAll() {
        List<Geo_Details> locationList = new ArrayList<Geo_Details>();

        String selectQuery = "SELECT  * FROM " + TABLE_FENCE;
        SQLiteDatabase db = this.getWritableDatabase();


        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                Geo_Details location = new Geo_Details();
                location.setid(cursor.getString(0));
                location.setchruch(cursor.getString(1));
                location.setcity(cursor.getString(2));
                location.setstate(cursor.getString(3));
                location.setcountry(cursor.getString(4));
                location.setlatitude(cursor.getString(5));
                location.setlongitude(cursor.getString(6));
                location.setdistance(cursor.getString(7));
                location.setemail(cursor.getString(8));
                locationList.add(location);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return locationList;
    }
    
    /**
     * Reads only the first row SQLite returns, with no ORDER BY, so the list holds zero or one
     * element.
     */
    public List<Geo_Details> detail() {
        List<Geo_Details> locationList = new ArrayList<Geo_Details>();

        String selectQuery = "SELECT  * FROM " + TABLE_FENCE+ " LIMIT 0,1";
        SQLiteDatabase db = this.getWritableDatabase();


        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                Geo_Details location = new Geo_Details();
                location.setid(cursor.getString(0));
                location.setchruch(cursor.getString(1));
                location.setcity(cursor.getString(2));
                location.setstate(cursor.getString(3));
                location.setcountry(cursor.getString(4));
                location.setlatitude(cursor.getString(5));
                location.setlongitude(cursor.getString(6));
                location.setdistance(cursor.getString(7));
                location.setemail(cursor.getString(8));
                locationList.add(location);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return locationList;
    }  
    

 /**
  * Looks up a row by id through COLUMNS; it returns true and stores the row in geodetails when one
  * exists, and false otherwise. With several rows of the same id, only the first is kept.
  */
 public boolean getid(String id){
  SQLiteDatabase db = this.getReadableDatabase();
  Cursor cursor =
     db.query(TABLE_FENCE, // a. table
     COLUMNS, // b. column names
     "id=?", // c. selections 
     new String[] { id }, // d. selections args
     null, // e. group by
    null, // f. having
   null, // g. order by
       null); // h. limit
  
  if (cursor != null)
   cursor.moveToFirst();
  // When no row matches, moveToFirst leaves the cursor before any row and getString throws, which
  // the catch turns into false; finally closes the cursor in both cases.
  try {
  geodetails = new Geo_Details(cursor.getString(0),cursor.getString(1),cursor.getString(2),cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getString(6), cursor.getString(7),cursor.getString(8));
   return true;
  }
 catch (Exception e){
  return false;
  }
 finally {
  cursor.close();
  }
  
 
  }
  
  



}
