/*
 * Runs a two-page first-launch setup wizard: shift setup, then extra work, with a row of dot
 * indicators plus back and next buttons. The next button moves forward until the last page. There
 * it reads the schedule values stored in the "ShSt" preferences and checks them with three-shift
 * or two-shift rules, showing a toast for the first rule that fails. On success it copies every
 * value into the ba_tbl settings table, inserting rows when none exist and updating them
 * otherwise, then records that the first run is done and opens MainActivity. The fragments list
 * drives the adapter, the dot count and the last-page test, so it is filled before any of them is
 * used.
 */
package com.FendeVio.bakry.myshifts_eg;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

public class WelcomeActivity extends AppCompatActivity {

    /**
     * These hold the "ShSt" preference values and are loaded only when next is pressed on the last
     * page. A missing key gives "0", or "F" for expMode and "3" for shiftType, and the checks
     * treat "0" as not yet set.
     */
    private String shift1NextWeek, shift2NextWeek, shift3NextWeek;
    private String shift1Pattern, shift2Pattern, shift3Pattern;
    private String shift1Repeat, shift2Repeat, shift3Repeat;
    private String expMode;
    private String iWeekNumber, dWeekNumber;
    private String iWeekDay, dWeekDay;
    private String shiftType;
    private ViewPager viewPager;
    private LinearLayout dotsLayout;
    private TextView[] dots;
    private Button skipButton, nextButton;
    /**
     * Built when the activity object is constructed, before onCreate runs, with the activity
     * passed as its context.
     */
    ShiftDatabaseHelper db = new ShiftDatabaseHelper(this);


    /**
     * The wizard pages in display order. Its size gives the page count, the number of dots and
     * which index counts as the last page.
     */
    List<Fragment> fragments = new ArrayList<>();

    /**
     * Keeps the dots and the next-button label in step with the visible page. With two fragments,
     * position 1 is last and shows the start label, and position 0 shows next.
     */
    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            updateDots(position);
            if (position == fragments.size() - 1) {
                nextButton.setText(getString(R.string.start));
            } else {
                nextButton.setText(getString(R.string.next));
            }
        }


        @Override
        public void onPageScrollStateChanged(int state) {}
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
    };

    /**
     * Rebuilds the whole dot row on each call. Every dot gets the inactive colour at index
     * position, then the selected dot gets the active colour at the same index. Both colour arrays
     * therefore need at least as many entries as there are pages. Example: position 1 colours all
     * dots with colorsInactive[1], then dots[1] with colorsActive[1].
     */
    private void updateDots(int position) {
        dots = new TextView[fragments.size()];
        int[] colorsActive = getResources().getIntArray(R.array.array_dot_active);
        int[] colorsInactive = getResources().getIntArray(R.array.array_dot_inactive);

        // Drops the previous dots so a repeated call does not add a second row.
        dotsLayout.removeAllViews();

        for (int i = 0; i < dots.length; i++) {
            dots[i] = new TextView(this);
            dots[i].setText(Html.fromHtml("&#8226;"));
            dots[i].setTextSize(35);
            dots[i].setTextColor(colorsInactive[position]);
            dotsLayout.addView(dots[i]);
        }

        // Guards an empty fragments list, where dots[position] would throw.
        if (dots.length > 0)
            dots[position].setTextColor(colorsActive[position]);
    }

    /**
     * Returns the current page index shifted by itemOffset. The result can fall outside the pages,
     * so each caller checks the bounds itself.
     */
    private int offsetItem(int itemOffset) {
        return viewPager.getCurrentItem() + itemOffset;
    }

    /**
     * Writes the "NotFirstTime" marker to the "checkFirstTime" preferences, then starts
     * MainActivity and finishes this activity so back does not return to the wizard.
     */
    private void finishWelcome() {

        SharedPreferences spfirst = getSharedPreferences("checkFirstTime", MODE_PRIVATE);
        SharedPreferences.Editor editorFirst = spfirst.edit();
        editorFirst.putString("isFirstTime", "NotFirstTime").apply();

        startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Captured once here but read inside the click handler, so the values are those stored at
        // the moment of the click.
        SharedPreferences prefs = getSharedPreferences("ShSt", MODE_PRIVATE);

        setContentView(R.layout.activity_welcome);

        viewPager = findViewById(R.id.view_pager);

        // The order added is the page order. This must happen before updateDots(0) and before the
        // adapter is set, since both read the list size.
        fragments.add(new ShiftSetupFragment());
        fragments.add(new ExtraWorkFragment());

        dotsLayout = findViewById(R.id.layoutDots);
        // Draws the dots for page 0, because the page-change listener fires only on later
        // selections.
        updateDots(0);

        skipButton = findViewById(R.id.btn_skip);
        nextButton = findViewById(R.id.btn_next);

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int next = offsetItem(+1);

                // Below the page count means another page follows. On the last page next equals
                // the size (2), and the setup is validated and saved instead.
                if (next < fragments.size()) {
                    viewPager.setCurrentItem(next);
                } else {
                   shift1Pattern = prefs.getString("Sh1_p", "0");
                    shift2Pattern = prefs.getString("Sh2_p", "0");
                   shift3Pattern = prefs.getString("Sh3_p", "0");
                    shift1Repeat = prefs.getString("Sh1_R", "0");
                    shift2Repeat = prefs.getString("Sh2_R", "0");
                    shift3Repeat = prefs.getString("Sh3_R", "0");
                    shift1NextWeek = prefs.getString("sh1_newxt_w", "0");
                    shift2NextWeek = prefs.getString("sh2_newxt_w", "0");
                    shift3NextWeek = prefs.getString("sh3_newxt_w", "0");
                    expMode = prefs.getString("exp", "F");
                    shiftType = prefs.getString("st", "3");
                    iWeekNumber = prefs.getString("IWN", "0");
                    iWeekDay = prefs.getString("IWD", "0");
                    dWeekNumber = prefs.getString("DWN", "0");
                    dWeekDay = prefs.getString("DWD", "0");
                    // A shiftType of "3" uses the three-shift rules. Any other value uses the
                    // two-shift rules, which ignore shift 3 during checks but still store its
                    // values.
                    if (shiftType.equals("3")) {
                        // The checks run in order and only the first failure shows its message.
                        // Here any pattern or next-week value still at "0" gives msg1.
                        if (shift1Pattern.equals("0")|| shift2Pattern.equals("0") || shift3Pattern.equals("0")||shift1NextWeek.equals("0")|| shift2NextWeek.equals("0") || shift3NextWeek.equals("0") ) {
                            Toast.makeText(getApplicationContext(),  getString(R.string.msg1), Toast.LENGTH_LONG).show();
                        }else if ((shift3Pattern.equals("0") || shift3NextWeek.equals("0")) && (shiftType.equals("3"))) {

                            Toast.makeText(getApplicationContext(), getString(R.string.msg2), Toast.LENGTH_LONG).show();
                        }
                        else if (Integer.valueOf(shift3NextWeek) > 3 || (Integer.valueOf(shift3NextWeek) < 1) || (Integer.valueOf(shift2NextWeek) > 3 || (Integer.valueOf(shift2NextWeek) < 1) || Integer.valueOf(shift1NextWeek) > 3 || (Integer.valueOf(shift1NextWeek) < 1))) {
                            // Reached when a next-week value parses outside 1..3, for example "4".
                            // Integer.valueOf throws NumberFormatException for text that is not a
                            // number.
                            Toast.makeText(getApplicationContext(), getString(R.string.create_sh_wrongSh_msg), Toast.LENGTH_LONG).show();
                        }else if (expMode.equals("T") && (iWeekNumber.equals("0") || iWeekDay.equals("0") || dWeekNumber.equals("0") || dWeekDay.equals("0"))) {
                            // Reached only when expMode is "T" and any of IWN, IWD, DWN or DWD is
                            // still "0".
                            Toast.makeText(getApplicationContext(), getString(R.string.msg3), Toast.LENGTH_LONG).show();
                        }
                        else if (shift1NextWeek.equals(shift2NextWeek) || shift1NextWeek.equals(shift3NextWeek) || (shift2NextWeek.equals(shift3NextWeek) )) {
                            // Reached when two shifts share a next-week value, for example "1",
                            // "1", "3". With the range rule, the three values must be 1, 2 and 3
                            // in some order.
                            Toast.makeText(getApplicationContext(), getString(R.string.msg4), Toast.LENGTH_LONG).show();
                        }
                        else {
                            // All checks passed. The success toast shows before the store and the
                            // finish.
                            Toast.makeText(getApplicationContext(), getString(R.string.msg5), Toast.LENGTH_LONG).show();

                            // A count below 1 is treated as an empty settings table, so each key
                            // is inserted. Otherwise the existing row for each key is updated.
                            if (db.countColumn("ba_tbl", "vn") < 1) {
                               db.saveSetting("Sh1_p", shift1Pattern);

                                db.saveSetting("Sh2_p", shift2Pattern);
                                db.saveSetting("Sh3_p", shift3Pattern);
                                db.saveSetting("Sh1_R", shift1Repeat);
                                db.saveSetting("Sh2_R", shift2Repeat);
                                db.saveSetting("Sh3_R", shift3Repeat);
                                db.saveSetting("sh1_newxt_w", shift1NextWeek);
                                db.saveSetting("sh2_newxt_w", shift2NextWeek);
                                db.saveSetting("sh3_newxt_w", shift3NextWeek);
                                db.saveSetting("exp", expMode);
                                db.saveSetting("IWN", iWeekNumber);
                                db.saveSetting("IWD", iWeekDay);
                                db.saveSetting("DWN", dWeekNumber);
                                db.saveSetting("DWD", dWeekDay);
                                db.saveSetting("st", shiftType);
                            } else {
                               // Single quotes in each value are doubled so the value stays inside
                               // the quoted SQL literal. Each statement changes only the row whose
                               // vn equals the key.
                               db.execute("update ba_tbl set v ='" + shift1Pattern.replace("'", "''") + "' where vn= 'Sh1_p' ");
                                db.execute("update ba_tbl set v ='" + shift2Pattern.replace("'", "''") + "' where vn= 'Sh2_p' ");
                                db.execute("update ba_tbl set v ='" + shift3Pattern.replace("'", "''") + "' where vn= 'Sh3_p' ");
                                db.execute("update ba_tbl set v ='" + shift1Repeat.replace("'", "''") + "' where vn= 'Sh1_R' ");
                                db.execute("update ba_tbl set v ='" + shift2Repeat.replace("'", "''") + "' where vn= 'Sh2_R' ");
                                db.execute("update ba_tbl set v ='" + shift3Repeat.replace("'", "''") + "' where vn= 'Sh3_R' ");
                                db.execute("update ba_tbl set v ='" + shift1NextWeek.replace("'", "''") + "' where vn= 'sh1_newxt_w' ");
                                db.execute("update ba_tbl set v ='" + shift2NextWeek.replace("'", "''") + "' where vn= 'sh2_newxt_w' ");
                                db.execute("update ba_tbl set v ='" + shift3NextWeek.replace("'", "''") + "' where vn= 'sh3_newxt_w' ");
                                db.execute("update ba_tbl set v ='" + expMode.replace("'", "''") + "' where vn= 'exp' ");
                                db.execute("update ba_tbl set v ='" + iWeekNumber.replace("'", "''") + "' where vn= 'IWN' ");
                                db.execute("update ba_tbl set v ='" + iWeekDay.replace("'", "''") + "' where vn= 'IWD' ");
                                db.execute("update ba_tbl set v ='" + dWeekNumber.replace("'", "''") + "' where vn= 'DWN' ");
                                db.execute("update ba_tbl set v ='" + dWeekDay.replace("'", "''") + "' where vn= 'DWD' ");
                                db.execute("update ba_tbl set v ='" + shiftType.replace("'", "''") + "' where vn= 'st' ");
                            }
                            // Runs only after every setting has been written, since it finishes
                            // this activity.
                            finishWelcome();
                        }
                    } else {
                        // Two-shift rules: only the patterns and next-week values of shifts 1 and
                        // 2 must be set.
                        if (shift1Pattern.equals("0")|| shift2Pattern.equals("0") ||shift1NextWeek.equals("0")|| shift2NextWeek.equals("0")) {
                            Toast.makeText(getApplicationContext(),  getString(R.string.msg1), Toast.LENGTH_LONG).show();
                        }
                       else if ((shift1NextWeek.equals(shift2NextWeek))) {
                            // Shifts 1 and 2 with the same next-week value give msg6.
                            Toast.makeText(getApplicationContext(), getString(R.string.msg6), Toast.LENGTH_LONG).show();
                        } else if (Integer.valueOf(shift2NextWeek) > 2 || (Integer.valueOf(shift2NextWeek) < 1) || Integer.valueOf(shift1NextWeek) > 2 || (Integer.valueOf(shift1NextWeek) < 1)){
                            // Each next-week value must be 1 or 2 here, so "3", which passes the
                            // three-shift rules, fails in this branch.
                            Toast.makeText(getApplicationContext(), getString(R.string.create_sh_wrongSh_msg), Toast.LENGTH_LONG).show();
                        }else if (expMode.equals("T") && (iWeekNumber.equals("0") || iWeekDay.equals("0") || dWeekNumber.equals("0") || dWeekDay.equals("0"))) {
                            Toast.makeText(getApplicationContext(), getString(R.string.msg3), Toast.LENGTH_LONG).show();
                        }
                        else if (shift1NextWeek.equals(shift2NextWeek)) {
                            Toast.makeText(getApplicationContext(), getString(R.string.msg4), Toast.LENGTH_LONG).show();
                        }
                        else {
                            Toast.makeText(getApplicationContext(), getString(R.string.msg5), Toast.LENGTH_LONG).show();

                            // Shift 3 values are stored too without being checked. They keep
                            // whatever the preferences hold, "0" by default.
                            if (db.countColumn("ba_tbl", "vn") < 1) {
                                db.saveSetting("Sh1_p", shift1Pattern);

                                db.saveSetting("Sh2_p", shift2Pattern);
                                db.saveSetting("Sh3_p", shift3Pattern);
                                db.saveSetting("Sh1_R", shift1Repeat);
                                db.saveSetting("Sh2_R", shift2Repeat);
                                db.saveSetting("Sh3_R", shift3Repeat);
                                db.saveSetting("sh1_newxt_w", shift1NextWeek);
                                db.saveSetting("sh2_newxt_w", shift2NextWeek);
                                db.saveSetting("sh3_newxt_w", shift3NextWeek);
                                db.saveSetting("exp", expMode);
                                db.saveSetting("IWN", iWeekNumber);
                                db.saveSetting("IWD", iWeekDay);
                                db.saveSetting("DWN", dWeekNumber);
                                db.saveSetting("DWD", dWeekDay);
                                db.saveSetting("st", shiftType);
                            } else {
                                db.execute("update ba_tbl set v ='" + shift1Pattern.replace("'", "''") + "' where vn= 'Sh1_p' ");
                                db.execute("update ba_tbl set v ='" + shift2Pattern.replace("'", "''") + "' where vn= 'Sh2_p' ");
                                db.execute("update ba_tbl set v ='" + shift3Pattern.replace("'", "''") + "' where vn= 'Sh3_p' ");
                                db.execute("update ba_tbl set v ='" + shift1Repeat.replace("'", "''") + "' where vn= 'Sh1_R' ");
                                db.execute("update ba_tbl set v ='" + shift2Repeat.replace("'", "''") + "' where vn= 'Sh2_R' ");
                                db.execute("update ba_tbl set v ='" + shift3Repeat.replace("'", "''") + "' where vn= 'Sh3_R' ");
                                db.execute("update ba_tbl set v ='" + shift1NextWeek.replace("'", "''") + "' where vn= 'sh1_newxt_w' ");
                                db.execute("update ba_tbl set v ='" + shift2NextWeek.replace("'", "''") + "' where vn= 'sh2_newxt_w' ");
                                db.execute("update ba_tbl set v ='" + shift3NextWeek.replace("'", "''") + "' where vn= 'sh3_newxt_w' ");
                                db.execute("update ba_tbl set v ='" + expMode.replace("'", "''") + "' where vn= 'exp' ");
                                db.execute("update ba_tbl set v ='" + iWeekNumber.replace("'", "''") + "' where vn= 'IWN' ");
                                db.execute("update ba_tbl set v ='" + iWeekDay.replace("'", "''") + "' where vn= 'IWD' ");
                                db.execute("update ba_tbl set v ='" + dWeekNumber.replace("'", "''") + "' where vn= 'DWN' ");
                                db.execute("update ba_tbl set v ='" + dWeekDay.replace("'", "''") + "' where vn= 'DWD' ");
                                db.execute("update ba_tbl set v ='" + shiftType.replace("'", "''") + "' where vn= 'st' ");
                            }
                            finishWelcome();
                        }
                    }
                }
            }
        });

        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moves back one page. On page 0 next is -1, so nothing happens.
                int next = offsetItem(-1);
                if (next >= 0)
                    viewPager.setCurrentItem(next);
            }
        });

        // Pages come straight from the fragments list. getItem throws IndexOutOfBoundsException for an
        // index outside it.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });

        // The listener drives the dots and the button label from now on.
        viewPager.addOnPageChangeListener(pageChangeListener);
    }
}
