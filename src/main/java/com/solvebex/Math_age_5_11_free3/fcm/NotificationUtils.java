package com.solvebex.Math_age_5_11_free3.fcm;

import com.solvebex.Math_age_5_11_free3.utility.Utils;

public class NotificationUtils {

    /**
     * Now, in the format purchase_date is stored and read with.
     */
    public static String getCurrentDate() {
        return Utils.getCurrentDate("dd-MMM-yyyy HH:mm:ss");
    }
}
