/*
 * Keeps the app's local SQLite store: places saved per travel service (domestic and foreign
 * flights, hotels, local hotels, trains, buses, travel insurance and tours), plus received
 * notifications, saved passengers and one stored login. Each public method gets the helper's
 * database and maps a domain object to ContentValues, or Cursor columns back to an object, one
 * column at a time. Several savers try an insert first. When the primary key rejects it, they read
 * the row's counter through a companion counter method and write that value plus one, so lists
 * ordered by counter descending show the most repeated picks first. onCreate builds the schema
 * once, and onUpgrade drops and rebuilds it whenever the version number rises.
 */
package ir.elnolin.travel.android.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import ir.elnolin.travel.android.flight.object.City;
import ir.elnolin.travel.android.flight.object.PassengerInfo;
import ir.elnolin.travel.android.hotel.object.HotelLocationObject;
import ir.elnolin.travel.android.notification.object.NotificationDetails;
import ir.elnolin.travel.android.ui.dialog.rangedatepicker.RangeDateAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * As a SQLiteOpenHelper subclass, the database is opened lazily by the first getWritableDatabase
 * or getReadableDatabase call, which also triggers onCreate or onUpgrade as needed. Until close is
 * called, repeat calls return the same open connection. That is why a saver can call a counter
 * method in the middle of its own write and still use its db afterwards.
 */
public class TravelDbHelper extends SQLiteOpenHelper {
    /**
     * File name handed to SQLiteOpenHelper. Renaming it makes the app start with a new empty
     * database; the file under the old name is not removed by this class.
     */
    private static final String DATABASE_NAME = "elnolin";
    /**
     * Compared with the version recorded inside the database file. Raising it sends existing
     * installs through onUpgrade, which wipes every table. For example, a device at 36 opening
     * with 37 loses all saved searches, notifications, passengers and the user row. Any change to
     * the CREATE strings below reaches existing installs only through such a bump.
     */
    private static final int DATABASE_VERSION = 37;

    //****************************
    //Flight Searches Table Init
    //****************************
    private static final String TABLE_FLIGHT_SEARCHES = "flightSearchflightSearch";

    //Table Fields
    private static final String KEY_FLIGHT_SEARCH_ID = "flight_search_id";
    /**
     * Holds City.getTitle(), not getName(); getFlightSearches reads it back into setTitle, and the
     * two sides must stay paired.
     */
    private static final String KEY_FLIGHT_SEARCH_NAME = "flight_search_name";
    /**
     * Holds City.getFullName() and is read back into setFullName, so this column and FULL_NAME
     * below are filled from different getters.
     */
    private static final String KEY_FLIGHT_SEARCH_FULL_NAME_FA = "flight_search_fname";
    /**
     * Holds City.getName() and is read back into setName.
     */
    private static final String KEY_FLIGHT_SEARCH_FULL_NAME = "flight_search_fullname";
    private static final String KEY_FLIGHT_SEARCH_PARENT_NAME = "flight_search_parentname";
    private static final String KEY_FLIGHT_SEARCH_IATA = "flight_search_iata";
    /**
     * Holds City.getCapital() and is read back into setCapital.
     */
    private static final String KEY_FLIGHT_SEARCH_CITY = "flight_search_city";
    private static final String KEY_FLIGHT_SEARCH_COUNTRY = "flight_search_country";
    private static final String KEY_FLIGHT_SEARCH_COUNTRY_CODE = "flight_search_countrycode";
    private static final String KEY_FLIGHT_SEARCH_LATITUDE = "flight_search_latitude";
    private static final String KEY_FLIGHT_SEARCH_LONGITUDE = "flight_search_longitude";
    /**
     * Starts at 0 on first save and goes up by one on each later save of the same id and type. The
     * flight list sorts on it in descending order.
     */
    private static final String KEY_FLIGHT_SEARCH_COUNTER = "flight_search_counter";
    /**
     * Stores the isDomestic flag as 1 for true and 0 for false. Together with the id it forms the
     * primary key, so one city can have two independent rows.
     */
    private static final String KEY_FLIGHT_TYPE = "flight_type";

    //*****************************
    //Flight Foreign Searches Table Init
    //*****************************
    private static final String TABLE_FLIGHT_FOREIGN_SEARCHES = "flightforeignSearchflightSearch";

    //Table Fields
    private static final String KEY_FLIGHT_FOREIGN_SEARCH_ID = "flight_foreign_search_id";
    /**
     * Mirrors the domestic flight table's name column: it holds City.getTitle().
     */
    private static final String KEY_FLIGHT_FOREIGN_SEARCH_NAME = "flight_foreign_search_name";
    /**
     * Holds City.getFullName(), read back through setFullName.
     */
    private static final String KEY_FLIGHT_FOREIGN_SEARCH_FULL_NAME_FA = "flight_foreign_search_fname";
    /**
     * Holds City.getName(), read back through setName.
     */
    private static final String KEY_FLIGHT_FOREIGN_SEARCH_FULL_NAME = "flight_foreign_search_fullname";
    private static final String KEY_FLIGHT_FOREIGN_SEARCH_PARENT_NAME = "flight_foreign_search_parentname";
    private static final String KEY_FLIGHT_FOREIGN_SEARCH_IATA = "flight_foreign_search_iata";
    /**
     * Holds City.getCapital(), read back through setCapital.
     */
    private static final String KEY_FLIGHT_FOREIGN_SEARCH_CITY = "flight_foreign_search_city";
    private static final String KEY_FLIGHT_FOREIGN_SEARCH_COUNTRY = "flight_foreign_search_country";
    private static final String KEY_FLIGHT_FOREIGN_SEARCH_COUNTRY_CODE = "flight_foreign_search_countrycode";
    private static final String KEY_FLIGHT_FOREIGN_SEARCH_LATITUDE = "flight_foreign_search_latitude";
    private static final String KEY_FLIGHT_FOREIGN_SEARCH_LONGITUDE = "flight_foreign_search_longitude";
    /**
     * Same counting rule as the domestic table: 0 on first save, plus one per repeat of the same
     * id and flag.
     */
    private static final String KEY_FLIGHT_FOREIGN_SEARCH_COUNTER = "flight_foreign_search_counter";
    /**
     * 1 or 0 from the boolean passed to the foreign flight methods. It is part of this table's
     * composite key.
     */
    private static final String KEY_FLIGHT_FOREIGN_TYPE = "flight_foreign_type";

    //****************************
    //Hotel Searches Table Init
    //****************************
    private static final String TABLE_HOTEL_SEARCHES = "hotelSearch";

    //Table Fields
    private static final String KEY_HOTEL_SEARCH_ID = "hotel_search_id";
    private static final String KEY_HOTEL_SEARCH_NAME = "hotel_search_name";
    /**
     * Declared INTEGER in the schema, but getHotelSearches reads it with getString, which yields
     * the stored value as text.
     */
    private static final String KEY_HOTEL_SEARCH_PARENT = "hotel_search_parent";
    private static final String KEY_HOTEL_SEARCH_COUNTRY = "hotel_search_country";
    /**
     * Longitude and latitude are TEXT columns here, unlike the REAL coordinate columns of the
     * other search tables, and they are read back as strings.
     */
    private static final String KEY_HOTEL_SEARCH_LONGITUDE = "hotel_search_longitude";
    private static final String KEY_HOTEL_SEARCH_LATITUDE = "hotel_search_latitude";
    /**
     * Filled from HotelLocationObject.getOrder() and read back into setOrder, whatever the column
     * name says.
     */
    private static final String KEY_HOTEL_SEARCH_PROVIDER_ID = "hotel_search_provider_id";

    //***************************************
    //Hotel Local Search Searches Table Init
    //***************************************
    private static final String TABLE_HOTEL_LOCAL_SEARCHES = "hotellocalSearch";

    //Table Fields
    private static final String KEY_HOTEL_LOCAL_SEARCH_ID = "hotel_local_search_id";
    private static final String KEY_HOTEL_LOCAL_SEARCH_IATA = "hotel_local_search_iata";
    private static final String KEY_HOTEL_LOCAL_SEARCH_NAME = "hotel_local_search_name";
    /**
     * Receives City.getFullName(), while the name column receives getName().
     */
    private static final String KEY_HOTEL_LOCAL_SEARCH_CITY = "hotel_local_search_city";
    private static final String KEY_HOTEL_LOCAL_SEARCH_COUNTRY = "hotel_local_search_country";
    private static final String KEY_HOTEL_LOCAL_SEARCH_LONGITUDE = "hotel_local_search_long";
    private static final String KEY_HOTEL_LOCAL_SEARCH_LATITUDE = "hotel_local_search_lat";
    /**
     * saveLocalHotelSearch always writes 0 here and nothing in this class raises it, so rows tie
     * when getLocalHotelSearches sorts on it.
     */
    private static final String KEY_HOTEL_LOCAL_SEARCH_COUNTER = "hotel_local_search_counter";

    //****************************
    //Train Searches Table Init
    //****************************
    private static final String TABLE_TRAIN_SEARCHES = "trainSearch";

    //Table Fields
    private static final String KEY_TRAIN_SEARCH_ID = "train_search_id";
    private static final String KEY_TRAIN_SEARCH_NAME = "train_search_name";
    private static final String KEY_TRAIN_SEARCH_IATA = "train_search_iata";
    /**
     * Receives City.getFullName() on save and fills setFullName on read.
     */
    private static final String KEY_TRAIN_SEARCH_CITY = "train_search_city";
    private static final String KEY_TRAIN_SEARCH_COUNTRY = "train_search_country";
    private static final String KEY_TRAIN_SEARCH_LONGITUDE = "train_search_longitude";
    private static final String KEY_TRAIN_SEARCH_LATITUDE = "train_search_latitude";
    /**
     * Raised by one each time saveTrainSearch meets an id that already exists. getTrainSearches
     * sorts on it in descending order.
     */
    private static final String KEY_TRAIN_SEARCH_COUNTER = "train_search_counter";

    //****************************
    //Bus Searches Table Init
    //****************************
    private static final String TABLE_BUS_SEARCHES = "busSearch";

    //Table Fields
    private static final String KEY_BUS_SEARCH_ID = "bus_search_id";
    private static final String KEY_BUS_SEARCH_NAME = "bus_search_name";
    private static final String KEY_BUS_SEARCH_IATA = "bus_search_iata";
    /**
     * Receives City.getFullName() on save and fills setFullName on read.
     */
    private static final String KEY_BUS_SEARCH_CITY = "bus_search_city";
    private static final String KEY_BUS_SEARCH_COUNTRY = "bus_search_country";
    private static final String KEY_BUS_SEARCH_LONGITUDE = "bus_search_longitude";
    private static final String KEY_BUS_SEARCH_LATITUDE = "bus_search_latitude";
    /**
     * Raised by one each time saveBusSearch meets an id that already exists. getBusSearches sorts
     * on it in descending order.
     */
    private static final String KEY_BUS_SEARCH_COUNTER = "bus_search_counter";

    //****************************
    //Travel Insurance Searches Table Init
    //****************************
    private static final String TABLE_TRAVEL_INSURANCE_SEARCHES = "travelInsuranceSearch";

    //Table Fields
    private static final String KEY_TRAVEL_INSURANCE_SEARCH_ID = "travel_insurance_search_id";
    /**
     * Holds City.getTitle(); this is the only descriptive column the insurance table keeps.
     */
    private static final String KEY_TRAVEL_INSURANCE_SEARCH_NAME = "travel_insurance_search_name";
    /**
     * 1 or 0 from the isDomestic flag. It is part of the composite key with the id.
     */
    private static final String KEY_TRAVEL_INSURANCE_TYPE = "travel_insurance_type";
    /**
     * Raised by one per repeated save of the same id and flag, and used for descending order when
     * listing.
     */
    private static final String KEY_TRAVEL_INSURANCE_SEARCH_COUNTER = "travel_insurance_search_counter";

    //****************************
    //Tour Searches Table Init
    //****************************
    private static final String TABLE_TOUR_SEARCHES = "toursearch";

    //Table Fields
    private static final String KEY_TOUR_SEARCH_ID = "tour_search_id";
    private static final String KEY_TOUR_SEARCH_IATA = "tour_search_iata";
    private static final String KEY_TOUR_SEARCH_NAME = "tour_search_name";
    /**
     * Receives City.getFullName() on save and fills setFullName on read.
     */
    private static final String KEY_TOUR_SEARCH_CITY = "tour_search_city";
    private static final String KEY_TOUR_SEARCH_COUNTRY = "tour_search_country";
    private static final String KEY_TOUR_SEARCH_LATITUDE = "tour_search_lat";
    private static final String KEY_TOUR_SEARCH_LONGITUDE = "tour_search_long";
    /**
     * saveTourSearch always writes 0, and getTourSearches does not sort on it.
     */
    private static final String KEY_TOUR_SEARCH_COUNTER = "tour_search_counter";

    //****************************
    //Notification Table Init
    //****************************
    private static final String TABLE_NOTIFICATIONS = "notifications";

    //Table Fields
    private static final String KEY_NOTIFICATION_ID = "notification_id";
    /**
     * Notification columns other than id and is_read are rewritten when the same id is saved
     * again.
     */
    private static final String KEY_NOTIFICATION_TITLE = "notification_title";
    private static final String KEY_NOTIFICATION_SUBTITLE = "notification_subtitle";
    private static final String KEY_NOTIFICATION_BODY = "notification_body";
    private static final String KEY_NOTIFICATION_TOPIC = "notification_topic";
    /**
     * Declared REAL and filled from getDateTimeStamp(). getNotifications reads it with getLong and
     * sorts on it, newest first.
     */
    private static final String KEY_NOTIFICATION_DATE_TIME_STAMP = "notification_date";
    /**
     * 1 for read, 0 for unread. saveNotification keeps an existing row's value, while
     * updateNotification always sets it to 1.
     */
    private static final String KEY_NOTIFICATION_IS_READ = "notification_is_read";

    //******************************************
    //Passenger Table Init
    //******************************************
    private static final String TABLE_PASSENGERS = "passengers";
    //Table Fields
    private static final String KEY_PASSENGER_DOC_ID = "passenger_doc_id";
    /**
     * Passenger rows are keyed on the document id column above, so two passengers with the same
     * doc id share one row.
     */
    private static final String KEY_PASSENGER_DOC_TYPE = "passenger_doc_type";
    private static final String KEY_PASSENGER_FIRST_NAME = "passenger_first_name";
    private static final String KEY_PASSENGER_LAST_NAME = "passenger_last_name";
    private static final String KEY_PASSENGER_FIRST_NAME_FA = "passenger_first_name_fa";
    private static final String KEY_PASSENGER_LAST_NAME_FA = "passenger_last_name_fa";
    /**
     * Written from getBirthDateTS() and read back with getInt plus the Persian calendar type.
     */
    private static final String KEY_PASSENGER_BIRTH_DATE = "passenger_birth_date";
    private static final String KEY_PASSENGER_GENDER = "passenger_gender";
    /**
     * Stores the ordinal of PassengerInfo.EAgeType, so the position of each enum constant is what
     * gets persisted.
     */
    private static final String KEY_PASSENGER_AGE_TYPE = "passenger_age_type";
    private static final String KEY_PASSENGER_NATIONALITY = "passenger_nationality";
    private static final String KEY_PASSENGER_PHONE = "passenger_phone";
    private static final String KEY_PASSENGER_EMAIL = "passenger_email";
    private static final String KEY_PASSENGER_passport_number = "passenger_passport_number";
    /**
     * Written from getPassportExpireDateTS() and read back with getInt plus the Persian calendar
     * type, like the birth date.
     */
    private static final String KEY_PASSENGER_passport_expire_date = "passenger_passport_expire_date";
    private static final String KEY_PASSENGER_passport_issue_country = "passenger_passport_issue_country";

    //******************************************
    //User Table Init
    //******************************************
    private static final String TABLE_USERS = "user";
    //Table Fields
    private static final String KEY_USER_USERNAME = "user_username";
    /**
     * Stored as given by saveUser and returned, joined to the username, by getUser.
     */
    private static final String KEY_USER_PASSWORD = "user_password";

    //**********************************
    //CREATE TABLE QUERY GOES HERE
    //**********************************
    private static final String CREATE_TABLE_NOTIFICATIONS = "CREATE TABLE " + TABLE_NOTIFICATIONS + "("
            + KEY_NOTIFICATION_ID + " TEXT PRIMARY KEY NOT NULL,"
            + KEY_NOTIFICATION_TITLE + " TEXT,"
            + KEY_NOTIFICATION_DATE_TIME_STAMP + " REAL,"
            + KEY_NOTIFICATION_SUBTITLE + " TEXT,"
            + KEY_NOTIFICATION_BODY + " TEXT,"
            + KEY_NOTIFICATION_TOPIC + " TEXT,"
            + KEY_NOTIFICATION_IS_READ + " INTEGER"
            + ")";

    /**
     * The composite key (id, type) lets one city appear once with flag 1 and once with flag 0. A
     * second insert of the same pair violates the key, and saveFlightSearch relies on that
     * rejection to switch to counting.
     */
    private static final String CREATE_TABLE_FLIGHT_SEARCHES = "CREATE TABLE " + TABLE_FLIGHT_SEARCHES + "("
            + KEY_FLIGHT_SEARCH_ID + " TEXT,"
            + KEY_FLIGHT_SEARCH_IATA + " TEXT,"
            + KEY_FLIGHT_SEARCH_NAME + " TEXT,"
            + KEY_FLIGHT_SEARCH_FULL_NAME + " TEXT,"
            + KEY_FLIGHT_SEARCH_FULL_NAME_FA + " TEXT,"
            + KEY_FLIGHT_SEARCH_PARENT_NAME + " TEXT,"
            + KEY_FLIGHT_SEARCH_CITY + " TEXT,"
            + KEY_FLIGHT_SEARCH_COUNTRY + " TEXT,"
            + KEY_FLIGHT_SEARCH_COUNTRY_CODE + " TEXT,"
            + KEY_FLIGHT_TYPE + " INTEGER,"
            + KEY_FLIGHT_SEARCH_LATITUDE + " REAL,"
            + KEY_FLIGHT_SEARCH_LONGITUDE + " REAL,"
            + KEY_FLIGHT_SEARCH_COUNTER + " INTEGER,"
            + "PRIMARY KEY (" + KEY_FLIGHT_SEARCH_ID + ", " + KEY_FLIGHT_TYPE + ")"
            + ")";

    /**
     * Same layout and key rule as the domestic flight table, under its own table and column names,
     * so the two lists never share rows.
     */
    private static final String CREATE_TABLE_FOREIGN_FLIGHT_SEARCHES = "CREATE TABLE " + TABLE_FLIGHT_FOREIGN_SEARCHES + "("
            + KEY_FLIGHT_FOREIGN_SEARCH_ID + " TEXT,"
            + KEY_FLIGHT_FOREIGN_SEARCH_IATA + " TEXT,"
            + KEY_FLIGHT_FOREIGN_SEARCH_NAME + " TEXT,"
            + KEY_FLIGHT_FOREIGN_SEARCH_FULL_NAME + " TEXT,"
            + KEY_FLIGHT_FOREIGN_SEARCH_FULL_NAME_FA + " TEXT,"
            + KEY_FLIGHT_FOREIGN_SEARCH_PARENT_NAME + " TEXT,"
            + KEY_FLIGHT_FOREIGN_SEARCH_CITY + " TEXT,"
            + KEY_FLIGHT_FOREIGN_SEARCH_COUNTRY + " TEXT,"
            + KEY_FLIGHT_FOREIGN_SEARCH_COUNTRY_CODE + " TEXT,"
            + KEY_FLIGHT_FOREIGN_TYPE + " INTEGER,"
            + KEY_FLIGHT_FOREIGN_SEARCH_LATITUDE + " REAL,"
            + KEY_FLIGHT_FOREIGN_SEARCH_LONGITUDE + " REAL,"
            + KEY_FLIGHT_FOREIGN_SEARCH_COUNTER + " INTEGER,"
            + "PRIMARY KEY (" + KEY_FLIGHT_FOREIGN_SEARCH_ID + ", " + KEY_FLIGHT_FOREIGN_TYPE + ")"
            + ")";

    /**
     * Keyed on the location code alone, with no counter column. A repeated code is rejected and
     * the stored row stays as first saved.
     */
    private static final String CREATE_TABLE_HOTEL_SEARCHES = "CREATE TABLE " + TABLE_HOTEL_SEARCHES + "("
            + KEY_HOTEL_SEARCH_ID + " TEXT PRIMARY KEY,"
            + KEY_HOTEL_SEARCH_NAME + " TEXT,"
            + KEY_HOTEL_SEARCH_PARENT + " INTEGER,"
            + KEY_HOTEL_SEARCH_COUNTRY + " TEXT,"
            + KEY_HOTEL_SEARCH_LONGITUDE + " TEXT,"
            + KEY_HOTEL_SEARCH_LATITUDE + " TEXT,"
            + KEY_HOTEL_SEARCH_PROVIDER_ID + " INTEGER"
            + ")";

    /**
     * Keyed on the city id alone. Repeats are rejected by the key, and the counter column is never
     * raised by this class.
     */
    private static final String CREATE_TABLE_HOTEL_LOCAL_SEARCHES = "CREATE TABLE " + TABLE_HOTEL_LOCAL_SEARCHES + "("
            + KEY_HOTEL_LOCAL_SEARCH_ID + " TEXT,"
            + KEY_HOTEL_LOCAL_SEARCH_IATA + " TEXT,"
            + KEY_HOTEL_LOCAL_SEARCH_NAME + " TEXT,"
            + KEY_HOTEL_LOCAL_SEARCH_CITY + " TEXT,"
            + KEY_HOTEL_LOCAL_SEARCH_COUNTRY + " TEXT,"
            + KEY_HOTEL_LOCAL_SEARCH_LONGITUDE + " REAL,"
            + KEY_HOTEL_LOCAL_SEARCH_LATITUDE + " REAL,"
            + KEY_HOTEL_LOCAL_SEARCH_COUNTER + " INTEGER,"
            + "PRIMARY KEY (" + KEY_HOTEL_LOCAL_SEARCH_ID + ")"
            + ")";

    /**
     * Keyed on the city id alone. The insert failure on a repeated id is what drives the counter
     * path in saveTrainSearch.
     */
    private static final String CREATE_TABLE_TRAIN_SEARCHES = "CREATE TABLE " + TABLE_TRAIN_SEARCHES + "("
            + KEY_TRAIN_SEARCH_ID + " TEXT,"
            + KEY_TRAIN_SEARCH_IATA + " TEXT,"
            + KEY_TRAIN_SEARCH_NAME + " TEXT,"
            + KEY_TRAIN_SEARCH_CITY + " TEXT,"
            + KEY_TRAIN_SEARCH_COUNTRY + " TEXT,"
            + KEY_TRAIN_SEARCH_LONGITUDE + " REAL,"
            + KEY_TRAIN_SEARCH_LATITUDE + " REAL,"
            + KEY_TRAIN_SEARCH_COUNTER + " INTEGER,"
            + "PRIMARY KEY (" + KEY_TRAIN_SEARCH_ID + ")"
            + ")";

    /**
     * Keyed on the city id alone. The insert failure on a repeated id is what drives the counter
     * path in saveBusSearch.
     */
    private static final String CREATE_TABLE_BUS_SEARCHES = "CREATE TABLE " + TABLE_BUS_SEARCHES + "("
            + KEY_BUS_SEARCH_ID + " TEXT,"
            + KEY_BUS_SEARCH_IATA + " TEXT,"
            + KEY_BUS_SEARCH_NAME + " TEXT,"
            + KEY_BUS_SEARCH_CITY + " TEXT,"
            + KEY_BUS_SEARCH_COUNTRY + " TEXT,"
            + KEY_BUS_SEARCH_LONGITUDE + " REAL,"
            + KEY_BUS_SEARCH_LATITUDE + " REAL,"
            + KEY_BUS_SEARCH_COUNTER + " INTEGER,"
            + "PRIMARY KEY (" + KEY_BUS_SEARCH_ID + ")"
            + ")";

    /**
     * Keeps only id, title, flag and counter. The key (id, type) separates the two flag values, as
     * in the flight tables.
     */
    private static final String CREATE_TABLE_TRAVEL_INSURANCE_SEARCHES = "CREATE TABLE " + TABLE_TRAVEL_INSURANCE_SEARCHES + "("
            + KEY_TRAVEL_INSURANCE_SEARCH_ID + " TEXT,"
            + KEY_TRAVEL_INSURANCE_SEARCH_NAME + " TEXT,"
            + KEY_TRAVEL_INSURANCE_TYPE + " INTEGER,"
            + KEY_TRAVEL_INSURANCE_SEARCH_COUNTER + " INTEGER,"
            + "PRIMARY KEY (" + KEY_TRAVEL_INSURANCE_SEARCH_ID + ", " + KEY_TRAVEL_INSURANCE_TYPE + ")"
            + ")";

    /**
     * Keyed on the city id alone. saveTourSearch has no counting path, so a repeated id just
     * leaves the first row.
     */
    private static final String CREATE_TABLE_TOUR_SEARCHES = "CREATE TABLE " + TABLE_TOUR_SEARCHES + "("
            + KEY_TOUR_SEARCH_ID + " TEXT,"
            + KEY_TOUR_SEARCH_IATA + " TEXT,"
            + KEY_TOUR_SEARCH_NAME + " TEXT,"
            + KEY_TOUR_SEARCH_CITY + " TEXT,"
            + KEY_TOUR_SEARCH_COUNTRY + " TEXT,"
            + KEY_TOUR_SEARCH_LATITUDE + " REAL,"
            + KEY_TOUR_SEARCH_LONGITUDE + " REAL,"
            + KEY_TOUR_SEARCH_COUNTER + " INTEGER,"
            + "PRIMARY KEY (" + KEY_TOUR_SEARCH_ID + ")"
            + ")";

    /**
     * No primary key or constraint, so every saveUser call adds another row. getUser reads only
     * the first, so clearUsers is what keeps a single login in place.
     */
    private static final String CREATE_TABLE_USER = "CREATE TABLE " + TABLE_USERS + "("
            + KEY_USER_USERNAME + " TEXT,"
            + KEY_USER_PASSWORD + " TEXT"
            + ")";

    /**
     * Keyed on the document id, which is what lets savePassenger turn a failed insert into an
     * update of the same person.
     */
    private static final String CREATE_TABLE_PASSENGERS = "CREATE TABLE " + TABLE_PASSENGERS + "("
            + KEY_PASSENGER_DOC_ID + " TEXT PRIMARY KEY,"
            + KEY_PASSENGER_DOC_TYPE + " TEXT,"
            + KEY_PASSENGER_FIRST_NAME + " TEXT,"
            + KEY_PASSENGER_LAST_NAME + " TEXT,"
            + KEY_PASSENGER_FIRST_NAME_FA + " TEXT,"
            + KEY_PASSENGER_LAST_NAME_FA + " TEXT,"
            + KEY_PASSENGER_BIRTH_DATE + " INTEGER,"
            + KEY_PASSENGER_GENDER + " TEXT,"
            + KEY_PASSENGER_AGE_TYPE + " INTEGER,"
            + KEY_PASSENGER_NATIONALITY + " TEXT,"
            + KEY_PASSENGER_PHONE + " TEXT,"
            + KEY_PASSENGER_EMAIL + " TEXT,"
            + KEY_PASSENGER_passport_number + " TEXT,"
            + KEY_PASSENGER_passport_expire_date + " INTEGER,"
            + KEY_PASSENGER_passport_issue_country + " TEXT"
            + ")";


    /**
     * No cursor factory is given (null). Nothing is opened here; the file is created or upgraded
     * on the first get*Database call.
     */
    public TravelDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }


    /**
     * Called by the framework only when the database file has no schema yet, and again from
     * onUpgrade after the drops. No table references another, so the order of these statements has
     * no effect.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        //Creating required tables
        db.execSQL(CREATE_TABLE_NOTIFICATIONS);
        db.execSQL(CREATE_TABLE_FLIGHT_SEARCHES);
        db.execSQL(CREATE_TABLE_FOREIGN_FLIGHT_SEARCHES);
        db.execSQL(CREATE_TABLE_HOTEL_SEARCHES);
        db.execSQL(CREATE_TABLE_HOTEL_LOCAL_SEARCHES);
        db.execSQL(CREATE_TABLE_TRAIN_SEARCHES);
        db.execSQL(CREATE_TABLE_BUS_SEARCHES);
        db.execSQL(CREATE_TABLE_TRAVEL_INSURANCE_SEARCHES);
        db.execSQL(CREATE_TABLE_TOUR_SEARCHES);
        db.execSQL(CREATE_TABLE_USER);
        db.execSQL(CREATE_TABLE_PASSENGERS);
    }

    /**
     * Ignores oldVersion and newVersion: any version rise takes the same path of dropping all
     * eleven tables and recreating them empty.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        //Dropping old tables
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NOTIFICATIONS);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_FLIGHT_SEARCHES);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_FLIGHT_FOREIGN_SEARCHES);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_HOTEL_SEARCHES);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_HOTEL_LOCAL_SEARCHES);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_TRAIN_SEARCHES);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_BUS_SEARCHES);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_TRAVEL_INSURANCE_SEARCHES);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_TOUR_SEARCHES);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_USERS);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_PASSENGERS);
        // Rebuilds every table with the current CREATE strings. Without this call, the upgraded
        // database would be left with no tables, and every later query here would fail.
        onCreate(db);
    }


    /**
     * Saves or counts a flight city. For example, the first save of an id with flag true inserts
     * counter 0; the second save hits the key, reads 0 and writes 1; the third reads 1 and writes
     * 2. Only the counter changes on repeats; the name and coordinate columns keep their first
     * values.
     */
    public void saveFlightSearch(City city, boolean isDomestic) {
        //get reference to writable database
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_FLIGHT_SEARCH_ID, city.getId());
        values.put(KEY_FLIGHT_SEARCH_NAME, city.getTitle());
        values.put(KEY_FLIGHT_SEARCH_FULL_NAME_FA, city.getFullName());
        values.put(KEY_FLIGHT_SEARCH_FULL_NAME, city.getName());
        values.put(KEY_FLIGHT_SEARCH_PARENT_NAME, city.getParentName());
        values.put(KEY_FLIGHT_SEARCH_IATA, city.getIataCode());
        values.put(KEY_FLIGHT_SEARCH_CITY, city.getCapital());
        values.put(KEY_FLIGHT_SEARCH_COUNTRY, city.getCountry());
        values.put(KEY_FLIGHT_SEARCH_COUNTRY_CODE, city.getCountryCode());
        // The same 1/0 mapping is used in every query, update and delete on this table. A
        // different encoding in one place would make rows invisible to the others.
        values.put(KEY_FLIGHT_TYPE, isDomestic ? 1 : 0);
        values.put(KEY_FLIGHT_SEARCH_LATITUDE, city.getLatitude());
        values.put(KEY_FLIGHT_SEARCH_LONGITUDE, city.getLongitude());
        // New rows start at 0, so a city saved once sorts below any city saved twice or more.
        values.put(KEY_FLIGHT_SEARCH_COUNTER, 0);

        //inserting row; if it already exists, increase its counter instead
        long insertID = db.insert(TABLE_FLIGHT_SEARCHES, null, values);
        // SQLiteDatabase.insert reports failure by returning -1 instead of throwing. A key clash
        // on (id, type) lands here, and so would any other insert failure.
        if (insertID == -1) {
            // The counter method gets the same open connection from the helper and does not close
            // it, so db is still usable for the update below. It returns 0 if the row cannot be
            // found, which would give a counter of 1.
            long counter = getFlightSearchCounter(city.getId(), isDomestic) + 1;
            ContentValues valuesCounter = new ContentValues();
            valuesCounter.put(KEY_FLIGHT_SEARCH_COUNTER, counter);
            // Both key parts are matched so that only the row with this exact flag is bumped, not
            // the same city under the other flag.
            db.update(TABLE_FLIGHT_SEARCHES, valuesCounter, KEY_FLIGHT_SEARCH_ID + "=? AND " + KEY_FLIGHT_TYPE + " =?", ((new String[]{String.valueOf(city.getId()), String.valueOf(isDomestic ? 1 : 0)})));
        }
        //close database connection
        db.close();
    }

    /**
     * Removes only rows whose flag matches the argument. For example, passing true clears rows
     * stored with 1 and leaves the 0 rows untouched.
     */
    public void deleteFlightSearches(boolean isDomestic) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_FLIGHT_SEARCHES, KEY_FLIGHT_TYPE + " =?", new String[]{String.valueOf(isDomestic ? 1 : 0)});
        db.close();
    }

    /**
     * delete with a null where clause removes every row of the train table.
     */
    public void clearTrainSearches() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_TRAIN_SEARCHES, null, null);
        db.close();
    }

    /**
     * delete with a null where clause removes every row of the bus table.
     */
    public void clearBusSearches() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_BUS_SEARCHES, null, null);
        db.close();
    }

    /**
     * Same insert-or-count logic as saveFlightSearch, applied to the separate foreign flight
     * table. The boolean still takes part in the key, so flags 1 and 0 keep separate counters.
     */
    public void saveForeignFlightSearch(City city, boolean isDomestic) {
        //get reference to writable database
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_FLIGHT_FOREIGN_SEARCH_ID, city.getId());
        values.put(KEY_FLIGHT_FOREIGN_SEARCH_NAME, city.getTitle());
        values.put(KEY_FLIGHT_FOREIGN_SEARCH_FULL_NAME_FA, city.getFullName());
        values.put(KEY_FLIGHT_FOREIGN_SEARCH_FULL_NAME, city.getName());
        values.put(KEY_FLIGHT_FOREIGN_SEARCH_PARENT_NAME, city.getParentName());
        values.put(KEY_FLIGHT_FOREIGN_SEARCH_IATA, city.getIataCode());
        values.put(KEY_FLIGHT_FOREIGN_SEARCH_CITY, city.getCapital());
        values.put(KEY_FLIGHT_FOREIGN_SEARCH_COUNTRY, city.getCountry());
        values.put(KEY_FLIGHT_FOREIGN_SEARCH_COUNTRY_CODE, city.getCountryCode());
        // Encoded as 1/0 in the same way as getForeignFlightCounter, getForeignFlightSearches and
        // deleteForeignFlightSearches expect it.
        values.put(KEY_FLIGHT_FOREIGN_TYPE, isDomestic ? 1 : 0);
        values.put(KEY_FLIGHT_FOREIGN_SEARCH_LATITUDE, city.getLatitude());
        values.put(KEY_FLIGHT_FOREIGN_SEARCH_LONGITUDE, city.getLongitude());
        values.put(KEY_FLIGHT_FOREIGN_SEARCH_COUNTER, 0);

        //inserting row; if it already exists, increase its counter instead
        long insertID = db.insert(TABLE_FLIGHT_FOREIGN_SEARCHES, null, values);
        if (insertID == -1) {
            // Reads the stored counter for this id and flag and adds one. For example, a stored 4
            // becomes 5 for the update below.
            long counter = getForeignFlightCounter(city.getId(), isDomestic) + 1;
            ContentValues valuesCounter = new ContentValues();
            valuesCounter.put(KEY_FLIGHT_FOREIGN_SEARCH_COUNTER, counter);
            db.update(TABLE_FLIGHT_FOREIGN_SEARCHES, valuesCounter, KEY_FLIGHT_FOREIGN_SEARCH_ID + "=? AND " + KEY_FLIGHT_FOREIGN_TYPE + " =?", ((new String[]{String.valueOf(city.getId()), String.valueOf(isDomestic ? 1 : 0)})));
        }
        //close database connection
        db.close();
    }

    /**
     * The parameter plays the same role as isDomestic elsewhere: true deletes the rows stored with
     * 1, false deletes those stored with 0.
     */
    public void deleteForeignFlightSearches(boolean type) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_FLIGHT_FOREIGN_SEARCHES, KEY_FLIGHT_FOREIGN_TYPE + " =?", new String[]{String.valueOf(type ? 1 : 0)});
        db.close();
    }

    /**
     * Removes all user rows. getUser returns an empty string afterwards until saveUser runs again.
     */
    public void clearUsers() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("DELETE FROM " + TABLE_USERS);
        db.close();
    }

    /**
     * Appends a row on every call, since the table has no key. Calling clearUsers first keeps
     * getUser's single-row read meaningful.
     */
    public void saveUser(String username, String password) {
        //get reference to writable database
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_USER_USERNAME, username);
        values.put(KEY_USER_PASSWORD, password);

        //inserting row
        db.insert(TABLE_USERS, null, values);
        //close database connection
        db.close();
    }

    /**
     * Returns the stored counter for one id and flag pair, or 0 when no such row exists. The
     * composite key allows at most one match, so only the first row is read.
     */
    public long getFlightSearchCounter(String searchId, boolean isDomestic) {
        long counter = 0;
        String sql = "SELECT " + KEY_FLIGHT_SEARCH_COUNTER + " FROM " + TABLE_FLIGHT_SEARCHES + " WHERE " + KEY_FLIGHT_SEARCH_ID + " =? AND " + KEY_FLIGHT_TYPE + " =?";

        //get database connection
        SQLiteDatabase db = this.getWritableDatabase();
        // The id and flag are passed as bound arguments and not joined into the SQL text, so any
        // characters in the id are matched literally.
        Cursor cursor = db.rawQuery(sql, new String[]{searchId, String.valueOf(isDomestic ? 1 : 0)});
        // moveToFirst returns false on an empty result, which leaves counter at its initial 0.
        if (cursor.moveToFirst()) {
            counter = cursor.getLong(cursor.getColumnIndex(KEY_FLIGHT_SEARCH_COUNTER));

        }
        cursor.close();
        return counter;
    }

    /**
     * Foreign-table counterpart of getFlightSearchCounter, with the same rule: 0 when the pair is
     * missing.
     */
    public long getForeignFlightCounter(String searchId, boolean isDomestic) {
        long counter = 0;
        String sql = "SELECT " + KEY_FLIGHT_FOREIGN_SEARCH_COUNTER + " FROM " + TABLE_FLIGHT_FOREIGN_SEARCHES + " WHERE " + KEY_FLIGHT_FOREIGN_SEARCH_ID + " =? AND " + KEY_FLIGHT_FOREIGN_TYPE + " =?";

        //get database connection
        SQLiteDatabase db = this.getWritableDatabase();
        // The flag is bound as "1" or "0" text, and SQLite's type affinity on the INTEGER column
        // lets it match the stored integer.
        Cursor cursor = db.rawQuery(sql, new String[]{searchId, String.valueOf(isDomestic ? 1 : 0)});
        if (cursor.moveToFirst()) {
            counter = cursor.getLong(cursor.getColumnIndex(KEY_FLIGHT_FOREIGN_SEARCH_COUNTER));

        }
        cursor.close();
        return counter;
    }

    /**
     * Saves or counts a train city with a single-column key. First save of an id stores counter 0;
     * each later save reads the counter and writes it plus one.
     */
    public void saveTrainSearch(City city) {
        //get reference to writable database
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_TRAIN_SEARCH_ID, city.getId());
        values.put(KEY_TRAIN_SEARCH_IATA, city.getIataCode());
        // The name column receives getName() and the city column receives getFullName().
        // getTrainSearches swaps them back in the same pairing.
        values.put(KEY_TRAIN_SEARCH_NAME, city.getName());
        values.put(KEY_TRAIN_SEARCH_CITY, city.getFullName());
        values.put(KEY_TRAIN_SEARCH_COUNTRY, city.getCountry());
        values.put(KEY_TRAIN_SEARCH_LONGITUDE, city.getLongitude());
        values.put(KEY_TRAIN_SEARCH_LATITUDE, city.getLatitude());
        values.put(KEY_TRAIN_SEARCH_COUNTER, 0);

        //inserting row; if it already exists, increase its counter instead
        long insertID = db.insert(TABLE_TRAIN_SEARCHES, null, values);
        // A key clash on the id makes insert return -1. The other columns are not refreshed on
        // this path; only the counter moves.
        if (insertID == -1) {
            long counter = getTrainSearchCounter(city.getId()) + 1;
            ContentValues valuesCounter = new ContentValues();
            valuesCounter.put(KEY_TRAIN_SEARCH_COUNTER, counter);
            // Matches on id alone, since it is the table's whole key.
            db.update(TABLE_TRAIN_SEARCHES, valuesCounter, KEY_TRAIN_SEARCH_ID + "=?", new String[]{String.valueOf(city.getId())});
        }
        //close database connection
        db.close();
    }

    /**
     * Same insert-or-count flow as saveTrainSearch, on the bus table and its own counter method.
     */
    public void saveBusSearch(City city) {
        //get reference to writable database
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_BUS_SEARCH_ID, city.getId());
        values.put(KEY_BUS_SEARCH_IATA, city.getIataCode());
        values.put(KEY_BUS_SEARCH_NAME, city.getName());
        values.put(KEY_BUS_SEARCH_CITY, city.getFullName());
        values.put(KEY_BUS_SEARCH_COUNTRY, city.getCountry());
        values.put(KEY_BUS_SEARCH_LONGITUDE, city.getLongitude());
        values.put(KEY_BUS_SEARCH_LATITUDE, city.getLatitude());
        values.put(KEY_BUS_SEARCH_COUNTER, 0);

        //inserting row; if it already exists, increase its counter instead
        long insertID = db.insert(TABLE_BUS_SEARCHES, null, values);
        // For example, a bus city saved three times ends with counter 2: insert at 0, then 1, then
        // 2.
        if (insertID == -1) {
            long counter = getBusSearchCounter(city.getId()) + 1;
            ContentValues valuesCounter = new ContentValues();
            valuesCounter.put(KEY_BUS_SEARCH_COUNTER, counter);
            db.update(TABLE_BUS_SEARCHES, valuesCounter, KEY_BUS_SEARCH_ID + "=?", new String[]{String.valueOf(city.getId())});
        }
        //close database connection
        db.close();
    }

    /**
     * Keeps only the city id and title along with the flag. Repeats of the same id and flag raise
     * the counter exactly as the flight savers do.
     */
    public void saveTravelInsuranceSearch(City city, boolean isDomestic) {
        //get reference to writable database
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_TRAVEL_INSURANCE_SEARCH_ID, city.getId());
        values.put(KEY_TRAVEL_INSURANCE_SEARCH_NAME, city.getTitle());
        values.put(KEY_TRAVEL_INSURANCE_TYPE, isDomestic ? 1 : 0);
        values.put(KEY_TRAVEL_INSURANCE_SEARCH_COUNTER, 0);

        //inserting row; if it already exists, increase its counter instead
        long insertID = db.insert(TABLE_TRAVEL_INSURANCE_SEARCHES, null, values);
        if (insertID == -1) {
            // Reads the counter for this id and flag pair, 0 if missing, and adds one for the
            // update below.
            long counter = getTravelInsuranceSearchCounter(city.getId(), isDomestic) + 1;
            ContentValues valuesCounter = new ContentValues();
            valuesCounter.put(KEY_TRAVEL_INSURANCE_SEARCH_COUNTER, counter);
            db.update(TABLE_TRAVEL_INSURANCE_SEARCHES, valuesCounter, KEY_TRAVEL_INSURANCE_SEARCH_ID + "=? AND " + KEY_TRAVEL_INSURANCE_TYPE + " =?", ((new String[]{String.valueOf(city.getId()), String.valueOf(isDomestic ? 1 : 0)})));
        }
        //close database connection
        db.close();
    }

    /**
     * true clears rows stored with type 1, false clears those with 0. The other flag's rows stay.
     */
    public void deleteTravelInsuranceSearches(boolean type) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_TRAVEL_INSURANCE_SEARCHES, KEY_TRAVEL_INSURANCE_TYPE + " =?", new String[]{String.valueOf(type ? 1 : 0)});
        db.close();
    }

    /**
     * Returns 0 when no row matches the id and flag; otherwise the stored counter of the single
     * matching row.
     */
    public long getTravelInsuranceSearchCounter(String searchId, boolean isDomestic) {
        long counter = 0;
        String sql = "SELECT " + KEY_TRAVEL_INSURANCE_SEARCH_COUNTER + " FROM " + TABLE_TRAVEL_INSURANCE_SEARCHES + " WHERE " + KEY_TRAVEL_INSURANCE_SEARCH_ID + " =? AND " + KEY_TRAVEL_INSURANCE_TYPE + " =?";

        //get database connection
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(sql, new String[]{searchId, String.valueOf(isDomestic ? 1 : 0)});
        if (cursor.moveToFirst()) {
            counter = cursor.getLong(cursor.getColumnIndex(KEY_TRAVEL_INSURANCE_SEARCH_COUNTER));

        }
        cursor.close();
        return counter;

    }

    /**
     * Inserts a hotel location keyed on its code. A repeat code is rejected by insert, which
     * returns -1, and the stored row keeps its first values. Any exception thrown inside the try
     * is caught and dropped, so callers get no sign of failure.
     */
    public void saveHotelSearch(HotelLocationObject hotelLocationObject) {
        try {
            //get reference to writable database
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(KEY_HOTEL_SEARCH_ID, hotelLocationObject.getCode());
            values.put(KEY_HOTEL_SEARCH_NAME, hotelLocationObject.getName());
            // Parent goes into an INTEGER column. getHotelSearches later reads it back as text.
            values.put(KEY_HOTEL_SEARCH_PARENT, hotelLocationObject.getParent());
            values.put(KEY_HOTEL_SEARCH_COUNTRY, hotelLocationObject.getCountry());
            values.put(KEY_HOTEL_SEARCH_LONGITUDE, hotelLocationObject.getLongitude());
            values.put(KEY_HOTEL_SEARCH_LATITUDE, hotelLocationObject.getLatitude());
            // The order value lands in the provider id column, and getHotelSearches reads the same
            // column back into setOrder.
            values.put(KEY_HOTEL_SEARCH_PROVIDER_ID, hotelLocationObject.getOrder());
            db.insert(TABLE_HOTEL_SEARCHES, null, values);
            //close database connection
            db.close();
        } catch (Exception e) {
        }
    }

    /**
     * Inserts a city into the local hotel table with counter 0. Repeats of an id are rejected and
     * not counted, and exceptions are swallowed as in saveHotelSearch.
     */
    public void saveLocalHotelSearch(City city) {
        try {
            //get reference to writable database
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(KEY_HOTEL_LOCAL_SEARCH_ID, city.getId());
            values.put(KEY_HOTEL_LOCAL_SEARCH_IATA, city.getIataCode());
            values.put(KEY_HOTEL_LOCAL_SEARCH_NAME, city.getName());
            values.put(KEY_HOTEL_LOCAL_SEARCH_CITY, city.getFullName());
            values.put(KEY_HOTEL_LOCAL_SEARCH_COUNTRY, city.getCountry());
            values.put(KEY_HOTEL_LOCAL_SEARCH_LATITUDE, city.getLatitude());
            values.put(KEY_HOTEL_LOCAL_SEARCH_LONGITUDE, city.getLongitude());
            // Always 0 here; no method of this class raises it.
            values.put(KEY_HOTEL_LOCAL_SEARCH_COUNTER, 0);
            db.insert(TABLE_HOTEL_LOCAL_SEARCHES, null, values);
            //close database connection
            db.close();
        } catch (Exception e) {
        }
    }

    /**
     * Returns true only when a new notification row was created. A repeated id returns false after
     * refreshing the existing row's content.
     */
    public boolean saveNotification(NotificationDetails notificationDetails) {
        //get reference to writable database
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_NOTIFICATION_ID, notificationDetails.getId());
        values.put(KEY_NOTIFICATION_TITLE, notificationDetails.getTitle());
        values.put(KEY_NOTIFICATION_DATE_TIME_STAMP, notificationDetails.getDateTimeStamp());
        values.put(KEY_NOTIFICATION_SUBTITLE, notificationDetails.getSubtitle());
        values.put(KEY_NOTIFICATION_BODY, notificationDetails.getBody());
        values.put(KEY_NOTIFICATION_TOPIC, notificationDetails.getTopic());
        // The incoming read flag counts only for new rows; on the repeat path it is stripped
        // before the update.
        values.put(KEY_NOTIFICATION_IS_READ, notificationDetails.isRead() ? 1 : 0);

        //inserting row; an existing notification keeps its read state and is only updated
        long insertID = db.insert(TABLE_NOTIFICATIONS, null, values);
        // Here insert failed, which for this table means the id already exists, since it is the
        // NOT NULL primary key.
        if (insertID == -1) {
            // The id is removed because it is the key in the where clause. The update then only
            // rewrites title, date, subtitle, body and topic.
            values.remove(KEY_NOTIFICATION_ID);
            values.remove(KEY_NOTIFICATION_IS_READ);
            db.update(TABLE_NOTIFICATIONS, values, KEY_NOTIFICATION_ID + " =?", new String[]{notificationDetails.getId()});
        }
        //close database connection
        db.close();
        // Based on the insert result, not on whether the update changed anything.
        return insertID != -1;
    }

    /**
     * Rewrites the content of an existing notification and forces it to read. Returns false when
     * no row has that id, because update then reports 0 rows.
     */
    public boolean updateNotification(NotificationDetails notificationDetails) {
        //get reference to writable database
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_NOTIFICATION_TITLE, notificationDetails.getTitle());
        values.put(KEY_NOTIFICATION_DATE_TIME_STAMP, notificationDetails.getDateTimeStamp());
        values.put(KEY_NOTIFICATION_SUBTITLE, notificationDetails.getSubtitle());
        values.put(KEY_NOTIFICATION_BODY, notificationDetails.getBody());
        values.put(KEY_NOTIFICATION_TOPIC, notificationDetails.getTopic());
        // Set to 1 unconditionally, so the object's own isRead value is not consulted here.
        values.put(KEY_NOTIFICATION_IS_READ, 1);

        //updating row
        int res = db.update(TABLE_NOTIFICATIONS, values, KEY_NOTIFICATION_ID + " =?", new String[]{notificationDetails.getId()});
        //close database connection
        db.close();
        return res > 0;
    }

    /**
     * Returns true when a row with that id was removed and false when none matched. Uses a bound
     * argument for the id.
     */
    public Boolean deleteNotification(String notificationId) {
        SQLiteDatabase db = this.getReadableDatabase();
        long res = db.delete(TABLE_NOTIFICATIONS, KEY_NOTIFICATION_ID + " =?", new String[]{notificationId});
        return res > 0;
    }

    /**
     * Insert-or-replace keyed on the document id: a new doc id adds a row, a known one has every
     * column rewritten with the given values.
     */
    public void savePassenger(PassengerInfo passenger) {
        //get reference to writable database
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_PASSENGER_DOC_ID, passenger.getDocId());
        values.put(KEY_PASSENGER_DOC_TYPE, passenger.getDocType());
        values.put(KEY_PASSENGER_FIRST_NAME, passenger.getFirstNameEnglish());
        values.put(KEY_PASSENGER_LAST_NAME, passenger.getLastNameEnglish());
        values.put(KEY_PASSENGER_FIRST_NAME_FA, passenger.getFirstNamePersian());
        values.put(KEY_PASSENGER_LAST_NAME_FA, passenger.getLastNamePersian());
        values.put(KEY_PASSENGER_BIRTH_DATE, passenger.getBirthDateTS());
        values.put(KEY_PASSENGER_GENDER, passenger.getGender());
        // getAgeType() must not be null here, since ordinal() is called on its result. The stored
        // number is the constant's position in EAgeType.
        values.put(KEY_PASSENGER_AGE_TYPE, passenger.getAgeType().ordinal());
        values.put(KEY_PASSENGER_NATIONALITY, passenger.getNationality());
        values.put(KEY_PASSENGER_passport_number, passenger.getPassportNum());
        values.put(KEY_PASSENGER_passport_expire_date, passenger.getPassportExpireDateTS());
        values.put(KEY_PASSENGER_passport_issue_country, passenger.getPassportIssueCountry());
        values.put(KEY_PASSENGER_PHONE, passenger.getPrimaryPhone());
        values.put(KEY_PASSENGER_EMAIL, passenger.getPrimaryEmail());

        //inserting row; if it already exists, update it instead
        long insertID = db.insert(TABLE_PASSENGERS, null, values);
        if (insertID == -1) {
            // Reuses the same values, doc id included, so the row keeps its key and takes every
            // new field.
            db.update(TABLE_PASSENGERS, values, KEY_PASSENGER_DOC_ID + "=?", new String[]{passenger.getDocId()});
        }
        //close database connection
        db.close();
    }

    /**
     * Removes every saved passenger; getPassengers returns an empty list afterwards.
     */
    public void clearPassengers() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("DELETE FROM " + TABLE_PASSENGERS);
        db.close();
    }

    /**
     * Removes every saved hotel location; getHotelSearches returns an empty list afterwards.
     */
    public void clearHotelSearches() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("DELETE FROM " + TABLE_HOTEL_SEARCHES);
        db.close();
    }

    /**
     * Removes every saved tour city; getTourSearches returns an empty list afterwards.
     */
    public void clearTourSearches() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("DELETE FROM " + TABLE_TOUR_SEARCHES);
        db.close();
    }

    /**
     * Inserts a tour city with counter 0. A repeated id is rejected by the key and not counted,
     * and exceptions are swallowed.
     */
    public void saveTourSearch(City city) {
        try {
            //get reference to writable database
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(KEY_TOUR_SEARCH_ID, city.getId());
            values.put(KEY_TOUR_SEARCH_IATA, city.getIataCode());
            values.put(KEY_TOUR_SEARCH_NAME, city.getName());
            values.put(KEY_TOUR_SEARCH_CITY, city.getFullName());
            values.put(KEY_TOUR_SEARCH_COUNTRY, city.getCountry());
            values.put(KEY_TOUR_SEARCH_LATITUDE, city.getLatitude());
            values.put(KEY_TOUR_SEARCH_LONGITUDE, city.getLongitude());
            values.put(KEY_TOUR_SEARCH_COUNTER, 0);

            // Insert returns -1 on a key clash instead of throwing, so a repeat simply leaves the
            // first row in place.
            db.insert(TABLE_TOUR_SEARCHES, null, values);
            //close database connection
            db.close();
        } catch (Exception e) {
        }

    }

    /**
     * Returns the bus counter for an id, or 0 when the id has no row. saveBusSearch adds one to
     * this value.
     */
    public long getBusSearchCounter(String searchId) {
        long counter = 0;
        String sql = "SELECT " + KEY_BUS_SEARCH_COUNTER + " FROM " + TABLE_BUS_SEARCHES + " WHERE " + KEY_BUS_SEARCH_ID + " =?";

        //get database connection
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(sql, new String[]{searchId});
        if (cursor.moveToFirst()) {
            counter = cursor.getLong(cursor.getColumnIndex(KEY_BUS_SEARCH_COUNTER));

        }
        cursor.close();
        return counter;
    }

    /**
     * Returns the train counter for an id, or 0 when the id has no row. saveTrainSearch adds one
     * to this value.
     */
    public long getTrainSearchCounter(String searchId) {
        long counter = 0;
        String sql = "SELECT " + KEY_TRAIN_SEARCH_COUNTER + " FROM " + TABLE_TRAIN_SEARCHES + " WHERE " + KEY_TRAIN_SEARCH_ID + " =?";

        //get database connection
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(sql, new String[]{searchId});
        if (cursor.moveToFirst()) {
            counter = cursor.getLong(cursor.getColumnIndex(KEY_TRAIN_SEARCH_COUNTER));

        }
        cursor.close();
        return counter;
    }

    /**
     * Lists every saved bus city, most counted first. For example, stored counters 3, 0 and 1 come
     * back in the order 3, 1, 0; rows with equal counters have no set order.
     */
    public List<City> getBusSearches() {
        // Select All Query
        List<City> cities = new ArrayList<City>();
        // Sorting on the counter is what puts repeated picks ahead of cities saved once.
        String selectQuery = "SELECT * FROM " + TABLE_BUS_SEARCHES + " ORDER BY " + KEY_BUS_SEARCH_COUNTER + " DESC";

        //get database connection
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        // An empty table makes moveToFirst false, and the method returns an empty list, never
        // null.
        if (cursor.moveToFirst()) {
            do {
                City city = new City();
                city.setId(cursor.getString(cursor.getColumnIndex(KEY_BUS_SEARCH_ID)));
                city.setIataCode(cursor.getString(cursor.getColumnIndex(KEY_BUS_SEARCH_IATA)));
                city.setName(cursor.getString(cursor.getColumnIndex(KEY_BUS_SEARCH_NAME)));
                city.setFullName(cursor.getString(cursor.getColumnIndex(KEY_BUS_SEARCH_CITY)));
                city.setCountry(cursor.getString(cursor.getColumnIndex(KEY_BUS_SEARCH_COUNTRY)));
                // Coordinates are REAL columns read with getDouble. The city column goes to
                // setFullName, mirroring how saveBusSearch wrote it.
                city.setLongitude(cursor.getDouble(cursor.getColumnIndex(KEY_BUS_SEARCH_LONGITUDE)));
                city.setLatitude(cursor.getDouble(cursor.getColumnIndex(KEY_BUS_SEARCH_LATITUDE)));

                cities.add(city);
            } while (cursor.moveToNext());

        }
        cursor.close();
        //return city list
        return cities;
    }

    /**
     * Lists every saved train city, sorted by counter descending. It uses the same column pairing
     * as saveTrainSearch.
     */
    public List<City> getTrainSearches() {
        // Select All Query
        List<City> cities = new ArrayList<City>();
        // Descending counter order puts the most repeated train cities first; ties come in no set
        // order.
        String selectQuery = "SELECT * FROM " + TABLE_TRAIN_SEARCHES + " ORDER BY " + KEY_TRAIN_SEARCH_COUNTER + " DESC";

        //get database connection
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                City city = new City();
                city.setId(cursor.getString(cursor.getColumnIndex(KEY_TRAIN_SEARCH_ID)));
                city.setIataCode(cursor.getString(cursor.getColumnIndex(KEY_TRAIN_SEARCH_IATA)));
                city.setName(cursor.getString(cursor.getColumnIndex(KEY_TRAIN_SEARCH_NAME)));
                city.setFullName(cursor.getString(cursor.getColumnIndex(KEY_TRAIN_SEARCH_CITY)));
                city.setCountry(cursor.getString(cursor.getColumnIndex(KEY_TRAIN_SEARCH_COUNTRY)));
                city.setLongitude(cursor.getDouble(cursor.getColumnIndex(KEY_TRAIN_SEARCH_LONGITUDE)));
                city.setLatitude(cursor.getDouble(cursor.getColumnIndex(KEY_TRAIN_SEARCH_LATITUDE)));

                cities.add(city);
            } while (cursor.moveToNext());

        }
        cursor.close();
        //return city list
        return cities;
    }

    /**
     * Returns only the rows whose flag matches the argument, highest counter first. An empty match
     * gives an empty list.
     */
    public List<City> getFlightSearches(boolean isDomestic) {
        List<City> cities = new ArrayList<City>();
        String selectQuery = "SELECT * FROM " + TABLE_FLIGHT_SEARCHES + " WHERE " + KEY_FLIGHT_TYPE + " =? ORDER BY " + KEY_FLIGHT_SEARCH_COUNTER + " DESC";

        //get database connection
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(isDomestic ? 1 : 0)});
        if (cursor.moveToFirst()) {
            do {
                City city = new City();
                city.setId(cursor.getString(cursor.getColumnIndex(KEY_FLIGHT_SEARCH_ID)));
                // Title, full name and name are read back crosswise from the name, FA and full
                // name columns, mirroring the pairing saveFlightSearch used to write them.
                city.setTitle(cursor.getString(cursor.getColumnIndex(KEY_FLIGHT_SEARCH_NAME)));
                city.setFullName(cursor.getString(cursor.getColumnIndex(KEY_FLIGHT_SEARCH_FULL_NAME_FA)));
                city.setName(cursor.getString(cursor.getColumnIndex(KEY_FLIGHT_SEARCH_FULL_NAME)));
                city.setParentName(cursor.getString(cursor.getColumnIndex(KEY_FLIGHT_SEARCH_PARENT_NAME)));
                city.setIataCode(cursor.getString(cursor.getColumnIndex(KEY_FLIGHT_SEARCH_IATA)));
                // The city column fills setCapital, which is where saveFlightSearch took it from.
                city.setCapital(cursor.getString(cursor.getColumnIndex(KEY_FLIGHT_SEARCH_CITY)));
                city.setCountry(cursor.getString(cursor.getColumnIndex(KEY_FLIGHT_SEARCH_COUNTRY)));
                city.setCountryCode(cursor.getString(cursor.getColumnIndex(KEY_FLIGHT_SEARCH_COUNTRY_CODE)));
                city.setLatitude(cursor.getDouble(cursor.getColumnIndex(KEY_FLIGHT_SEARCH_LATITUDE)));
                city.setLongitude(cursor.getDouble(cursor.getColumnIndex(KEY_FLIGHT_SEARCH_LONGITUDE)));
                cities.add(city);
            } while (cursor.moveToNext());

        }
        cursor.close();
        //return city list
        return cities;
    }

    /**
     * Foreign-table counterpart of getFlightSearches: filters on the stored 1/0 flag and sorts by
     * counter descending.
     */
    public List<City> getForeignFlightSearches(boolean isDomestic) {
        List<City> cities = new ArrayList<City>();
        String selectQuery = "SELECT * FROM " + TABLE_FLIGHT_FOREIGN_SEARCHES + " WHERE " + KEY_FLIGHT_FOREIGN_TYPE + " =? ORDER BY " + KEY_FLIGHT_FOREIGN_SEARCH_COUNTER + " DESC";

        //get database connection
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(isDomestic ? 1 : 0)});
        if (cursor.moveToFirst()) {
            do {
                City city = new City();
                city.setId(cursor.getString(cursor.getColumnIndex(KEY_FLIGHT_FOREIGN_SEARCH_ID)));
                // Uses the same crosswise mapping as the domestic list: name column to title, FA
                // column to full name, full name column to name.
                city.setTitle(cursor.getString(cursor.getColumnIndex(KEY_FLIGHT_FOREIGN_SEARCH_NAME)));
                city.setFullName(cursor.getString(cursor.getColumnIndex(KEY_FLIGHT_FOREIGN_SEARCH_FULL_NAME_FA)));
                city.setName(cursor.getString(cursor.getColumnIndex(KEY_FLIGHT_FOREIGN_SEARCH_FULL_NAME)));
                city.setParentName(cursor.getString(cursor.getColumnIndex(KEY_FLIGHT_FOREIGN_SEARCH_PARENT_NAME)));
                city.setIataCode(cursor.getString(cursor.getColumnIndex(KEY_FLIGHT_FOREIGN_SEARCH_IATA)));
                city.setCapital(cursor.getString(cursor.getColumnIndex(KEY_FLIGHT_FOREIGN_SEARCH_CITY)));
                city.setCountry(cursor.getString(cursor.getColumnIndex(KEY_FLIGHT_FOREIGN_SEARCH_COUNTRY)));
                city.setCountryCode(cursor.getString(cursor.getColumnIndex(KEY_FLIGHT_FOREIGN_SEARCH_COUNTRY_CODE)));
                city.setLatitude(cursor.getDouble(cursor.getColumnIndex(KEY_FLIGHT_FOREIGN_SEARCH_LATITUDE)));
                city.setLongitude(cursor.getDouble(cursor.getColumnIndex(KEY_FLIGHT_FOREIGN_SEARCH_LONGITUDE)));
                cities.add(city);
            } while (cursor.moveToNext());

        }
        cursor.close();
        //return city list
        return cities;
    }

    /**
     * Only id and title are filled on each City. The table holds nothing else, so other City
     * fields keep whatever the no-argument constructor gives them.
     */
    public List<City> getTravelInsuranceSearches(boolean isDomestic) {
        List<City> cities = new ArrayList<City>();
        // Filtered on the 1/0 flag and sorted by counter descending, so repeated insurance picks
        // come first.
        String selectQuery = "SELECT * FROM " + TABLE_TRAVEL_INSURANCE_SEARCHES + " WHERE " + KEY_TRAVEL_INSURANCE_TYPE + " =? ORDER BY " + KEY_TRAVEL_INSURANCE_SEARCH_COUNTER + " DESC";

        //get database connection
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(isDomestic ? 1 : 0)});
        if (cursor.moveToFirst()) {
            do {
                City city = new City();
                city.setId(cursor.getString(cursor.getColumnIndex(KEY_TRAVEL_INSURANCE_SEARCH_ID)));
                city.setTitle(cursor.getString(cursor.getColumnIndex(KEY_TRAVEL_INSURANCE_SEARCH_NAME)));
                cities.add(city);
            } while (cursor.moveToNext());

        }
        cursor.close();
        //return city list
        return cities;
    }

    /**
     * Reads every hotel location with no ORDER BY clause, so the list order is whatever SQLite
     * returns.
     */
    public List<HotelLocationObject> getHotelSearches() {
        // Select All Query
        List<HotelLocationObject> hotelLocationObjects = new ArrayList<HotelLocationObject>();
        String selectQuery = "SELECT  * FROM " + TABLE_HOTEL_SEARCHES;

        //get database connection
        SQLiteDatabase db = this.getWritableDatabase();

        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                HotelLocationObject hotelLocationObject = new HotelLocationObject();
                hotelLocationObject.setCode(cursor.getString(cursor.getColumnIndex(KEY_HOTEL_SEARCH_ID)));
                hotelLocationObject.setName(cursor.getString(cursor.getColumnIndex(KEY_HOTEL_SEARCH_NAME)));
                // getString returns the stored parent value as text, whatever type it was written
                // with.
                hotelLocationObject.setParent(cursor.getString(cursor.getColumnIndex(KEY_HOTEL_SEARCH_PARENT)));
                hotelLocationObject.setCountry(cursor.getString(cursor.getColumnIndex(KEY_HOTEL_SEARCH_COUNTRY)));
                hotelLocationObject.setLongitude(cursor.getString(cursor.getColumnIndex(KEY_HOTEL_SEARCH_LONGITUDE)));
                hotelLocationObject.setLatitude(cursor.getString(cursor.getColumnIndex(KEY_HOTEL_SEARCH_LATITUDE)));
                // The provider id column goes back into setOrder, undoing the mapping from
                // saveHotelSearch.
                hotelLocationObject.setOrder(cursor.getInt(cursor.getColumnIndex(KEY_HOTEL_SEARCH_PROVIDER_ID)));
                hotelLocationObjects.add(hotelLocationObject);
            } while (cursor.moveToNext());

        }
        cursor.close();
        return hotelLocationObjects;
    }

    /**
     * Lists every saved tour city. There is no ORDER BY here, unlike the train and bus lists.
     */
    public List<City> getTourSearches() {
        // Select All Query
        List<City> cities = new ArrayList<City>();
        String selectQuery = "SELECT  * FROM " + TABLE_TOUR_SEARCHES;

        //get database connection
        SQLiteDatabase db = this.getWritableDatabase();

        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                City city = new City();
                city.setId(cursor.getString(cursor.getColumnIndex(KEY_TOUR_SEARCH_ID)));
                city.setIataCode(cursor.getString(cursor.getColumnIndex(KEY_TOUR_SEARCH_IATA)));
                city.setName(cursor.getString(cursor.getColumnIndex(KEY_TOUR_SEARCH_NAME)));
                // The city column fills setFullName, matching saveTourSearch, which wrote
                // getFullName() there.
                city.setFullName(cursor.getString(cursor.getColumnIndex(KEY_TOUR_SEARCH_CITY)));
                city.setCountry(cursor.getString(cursor.getColumnIndex(KEY_TOUR_SEARCH_COUNTRY)));
                city.setLatitude(cursor.getDouble(cursor.getColumnIndex(KEY_TOUR_SEARCH_LATITUDE)));
                city.setLongitude(cursor.getDouble(cursor.getColumnIndex(KEY_TOUR_SEARCH_LONGITUDE)));
                cities.add(city);
            } while (cursor.moveToNext());

        }
        cursor.close();
        //return city list
        return cities;
    }

    /**
     * Lists local hotel cities with an ORDER BY on the counter. saveLocalHotelSearch writes 0 for
     * every row, so all rows tie on it.
     */
    public List<City> getLocalHotelSearches() {
        // Select All Query
        List<City> cities = new ArrayList<City>();
        String selectQuery = "SELECT * FROM " + TABLE_HOTEL_LOCAL_SEARCHES + " ORDER BY " + KEY_HOTEL_LOCAL_SEARCH_COUNTER + " DESC";

        //get database connection
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                City city = new City();
                city.setId(cursor.getString(cursor.getColumnIndex(KEY_HOTEL_LOCAL_SEARCH_ID)));
                city.setIataCode(cursor.getString(cursor.getColumnIndex(KEY_HOTEL_LOCAL_SEARCH_IATA)));
                city.setName(cursor.getString(cursor.getColumnIndex(KEY_HOTEL_LOCAL_SEARCH_NAME)));
                // The city column fills setFullName and the name column fills setName, mirroring
                // saveLocalHotelSearch.
                city.setFullName(cursor.getString(cursor.getColumnIndex(KEY_HOTEL_LOCAL_SEARCH_CITY)));
                city.setCountry(cursor.getString(cursor.getColumnIndex(KEY_HOTEL_LOCAL_SEARCH_COUNTRY)));
                city.setLongitude(cursor.getDouble(cursor.getColumnIndex(KEY_HOTEL_LOCAL_SEARCH_LONGITUDE)));
                city.setLatitude(cursor.getDouble(cursor.getColumnIndex(KEY_HOTEL_LOCAL_SEARCH_LATITUDE)));
                cities.add(city);
            } while (cursor.moveToNext());

        }
        cursor.close();
        //return city list
        return cities;
    }

    /**
     * Loads every notification, newest first by date stamp, and closes both the cursor and the
     * database before returning.
     */
    public ArrayList<NotificationDetails> getNotifications() {
        SQLiteDatabase db = this.getReadableDatabase();
        String[] columns = new String[]{KEY_NOTIFICATION_ID, KEY_NOTIFICATION_TITLE,
                KEY_NOTIFICATION_DATE_TIME_STAMP, KEY_NOTIFICATION_SUBTITLE, KEY_NOTIFICATION_BODY,
                KEY_NOTIFICATION_TOPIC, KEY_NOTIFICATION_IS_READ};
        // Sorting in descending order on the date column makes the largest stamp the first element
        // of the list.
        Cursor cursor = db.query(TABLE_NOTIFICATIONS, columns, null, null, null, null,
                KEY_NOTIFICATION_DATE_TIME_STAMP + " DESC");
        ArrayList<NotificationDetails> lists = new ArrayList<>();
        // Handles a null or empty cursor by closing what is open and returning an empty list,
        // never null.
        if (cursor == null || cursor.getCount() == 0) {
            if (cursor != null) cursor.close();
            db.close();
            return lists;
        }
        // A fresh cursor sits before the first row, so moveToNext alone visits each row exactly
        // once.
        while (cursor.moveToNext()) {
            NotificationDetails notificationDetails = new NotificationDetails(cursor.getString(cursor.getColumnIndex(KEY_NOTIFICATION_ID)));
            notificationDetails.setTitle(cursor.getString(cursor.getColumnIndex(KEY_NOTIFICATION_TITLE)));
            // The column is REAL but read with getLong, so any fractional part of a stored stamp
            // is dropped.
            notificationDetails.setDateTimeStamp(cursor.getLong(cursor.getColumnIndex(KEY_NOTIFICATION_DATE_TIME_STAMP)));
            notificationDetails.setSubtitle(cursor.getString(cursor.getColumnIndex(KEY_NOTIFICATION_SUBTITLE)));
            notificationDetails.setBody(cursor.getString(cursor.getColumnIndex(KEY_NOTIFICATION_BODY)));
            notificationDetails.setTopic(cursor.getString(cursor.getColumnIndex(KEY_NOTIFICATION_TOPIC)));
            // Only a stored 1 counts as read; 0 or any other value gives false.
            notificationDetails.setRead(cursor.getInt(cursor.getColumnIndex(KEY_NOTIFICATION_IS_READ)) == 1);
            lists.add(notificationDetails);

        }
        cursor.close();
        db.close();
        //return notification list
        return lists;
    }

    /**
     * Loads every saved passenger with no ORDER BY clause. Dates come back through the Persian
     * calendar type, and the age type is rebuilt from its stored ordinal.
     */
    public ArrayList<PassengerInfo> getPassengers() {
        // Select All Query
        ArrayList<PassengerInfo> passengerInfos = new ArrayList<>();
        String selectQuery = "SELECT  * FROM " + TABLE_PASSENGERS;

        //get database connection
        SQLiteDatabase db = this.getWritableDatabase();

        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                PassengerInfo passenger = new PassengerInfo();
                passenger.setDocId(cursor.getString(cursor.getColumnIndex(KEY_PASSENGER_DOC_ID)));
                passenger.setDocType(cursor.getString(cursor.getColumnIndex(KEY_PASSENGER_DOC_TYPE)));
                passenger.setFirstNameEnglish(cursor.getString(cursor.getColumnIndex(KEY_PASSENGER_FIRST_NAME)));
                passenger.setLastNameEnglish(cursor.getString(cursor.getColumnIndex(KEY_PASSENGER_LAST_NAME)));
                passenger.setFirstNamePersian(cursor.getString(cursor.getColumnIndex(KEY_PASSENGER_FIRST_NAME_FA)));
                passenger.setLastNamePersian(cursor.getString(cursor.getColumnIndex(KEY_PASSENGER_LAST_NAME_FA)));
                // Read with getInt and handed to setBirthDateTS along with CalendarType.PERSIAN;
                // the same pairing is used for the passport expiry below.
                passenger.setBirthDateTS(cursor.getInt(cursor.getColumnIndex(KEY_PASSENGER_BIRTH_DATE)), RangeDateAdapter.CalendarType.PERSIAN);
                passenger.setGender(cursor.getString(cursor.getColumnIndex(KEY_PASSENGER_GENDER)));
                // Inverse of the ordinal stored by savePassenger. Reordering EAgeType constants
                // changes the meaning of existing rows, and a stored number past the last constant
                // throws ArrayIndexOutOfBoundsException.
                passenger.setAgeType(PassengerInfo.EAgeType.values()[cursor.getInt(cursor.getColumnIndex(KEY_PASSENGER_AGE_TYPE))]);
                passenger.setNationality(cursor.getString(cursor.getColumnIndex(KEY_PASSENGER_NATIONALITY)));
                passenger.setPassportNum(cursor.getString(cursor.getColumnIndex(KEY_PASSENGER_passport_number)));
                passenger.setPassportExpireDateTS(cursor.getInt(cursor.getColumnIndex(KEY_PASSENGER_passport_expire_date)), RangeDateAdapter.CalendarType.PERSIAN);
                passenger.setPassportIssueCountry(cursor.getString(cursor.getColumnIndex(KEY_PASSENGER_passport_issue_country)));
                passenger.setPrimaryPhone(cursor.getString(cursor.getColumnIndex(KEY_PASSENGER_PHONE)));
                passenger.setPrimaryEmail(cursor.getString(cursor.getColumnIndex(KEY_PASSENGER_EMAIL)));

                passengerInfos.add(passenger);
            } while (cursor.moveToNext());

        }
        cursor.close();
        //return passenger list
        return passengerInfos;
    }

    /**
     * Returns the first user row as "username,password", or an empty string when the table has no
     * rows. Extra rows added by repeated saveUser calls are ignored.
     */
    public String getUser() {
        // Select All Query
        String user = "";
        String selectQuery = "SELECT * FROM " + TABLE_USERS;

        //get database connection
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            // Joins the two columns with a comma. A NULL column becomes the text null through
            // string concatenation.
            user = cursor.getString(cursor.getColumnIndex(KEY_USER_USERNAME)) + ","
                    + cursor.getString(cursor.getColumnIndex(KEY_USER_PASSWORD));
        }
        cursor.close();
        //return "username,password" or an empty string
        return user;
    }
}
