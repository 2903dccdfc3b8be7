/*
 * Keeps a local SQLite database with three text-only tables, for mock questions, their answers and
 * fare rows, and offers insert, read-all and clear-all calls on each. The nested DatabaseHelper
 * creates the tables on first open and, on a version change, drops and recreates them, losing
 * their rows. open() must be called before any other method, because each one uses the db field
 * that open() fills. close() closes the helper, after which open() is needed again.
 */
package in.velrifen.app.sqllite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DBAdapter {

    private static final String TAG = "DBAdapter";

    private static final String DATABASE_NAME = "mvd";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on the next open, which wipes all
     * three tables.
     */
    private static final int DATABASE_VERSION = 1;


    //  Mock Question Table
    private static final String DATABASE_MOCK_QUESTION_TABLE = "question";
    /**
     * The trailing numbers give each column's index in a full row. The query methods below leave
     * out _id, so indices in their cursors are one lower, e.g. Description is 2, not 3.
     */
    private static final String DATABASE_MOCK_QUESTION_CREATE = "create table question (_id integer primary key autoincrement," //0
            + "langId text," //1
            + "QuestionId text," //2
            + "Description text," //3
            + "ImageUrl text);"; //4

    /**
     * Public column names for reading the returned cursors; they must match the names in the
     * create statement above.
     */
    public final String LOCAL_QUESTION_ID = "_id";
    public final String LANG_ID = "langId";
    public final String QUESTION_ID = "QuestionId";
    public final String DESCRIPTION = "Description";
    public final String IMAGE_URL = "ImageUrl";

    //  Mock Answer Table
    private static final String DATABASE_MOCK_ANSWER_TABLE = "answer";
    private static final String DATABASE_MOCK_ANSWER_CREATE = "create table answer (_id integer primary key autoincrement," //0
            + "QuestionId text," //1
            + "AnswerId text," //2
            + "Description text," //3
            + "isCorrect text);"; //4


    public final String LOCAL_ANSWER_ID = "_id";
    public final String ANSWER_QUESTION_ID = "QuestionId";
    public final String ANSWER_ID = "AnswerId";
    public final String ANSWER_QUESTION_DESCRIPTION = "Description";
    public final String IS_CORRECT = "isCorrect";


    // Fare Calculator Table
    private static final String DATABASE_FARE_CALCULATOR_TABLE = "fare_calculator";
    /**
     * Every fare column is text, so callers must convert fares to numbers themselves.
     */
    private static final String CREATE_TABLE_FARE_CALCULATOR = "CREATE TABLE " + DATABASE_FARE_CALCULATOR_TABLE
            + " (_id integer primary key autoincrement, "
            + "rto_Id text, "//1
            + "rto_Code text, "//2
            + "rto_Name_Mr text, "//3
            + "rto_Name_Eng text, "//4
            + "Auto_Taxi text, "//5
            + "First_KM_Fare text, "//6
            + "Sub_KM_Fare text, "//7
            + "Night_Fare_Per_Incr text );";//8

    public final String LOCAL_SR_ID = "_id";
    public final String RTO_ID = "rto_Id";
    public final String RTO_CODE = "rto_Code";
    public final String RTO_NAME_MAR = "rto_Name_Mr";
    public final String RTO_NAME_ENG = "rto_Name_Eng";
    public final String AUTO_TAXI = "Auto_Taxi";
    public final String FIRST_KM_FARE = "First_KM_Fare";
    public final String SUB_KM_FARE = "Sub_KM_Fare";
    public final String NIGHT_FARE_PER_INCR = "Night_Fare_Per_Incr";

    private final Context context;
    private DatabaseHelper DBHelper;
    private SQLiteDatabase db;

    public DBAdapter(Context ctx) {
        this.context = ctx;
        // Only builds the helper; no database file is opened or created until open().
        DBHelper = new DatabaseHelper(context);
    }

    // ---opens the database---
    public DBAdapter open() throws SQLException {
        // The first call creates the file and runs DatabaseHelper.onCreate; it throws if the
        // database cannot be opened for writing.
        db = DBHelper.getWritableDatabase();
        return this;
    }

    // ---closes the database---
    public void close() {
        DBHelper.close();
    }


    /**
     * Returns the new row id, or -1 if SQLite rejects the insert. Nothing checks for an existing
     * QuestionId, so the same question inserted twice is stored twice.
     */
    public long insertMockQuestion(String langId, String questionId, String description, String imageUrl) {

        ContentValues initialValues = new ContentValues();
        initialValues.put(LANG_ID, langId);
        initialValues.put(QUESTION_ID, questionId);
        initialValues.put(DESCRIPTION, description);
        initialValues.put(IMAGE_URL, imageUrl);

        return db.insert(DATABASE_MOCK_QUESTION_TABLE, null, initialValues);
    }

    /**
     * Links an answer to its question only through the QuestionId text; isCorrect is stored as
     * text, so callers compare strings.
     */
    public long insertMockAnswer(String questionId, String answerId, String description, String isCorrect) {

        ContentValues initialValues = new ContentValues();
        initialValues.put(ANSWER_QUESTION_ID, questionId);
        initialValues.put(ANSWER_ID, answerId);
        initialValues.put(ANSWER_QUESTION_DESCRIPTION, description);
        initialValues.put(IS_CORRECT, isCorrect);

        return db.insert(DATABASE_MOCK_ANSWER_TABLE, null, initialValues);
    }

    public long insertFareCalculator(String rtoId,
                                     String rtoCode,
                                     String rtoNameMr,
                                     String rtoNameEng,
                                     String autoTaxi,
                                     String firstKmFare,
                                     String subKmFare,
                                     String nightFarePerIncr) {

        ContentValues initialValues = new ContentValues();
        initialValues.put(RTO_ID, rtoId);
        initialValues.put(RTO_CODE, rtoCode);
        initialValues.put(RTO_NAME_MAR, rtoNameMr);
        initialValues.put(RTO_NAME_ENG, rtoNameEng);
        initialValues.put(AUTO_TAXI, autoTaxi);
        initialValues.put(FIRST_KM_FARE, firstKmFare);
        initialValues.put(SUB_KM_FARE, subKmFare);
        initialValues.put(NIGHT_FARE_PER_INCR, nightFarePerIncr);

        return db.insert(DATABASE_FARE_CALCULATOR_TABLE, null, initialValues);
    }

    public Cursor getMockQuestion() throws SQLException {

        // The true first argument asks for DISTINCT rows, and with _id left out, rows equal in
        // every selected column come back once. No order is given, so row order is up to SQLite.
        Cursor mCursor = db.query(true, DATABASE_MOCK_QUESTION_TABLE, new String[]{LANG_ID, QUESTION_ID,
                        DESCRIPTION, IMAGE_URL},
                null, null, null, null, null, null);
        if (mCursor != null) {
            // Leaves the cursor on the first row. On an empty table moveToFirst returns false, so
            // callers should check the count before reading.
            mCursor.moveToFirst();
        }
        return mCursor;
    }

    public Cursor getMockAnswer() throws SQLException {

        Cursor mCursor = db.query(true, DATABASE_MOCK_ANSWER_TABLE, new String[]{ANSWER_QUESTION_ID, ANSWER_ID,
                        ANSWER_QUESTION_DESCRIPTION, IS_CORRECT},
                null, null, null, null, null, null);
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;
    }

    public Cursor getFareCalculator() throws SQLException {

        Cursor mCursor = db.query(true, DATABASE_FARE_CALCULATOR_TABLE, new String[]{RTO_ID, RTO_CODE,
                        RTO_NAME_MAR, RTO_NAME_ENG, AUTO_TAXI, FIRST_KM_FARE, SUB_KM_FARE, NIGHT_FARE_PER_INCR},
                null, null, null, null, null, null);
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;
    }


    //  local db Deletions

    public boolean deleteMockQuestionLocalDB() {
        // A null where clause removes every row; the true result does not depend on how many rows
        // were deleted.
        db.delete(DATABASE_MOCK_QUESTION_TABLE, null, null);
        return true;
    }

    public boolean deleteMockAnswerLocalDB() {
        db.delete(DATABASE_MOCK_ANSWER_TABLE, null, null);
        return true;
    }

    public boolean deleteFareCalculatorLocalDB() {
        db.delete(DATABASE_FARE_CALCULATOR_TABLE, null, null);
        return true;
    }

    /**
     * Ties the schema to the database name and version and is shared by all calls through
     * DBHelper.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {

            // Runs once, when the file is first created. If one statement throws, the tables after
            // it are skipped and the error is only printed.
            try {
                //  Mock Question Table
                db.execSQL(DATABASE_MOCK_QUESTION_CREATE);

                //  Mock Answer Table
                db.execSQL(DATABASE_MOCK_ANSWER_CREATE);

                //  Fare Calculator Table
                db.execSQL(CREATE_TABLE_FARE_CALCULATOR);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion,
                              int newVersion) {
            Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
                    + newVersion + ", which will destroy all old data");
            // IF EXISTS lets each drop run even when a table is missing, then onCreate rebuilds
            // all three tables empty.
            db.execSQL("DROP TABLE IF EXISTS " + DATABASE_MOCK_QUESTION_TABLE);
            db.execSQL("DROP TABLE IF EXISTS " + DATABASE_MOCK_ANSWER_TABLE);
            db.execSQL("DROP TABLE IF EXISTS " + DATABASE_FARE_CALCULATOR_TABLE);

            onCreate(db);
        }
    }
}
