/*
 * Converts date and time strings between fixed SimpleDateFormat patterns, checks whether the
 * device has a network connection, and applies typefaces from the Fonts singleton to menus and
 * view trees. It also holds shared integer status codes and string keys. The date helpers do not
 * share state: each builds a fresh parser and formatter per call and returns null when parsing
 * fails, except convertToDate, which falls back to the current time. overrideFonts walks a view
 * hierarchy recursively, so one call on a root view restyles every descendant it can match.
 */
package com.obmebex.scanner.Utils;

import android.content.Context;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.obmebex.scanner.fonts.Fonts;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Utils
{

    /**
     * Scan result codes 0 to 9; each value here is used once, so a code identifies one outcome.
     */
    public static final int ALERADY_VERIFY = 1;
    public  static  final  int BOOKING_CANCELD=2;
    public static  final int BOOKING_STATUS_OHERTHAN_VOUCHER=3;
    public static  final  int DATENOT_MATCH =5;
    public static  final  int SUPPLYER_NOT_MAP=4;
    public static  final  int TOUR_SLOT_TIME=7;
    public static final int VOUCHER_NOTVALID=6;
    public static final String DECRYPT_STRING = "decrypt";
    public static final String ENCRYPT_STRING = "encrypt";

    public static final int VERIFY = 0;
    public static final int EXCEED_SCAN=9;

    public static final int INVALID_FUTURE_DATE=8;
    /**
     * Meal codes form a separate set that reuses the values 0 to 5 with different meanings (5 is
     * MEAL_FUTURE_DATE here but DATENOT_MATCH above), so a code can only be read against the set
     * it came from.
     */
    public static final int MEAL_VERIFY=0;

    public static final int MEAL_ALREDY_VERIFIED=1;
    public static final int MEAL_CANCELLED=2;
    public static final int MEAL_EXPIRED=3;
    public static final int MEAL_SUPPLIER_NOT_MAPPED=4;
    public static final int MEAL_FUTURE_DATE=5;
    public static final String IS_FROM_DETAIL="is_from_detail";







    /**
     * Returns true while a network is connected or still connecting, and false when there is no
     * active network.
     */
    public static  boolean isInternet(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager.getActiveNetworkInfo() != null
                && connectivityManager.getActiveNetworkInfo().isConnectedOrConnecting();
    }



    /**
     * Trims seconds from a 24-hour time, e.g. "14:30:00" becomes "14:30"; text that does not parse
     * yields null after the stack trace is printed.
     */
    public static String getDisplayTime(String parmDate) {
        SimpleDateFormat curFormater = new SimpleDateFormat("HH:mm:ss");
        String formattedDate = null;
        try {
            Date dateObj = curFormater.parse(parmDate);
            SimpleDateFormat postFormater = new SimpleDateFormat("HH:mm");
            formattedDate = postFormater.format(dateObj);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return formattedDate;
    }
    /**
     * Turns a yyyy-MM-dd date into day, short month name and year separated by " - ", with the
     * month name from the default locale; returns null on unparsable input.
     */
    public static String getTravelDate(String parmDate) {
        SimpleDateFormat curFormater = new SimpleDateFormat("yyyy-MM-dd");
        String formattedDate = null;
        try {
            Date dateObj = curFormater.parse(parmDate);
            SimpleDateFormat postFormater = new SimpleDateFormat("dd - MMM - yyyy");
            formattedDate = postFormater.format(dateObj);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return formattedDate;
    }
    /**
     * Accepts both the ISO form with a literal T and the space-separated form, and returns
     * dd/MM/yyyy, adding HH:mm unless the time is midnight; returns null on parse failure.
     */
    public static String getDisplayDateTime(String parmDate) {
        SimpleDateFormat curFormater = null;
        // The parser is chosen by whether a T occurs anywhere in the text; DateFormat.parse reads
        // from the start and ignores trailing text, so fractional seconds after the seconds field
        // do not cause a failure.
        if(parmDate.contains("T")){
            curFormater = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        } else {
            curFormater = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        }
        String formattedDate = null;
        try {
            Date dateObj = curFormater.parse(parmDate);
            SimpleDateFormat postFormater;
            // Any occurrence of "00:00:00" in the input drops the time from the output, so a
            // midnight timestamp shows as a bare date.
            if(parmDate.contains("00:00:00"))
                postFormater = new SimpleDateFormat("dd/MM/yyyy");
            else
                postFormater = new SimpleDateFormat("dd/MM/yyyy HH:mm");
            formattedDate = postFormater.format(dateObj);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return formattedDate;
    }

    /**
     * Parses dd/MM/yyyy HH:mm:ss; unlike the other helpers it never returns null, because any
     * failure, including null input, leaves the current time in place.
     */
    public static Date convertToDate(String parmDate) {
        SimpleDateFormat curFormater = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        Date dateObj = new Date();
        try {
            dateObj = curFormater.parse(parmDate);
        } catch (Exception e) {
        }
        return dateObj;
    }

    /**
     * Reformats a yyyy-MM-dd HH:mm:ss timestamp to dd-MM-yyyy with a 12-hour clock, so a time of
     * 13:05:00 is shown as 01:05 followed by the PM marker of the default locale.
     */
    public static String getServerDateTime(String parmDate) {
        SimpleDateFormat curFormater = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String formattedDate = null;
        try {
            Date dateObj = curFormater.parse(parmDate);
            SimpleDateFormat postFormater = new SimpleDateFormat("dd-MM-yyyy hh:mm a");
            formattedDate = postFormater.format(dateObj);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return formattedDate;
    }

    /**
     * Reformats yyyy-MM-dd to dd/MM/yyyy, producing the same result as getDisplayFormat; returns
     * null when the input does not parse.
     */
    public static String getFutureDateMessage(String parmDate){
        SimpleDateFormat curFormater = new SimpleDateFormat("yyyy-MM-dd");
        String actualDate = null;
        try {
            Date dateObj = curFormater.parse(parmDate);
            SimpleDateFormat postFormater = new SimpleDateFormat("dd/MM/yyyy");
            actualDate = postFormater.format(dateObj);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return actualDate;
    }

    public static String getDisplayFormat(String parmDate){
        SimpleDateFormat curFormater = new SimpleDateFormat("yyyy-MM-dd");
        String actualDate = null;
        try {
            Date dateObj = curFormater.parse(parmDate);
            SimpleDateFormat postFormater = new SimpleDateFormat("dd/MM/yyyy");
            actualDate = postFormater.format(dateObj);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return actualDate;
    }

    /**
     * This method is used for Menu
     */

    public static void overrideFontsMenu(Context context, Menu mi) {
        // The instanceof check is false only for a null menu, which skips the loop; any other
        // exception while restyling is caught, and items already retitled keep their new titles.
        try {
            if (mi instanceof Menu) {
                Log.d("test","override font menu");
                for (int i = 0; i < mi.size(); i++) {
                    MenuItem mi2 = mi.getItem(i);
                    // The typeface from Fonts index 3 is attached as a span over the whole length
                    // of a copy of each title, and that copy replaces the title.
                    Typeface typefaceMM = Fonts.getInstance().getTypeFace(context, 3);
                    SpannableStringBuilder mNewTitle = new SpannableStringBuilder(mi2.getTitle());
                    mNewTitle.setSpan(typefaceMM, 0, mNewTitle.length(), 0);
                    mi2.setTitle(mNewTitle);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Recurses through view groups, so a failure on one child is caught inside that child's call
     * and its siblings are still processed.
     */
    public static void overrideFonts(Context context,  View v) {
        try {
            // Checked first, so a view that also implements Menu has only its items retitled, with
            // the same span approach as overrideFontsMenu.
            if (v instanceof Menu) {
                Log.d("test","override font menu");
                Menu mi = (Menu) v;
                for (int i = 0; i < mi.size(); i++) {
                    MenuItem mi2 = mi.getItem(i);
                    Typeface typefaceMM = Fonts.getInstance().getTypeFace(context, 3);
                    SpannableStringBuilder mNewTitle = new SpannableStringBuilder(mi2.getTitle());
                    mNewTitle.setSpan(typefaceMM, 0, mNewTitle.length(), 0);
                    mi2.setTitle(mNewTitle);
                }
            } else if (v instanceof ViewGroup) {
                // Descends depth-first into each child, which applies the matching rules below to
                // every leaf view in the hierarchy.
                ViewGroup vg = (ViewGroup) v;
                for (int i = 0; i < vg.getChildCount(); i++) {
                    overrideFonts(context, vg.getChildAt(i));
                }
            } else if (v instanceof Button) {
                // Keeps bold text bold by choosing Fonts index 5 when the current typeface is bold
                // and index 3 otherwise; a view with no typeface throws here and is left
                // unchanged.
                if (((Button) v).getTypeface().isBold()) {
                    ((Button) v).setTypeface(Fonts.getInstance().getTypeFace(context, 5));
                } else {
                    ((Button) v).setTypeface(Fonts.getInstance().getTypeFace(context, 3));
                }
            } else if (v instanceof TextView) {
                if (((TextView) v).getTypeface().isBold()) {
                    ((TextView) v).setTypeface(Fonts.getInstance().getTypeFace(context, 5));
                }
                else {
                    ((TextView) v).setTypeface(Fonts.getInstance().getTypeFace(context, 3));
                }
            } else if (v instanceof EditText) {
                if (((EditText) v).getTypeface().isBold()) {
                    ((EditText) v).setTypeface(Fonts.getInstance().getTypeFace(context, 5));
                }
                else {
                    ((EditText) v).setTypeface(Fonts.getInstance().getTypeFace(context, 3));
                }
            } else if (v instanceof CheckBox) {
                if (((CheckBox) v).getTypeface().isBold()) {
                    ((CheckBox) v).setTypeface(Fonts.getInstance().getTypeFace(context, 3));
                } else {
                    ((CheckBox) v).setTypeface(Fonts.getInstance().getTypeFace(context, 2));
                }
            } else if (v instanceof RadioButton) {
                if (((RadioButton) v).getTypeface().isBold()) {
                    ((RadioButton) v).setTypeface(Fonts.getInstance().getTypeFace(context, 3));
                } else {
                    ((RadioButton) v).setTypeface(Fonts.getInstance().getTypeFace(context, 2));
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private static void overrideMenuItemFonts(Context context, final Menu menu, final MenuItem item) {

    }

}
