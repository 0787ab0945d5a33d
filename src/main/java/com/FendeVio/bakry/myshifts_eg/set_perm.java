/*
 * Lets the user record or remove two quarter-step amounts for one day, both stored in vac_tbl
 * under trans_type 'perm' with two different sub_types, while showing a balance. onCreate builds
 * the year/month/day key from the intent extras. It computes the remaining balance as the
 * 'Balance' amount less the balance-sub_type 'vac' and 'perm' sums, and loads this date's stored
 * amounts into permValue and substituteValue. Two pickers change those fields and keep totalValue
 * as their sum. On save, the handler checks the balance, requires a total under one and requires
 * no 'vac' row for the date before updating, deleting or inserting each row; hasPerm and
 * hasSubstitute choose update over insert.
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

public class set_perm extends androidx.appcompat.app.AppCompatActivity {

    TextView balanceText;
    TextView restBalanceText;
    String date;
    ShiftDatabaseHelper database = new ShiftDatabaseHelper(this);
    String year;
    String month;
    String day;
    /**
     * Balance left after subtracting every balance-sub_type 'vac' and 'perm' row, this date's
     * stored amount included; recomputed after a delete.
     */
    double restBalance;
    /**
     * Amount for the balance-limited sub_type, in steps of 0.25; seeded from the stored row, then
     * set by the first picker.
     */
    Double permValue;
    /**
     * Amount for the second sub_type, set by the second picker and never checked against the
     * balance.
     */
    Double substituteValue;
    /**
     * Recomputed only in the picker listeners, so it stays 0.0 until a picker moves, even when
     * stored rows exist.
     */
    Double totalValue;
    Boolean hasPerm;
    /**
     * Set when both amounts are zero at save time; this keeps the screen open instead of
     * finishing.
     */
    Boolean nothingToSave;
    Boolean hasSubstitute;
    private InterstitialAd interstitialAd;

    public void save_btn (View v) {}

    /**
     * Sets the application-wide data-changed flag to "Y"; called after each database write on this
     * screen.
     */
    public void notifyDataChanged() {
        ((MyAppApplication) this.getApplication()).setDataChanged("Y");
    }

    @Override
    public void onBackPressed(){
        // The interstitial is shown only if loading has finished; super.onBackPressed then closes
        // the screen regardless.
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

        setContentView(R.layout.activity_set_perm);

        // getExtras is used directly, so the launching intent must carry month, day and year; they
        // are joined unpadded as "year/month/day".
        Bundle extras = getIntent().getExtras();
        month = extras.getString("month");
        day = extras.getString("day");
        year = extras.getString("year");
        date = year + "/" + month + "/" + day;

        nothingToSave = false;

        final Button SaveBtn = findViewById(R.id.PermSaveBtn);
        SaveBtn.setVisibility(View.INVISIBLE);

        // Both values start at zero, and the flags stay false until the lookups below find rows;
        // a stored row gives its value and picker its amount. Save stays hidden until a picker
        // gives a nonzero total.
        permValue = substituteValue = totalValue = 0.0;
        hasPerm = hasSubstitute = false;

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("YOUR_AD_UNIT_ID");

        interstitialAd.loadAd(new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build());

        // بانر

        AdView mAdView = findViewById(R.id.PermAdView);
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build();
        mAdView.loadAd(adRequest);

        final TextView mTextView = findViewById(R.id.tv);
        final NumberPicker mNumberPicker = findViewById(R.id.np);
        final NumberPicker mNumberPicker1 = findViewById(R.id.np2);

        TextView mdate = findViewById(R.id.textView6);

        balanceText = findViewById(R.id.baltxt);
        restBalanceText = findViewById(R.id.nettxt);

        // For example, a total of 10 with 3 in balance-sub_type 'vac' rows and 0.5 in 'perm' rows
        // leaves 6.5; the sums cover every date, not just this one.
        double totalBalance = database.queryAmount("select * from vac_tbl where trans_type='Balance' ");
        restBalance = totalBalance - database.queryAmount("select sum(trans_val) as trans_val from vac_tbl where trans_type='vac' and sub_type= 'رصيد'");
        restBalance -= database.queryAmount("select sum(trans_val) as trans_val from vac_tbl where trans_type='perm' and sub_type= 'رصيد'");

        balanceText.setText(getString(R.string.TotalBalance) + Double.toString(totalBalance));
        restBalanceText.setText(getString(R.string.RestBalance) + Double.toString(restBalance));

        mdate.setText(getString(R.string.PermDate) + date);

        // A stored amount counts only when positive; it sets the matching flag and becomes that
        // picker's starting value.
        double storedPerm = database.queryAmount("select * from vac_tbl where f_dt='" + date + "' and trans_type='perm' and sub_type= 'رصيد'");
        if (storedPerm > 0) {
            hasPerm = true;
            permValue = storedPerm;
        }

        double storedSubstitute = database.queryAmount("select * from vac_tbl where f_dt='" + date + "' and trans_type='perm' and sub_type= 'بدل'");
        if (storedSubstitute > 0) {
            hasSubstitute = true;
            substituteValue = storedSubstitute;
        }

        final Button deleteButton = findViewById(R.id.perm_del);

        // Either stored amount makes the delete button visible, and the message then shows both
        // amounts, including one that is zero.
        if (storedSubstitute > 0 || storedPerm > 0) {
            deleteButton.setVisibility(View.VISIBLE);
            mTextView.setText(getString(R.string.Perm_msg1) + "\n" + getString(R.string.SetVac_msg2) + storedPerm + getString(R.string.SetVac_msg3) + storedSubstitute);
        } else {
            deleteButton.setVisibility(View.INVISIBLE);
        }

        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setMessage(R.string.del_msg);
        alertDialogBuilder.setTitle(R.string.del_title);

        alertDialogBuilder.setCancelable(true);
        alertDialogBuilder.setPositiveButton(R.string.VacDel_Ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Both sub_type rows for this date are deleted, whether or not each one existed.
                database.execute("delete from vac_tbl where  f_dt='" + date + "' and trans_type='perm' and sub_type='رصيد'");
                database.execute("delete from vac_tbl where  f_dt='" + date + "' and trans_type='perm' and sub_type='بدل'");
                notifyDataChanged();

                Toast.makeText(getApplicationContext(), getBaseContext().getString(R.string.Canceled_msg), Toast.LENGTH_LONG).show();
                mTextView.setText(getBaseContext().getString(R.string.Perm_msg2));
                deleteButton.setVisibility(View.INVISIBLE);
                // Clearing the flags and pickers makes a later save insert fresh rows instead of
                // updating deleted ones.
                permValue = substituteValue = totalValue = 0.0;
                hasPerm = hasSubstitute = false;
                mNumberPicker.setValue(0);
                mNumberPicker1.setValue(0);

                // Recomputed because the deleted balance-sub_type row no longer reduces the rest;
                // for example, 6.5 rises to 7.0 after a stored 0.5 is removed.
                double totalBalance1 = database.queryAmount("select * from vac_tbl where trans_type='Balance' ");
                restBalance = totalBalance1 - database.queryAmount("select sum(trans_val) as trans_val from vac_tbl where trans_type='vac' and sub_type= 'رصيد'");
                restBalance -= database.queryAmount("select sum(trans_val) as trans_val from vac_tbl where trans_type='perm' and sub_type= 'رصيد'");

                balanceText.setText(getBaseContext().getString(R.string.TotalBalance) + Double.toString(totalBalance1));
                restBalanceText.setText(getBaseContext().getString(R.string.RestBalance) + Double.toString(restBalance));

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

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.show();
            }
        });

        mTextView.setTextColor(Color.parseColor("#ffd32b3b"));
        TextView tv4 = findViewById(R.id.textView4);
        TextView tv5 = findViewById(R.id.textView5);
        tv4.setTextColor(Color.parseColor("#ffd32b3b"));
        tv5.setTextColor(Color.parseColor("#ffd32b3b"));

        // Each index is the value divided by 0.25, so the pickers are positioned with value × 4:
        // 0.5 gives index 2 and 0.75 gives index 3.
        final String[] mValues = new String[]{"0.0", "0.25", "0.5", "0.75"};

        mNumberPicker.setMinValue(0);
        mNumberPicker.setMaxValue(mValues.length - 1);
        mNumberPicker.setDisplayedValues(mValues);
        mNumberPicker.setWrapSelectorWheel(true);
        // The (int) cast truncates, so a stored amount off the quarter grid starts on the step
        // below it, e.g. 0.3 × 4 = 1.2 gives index 1, which is 0.25.
        mNumberPicker.setValue((int) (permValue * 4));
        mNumberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                permValue = Double.valueOf(mValues[newVal]);
                totalValue = permValue + substituteValue;
                mTextView.setText(getString(R.string.SetVac_tv_txt) + totalValue);

                // Save appears when the sum is positive, so either picker alone can enable it.
                SaveBtn.setVisibility(totalValue > 0 ? View.VISIBLE : View.INVISIBLE);
            }
        });

        final String[] substitute = new String[]{"0.0", "0.25", "0.5", "0.75"};

        mNumberPicker1.setDisplayedValues(substitute);
        mNumberPicker1.setMinValue(0);
        mNumberPicker1.setMaxValue(substitute.length - 1);
        mNumberPicker1.setWrapSelectorWheel(true);
        mNumberPicker1.setValue((int) (substituteValue * 4));
        mNumberPicker1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // Mirrors the first picker: this amount is stored, the sum is recomputed and Save
                // visibility follows the new total.
                substituteValue = Double.valueOf(substitute[newVal]);
                totalValue = permValue + substituteValue;
                mTextView.setText(getString(R.string.SetVac_tv_txt) + totalValue);

                SaveBtn.setVisibility(totalValue > 0 ? View.VISIBLE : View.INVISIBLE);
            }
        });

        SaveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Reset on every click, so a zero-amount attempt does not affect the next one.
                nothingToSave = false;

                // Only the balance sub_type is checked against the balance, less this date's stored
                // amount, which restBalance has already taken off; the other sub_type is not limited.
                if (permValue - (hasPerm ? storedPerm : 0) > restBalance) {
                    // Example: with restBalance 0.25 and a stored 0.5, picking 0.75 asks for 0.25
                    // more, which is not above 0.25, so it passes; picking 0.75 with no stored row
                    // and only 0.5 left is rejected here.
                    Toast.makeText(getBaseContext(), getString(R.string.SetVac_msg6), Toast.LENGTH_LONG).show();
                    return;
                }

                // The largest possible sum is 0.75 + 0.75 = 1.5; any total of 1.0 or more, such as
                // 0.75 + 0.25, falls through to the Perm_msg2 toast at the end.
                if (totalValue < 1.0 && totalValue >= 0) {
                    // Any 'vac' row on this date, whatever its sub_type, blocks saving and shows
                    // perm_msg3 instead.
                    double vacationRows = database.countRows("select * from vac_tbl where f_dt='" + date + "' and trans_type='vac'");
                    if (vacationRows <= 0) {

                        if (hasPerm) { // update or del existing 1
                            // With an existing row, a positive value overwrites trans_val as text
                            // such as "0.5", and a zero value deletes the row.
                            database.execute((permValue > 0) ? "update vac_tbl set trans_val='" + Double.toString(permValue) + "' where f_dt='" + date + "' and trans_type='perm' and sub_type='رصيد'" : "delete from vac_tbl where  f_dt='" + date + "' and trans_type='perm' and sub_type='رصيد'");
                            notifyDataChanged();
                        } else if (permValue > 0) {  // new one 1
                            // Without an existing row, only a positive value creates one; month is
                            // passed beside the full date key.
                            database.insertVacation("perm", month, date, "رصيد", Double.toString(permValue));
                            notifyDataChanged();
                        }

                        // Same update, delete or insert rule for the second sub_type, decided
                        // independently of the first.
                        if (hasSubstitute) { // update or del existing 2
                            if (substituteValue > 0) {
                                database.execute("update vac_tbl set trans_val='" + Double.toString(substituteValue) + "' where f_dt='" + date + "' and trans_type='perm' and sub_type='بدل'");
                            } else {
                                database.execute("delete from vac_tbl where  f_dt='" + date + "' and trans_type='perm' and sub_type='بدل'");
                            }
                            notifyDataChanged();
                        } else if (substituteValue > 0) { // new one 2
                            database.insertVacation("perm", month, date, "بدل", Double.toString(substituteValue));
                            notifyDataChanged();
                        }

                        // Any existing rows have already been deleted above; when both values are
                        // zero, the screen stays open with perm_msg4 instead of the saved message.
                        if (permValue == 0.0 && substituteValue == 0.0) {
                            nothingToSave = true;
                            Toast.makeText(getBaseContext(), getString(R.string.perm_msg4), Toast.LENGTH_LONG).show();
                        }

                        if (nothingToSave == false) {
                            Toast.makeText(getBaseContext(), getString(R.string.Saved_msg), Toast.LENGTH_LONG).show();

                            // Shows the interstitial only if it is loaded; finish then closes the
                            // screen in either case.
                            if (interstitialAd.isLoaded()) {
                                interstitialAd.show();
                            } else {
                                Log.d("TAG", "The interstitial wasn't loaded yet.");
                            }

                            finish();
                        }
                    } else {
                        Toast.makeText(getBaseContext(), getString(R.string.perm_msg3), Toast.LENGTH_LONG).show();

                    }
                } else {
                    Toast.makeText(getBaseContext(), getString(R.string.Perm_msg2), Toast.LENGTH_LONG).show();
                }
            }
        });
    }
 }
