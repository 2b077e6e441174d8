/*
 * Wraps a one-table SQLite store of the signed-in user's phone number, token and user id. Callers
 * add a row with insertData, load it with getUserDetails and then read the three values through
 * the getters. The getters stay null until a load finds a row, and deleteTelNo clears the table.
 * DBHelper creates the table on first open and rebuilds it when the version changes.
 */
package com.ralnolia.negombo.municipal1;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import android.widget.Toast;

public class myDbAdapter{

    static class DBHelper extends SQLiteOpenHelper {
        private static final String UID ="_id";
        private static final String PHONE ="telNo";
        private static final String TOKEN = "token";
        private static final String UserID = "userid";

        private static final String TABLE_NAME ="tbl_reg";
        private static final String DATABASE_NAME = "councilDB";
        private static final String DROP_TABLE = "DROP TABLE IF EXISTS "+TABLE_NAME;
        /**
         * Creates _id as an auto-increment key plus three text columns. No column is unique, so
         * inserting the same user twice makes two rows.
         */
        private static final String CREATE_TABLE = "CREATE TABLE "+TABLE_NAME+" ("+UID+" INTEGER PRIMARY KEY AUTOINCREMENT, "+PHONE +
                " VARCHAR(255), " + TOKEN + " VARCHAR(500), " +  UserID + " VARCHAR(500) );";


        private Context context;

        /**
         * Raising this number makes onUpgrade drop and recreate the table, which discards every
         * stored row.
         */
        private static final int DATABASE_Version =1;
        public DBHelper(Context context){
            super(context, DATABASE_NAME, null, DATABASE_Version);
            this.context=context;
        }


        public void onCreate(SQLiteDatabase db){

            try {
                db.execSQL(CREATE_TABLE);
            } catch (Exception e) {
                Toast.makeText(context,e.getMessage() , Toast.LENGTH_LONG).show();
            }

        }

        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

            try {
                Toast.makeText(context,"upgradig",Toast.LENGTH_LONG).show();
                db.execSQL(DROP_TABLE);
                onCreate(db);

            } catch (Exception e) {
                Toast.makeText(context,e.getMessage() , Toast.LENGTH_LONG).show();

            }
        }
    }
    private DBHelper myhelper;

    public myDbAdapter(Context context)
    {
        myhelper = new DBHelper(context);
    }

    /**
     * Returns the new row's _id, or -1 if SQLite rejects the insert; existing rows are kept.
     */
    public long insertData(String telNo , String token , String userid)
    {

        SQLiteDatabase dbb = myhelper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        contentValues.put(myhelper.PHONE,telNo);
        contentValues.put(myhelper.TOKEN,token);
        contentValues.put(myhelper.UserID,userid);

        long id = dbb.insert(myhelper.TABLE_NAME, null , contentValues);
        return id;
    }

    public void deleteTelNo(String UserPhn)
    {
        SQLiteDatabase  db = myhelper.getWritableDatabase();
        // Removes every row of the table and then closes the connection.
        db.execSQL("delete from " + myhelper.TABLE_NAME);
        db.close();
    }

    private String RegUserTP;
    private String UToken;
    private String UserID;

    //    Getting  User Login detail
    public Boolean getUserDetails(){
        Boolean blncheck = false;
        SQLiteDatabase Db=myhelper.getWritableDatabase();
        Log.d("myDbAdapter", "Display Info" + Db);
        // The query has no ORDER BY, so "last row" means the last one SQLite returns; the
        // database is not closed here.
        Cursor curs=Db.query(myhelper.TABLE_NAME, new String[]{DBHelper.UID,DBHelper.PHONE, DBHelper.TOKEN, DBHelper.UserID}, null, null, null, null, null);
        StringBuffer sb=new StringBuffer();
        while (curs.moveToNext()) {
            int cid =curs.getInt(curs.getColumnIndex(DBHelper.UID));
            String telNo =curs.getString(curs.getColumnIndex(DBHelper.PHONE));
            String token =curs.getString(curs.getColumnIndex(DBHelper.TOKEN));
            UserID =curs.getString(curs.getColumnIndex(DBHelper.UserID));

            sb.append(cid + "   "+ telNo + "   "+ token + " \n");
            blncheck =  true;
            RegUserTP = telNo;
            UToken = token;
        }
        curs.close();
        return blncheck;
    }

    /**
     * These getters return the values cached by the last getUserDetails call and are null before
     * any row has been read.
     */
    public String GetUserTelephoneNo(){
        return RegUserTP;
    }

    public String GetUserToken(){
        return UToken;
    }

    public String GetUserID(){
        return UserID;
    }
}
