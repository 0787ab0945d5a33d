/*
 * Keeps the app's data in one SQLite database: shift rows per date, vacation and holiday
 * transactions in vac_tbl, and name/value settings. It turns these rows into strings and Shift
 * objects for the screens. The insert methods each add one row, and the readers walk a cursor from
 * the first row to after-last and close it before returning. Several readers keep their result in
 * the shared fields count and amount. Resource strings reached through the stored context localise
 * holiday weekdays and vacation sub-types.
 */
package com.FendeVio.bakry.myshifts_eg;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ShiftDatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "mydb.db";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on existing installs. That drops
     * Sh_tbl, ba_tbl and Shb_tbl and recreates them empty, while vac_tbl keeps its rows.
     */
    private static final int DATABASE_VERSION = 18;

    /**
     * Used only for resource lookups in getVacationLines and getHolidayList.
     */
    Context context=null;

    public ShiftDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context=context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS lets onUpgrade call this method while vac_tbl still exists, without
        // failing and without wiping it.
        db.execSQL("CREATE TABLE IF NOT EXISTS vac_tbl (trans_type TEXT,m_dt TEXT, f_dt TEXT, sub_type TEXT, trans_val NUMERIC)");
        db.execSQL("CREATE TABLE IF NOT EXISTS Sh_tbl (shift TEXT,dat TEXT, status TEXT, day_name TEXT, month_name TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS ba_tbl (vn TEXT,v TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS Shb_tbl (n TEXT,sd TEXT, dn TEXT, st TEXT, sh TEXT, iwn TEXT, dwn TEXT, y TEXT)");
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calStart = Calendar.getInstance();
        try {
            calStart.setTime(sdf.parse("2011-11-30"));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        calStart.add(Calendar.DAY_OF_MONTH, +1);
        new SimpleDateFormat("yyyy-MM-dd").format(new Date(calStart.getTimeInMillis()));

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        db.execSQL("DROP TABLE IF EXISTS Sh_tbl");
        db.execSQL("DROP TABLE IF EXISTS ba_tbl");
        db.execSQL("DROP TABLE IF EXISTS Shb_tbl");

        onCreate(db);
    }

    /**
     * Runs any SELECT and returns the number of rows it yields, without reading any of them. The
     * result is also left in rowCount.
     */
    public int countRows(String query) {

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, null);
        int count = cursor.getCount();
        cursor.close();

        return   rowCount = count;

    }

    /**
     * count(column) counts only the non-null values of that column, and the aggregate always
     * yields one row. A value that fails to parse as an integer gives 0.
     */
    public int countColumn(String tablename,String f_name) {

        SQLiteDatabase db = this.getReadableDatabase();
        String sql = "select count ("+f_name+") as f_n from '"+tablename+"' ";
        Cursor cursor = db.rawQuery(sql, null);
        cursor.moveToFirst();

        if (!cursor.isAfterLast()) {

            String s_fn = cursor.getString(cursor.getColumnIndex("f_n"));

            try {
                count = Integer.parseInt(String.valueOf(s_fn));
            }catch(NumberFormatException ex){
                count =0;
            }
        }
        cursor.close();
        return count;

    }

    public void insertShift(String shift, String date, String status, String day_name, String month_name){

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put("shift", shift);
        values.put("dat", date);
        values.put("status", status);
        values.put("day_name", day_name);
        values.put("month_name", month_name);

        // SQLite table names are case-insensitive, so sh_tbl here reaches the Sh_tbl table created
        // in onCreate.
        db.insert("sh_tbl",null,values); // null means nullColumnHack

    }

    public void insertVacation(String trans_type, String m_dt, String f_dt, String sub_type, String trans_val){

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values2 = new ContentValues();

        values2.put("trans_type",trans_type);
        values2.put("m_dt",m_dt);
        values2.put("f_dt",f_dt);
        values2.put("sub_type",sub_type);
        values2.put("trans_val",trans_val);

        db.insert("vac_tbl",null,values2); // null means nullColumnHack

    }

    public void saveSetting(String vn, String v){

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values3 = new ContentValues();

        values3.put("vn",vn);
        values3.put("v",v);

        // This always inserts and never replaces, so saving the same vn twice leaves two rows.
        db.insert("ba_tbl",null,values3); // null means nullColumnHack

    }

    public void execute(String query){

        SQLiteDatabase db = this.getWritableDatabase();

        db.execSQL(query);
    }

    /**
     * Reads the first vac_tbl row typed Balance. Text that does not parse as an integer, including
     * a null value, gives 0. With no such row, the method returns count as the previous reader
     * left it.
     */
    public int getBalance() {

        SQLiteDatabase db = this.getReadableDatabase();
        String sql = "select trans_val from vac_tbl where trans_type='Balance' ";

        Cursor cursor = db.rawQuery(sql, null);
        cursor.moveToFirst();

        if (!cursor.isAfterLast()) {

            String bal = cursor.getString(cursor.getColumnIndex("trans_val"));

            try {
                count = Integer.parseInt(String.valueOf(bal));
            }catch(NumberFormatException ex){
                count =0;
            }
        }
        cursor.close();
        return count;

    }

    /**
     * Expects the query to return f_dt, trans_val and sub_type columns. Each row becomes one line
     * of the form f_dt ... trans_val ... sub_type, in cursor order.
     */
    public ArrayList<String> getVacationLines(String sql) {

        SQLiteDatabase db = this.getReadableDatabase();

        ArrayList<String> v_list = new ArrayList<String>();


        Cursor cursor2 = db.rawQuery(sql, null);
        cursor2.moveToFirst();
        while (!cursor2.isAfterLast()){

            String sub_type = cursor2.getString(cursor2.getColumnIndex("sub_type"));

            // Three stored sub-type values are replaced with localised resource strings, and any
            // other value is shown as stored. sub_type must not be null, because switching on a
            // null String throws NullPointerException.
            switch (sub_type) {
                case "بدل":
                    sub_type = context.getResources().getString(R.string.set_vac_ot);
                    break;
                case "رصيد":
                    sub_type = context.getResources().getString(R.string.set_vac_bal);
                    break;
                case "اضافى":
                    sub_type = context.getResources().getString(R.string.vac_dialog_item2);
                    break;
                default:
                    sub_type = cursor2.getString(cursor2.getColumnIndex("sub_type"));
                    break;
            }
            String line=       cursor2.getString(cursor2.getColumnIndex("f_dt"))
                    +" ... "+cursor2.getString(cursor2.getColumnIndex("trans_val"))
                    +" ... "+sub_type;

            v_list.add(line);
            cursor2.moveToNext();
        }
        cursor2.close();
        return v_list;
    }

    /**
     * Builds one block of text from the holiday rows sorted by f_dt. Each entry starts with a
     * newline, then the weekday, date and holiday name. A non-empty result therefore begins with a
     * line break, and no holidays give an empty string.
     */
    public String getHolidayList() {
        String h_list = "";
        String day_name = "";
        SQLiteDatabase db = this.getReadableDatabase();
        Calendar calendar = Calendar.getInstance();
        String sql = "select * from vac_tbl where trans_type='H' order by f_dt";

        Cursor cursor2 = db.rawQuery(sql, null);
        cursor2.moveToFirst();
        Date date = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd", Locale.ENGLISH);
        while (!cursor2.isAfterLast()){

            String f_dt = cursor2.getString(cursor2.getColumnIndex("f_dt"));
            String holidayName = cursor2.getString(cursor2.getColumnIndex("sub_type"));
              try {
                  // f_dt must match yyyy/MM/dd. If it fails to parse, the error is printed and the
                  // line reuses the previous row's weekday, or an empty one for the first row.
                  date = sdf.parse(f_dt);
                  calendar.setTime(date);
                  int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);

                  switch (dayOfWeek) {
                      case (Calendar.SUNDAY):
                          day_name = context.getResources().getString(R.string.sun);
                          break;
                      case (Calendar.MONDAY):
                          day_name = context.getResources().getString(R.string.mon);
                          break;
                      case (Calendar.TUESDAY):
                          day_name = context.getResources().getString(R.string.tue);
                          break;
                      case (Calendar.WEDNESDAY):
                          day_name = context.getResources().getString(R.string.wed);
                          break;
                      case (Calendar.THURSDAY):
                          day_name = context.getResources().getString(R.string.thu);
                          break;
                      case (Calendar.FRIDAY):
                          day_name = context.getResources().getString(R.string.fri);
                          break;
                      case (Calendar.SATURDAY):
                          day_name = context.getResources().getString(R.string.sat);
                          break;
                  }
              } catch (ParseException e) {
                  e.printStackTrace();
              }
            h_list = h_list +"\n"+day_name +" - "+ cursor2.getString(cursor2.getColumnIndex("f_dt"))
                    +"  "+ holidayName;
            cursor2.moveToNext();
        }
        cursor2.close();
        return h_list;
    }

    /**
     * Shared result fields: countColumn, getBalance and countShift write count, countRows writes
     * rowCount, and queryAmount writes amount. Each value stays until the next such call.
     */
    int count,rowCount;
    double amount;

    public int countShift(String shift_name) {

        SQLiteDatabase db = this.getReadableDatabase();
        // count(shift) always produces exactly one row, aliased as shift. The parse below
        // therefore reads how many rows match the given shift.
        String sql = "select count (shift) as shift from sh_tbl where shift=? ";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(shift_name)});
        cursor.moveToFirst();

        if (!cursor.isAfterLast()) {

            String shift_count = cursor.getString(cursor.getColumnIndex("shift"));

            count = Integer.parseInt(String.valueOf(shift_count));
        }
        cursor.close();
        return count;

    }

    /**
     * Returns one Shift per stored day of the given month and shift. Each Shift carries its status
     * code, its holiday type and the summed vac, perm and add trans_val amounts for that date.
     * Every day costs four further queries.
     */
    public List<Shift> getShiftsForMonth(String month_name, String shift) {

        SQLiteDatabase db2 = this.getReadableDatabase();
        String sql2 = "select * from sh_tbl where month_name=? and shift=?";
        Cursor cursor = db2.rawQuery(sql2, new String[]{String.valueOf(month_name), String.valueOf(shift)});
        cursor.moveToFirst();
        String status="";
        String shift_status="";
        String dat="";
        double vac_val=0;
        double perm_val=0;
        double add_val=0;
        List<Shift> items = new ArrayList<Shift>();

        while (!cursor.isAfterLast()) {

            status=cursor.getString(cursor.getColumnIndex("status"));
            // Maps the four stored status values to codes 0 to 3, and any other value falls back
            // to 0. A null status throws NullPointerException.
            switch (status){
                case "ص":
                    shift_status="0";
                    break;
                case "م":
                    shift_status="1";
                    break;
                case "ل":
                    shift_status="2";
                    break;
                case "راحة":
                    shift_status="3";
                    break;
                default:
                    shift_status="0";
                    break;
            }
            dat=cursor.getString(cursor.getColumnIndex("dat"));

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/M/d", Locale.ENGLISH);
            try {
                // Parsing and then formatting with yyyy/M/d drops leading zeros from the month and
                // day, so the vac_tbl lookups below match f_dt values stored without them. A date
                // that fails to parse stays as it was read.
                dat=sdf.format(sdf.parse(dat));
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // The holiday lookup uses the date exactly as stored, not the reformatted one. It gets
            // the text NULL when the date has no holiday.
            String details = findHolidayType(cursor.getString(cursor.getColumnIndex("dat")));

            vac_val = queryAmount("select sum(trans_val) as trans_val from vac_tbl where trans_type='vac' and f_dt='"+dat+"'");

            perm_val = queryAmount("select sum(trans_val) as trans_val from vac_tbl where trans_type='perm' and f_dt='"+dat+"'");

            add_val = queryAmount("select sum(trans_val) as trans_val from vac_tbl where trans_type='add' and f_dt='"+dat+"'");

            // The Shift receives, in this order, the stored day name, the raw date, the fixed text
            // details, the status code, the holiday type and the three sums.
            items.add(new Shift(cursor.getString(cursor.getColumnIndex("day_name")),
                    cursor.getString(cursor.getColumnIndex("dat")),
                    "details",Integer.parseInt(shift_status),details,
                    vac_val,perm_val,add_val));

            cursor.moveToNext();
        }
        cursor.close();
        return items;
    }

    /**
     * Returns the sub_type of the first holiday row for that exact date string.
     */
    public String getHolidayName(String f_date) {

        SQLiteDatabase db2 = this.getReadableDatabase();
        Cursor c = db2.rawQuery("select * from vac_tbl where f_dt=? and trans_type='H'",
                new String[]{String.valueOf(f_date)});
        c.moveToFirst();

        // empty string when the date is not a holiday
        String name = !c.isAfterLast() ? c.getString(c.getColumnIndex("sub_type")) : "";
        c.close();
        return name;
    }

    /**
     * Same lookup as getHolidayName, except that a date with no holiday gives the text NULL rather
     * than an empty string.
     */
    public String findHolidayType(String f_date) {

        SQLiteDatabase db2 = this.getReadableDatabase();
        Cursor c = db2.rawQuery("select sub_type from vac_tbl where f_dt=? and trans_type='H'",
                new String[]{String.valueOf(f_date)});

        String df = "NULL";
        c.moveToFirst();
        if (!c.isAfterLast()) {
            df = c.getString(c.getColumnIndex("sub_type"));
        }

        c.close();

        return df;
    }

    /**
     * Returns every shift stored for one exact date, ordered by shift name. Unlike
     * getShiftsForMonth, the first Shift argument is the shift name, and no holiday or amount
     * lookups are made.
     */
    public List<Shift> getShiftsOnDate(String date) {

        SQLiteDatabase db2 = this.getReadableDatabase();
        String sql2 = "select * from sh_tbl where dat=? order by shift";
        Cursor cursor = db2.rawQuery(sql2, new String[]{String.valueOf(date)});
        cursor.moveToFirst();
        String status="";
        String shift_status="";

        List<Shift> items = new ArrayList<Shift>();

        while (!cursor.isAfterLast()) {

            status=cursor.getString(cursor.getColumnIndex("status"));
            switch (status){
                case "ص":
                    shift_status="0";
                    break;
                case "م":
                    shift_status="1";
                    break;
                case "ل":
                    shift_status="2";
                    break;
                case "راحة":
                    shift_status="3";
                    break;
                default:
                    shift_status="0";
                    break;
            }

            items.add(new Shift(cursor.getString(cursor.getColumnIndex("shift")),
                    cursor.getString(cursor.getColumnIndex("dat")),
                    "details",Integer.parseInt(shift_status),"N",0,0,0));

            cursor.moveToNext();
        }
        cursor.close();
        return items;
    }

    /**
     * Expects a one-row query with a trans_val column and returns that value as a double. sum()
     * over no matching rows gives NULL, which String.valueOf turns into the text null. parseDouble
     * then throws, so the result is 0, and a date with no entries sums to 0.
     */
    public double queryAmount(String sql) {

        SQLiteDatabase db = this.getReadableDatabase();

        amount=0;
        Cursor cursor = db.rawQuery(sql, null);
        cursor.moveToFirst();

        if (!cursor.isAfterLast()) {

            String s_fn = cursor.getString(cursor.getColumnIndex("trans_val"));

            try {
                amount = Double.parseDouble(String.valueOf(s_fn));
            }catch(NumberFormatException ex){
                amount =0;
            }
        }
        cursor.close();
        return amount;
    }

    /**
     * Returns v from the first row SQLite yields for that name, or an empty string when no row
     * matches.
     */
    public String getSetting(String vn) {


        SQLiteDatabase db = this.getReadableDatabase();
        String sql = "select v from ba_tbl where vn=? ";

        String s_fn="";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(vn)});
        cursor.moveToFirst();

        if (!cursor.isAfterLast()) {

            s_fn = cursor.getString(cursor.getColumnIndex("v"));
        }
        cursor.close();

        return s_fn;
    }

    public void deleteShift(String shift) {

        SQLiteDatabase db = this.getWritableDatabase();
        // Deletes every row with this shift name, across all dates.
        db.execSQL("delete from Sh_tbl where shift=?", new Object[]{String.valueOf(shift)});
    }

}
