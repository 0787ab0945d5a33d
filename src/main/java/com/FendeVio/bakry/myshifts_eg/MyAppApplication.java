package com.FendeVio.bakry.myshifts_eg;

import android.app.Application;

/**
 * The application. It keeps the data-changed flag: a day screen sets it to "Y" when it writes to
 * vac_tbl, and the main screen reloads its pages when it comes back and finds it so.
 */
public class MyAppApplication extends Application {

    private String dataChanged = "N";

    public void setDataChanged(String dataChanged) {
        this.dataChanged = dataChanged;
    }

    public String getDataChanged() {
        return dataChanged;
    }
}
