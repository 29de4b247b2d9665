/*
 * Runs the screen of a game played on a square grid of bubbles. It applies the chosen language,
 * loads sounds, settings and ads, then lays out one image view per cell, with each cell's colour,
 * view number and pixel position held in parallel static lists indexed row by row. A tap looks up
 * the cell's group in tileGroups and passes it to removeBubbles, which hides the group, shifts
 * bubbles down, scores, may pack rows and columns and refill, then either animates every bubble
 * through moveBubble and placeBubble or ends the turn at once. Ending a turn posts message 5 to
 * the handler and turns taps back on. The board, score and add-row count persist as prefStore
 * strings.
 */
package ru.teldezo.bubbles;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class First extends Activity implements View.OnTouchListener {

    private Locale appLocale;
    /**
     * Set to 1 by loadSettings when no settings are stored yet, which makes onResume show the help
     * dialog once.
     */
    public static Integer firstRun;
    /**
     * Milliseconds in a day, 86,400,000.
     */
    public static Integer millisPerDay = 60 * 60 * 24 * 1000;
    /**
     * Colour code of each cell as a string, row by row (index = row * gridSize + column), with "0"
     * marking an empty cell. saveGame writes this list joined by dashes.
     */
    public static ArrayList<String> tileValues = new ArrayList<>();
    /**
     * Group number for each cell index, read by onTouch. A tap acts only when the entry is not 0,
     * and removeBubbles then removes every cell whose entry equals the tapped one.
     */
    public static ArrayList<Integer> tileGroups = new ArrayList<>();
    /**
     * Number N of the view named rN that currently shows each cell. Moves swap entries here
     * instead of renaming views, so code that moves bubbles finds a cell's view through this list.
     */
    public static ArrayList tileIds = new ArrayList();
    public static ArrayList spareList = new ArrayList();
    /**
     * Pixel offsets of each cell inside dropImage, filled by computeLayout in the same row-by-row
     * order as tileValues. Callers add dropImage.getTop() to the top value before placing a view.
     */
    public static ArrayList cellTops = new ArrayList();
    public static ArrayList cellLefts = new ArrayList();
    public static ArrayList extraList = new ArrayList();
    /**
     * Country codes matched against the locale's country in checkEeaConsent. A match means a
     * stored consent answer is needed, and a locale with no country code matches none of them.
     */
    public static final String[] Countries = {
            "AT",
            "BE",
            "BG",
            "CY",
            "CZ",
            "DE",
            "DK",
            "EE",
            "ES",
            "FI",
            "FR",
            "GB",
            "GR",
            "HR",
            "HU",
            "IE",
            "IS",
            "IT",
            "LI",
            "LT",
            "LU",
            "LV",
            "MT",
            "NL",
            "NO",
            "PL",
            "PT",
            "RO",
            "SE",
            "SI",
            "SK"
    };
    /**
     * 1 until the first onResume after onCreate, which then posts message 7 and may show help.
     */
    Integer firstResume = 1;
    /**
     * Lets the first-run help dialog open only once per activity instance.
     */
    Integer helpPending = 1;
    /**
     * Gate for onTouch. It is cleared when a tap starts a removal and set again when the turn
     * ends.
     */
    Boolean canTap = false;
    boolean unusedFlag = false;
    /**
     * Count of move animations started but not yet finished. moveBubble adds one per animation and
     * placeBubble subtracts one, and the turn goes on when it drops below 1.
     */
    Integer pendingMoves = 0;
    /**
     * Reset to 0 by animateAllBubbles and set to 1 by moveBubble once any animation starts, so 0
     * afterwards means nothing had to move.
     */
    Integer moveCount = 0;
    Integer recordScore = 0;
    LinearLayout topButtons;
    LinearLayout gameLayout;
    LinearLayout bottomButtons;
    /**
     * Remaining uses of the add-row button. A new game starts with 3, the value is stored under
     * "addcol", and addRow never lets it fall below 0.
     */
    Integer addColumnsLeft = 3;
    LinearLayout ratingButton;
    LinearLayout addRowButton;
    String pendingAction = "";
    /**
     * Drawable name prefix: "cub" or "bub" depending on the square setting, plus "n" when dayNight
     * is 2. The colour number is appended to it.
     */
    String bubbleTheme = "cub";
    ImageButton menuButton;
    ImageButton menuButtonAlt;
    /**
     * Length in ms of each single move animation.
     */
    Integer moveDuration = 300;
    // 1 while new bubbles are being added, 2 when a row add has finished
    Integer shuffleMode = 0;
    DialogFragment gdprDialog;
    /**
     * Gap in pixels between dropImage's edge and the first cell, set by computeLayout.
     */
    int cellOffset = 0;
    int adsInitialized = 0;
    int statusBarHeight;
    ImageView dropImage;
    SharedPreferences prefs;
    SettingsStore prefStore;
    DialogFragment helpDialog;
    LogTask logTask;
    Integer cellTotal;
    TextView pointText;
    int sdkVersion;
    Handler handler;
    LinearLayout adLayout;
    Integer gridSize;
    RelativeLayout fullLayout;
    Integer topSpace;
    final String monthFormat = "mmm";
    Integer bubbleSize;
    /**
     * True while the add-row button may act. onAddRowReleased clears it, and each end of a turn
     * sets it again.
     */
    Boolean busy = false;
    /**
     * Upper bound in ms of the random removal animation length. removeBubbles picks a time between
     * animDelay - 200 and animDelay.
     */
    long animDelay = 500;
    DialogFragment winDialog;
    DialogFragment menuDialog;
    String clientId = "316";
    DialogFragment reviewDialog;
    TextView bestText;
    AdView adView;
    InterstitialAd interstitialAd;
    private SoundPool soundPool;
    private int soundStreamId, soundIndex = 1;

    /**
     * Rounds half up to two places, working on the float's exact binary value. For example, 2.346f
     * is stored as about 2.34599995 and becomes 2.35.
     */
    public static Float roundTwoDecimals(Float d) {
        BigDecimal bd = new BigDecimal(d);
        bd = bd.setScale(2, RoundingMode.HALF_UP);
        return bd.floatValue();
    }

    /**
     * Builds an interstitial request from the consent flags and starts loading it. The extras
     * bundle with npa = "1" is the AdMob adapter's flag for non-personalised ads, and target
     * records the stage reached so a failure is logged as req_n_i.<stage>.<exception>.
     */
    final void loadAd() {

        String target = "0";

        try {

            Bundle extras = new Bundle();
            extras.putString("npa", "1");

            target = "1";

            adView = (AdView) findViewById(R.id.adView);

            target = "2";

            AdRequest adRequest = null;

            target = "4";

            // A pending consent or nonPersonalAds 1 both send "npa" = "1". If nonPersonalAds is
            // neither 0 nor 1, adRequest stays null and the failure is logged by stage.
            if (MainActivity.gdprPending == 1) {
                adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
            } else {
                if (MainActivity.nonPersonalAds == 0) {
                    adRequest = new AdRequest.Builder().build();
                }
                if (MainActivity.nonPersonalAds == 1) {
                    adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras)
                            .build();
                }
            }

            target = "5";

            // Start loading the ad in the background.
            interstitialAd.loadAd(adRequest);

        } catch (Exception ex) {
            prefStore.putSetting("log", "req_n_i." + target + "." + ex.toString());
        }

    }

    /**
     * Opens the rating page in a browser, adding the app id, the board setting pair and the
     * language as query parameters p, a and l. For deskSize 4 and colorCount 5, a is 4_5.
     */
    public void openRatingPage() {

        try {

            String url = MainActivity.ratingUrl;
            url = url + "?p=" + MainActivity.appId;
            url = url + "&a=" + MainActivity.deskSize + "_" + MainActivity.colorCount;
            url = url + "&l=" + MainActivity.language;

            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));

        } catch (Exception ex) {
            prefStore.putSetting("log", "but_r.0." + ex.toString());
        }

    }

    /**
     * Drops the fraction toward zero, so 44.17 gives 44 and -1.7 gives -1.
     */
    public static Float roundDown(Float d) {
        BigDecimal bd = new BigDecimal(d);
        bd = bd.setScale(0, RoundingMode.DOWN);
        return bd.floatValue();
    }

    /**
     * Divides in double precision and returns the result as a Float via its string form. The
     * divisor is parsed from its digits plus a ".d" suffix, which Double.valueOf reads as a double
     * literal, so 1000 over 100 gives 10.0. A zero divisor gives Infinity or NaN, and a null one
     * throws NumberFormatException.
     */
    public static Float divideAsFloat(Integer i1, Integer i2) {
        double x = Double.valueOf(String.valueOf(i2) + ".d");
        return Float.valueOf(String.valueOf((double) i1 / x));
    }

    /**
     * Returns the installed versionName, or "unknown" when the package lookup fails or the name is
     * null.
     */
    public static String getVersionName(Context context) {
        String versionName = null;
        try {
            versionName = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }

        return versionName == null ? "unknown" : versionName;
    }

    /**
     * Returns the installed versionCode, or -1 when the package lookup fails.
     */
    public static Integer getVersionCode(Context context) {
        Integer versionCode = null;
        try {
            versionCode = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }

        return versionCode == null ? -1 : versionCode;
    }

    public void but_help_onclick(View v) {
        try {
            showHelpDialog();
        } catch (Exception ex) {
            prefStore.putSetting("log", "bhlp_cl.0." + ex.toString());
        }
    }

    public void but_ng_onclick(View v) {
        try {
            startGame(0);
        } catch (Exception ex) {
            prefStore.putSetting("log", "bng." + ex.toString());
        }
    }

    public void but_share_onclick(View v) {
        try {
            shareApp();
        } catch (Exception ex) {
            prefStore.putSetting("log", "bsha_cl.0." + ex.toString());
        }
    }

    /**
     * Both menu button handlers open the same menu dialog under the tag dlg_menu and skip it while
     * the activity is finishing.
     */
    public void butmenu_onclick(View v) {
        try {
            if (!isFinishing()) {
                menuDialog = new MenuDialog();
                menuDialog.show(getFragmentManager(), "dlg_menu");
            }
        } catch (Exception ex) {
            prefStore.putSetting("log", "bmen_cl.0." + ex.toString());
        }
    }

    public void butmenun_onclick(View v) {
        try {
            if (!isFinishing()) {
                menuDialog = new MenuDialog();
                menuDialog.show(getFragmentManager(), "dlg_menu");
            }
        } catch (Exception ex) {
            prefStore.putSetting("log", "bmen_cl.0." + ex.toString());
        }
    }

    public void openFeedback() {
        startActivity(new Intent(this, feedback.class));
    }

    /**
     * Clears winShown first. Action 0 then closes the activity, action 1 deals a new board, and
     * any other value only clears the flag.
     */
    public void onWinDialogResult(Integer action) {
        try {

            MainActivity.winShown = 0;

            if (action == 0) {
                finish();
            }
            if (action == 1) {
                startGame(0);
            }

        } catch (Exception ex) {
            prefStore.putSetting("log", "dlg_win_ex.0." + ex.toString());
        }
    }

    public void openPreferences() {
        startActivity(new Intent(this, prefs.class));
    }

    /**
     * Appends timestamp_value for one consent question to the '%'-separated history under
     * eea_res<part>_his, and stores the latest answer under eea_res<part>.
     */
    public void appendGdprHistory(Integer gdprPart, Integer gdprValue) {

        try {

            Calendar calendar = Calendar.getInstance();
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
            String timestamp = simpleDateFormat.format(calendar.getTimeInMillis());
            String t = "";
            String tt = "";
            Integer maxI = 15;
            String ns = "eea_res" + gdprPart + "_his";
            String xx = prefStore.getSetting(ns);
            String[] ps = xx.split("%");

            // Keep at most maxI entries: drop the oldest one when full
            if (ps.length >= maxI) {
                // Copies entries 1 to the end and so skips entry 0, the oldest. With 15 stored, 14
                // remain and the new entry makes 15 again.
                t = "";
                for (int i = 0; i < ps.length; i++) {
                    if (i > 0) {
                        if (i == 1) {
                            t = ps[i];
                        } else {
                            t = t + "%" + ps[i];
                        }
                    }
                }
                t = t + "%" + timestamp + "_" + gdprValue;
            } else {
                t = "";
                tt = "";
                for (int i = 0; i < ps.length; i++) {
                    if (i == 0) {
                        t = ps[i];
                    } else {
                        t = t + "%" + ps[i];
                    }
                }
                // An empty history splits into a single empty string, so t is "" here and the
                // first entry is written without a leading '%'.
                if (t.equals("")) {
                    tt = timestamp + "_" + gdprValue;
                } else {
                    tt = t + "%" + timestamp + "_" + gdprValue;
                }
                t = tt;
            }

            prefStore.putSetting(ns, t);
            prefStore.putSetting("eea_res" + gdprPart, gdprValue + "");

        } catch (Exception ex) {
            prefStore.putSetting("log", "gdpr_his_add.0." + ex.toString());
        }

    }

    /**
     * Runs the action chosen in the menu dialog, read from MainActivity.menuChoice. Code 3 has no
     * branch here.
     */
    public void handleMainMenu() {

        try {

            // Each code in menuChoice runs one menu action, and unknown codes do nothing.
            if (MainActivity.menuChoice == 1) {
                startGame(0);
            }
            if (MainActivity.menuChoice == 2) {
                openRatingPage();
            }
            if (MainActivity.menuChoice == 4) {

                openPreferences();
            }

            if (MainActivity.menuChoice == 5) {

                if (!isFinishing()) {
                    // Code 5 flips day and night. applyTheme(1) also rebuilds the board so the
                    // bubble drawables follow the new mode.
                    applyTheme(1);
                }
            }
            if (MainActivity.menuChoice == 6) {

                showHelpDialog();
            }
            if (MainActivity.menuChoice == 7) {

                openFeedback();
            }
            if (MainActivity.menuChoice == 8) {
                openAbout();
            }
            if (MainActivity.menuChoice == 9) {
                finish();
            }
            if (MainActivity.menuChoice == 10) {

                String url = "";

                // Code 10 opens the server's moreapp.php page with the promoted app id and
                // who=bub.
                url = MainActivity.serverUrl + "moreapp.php?";
                url = url + "aim=" + MainActivity.promotedApp + "&who=bub";

                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));

            }

        } catch (Exception ex) {
            prefStore.putSetting("log", "mainm_ex.0." + ex.toString());
        }
    }

    /**
     * Records the answer to the rating prompt under sstart_stat: 1 also opens the store page, 2
     * restarts the wait by setting sstart to today's start, and 3 only records it. loadSettings
     * posts message 88 again only while sstart_stat is empty or 2 and sstart is more than 20 days
     * old.
     */
    public void handleStartStat(Integer action) {

        try {

            if (action == 1) {
                prefStore.putSetting("sstart_stat", "1");
                rateApp();
            }
            if (action == 2) {
                prefStore.putSetting("sstart_stat", "2");
                prefStore.putSetting("sstart", MainActivity.getTodayStartMillis() + "");
            }
            if (action == 3) {
                prefStore.putSetting("sstart_stat", "3");
            }

        } catch (Exception ex) {
            prefStore.putSetting("log", "dotz_ex.0." + ex.toString());
        }
    }

    public void openAbout() {
        startActivity(new Intent(this, about.class));
    }

    /**
     * Restyles the menu buttons, score colours and background for the current dayNight. Request 1
     * first flips dayNight between 1 and 2 and stores it under day_night. Any dayNight other than
     * 1 gets the second style.
     */
    public void applyTheme(Integer request) {
        try {

            if (request == 1) {
                if (MainActivity.dayNight == 1) {
                    MainActivity.dayNight = 2;
                } else {
                    MainActivity.dayNight = 1;
                }
                prefStore.putSetting("day_night", MainActivity.dayNight + "");
            }

            if (MainActivity.dayNight == 1) {
                menuButton.setVisibility(View.VISIBLE);
                menuButtonAlt.setVisibility(View.GONE);
                bestText.setTextColor(ContextCompat.getColor(this, R.color.Blue_dark));
                pointText.setTextColor(ContextCompat.getColor(this, R.color.Green_Dark));

                // Older platforms set the background drawable object directly, while newer ones
                // look bg1 up by name and set it as a resource.
                if (sdkVersion < Build.VERSION_CODES.JELLY_BEAN) {
                    fullLayout.setBackgroundDrawable(getResources().getDrawable(
                            R.drawable.bg1));
                } else {
                    int imageResource = getResources().getIdentifier("@drawable/bg1", null, getPackageName());
                    fullLayout.setBackgroundResource(imageResource);
                }

            } else {
                menuButton.setVisibility(View.GONE);
                menuButtonAlt.setVisibility(View.VISIBLE);
                bestText.setTextColor(ContextCompat.getColor(this, R.color.Blue_light));
                pointText.setTextColor(ContextCompat.getColor(this, R.color.Green_Forest));

                if (sdkVersion < Build.VERSION_CODES.JELLY_BEAN) {
                    fullLayout.setBackgroundDrawable(getResources().getDrawable(
                            R.drawable.bg2));
                } else {
                    int imageResource = getResources().getIdentifier("@drawable/bg2", null, getPackageName());
                    fullLayout.setBackgroundResource(imageResource);
                }
            }

            // After a toggle, the board is rebuilt through checkSavedGame so that startGame adds
            // or drops the n suffix in bubbleTheme.
            if (request == 1) {
                checkSavedGame();
            }

        } catch (Exception ex) {

            prefStore.putSetting("log", "dnc." + ex.toString());
        }
    }

    /**
     * Sets helpMode to 4 before creating HelpDialog, then shows it under the tag dlg_help.
     */
    public void showHelpDialog() {

        try {

            MainActivity.helpMode = 4;
            helpDialog = new HelpDialog();
            helpDialog.show(getFragmentManager(), "dlg_help");

        } catch (Exception ex) {
            prefStore.putSetting("log", "sthlp.0." + ex.toString());
        }

    }

    /**
     * Fits gridSize cells into 91.166% of dropImage's width, centred by cellOffset, and records
     * each cell's top and left. For width 1000 and gridSize 7: containerS is about 911.66,
     * cellOffset = floor(44.17) = 44, singleCell = 130.24, bubbleSize = floor(130 / 100 * 99) =
     * 128, and row 1 starts at 44 + round(130.24) = 174.
     */
    public void computeLayout(Integer gridSize) {

        try {

            Float containerS = divideAsFloat(dropImage.getWidth(), 100) * Float.parseFloat("91.166");
            cellOffset = Math.round(roundDown(((float) dropImage.getWidth() - containerS) / 2));

            Float singleCell = roundTwoDecimals(containerS / gridSize);
            // Each bubble is 99% of the rounded cell width, floored, which leaves a small gap
            // between neighbours.
            bubbleSize = Math.round(Math.round(roundDown(divideAsFloat(Math.round(singleCell), 100) * 99.0F)));

            // Cleared first so both lists hold exactly gridSize * gridSize entries after a size
            // change.
            cellTops.clear();
            cellLefts.clear();

            Integer aTop = 0;
            Integer aLeft = 0;

            for (int i = 0; i < gridSize; i++) {

                // Each position is rounded from i * singleCell rather than by adding up rounded
                // steps, so rounding error does not build up across a row. Rows and columns use
                // the same step, which keeps the board square.
                aTop = cellOffset + Math.round(i * singleCell);

                for (int ii = 0; ii < gridSize; ii++) {
                    aLeft = cellOffset + Math.round(ii * singleCell);
                    cellTops.add(aTop);
                    cellLefts.add(aLeft);
                }

            }

        } catch (Exception ex) {
            prefStore.putSetting("log", "sti." + ex.toString());
        }
    }

    /**
     * Shows the rating prompt dialog under the tag dlg_otziv unless the activity is finishing.
     */
    public void showReviewDialog() {

        try {

            if (!isFinishing()) {
                reviewDialog = new RatingPromptDialog();
                reviewDialog.show(getFragmentManager(), "dlg_otziv");
            }

        } catch (Exception ex) {
            prefStore.putSetting("log", "stotz.0." + ex.toString());
        }

    }

    /**
     * Builds the board. Action 1 tries to restore the saved cells, score and add-row count, and
     * any other action deals a new shuffled board. It sets the theme prefix, best score, grid
     * geometry, tileValues and tileIds, recreates one image view per cell, and ends by scheduling
     * message 5 and allowing taps.
     */
    public void startGame(Integer action) {

        try {

            if (MainActivity.squareBubbles) {
                bubbleTheme = "cub";
            } else {
                bubbleTheme = "bub";
            }

            if (MainActivity.dayNight == 2) {
                bubbleTheme = bubbleTheme + "n";
            }

            MainActivity.score = 0;

            addColumnsLeft = 0;

            updatePointText();

            // The best score is kept per board setting under rec_<deskSize>_<colorCount>, for
            // example rec_4_5, and an empty value shows 0.
            String ww = prefStore.getSetting("rec_" + MainActivity.deskSize + "_" + MainActivity.colorCount);
            recordScore = 0;
            if (!ww.equals("")) {
                recordScore = Integer.valueOf(ww);
            }

            bestText.setText("" + recordScore);

            String[] cells = null;
            Integer fromSave = action;

            ArrayList values = null;
            String testString = null;

            //Load saved game
            if (fromSave == 1) {
                testString = prefStore.getSetting("save");

                // An empty save falls back to a new board. Otherwise the string saveGame wrote is
                // split back into cells at the dashes.
                if (testString.equals("")) {
                    fromSave = 0;
                } else {
                    cells = testString.split("-");
                }
            }

            // deskSize 1 to 6 maps to a 5x5 to 10x10 grid (deskSize + 4). Any other value leaves
            // gridSize as it was.
            if (MainActivity.deskSize == 1) {
                gridSize = 5;
            }
            if (MainActivity.deskSize == 2) {
                gridSize = 6;
            }
            if (MainActivity.deskSize == 3) {
                gridSize = 7;
            }
            if (MainActivity.deskSize == 4) {
                gridSize = 8;
            }
            if (MainActivity.deskSize == 5) {
                gridSize = 9;
            }
            if (MainActivity.deskSize == 6) {
                gridSize = 10;
            }

            computeLayout(gridSize);

            cellTotal = gridSize * gridSize;

            // A save whose cell count differs from the current board is dropped and a new board
            // dealt, for example 64 saved cells on a 7x7 board of 49.
            if (cells != null) {
                if (fromSave == 1) {

                    if (cells.length != cellTotal) {
                        fromSave = 0;
                    }

                }
            }

            values = new ArrayList();
            // Integer division: 64 cells and 5 colours give bs = 12, so the first loop deals 60
            // cells, 12 of each colour.
            Integer bs = cellTotal / MainActivity.colorCount;
            Integer i2 = 1;

            if (fromSave == 0) {

                // A new board resets the stored add-row count to 3 straight away, not only when
                // the game is saved.
                prefStore.putSetting("addcol", "3");
                addColumnsLeft = 3;

                // Colour i2 goes up by one after every bs cells, so this loop deals the even split
                // of bs * colorCount cells and the remainder loop below deals the rest.
                for (int i = 1; i < (bs * MainActivity.colorCount + 1); i++) {

                    values.add(i2);

                    if (i == (bs * i2)) {
                        i2 = i2 + 1;
                    }

                    if (i2 > MainActivity.colorCount) {
                        i2 = 1;
                    }

                }

                // its = cellTotal mod colorCount, counted by hand. For 64 cells and 5 colours it is
                // 4.
                Integer its = cellTotal - (bs * MainActivity.colorCount);

                // The remainder restarts at colour 1, so with 64 cells and 5 colours, colours 1 to
                // 4 end with 13 cells and colour 5 with 12.
                i2 = 1;

                for (int i = 0; i < its; i++) {

                    values.add(i2);

                    i2 = i2 + 1;

                    if (i2 > MainActivity.colorCount) {
                        i2 = 1;
                    }

                }

                // Each shuffle uses a fresh nanoTime seed, so the colour layout differs from game
                // to game.
                Collections.shuffle(values, new Random(System.nanoTime()));

                Collections.shuffle(values, new Random(System.nanoTime()));

                Collections.shuffle(values, new Random(System.nanoTime()));

            } else {

                // Saved values go back in order, including 0 for empty cells, whose views are
                // hidden further down.
                for (int i = 0; i < cells.length; i++) {
                    values.add(Integer.valueOf(cells[i]));
                }

                ww = prefStore.getSetting("game_point");

                if (!ww.equals("")) {
                    MainActivity.score = Integer.valueOf(ww);
                }

                ww = prefStore.getSetting("addcol");

                if (!ww.equals("")) {
                    addColumnsLeft = Integer.valueOf(ww);
                }

            }

            // updateAddRowButton(-1) refreshes the count label and leaves the button in its off
            // look.
            updatePointText();
            updateAddRowButton(-1);

            tileValues.clear();
            tileIds.clear();

            String vName;

            // Up to 400 views named r1..r400 are removed, one for each cell of the largest 20x20
            // board the resource ids allow. The biggest board used here, deskSize 6, is 10x10
            // with 100 cells.
            for (int i = 0; i < 400; i++) {
                int idW = getResources().getIdentifier("r" + (i + 1), "id", getPackageName());
                final ImageView iv = (ImageView) findViewById(idW);
                if (iv != null) {
                    fullLayout.removeView(iv);
                }
            }

            //Place images
            for (int i = 0; i < cellTotal; i++) {

                tileValues.add(values.get(i).toString());
                // At creation, cell i is shown by view r(i+1), so tileIds starts as 1 to
                // cellTotal.
                tileIds.add(i + 1);

                int resId = getResources().getIdentifier("r" + (i + 1), "id", getPackageName());

                final ImageView iv = (ImageView) findViewById(resId);
                // computeLayout fills cellLefts and cellTops with the outer loop on rows, so list
                // index = row * gridSize + column.
                int left = (Integer) cellLefts.get(i);
                // Layout margins are relative to fullLayout, so dropImage's top is added to the
                // cell's offset inside it.
                int top = dropImage.getTop();
                int top2 = (Integer) cellTops.get(i);
                int lastTop = top + top2;

                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(new ViewGroup.MarginLayoutParams(bubbleSize, bubbleSize));
                layoutParams.setMargins(left, lastTop, 0, 0);

                // The drawable is looked up by name, prefix plus colour, such as cub3 or bubn2.
                vName = "@drawable/" + bubbleTheme + values.get(i);

                int resId2 = getResources().getIdentifier(vName, null, getPackageName());

                if (iv == null) {
                    ImageView bubble = new ImageView(this);
                    bubble.setImageResource(resId2);

                    // The new view takes id rN so that name lookups through tileIds find it.
                    // bringToFront then moves it from index 0 to the top of fullLayout's drawing
                    // order.
                    fullLayout.addView(bubble, 0, layoutParams);
                    bubble.setId(resId);
                    // All bubbles share this activity as their touch listener, and onTouch works
                    // out the cell from the view id.
                    bubble.setOnTouchListener(this);
                    bubble.bringToFront();

                    if (fromSave == 1) {
                        if (Integer.valueOf(values.get(i).toString()) == 0) {
                            bubble.setVisibility(View.GONE);
                        }
                    }

                } else {

                    // A view still found under this id is reused: it is repositioned, shown again
                    // and given the new drawable.
                    iv.setLayoutParams(layoutParams);
                    iv.setVisibility(View.VISIBLE);

                    iv.setImageResource(resId2);
                    iv.bringToFront();

                    if (fromSave == 1) {
                        if (Integer.valueOf(values.get(i).toString()) == 0) {
                            iv.setVisibility(View.GONE);
                        }
                    }

                }
            }

            // Message 5 is sent even for a fresh board. Taps are accepted right after this, and
            // onTouch reads tileGroups, which that message handler is expected to fill.
            scheduleNextStep(0);
            canTap = true;

        } catch (Exception ex) {
            prefStore.putSetting("log", "ras." + ex.toString());
        }

    }

    /**
     * Sets gdprPending and nonPersonalAds from the locale country and the stored answers. Outside
     * the listed countries both stay 0. Inside, a missing eea_res1, or eea_res1 = 1 with a missing
     * eea_res3, sets gdprPending; eea_res3 = 2 sets nonPersonalAds; other stored values leave both
     * at 0.
     */
    @TargetApi(Build.VERSION_CODES.N)
    public void checkEeaConsent() {

        try {

            MainActivity.gdprPending = 0;
            MainActivity.nonPersonalAds = 0;

            Locale locale;
            // Android N and later report a list of locales, whose first entry is the preferred
            // one. Older versions have a single locale field.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                locale = this.getResources().getConfiguration().getLocales().get(0);
            } else {
                locale = this.getResources().getConfiguration().locale;
            }

            String country = locale.getCountry();

            Integer eea = 0;

            for (int i = 0; i < Countries.length; i++) {

                if (Countries[i].equals(country)) {
                    eea = 1;
                    break;
                }

            }

            if (eea == 1) {

                //Check if user gave consent
                String xx = prefStore.getSetting("eea_res1");

                if (xx.equals("")) {
                    MainActivity.gdprPending = 1;
                    return;
                }

                if (xx.equals("1")) {

                    String yy = prefStore.getSetting("eea_res3");

                    if (yy.equals("")) {
                        MainActivity.gdprPending = 1;
                        return;
                    }

                    if (yy.equals("2")) {
                        MainActivity.nonPersonalAds = 1;
                    }

                }

            }

        } catch (Exception ex) {

            prefStore.putSetting("log", "chk_eea.0." + ex.toString());
        }
    }

    /**
     * Removes every cell whose tileGroups entry equals bubbleType: the views are hidden, with a
     * random del1 or del2 animation when animation is on, and their tileValues become "0". It then
     * shifts bubbles down into the gaps, scores, may pack and refill, and finally animates all
     * bubbles to their cells or ends the turn directly.
     */
    public void removeBubbles(Integer bubbleType) {

        try {

            int xx = 0;
            int resAnim = 0;
            Integer dx = 0;
            List<Integer> removedColumns = new ArrayList<>();

            dx = MainActivity.randomInt(1, 2);

            resAnim = getResources().getIdentifier("del" + dx, "anim", getPackageName());

            playSound();

            shuffleMode = 0;

            // xx counts the 1-based column while walking cells row by row and resets after
            // gridSize. One entry per removed cell goes into removedColumns, so a column appears
            // once for each bubble removed from it.
            for (int i = 0; i < tileGroups.size(); i++) {

                xx = xx + 1;

                if (tileGroups.get(i) == bubbleType) {

                    removedColumns.add(xx);

                    Animation tAnim = AnimationUtils.loadAnimation(this, resAnim);
                    ImageView iv3;

                    iv3 = (ImageView) findViewById(getResources().getIdentifier("r" + tileIds.get(i), "id", getPackageName()));

                    // With animDelay 500, each removal animation lasts a random time between 300
                    // and 500 ms, so the bubbles vanish out of step.
                    Integer time = MainActivity.randomInt(Math.round(animDelay - 200), Math.round(animDelay));

                    tAnim.setFillAfter(true); // animating View should stay opened after animation
                    tAnim.setDuration(time);
                    //Play only if in visual mode.
                    if (MainActivity.animationEnabled) {
                        iv3.startAnimation(tAnim);
                    }
                    // GONE is what the downward shift and applyGravity read as an empty cell, so
                    // this must happen before those steps.
                    iv3.setVisibility(View.GONE);
                    tileValues.set(i, 0 + "");

                }
                if (xx == gridSize) {
                    xx = 0;
                }
            }

            //Shift the remaining bubbles of each affected column down
            Integer columnComplete = 0;
            int ww2 = 0;
            Integer resId = 0;

            // Each pass walks one column from the bottom row up. Once a hidden cell has been seen,
            // every visible bubble above it moves one row down, swapping tileIds and tileValues
            // with the cell below. One pass closes one step of gap, and a column gets as many
            // passes as bubbles were removed from it.
            for (int i = 0; i < removedColumns.size(); i++) {

                columnComplete = 0;
                ww2 = cellTotal - gridSize;
                // resId is 1-based: removedColumns holds 1..gridSize, and adding cellTotal -
                // gridSize gives the bottom row. For gridSize 8 and column 3 it is 59, that is list
                // index 58.
                resId = removedColumns.get(i) + ww2;

                for (int u = 0; u < gridSize; u++) { //Take one column

                    ImageView rect;
                    rect = (ImageView) findViewById(getResources().getIdentifier("r" + tileIds.get(resId - 1), "id", getPackageName()));

                    if (rect.getVisibility() == View.VISIBLE) {

                        if (columnComplete == 1) {

                            int left = (Integer) cellLefts.get(resId - 1 + gridSize);
                            int top = dropImage.getTop();
                            int top2 = (Integer) cellTops.get(resId - 1 + gridSize);
                            int lastTop = top + top2;

                            // With animate 0, moveBubble updates the layout only when animation is
                            // off. With animation on, the view stays where it is until
                            // animateAllBubbles moves it.
                            moveBubble(rect, left, lastTop, tileValues.get(resId - 1) + "", 0, 0);

                            Integer aa = Integer.valueOf(tileIds.get(resId - 1).toString());
                            Integer bb = Integer.valueOf(tileIds.get(resId - 1 + gridSize).toString());
                            tileIds.set(resId - 1 + gridSize, aa);
                            tileIds.set(resId - 1, bb);

                            tileValues.set(resId - 1 + gridSize, tileValues.get(resId - 1) + "");
                            tileValues.set(resId - 1, "0");

                        }
                    }

                    if (rect.getVisibility() == View.GONE) {
                        columnComplete = 1;
                    }

                    resId = resId - gridSize;
                }
            }

            // Score for n removed bubbles is n * (n - 1): 2 gives 2, 4 gives 12 and 10 gives 90,
            // while a single bubble scores nothing.
            if (removedColumns.size() == 2) {
                MainActivity.score = MainActivity.score + (2);
            }
            if (removedColumns.size() > 2) {
                MainActivity.score = MainActivity.score + ((removedColumns.size()) * (removedColumns.size() - 1));
            }

            updatePointText();

            // applyGravity packs each row's bubbles toward the last column, then collapseColumns
            // closes fully empty columns by shifting the columns to their left.
            if (MainActivity.gravityEnabled) {
                applyGravity();
                collapseColumns();
            }

            // Without animation the refill happens here. With animation on, animateAllBubbles or
            // placeBubble posts message 12 instead when bubble adding is on.
            if (!MainActivity.animationEnabled && MainActivity.bubbleAddEnabled) {
                fillEmptyCells();
                if (MainActivity.gravityEnabled) {
                    applyGravity();
                }
            }

            if (MainActivity.animationEnabled) {
                animateAllBubbles();
            } else {
                // The turn ends without animation: message 5 is posted, and taps and the add-row
                // button work again.
                scheduleNextStep(0);
                canTap = true;
                busy = true;
            }

        } catch (Exception ex) {
            prefStore.putSetting("log", "delb.0." + ex.toString());
        }

    }

    /**
     * Replaces a moved view with a fresh one at its final margins and drawable under the same rN
     * id. The fresh view carries none of the animator's translation offsets. It counts
     * pendingMoves down and, after the last move, either ends the turn or posts message 12.
     */
    public void placeBubble(ImageView iv2, Integer left, Integer top, String valueToPut, Integer lastPending) {

        try {

            // The view's own id, recovered through its entry name rN, so the replacement takes
            // over the same id.
            int resId = getResources().getIdentifier(getResources().getResourceEntryName(iv2.getId()), "id", getPackageName());

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(new ViewGroup.MarginLayoutParams(bubbleSize, bubbleSize));
            layoutParams.setMargins(left, top, 0, 0);

            String vName = "";
            int resId2 = 0;

            vName = "@drawable/" + bubbleTheme + valueToPut;
            resId2 = getResources().getIdentifier(vName, null, getPackageName());

            fullLayout.removeView(iv2);

            ImageView bubble = new ImageView(this);
            bubble.setImageResource(resId2);

            fullLayout.addView(bubble, 0, layoutParams);
            bubble.setId(resId);
            bubble.setOnTouchListener(this);
            bubble.setVisibility(View.VISIBLE);
            bubble.bringToFront();

            pendingMoves = pendingMoves - 1;
            if (pendingMoves < 1) {
                if (MainActivity.bubbleAddEnabled) {

                    // With bubble adding on, shuffleMode 2 ends the turn and any other mode posts
                    // message 12 after 200 ms. With bubble adding off, the turn ends here.
                    if (shuffleMode == 2) {
                        canTap = true;
                        scheduleNextStep(0);
                        busy = true;
                    } else {

                        handler.sendEmptyMessageDelayed(12, 200);

                    }

                } else {
                    canTap = true;
                    scheduleNextStep(0);
                    busy = true;
                }
            }

        } catch (Exception ex) {
            prefStore.putSetting("log", "bubrep.0." + ex.toString());
        }
    }

    /**
     * Moves one bubble view toward left/top. With animation off it applies the final layout at
     * once. With animate 1 it also starts a translation measured from the view's laid-out position
     * and counts it in pendingMoves. animate 0 with animation on leaves the view untouched.
     */
    public void moveBubble(ImageView iv2, Integer left, Integer top, String valueToPut, Integer animate, Integer lastPending) {

        try {

            float deltaY = 0.0F;

            if (!MainActivity.animationEnabled) {
                // Without animation the final layout is applied at once. With animation the view
                // keeps its old params until AnimationEndListener rebuilds it through placeBubble.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(new ViewGroup.MarginLayoutParams(bubbleSize, bubbleSize));
                layoutParams.setMargins(left, top, 0, 0);
                iv2.setLayoutParams(layoutParams);
            }

            if (animate == 1) {

                float currentLeft = iv2.getLeft();
                float currentTop = iv2.getTop();
                String propertyX = "";
                String propertyY = "";
                Integer changes = 0;
                float deltaX;

                // Deltas are measured from the laid-out left and top. A bubble at left 44 going to
                // 174 gets deltaX 130.
                if ((int) currentLeft != left) {
                    changes = changes + 1;
                    propertyX = "translationX";
                    deltaX = left - currentLeft;
                } else {
                    deltaX = 0.0F;
                }

                if ((int) currentTop != top) {
                    changes = changes + 1;
                    propertyY = "translationY";
                    deltaY = top - currentTop;
                }

                if (changes > 0) {

                    moveCount = 1;
                    pendingMoves = pendingMoves + 1;

                    AnimatorSet animatorSet = new AnimatorSet();

                    // When both deltas are non-zero the vertical move runs before the horizontal
                    // one. setDuration applies to each child, so a diagonal move takes 2 * 300 =
                    // 600 ms.
                    if ((int) deltaX != 0 && (int) deltaY != 0) {
                        animatorSet.playSequentially(ObjectAnimator.ofFloat(iv2, propertyY, deltaY),
                                ObjectAnimator.ofFloat(iv2, propertyX, deltaX));
                    }
                    if ((int) deltaX != 0 && (int) deltaY == 0) {
                        animatorSet.playSequentially(ObjectAnimator.ofFloat(iv2, propertyX, deltaX));
                    }
                    if ((int) deltaX == 0 && (int) deltaY != 0) {
                        animatorSet.playSequentially(ObjectAnimator.ofFloat(iv2, propertyY, deltaY));
                    }

                    animatorSet.setDuration(moveDuration);
                    animatorSet.addListener(new AnimationEndListener(this, iv2, left, top, valueToPut, lastPending));
                    animatorSet.start();

                }
            }

        } catch (Exception ex) {
            prefStore.putSetting("log", "moveb." + ex.toString());
        }
    }

    /**
     * Plays the next of the eight loaded sounds at the music stream's current volume as a fraction
     * of its maximum. Volume 10 of 15, for example, gives about 0.67 on both channels.
     */
    public void playSound() {

        try {
            if (MainActivity.soundEnabled) {
                AudioManager audioManager = (AudioManager) this.getSystemService(AUDIO_SERVICE);

                // Get the current audio stream’s maximum and current volume.
                float actualVolume = (float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                float maxVolume = (float) audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

                // Uses priority 1, no loop (0) and normal rate 1, and keeps the returned stream id
                // in soundStreamId.
                soundStreamId = soundPool.play(soundIndex, actualVolume / maxVolume, actualVolume / maxVolume, 1, 0, 1f);

                soundIndex = soundIndex + 1;

                // The index wraps from 8 back to 1.
                if (soundIndex == 9) {
                    soundIndex = 1;
                }

            }
        } catch (Exception ex) {
            prefStore.putSetting("log", "plso.0." + ex.toString());
        }

    }

    /**
     * Opens the store page for this package, adding hl=<language> when a language is set.
     */
    public void rateApp() {

        try {
            String sUrl = "https://play.google.com/store/apps/details?id=ru.teldezo.bubbles&hl=" + MainActivity.language;
            if (MainActivity.language == null) {
                sUrl = "https://play.google.com/store/apps/details?id=ru.teldezo.bubbles";
            }
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(sUrl)));
        } catch (Exception ex) {
            prefStore.putSetting("log", "rate.0." + ex.toString());
        }

    }

    /**
     * Uses one add-row charge, stored and never below 0, and fills the empty cells of the first
     * column from the bottom row up. New colours come from a shuffled cycle of 1 to colorCount,
     * one per row. Cells that already hold a bubble keep it, and their colour from the cycle goes
     * unused.
     */
    public void addRow(Integer delay) {

        try {

            addColumnsLeft = addColumnsLeft - 1;

            if (addColumnsLeft < 0) {
                addColumnsLeft = 0;
            }

            prefStore.putSetting("addcol", addColumnsLeft + "");

            Integer bs = 0;
            Integer i2 = 0;
            List<Integer> values2 = new ArrayList<Integer>();

            bs = gridSize / MainActivity.colorCount;
            i2 = 1;

            // values2 cycles colours over gridSize entries, so 8 rows and 5 colours give
            // 1,2,3,4,5,1,2,3 before shuffling.
            for (int i = 1; i < (gridSize + 1); i++) {

                values2.add(i2);
                i2 = i2 + 1;

                if (i2 > MainActivity.colorCount) {
                    i2 = 1;
                }

            }

            // aLast starts at the bottom-left cell, index cellTotal - gridSize (56 on an 8x8
            // board), and moves up one row per step.
            Integer aLast = cellTotal - gridSize;

            shuffleMode = 1;

            Collections.shuffle(values2, new Random(System.nanoTime()));

            Collections.shuffle(values2, new Random(System.nanoTime()));

            for (int i = 0; i < gridSize; i++) {

                if (tileValues.get(aLast).equals("0")) {

                    String vName = values2.get(i) + "";
                    ImageView iv2;
                    Integer rim = getResources().getIdentifier("r" + tileIds.get(aLast), "id", getPackageName());
                    iv2 = (ImageView) findViewById(rim);
                    fullLayout.removeView(iv2);
                    int left = (Integer) cellLefts.get(aLast);
                    int top = dropImage.getTop();
                    int top2 = (Integer) cellTops.get(aLast);
                    int lastTop = top + top2;

                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(new ViewGroup.MarginLayoutParams(bubbleSize, bubbleSize));
                    layoutParams.setMargins(left, lastTop, 0, 0);

                    vName = "@drawable/" + bubbleTheme + vName;
                    int resId2 = getResources().getIdentifier(vName, null, getPackageName());

                    ImageView bubble = new ImageView(this);
                    bubble.setImageResource(resId2);

                    fullLayout.addView(bubble, 0, layoutParams);
                    bubble.setId(rim);
                    bubble.setOnTouchListener(this);
                    bubble.bringToFront();

                    tileValues.set(aLast, values2.get(i) + "");

                }

                // The last step does not move up, so aLast never goes below 0 after the top row.
                if (i != (gridSize - 1)) {
                    aLast = aLast - gridSize;
                }
                else    {
                    continue;
                }

                for (int c = 0; c < gridSize; c++) {

                    Integer aItem2 = (cellTotal - (gridSize * (i + 1)) - 1) - c;
                    if (tileValues.get(aItem2).equals("0")) {
                        break;
                    }

                }

            }

            // shuffleMode was set to 1 above, so message 11 is posted after 100 ms, and the mode
            // is cleared afterwards.
            if (shuffleMode == 1) {
                handler.sendEmptyMessageDelayed(11, 100);
            }
            else {
                canTap = true;
                scheduleNextStep(delay);
                busy = true;
            }

            shuffleMode = 0;

            updateAddRowButton(-1);


        } catch (Exception ex) {
            prefStore.putSetting("log", "addcol_ad.0." + ex.toString());
        }
    }

    /**
     * Acts only while busy is true, and clears it along with dimming the button. With charges left
     * it adds a row, with no delay for flag 0 and 1500 ms before the next step otherwise. On the
     * last charge it posts message 66 after 500 ms instead of adding a row.
     */
    public void onAddRowReleased(Integer flag) {

        try {
            if (busy == true) {

                busy = false;

                addRowButton.setBackgroundResource(R.drawable.but_main_off);

                if (addColumnsLeft > 0) {

                    if (addColumnsLeft == 1) {

                        handler.sendEmptyMessageDelayed(66, 500);
                    } else {

                        if (flag == 0) {
                            addRow(0);
                        } else {
                            addRow(1500);
                        }
                    }
                }
            }
        } catch (Exception ex) {
            prefStore.putSetting("log", "but1_on.0." + ex.toString());
        }

    }

    /**
     * Posts message 5 after delay ms. Callers that end a turn also set canTap and busy themselves.
     */
    public void scheduleNextStep(Integer delay) {

        try {
            handler.sendEmptyMessageDelayed(5, delay);
        } catch (Exception ex) {
            prefStore.putSetting("log", "getcom." + ex.toString());
        }

    }

    /**
     * Opens the share chooser with the share text followed by the store link.
     */
    public void shareApp() {

        try {
            Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, getResources().getString(R.string.repost_text) + " https://play.google.com/store/apps/details?id=ru.teldezo.bubbles");
            startActivity(Intent.createChooser(sharingIntent, getResources().getString(R.string.repost_mini)));
        } catch (Exception ex) {
            prefStore.putSetting("log", "rep." + ex.toString());
        }

    }

    TextView addRowText;

    /**
     * Lights the add-row button only when charges remain and flag is above 0, and writes the count
     * into its label. With exactly one charge left, the label gets an extra string appended.
     */
    public void updateAddRowButton(Integer flag) {

        try {

            if (addColumnsLeft == 0) {
                addRowButton.setBackgroundResource(R.drawable.but_main_off);
            } else {

                if (flag > 0) {

                    addRowButton.setBackgroundResource(R.drawable.but_main1);
                } else {
                    addRowButton.setBackgroundResource(R.drawable.but_main_off);
                }
            }

            if (addColumnsLeft == 1) {
                addRowText.setText(getResources().getString(R.string.add_riad) + " (" + String.valueOf(addColumnsLeft) + ") + " + getResources().getString(R.string.reklama));
            } else {
                addRowText.setText(getResources().getString(R.string.add_riad) + " (" + String.valueOf(addColumnsLeft) + ")");
            }

        } catch (Exception ex) {
            prefStore.putSetting("log", "updcb." + ex.toString());
        }

    }

    /**
     * Receives answer gof for the current consent stage, records it in the history unless the
     * stage is 10, then moves the dialog on or re-reads consent.
     */
    public void showGdprDialog(Integer gof) {

        try {

            // A dialog stage of 10 is never written to the history. Stages 1 and 2 each move on
            // and show the dialog again as stage 2 or 3, and it cannot be cancelled. After stage 3
            // the stored answers are read again, so the next ad request follows them.
            if (MainActivity.gdprStage != 10) {
                appendGdprHistory(MainActivity.gdprStage, gof);
            }

            if (MainActivity.gdprStage == 1) {

                // At stage 1 only answer 1 moves on. Other answers are recorded and no further
                // dialog follows.
                if (gof == 1) {

                    MainActivity.over16 = 0;
                    MainActivity.gdprHost = 0;
                    MainActivity.gdprStage = 2;
                    gdprDialog = new GdprDialog();
                    gdprDialog.setCancelable(false);
                    gdprDialog.show(getFragmentManager(), "dlg_gdpr");

                }

            } else if (MainActivity.gdprStage == 2) {

                // Answer 1 sets over16 to 1 and answer 2 sets it to 0. Any other answer keeps the
                // value set at stage 1.
                if (gof == 1) {
                    MainActivity.over16 = 1;
                }

                if (gof == 2) {
                    MainActivity.over16 = 0;
                }

                MainActivity.gdprHost = 0;
                MainActivity.gdprStage = 3;
                gdprDialog = new GdprDialog();
                gdprDialog.setCancelable(false);
                gdprDialog.show(getFragmentManager(), "dlg_gdpr");

            } else if (MainActivity.gdprStage == 3) {
                checkEeaConsent();
            }

        } catch (Exception ex) {

            prefStore.putSetting("log", "dlg_gdpr_ex.0." + ex.toString());
        }

    }

    /**
     * Stores the board as tileValues joined with dashes (a 2x2 board might read 1-0-3-2), together
     * with the board settings, the score and the add-row count.
     */
    public void saveGame() {

        try {
            String vs = "";

            for (int i = 0; i < tileValues.size(); i++) {

                if (i > 0) {
                    vs = vs + "-" + tileValues.get(i);
                } else {
                    vs = vs + tileValues.get(i);
                }

            }

            prefStore.putSetting("save", vs);
            // The order is colorCount then deskSize, built the same way in checkSavedGame, which
            // restores the save only when this matches.
            vs = MainActivity.colorCount + "_" + MainActivity.deskSize;
            prefStore.putSetting("save_par", vs);
            prefStore.putSetting("game_point", MainActivity.score + "");
            prefStore.putSetting("addcol", addColumnsLeft + "");

        } catch (Exception ex) {
            prefStore.putSetting("log", "savl." + ex.toString());
        }
    }

    /**
     * Restores the saved board when it was made with the current colour count and desk size, and
     * otherwise deals a new one.
     */
    public void checkSavedGame() {

        try {
            String ww;
            ww = prefStore.getSetting("save_par");
            if ((MainActivity.colorCount + "_" + MainActivity.deskSize).equals(ww)) {
                startGame(1);
            } else {
                startGame(0);
            }

        } catch (Exception ex) {
            prefStore.putSetting("log", "tla.0." + ex.toString());
        }
    }

    /**
     * Animates every non-empty cell's view from wherever it is laid out to its cell's position,
     * after the shifts in removeBubbles have been applied to the lists. If nothing had to move, it
     * ends the turn here: message 12 after 200 ms with bubble adding on, otherwise message 5 and
     * taps back on.
     */
    public void animateAllBubbles() {

        try {
            Integer xx = 0;
            pendingMoves = 0;
            moveCount = 0;

            for (int i = 0; i < tileIds.size(); i++) {

                if (!tileValues.get(i).equals("0")) {

                    ImageView iv2;
                    Integer rim = getResources().getIdentifier("r" + tileIds.get(i), "id", getPackageName());
                    iv2 = (ImageView) findViewById(rim);
                    int left = (Integer) cellLefts.get(i);
                    int top = dropImage.getTop();
                    int top2 = (Integer) cellTops.get(i);
                    int lastTop = top + top2;

                    // xx becomes 1 only when the last cell is non-empty, and is passed to
                    // moveBubble as lastPending.
                    if (tileIds.size() == (i + 1)) {
                        xx = 1;
                    }
                    moveBubble(iv2, left, lastTop, tileValues.get(i), 1, xx);

                }

            }

            if (moveCount == 0) {
                if (MainActivity.bubbleAddEnabled) {
                    handler.sendEmptyMessageDelayed(12, 200);
                }
                else {
                    canTap = true;
                    scheduleNextStep(0);
                    busy = true;
                }
            }

        } catch (Exception ex) {
            prefStore.putSetting("log", "rastani.0." + ex.toString());
        }


    }

    /**
     * Scans columns from right to left. For each column that is empty in every row, each column to
     * its left moves one column right, from the bottom row up to its first empty cell. The whole
     * scan repeats gridSize times so that several empty columns close up.
     */
    public void collapseColumns() {

        try {

            Integer it = 0;
            Integer colGood = 0;
            Integer r = 0;
            Integer vv = 0;
            Integer oRow = 0;

            it = gridSize - 1;

            for (int i = 0; i < gridSize; i++) {

                oRow = it;

                for (int i2 = 0; i2 < gridSize; i2++) {

                    // r starts at the bottom cell of column oRow, so on an 8x8 board column 7
                    // starts at 63, and each step up subtracts 8.
                    r = (cellTotal - gridSize) + oRow;
                    colGood = 1;

                    for (int u = 0; u < gridSize; u++) { //check for column

                        if (!tileValues.get(r).equals("0")) {
                            colGood = 0;
                            break;
                        }

                        r = r - gridSize;
                    }

                    //Empty column: shift the columns on its left one step to the right
                    if (colGood == 1) {

                        vv = oRow - 1;

                        for (int u = 0; u < (gridSize - 1); u++) {

                            if (vv < 0) {
                                break;
                            }
                            r = (cellTotal - gridSize) + vv;

                            for (int o = 0; o < gridSize; o++) { //Take one column

                                if (tileValues.get(r).equals("0")) {
                                    break;
                                }
                                else    {

                                    ImageView rect;
                                    rect = (ImageView) findViewById(Integer.valueOf(getResources().getIdentifier("r" + tileIds.get(r), "id", getPackageName())));

                                    // The target is the same row one column to the right, index r
                                    // + 1.
                                    int left = (Integer) cellLefts.get(r + 1);
                                    int top = dropImage.getTop();
                                    int top2 = (Integer) cellTops.get(r + 1);
                                    int lastTop = top + top2;

                                    moveBubble(rect, left, lastTop, tileValues.get(r), 0, 0);

                                    Integer aa = (Integer) tileIds.get(r);
                                    Integer bb = (Integer) tileIds.get(r + 1);
                                    tileIds.set(r + 1, aa);
                                    tileIds.set(r, bb);

                                    tileValues.set(r + 1, tileValues.get(r));
                                    tileValues.set(r, "0");

                                }

                                r = r - gridSize;
                            }

                            vv = vv - 1;

                        }

                    }

                    oRow = oRow - 1;
                }

            }

        } catch (Exception ex) {
            prefStore.putSetting("log", "smesh.0." + ex.toString());
        }

    }

    /**
     * Moves visible bubbles within each row toward the last column. A pass walks the row right to
     * left and, once a hidden cell has been seen, moves each visible bubble one cell right,
     * swapping ids and values with that cell. gridSize passes per row are enough to close every
     * gap.
     */
    public void applyGravity() {

        try {

            Integer rowEnd = 0;
            Integer r = 0;
            Integer gapFound = 0;

            for (int i = 0; i < gridSize; i++) {

                // One past the last index of row i. On an 8x8 board row 2 covers 16 to 23, so
                // rowEnd is 24.
                rowEnd = gridSize + gridSize * i;

                for (int i2 = 0; i2 < gridSize; i2++) {

                    r = rowEnd - 1;
                    gapFound = 0;

                    for (int u = 0; u < gridSize; u++) {

                        ImageView rect;
                        rect = (ImageView) findViewById(Integer.valueOf(getResources().getIdentifier("r" + tileIds.get(r), "id", getPackageName())));

                        //Move a visible bubble into the gap next to it
                        if (rect.getVisibility() == View.VISIBLE && gapFound == 1) {

                            int left = (Integer) cellLefts.get(r + 1);
                            int top = dropImage.getTop();
                            int top2 = (Integer) cellTops.get(r + 1);
                            int lastTop = top + top2;

                            moveBubble(rect, left, lastTop, tileValues.get(r), 0, 0);

                            int aa = (Integer) tileIds.get(r);
                            int bb = (Integer) tileIds.get(r + 1);
                            tileIds.set(r + 1, aa);
                            tileIds.set(r, bb);

                            // Values are swapped rather than overwritten, so the hidden cell's 0
                            // moves one step left.
                            String tmp = tileValues.get(r + 1);
                            tileValues.set(r + 1, tileValues.get(r));
                            tileValues.set(r, tmp);
                        }

                        if (rect.getVisibility() == View.GONE) {
                            gapFound = 1;
                        }

                        r = r - 1;
                    }
                }
            }

        } catch (Exception ex) {
            prefStore.putSetting("log", "grav.0." + ex.toString());
        }

    }

    public void updatePointText() {

        try {
            pointText.setText(String.valueOf(MainActivity.score));
        } catch (Exception ex) {
            prefStore.putSetting("log", "updp." + ex.toString());
        }

    }

    /**
     * Sets the app locale from the lang preference before inflating the layout. It then wires the
     * views, sounds, interstitial and message handler, loads settings, styles the screen for
     * dayNight, posts messages 65 and 888 after 3 and 4 seconds, and requests the banner ad once
     * consent has been checked.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // to remove Title
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // The language code is used for the app locale and as the hl parameter of the store link.
        MainActivity.language = prefs.getString("lang", "default");

        // "default" means follow the system language.
        if (MainActivity.language.equals("default")) {
            Configuration configuration = getResources().getConfiguration();
            MainActivity.language = configuration.locale.getLanguage();
        }

        // Only the language is overridden, and the country stays the system's. updateConfiguration
        // applies this before setContentView so the layout's strings use it.
        appLocale = new Locale(MainActivity.language, getResources().getConfiguration().locale.getCountry());

        Locale.setDefault(appLocale);

        Configuration config = new Configuration();
        config.locale = appLocale;
        getBaseContext().getResources().updateConfiguration(config, null);

        setContentView(R.layout.activity_first);

        prefStore = new SettingsStore(this);
        prefStore.open();

        // Initial bubbleSize of 130 px, replaced by computeLayout when a board is built.
        bubbleSize = 130;
        topSpace = 0;

        MainActivity.appVersionName = getVersionName(this);
        MainActivity.appVersionCode = getVersionCode(this);

        // Eight sounds are loaded, and playSound cycles through ids 1..8.
        soundPool = new SoundPool(4,AudioManager.STREAM_MUSIC, 100);

        soundPool.load(this, R.raw.b1, 1);
        soundPool.load(this, R.raw.b2, 1);
        soundPool.load(this, R.raw.b3, 1);
        soundPool.load(this, R.raw.b4, 1);
        soundPool.load(this, R.raw.b5, 1);
        soundPool.load(this, R.raw.b6, 1);
        soundPool.load(this, R.raw.b7, 1);
        soundPool.load(this, R.raw.b8, 1);

        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);

        Typeface t = Typeface.createFromAsset(getAssets(),"ultra.ttf");

        pointText = (TextView) findViewById(R.id.point_tablo);
        bestText = (TextView) findViewById(R.id.point_tablo_best);

        pointText.setTypeface(t);
        bestText.setTypeface(t);

        sdkVersion = Build.VERSION.SDK_INT;
        gameLayout = (LinearLayout) findViewById(R.id.game_ll);
        bottomButtons = (LinearLayout) findViewById(R.id.bottom_buttons);

        addRowButton = (LinearLayout) findViewById(R.id.but_add_row);
        // The add-row and rating buttons get listener objects that receive this activity.
        addRowButton.setOnClickListener(new AddRowClickListener(this));

        ratingButton = (LinearLayout) findViewById(R.id.but_rating);
        ratingButton.setOnClickListener(new RatingPageClickListener(this));

        menuButton = (ImageButton) findViewById(R.id.butmenu);
        menuButtonAlt = (ImageButton) findViewById(R.id.butmenun);

        fullLayout = (RelativeLayout) findViewById(R.id.full_rl);
        adLayout = (LinearLayout) findViewById(R.id.ad_ll);

        topButtons = (LinearLayout) findViewById(R.id.top_buttons);

        addRowText = (TextView) findViewById(R.id.but_add_row_tv);

        dropImage = (ImageView) findViewById(R.id.ImgDrop);

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.fullad));
        interstitialAd.setAdListener(new AdCloseListener(this));

        MainActivity.adToggle = 0;

        handler = new MessageHandler(this);

        firstResume = 1;

        // Cleared here, and set back to 1 by loadSettings on a first launch.
        firstRun = 0;

        loadSettings();

        if (MainActivity.dayNight == 1) {
            menuButton.setVisibility(View.VISIBLE);
            menuButtonAlt.setVisibility(View.GONE);
            bestText.setTextColor(ContextCompat.getColor(this, R.color.Blue_dark));
            pointText.setTextColor(ContextCompat.getColor(this, R.color.Green_Dark));

            if (sdkVersion < Build.VERSION_CODES.JELLY_BEAN) {
                fullLayout.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.bg1));
            } else {
                int imageResource = getResources().getIdentifier("@drawable/bg1", null, getPackageName());
                fullLayout.setBackgroundResource(imageResource);
            }

        } else {
            menuButton.setVisibility(View.GONE);
            menuButtonAlt.setVisibility(View.VISIBLE);
            bestText.setTextColor(ContextCompat.getColor(this, R.color.Blue_light));
            pointText.setTextColor(ContextCompat.getColor(this, R.color.Green_Forest));

            if (sdkVersion < Build.VERSION_CODES.JELLY_BEAN) {
                fullLayout.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.bg2));
            } else {
                int imageResource = getResources().getIdentifier("@drawable/bg2", null, getPackageName());
                fullLayout.setBackgroundResource(imageResource);
            }

        }

        handler.sendEmptyMessageDelayed(65, 3000);

        handler.sendEmptyMessageDelayed(888, 4000);

        //Initialize ads
        String v = "0";

        try {

            if (adsInitialized == 0) {

                // Consent flags are refreshed before the banner request, which picks npa extras by
                // the same rules as loadAd.
                checkEeaConsent();

                Bundle extras = new Bundle();
                extras.putString("npa", "1");

                v = "1";

                adView = (AdView) findViewById(R.id.adView);

                v = "2";

                AdRequest adRequest;

                v = "4";

                if (MainActivity.gdprPending == 1) {
                    adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
                } else {
                    adRequest = MainActivity.nonPersonalAds == 0 ? new AdRequest.Builder().build() : null;
                    if (MainActivity.nonPersonalAds == 1) {
                        adRequest = new AdRequest.Builder().addNetworkExtrasBundle(
                                AdMobAdapter.class, extras).build();
                    }
                }

                v = "5";

                // Start loading the ad in the background.
                adView.loadAd(adRequest);

            }

        } catch (Exception ex) {
            prefStore.putSetting("log", "oncre_ads." + v + "."  + ex.toString());
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    /**
     * Releases the banner ad and the sound pool before the activity goes away.
     */
    @Override
    protected void onDestroy() {

        if (adView != null) {
            adView.destroy();
        }
        soundPool.release();
        super.onDestroy();

    }

    /**
     * The Menu key opens the menu dialog and Back closes the activity, both returning false. Other
     * keys get the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        try {

            if (keyCode == KeyEvent.KEYCODE_MENU) {

                if (!isFinishing()) {
                    menuDialog = new MenuDialog();
                    menuDialog.show(getFragmentManager(), "dlg_menu");
                }

                return false;
            }

            if (keyCode == KeyEvent.KEYCODE_BACK) {
                finish();
                return false;
            }

        } catch (Exception ex) {
            prefStore.putSetting("log", "onKeyDown.0." + ex.toString());
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {

        try {

            if (adView != null) {
                adView.pause();
            }

        } catch (Exception ex) {
            prefStore.putSetting("log", "onPause.0." + ex.toString());
        }
        super.onPause();
    }

    /**
     * Deals a new board when MainActivity.restartPending is set, clearing the flag first.
     */
    @Override
    public void onResume() {

        super.onResume();

        try {

            if (MainActivity.restartPending == true) {
                MainActivity.restartPending = false;
                startGame(0);
            }

            if (firstResume == 1) {
                firstResume = 0;

                // Only on the first resume after onCreate: message 7 after 1.5 s, and on a first
                // launch the help dialog once.
                handler.sendEmptyMessageDelayed(7, 1500);

                if (firstRun == 1) {
                    if (helpPending == 1) {
                        helpPending = 0;
                        MainActivity.helpMode = 4;
                        helpDialog = new HelpDialog();
                        helpDialog.show(getFragmentManager(), "dlg_help");

                    }
                }

            }

            // While consent is pending, every resume schedules GdprRunnable 4 s later on a new
            // Handler.
            if (MainActivity.gdprPending == 1) {
                new Handler().postDelayed(new GdprRunnable(this), 4000);
            }

            if (adView != null) {
                adView.resume();
            }

        } catch (Exception ex) {
            prefStore.putSetting("log", "onResume.0." + ex.toString());
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * On touch down, and only while taps are allowed, finds the cell that the touched view now
     * shows through tileIds and removes that cell's group if it is not 0. If no cell matches,
     * index 0 is used. It returns false, so the event is not reported as consumed.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        switch (event.getActionMasked()) {

            case MotionEvent.ACTION_DOWN:

                try {

                    if (canTap) {

                        Integer ssX = 0;
                        // The view's entry name, for example r37, gives 37.
                        ssX = Integer.parseInt(getResources().getResourceEntryName(v.getId()).replace("r", ""));

                        Integer ssY = 0;
                        for (int i = 0; i < tileIds.size(); i++) {
                            if (ssX == tileIds.get(i)) {
                                ssY = i;
                                break;
                            }

                        }

                        if (Integer.valueOf(tileGroups.get(ssY).toString()) != 0) {
                            canTap = false;
                            removeBubbles(tileGroups.get(ssY));
                        }

                    }

                } catch (Exception ex) {
                    prefStore.putSetting("log", "ontall.0." + ex.toString());
                }

                break;

            default:
                break;
        }

        return false;
    }

    /**
     * Refills each column whose bottom cell holds 0, setting shuffleMode to 1. All gridSize cells
     * of that column, bottom to top, get new views with colours from a freshly shuffled cycle of 1
     * to colorCount, replacing whatever view each cell had.
     */
    public void fillEmptyCells() {

        try {

            int aCell = 0;
            int aItem = 0;
            Integer bs = 0;
            Integer i2 = 0;
            String vName = "";

            bs = gridSize / MainActivity.colorCount;
            i2 = 1;

            List<Integer> values2 = new ArrayList<Integer>();

            for (int i = 1; i < (gridSize + 1); i++) {

                values2.add(i2);
                i2 = i2 + 1;

                if (i2 > MainActivity.colorCount) {
                    i2 = 1;
                }

            }

            for (int i = 0; i < gridSize; i++) {

                // Walks the bottom row from the rightmost cell leftwards, one column per step.
                aItem = (cellTotal - 1) - i;
                aCell = aItem;

                if (tileValues.get(aCell).equals("0")) {

                    shuffleMode = 1;

                    Collections.shuffle(values2, new Random(System.nanoTime()));

                    Collections.shuffle(values2, new Random(System.nanoTime()));

                    for (int i1 = 0; i1 < gridSize; i1++) {

                        vName = values2.get(i1) + "";
                        ImageView iv2;
                        Integer rim = getResources().getIdentifier("r" + tileIds.get(aCell), "id", getPackageName());
                        iv2 = (ImageView) findViewById(rim);
                        fullLayout.removeView(iv2);
                        int left = (Integer) cellLefts.get(aCell);
                        int top = dropImage.getTop();
                        int top2 = (Integer) cellTops.get(aCell);
                        int lastTop = top + top2;

                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(new ViewGroup.MarginLayoutParams(bubbleSize, bubbleSize));
                        layoutParams.setMargins(left, lastTop, 0, 0);

                        vName = "@drawable/" + bubbleTheme + vName;

                        int resId2 = getResources().getIdentifier(vName, null, getPackageName());

                        ImageView bubble = new ImageView(this);
                        bubble.setImageResource(resId2);

                        fullLayout.addView(bubble, 0, layoutParams);
                        bubble.setId(rim);
                        bubble.setOnTouchListener(this);
                        bubble.bringToFront();

                        tileValues.set(aCell, values2.get(i1) + "");

                        // The last row does not move up, so aCell never goes below the top row's
                        // index.
                        if (i1 != (gridSize - 1)) {
                            aCell = aCell - gridSize;
                        }
                        else    {
                            continue;
                        }

                        for (int c2 = 0; c2 < gridSize; c2++) {

                            Integer aItem2 = (cellTotal - (gridSize * (i1 + 1)) - 1) - c2;
                            if (tileValues.get(aItem2).equals("0")) {
                                break;
                            }

                        }

                    }

                }

            }

        } catch (Exception ex) {
            prefStore.putSetting("log", "addcol.0." + ex.toString());
        }
    }

    /**
     * Reads stored settings into MainActivity's static flags, and checks whether the rating prompt
     * is due. On a first launch, detected by an empty sound entry, it first writes defaults to
     * both prefStore and the shared preferences. stage records how far it got, so a failure is
     * logged as sset.<stage>.<exception>.
     */
    public void loadSettings() {

        String stage = "0";

        try {

            String ww;

            ww = prefStore.getSetting("sound");

            stage = "1";

            //First run: store the default settings
            if (ww.equals("")) {

                stage = "2";

                firstRun = 1;

                prefStore.putSetting("day_night", "1");
                prefStore.putSetting("anime", "1");
                prefStore.putSetting("gravitacia", "1");
                prefStore.putSetting("bub_add", "1");
                prefStore.putSetting("kvadrat", "1");
                prefStore.putSetting("sound", "0");

                // Defaults are deskSize 4, an 8x8 board, and 5 colours. The preference screen gets
                // entry 3 of the desk-size array and entry 0 of the colour-count array.
                prefStore.putSetting("desk_size", "4");
                prefStore.putSetting("bub_col", "5");

                String[] decon = getResources().getStringArray(R.array.sett_desk_size_arr);
                SharedPreferences.Editor editor3 = prefs.edit();
                editor3.putString("desk_size", decon[3]);
                editor3.commit();

                stage = "4";

                String[] cols = getResources().getStringArray(R.array.colcount_arr);
                SharedPreferences.Editor editor4 = prefs.edit();
                editor4.putString("colcount", cols[0]);
                editor4.commit();

                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("sound", false);
                editor.commit();

                SharedPreferences.Editor editor2 = prefs.edit();
                editor2.putBoolean("gravitacia", true);
                editor2.commit();

                SharedPreferences.Editor editor3b = prefs.edit();
                editor3b.putBoolean("anime", true);
                editor3b.commit();

                SharedPreferences.Editor editor4b = prefs.edit();
                editor4b.putBoolean("bub_add", true);
                editor4b.commit();

                SharedPreferences.Editor editor5 = prefs.edit();
                editor5.putBoolean("kvadrat", true);
                editor5.commit();

            }

            // A failure in this block is ignored so that the settings below still load.
            try {

                ww = prefStore.getSetting("sstart_stat");

                Integer startStat = 0;
                if (ww.equals("")) {
                    startStat = 1;
                }

                if (ww.equals("2")) {
                    startStat = 1;
                }

                if (startStat == 1) {

                    ww  = prefStore.getSetting("sstart");

                    if (ww.equals("")) {
                        prefStore.putSetting("sstart", MainActivity.getTodayStartMillis() + "");
                    }
                    else {

                        Long t3 = MainActivity.getTodayStartMillis() - (ww.equals("") ? 0 : Long.valueOf(ww));

                        // 20 days is 1,728,000,000 ms, which still fits in an int. When sstart is
                        // older than that, message 88 is posted after 5 s.
                        if (t3 > (millisPerDay * 20)) {
                            handler.sendEmptyMessageDelayed(88, 5000);
                        }

                    }

                }

            }
            catch (Exception ex) {

            }

            stage = "5";

            // Each flag starts from its default and changes only for a stored "1" or "0" ("1" or
            // "2" for day_night), so any other text keeps the default.
            MainActivity.dayNight = 1;

            ww = prefStore.getSetting("day_night");
            if (ww.equals("1")) {
                MainActivity.dayNight = 1;
            }
            if (ww.equals("2")) {
                MainActivity.dayNight = 2;
            }

            //Get chosen desk size

            stage = "6";

            // An empty or "0" desk_size keeps deskSize 4. Text that is not a number throws, and
            // the flags after it keep their earlier values.
            MainActivity.deskSize = 4;

            ww = prefStore.getSetting("desk_size");
            if (!ww.equals("") && !ww.equals("0")) {
                MainActivity.deskSize = Integer.valueOf(ww);
            }

            MainActivity.colorCount = 5;
            ww = prefStore.getSetting("bub_col");
            if (!ww.equals("") && !ww.equals("0")) {
                MainActivity.colorCount = Integer.valueOf(ww);
            }

            stage = "8";

            MainActivity.soundEnabled = true;
            ww = prefStore.getSetting("sound");
            if (ww.equals("1")) {
                MainActivity.soundEnabled = true;
            }
            if (ww.equals("0")) {
                MainActivity.soundEnabled = false;
            }

            MainActivity.gravityEnabled = true;
            ww = prefStore.getSetting("gravitacia");
            if (ww.equals("1")) {
                MainActivity.gravityEnabled = true;
            }
            if (ww.equals("0")) {
                MainActivity.gravityEnabled = false;
            }

            MainActivity.animationEnabled = true;
            ww = prefStore.getSetting("anime");
            if (ww.equals("1")) {
                MainActivity.animationEnabled = true;
            }
            if (ww.equals("0")) {
                MainActivity.animationEnabled = false;
            }

            MainActivity.bubbleAddEnabled = true;
            ww = prefStore.getSetting("bub_add");
            if (ww.equals("1")) {
                MainActivity.bubbleAddEnabled = true;
            }
            if (ww.equals("0")) {
                MainActivity.bubbleAddEnabled = false;
            }

            MainActivity.squareBubbles = true;
            ww = prefStore.getSetting("kvadrat");
            if (ww.equals("1")) {
                MainActivity.squareBubbles = true;
            }
            if (ww.equals("0")) {
                MainActivity.squareBubbles = false;
            }

        } catch (Exception ex) {
            prefStore.putSetting("log", "sset." + stage + "." + ex.toString());
        }
    }

}
