package com.FendeVio.bakry.myshifts_eg;

import static android.app.Activity.RESULT_OK;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCloseGuard;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The launcher and main screen, and the shift's days that it writes from createShift's result. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    ShiftDatabaseHelper db;

    @Before
    public void setUp() {
        db = new ShiftDatabaseHelper(RuntimeEnvironment.getApplication());
    }

    /** Every store call closes its cursors: each one left open holds a cursor window. */
    static void assertNoCursorIsLeftOpen() {
        for (Throwable open : ShadowCloseGuard.getErrors()) assertFalse(open.getMessage(), open.getMessage().contains("Cursor"));
    }

    @After
    public void tearDown() {
        assertNoCursorIsLeftOpen();
    }

    ActivityController<MainActivity> launch() {
        RuntimeEnvironment.getApplication().getSharedPreferences("checkFirstTime", 0).edit()
                .putString("isFirstTime", "NotFirstTime").commit();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(getMainLooper()).idle();
        return controller;
    }

    /** The page of month 1 to 12, shown. */
    static RecyclerView month(MainActivity main, int month) {
        main.monthsPager.setCurrentItem(month - 1);
        shadowOf(getMainLooper()).idle();
        for (Fragment page : main.getSupportFragmentManager().getFragments()) {
            if (page.getArguments().getInt("MonthNumber") == month) return (RecyclerView) page.getView();
        }
        throw new AssertionError("no page for month " + month);
    }

    static String texts(View view) {
        if (view instanceof TextView) return ((TextView) view).getText() + "|";
        String texts = "";
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts += texts(((ViewGroup) view).getChildAt(i));
        }
        return texts;
    }

    static String firstDay(MainActivity main, int month) {
        return texts(month(main, month).findViewHolderForAdapterPosition(0).itemView);
    }

    @Test
    public void firstRunOpensTheSetupPages() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(main.isFinishing());
        assertEquals(WelcomeActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aMonthShowsTheChosenShiftsDaysInTheChosenView() {
        db.insertShift("A", "2026/03/05", "ل", "Thursday", "3");
        db.insertShift("B", "2026/03/05", "ص", "Thursday", "3");
        db.insertVacation("vac", "3", "2026/3/5", "رصيد", "1");
        db.insertVacation("add", "3", "2026/3/5", "اضافى", "2.0");
        db.insertVacation("H", "3", "2026/03/05", "Spring Day", "0");
        MainActivity main = launch().get();

        assertEquals("2026/03/05|Thursday|Night|Spring Day|Vacation 1.0\nOvertime 2.0|", firstDay(main, 3));
        assertTrue(month(main, 3).getLayoutManager() instanceof GridLayoutManager);

        shadowOf(main).clickMenuItem(R.id.menu_view);
        assertFalse(month(main, 3).getLayoutManager() instanceof GridLayoutManager);
        View row = month(main, 3).findViewHolderForAdapterPosition(0).itemView;
        assertEquals(LinearLayout.HORIZONTAL, ((LinearLayout) row).getOrientation());

        shadowOf(main).clickMenuItem(R.id.menu_shift);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("2026/03/05|Thursday|Morning|Spring Day|Vacation 1.0\nOvertime 2.0|", firstDay(main, 3));
    }

    @Test
    public void aDaysOvertimeIsSavedAndShownWhenTheMainScreenComesBack() {
        db.insertShift("A", "2026/03/05", "ص", "Thursday", "3");
        ActivityController<MainActivity> controller = launch();
        MainActivity main = controller.get();
        month(main, 3).findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(set_add.class.getName(), intent.getComponent().getClassName());
        assertEquals("2026/3/5", intent.getStringExtra("year") + "/" + intent.getStringExtra("month") + "/" + intent.getStringExtra("day"));

        set_add add = Robolectric.buildActivity(set_add.class, intent).setup().get();
        NumberPicker hours = add.findViewById(R.id.np);
        shadowOf(hours).getOnValueChangeListener().onValueChange(hours, 0, 3);
        add.findViewById(R.id.PermSaveBtn).performClick();
        assertTrue(add.isFinishing());

        controller.pause().resume();
        shadowOf(getMainLooper()).idle();
        assertTrue(firstDay(main, 3).endsWith("|Overtime 3.0|"));
        assertEquals("N", ((MyAppApplication) main.getApplication()).getDataChanged());
    }

    @Test
    public void theBalanceSetInTheMenuIsTheTotalThatReportsShow() {
        MainActivity main = launch().get();
        shadowOf(main).clickMenuItem(R.id.menu_balance);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText field = (EditText) shadowOf(dialog).getView();
        assertEquals("0", field.getText().toString());
        field.setText("21");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();

        shadowOf(main).clickMenuItem(R.id.menu_balance);
        assertEquals("21", ((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).getText().toString());
        assertEquals(1, db.countRows("select * from vac_tbl where trans_type='Balance'"));

        shadowOf(main).clickMenuItem(R.id.menu_report);
        reports report = Robolectric.buildActivity(reports.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("Total balance: 21.0", ((TextView) report.findViewById(R.id.rep_total_bal)).getText().toString());
    }

    @Test
    public void theRatePromptComesOnASecondLaunchADayAfterTheFirstUntilDismissed() {
        launch();
        launch();
        assertEquals(0, ShadowDialog.getShownDialogs().size());
        RuntimeEnvironment.getApplication().getSharedPreferences("apprater", 0).edit().putLong("launch_count", 0)
                .putLong("date_firstlaunch", System.currentTimeMillis() - 25 * 60 * 60 * 1000L).commit();
        launch();
        assertEquals(0, ShadowDialog.getShownDialogs().size());
        launch();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        LinearLayout buttons = (LinearLayout) ((ViewGroup) prompt.findViewById(android.R.id.content)).getChildAt(0);
        buttons.getChildAt(3).performClick();
        launch();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    void settings(String... namesAndValues) {
        for (int i = 0; i < namesAndValues.length; i += 2) db.saveSetting(namesAndValues[i], namesAndValues[i + 1]);
    }

    void threeShifts(String work, String rest) {
        settings("Sh1_p", work, "Sh2_p", work, "Sh3_p", work, "Sh1_R", rest, "Sh2_R", rest, "Sh3_R", rest,
                "sh1_newxt_w", "2", "sh2_newxt_w", "3", "sh3_newxt_w", "1", "st", "3");
    }

    /** Shift A's statuses in month 1: Morning, Afternoon, Night, Rest. */
    String days(String month) {
        String days = "";
        for (Shift day : db.getShiftsForMonth(month, "A")) days += "MANR".charAt(day.status);
        return days;
    }

    /** createShift's result for shift A in 2026. */
    static Intent result(String sd, String dn, String st, String sh, String iWeek, String dWeek) {
        return new Intent().putExtra("n", "A").putExtra("sd", sd).putExtra("dn", dn).putExtra("st", st)
                .putExtra("sh", sh).putExtra("y", "2026").putExtra("I_week", iWeek).putExtra("D_week", dWeek);
    }

    @Test
    public void createShiftsResultFillsTheShiftsYear() {
        threeShifts("2", "1");
        settings("exp", "F");
        db.insertShift("A", "2025/12/31", "ص", "Wednesday", "12");
        db.insertShift("B", "2026/01/01", "ص", "Thursday", "1");
        MainActivity main = launch().get();

        shadowOf(main).clickMenuItem(R.id.menu_create);
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals("A", request.intent.getStringExtra("ShiftName"));
        assertEquals("3", request.intent.getStringExtra("st"));
        createShift create = Robolectric.buildActivity(createShift.class, request.intent).setup().get();
        ((EditText) create.findViewById(R.id.DnT)).setText("1");
        ((Spinner) create.findViewById(R.id.shT)).setSelection(1);
        shadowOf(getMainLooper()).idle();
        create.findViewById(R.id.crete_btn).performClick();
        shadowOf(main).receiveResult(request.intent, shadowOf(create).getResultCode(), shadowOf(create).getResultIntent());
        shadowOf(getMainLooper()).idle();

        assertEquals("MMRNNRAARMMRNNRAARMMRNNRAARMMRN", days("1"));
        Calendar today = Calendar.getInstance();
        assertEquals(today.getActualMaximum(Calendar.DAY_OF_YEAR), db.countShift("A"));
        assertEquals(1, db.countShift("B"));
        int thisMonth = today.get(Calendar.MONTH) + 1;
        assertEquals(today.getActualMaximum(Calendar.DAY_OF_MONTH), month(main, thisMonth).getAdapter().getItemCount());
    }

    @Test
    public void aStartInsideARestPartGoesOnToTheNextShiftAndTheYearsEnd() {
        threeShifts("2", "2");
        MainActivity main = launch().get();
        main.onActivityResult(MainActivity.CREATE_SHIFT, RESULT_OK, result("2026/01/01", "2", "off", "1", "0", "0"));
        assertEquals("RNNRRAARRMMRRNN", days("1").substring(0, 15));
        assertEquals(365, db.countShift("A"));
        assertEquals("2026/12/31", db.getShiftsForMonth("12", "A").get(30).date);
        assertEquals("Thursday", db.getShiftsForMonth("1", "A").get(0).name);
    }

    @Test
    public void twoShiftModeAlternatesMorningAndNight() {
        settings("Sh1_p", "2", "Sh1_R", "1", "Sh2_p", "3", "Sh2_R", "2", "Sh3_p", "0", "Sh3_R", "0",
                "sh1_newxt_w", "2", "sh2_newxt_w", "1", "sh3_newxt_w", "0", "st", "2");
        MainActivity main = launch().get();
        main.onActivityResult(MainActivity.CREATE_SHIFT, RESULT_OK, result("2026/01/01", "1", "work", "1", "0", "0"));
        assertEquals("MMRNNNRRMMRNNNRR", days("1").substring(0, 16));
    }

    @Test
    public void extraWorkWeeksHaveTheirOwnLengthsAndEmptyFieldsStartAtDayOneOfShiftOne() {
        threeShifts("2", "1");
        settings("exp", "T", "IWN", "2", "IWD", "3", "DWN", "3", "DWD", "1");
        MainActivity main = launch().get();
        main.onActivityResult(MainActivity.CREATE_SHIFT, RESULT_OK, result("2026/01/01", "", "work", "", "1", "3"));
        // decreased, increased, plain, increased and decreased at once, plain, increased, decreased
        assertEquals("MR" + "NNNR" + "AAR" + "MMMR" + "NNR" + "AAAR" + "MR", days("1").substring(0, 22));
    }

    @Test
    public void aStartDateThatDoesNotParseWritesNothing() {
        threeShifts("2", "1");
        MainActivity main = launch().get();
        main.onActivityResult(MainActivity.CREATE_SHIFT, RESULT_OK, result("1 Jan", "1", "work", "1", "0", "0"));
        assertEquals(0, db.countShift("A"));
        assertEquals(main.getString(R.string.create_sh_dat_msg), ShadowToast.getTextOfLatestToast());
    }
}
