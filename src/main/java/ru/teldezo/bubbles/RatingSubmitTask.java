/*
 * Submits the player's rating entry to the game server off the UI thread and shows the outcome.
 * onPreExecute clears the shared result fields on MainActivity and picks the country code.
 * doInBackground posts a form to appr.php and reduces the reply to a status in
 * MainActivity.responseResult (intop, notop or an ErrN code), with details in
 * MainActivity.ratingValue. onPostExecute turns that status into a toast and, on success, hides
 * the dialog's top section and dismisses it. The two static fields carry the result from the
 * background step to the UI step.
 */
package ru.teldezo.bubbles;

import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.TimeUnit;

class RatingSubmitTask extends AsyncTask<Void, Void, Void> {

    final RatingDialog dialog;

    RatingSubmitTask(RatingDialog rd) {
        dialog = rd;
    }

    @Override
    protected Void doInBackground(Void... params) {

        try {

            // The uid is made once: an empty setting gets a new 15-character random string, which
            // is saved so later submissions reuse it.
            String uid = (dialog.storage).getSetting("uid");
            if (uid.equals("")) {
                uid = MainActivity.randomString(15);
                (dialog.storage).putSetting("uid", uid);
            }

            // Only the MD5 of the uid leaves the device, as parameter cd.
            String uid_m = MainActivity.md5(uid);
            // The game key is "<size>_<colors>-<stored record>", e.g. "2_5-340" for size 2, 5 colors
            // and a stored record of 340.
            String game_i = MainActivity.deskSize + "_" + MainActivity.colorCount + "-" + (dialog.storage).getSetting("rec_" + MainActivity.deskSize + "_" + MainActivity.colorCount);

            StringBuilder result = new StringBuilder();
            HttpURLConnection urlConnection = null;
            try {
                URL url = new URL(MainActivity.serverUrl + "appr.php");
                urlConnection = (HttpURLConnection) url.openConnection();
                // Both the connect and read timeouts use MainActivity.timeoutMs; setDoOutput
                // allows the POST body written below.
                urlConnection.setReadTimeout(MainActivity.timeoutMs);
                urlConnection.setConnectTimeout(MainActivity.timeoutMs);
                urlConnection.setRequestMethod("POST");
                urlConnection.setDoInput(true);
                urlConnection.setDoOutput(true);

                // Uri.Builder percent-encodes each value, so a nick or link with spaces or &
                // cannot break the form body; the game key is sent as, for example, i=2_5-340.
                Uri.Builder builder = new Uri.Builder()
                        .appendQueryParameter("cd", uid_m)
                        .appendQueryParameter("i", game_i)
                        .appendQueryParameter("a", MainActivity.appId)
                        .appendQueryParameter("ai", "2")
                        .appendQueryParameter("n", dialog.nick)
                        .appendQueryParameter("c", MainActivity.language)

                        .appendQueryParameter("cc", dialog.countryCode)
                        .appendQueryParameter("url", dialog.link);


                String query = builder.build().getEncodedQuery();
                OutputStream out = urlConnection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(out, "UTF-8"));
                // The encoded query is sent as the UTF-8 form body; closing the writer and stream
                // ends the body before the response code is requested.
                writer.write(query);
                writer.flush();
                writer.close();
                out.close();

                int serverResponseCode = urlConnection.getResponseCode();

                if (serverResponseCode == HttpURLConnection.HTTP_OK) {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                    String line = null;
                    // Each line gets a newline appended; the trailing one is removed by the trim
                    // below.
                    while ((line = reader.readLine()) != null) {
                        result.append(line + "\n");
                    }
                    MainActivity.responseResult = result.toString();
                } else {
                    // A non-200 status and any exception (including timeouts) both become Err0,
                    // which onPostExecute shows as no internet.
                    MainActivity.responseResult = "Err0";
                }
            } catch (Exception ex) {
                MainActivity.responseResult = "Err0";
            }

            MainActivity.responseResult = MainActivity.responseResult.trim();
            if (!MainActivity.responseResult.equals("Err0")) {
                // Err0 skips all parsing. Otherwise an empty reply, or one longer than 10
                // characters such as an HTML error page, becomes Err1; a reply like "0-1-17" (6
                // characters) goes on to be split.
                if (MainActivity.responseResult.length() > 10 || MainActivity.responseResult.length() == 0) {
                    // ответ неверной длины
                    MainActivity.responseResult = "Err1";
                } else {
                    // разбираем ответ
                    String[] ansVal = null;
                    try {
                        ansVal = MainActivity.responseResult.split("-");
                    } catch (Exception ex) {
                    }
                    if (ansVal != null) { // разобрался
                        // For example "0-1-17" gives ["0", "1", "17"], so intop with place 17, and
                        // "0-0-0" gives notop. split drops trailing empty parts, so "0-0-" has
                        // only two parts and becomes Err4.
                        if (ansVal.length == 3) { // ответ из трёх частей
                            if (ansVal[0].equals("0")) { // код 0 - без ошибок
                                if (ansVal[1].equals("0")) { // вхождение в топ - нет
                                    MainActivity.responseResult = "notop";
                                    // ratingValue is already empty from onPreExecute; the Err5
                                    // check below relies on that.
                                    MainActivity.ratingValue = "";
                                }
                                if (ansVal[1].equals("1")) { // вхождение в топ - да
                                    MainActivity.responseResult = "intop";
                                    MainActivity.ratingValue = ansVal[2];
                                }
                                // Code 0 with an empty place, or a second part other than 0 or 1,
                                // ends up as "Err5"; notop has no place.
                                if (MainActivity.ratingValue.equals("") && !MainActivity.responseResult.equals("notop")) {
                                    MainActivity.responseResult = "Err5";
                                }
                            } else { // ошибка
                                // A non-zero first part is a server error code kept in
                                // ratingValue, so "3-0-0" is shown as code 4.3.
                                MainActivity.responseResult = "Err4";
                                MainActivity.ratingValue = ansVal[0];
                            }
                        } else {
                            // Any other number of parts keeps the whole trimmed reply in
                            // ratingValue, so it is shown after "4.".
                            MainActivity.ratingValue = MainActivity.responseResult;
                            MainActivity.responseResult = "Err4"; // нестандартный ответ
                        }

                    } else { // не разобрался
                        // Err2 is set only when the split left ansVal null.
                        MainActivity.responseResult = "Err2";
                    }
                }
            }

            // The enclosing try exists for the InterruptedException that sleep can throw; it is
            // printed and the method still returns null.
            TimeUnit.MILLISECONDS.sleep(1);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        try {
            // Clears the shared fields on the UI thread before the background step, so earlier
            // runs leave no values for the Err5 check or the messages.
            MainActivity.responseResult = "";
            MainActivity.ratingValue = "";
            String[] language_id = dialog.getResources().getStringArray(R.array.strani_id);
            // The country code is the strani_id entry at the spinner's selected index; if the
            // lookup fails, the exception is logged and countryCode keeps its previous value.
            dialog.countryCode = language_id[(dialog.selectedIndex).intValue()];
        } catch (Exception ex) {
            (dialog.storage).putSetting("log", "Async_sr_pre.0." + ex.toString());
        }
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        try {
            String error_data = "";
            // Builds the server error prefix, so Err4 with ratingValue 3 reads "<server_err>
            // <cod>: 4.3".
            String serv = dialog.getResources().getString(R.string.server_err) + " " + dialog.getResources().getString(R.string.cod) + ": ";
            if (MainActivity.responseResult.equals("Err0")) {
                error_data = dialog.getResources().getString(R.string.update_no_inet); // нет интернета
            }
            if (MainActivity.responseResult.equals("Err1"))
                error_data = serv + "1";
            if (MainActivity.responseResult.equals("Err2"))
                error_data = serv + "2";
            if (MainActivity.responseResult.equals("Err3"))
                error_data = serv + "3";
            if (MainActivity.responseResult.equals("Err4"))
                error_data = serv + "4." + MainActivity.ratingValue;
            if (MainActivity.responseResult.equals("Err5"))
                error_data = serv + "5";
            if (MainActivity.responseResult.equals("Err6"))
                error_data = serv + "6";


            // Only an empty error_data counts as success, because "intop" and "notop" match none
            // of the Err branches above.
            if (error_data.equals("")) { // данные ушли - нет ошибок
                Toast.makeText(dialog.getActivity(), dialog.getResources().getString(R.string.rating_yspeh), Toast.LENGTH_LONG).show();
                // On success the top section is hidden before the dialog is dismissed.
                dialog.topSection.setVisibility(View.GONE);
                dialog.dismiss();
            } else {
                Toast.makeText(dialog.getActivity(), error_data, Toast.LENGTH_LONG).show();
            }
        } catch (Exception ex) {
            (dialog.storage).putSetting("log", "d_rati.asyend.0." + ex.toString());
        }

    }

}
