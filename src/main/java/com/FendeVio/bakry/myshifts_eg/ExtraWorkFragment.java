/*
 * Shows an optional extra-work form and saves each input to the "ShSt" shared preferences as soon
 * as it changes. A checkbox controls the "exp" flag and the four text fields together: checked
 * stores "T" and enables the fields, unchecked stores "F" and disables them. Each field's text is
 * stored under a key spelled like its view id. Every listener shares one editor, and each edit is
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

public class ExtraWorkFragment extends Fragment {

    public ExtraWorkFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View view = inflater.inflate(R.layout.fragment_wfragment2, container, false);
        // One editor is shared by the checkbox and all four text watchers. Each commit() writes
        // synchronously, and it also saves any other change still pending on this editor.
        final SharedPreferences.Editor editor = getActivity().getSharedPreferences("ShSt", Context.MODE_PRIVATE).edit();

        final EditText IWN=view.findViewById(R.id.IWN);
        final EditText IWD=view.findViewById(R.id.IWD);
        final EditText DWN=view.findViewById(R.id.DWN);
        final EditText DWD=view.findViewById(R.id.DWD);

        // Resets the flag to "F" every time the view is built, whatever was stored before. It
        // stays "F" until the checkbox listener fires.
        editor.putString("exp", "F");
        editor.commit();

        CheckBox cb=view.findViewById(R.id.checkBox2);

        cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // The flag and the enabled state always change together. Disabling the fields
                // leaves the text already stored under IWN, IWD, DWN and DWD as it was.
                if (isChecked)
                {
                    editor.putString("exp", "T");
                    editor.commit();
                    IWN.setEnabled(true);
                    IWD.setEnabled(true);
                    DWN.setEnabled(true);
                    DWD.setEnabled(true);}
                else
                {
                    editor.putString("exp", "F");
                    editor.commit();
                    IWN.setEnabled(false);
                    IWD.setEnabled(false);
                    DWN.setEnabled(false);
                    DWD.setEnabled(false);
                }

            }
        });

        IWN.addTextChangedListener(new TextWatcher()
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
                // Reads the field rather than s, but both hold the same text here. A save happens
                // after every keystroke, so clearing the field stores "" instead of removing the
                // key.
                editor.putString("IWN", IWN.getText().toString());
                editor.commit();
            }
        });


        IWD.addTextChangedListener(new TextWatcher()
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
                // Same rule as the IWN watcher: the whole current text is stored after each
                // change, and an empty field stores "".
                editor.putString("IWD", IWD.getText().toString());
                editor.commit();
            }
        });

        DWN.addTextChangedListener(new TextWatcher()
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
                // Same rule as the IWN watcher: the whole current text is stored after each
                // change.
                editor.putString("DWN", DWN.getText().toString());
                editor.commit();
            }
        });

        DWD.addTextChangedListener(new TextWatcher()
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
                // Same rule as the IWN watcher: the whole current text is stored after each
                // change.
                editor.putString("DWD", DWD.getText().toString());
                editor.commit();
            }
        });

       return  view;


    }

}
