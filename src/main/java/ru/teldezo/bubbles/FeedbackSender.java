/*
 * Sends a feedback message from the feedback screen to the game server on a background thread and
 * shows the outcome as a toast. onPreExecute clears the shared MainActivity.userText,
 * doInBackground runs sendReport, which checks the email and message fields, builds a report with
 * the app version, address, text and any stored log lines, and POSTs it form-encoded; every
 * outcome is written into userText. onPostExecute then calls showResult, which toasts that text
 * and closes the screen when sendCount is 1. A server reply of "0" counts as success.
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

//send feedback to server
class FeedbackSender extends AsyncTask<Void, Void, Void> {
    /**
     * Owning feedback activity; its fields are read on the worker thread and its sendCount and
     * stored settings are written there.
     */
    final feedback orig;

    FeedbackSender(feedback orig) {
        this.orig = orig;
    }
    /**
     * Runs on the worker thread and returns null; results travel only through
     * MainActivity.userText and the activity's settings store.
     */
    protected Void sendReport( Void ...p){

        try {
            String to = orig.emailField.getText().toString();
            String text = orig.messageField.getText().toString();

            //check fields
            Integer atPosition = -1;
            Integer dotPosition = -1;
            Integer total = -1;
            // The address needs an '@' at index 2 or later and a '.' after it at index 5 or later;
            // with no '@' the dot search starts at 0, and the '@' test fails anyway.
            atPosition = to.indexOf("@");
            dotPosition = to.indexOf(".", atPosition);
            boolean ok = true;
            if (atPosition < 2) {
                ok = false;
            }
            if (dotPosition < 5) {
                ok = false;
            }
            if (dotPosition != -1) {
                dotPosition = dotPosition - atPosition;
                if (dotPosition < 3) {
                    ok = false;
                }
                if ((to.length() - atPosition - dotPosition) < 3) {
                    ok = false;
                }
            }

            if (ok) {
                // Messages under 3 characters are not sent: an empty one shows the hint text, one
                // or two characters show an error.
                if (text.length() < 3) {
                    if (text.length() == 0) {
                        MainActivity.userText = orig.getResources().getString(R.string.fbt_hint);
                    } else {
                        MainActivity.userText = orig.getResources().getString(R.string.fbt_err);
                    }

                } else {
                    String model = "0";
                    String manu = "0";

                    // The body is newline-separated: a fixed "0", the platform,
                    // versionName_versionCode, the model field, the reply address and the message.
                    String txt = "0" + "\n" +
                            "Android" + "\n"
                            + MainActivity.appVersionName + "_" + MainActivity.appVersionCode + "\n"
                            + model + "\n" + to + "\n" + text;

                    // Stored log lines are appended under a separator only when readLogs returned
                    // something.
                    String devLogs = orig.prefs.readLogs();
                    if (!devLogs.equals(""))
                    {
                        txt = txt  + "\n" + "---------logs---------\n";
                        txt = txt  + devLogs;
                    }

                    StringBuilder sb = new StringBuilder();
                    // err stays "Err" on any exception or non-200 response, which later picks the
                    // no-internet message.
                    String err = "Err";
                    try {
                        URL url = new URL(MainActivity.serverUrl + "kkmerr.php");
                        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                        conn.setReadTimeout(MainActivity.timeoutMs);
                        conn.setConnectTimeout(MainActivity.timeoutMs);
                        conn.setRequestMethod("POST");
                        conn.setDoInput(true);
                        conn.setDoOutput(true);

                        // The whole report goes in the "t" parameter of a form-encoded body
                        // written as UTF-8.
                        Uri.Builder diffBuilder = new Uri.Builder()
                                .appendQueryParameter("cd", model)
                                .appendQueryParameter("i", manu)
                                .appendQueryParameter("a", "12")
                                .appendQueryParameter("t", txt);


                        String diffParams = diffBuilder.build().getEncodedQuery();
                        OutputStream os = conn.getOutputStream();
                        BufferedWriter writer = new BufferedWriter(
                                new OutputStreamWriter(os, "UTF-8"));
                        writer.write(diffParams);
                        writer.flush();
                        writer.close();
                        os.close();

                        // Only a 200 response body is read; all its lines, newline-joined, become
                        // err.
                        int respCode = conn.getResponseCode();
                        if (respCode == HttpURLConnection.HTTP_OK) {
                            String line;
                            BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                            while ((line = br.readLine()) != null) {
                                sb.append(line + "\n");
                            }
                            err = sb.toString();
                        }
                        if (respCode != HttpURLConnection.HTTP_OK) {
                            err = "Err";
                        }
                    } catch (Exception e) {
                        err = "Err";
                    }
                    // After trimming, a reply longer than 5 characters becomes "Err5", so the
                    // shown code stays short.
                    err = err.trim();

                    if (err.length() > 5) {
                        err = "Err5";
                    }

                    // Success clears the saved text ("lfb"), address ("lfb_m") and logs; failure
                    // saves text and address under those keys and shows fb_send_err with the reply
                    // code, replaced by the server-error text for an empty reply or the
                    // no-internet text for "Err".
                    if (err.equals("0")) {
                        MainActivity.userText = orig.getResources().getString(R.string.fb_send_success);
                        orig.prefs.putSetting("lfb","");
                        orig.prefs.putSetting("lfb_m","");
                        orig.prefs.clearLogs();
                        orig.sendCount = 1;
                    } else {
                        orig.prefs.putSetting("lfb",text);
                        orig.prefs.putSetting("lfb_m",to);
                        MainActivity.userText = orig.getResources().getString(R.string.fb_send_err)+" 13."+err;
                        if (err.equals(""))
                        {
                            MainActivity.userText = orig.getResources().getString(R.string.fb_send_err)+" "+orig.getResources().getString(R.string.server_err);
                        }
                        if (err.equals("Err"))
                        {
                            MainActivity.userText = orig.getResources().getString(R.string.update_no_inet);
                        }
                        orig.sendCount = 1;
                    }
                }
            } else {
                MainActivity.userText = orig.getResources().getString(R.string.fbe_err);
            }
            TimeUnit.MILLISECONDS.sleep(1);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Runs on the UI thread; the toast is skipped if the activity is already finishing, and any
     * exception here is swallowed.
     */
    protected void showResult(Void p) {
        super.onPostExecute(p);

        try {
            if (!orig.isFinishing()) {
                Toaster.makeText(orig, MainActivity.userText, Toast.LENGTH_LONG).show();
                    // Only the branches that tried a send set sendCount to 1; a validation error
                    // leaves the screen open unless it was already 1.
                    if (orig.sendCount==1)
                {
                    orig.finish();
                }

            }
        } catch (Throwable e) {
        }

    }

    @Override
    protected Void doInBackground(Void... p) {

        return sendReport(p);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    @Override
    protected void onPostExecute(Void p) {
        showResult(p);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Clears the shared result text before the worker starts, so no earlier message is reused.
        MainActivity.userText = "";
    }
}
