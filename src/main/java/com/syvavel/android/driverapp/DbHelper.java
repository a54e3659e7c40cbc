/*
 * Defines the local SQLite schema and lets SQLiteOpenHelper create or rebuild it. For a new
 * database file, onCreate runs every CREATE TABLE and then inserts placeholder rows for people and
 * product types. When the stored version is lower than DATABASE_VERSION, onUpgrade drops each
 * table and calls onCreate, so any upgrade discards all locally stored rows whatever the old
 * version was. The adapters query these tables by the column names written here.
 */
package com.syvavel.android.driverapp;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class DbHelper extends SQLiteOpenHelper {

  private static final String DATABASE_NAME = "driverapp";
  /**
   * Raising this number makes SQLiteOpenHelper call onUpgrade on existing installs, which wipes
   * and recreates every table.
   */
  private static final int DATABASE_VERSION = 70;

  // Database creation sql statement

  private static final String PEOPLE_DATABASE_CREATE =
      "CREATE TABLE people (" +
      "id INT," +
      "name TEXT," + 
      "typeId INT NOT NULL," +      
      "PRIMARY KEY (id));";
  
  /**
   * Placeholder person with id -1 and typeId 1; the one below uses id -2 and typeId 2, so the two
   * rows never clash on the id primary key.
   */
  public static final String DATABASE_ADD_UNKNOWN_DRIVER = 
      "INSERT INTO people (id, typeId, name) " +
      "VALUES (-1,1,\"Unknown\");";
  
  public static final String DATABASE_ADD_UNKNOWN_BLASTER = 
      "INSERT INTO people (id, typeId, name) " +
      "VALUES (-2,2,\"Unknown\");";
  
  private static final String PRODUCT_TYPE_DATABASE_CREATE =
      "CREATE TABLE productTypes (" +
      "id INT," +
      "description TEXT," + 
      "densityStart REAL," +
      "densityFinal REAL," +
      "gassed INT DEFAULT 0," +
      "manual INT DEFAULT 0," +
      "unitWeight REAL DEFAULT 0," +
      "PRIMARY KEY (id));";
  
  /**
   * Seeds one product type with id -1, not gassed, whose start and final densities are both 1.24;
   * manual and unitWeight keep their defaults of 0.
   */
  public static final String DATABASE_ADD_DEFAULT_PRODUCT_TYPES =
      "INSERT INTO productTypes (id, description, gassed, densityStart, densityFinal) " +
      "VALUES (-1,\"Unknown\", 0, 1.24, 1.24 );";
  
  /**
   * id is the primary key, so DbAccessorySetupAdapter.add overwrites an existing entry with the
   * same id instead of failing.
   */
  private static final String ACCESSORY_SETUP_DATABASE_CREATE =
      "CREATE TABLE accessorySetup (" +
      "id INT," +
      "description TEXT," +
      "type TEXT," +      
      "barcode INT," +
      "PRIMARY KEY (id));";  
  
  /**
   * Holds one row per hole: UNIQUE(siteId,patternNo,holeNo) rejects a second row for the same hole
   * of a site, or lets replace overwrite it. timeStamp is filled with the insert time when no
   * value is given.
   */
  private static final String PATTERN_DATA_DATABASE_CREATE =
      "CREATE TABLE patternData (" +
      "dateTime TIMESTAMP," +
      "siteId INT NOT NULL," +
      "siteDescription TEXT NOT NULL," +      
      "patternNo TEXT NOT NULL," +
      "holeNo TEXT," +      
      "latitude REAL," +
      "longitude REAL," +       
      "altitude INT," +
      "depth INT," +
      "diameter INT," +
      "angle INT," +
      "deckNo INT," +
      "columnHeight INT," +
      "adjDepth INT," +
      "columnWeight INT," +
      "adjColumnWeight INT," +
      "startDepth INT," +  
      "productType TEXT," +
      "density REAL," +
      "deckingHeight INT," +
      "adjStemming INT," +
      "surveyState INT," +    
      "surveyNotes TEXT," +
      "postDrillState INT," +      
      "preLoadState INT," +       
      "postLoadState INT," +   
      "preStemState INT," +  
      "loadedWeight INT," +
      "deckingType STRING," +
      "holeState INT," +
      "surveyWaterDepth INT," +
      "surveyTemperature INT," +
      "loadedWeigth INT," +
      "designWeight INT," +
      "productDescription TEXT," +
      "noLoads INT," +
      "timeStamp TIMESTAMP DEFAULT CURRENT_TIMESTAMP NOT NULL," +
      "UNIQUE(siteId,patternNo,holeNo));";
  
  /**
   * Has no key or unique constraint, so the same siteId can be stored more than once.
   */
  private static final String SITE_DATA_DATABASE_CREATE =
      "CREATE TABLE siteData (" +
      "siteId INT NOT NULL," +
      "siteName TEXT," +
      "latitude REAL," +        
      "longitude REAL" +          
      ");";  

  /**
   * surveys, accessories, manualLoads and loads each take an autoincrement id and carry no unique
   * key, so every insert adds a new row, even for the same site, pattern, hole and deck.
   */
  private static final String SURVEY_DATABASE_CREATE =
      "CREATE TABLE surveys (" +  
      "id INTEGER PRIMARY KEY AUTOINCREMENT," +
      "siteId INT NOT NULL," +
      "patternNo TEXT NOT NULL," +
      "holeNo TEXT NOT NULL," +
      "deckNo TEXT NOT NULL," +
      "depth INT," +
      "stemming INT," +
      "notes TEXT," +
      "holeState INT," +
      "txState INT," +
      "dateTime TIMESTAMP," +
      "surveyerId INT," +
      "options INT," +        
      "latitude REAL," +
      "longitude REAL," +
      "utc INT," +
      "image BLOB," +
      "waterDepth INT," +
      "temperature INT" +      
      ");";

  private static final String ACCESSORY_DATABASE_CREATE =
      "CREATE TABLE accessories (" +  
      "id INTEGER PRIMARY KEY AUTOINCREMENT," +
      "siteId INT NOT NULL," +
      "patternNo TEXT NOT NULL," +
      "holeNo TEXT NOT NULL," +
      "deckNo TEXT NOT NULL," +        
      "dateTime TIMESTAMP," +          
      "latitude REAL," +
      "longitude REAL," +            
      "blasterId INT," +
      "blasterName TEXT," +
      "accessoryId INT," +        
      "accessoryType INT," +        
      "quantity INT," +      
      "description TEXT," +
      "type TEXT," +        
      "barcode TEXT," +
      "notes TEXT," +
      "holeState INT," +
      "depth INT," +
      "image BLOB," +
      "txState INT" +      
      ");";  
  
  private static final String MANUAL_LOAD_DATABASE_CREATE =
      "CREATE TABLE manualLoads (" +  
      "id INTEGER PRIMARY KEY AUTOINCREMENT," +
      "siteId INT NOT NULL," +
      "patternNo TEXT NOT NULL," +
      "holeNo TEXT NOT NULL," +
      "deckNo TEXT NOT NULL," +          
      "depth INT," +
      "stemming INT," +
      "notes TEXT," +
      "holeState INT," +             
      "dateTime TIMESTAMP," +          
      "driverId INT," +
      "blasterId INT," +       
      "latitude REAL," +
      "longitude REAL," +
      "weight DOUBLE," +    
      "density DOUBLE," +    
      "diameter INT," +      
      "productType INT," +       
      "txState INT" +      
      ");";  
  
  
  /**
   * Unlike those event tables, decks is unique on site, pattern, hole and deck number, which lets
   * DbDeckAdapter.add overwrite a deck instead of duplicating it.
   */
  private static final String DECK_DATABASE_CREATE =
      "CREATE TABLE decks (" +  
      "id INTEGER PRIMARY KEY AUTOINCREMENT," +
      "siteId INT NOT NULL," +
      "patternNo TEXT NOT NULL," +
      "holeNo TEXT NOT NULL," +          
      "deckNo TEXT NOT NULL," + 
      "columnHeight INT," +
      "columnWeight INT," +
      "productType TEXT," +        
      "density DOUBLE," +         
      "deckingHeight INT," +      
      "adjColumnWeight INT," +         
      "adjStemming INT," + 
      "adjDepth INT," + 
      "deckingType TEXT," +
      "startDepth INT," +
      "blasterName TEXT, " +
      "driverName TEXT, " +
      "txState INT, " +      
      "UNIQUE(siteId,patternNo,holeNo,deckNo)" +      
      ");"; 
  
  private static final String LOADS_DATABASE_CREATE =
       "CREATE TABLE loads (" +  
       "id INTEGER PRIMARY KEY AUTOINCREMENT," +
       "dateTime TIMESTAMP," +
       "siteId INT NOT NULL," +
       "patternNo TEXT NOT NULL," +
       "holeNo TEXT NOT NULL," +          
       "deckNo TEXT NOT NULL," + 
       "loadedWeight TEXT," +
       "productDescription TEXT," +
       "density TEXT," +   
       "driverName TEXT, " +
       "blasterName TEXT, " +
       "vehicleName TEXT, " +
       "txState INT" +
       ");"; 
  
  public DbHelper(Context context) {
    super(context, DATABASE_NAME, null, DATABASE_VERSION);
  }

  @Override
  public void onCreate(SQLiteDatabase db) {
    // The seed inserts come after all CREATE statements because they need people and productTypes
    // to exist.
    db.execSQL(PEOPLE_DATABASE_CREATE);
    db.execSQL(PRODUCT_TYPE_DATABASE_CREATE);
    db.execSQL(ACCESSORY_SETUP_DATABASE_CREATE);
    db.execSQL(PATTERN_DATA_DATABASE_CREATE);
    db.execSQL(SITE_DATA_DATABASE_CREATE);
    db.execSQL(SURVEY_DATABASE_CREATE);
    db.execSQL(ACCESSORY_DATABASE_CREATE);  
    db.execSQL(MANUAL_LOAD_DATABASE_CREATE);     
    db.execSQL(DECK_DATABASE_CREATE);
    db.execSQL(LOADS_DATABASE_CREATE);
    db.execSQL(DATABASE_ADD_UNKNOWN_BLASTER);
    db.execSQL(DATABASE_ADD_UNKNOWN_DRIVER);
    db.execSQL(DATABASE_ADD_DEFAULT_PRODUCT_TYPES);
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    // Drops every listed table if present, ignoring oldVersion and newVersion, then rebuilds the
    // schema from scratch through onCreate.
    db.execSQL("DROP TABLE IF EXISTS people");
    db.execSQL("DROP TABLE IF EXISTS productTypes");
    db.execSQL("DROP TABLE IF EXISTS accessorySetup");
    db.execSQL("DROP TABLE IF EXISTS accessories");
    db.execSQL("DROP TABLE IF EXISTS manualLoads"); 
    db.execSQL("DROP TABLE IF EXISTS patterns");
    db.execSQL("DROP TABLE IF EXISTS patternData");
    db.execSQL("DROP TABLE IF EXISTS siteData");
    db.execSQL("DROP TABLE IF EXISTS surveys");
    db.execSQL("DROP TABLE IF EXISTS decks");
    db.execSQL("DROP TABLE IF EXISTS primers");
    db.execSQL("DROP TABLE IF EXISTS loads");   
    
    onCreate(db);
  }
}
