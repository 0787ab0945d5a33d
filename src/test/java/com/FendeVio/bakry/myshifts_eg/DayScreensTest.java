package com.FendeVio.bakry.myshifts_eg;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** A day's vacation, permission and overtime screens, the reports, createShift's own checks and the store. */
@RunWith(RobolectricTestRunner.class)
public class DayScreensTest {

    static final String BALANCE = "رصيد", SUBSTITUTE = "بدل", OVERTIME = "اضافى";
    ShiftDatabaseHelper db;

    @Before
    public void setUp() {
        db = new ShiftDatabaseHelper(RuntimeEnvironment.getApplication());
        db.insertVacation("Balance", "", "", "", "2");
    }

    @After
    public void tearDown() {
        MainActivityTest.assertNoCursorIsLeftOpen();
    }

    /** The screen for 5 March 2026, as the main screen starts it. */
    static <T extends Activity> T open(Class<T> screen) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("year", "2026").putExtra("month", "3").putExtra("day", "5");
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static void pick(Activity screen, int id, int index) {
        NumberPicker picker = screen.findViewById(id);
        picker.setValue(index);
        shadowOf(picker).getOnValueChangeListener().onValueChange(picker, 0, index);
    }

    static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        shadowOf(getMainLooper()).idle();
    }

    static void confirm(Activity screen, int id) {
        click(screen, id);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static void assertToast(Activity screen, int message) {
        assertEquals(screen.getString(message), ShadowToast.getTextOfLatestToast());
    }

    double amount(String type, String subType) {
        Cursor c = db.getReadableDatabase().rawQuery("select total(trans_val) from vac_tbl where f_dt=? and trans_type=? and sub_type=?",
                new String[]{"2026/3/5", type, subType});
        c.moveToFirst();
        double amount = c.getDouble(0);
        c.close();
        return amount;
    }

    @Test
    public void aBalanceVacationDayIsSaved() {
        set_vac vac = open(set_vac.class);
        assertEquals("Remaining balance: 2.0", text(vac, R.id.nettxt));
        pick(vac, R.id.np, 4);
        click(vac, R.id.PermSaveBtn);
        assertTrue(vac.isFinishing());
        assertEquals(1.0, amount("vac", BALANCE), 0);
        assertEquals(1, db.countRows("select * from vac_tbl where trans_type='vac' and m_dt='3'"));
        assertEquals("Y", ((MyAppApplication) vac.getApplication()).getDataChanged());
    }

    @Test
    public void aVacationIsCheckedAgainstTheBalanceTheWholeDayAndThePermissions() {
        set_vac vac = open(set_vac.class);
        pick(vac, R.id.np, 2);
        click(vac, R.id.PermSaveBtn);
        assertToast(vac, R.string.SetVac_msg9);

        db.insertVacation("vac", "3", "2026/3/1", BALANCE, "1.5");
        vac = open(set_vac.class);
        pick(vac, R.id.np, 4);
        click(vac, R.id.PermSaveBtn);
        assertToast(vac, R.string.SetVac_msg6);

        db.insertVacation("perm", "3", "2026/3/5", SUBSTITUTE, "0.25");
        vac = open(set_vac.class);
        pick(vac, R.id.np2, 4);
        click(vac, R.id.PermSaveBtn);
        assertToast(vac, R.string.SetVac_msg7);
        assertFalse(vac.isFinishing());
        assertEquals(0, amount("vac", SUBSTITUTE), 0);
    }

    @Test
    public void aVacationIsUpdatedDeletedAtZeroAndDeletedAfterTheConfirmation() {
        db.insertVacation("vac", "3", "2026/3/1", BALANCE, "1");
        db.insertVacation("vac", "3", "2026/3/5", BALANCE, "1");
        set_vac vac = open(set_vac.class);
        assertEquals(View.VISIBLE, vac.findViewById(R.id.vac_del).getVisibility());
        assertEquals("A vacation is saved for this day.\nFrom the balance: 1.0, substitute: 0.0", text(vac, R.id.tv));
        // no balance is left, but the day's own balance part can change
        pick(vac, R.id.np, 2);
        pick(vac, R.id.np2, 2);
        click(vac, R.id.PermSaveBtn);
        assertEquals(0.5, amount("vac", BALANCE), 0);
        assertEquals(0.5, amount("vac", SUBSTITUTE), 0);

        vac = open(set_vac.class);
        assertEquals(2, ((NumberPicker) vac.findViewById(R.id.np2)).getValue());
        pick(vac, R.id.np, 0);
        pick(vac, R.id.np2, 4);
        click(vac, R.id.PermSaveBtn);
        assertEquals(0, db.countRows("select * from vac_tbl where f_dt='2026/3/5' and sub_type='" + BALANCE + "'"));
        assertEquals(1.0, amount("vac", SUBSTITUTE), 0);

        db.insertVacation("vac", "3", "2026/3/5", BALANCE, "0.5");
        vac = open(set_vac.class);
        confirm(vac, R.id.vac_del);
        assertEquals(0, db.countRows("select * from vac_tbl where trans_type='vac' and f_dt='2026/3/5'"));
        assertToast(vac, R.string.Canceled_msg);
    }

    @Test
    public void aPermissionSavesBothQuarterDayParts() {
        set_perm perm = open(set_perm.class);
        pick(perm, R.id.np, 1);
        pick(perm, R.id.np2, 1);
        click(perm, R.id.PermSaveBtn);
        assertTrue(perm.isFinishing());
        assertEquals(0.25, amount("perm", BALANCE), 0);
        assertEquals(0.25, amount("perm", SUBSTITUTE), 0);

        // a quarter day of balance left: the day's own part may still grow by it, and the untouched part stays
        db.insertVacation("vac", "3", "2026/3/1", BALANCE, "1.5");
        perm = open(set_perm.class);
        pick(perm, R.id.np, 2);
        click(perm, R.id.PermSaveBtn);
        assertTrue(perm.isFinishing());
        assertEquals(0.5, amount("perm", BALANCE), 0);
        assertEquals(0.25, amount("perm", SUBSTITUTE), 0);
    }

    @Test
    public void aPermissionIsCheckedAgainstTheDayTheBalanceAndTheVacations() {
        set_perm perm = open(set_perm.class);
        pick(perm, R.id.np, 3);
        pick(perm, R.id.np2, 1);
        click(perm, R.id.PermSaveBtn);
        assertToast(perm, R.string.Perm_msg2);

        perm = open(set_perm.class);
        click(perm, R.id.PermSaveBtn);
        assertToast(perm, R.string.perm_msg4);
        assertFalse(perm.isFinishing());

        db.insertVacation("vac", "3", "2026/3/1", BALANCE, "1.75");
        perm = open(set_perm.class);
        pick(perm, R.id.np, 2);
        click(perm, R.id.PermSaveBtn);
        assertToast(perm, R.string.SetVac_msg6);

        db.insertVacation("vac", "3", "2026/3/5", SUBSTITUTE, "1");
        perm = open(set_perm.class);
        pick(perm, R.id.np2, 1);
        click(perm, R.id.PermSaveBtn);
        assertToast(perm, R.string.perm_msg3);
        assertEquals(0, db.countRows("select * from vac_tbl where trans_type='perm'"));
    }

    @Test
    public void overtimeIsSavedUpdatedAndDeletedAfterTheConfirmation() {
        set_add add = open(set_add.class);
        pick(add, R.id.np, 3);
        click(add, R.id.PermSaveBtn);
        assertTrue(add.isFinishing());
        assertEquals(3.0, amount("add", OVERTIME), 0);

        add = open(set_add.class);
        assertEquals("Overtime saved for this day:\n3.0 hours", text(add, R.id.tv));
        pick(add, R.id.np, 5);
        click(add, R.id.PermSaveBtn);
        assertEquals(5.0, amount("add", OVERTIME), 0);
        assertEquals(1, db.countRows("select * from vac_tbl where trans_type='add'"));

        add = open(set_add.class);
        confirm(add, R.id.add_del);
        assertEquals(0, db.countRows("select * from vac_tbl where trans_type='add'"));
    }

    static Object line(reports report, int list, int position) {
        return ((ListView) report.findViewById(list)).getAdapter().getItem(position);
    }

    @Test
    public void reportsShowTheBalanceAndTheListsForAllDatesOrOneMonth() {
        db.insertVacation("vac", "3", "2026/3/5", BALANCE, "1");
        db.insertVacation("perm", "4", "2026/4/2", BALANCE, "0.25");
        db.insertVacation("add", "3", "2026/3/6", OVERTIME, "3");
        Intent all = new Intent(RuntimeEnvironment.getApplication(), reports.class)
                .putExtra("month", "0").putExtra("day", "0").putExtra("year", "2026");
        reports report = Robolectric.buildActivity(reports.class, all).setup().get();
        assertEquals("Total balance: 2.0", text(report, R.id.rep_total_bal));
        assertEquals("Remaining balance: 0.75", text(report, R.id.rep_net_bal));
        assertEquals("2026/3/5 ... 1 ... From the balance", line(report, R.id.vac_listview, 0));
        assertEquals("2026/4/2 ... 0.25 ... From the balance", line(report, R.id.perm_listview, 0));
        assertEquals("2026/3/6 ... 3 ... Overtime", line(report, R.id.add_listview, 0));

        report = open(reports.class);
        assertEquals("2026/3/5 ... 1 ... From the balance", line(report, R.id.vac_listview, 0));
        assertEquals("No data", line(report, R.id.perm_listview, 0));
    }

    @Test
    public void createShiftDeletesTheShiftsDaysAfterTheConfirmationAndChecksItsFields() {
        db.insertShift("A", "2026/03/05", "ص", "Thursday", "3");
        db.insertShift("B", "2026/03/05", "ص", "Thursday", "3");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), createShift.class)
                .putExtra("ShiftName", "A").putExtra("st", "3");
        createShift create = Robolectric.buildActivity(createShift.class, intent).setup().get();
        confirm(create, R.id.ShCancel_btn);
        assertEquals(0, db.countShift("A"));
        assertEquals(1, db.countShift("B"));
        assertToast(create, R.string.mSRes_deleted);

        click(create, R.id.crete_btn);
        assertToast(create, R.string.create_sh_dat_msg);
        assertFalse(create.isFinishing());

        RuntimeEnvironment.getApplication().getSharedPreferences("ShSt", 0).edit().putString("exp", "T").commit();
        create = Robolectric.buildActivity(createShift.class, intent).setup().get();
        assertEquals(View.VISIBLE, create.findViewById(R.id.create_sh_ex_layout).getVisibility());
        ((EditText) create.findViewById(R.id.I_week)).setText("1");
        click(create, R.id.crete_btn);
        assertToast(create, R.string.create_sh_dat_msg);
        assertFalse(create.isFinishing());
    }

    @Test
    public void theStoreListsHolidaysInDateOrderAndADatesShifts() {
        db.insertVacation("H", "2", "2026/02/02", "Founders Day", "0");
        db.insertVacation("H", "1", "2026/01/01", "New Year", "0");
        assertEquals("\nThursday - 2026/01/01  New Year\nMonday - 2026/02/02  Founders Day", db.getHolidayList());
        assertEquals("New Year", db.getHolidayName("2026/01/01"));

        db.insertShift("B", "2026/03/05", "راحة", "Thursday", "3");
        db.insertShift("A", "2026/03/05", "م", "Thursday", "3");
        db.insertShift("A", "2026/03/06", "ص", "Friday", "3");
        List<Shift> onDate = db.getShiftsOnDate("2026/03/05");
        assertEquals(2, onDate.size());
        assertEquals("A", onDate.get(0).name);
        assertEquals(1, onDate.get(0).status);
        assertEquals(3, onDate.get(1).status);
        assertEquals(2, db.countShift("A"));
        assertEquals(0, db.countShift("C"));
    }
}
