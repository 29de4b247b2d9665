/*
 * Sends the player's record for the current board size and colour count to the server in the
 * background and reports where it ranks. onPreExecute clears MainActivity.responseResult and
 * ratingValue. sendRatingRequest posts the hashed user id, the record string and the app id, then
 * stores the outcome in those same static fields. That outcome is "notop", "intop" with a value,
 * or an "ErrN" code. On the UI thread, showRatingResult turns an error into a toast or opens the
 * rating dialog. Since results live in static fields, overlapping tasks overwrite one another's.
 */
package ru.teldezo.bubbles;

import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.TimeUnit;

class RatingTask extends AsyncTask<Void, Void, Void> {
    final WinDialogFragment owner;

    RatingTask(WinDialogFragment activity) {
        owner = activity;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        MainActivity.responseResult = "";
        MainActivity.ratingValue = "";
    }

    private Void sendRatingRequest(Void... arg0) {
        try {
            StringBuilder sb;
            URL url;
            HttpURLConnection conn;
            Uri.Builder builder;
            OutputStream os;
            BufferedWriter writer;
            // A random 15-character id is made and saved on first use, so later requests reuse it;
            // only its MD5 hex is sent.
            String paramCd = owner.prefs.getSetting("uid");
            if (paramCd.equals(""))
            {
                paramCd = MainActivity.randomString(15);
                owner.prefs.putSetting("uid", paramCd);
            }
            paramCd = MainActivity.md5(paramCd);
            // Example: deskSize 4 and colorCount 5 read the pref "rec_4_5"; if it holds 120,
            // paramId is "4_5-120".
            String paramId = MainActivity.deskSize + "_" + MainActivity.colorCount + "-" + owner.prefs.getSetting("rec_" + MainActivity.deskSize + "_" + MainActivity.colorCount);
            String paramApp = MainActivity.appId;
            String paramRate = "1";
            try {
                sb = new StringBuilder();
                url = new URL(MainActivity.serverUrl + "appr.php");
                conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(MainActivity.timeoutMs);
                conn.setConnectTimeout(MainActivity.timeoutMs);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                // Form-encoded POST body: cd is the hashed id, i the record string, a the app id
                // and ai is fixed at "1".
                builder = new Uri.Builder()
                        .appendQueryParameter("cd", paramCd)
                        .appendQueryParameter("i", paramId)
                        .appendQueryParameter("a", paramApp)
                        .appendQueryParameter("ai", paramRate);
                String query = builder.build().getEncodedQuery();
                os = conn.getOutputStream();
                writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(query);
                writer.flush();
                writer.close();
                os.close();
                // A non-200 status or any exception from the connection gives "Err0", which is
                // shown as the no-internet message.
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    String line;
                    while ((line = br.readLine()) != null) {
                        sb.append(line + "\n");
                    }
                    MainActivity.responseResult = sb.toString();
                } else {
                    MainActivity.responseResult = "Err0";
                }
            } catch (Exception ee) {
                MainActivity.responseResult = "Err0";
            }
            MainActivity.responseResult = MainActivity.responseResult.trim();
            if (!MainActivity.responseResult.equals("Err0")) {
                // After trimming, an empty reply or one longer than 10 characters becomes "Err1".
                if ((MainActivity.responseResult.length() > 10) || (MainActivity.responseResult.length() == 0)) {
                    MainActivity.responseResult = "Err1";
                } else {
                    String[] sa;
                    try {
                        // A valid reply has three dash-separated parts. For example, "0-1-17"
                        // gives intop with ratingValue "17", and "0-0-5" gives notop. split drops
                        // trailing empty parts, so "0-1-" has two parts and gives Err3.
                        sa = MainActivity.responseResult.split("-");
                    } catch (Exception ee) {
                        sa = null;
                    }
                    if (sa != null) {
                        if (sa.length == 3) {
                            if (sa[0].equals("0")) {
                                if (sa[1].equals("0")) {
                                    MainActivity.responseResult = "notop";
                                    MainActivity.ratingValue = "";
                                }
                                if (sa[1].equals("1")) {
                                    MainActivity.responseResult = "intop";
                                    MainActivity.ratingValue = sa[2];
                                }
                                // Catches a second part that is neither "0" nor "1", and an intop
                                // reply whose third part is empty; notop has no value.
                                if (MainActivity.ratingValue.equals("") && !MainActivity.responseResult.equals("notop")) {
                                    MainActivity.responseResult = "Err5";
                                }
                            } else {
                                MainActivity.responseResult = "Err4";
                                MainActivity.ratingValue = sa[0];
                            }
                        } else {
                            MainActivity.responseResult = "Err3";
                        }
                    } else {
                        MainActivity.responseResult = "Err2";
                    }
                }
            }
            TimeUnit.MILLISECONDS.sleep(1);
        } catch (InterruptedException ie) {
            ie.printStackTrace();
        }
        return null;
    }

    /**
     * Runs on the UI thread. Err0 maps to the no-internet text, and each other ErrN maps to a
     * server-error text with its number; Err4 also appends ratingValue. An empty msg opens the
     * rating dialog.
     */
    private void showRatingResult(Void result) {
        super.onPostExecute(result);
        String msg = "";
        if (MainActivity.responseResult.equals("Err0"))
        {
            msg = owner.getResources().getString(R.string.update_no_inet);
        }
        if (MainActivity.responseResult.equals("Err1"))
        {
            msg = owner.getResources().getString(R.string.server_err) + " " + owner.getResources().getString(R.string.cod) + ": " + "1";
        }
        if (MainActivity.responseResult.equals("Err2"))
        {
            msg = owner.getResources().getString(R.string.server_err) + " " + owner.getResources().getString(R.string.cod) + ": " + "2";
        }
        if (MainActivity.responseResult.equals("Err3"))
        {
            msg = owner.getResources().getString(R.string.server_err) + " " + owner.getResources().getString(R.string.cod) + ": " + "3";
        }
        if (MainActivity.responseResult.equals("Err4"))
        {
            msg =owner.getResources().getString(R.string.server_err) + " " + owner.getResources().getString(R.string.cod) + ": " + "4." + MainActivity.ratingValue;
        }
        if (MainActivity.responseResult.equals("Err5"))
        {
            msg = owner.getResources().getString(R.string.server_err) + " " + owner.getResources().getString(R.string.cod) + ": " +"5";
        }
        if (MainActivity.responseResult.equals("Err6"))
        {
            msg = owner.getResources().getString(R.string.server_err) + " " + owner.getResources().getString(R.string.cod) + ": " +"6";
        }
        if (msg.equals("")) {
            if (MainActivity.responseResult.equals("notop")) {
                // notop and intop open the same non-cancelable dialog; only responseResult and
                // ratingValue tell them apart.
                owner.ratingDialog = new RatingDialog();
                owner.ratingDialog.setCancelable(false);
                owner.ratingDialog.show(owner.getFragmentManager(), "dlg_rating");
            }
            if (MainActivity.responseResult.equals("intop")) {
                owner.ratingDialog = new RatingDialog();
                owner.ratingDialog.setCancelable(false);
                owner.ratingDialog.show(owner.getFragmentManager(), "dlg_rating");
            }
        } else {
            Toast.makeText(owner.getActivity(), msg, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    @Override
    protected Void doInBackground(Void... arg0) {
        return sendRatingRequest(arg0);
    }

    @Override
    protected void onPostExecute(Void result) {
        showRatingResult(result);
    }
}
