/*
 * Uploads the error log kept by First.prefStore to the server in the background and clears it once
 * the server acknowledges it. doInBackground delegates to sendErrorLog, which builds a text
 * header, appends the stored log, posts both as a form-encoded body and reads the reply.
 * onPostExecute only calls through to the base class. Nothing is sent when the stored log is
 * empty. Network failures are swallowed, so the log stays stored.
 */
package ru.teldezo.bubbles;

import android.net.Uri;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.TimeUnit;

class LogTask extends AsyncTask<Void, Void, Void> {
    final First activity;

    LogTask(First first) {
        activity = first;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    /**
     * Runs on the worker thread; arg0 is unused and the result is always null.
     */
    private Void sendErrorLog(Void... arg0) {
        try {
            String uidp1 = "0";
            String uidp2 = "0";
            String device = "Android";
            String version = "0";
            String ver = MainActivity.appVersionName + "_" + MainActivity.appVersionCode;
            String rk = uidp2;
            String id = "Автологи Пузыри";
            // The header is six newline-separated lines: version, device, the app version as
            // name_code, the uidp2 value, then the id text twice.
            String logHeader = version + "\n" + device + "\n" + ver + "\n" + rk +"\n" + id + "\n" + id;
            String logBody = "\n---------logs---------\n";
            String logErrMsg = activity.prefStore.readLogs();
            // An empty stored log skips the request entirely; the task then only sleeps and
            // returns.
            if (!logErrMsg.equals("")) {
                logBody = logBody + logErrMsg;
                logHeader = logHeader + logBody;
                StringBuilder sb;
                sb = new StringBuilder();
                HttpURLConnection conn;
                URL url;
                Uri.Builder builder;
                String query = "";
                OutputStream os;
                BufferedWriter writer;
                String result = "Err";

                try {
                    url = new URL(MainActivity.serverUrl + "kkmerr.php");
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setReadTimeout(MainActivity.timeoutMs);
                    conn.setConnectTimeout(MainActivity.timeoutMs);
                    conn.setRequestMethod("POST");
                    conn.setDoInput(true);
                    conn.setDoOutput(true);
                    // All four fields go in the POST body; getEncodedQuery percent-encodes them,
                    // which the log text needs because it holds newlines and other reserved
                    // characters.
                    builder = new Uri.Builder()
                            .appendQueryParameter("cd", uidp2)
                            .appendQueryParameter("i", uidp1)
                            .appendQueryParameter("a", "12")
                            .appendQueryParameter("t", logHeader);
                    query = builder.build().getEncodedQuery();
                    os = conn.getOutputStream();
                    writer = new BufferedWriter(
                            new OutputStreamWriter(os, "UTF-8"));
                    writer.write(query);
                    writer.flush();
                    writer.close();
                    os.close();

                    // Only a 200 reply is read, each line re-joined with a newline; any other
                    // status or exception leaves result as "Err".
                    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                        String line;
                        while ((line = br.readLine()) != null) {
                            sb.append(line + "\n");
                        }
                        result = sb.toString();
                    } else {
                        result = "Err";
                    }
                } catch (Exception ee) {
                    result = "Err";
                }
                result = result.trim();
                String nem = "";
                // A reply longer than five characters after trimming counts as nothing, so only a
                // short reply can acknowledge. For example, "0\n" trims to "0" and clears the
                // logs, while "Err" keeps them.
                if (result.length() <= 5) {
                    nem = result;
                }
                // the server answers "0" once the logs are stored
                if (nem.equals("0")) {
                    activity.prefStore.clearLogs();
                }
            }
            // This sleep is what the outer InterruptedException catch covers; network failures are
            // handled inside the inner block.
            TimeUnit.MILLISECONDS.sleep(1);
        } catch (InterruptedException ie) {
            ie.printStackTrace();
        }
        return null;
    }


    private void handleLogResult(Void result) {
        super.onPostExecute(result);
    }


    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    @Override
    protected Void doInBackground(Void... arg0) {
        return sendErrorLog(arg0);
    }

    @Override
    protected void onPostExecute(Void result) {
        handleLogResult(result);
    }
}
