/*
 * Shows a balance summary and three lists of vac_tbl rows (types 'vac', 'perm' and 'add'),
 * filtered by the month passed in the launching intent. It also loads a banner ad and an
 * interstitial ad when created. The interstitial is shown on Back if it has finished loading. The
 * remaining balance is the stored balance minus the summed 'vac' and 'perm' amounts whose sub_type
 * matches the given literal. Each list is stretched to the full height of its rows by the static
 * helper.
 */
package com.FendeVio.bakry.myshifts_eg;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

public class reports extends AppCompatActivity
{

    private InterstitialAd interstitialAd;
    /**
     * Built with this during field initialisation, before onCreate runs. It is only queried inside
     * onCreate.
     */
    ShiftDatabaseHelper vacationDb=new ShiftDatabaseHelper(this);
    String selectedMonth;String selectedDay;String selectedYear;
    /**
     * Sets the list's height to the sum of its rows' measured heights plus one divider per row.
     * For example, three 40 px rows with 2 px dividers give 120 + 6 = 126. With no adapter, the
     * height is left as it is.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            // pre-condition
            return;
        }

        int totalHeight = 0;
        // Uses UNSPECIFIED mode, so the width given is not a limit on how wide a row may measure.
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED);
        View listItem=null;
        for (int i = 0; i < listAdapter.getCount(); i++) {
             // Passes the previous row view back as convertView, so the adapter may reuse it for
             // the next row.
             listItem = listAdapter.getView(i, listItem, listView);
            if(i==0)
                listItem.setLayoutParams(new ViewGroup.LayoutParams(desiredWidth, ViewGroup.LayoutParams.MATCH_PARENT));

            listItem.measure(desiredWidth,View.MeasureSpec.UNSPECIFIED);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Counts one divider per row, so n rows add n divider heights.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() ));
        listView.setLayoutParams(params);
        listView.requestLayout();
    }
    @Override
    public void onBackPressed()   {
        // Showing the ad does not stop the Back action. super.onBackPressed() still runs straight
        // after, in both branches.
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
        else {
            Log.d("TAG", "The interstitial wasn't loaded yet.");

        }

        super.onBackPressed();
    }


    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reports);
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("YOUR_AD_UNIT_ID");
        AdRequest.Builder interstitialRequest = new AdRequest.Builder();
        interstitialRequest.addTestDevice("YOUR_TEST_DEVICE_ID");
        interstitialAd.loadAd(interstitialRequest.build());

        AdView adView=findViewById(R.id.adView);
        AdRequest.Builder bannerRequest = new AdRequest.Builder();
        bannerRequest.addTestDevice("YOUR_TEST_DEVICE_ID");
        adView.loadAd(bannerRequest.build());



        Intent intent = getIntent();
        Bundle params = intent.getExtras();
        // The launching intent must carry extras. Day is used only in the "show all" test below,
        // and year is read but not used in any query here.
        selectedMonth = params.getString("month");
         selectedDay = params.getString("day");
         selectedYear = params.getString("year");


        TextView Total_Balance=findViewById(R.id.rep_total_bal);
        TextView Rest_Balance=findViewById(R.id.rep_net_bal);

       // The remaining balance is Balance - vac_val - perm_val. For example, a balance of 21 with
       // 5 vac and 1 perm gives 15.0.
       double Balance=vacationDb.queryAmount("select * from vac_tbl where trans_type='Balance' ");
       double vac_val=vacationDb.queryAmount("select sum(trans_val) as trans_val from vac_tbl where trans_type='vac' and sub_type= 'رصيد'");
       double perm_val=vacationDb.queryAmount("select sum(trans_val) as trans_val from vac_tbl where trans_type='perm' and sub_type= 'رصيد'");


        Total_Balance.setText(getString(R.string.TotalBalance)+Double.toString(Balance));
        Rest_Balance.setText(getString(R.string.RestBalance)+Double.toString(Balance- vac_val -perm_val));


        // Quotes are doubled so the month cannot break out of the SQL literal.
        String monthFilter = String.valueOf(selectedMonth).replace("'", "''");

        ///** vac **///

        ListView lv_vac=findViewById(R.id.vac_listview);
        ArrayList<String> arrayList;
        // Every row is listed only when both day and month are "0". Otherwise rows are matched on
        // m_dt alone, so the day value does not filter anything. Rows come back ordered by f_dt.
        if (selectedDay.equals("0") && selectedMonth.equals("0"))
             arrayList=vacationDb.getVacationLines("select * from vac_tbl where trans_type='vac' order by f_dt");
        else
              arrayList=vacationDb.getVacationLines("select * from vac_tbl where trans_type='vac' and m_dt='" + monthFilter+ "' order by f_dt");
        ArrayAdapter<String> arrayAdapter;
        // An empty result is replaced by a single "NoData" row. The list then shows one line, and
        // the helper sizes it for that one row.
        if(arrayList.size() > 0)
        {
             arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, arrayList);
        }
        else
        {
            arrayList.add(getApplicationContext().getResources().getString(R.string.NoData));
            arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, arrayList);

        }

        lv_vac.setAdapter(arrayAdapter);
        reports.setListViewHeightBasedOnChildren(lv_vac);

        ///** perm **///

        ListView lv_perm=findViewById(R.id.perm_listview);
        // Same filter rule as the vac list. arrayList is reused and now points to the new result.
        if (selectedDay.equals("0") && selectedMonth.equals("0"))
             arrayList=vacationDb.getVacationLines("select * from vac_tbl where trans_type='perm' order by f_dt");
        else
             arrayList=vacationDb.getVacationLines("select * from vac_tbl where trans_type='perm' and m_dt='" + monthFilter+ "' order by f_dt");


        if(arrayList.size() > 0)
        {
             arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, arrayList);
        }
        else
        {
            arrayList.add(getApplicationContext().getResources().getString(R.string.NoData));
            arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, arrayList);

        }


        lv_perm.setAdapter(arrayAdapter);
        reports.setListViewHeightBasedOnChildren(lv_perm);

        ///** add **///

        ListView lv_add=findViewById(R.id.add_listview);
        // Same filter rule as the vac list, applied to the 'add' rows.
        if (selectedDay.equals("0") && selectedMonth.equals("0"))
            arrayList=vacationDb.getVacationLines("select * from vac_tbl where trans_type='add' order by f_dt");
        else
            arrayList=vacationDb.getVacationLines("select * from vac_tbl where trans_type='add' and m_dt='" + monthFilter+ "' order by f_dt");


        // Same "NoData" fallback as the other two lists.
        if(arrayList.size() > 0)
        {
            arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, arrayList);
        }
        else
        {
            arrayList.add(getApplicationContext().getResources().getString(R.string.NoData));
            arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, arrayList);

        }


        lv_add.setAdapter(arrayAdapter);
        reports.setListViewHeightBasedOnChildren(lv_add);

    }
}
