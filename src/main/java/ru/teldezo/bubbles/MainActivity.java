/*
 * Holds process-wide game and app settings as public static fields that other classes read and
 * write directly. It also offers small static helpers: HTML-to-Spanned conversion, bounded random
 * integers and strings, the start-of-day timestamp and an MD5 hex digest. Because the state is
 * static, it is shared with background tasks: LogTask and RatingTask read serverUrl and timeoutMs,
 * and RatingTask writes responseResult and ratingValue.
 */
package ru.teldezo.bubbles;

import android.app.Activity;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Random;

public class MainActivity extends Activity {

    public static Integer nonPersonalAds = 0;
    public static Integer gdprStage = 0;
    public static Integer gdprHost = 0;
    public static Integer over16 = 0;
    /**
     * GdprRunnable shows the consent dialog only while this is 1 and resets it to 0 when it does.
     */
    public static Integer gdprPending = 0;
    public static int helpMode = 0;
    public static Integer menuChoice = 0;
    public static Integer promoSubtitle = 0;
    public static String appId = "bu";
    public static String alphabet = "abcdefghijklmn0123456789opqrstuvwxyz";
    public static Integer storedNumber = 0;
    public static Integer dayNight = 1;
    public static Integer promotedApp = 10;
    public static Integer savedNumber = 0;
    public static Integer delayMs = 3000;
    /**
     * Used as both the connect and the read timeout, in milliseconds, by LogTask and RatingTask.
     */
    public static Integer timeoutMs = 5000;
    public static Integer extraNumber = 0;
    public static String storedText = "";
    public static String savedText = "";
    public static String extraText = "";
    public static String userText = "";
    public static Boolean storedFlag = false;
    public static String appVersionName = "";
    public static Integer appVersionCode = -1;
    public static String serverUrl = "http://www.tv.studio.example/";
    public static String siteUrl = "http://www.studio.example/";


    /**
     * Flips between 0 and 1 on each message 66 in MessageHandler, so an interstitial is tried on
     * every second request.
     */
    public static Integer adToggle = 0;
    /**
     * Set to 1 when the win dialog is shown, so message 5 shows it only once.
     */
    public static Integer winShown = 0;
    public static Integer score = 0;

    public static Boolean topReached = false;
    public static Boolean soundEnabled = true;
    public static Boolean gravityEnabled = true;
    public static Boolean animationEnabled = true;
    public static Boolean bubbleAddEnabled = true;
    public static Boolean restartPending = false;
    public static Boolean squareBubbles = true;

    public static String ratingValue = "";

    public static String language = "";
    public static Integer colorCount = 5;
    public static Integer deskSize = 4;
    public static String ratingUrl = "http://www.studio.example/rating";

    /**
     * Outcome of the last RatingTask: first the raw reply, then "notop", "intop" or an "ErrN"
     * code.
     */
    public static String responseResult = "";

    public static Spanned toSpanned(String val) {
        // FROM_HTML_MODE_LEGACY exists only from API 24 (N); older devices use the one-argument
        // form.
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) ? Html.fromHtml(val, Html.FROM_HTML_MODE_LEGACY) : Html.fromHtml(val);

    }

    /**
     * Returns a value in [minnum, maxnum] inclusive. For example, 1 and 36 give range 36 and
     * nextInt(36) + 1, which is 1 to 36. If maxnum < minnum the range is not positive, nextInt
     * throws and -1 is returned.
     */
    public static Integer randomInt(Integer minnum, Integer maxnum) {
        Integer res = -1;
        try {
            Random rn = new Random();
            int range = maxnum - minnum + 1;
            int result = rn.nextInt(range) + minnum;
            res = result;
        } catch (Exception e) {

        }
        return res;
    }

    /**
     * Reads today's day, month and year through formatters, then zeroes the time fields and sets
     * that date, giving local midnight of the current day in milliseconds.
     */
    public static Long getTodayStartMillis()
    {
        SimpleDateFormat day = new SimpleDateFormat("dd");
        SimpleDateFormat month = new SimpleDateFormat("MM");
        SimpleDateFormat year = new SimpleDateFormat("yyyy");
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        Integer dayint = Integer.valueOf(day.format(calendar.getTimeInMillis()));
        // Calendar months start at 0, so a formatted "03" becomes 2.
        Integer monthint = Integer.valueOf(month.format(calendar.getTimeInMillis())) - 1;
        Integer yearint = Integer.valueOf(year.format(calendar.getTimeInMillis()));
        calendar.set(Calendar.MILLISECOND, 0);
        // HOUR_OF_DAY is the 24-hour field, so the time is set to midnight.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(yearint, monthint, dayint);
        return calendar.getTimeInMillis();
    }

    /**
     * Builds count characters drawn from alphabet; a count of 0 or less returns an empty string.
     */
    public static String randomString(Integer count) {
        String result = "";
        Integer index = 0;
        for (Integer i = 0; i < count; i++) {
            // index runs from 1 to the alphabet length, so charAt(index - 1) stays in range.
            index = MainActivity.randomInt(1, MainActivity.alphabet.length());
            result = result + MainActivity.alphabet.charAt(index - 1);
        }
        return result;
    }

    /**
     * Returns the 32-character lowercase hex MD5 of s's bytes in the platform default charset, or
     * null if MD5 is unavailable.
     */
    public static String md5(String s) {
        try {
            // Create MD5 Hash
            MessageDigest digest = java.security.MessageDigest
                    .getInstance("MD5");
            digest.reset();
            digest.update(s.getBytes());
            byte[] messageDigest = digest.digest();

            // Create Hex String
            StringBuilder hexString = new StringBuilder();
            final int len = messageDigest.length;
            hexString.ensureCapacity(len << 1);

            int digested = 0;
            for (int i = 0; i < len; i++) {
                // Each byte becomes two hex digits, high nibble first; masking before the shift
                // removes the sign extension of negative bytes. For example, byte 0xA5 gives 10,
                // written as 'a', then 5.
                digested = (messageDigest[i] & 0xF0) >> 4;
                hexString.append(Character.forDigit(digested, 16));
                digested = (messageDigest[i] & 0x0F);
                hexString.append(Character.forDigit(digested, 16));
            }
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;

    }

}
