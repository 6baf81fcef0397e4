/*
 * Keeps messages in a local SQLite table named pms, with one row per message id as the save
 * methods maintain it. Each public method opens the writable database, does one read or write, and
 * closes it before returning. The readers map cursor columns by position 0 to 10, so they depend
 * on the column order declared in onCreate. saveMessage and saveMessageWithRead call deleteMessage
 * before inserting, so saving an id that is already stored replaces that row instead of adding a
 * second one.
 */
package com.selvoza.typography.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class Database extends SQLiteOpenHelper {

    private Context context;

    public Database(Context context) {
        // Database file "selvoza" at schema version 1. Raising the version runs onUpgrade, which
        // currently keeps the old table as is.
        super(context, "selvoza",null,1);
        this.context = context;
    }

    /**
     * Runs only when the database file does not exist yet. The table has no key or unique
     * constraint on id, so one row per id depends on the delete-then-insert in the save methods.
     * The column order here fixes the indexes that getMessage and getAllMessages read.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        //create pms
        db.execSQL("CREATE TABLE pms (" +
                "id int," +
                "timeLife int," +
                "likes int," +
                "views int," +
                "read int," +
                "title text," +
                "body text," +
                "link text," +
                "linkTitle text," +
                "imageUrl text," +
                "createTime text" +
                ");");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Returns null when no row has this id. If several rows share the id, only the first row the
     * cursor returns is mapped.
     */
    public MessageModel getMessage(int id){
        MessageModel model = null;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM pms WHERE id='" +id+ "'",null);
        // The cursor and the database are closed in both branches, so the null path releases them
        // too.
        if(cursor.moveToFirst()){
            model = new MessageModel();
            model.id = cursor.getInt(0);
            model.timeLife = cursor.getInt(1);
            model.likes = cursor.getInt(2);
            model.views = cursor.getInt(3);
            model.read = cursor.getInt(4);
            model.title = cursor.getString(5);
            model.body = cursor.getString(6);
            model.link = cursor.getString(7);
            model.linkTitle = cursor.getString(8);
            model.imageUrl = cursor.getString(9);
            model.createTime = cursor.getString(10);
            cursor.close();
            db.close();
        }else {
            cursor.close();
            db.close();
        }
        return model;
    }

    /**
     * Removes every row but keeps the table, so later saves still work.
     */
    public void clearMessages(){
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("pms",null,null);
        db.close();
    }

    public void saveMessage(MessageModel model){
        // deleteMessage opens and closes its own connection before this method opens another.
        // Without the delete, saving the same id twice would leave two rows.
        deleteMessage(model);
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put("id",model.id);
        values.put("timeLife",model.timeLife);
        values.put("likes",model.likes);
        values.put("views",model.views);
        values.put("read",model.read);
        values.put("title",model.title);
        values.put("body",model.body);
        values.put("link",model.link);
        values.put("linkTitle",model.linkTitle);
        values.put("imageUrl",model.imageUrl);
        values.put("createTime",model.createTime);

        db.insert("pms",null,values);
        db.close();
    }

    /**
     * Works like saveMessage, except the stored read column comes from the argument and the model
     * is left unchanged. For example, saving with read 1 removes the message from getUnreadCount,
     * whatever model.read holds.
     */
    public void saveMessageWithRead(MessageModel model,int read){
        deleteMessage(model);
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put("id",model.id);
        values.put("timeLife",model.timeLife);
        values.put("likes",model.likes);
        values.put("views",model.views);
        values.put("read",read);
        values.put("title",model.title);
        values.put("body",model.body);
        values.put("link",model.link);
        values.put("linkTitle",model.linkTitle);
        values.put("imageUrl",model.imageUrl);
        values.put("createTime",model.createTime);

        db.insert("pms",null,values);
        db.close();
    }

    /**
     * Returns an empty list, never null, when the table has no rows. There is no ORDER BY, so the
     * order is whatever SQLite yields.
     */
    public ArrayList<MessageModel> getAllMessages(){
        ArrayList<MessageModel> fullMessageList = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();

        Cursor cursor = db.rawQuery("SELECT * FROM pms", null);
        if(cursor.moveToFirst()){
            do{
                MessageModel model = new MessageModel();
                model.id = cursor.getInt(0);
                model.timeLife = cursor.getInt(1);
                model.likes = cursor.getInt(2);
                model.views = cursor.getInt(3);
                model.read = cursor.getInt(4);
                model.title = cursor.getString(5);
                model.body = cursor.getString(6);
                model.link = cursor.getString(7);
                model.linkTitle = cursor.getString(8);
                model.imageUrl = cursor.getString(9);
                model.createTime = cursor.getString(10);
                fullMessageList.add(model);
            }while (cursor.moveToNext());

            cursor.close();
            db.close();
        }
        else {
            cursor.close();
            db.close();
        }

        return fullMessageList;
    }

    public void deleteMessage(MessageModel model){
        SQLiteDatabase db = this.getWritableDatabase();
        // The id is bound as a string argument, and every row with that id is removed.
        db.delete("pms","id=?",new String[]{Integer.toString(model.id)});
        db.close();
    }

    /**
     * Counts rows whose read flag is 0.
     */
    public int getUnreadCount(){
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM pms WHERE read=0",null);

        // The count is the number of rows in the result, so for example three unread rows give 3.
        int count = cursor.getCount();
        cursor.close();
        db.close();
        return count;
    }

}
