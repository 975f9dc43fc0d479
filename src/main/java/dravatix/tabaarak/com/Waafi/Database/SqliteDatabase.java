/*
 * Keeps a local SQLite copy of rate rows in one table named rates, opened through SQLiteOpenHelper
 * under the database name xawilsom. Callers clear the table with deleteallRates, insert rows one
 * at a time with addallRates, and read back one company's rows with listRates, which filters on
 * the CompID column. Every column is stored as TEXT and no key or uniqueness is declared, so
 * inserting the same SQN twice gives two rows. A rise in DATABASE_VERSION drops and recreates the
 * table, so the stored rows are lost.
 */
package dravatix.tabaarak.com.Waafi.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import dravatix.tabaarak.com.Waafi.classes.response.GetRates;

public class SqliteDatabase extends SQLiteOpenHelper {
    /**
     * Raising this number makes onUpgrade run on the next open, which leaves the table empty.
     */
    private static final int DATABASE_VERSION = 5;
    private static final String DATABASE_NAME = "xawilsom";
    private static final String TABLE_RATES = "rates";
    /**
     * Column names; their order in onCreate (SQN, Amount, Backage, Status, BankAccNo, CompID) is
     * the order listRates reads by index 0 to 5.
     */
    private final static String SQN = "SQN";
    private final static String Amount = "Amount";
    private final static String Backage  = "Backage";
    private final static String Status = "Status";
    private final static String BankAccNo = "BankAccNo";
    private final static String CompID = "CompID";


    public SqliteDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The separator after CREATE is a tab, which SQLite accepts as whitespace. The column
        // order here fixes the cursor indexes used when reading rows.
        String createTable = "CREATE\tTABLE rates(SQN TEXT,Amount TEXT,Backage TEXT,Status TEXT, BankAccNo TEXT, CompID TEXT )";
        db.execSQL(createTable);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int i, int i1) {
        // Upgrades keep no data: the table is dropped and rebuilt empty by calling onCreate again.
        db.execSQL("DROP TABLE IF EXISTS rates");
        onCreate(db);
    }

    /**
     * Returns every row whose CompID equals companyID, in the order the cursor yields them, or an
     * empty list when none match.
     */
    public List<GetRates.Data> listRates(String companyID) {
        SQLiteDatabase db = this.getReadableDatabase();
        List<GetRates.Data> data = new ArrayList<>();
        Log.i("Tijaabo",companyID);
        // companyID is bound as a selection argument. Passing null as the column list returns all
        // columns in table order, which the index reads below rely on.
        Cursor c = db.query(TABLE_RATES,null,CompID+" = ?",new String[]{companyID},null,null,null);
        Log.i("SelectList: ", String.valueOf(c.getColumnCount()));
        Log.i("SelectListCount: ", String.valueOf(c.getCount()));
        // moveToFirst is false on an empty cursor, so the loop body never runs when no row
        // matches.
        if (c.moveToFirst()) {
            do {
                String id = c.getString(0);
                String amount = c.getString(1);
                String backages = c.getString(2);
                String status = c.getString(3);
                String bankaccno = c.getString(4);
                String comID = c.getString(5);

                data.add(new GetRates.Data(id,amount,backages,status,bankaccno,comID));
            } while (c.moveToNext());
        }
        c.close();
        return data;
    }

    /**
     * Same query and row mapping as listRates, including its CompID filter.
     */
    public List<GetRates.Data> listSomtelRates(String companyID) {
        SQLiteDatabase db = this.getReadableDatabase();
        List<GetRates.Data> data = new ArrayList<>();
        Log.i("Tijaabo",companyID);
        Cursor c = db.query(TABLE_RATES,null,CompID+" = ?",new String[]{companyID},null,null,null);
        Log.i("SelectList: ", String.valueOf(c.getColumnCount()));
        Log.i("SelectListCount: ", String.valueOf(c.getCount()));
        if (c.moveToFirst()) {
            do {

                String id = c.getString(0);
                String amount = c.getString(1);
                String backages = c.getString(2);
                String status = c.getString(3);
                String bankaccno = c.getString(4);
                String comID = c.getString(5);

                data.add(new GetRates.Data(id,amount,backages,status,bankaccno,comID));
            } while (c.moveToNext());
        }
        c.close();
        return data;
    }

    /**
     * Returns an open cursor over the SQN column of every row, for all companies; the caller must
     * close it.
     */
    public Cursor getrate(){
        SQLiteDatabase dba = this.getReadableDatabase();
        return dba.rawQuery("SELECT "+SQN+" FROM rates",null);
    }

    /**
     * Inserts one row built from s; nothing checks for an existing row with the same SQN.
     */
    public void addallRates(GetRates.Data s) {
        ContentValues value = new ContentValues();

        value.put(SQN, s.getSQN());
        value.put(Amount, s.getAmount());
        value.put(Backage, s.getBackage());
        value.put(Status, s.getStatus());
        value.put(BankAccNo, s.getBankAccNo());
        value.put(CompID, s.getCompID());

        SQLiteDatabase db2 = this.getWritableDatabase();
        db2.insert(TABLE_RATES,null,value);
    }
    /**
     * Rewrites every row whose SQN equals s.getSQN() with all six values of s, SQN included. When
     * no row matches, nothing changes and nothing is inserted.
     */
    public void updateRate(GetRates.Data s){
        ContentValues value = new ContentValues();
        value.put(SQN,s.getSQN());
        value.put(Amount,s.getAmount());
        value.put(Backage,s.getBackage());
        value.put(Status,s.getStatus());
        value.put(BankAccNo,s.getBankAccNo());
        value.put(CompID,s.getCompID());


        SQLiteDatabase dba = this.getWritableDatabase();
        // The tab before = is whitespace, so the clause reads SQN = ?.
        dba.update(TABLE_RATES,value,SQN+"\t"+"= ?",new String[]{String.valueOf(s.getSQN())});
    }
    /**
     * Deletes the rows of every company at once, not only those of one CompID.
     */
    public void deleteallRates() {

        SQLiteDatabase db = getWritableDatabase();
        db.execSQL("delete from rates");
    }


}
