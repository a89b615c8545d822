/*
 * Keeps GameSettings in one SQLite row whose _id is 1 and maps it in both directions. loadSettings
 * reads that row into a new object and then clears the change marks the setters left. saveSettings
 * builds every column from toValues, keeps only the columns marked changed, and updates row 1. If
 * that update matches no row, insertRow writes the whole object instead. onCreate and onUpgrade
 * both end by seeding the row through insertRow.
 */
package com.cyvaren.batak.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The settings store: one table holding one row (id 1) with a column for each GameSettings
 * property. Booleans are stored as 0/1; sound, score and sign-in state as TEXT.
 */
public class GameDatabase extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "batak.db";
    /**
     * onUpgrade drops the table and recreates it with defaults, so raising this value replaces any
     * stored score and settings with GameSettings' defaults.
     */
    private static final int DATABASE_VERSION = 1;
    static final String TABLE_SETTINGS = "settings";
    static final String COL_ID = "_id";
    static final String COL_PENALTY_LIMIT = "penalty_limit";
    static final String COL_PLAY_PARTNER_HAND = "play_partner_hand";
    static final String COL_HAND_COUNT_INDEX = "hand_count_index";
    static final String COL_AUTO_PLAY = "auto_play";
    static final String COL_SHOW_BURIED_CARDS = "show_buried_cards";
    static final String COL_SOUND = "sound";
    static final String COL_FAST_MODE = "fast_mode";
    static final String COL_SCORE = "score";
    static final String COL_SIGN_IN_STATE = "sign_in_state";
    /**
     * Every query and update goes through this selection, so only the row with _id 1 is ever read
     * or written.
     */
    private static final String ROW_WHERE = COL_ID + " = ?";
    private static final String[] ROW_ARGS = {"1"};

    public GameDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Creates the table and its one row, filled with GameSettings' defaults.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_SETTINGS + " ("
                + COL_ID + " INTEGER PRIMARY KEY, "
                + COL_PENALTY_LIMIT + " INTEGER NOT NULL, "
                + COL_PLAY_PARTNER_HAND + " INTEGER NOT NULL, "
                + COL_HAND_COUNT_INDEX + " INTEGER NOT NULL, "
                + COL_AUTO_PLAY + " INTEGER NOT NULL, "
                + COL_SHOW_BURIED_CARDS + " INTEGER NOT NULL, "
                + COL_SOUND + " TEXT NOT NULL, "
                + COL_FAST_MODE + " INTEGER NOT NULL, "
                + COL_SCORE + " TEXT NOT NULL, "
                + COL_SIGN_IN_STATE + " TEXT NOT NULL)");
        // Seeds the row here so the first saveSettings finds a row to update.
        insertRow(db, new GameSettings());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Nothing is migrated: every stored value returns to its default.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_SETTINGS);
        onCreate(db);
    }

    /**
     * Returns a new settings object read from the stored row, with no column marked changed.
     */
    public GameSettings loadSettings() {
        GameSettings settings = new GameSettings();
        Cursor cursor = getReadableDatabase().query(TABLE_SETTINGS, null, ROW_WHERE, ROW_ARGS,
                null, null, null);
        try {
            // With no row, the object keeps GameSettings' field defaults. A missing column makes
            // getColumnIndexOrThrow throw instead.
            if (cursor.moveToFirst()) {
                settings.setPenaltyLimit(cursor.getInt(cursor.getColumnIndexOrThrow(COL_PENALTY_LIMIT)));
                // Any non-zero integer reads back as true, matching the 1/0 that toValues writes.
                settings.setPlayPartnerHand(cursor.getInt(cursor.getColumnIndexOrThrow(COL_PLAY_PARTNER_HAND)) != 0);
                settings.setHandCountIndex(cursor.getInt(cursor.getColumnIndexOrThrow(COL_HAND_COUNT_INDEX)));
                settings.setAutoPlay(cursor.getInt(cursor.getColumnIndexOrThrow(COL_AUTO_PLAY)) != 0);
                settings.setShowBuriedCards(cursor.getInt(cursor.getColumnIndexOrThrow(COL_SHOW_BURIED_CARDS)) != 0);
                settings.setSound(cursor.getString(cursor.getColumnIndexOrThrow(COL_SOUND)));
                settings.setFastMode(cursor.getInt(cursor.getColumnIndexOrThrow(COL_FAST_MODE)) != 0);
                settings.setScore(cursor.getString(cursor.getColumnIndexOrThrow(COL_SCORE)));
                settings.setSignInState(cursor.getString(cursor.getColumnIndexOrThrow(COL_SIGN_IN_STATE)));
            }
        } finally {
            cursor.close();
        }
        // The setters above marked each column as changed. Clearing the marks means a save with no
        // further setter calls writes nothing.
        settings.changed.clear();
        return settings;
    }

    /**
     * Writes the columns whose setters were called since the object was loaded, then clears
     * those marks. The row is created again if it is missing.
     */
    public void saveSettings(GameSettings settings) {
        ContentValues values = toValues(settings);
        // The keys are copied to an array so that removing entries inside the loop does not alter
        // the set being iterated. For example, after only setScore("250"), the score column alone
        // survives and the other eight columns stay as stored.
        for (String column : values.keySet().toArray(new String[0])) {
            if (!settings.changed.contains(column)) {
                values.remove(column);
            }
        }
        // When nothing changed, the database is not opened, but the marks are still cleared below.
        if (values.size() > 0) {
            SQLiteDatabase db = getWritableDatabase();
            // update returns the number of rows it changed. Zero means row 1 is missing, so
            // insertRow writes every column of this object, not just the changed ones.
            if (db.update(TABLE_SETTINGS, values, ROW_WHERE, ROW_ARGS) == 0) {
                insertRow(db, settings);
            }
        }
        settings.changed.clear();
    }

    private static void insertRow(SQLiteDatabase db, GameSettings settings) {
        ContentValues values = toValues(settings);
        // The id is fixed at 1 so ROW_WHERE finds this row later. toValues fills all nine NOT NULL
        // columns.
        values.put(COL_ID, 1);
        db.insert(TABLE_SETTINGS, null, values);
    }

    private static ContentValues toValues(GameSettings settings) {
        ContentValues values = new ContentValues();
        values.put(COL_PENALTY_LIMIT, settings.getPenaltyLimit());
        values.put(COL_PLAY_PARTNER_HAND, settings.isPlayPartnerHand() ? 1 : 0);
        values.put(COL_HAND_COUNT_INDEX, settings.getHandCountIndex());
        values.put(COL_AUTO_PLAY, settings.isAutoPlay() ? 1 : 0);
        values.put(COL_SHOW_BURIED_CARDS, settings.isShowBuriedCards() ? 1 : 0);
        values.put(COL_SOUND, settings.getSound());
        values.put(COL_FAST_MODE, settings.isFastMode() ? 1 : 0);
        values.put(COL_SCORE, settings.getScore());
        values.put(COL_SIGN_IN_STATE, settings.getSignInState());
        return values;
    }
}
