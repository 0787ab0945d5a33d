/*
 * Collects the definition of one shift, whose name and "st" type come from the launching intent.
 * The user picks the shift from a spinner list chosen by "st", a start date, work or off, and
 * either a day number or, when expMode is "T", two week fields. Create checks the fields required
 * by the active mode, deletes the existing entry for the name and returns every value as a string
 * extra with RESULT_OK. Back returns RESULT_CANCELED. The cancel button opens a confirm dialog
 * that deletes this shift's rows from sh_tbl.
 */
package com.FendeVio.bakry.myshifts_eg;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class createShift extends AppCompatActivity {
    /**
     * Sent as the "st" extra. It stays "work" until the rest radio button is tapped.
     */
    String shiftKind = "work";
    String shiftName, shiftTypeExtra, yearText;

    /**
     * Holds the shift code "1", "2" or "3" from the spinner. An empty value means no known label
     * is chosen, which blocks create when expMode is "F".
     */
    String selectedShift = "";


    @Override
    public void onBackPressed() {

        super.onBackPressed();
        // An empty intent with RESULT_CANCELED tells the caller that nothing was created.
        Intent resultIntent = new Intent();
        setResult(RESULT_CANCELED, resultIntent);
        finish();

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_shift);
        final TextView shiftNamTxt = findViewById(R.id.ShiftnameTxt);
        Intent intent = getIntent();




        shiftName = intent.getStringExtra("ShiftName");
        // Calling equals on this value below throws if the extra is missing. "3" selects the
        // CrSh_arr list and any other value selects CrSh_arr2.
        shiftTypeExtra = intent.getStringExtra("st");

        shiftNamTxt.setText(getString(R.string.create_Shift_name) + " " + shiftName);
        final EditText dnT = findViewById(R.id.DnT);
        Spinner spinner = findViewById(R.id.shT);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                R.array.CrSh_arr, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        ArrayAdapter<CharSequence> adapter2 = ArrayAdapter.createFromResource(this,
                R.array.CrSh_arr2, android.R.layout.simple_spinner_item);
        adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
      if (shiftTypeExtra.equals("3")) {
            spinner.setAdapter(adapter);
        } else {
          spinner.setAdapter(adapter2);

      }

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Maps the chosen label to a shift code. The Arabic and English label for each
                // shift give the same code: Morning "1", Night "2", Afternoon "3". Any other label
                // gives "" and the handler returns.
                selectedShift = parent.getItemAtPosition(position).toString();
                switch (selectedShift) {
                    case "صباحاً":
                        selectedShift = "1";
                        break;
                    case  "Morning":
                        selectedShift = "1";
                        break;
                    case "ليلاً":
                        selectedShift = "2";
                        break;
                    case  "Night":
                        selectedShift = "2";
                        break;
                    case "ظهراً":
                        selectedShift = "3";
                        break;
                    case  "Afternoon":
                        selectedShift = "3";
                        break;

                   default:
                        selectedShift = "";
                        break;
                }

                if (selectedShift.equals("")) {
                    return;
                } else if ((Integer.valueOf(selectedShift) > 3 || (Integer.valueOf(selectedShift) < 1)) && (!selectedShift.equals(""))) {
                    Toast.makeText(getApplicationContext(), R.string.cr_sh_invalid_shN, Toast.LENGTH_LONG).show();
                    spinner.setSelection(0);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        final EditText stD = findViewById(R.id.stD);
        final Calendar myCalendar = Calendar.getInstance();
        // The start field defaults to January 1 of the current year in yyyy/MM/dd form. The picker
        // still opens on today's date, since myCalendar holds the current time.
        String defaultStartDate = myCalendar.get(Calendar.YEAR) + "/01/01";
        // Follows myCalendar's year. onDateSet updates the calendar before setting the text, so
        // the text watcher reads the newly picked year.
        yearText = Integer.toString(myCalendar.get(Calendar.YEAR));
        stD.setText(defaultStartDate);
        final TextView dateLbL = findViewById(R.id.date_LBL);
        dateLbL.setText(defaultStartDate);
        dnT.requestFocus();


        final DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {


            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                String myFormat = "yyyy/MM/dd";
                // Locale.US keeps the digits and separators fixed whatever the device locale.
                SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

                stD.setText(sdf.format(myCalendar.getTime()));

            }

        };
        final DatePickerDialog dialog = new DatePickerDialog(
                createShift.this,
                dateSetListener,
                myCalendar.get(Calendar.YEAR),
                myCalendar.get(Calendar.MONTH),
                myCalendar.get(Calendar.DAY_OF_MONTH));
        stD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.show();


            }

        });

        stD.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                yearText = Integer.toString(myCalendar.get(Calendar.YEAR));


            }

            @Override
            public void afterTextChanged(Editable s) {

                // The label copies the field text on every change, whether it comes from the
                // picker or from typing.
                dateLbL.setText(stD.getText());
                yearText = Integer.toString(myCalendar.get(Calendar.YEAR));
            }


        });

        final RadioButton w_work = findViewById(R.id.w3_radio_work);
        final RadioButton w_rest = findViewById(R.id.w3_radio_rest);


        w_work.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                shiftKind = "work";

            }
        });

        w_rest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


               shiftKind = "off";

            }
        });

        final ShiftDatabaseHelper db = new ShiftDatabaseHelper(this);


        final EditText iWeek = findViewById(R.id.I_week);
        final EditText dWeek = findViewById(R.id.D_week);
        LinearLayout crLay = findViewById(R.id.create_sh_ex_layout);


        SharedPreferences prefs2 = getSharedPreferences("ShSt", MODE_PRIVATE);

        String expMode = prefs2.getString("exp", "F");

        if (expMode.equals("T")) {
            crLay.setVisibility(View.VISIBLE);
        } else {
            crLay.setVisibility(View.GONE);
        }



        findViewById(R.id.crete_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                boolean allflag = true;


                // Mode "F" requires the day number and a known shift. Any other mode requires both
                // week fields instead and lets the day number and shift stay empty.
                if (expMode.equals("F")) {
                    if (dnT.getText().toString().equals("") || (selectedShift.equals(""))) {
                        allflag = false;
                        Toast.makeText(getApplicationContext(), R.string.create_sh_dat_msg, Toast.LENGTH_LONG).show();
                    }
                } else {
                    if (iWeek.getText().toString().equals("") || (dWeek.getText().toString().equals(""))) {
                        allflag = false;
                        Toast.makeText(getApplicationContext(), R.string.create_sh_dat_msg, Toast.LENGTH_LONG).show();
                    }
                }


                if (allflag) {
                    Intent resultIntent = new Intent();
                    // The stored entry for this name is removed here, before the result is
                    // returned.
                    db.deleteShift(shiftName);
                    resultIntent.putExtra("n", shiftName);
                    resultIntent.putExtra("sd", stD.getText().toString());
                    resultIntent.putExtra("dn", dnT.getText().toString());
                    resultIntent.putExtra("st", shiftKind);
                    resultIntent.putExtra("sh", selectedShift);
                    resultIntent.putExtra("y", yearText);

                    // Outside mode "T", both week extras are sent as "0", so the caller always
                    // receives both keys.
                    if (!expMode.equals("T")) {
                        resultIntent.putExtra("I_week", "0");
                    } else {
                        resultIntent.putExtra("I_week", iWeek.getText().toString());
                    }
                    if (!expMode.equals("T")) {
                        resultIntent.putExtra("D_week", "0");
                    } else {
                        resultIntent.putExtra("D_week", dWeek.getText().toString());
                    }
                    setResult(RESULT_OK, resultIntent);
                    finish();

                }
            }
        });
        Button shCancel = findViewById(R.id.ShCancel_btn);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.del_msg);
        builder.setTitle(R.string.del_title);
        builder.setCancelable(true);
        builder.setPositiveButton(
                R.string.VacDel_Ok,
                (dialogInterface, i) -> {
                    // Deletes every sh_tbl row for this shift name, with single quotes doubled. A
                    // null name is concatenated as the text null. The activity stays open after
                    // the delete.
                    db.execute("delete from sh_tbl where  shift='" + (shiftName == null ? null : shiftName.replace("'", "''")) + "' ");

                    Toast.makeText(getApplicationContext(), getBaseContext().getString(R.string.mSRes_deleted), Toast.LENGTH_LONG).show();
                });
        builder.setNegativeButton(
                R.string.mSRes_Cancel,
                (dialogInterface, i) -> dialogInterface.cancel());

        AlertDialog alertDialog = builder.create();

        shCancel.setOnClickListener(view -> {
            alertDialog.show();
        });



    }



}
