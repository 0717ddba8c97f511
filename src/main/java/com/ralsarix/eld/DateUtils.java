/*
 * Turns timestamp strings into display text: relative labels such as "5 minutes ago", fixed date
 * formats, and a whole-unit currency amount. The ago, ago3 and ago6 methods read ISO-8601 instants
 * through java.time and shift them into the device zone, but only on API 26 and up; on older
 * levels their formatted text stays null. On those levels ago and ago3 then throw from
 * requireNonNull, and ago6 returns null. The other date methods parse fixed patterns with
 * SimpleDateFormat in the default zone. All members are static and share no state, so calls can
 * come in any order.
 */
package com.ralsarix.eld;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import androidx.appcompat.app.AppCompatActivity;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

public class DateUtils extends AppCompatActivity {


    public static String ago(String createdAt) {
        OffsetDateTime dateTime = null;
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            dateTime = OffsetDateTime.ofInstant(Instant.parse(createdAt), ZoneId.systemDefault());
        }
        String formatCurrentDateTime = null;
        String comment_date = null;


        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The zoned time is printed as 12-hour text with an AM/PM marker and parsed back below
            // into a Date, which drops any fraction of a second; both steps use the default
            // locale, so the marker round-trips.
            formatCurrentDateTime = DateTimeFormatter.ofPattern("yyyy-MM-dd hh:mm:ss a").format(dateTime);
            comment_date = DateTimeFormatter.ofPattern("dd-MMM-yyyy").format(dateTime);
        }

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss a");
        Date date1 = null;
        try {
            date1 = sdf.parse(Objects.requireNonNull(formatCurrentDateTime));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Date date2 = new Date();
        // TimeUnit conversions truncate, so a diff of 90,000 ms gives 90 seconds and 1 minute and
        // yields "1 minutes ago". A future timestamp makes diff negative, which passes the first
        // test and yields text such as "-5 seconds ago".
        long diff = date2.getTime() - Objects.requireNonNull(date1).getTime();
        long seconds = TimeUnit.MILLISECONDS.toSeconds(diff);
        long minutes = TimeUnit.MILLISECONDS.toMinutes(diff);
        long hours = TimeUnit.MILLISECONDS.toHours(diff);

        if (seconds < 60) {
            return seconds + " seconds ago";
        } else if (minutes < 60) {
            return minutes + " minutes ago";
        } else if (hours < 24) {
            return hours + " hours ago";
        } else {
            // Anything 24 hours old or more falls back to day, abbreviated month and year instead
            // of a count.
            return comment_date;
        }
    }

    public static String ago3(String createdAt) {
        OffsetDateTime dateTime = null;
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            dateTime = OffsetDateTime.ofInstant(Instant.parse(createdAt), ZoneId.systemDefault());
        }
        String formatCurrentDateTime = null;
        String comment_date = null;
        String dateTime1 = null;


        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            formatCurrentDateTime = DateTimeFormatter.ofPattern("yyyy-MM-dd hh:mm:ss a").format(dateTime);
            comment_date = DateTimeFormatter.ofPattern("MMM dd").format(dateTime);
            dateTime1 = DateTimeFormatter.ofPattern("h:mm a").format(dateTime);
        }

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss a");
        Date date1 = null;
        try {
            date1 = sdf.parse(Objects.requireNonNull(formatCurrentDateTime));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Date date2 = new Date();
        long diff = date2.getTime() - Objects.requireNonNull(date1).getTime();
        long seconds = TimeUnit.MILLISECONDS.toSeconds(diff);
        long minutes = TimeUnit.MILLISECONDS.toMinutes(diff);
        long hours = TimeUnit.MILLISECONDS.toHours(diff);

        if (seconds < 60) {
            return seconds + " seconds ago";
        } else if (minutes < 60) {
            return minutes + " minutes ago";
        } else if (hours < 24) {
            // Unlike ago, the same-day case shows the clock time, such as "3:07 PM", and older
            // items show only month and day.
            return "" + dateTime1;
        } else {
            return comment_date;
        }
    }

    public static String ago6(String createdAt) {
        OffsetDateTime dateTime = null;
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            dateTime = OffsetDateTime.ofInstant(Instant.parse(createdAt), ZoneId.systemDefault());
        }
        String formatCurrentDateTime = null;


        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Keeps only the date part, slash-separated, in the device zone.
            formatCurrentDateTime = DateTimeFormatter.ofPattern("yyyy/MM/dd").format(dateTime);

        }

        return formatCurrentDateTime;
    }

    public static String formatAmount(Context context, Double amount) {


        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // The country comes from the mobile network, and the language is fixed to English. The
        // currency symbol and grouping therefore follow the network's country, not the device
        // settings.
        String countryCodeValue = tm.getNetworkCountryIso();
        Locale locale = new Locale("en", countryCodeValue);
        NumberFormat currencyFormat = NumberFormat.getCurrencyInstance(locale);
        // Amounts are rounded to whole units with NumberFormat's default half-even rounding.
        currencyFormat.setMaximumFractionDigits(0);
        return currencyFormat.format(amount);
    }


    /**
     * The hour is read on the 24-hour clock. A parse failure ends in NullPointerException.
     */
    public static String ago1(String d) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        try {
            date = sdf.parse(d);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Date now = new Date();
        long diff = now.getTime() - Objects.requireNonNull(date).getTime();
        long seconds = TimeUnit.MILLISECONDS.toSeconds(diff);
        long minutes = TimeUnit.MILLISECONDS.toMinutes(diff);
        long hours = TimeUnit.MILLISECONDS.toHours(diff);

        if (seconds < 60) {
            return seconds + " seconds ago";
        } else if (minutes < 60) {
            return minutes + " minutes ago";
        } else if (hours < 24) {
            return hours + " hours ago";
        } else {

            Date dt2 = null;
            try {
                // The ParseException handlers in these methods only print the trace, leaving the
                // Date null. requireNonNull then turns bad input into a NullPointerException.
                dt2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(d);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // Reparses d only to reformat it, since date is the same value.
            return new SimpleDateFormat("dd-MMM-yyyy").format(Objects.requireNonNull(dt2));
        }
    }


    public static String ago4(String d) {
        Date dt2 = null;
        try {
            // The input must carry a time part for the parse to succeed, but only the month and
            // day are printed.
            dt2 = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss").parse(d);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return new SimpleDateFormat("MMM dd").format(Objects.requireNonNull(dt2));
    }

    public static String simpleDate(String d) {
        Date dt2 = null;
        try {
            dt2 = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss").parse(d);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return new SimpleDateFormat("dd-MMM-yyyy").format(Objects.requireNonNull(dt2));

    }

    public static String simpleDate2(String d) {

        // The pattern requires exactly a 'T' separator, six fraction digits and a trailing 'Z'.
        // The 'Z' is matched as literal text, so the clock time is read in the device default
        // zone. Any parse failure makes the method return null.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSSSS'Z'");
        try {
            Date date = dateFormat.parse(d);
            SimpleDateFormat newFormat = new SimpleDateFormat("dd-MM-yyyy");
            return newFormat.format(Objects.requireNonNull(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }


        return null;
    }


    public static String getMonth(String d) {
        // A null date yields prompt text instead of a formatted value.
        if (d == null)
            return "Please add";
        else {
            SimpleDateFormat spf = new SimpleDateFormat("dd-MM-yyyy");
            Date newDate = null;
            try {
                newDate = spf.parse(d);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Output follows the device locale's medium date style, so month names and field order
            // vary by language.
            return DateFormat.getDateInstance(DateFormat.MEDIUM).format(Objects.requireNonNull(newDate));

        }
    }
}
