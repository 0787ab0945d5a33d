package com.FendeVio.bakry.myshifts_eg;

/**
 * One stored day of a shift, as ShiftDatabaseHelper reads it from Sh_tbl with its vac_tbl amounts.
 */
public class Shift {

    /** The day name (getShiftsForMonth) or the shift name (getShiftsOnDate). */
    public final String name;
    /** yyyy/MM/dd, as stored in Sh_tbl. */
    public final String date;
    /** 0 morning, 1 afternoon, 2 night, 3 rest. */
    public final int status;
    /** The holiday name, or "NULL" ("N" from getShiftsOnDate) when the day is no holiday. */
    public final String holiday;
    public final double vacation, permission, overtime;

    public Shift(String name, String date, String details, int status, String holiday,
                 double vacation, double permission, double overtime) {
        this.name = name;
        this.date = date;
        this.status = status;
        this.holiday = holiday;
        this.vacation = vacation;
        this.permission = permission;
        this.overtime = overtime;
    }
}
