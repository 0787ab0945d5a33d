/*
 * Builds the setup form for two or three shifts and writes every input straight to the "ShSt"
 * shared preferences. Six text fields store their raw text under keys Sh1_p to Sh3_R. Three
 * spinners turn the chosen label into a code from "0" to "3" and store it under sh1_newxt_w,
 * sh2_newxt_w or sh3_newxt_w. Two radio buttons switch the "st" mode between "3" and "2". The
 * switch also enables or disables the third shift's controls, resets their values, and swaps the
 * adapters on the first two spinners. All listeners share one editor, and every change is
 * committed at once.
 */
package com.FendeVio.bakry.myshifts_eg;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

public class ShiftSetupFragment extends Fragment
{

    public ShiftSetupFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The arguments are read but their values are not used.
        if (getArguments() != null) {
            getArguments().getString("param1");
            getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View view = inflater.inflate(R.layout.fragment_wfragment1, container, false);
         final EditText sh1_P=view.findViewById(R.id.sh1_P);

         // One editor is shared by all listeners below. Each commit()
         // writes synchronously and also saves anything else pending on this editor.
         final SharedPreferences.Editor editor = getActivity().getSharedPreferences("ShSt", Context.MODE_PRIVATE).edit();

        final RadioButton rb=view.findViewById(R.id.radioButton1);
        final RadioButton rb2=view.findViewById(R.id.radioButton2);

        sh1_P.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Stores the whole current text after each change, not just the edited part. An
                // empty field stores "" rather than removing the key.
                editor.putString("Sh1_p", sh1_P.getText().toString());
                editor.commit();
            }
        });

        final   EditText sh2_P=view.findViewById(R.id.sh2_P);
        sh2_P.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // Same rule as sh1_P: the full text is saved on every change.
                editor.putString("Sh2_p", sh2_P.getText().toString());
                editor.commit();
            }
        });

        final    EditText sh3_P=view.findViewById(R.id.sh3_P);
        sh3_P.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // Same rule as sh1_P. The radio buttons also reach this watcher, because they call
                // setText on this field.
                editor.putString("Sh3_p", sh3_P.getText().toString());
                editor.commit();
            }
        });

    final    EditText sh1_R=view.findViewById(R.id.sh1_R);
        sh1_R.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // Same rule as sh1_P: the full text is saved on every change.
                editor.putString("Sh1_R", sh1_R.getText().toString());
                editor.commit();
            }
        });

    final     EditText sh2_R=view.findViewById(R.id.sh2_R);
        sh2_R.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                editor.putString("Sh2_R", sh2_R.getText().toString());
                editor.commit();
            }
        });

   final      EditText sh3_R=view.findViewById(R.id.sh3_R);
        sh3_R.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // Same rule as sh1_P. Clicking a radio button changes this field, which stores ""
                // or "0" through this watcher.
                editor.putString("Sh3_R", sh3_R.getText().toString());
                editor.commit();
            }
        });



        // The first two spinners each get two adapters. adapter1 is attached now and used in
        // three-shift mode. adapter2 is attached only when the two-shift radio button is clicked.
        final Spinner sh1_sp= view.findViewById(R.id.sh1_next_w);
        ArrayAdapter<CharSequence> adapter1_sh1 = ArrayAdapter.createFromResource(view.getContext(),
                R.array.sh1_arr , android.R.layout.simple_spinner_item);
        adapter1_sh1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sh1_sp.setAdapter(adapter1_sh1);

        // Built here but not attached. It is kept for the rb2 click handler further down.
        ArrayAdapter<CharSequence> adapter2_sh1 = ArrayAdapter.createFromResource(view.getContext(),
                R.array.sh1_12h_arr , android.R.layout.simple_spinner_item);
        adapter2_sh1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);



        sh1_sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                // The label comes from whichever adapter is attached at the time, so it can belong
                // to either array.
                String j=parent.getItemAtPosition(position).toString();

                // Each case pairs an Arabic label with an English one, so the stored code is the
                // same whatever the display language. For example, choosing "Night" or its Arabic
                // twin stores "2". Any other label, including an empty one, gives "0".
                switch (j) {
                    case "صباحاً": case"Morning":
                        j="1";
                        break;
                    case "ليلاً": case"Night":
                        j="2";
                        break;
                    case "ظهراً": case"Afternoon":
                        j="3";
                        break;
                    case "": default: j= "0";
                        break;
                }
                // The switch can only produce "0" to "3", so only "0" fails this test.
                // Integer.valueOf therefore never throws here. The toast is just a warning: "0" is
                // still stored below.
                if (Integer.valueOf(j)>3 || Integer.valueOf(j)<1)
                {
                    Toast.makeText(ShiftSetupFragment.this.getContext(), R.string.cr_sh_invalid_shN, Toast.LENGTH_LONG).show();
                }

                // Any code that reads this value must use the key exactly as written here.
                editor.putString("sh1_newxt_w", j);
                editor.commit();

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        final Spinner sh2_sp= view.findViewById(R.id.sh2_next_w);
        ArrayAdapter<CharSequence> adapter1_sh2 = ArrayAdapter.createFromResource(view.getContext(),
                R.array.sh2_arr , android.R.layout.simple_spinner_item);
        adapter1_sh2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sh2_sp.setAdapter(adapter1_sh2);

        ArrayAdapter<CharSequence> adapter2_sh2 = ArrayAdapter.createFromResource(view.getContext(),
                R.array.sh2_12h_arr, android.R.layout.simple_spinner_item);
        adapter2_sh2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);


        // Same mapping and check as the first spinner. The result is stored under the second
        // shift's key.
        sh2_sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                String j = parent.getItemAtPosition(position).toString();
                switch (j) {
                    case "صباحاً": case"Morning":
                        j = "1";
                        break;
                    case "ليلاً": case"Night":
                        j = "2";
                        break;
                    case "ظهراً": case"Afternoon":
                        j = "3";
                        break;
                    case "":
                    default:
                        j = "0";
                        break;
                }
                if (Integer.valueOf(j) > 3 || Integer.valueOf(j) < 1) {
                    Toast.makeText(ShiftSetupFragment.this.getContext(), R.string.cr_sh_invalid_shN, Toast.LENGTH_LONG).show();
                }

                    editor.putString("sh2_newxt_w", j);
                    editor.commit();

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        // Unlike the first two spinners, this one gets no adapter in this code. Only its listener
        // is set here.
        final Spinner sh3_next_w= view.findViewById(R.id.sh3_next_w);

        sh3_next_w.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                String j=parent.getItemAtPosition(position).toString();

                // Same label-to-code mapping as the other two spinners.
                switch (j) {
                    case "صباحاً": case"Morning":
                        j="1";
                        break;
                    case "ليلاً": case"Night":
                        j="2";
                        break;
                    case "ظهراً": case"Afternoon":
                        j="3";
                        break;
                    case "": default: j= "0";
                        break;
                }

                if (Integer.valueOf(j)>3 || Integer.valueOf(j)<1)
                {
                    Toast.makeText(ShiftSetupFragment.this.getContext(), R.string.cr_sh_invalid_shN, Toast.LENGTH_LONG).show();
                }

                editor.putString("sh3_newxt_w", j);
                editor.commit();


            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


            // Writes three-shift mode as the default every time the view is built. This matches
            // the adapter1 adapters attached above, before any radio button is clicked.
            editor.putString("st", "3");
            editor.commit();


        // Switches to three-shift mode. The third shift's controls are enabled and reset, and the
        // spinners get back their three-shift arrays.
        rb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                sh3_P.setEnabled(true);
                sh3_R.setEnabled(true);
                sh3_next_w.setEnabled(true);

                // setText fires the watchers above, so Sh3_p and Sh3_R are stored as "". All these
                // commits happen synchronously, one after another in this order.
                sh3_P.setText("");
                sh3_R.setText("");
                sh3_next_w.setSelection(0);



                editor.putString("st", "3");
                editor.commit();
                // Attaching a different adapter resets the spinner's selection to the first item
                // of the new list.
                sh1_sp.setAdapter(adapter1_sh1);
                sh2_sp.setAdapter(adapter1_sh2);

            }
        });

        // Switches to two-shift mode. The third shift's controls are disabled and filled with
        // fixed values, and the first two spinners switch to their sh1_12h_arr and sh2_12h_arr
        // adapters.
        rb2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sh3_P.setEnabled(false);
                sh3_R.setEnabled(false);
                sh3_next_w.setEnabled(false);

                // The watchers store "0" for Sh3_p and Sh3_R, so the stored values are never empty
                // in this mode.
                sh3_P.setText("0");
                sh3_R.setText("0");
                sh3_next_w.setSelection(0);

                editor.putString("st", "2");
                editor.commit();
                sh1_sp.setAdapter(adapter2_sh1);
                sh2_sp.setAdapter(adapter2_sh2);



            }
        });
        return view;
    }

}
