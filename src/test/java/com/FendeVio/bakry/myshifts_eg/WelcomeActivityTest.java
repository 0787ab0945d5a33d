/*
 * Robolectric tests for the welcome setup: they fill the shift and extra-work fields, move through
 * the pager with the next and skip buttons, and check what reaches ShiftDatabaseHelper and
 * SharedPreferences "ShSt". A run that succeeds starts MainActivity, and one that fails shows a
 * toast and stays. Each test uses a fresh activity, but the database persists across open() calls
 * within a test.
 */
package com.FendeVio.bakry.myshifts_eg;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The setup pages: ShiftSetupFragment and ExtraWorkFragment in WelcomeActivity. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    /**
     * Replaced on each open(), so the helpers always act on the latest activity.
     */
    WelcomeActivity welcome;

    @After
    public void tearDown() {
        // Runs after every test, so a cursor left open by the setup code or by ShiftDatabaseHelper
        // fails the test.
        MainActivityTest.assertNoCursorIsLeftOpen();
    }

    void open() {
        welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Runs any work the activity posted during setup before the test touches its views.
        shadowOf(getMainLooper()).idle();
    }

    void type(int id, String text) {
        ((EditText) welcome.findViewById(id)).setText(text);
    }

    /** Position 1 Morning, 2 Night, 3 Afternoon, 0 none. */
    void choose(int id, int position) {
        ((Spinner) welcome.findViewById(id)).setSelection(position);
        // Selection listeners are delivered through the main looper, so idling lets them store the
        // choice before the next step.
        shadowOf(getMainLooper()).idle();
    }

    void click(int id) {
        welcome.findViewById(id).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /** Three shifts of 2 work days and 1 rest day, next weeks 1 to 2, 2 to 3, 3 to 1. */
    void fillThreeShifts() {
        for (int id : new int[]{R.id.sh1_P, R.id.sh2_P, R.id.sh3_P}) type(id, "2");
        for (int id : new int[]{R.id.sh1_R, R.id.sh2_R, R.id.sh3_R}) type(id, "1");
        choose(R.id.sh1_next_w, 2);
        choose(R.id.sh2_next_w, 3);
        choose(R.id.sh3_next_w, 1);
    }

    int dotColor(int page) {
        // Reads the text colour of the dot at the given page index, which is compared with
        // array_dot_active to show which page is highlighted.
        return ((TextView) ((LinearLayout) welcome.findViewById(R.id.layoutDots)).getChildAt(page)).getCurrentTextColor();
    }

    @Test
    public void setupIsSavedThenUpdatedAndOpensTheMainScreen() {
        open();
        fillThreeShifts();
        // Choosing spinner position 2 is stored as the string "2" under the key as spelled here.
        assertEquals("2", welcome.getSharedPreferences("ShSt", 0).getString("sh1_newxt_w", ""));

        click(R.id.btn_next);
        ViewPager pager = welcome.findViewById(R.id.view_pager);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(welcome.getString(R.string.start), ((Button) welcome.findViewById(R.id.btn_next)).getText());
        int[] active = welcome.getResources().getIntArray(R.array.array_dot_active);
        assertEquals(active[1], dotColor(1));
        click(R.id.btn_skip);
        assertEquals(0, pager.getCurrentItem());
        assertEquals(active[0], dotColor(0));
        assertEquals(welcome.getString(R.string.next), ((Button) welcome.findViewById(R.id.btn_next)).getText());

        // The first click returns to page 1, and the second, on the last page, starts MainActivity
        // and saves the settings.
        click(R.id.btn_next);
        click(R.id.btn_next);
        Intent started = shadowOf(welcome).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        ShiftDatabaseHelper db = new ShiftDatabaseHelper(welcome);
        assertEquals("2", db.getSetting("Sh3_p"));
        assertEquals("1", db.getSetting("sh3_newxt_w"));
        // With three shifts filled, st is saved as "3"; the two-shift run below saves "2".
        assertEquals("3", db.getSetting("st"));

        // a second setup, in two-shift mode, updates the same rows; shift 3's next week is not checked
        open();
        click(R.id.radioButton2);
        type(R.id.sh1_P, "4");
        type(R.id.sh2_P, "4");
        choose(R.id.sh1_next_w, 2);
        choose(R.id.sh2_next_w, 1);
        // Shift 3's spinner is not chosen in two-shift mode, so its preference is written
        // directly.
        welcome.getSharedPreferences("ShSt", 0).edit().putString("sh3_newxt_w", "1").commit();
        click(R.id.btn_next);
        click(R.id.btn_next);
        assertEquals(MainActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        assertEquals("4", db.getSetting("Sh1_p"));
        assertEquals("0", db.getSetting("Sh3_p"));
        assertEquals("2", db.getSetting("st"));
        // After the second setup the table holds 15 rows.
        assertEquals(15, db.countRows("select * from ba_tbl"));
    }

    void assertStopsWith(int message) {
        click(R.id.btn_next);
        assertEquals(welcome.getString(message), ShadowToast.getTextOfLatestToast());
        // Null means no activity was started by this click.
        assertNull(shadowOf(welcome).getNextStartedActivity());
        assertFalse(welcome.isFinishing());
    }

    @Test
    public void anIncompleteSetupShowsItsMessageAndStays() {
        open();
        fillThreeShifts();
        choose(R.id.sh3_next_w, 0);
        // Moves to page 1, so the click inside assertStopsWith presses the start button.
        click(R.id.btn_next);
        assertStopsWith(R.string.msg1);

        // Now shifts 1 and 3 both lead to shift 2 and none leads to shift 1, which gives msg4
        // instead of msg1.
        choose(R.id.sh3_next_w, 2);
        assertStopsWith(R.string.msg4);

        choose(R.id.sh3_next_w, 1);
        click(R.id.checkBox2);
        type(R.id.IWN, "4");
        type(R.id.IWD, "3");
        type(R.id.DWN, "5");
        // Extra work is switched on with DWD still empty, which gives msg3.
        assertStopsWith(R.string.msg3);

        type(R.id.DWD, "1");
        click(R.id.btn_next);
        assertEquals("T", new ShiftDatabaseHelper(welcome).getSetting("exp"));
    }
}
