/*
 * Creates three cache tables the first time the database is opened. When VERSION rises above the
 * stored version, onUpgrade drops all three tables and creates them again, so every cached row is
 * lost on upgrade.
 */
package com.oblarel.NewCloudApp.tools;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Local cache "lemon.db": news of the info tabs (lemon_news; articleID is unique, so inserting a
 * known article fails and counts as "not new"), their ads (lemon_ads) and courses/books
 * (lemon_product; prodId -1 marks a category heading).
 */
public class DBHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "lemon.db";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade the next time an existing database
     * is opened.
     */
    private static final int VERSION = 1;

    public DBHelper(Context context) {
        super(context, DB_NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The topic flags topNews, accounting and taxManage default to 0. createDate and loadTime
        // are stored as INTEGER, but editDate is stored as text.
        db.execSQL("CREATE TABLE lemon_news ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "articleID INTEGER UNIQUE, "
                + "loadTime INTEGER, "
                + "createDate INTEGER, "
                + "topNews INTEGER DEFAULT 0, "
                + "accounting INTEGER DEFAULT 0, "
                + "taxManage INTEGER DEFAULT 0, "
                + "dispType INTEGER, "
                + "title TEXT, "
                + "editDate TEXT, "
                + "picOne TEXT, "
                + "picTwo TEXT, "
                + "picThree TEXT, "
                + "startReadTimes INTEGER, "
                + "realReadTimes INTEGER)");
        // No column here is unique, so inserting the same ad again adds a duplicate row.
        db.execSQL("CREATE TABLE lemon_ads ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "weight INTEGER, "
                + "typeID INTEGER, "
                + "adid INTEGER, "
                + "dispType INTEGER, "
                + "title TEXT, "
                + "modifyedDate TEXT, "
                + "picOne TEXT, "
                + "picTwo TEXT, "
                + "picThree TEXT, "
                + "clickTimes INTEGER, "
                + "link TEXT)");
        // price is a REAL column, so it holds a floating-point value.
        db.execSQL("CREATE TABLE lemon_product ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "dispType INTEGER, "
                + "prodId INTEGER, "
                + "prodName TEXT, "
                + "price REAL, "
                + "smallPic TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The drops must come before onCreate, which uses plain CREATE TABLE and would fail on a
        // table that still exists.
        db.execSQL("DROP TABLE IF EXISTS lemon_news");
        db.execSQL("DROP TABLE IF EXISTS lemon_ads");
        db.execSQL("DROP TABLE IF EXISTS lemon_product");
        onCreate(db);
    }
}
