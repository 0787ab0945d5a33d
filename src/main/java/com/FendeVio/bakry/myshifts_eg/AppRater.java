/*
 * Counts app launches in a private preferences file and, once at least two launches are counted
 * and a day has passed since the first, shows a dialog asking the user to rate the app.
 * maybeShowRatePrompt updates the counters and decides whether to show the dialog. showRateDialog
 * builds the dialog in code and reuses the caller's preferences editor, so its third button can
 * turn the prompt off for good.
 */
package com.FendeVio.bakry.myshifts_eg;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AppRater {

    /**
     * Call this once per launch, since each call adds one to launch_count. Example: the first call
     * stores count 1 and the current time, and a second call on the same day stores 2 but shows
     * nothing. The first call a full day after the first launch shows the dialog.
     */
    public static void maybeShowRatePrompt(final Context context){
        final SharedPreferences prefs = context.getSharedPreferences("apprater", Context.MODE_PRIVATE);
        if(prefs.getBoolean("dontshowagain", false)) return;
        SharedPreferences.Editor editor = prefs.edit();

        long launch_count = prefs.getLong("launch_count", 0) + 1;
        editor.putLong("launch_count", launch_count);

        // get date of first launch
        long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);
        if(date_firstLaunch == 0){
            date_firstLaunch = System.currentTimeMillis();
            editor.putLong("date_firstlaunch", date_firstLaunch);
        }

        // wait 1 day and 2 launches
        if(launch_count >= 2 && System.currentTimeMillis() >= date_firstLaunch
                + DateUtils.DAY_IN_MILLIS){
            // The dialog does not block, so the commit below runs before any button is pressed.
            // The editor stays usable for the third button's later commit.
            showRateDialog(context, editor);
        }
        editor.commit();
    }

    public static void showRateDialog(final Context context,
                             final SharedPreferences.Editor editor){
        final Dialog dialog = new Dialog(context);
        dialog.setTitle("Rate MyShifts-EG");
                LinearLayout ll = new LinearLayout(context);
                ll.setOrientation(LinearLayout.VERTICAL);
                TextView tv = new TextView(context);
                tv.setText(R.string.rate_msg);
                tv.setWidth(240);
                tv.setPadding(4, 0, 4, 10);
                ll.addView(tv);
                Button b1 = new Button(context);
                b1.setText(R.string.rate_btn);
                b1.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View view){
                        context.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/details?id=com.FendeVio.bakry.myshifts_eg")));
                        dialog.dismiss();
                    }
                });
                ll.addView(b1);
                Button b2 = new Button(context);
                b2.setText(R.string.rate_remind_btn);
                b2.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View view){
                        // This button only closes the dialog. The stored counters still meet the
                        // condition, so the prompt returns on the next call.
                        dialog.dismiss();
                    }
                });
                ll.addView(b2);
                Button b3 = new Button(context);
                b3.setText(R.string.rate_dismiss);
                b3.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View view){
                        // With a null editor this button closes the dialog without storing the
                        // flag, so the prompt can appear again.
                        if(editor != null){
                            editor.putBoolean("dontshowagain", true);
                            editor.commit();
                        }
                        dialog.dismiss();
                    }
                });
                ll.addView(b3);
                dialog.setContentView(ll);
                dialog.show();
    }

}
