/*
 * Lets the user record, replace or remove the overtime hours for one day, keyed by the year, month
 * and day strings in the launching intent's extras. onCreate joins those strings into a date key
 * and asks ShiftDatabaseHelper whether a trans_type 'add' row already exists for that key. It then
 * wires a delete dialog, a 0–24 hour picker and a save button around that answer. The hasEntry
 * flag is set by that lookup and cleared by the delete, and it decides whether saving updates the
 * stored row or inserts a new one. Each write calls notifyDataChanged, and both saving and the
 * back button show the interstitial if it has finished loading.
 */
package com.FendeVio.bakry.myshifts_eg;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class set_add extends androidx.appcompat.app.AppCompatActivity {

    /**
     * Date key of the form year/month/day, matched against f_dt in every query and write on this
     * screen.
     */
    String date;
    ShiftDatabaseHelper database = new ShiftDatabaseHelper(this);
    String year;
    String month;
    String day;
    /**
     * Starts at 0.0 and changes only through the picker listener, so Save stays hidden until a
     * nonzero hour is picked.
     */
    Double hours;
    /**
     * True while a row for this date is known to exist; on save it selects update-or-delete over
     * insert.
     */
    Boolean hasEntry;
    private InterstitialAd interstitialAd;

    /**
     * Sets the application-wide data-changed flag to "Y"; called after each database write on this
     * screen.
     */
    public  void notifyDataChanged() {
        ((MyAppApplication) this.getApplication()).setDataChanged("Y");
    }

    @Override
    public void onBackPressed(){

        // The interstitial is shown only if loading has finished; either way super.onBackPressed
        // then closes the screen.
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            Log.d("TAG", "The interstitial wasn't loaded yet.");
        }
        super.onBackPressed();

    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_set_add);

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("YOUR_AD_UNIT_ID");
    // Create ad request.
        interstitialAd.loadAd(new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build());

        // بانر
        AdView mAdView = findViewById(R.id.AddAdView);
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build();
        mAdView.loadAd(adRequest);


        // getExtras is used directly, so the launching intent must carry month, day and year
        // strings.
        Bundle extras = getIntent().getExtras();
        month = extras.getString("month");
        day = extras.getString("day");
        year = extras.getString("year");
        // The strings are joined exactly as given, so year Y, month M and day D give "Y/M/D" with
        // no padding added.
        date = year + "/" + month + "/" + day;

        hours =0.0;

        hasEntry = false;

        final Button SaveBtn = findViewById(R.id.PermSaveBtn);
        SaveBtn.setVisibility(View.INVISIBLE);

        final TextView tv = findViewById(R.id.tv);
        final NumberPicker np = findViewById(R.id.np);

        TextView tv1 = findViewById(R.id.textView6);
        tv1.setText(getString(R.string.OvertimeSave_msg1) + date);

        final Button del_add_btn = findViewById(R.id.add_del);

        // Any positive amount returned for this date's rows counts as an existing entry and makes
        // the delete button visible.
        double hours_added = database.queryAmount("select * from vac_tbl where f_dt='" + date + "' and trans_type='add' and sub_type= 'اضافى'");

        if (hours_added > 0) {
            del_add_btn.setVisibility(View.VISIBLE);
            hasEntry = true;
        } else {
            del_add_btn.setVisibility(View.INVISIBLE);
        }

        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setMessage(R.string.del_msg);
        alertDialogBuilder.setTitle(R.string.del_title);
        alertDialogBuilder.setCancelable(true);

        alertDialogBuilder.setPositiveButton(R.string.VacDel_Ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // After the row is removed, hasEntry is cleared and both buttons are hidden, so a
                // later save inserts rather than updates.
                database.execute("delete from vac_tbl where  f_dt='" + date + "' and trans_type='add' and sub_type='اضافى'");
                notifyDataChanged();

                Toast.makeText(getApplicationContext(), getBaseContext().getString(R.string.Canceled_msg), Toast.LENGTH_LONG).show();
                tv.setText(getBaseContext().getString(R.string.OvertimeSave_msg4));
                del_add_btn.setVisibility(View.INVISIBLE);
                hasEntry = false;

                SaveBtn.setVisibility(View.INVISIBLE);

            }
        });
        alertDialogBuilder.setNegativeButton(R.string.mSRes_Cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        final AlertDialog alertDialog = alertDialogBuilder.create();

        del_add_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.show();
            }
        });

        if (hours_added > 0) {
            // hours_added is a double, so a stored 3 is shown as 3.0 between the two message
            // strings.
            tv.setText(getString(R.string.OvertimeSave_msg2) + "\n" + hours_added + getString(R.string.OvertimeSave_msg3));
        }

        tv.setTextColor(Color.parseColor("#ffd32b3b"));

        // The picker index equals the hour shown, so 25 entries cover 0 through 24, and index 8
        // maps to "8", which becomes 8.0.
        final String[] hours_txt = new String[]{"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20", "21", "22", "23", "24"};

        np.setMinValue(0);
        np.setMaxValue(hours_txt.length - 1);
        np.setDisplayedValues(hours_txt);
        np.setWrapSelectorWheel(true);

        np.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                hours = Double.valueOf(hours_txt[newVal]);

                // Picking 0 hides Save again, so it is only reachable with a positive value.
                SaveBtn.setVisibility(hours > 0 ? View.VISIBLE : View.INVISIBLE);
            }
        });

        SaveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (hours >= 0) {
                    if (hasEntry) {

                        // With an existing row, a positive value overwrites trans_val as
                        // Double.toString text such as "8.0"; a zero value deletes the row.
                        database.execute((hours > 0) ? "update vac_tbl set trans_val='" + Double.toString(hours) + "' where f_dt='" + date + "' and trans_type='add' and sub_type='اضافى'" : "delete from vac_tbl where  f_dt='" + date + "' and trans_type='add' and sub_type='اضافى'");
                        notifyDataChanged();
                    } else if (hours > 0) {

                        // Without an existing row, only a positive value inserts one; month is
                        // passed on its own beside the full date key.
                        database.insertVacation("add", month, date, "اضافى", Double.toString(hours));
                        notifyDataChanged();

                    }
                    Toast.makeText(getBaseContext(), getString(R.string.Saved_msg), Toast.LENGTH_LONG).show();

                    // Shows the interstitial only if it is loaded; finish then closes the screen
                    // in either case.
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    } else {
                        Log.d("TAG", "The interstitial wasn't loaded yet.");
                    }
                    finish();

                } else {
                    Toast.makeText(getBaseContext(), getString(R.string.OvertimeSave_msg5), Toast.LENGTH_LONG).show();
                }
            }
        });
    }


}
