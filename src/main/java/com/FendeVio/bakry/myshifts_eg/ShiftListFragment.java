/*
 * Shows one month of stored shifts for the user's chosen shift in a RecyclerView, as a single list
 * or as a grid sized to the screen width. The host is attached first and must implement the
 * selection listener; the database helper is also created at that point. onCreate then reads the
 * month and column arguments. onCreateView reads the preferences, queries getShiftsForMonth and
 * hands the rows to ShiftsAdapter.
 */
package com.FendeVio.bakry.myshifts_eg;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A fragment representing a list of Items.
 * <p/>
 * Activities containing this fragment MUST implement the {@link OnShiftSelectedListener}
 * interface.
 */
public class ShiftListFragment extends Fragment {

    /**
     * Sent as text to match the month_name column. It stays 0 when no arguments are given.
     */
    private int monthNumber = 0;
    private OnShiftSelectedListener listener;
    List<Shift> items = new ArrayList<Shift>();
    ShiftDatabaseHelper dbHelper;
    private int mColumnCount = 2;

    /**
     * Converts the display width from pixels to density-independent pixels. For example, 1080
     * pixels at density 3.0 gives 360.
     */
    public static int getScreenWidthDp(Context ctx) {

        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        return Math.round(dm.widthPixels /  dm.density);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // drop the listener reference
        listener = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_item_list, container, false);
        SharedPreferences myPrefs = this.getActivity()
                .getSharedPreferences("mypref", Context.MODE_PRIVATE);
        String displayValue = myPrefs.getString("pref_view","grid");

        // Set the adapter
        if (view instanceof RecyclerView) {
            Context context = view.getContext();
            RecyclerView recyclerView = (RecyclerView) view;
            // The layout comes only from pref_view and replaces any column count read in onCreate().
            // "list" gives one column; anything else gives a grid.
            if (displayValue.equals("list")) {mColumnCount = 1;}
            else{mColumnCount = 5 ;}
            if (mColumnCount <= 1) {
                recyclerView.setLayoutManager(new LinearLayoutManager(context));
            } else {
                // The value 5 only selects this branch, and the real span count is one column per
                // full 100 dp, capped at 10. So 360 dp gives 3 columns. A display narrower than
                // 100 dp gives 0, which GridLayoutManager rejects because its span count must be
                // at least 1.
                int wd = getScreenWidthDp(this.getActivity().getApplicationContext());
                wd = wd/100;
                if (wd > 10)wd=10;
                recyclerView.setLayoutManager(new GridLayoutManager(context, wd));
            }
            String monthNumberString = String.valueOf(monthNumber);

            // The shift defaults to A when none has been chosen, and this value filters the
            // month's rows.
            String shf = myPrefs.getString("pref_shift","A");

            items = dbHelper.getShiftsForMonth(monthNumberString,shf);

            // The adapter receives the listener captured in onAttach and the raw view preference
            // string.
            recyclerView.setAdapter(new ShiftsAdapter(items, listener,getContext(),displayValue));
            }
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The helper must exist before onCreateView, which uses it to load the month's rows.
        dbHelper   = new ShiftDatabaseHelper(context);
        if (context instanceof OnShiftSelectedListener) {
            listener = (OnShiftSelectedListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnShiftSelectedListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            monthNumber = getArguments().getInt("MonthNumber");
            mColumnCount = getArguments().getInt("Columns");

        }

    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnShiftSelectedListener {
        void onShiftSelected(Shift item);
    }
}
