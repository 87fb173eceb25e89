/*
 * The endpoint strings end in "?" and the key prefixes end in "=", ready to be joined with values
 * into a query string.
 */
package com.solvebex.Math_age_5_11_free3.utility;

public class WebFields {
    private static String BASE_URL = "http://apps.example/";
    public static String SET_DATA = (BASE_URL + "set_data.php?");
    public static String GET_DATA = (BASE_URL + "get_data.php?");
    public static String DEVICE_ID = "device_id=";
    public static String PACKAGE_NAME = "package_name=";
    public static String PURCHASE_DATE = "purchase_date=";
    public static String STATUS = "status";
}
