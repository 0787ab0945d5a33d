/*
 * An Android screen for recording a vacation taken on one date, given as year, month and day
 * strings in the launching intent. The day is split into a balance-funded part and a substitute
 * part, each picked in quarter-day steps. In onCreate the stored rows for that date are read from
 * vac_tbl through ShiftDatabaseHelper and the pickers and flags are seeded from them. The delete
 * dialog and the save button then update, delete or insert those rows. Every write calls
 * markDataChanged, and a successful save closes the screen, after showing an interstitial ad if
 * one has loaded.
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

/**
 * Keeps the per-date state in fields so the picker, dialog and save listeners created in onCreate
 * all read and write the same values.
 */
public class set_vac extends androidx.appcompat.app.AppCompatActivity {
	/**
	 * Created as the activity is constructed, with the activity itself passed as its context, so
	 * it exists before onCreate runs.
	 */
	ShiftDatabaseHelper db= new ShiftDatabaseHelper(this);
	TextView balanceView, netBalanceView;
	/**
	 * firstFraction is the balance part, secondFraction the substitute part, and totalFraction
	 * their sum; the sum is recomputed only inside the picker listeners.
	 */
	Double firstFraction,secondFraction,totalFraction;
	String month,vacationDate, day, year;
	/**
	 * The total balance less every balance-type vacation and permission, including any already
	 * stored for this date.
	 */
	double restBalance;
	/**
	 * hasBalanceVacation and hasSubstitute tell the save and delete code whether a row for this
	 * date already exists for each part.
	 */
	Boolean hasBalanceVacation, hasSubstitute,stayAfterSave;

	private InterstitialAd interstitialAd;

	/**
	 * Called after each database write, setting the "Y" flag on the shared application object.
	 */
	public void markDataChanged() {
		((MyAppApplication) getApplication()).setDataChanged("Y");
	}

	// Escapes single quotes so a value can be embedded in a SQL string literal
	private static String sqlText(String value) {
		return value.replace("'", "''");
	}

	@Override
	public void onBackPressed() {
		// The ad is shown only if it has finished loading; either way super.onBackPressed() runs,
		// so the screen still closes.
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
		setContentView(R.layout.activity_set_vac);
		stayAfterSave=false;
		interstitialAd = new InterstitialAd(this);
		// Insert the Ad Unit ID
		interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
		AdRequest.Builder adviewInterstitial = new AdRequest.Builder();
		adviewInterstitial.addTestDevice("YOUR_TEST_DEVICE_ID");
		AdRequest adIS = adviewInterstitial.build();
		// Load ads into Interstitial Ads
		interstitialAd.loadAd(adIS);
		AdView adView = this.findViewById(R.id.VacAdView);
		AdRequest.Builder adviewv = new AdRequest.Builder();
		adviewv.addTestDevice("YOUR_SECOND_TEST_DEVICE_ID");
		AdRequest adv =  adviewv.build();
		adView.loadAd(adv);
		final Button saveButton = findViewById(R.id.PermSaveBtn);
		// Hidden until a picker change makes the total above zero.
		saveButton.setVisibility(View.INVISIBLE);
		// getExtras() returns null for an intent with no extras, so the launching intent must
		// supply "month", "day" and "year".
		Bundle extras = getIntent().getExtras();
		month = extras.getString("month");
		day=extras.getString("day");
		year=extras.getString("year");
		// Joined as year/month/day; this exact string is the f_dt key in every query and write
		// below.
		vacationDate=year+"/"+month+"/"+day;
		firstFraction=0.0;secondFraction=0.0;totalFraction=0.0;hasBalanceVacation=false;hasSubstitute=false;
		final TextView messageView = findViewById(R.id.tv);
		final NumberPicker np1 = findViewById(R.id.np);
		final NumberPicker np2 = findViewById(R.id.np2);
		TextView dateTextView = findViewById(R.id.textView6);
		balanceView = findViewById(R.id.baltxt);
		netBalanceView = findViewById(R.id.nettxt);
		double balance=db.queryAmount("select * from vac_tbl where trans_type='Balance' ");
		// Subtracts the balance-type vacations and, on the next line, the balance-type
		// permissions; for example a balance of 21 with 5 used and 1 permitted gives 15.
		restBalance=balance-db.queryAmount("select sum(trans_val) as trans_val from vac_tbl where trans_type='vac' and sub_type= 'رصيد'");
		restBalance=restBalance-db.queryAmount("select sum(trans_val) as trans_val from vac_tbl where trans_type='perm' and sub_type= 'رصيد'");
		balanceView.setText(getString(R.string.TotalBalance)+Double.toString(balance));
		netBalanceView.setText(getString(R.string.RestBalance)+ Double.toString(restBalance));
		dateTextView.setText(getString(R.string.VacationDate)+vacationDate);
		// The amount already stored for this date's balance part; the save check uses it to add
		// this date's own usage back.
		double vacationBalance=db.queryAmount("select * from vac_tbl where f_dt='" + sqlText(vacationDate) + "' and trans_type='vac' and sub_type= 'رصيد'");
		// These flags are read once here and decide whether saving updates or deletes an existing
		// row or inserts a new one; a stored row's amount is where its picker starts.
		if (vacationBalance>0) {hasBalanceVacation=true;firstFraction=vacationBalance;}
		double substituteAmount=db.queryAmount("select * from vac_tbl where f_dt='" + sqlText(vacationDate) + "' and trans_type='vac' and sub_type= 'بدل'");
		if (substituteAmount>0) {hasSubstitute=true;secondFraction=substituteAmount;}
		Button deleteButton = findViewById(R.id.vac_del);
		// Non-short-circuit OR of both amounts; the delete button appears only when at least one
		// part is stored, and the message then lists both amounts.
		if (!(substituteAmount>0|vacationBalance>0))
		{
			deleteButton.setVisibility(View.INVISIBLE);
		}
		else{
			deleteButton.setVisibility(View.VISIBLE);
			messageView.setText(getString(R.string.SetVac_msg1)+"\n"+getString(R.string.SetVac_msg2)
					+vacationBalance+getString(R.string.SetVac_msg3)+substituteAmount);
		}
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setMessage(R.string.del_msg);
		alertDialogBuilder.setTitle(R.string.del_title);
		alertDialogBuilder.setCancelable(true);
		// Removes both vacation entries for this date. It then clears the flags and pickers so a
		// later save inserts fresh rows instead of updating deleted ones, and recomputes the
		// balances shown.
		alertDialogBuilder.setPositiveButton(R.string.VacDel_Ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				db.execute("delete from vac_tbl where  f_dt='" + sqlText(vacationDate) + "' and trans_type='vac' and sub_type='رصيد'");
				db.execute("delete from vac_tbl where  f_dt='" + sqlText(vacationDate) + "' and trans_type='vac' and sub_type='بدل'");
				markDataChanged();
				Toast.makeText(getApplicationContext(), getBaseContext().getString(R.string.Canceled_msg), Toast.LENGTH_LONG).show();
				messageView.setText(R.string.SetVac_msg4);
				deleteButton.setVisibility(View.INVISIBLE);
				firstFraction = 0.0;secondFraction = 0.0;totalFraction = 0.0;hasBalanceVacation = false;hasSubstitute = false;
				np1.setValue(0);
				np2.setValue(0);
				// The same three queries as in onCreate, run again so the labels reflect the
				// deleted rows.
				double balance=db.queryAmount("select * from vac_tbl where trans_type='Balance' ");
				restBalance=balance-db.queryAmount("select sum(trans_val) as trans_val from vac_tbl where trans_type='vac' and sub_type= 'رصيد'");
				restBalance=restBalance-db.queryAmount("select sum(trans_val) as trans_val from vac_tbl where trans_type='perm' and sub_type= 'رصيد'");
				balanceView.setText(getBaseContext().getString(R.string.TotalBalance)+Double.toString(balance));
				netBalanceView.setText(getBaseContext().getString(R.string.RestBalance)+ Double.toString(restBalance));
				saveButton.setVisibility(View.INVISIBLE);
			}
		});
		alertDialogBuilder.setNegativeButton(R.string.mSRes_Cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		// create an alert dialog
		final AlertDialog alertDialog = alertDialogBuilder.create();
		deleteButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				alertDialog.show();
			}
		});
		messageView.setTextColor(Color.parseColor("#ffd32b3b"));
		TextView tt1=findViewById(R.id.textView4);
		TextView tt2=findViewById(R.id.textView5);
		tt1.setTextColor(Color.parseColor("#ffd32b3b"));
		tt2.setTextColor(Color.parseColor("#ffd32b3b"));
		// Picker index i stands for i/4 of a day, so index 3 shows "0.75"; values2 below uses the
		// same mapping.
		final String[] values1= {"0.0","0.25","0.5","0.75","1"};
		// Set the boundaries (min and max)
		np1.setMinValue(0);
		np1.setMaxValue(4);
		// Set the values displayed (for convert index -> value)
		np1.setDisplayedValues(values1);
		np1.setWrapSelectorWheel(true);
		// Turns a stored amount back into an index: 0.75 * 4 = 3. The int cast drops anything
		// finer than a quarter.
		np1.setValue((int) (firstFraction * 4));
		// Triggered when we scroll with the NumberPicker
		np1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(final NumberPicker pickerRule,
									  final int oldValue, final int newValue) {
				// The displayed string is parsed back into the fraction. The sum then uses the
				// other picker's current field value, which was seeded from the stored row.
				firstFraction= Double.valueOf(values1[newValue]);
				totalFraction=firstFraction+secondFraction;
				messageView.setText(getApplicationContext().getString(R.string.SetVac_tv_txt)+totalFraction);
				if (totalFraction>0.0) {saveButton.setVisibility(View.VISIBLE);}
				else{saveButton.setVisibility(View.INVISIBLE);}

			}
		});
		final String[] values2= {"0.0","0.25","0.5","0.75","1"};
		np2.setDisplayedValues(values2);
		np2.setMinValue(0);
		np2.setMaxValue(4);
		np2.setWrapSelectorWheel(true);
		// A stored substitute of 0.5 gives index 2, so the picker opens on its saved value.
		np2.setValue((int) (secondFraction * 4));
		np2.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				secondFraction= Double.valueOf(values2[newVal]);
				totalFraction=firstFraction+secondFraction;
				messageView.setText(getApplicationContext().getString(R.string.SetVac_tv_txt)+totalFraction);
				if (totalFraction>0.0) {saveButton.setVisibility(View.VISIBLE);}
				else{saveButton.setVisibility(View.INVISIBLE);}
			}
		});
		saveButton.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View arg0) {
				// Only the balance portion (sub_type='رصيد') is checked against the remaining
				// balance, less this date's stored portion, which restBalance has already taken off.
				// The substitute portion draws on no balance and is not limited here.
				if (firstFraction - (hasBalanceVacation ? vacationBalance : 0) > restBalance) {
					Toast.makeText(getBaseContext(), getString(R.string.SetVac_msg6), Toast.LENGTH_LONG).show();
				} else if (totalFraction == 1 | totalFraction == 0) {
					// Any row with trans_type 'perm' on this date blocks the save, and SetVac_msg7
					// is shown instead.
					if (db.countRows("select * from vac_tbl where f_dt='" + sqlText(vacationDate) + "' and trans_type='perm'") > 0) {
						Toast.makeText(getBaseContext(), getString(R.string.SetVac_msg7), Toast.LENGTH_LONG).show();
					} else {
						if (hasBalanceVacation) {  //if there is a balance vacation (sub_type='رصيد') and new fraction >0 update else if new value =0 delete
							if (firstFraction > 0) {
								// The amount is written as the Double.toString text, such as
								// "0.75", inside the SQL literal.
								db.execute("update vac_tbl set trans_val='" + Double.toString(firstFraction) + "' where f_dt='" + sqlText(vacationDate) + "' and trans_type='vac' and sub_type='رصيد'");

							} else {
								db.execute("delete from vac_tbl where  f_dt='" + sqlText(vacationDate) + "' and trans_type='vac' and sub_type='رصيد'");
							}
							markDataChanged();
						} else if (firstFraction > 0) { // else if there is no balance vacation (sub_type='رصيد') and new fraction >0 insert new
							// No balance row exists yet, so a zero balance part writes nothing;
							// only a positive one creates a row.
							db.insertVacation("vac", month, vacationDate, "رصيد", Double.toString(firstFraction));
							markDataChanged();
						}
						// The substitute part follows the same update, delete or insert rule as
						// the balance part, independently of it.
						if (hasSubstitute) {  //if there is a substitute vacation (sub_type='بدل') and new fraction >0 update else if new value =0 delete
							if (secondFraction > 0) {
								db.execute("update vac_tbl set trans_val='" + Double.toString(secondFraction) + "' where f_dt='" + sqlText(vacationDate) + "' and trans_type='vac' and sub_type='بدل'");
							} else {
								db.execute("delete from vac_tbl where  f_dt='" + sqlText(vacationDate) + "' and trans_type='vac' and sub_type='بدل'");
							}
							markDataChanged();
						} else if (secondFraction > 0) {  // else if there is no substitute vacation (sub_type='بدل') and new fraction >0 insert new
							db.insertVacation("vac", month, vacationDate, "بدل", Double.toString(secondFraction));
							markDataChanged();
						}
					// Only when stayAfterSave is false does the screen confirm, show the loaded ad
					// and finish; otherwise it stays open after writing.
					if (!stayAfterSave) {Toast.makeText(getBaseContext(), getString(R.string.Saved_msg), Toast.LENGTH_LONG).show();
						if (interstitialAd.isLoaded()) {
							interstitialAd.show();
						} else {
							Log.d("TAG", "The interstitial wasn't loaded yet.");
						}
						// Closes the activity after the ad request.
						finish();
					}

					}
				} else
					Toast.makeText(getBaseContext(), getString(R.string.SetVac_msg9), Toast.LENGTH_LONG).show();
					}

		});
	}
 }
