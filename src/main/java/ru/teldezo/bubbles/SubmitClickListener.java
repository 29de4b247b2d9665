/*
 * Validates the rating form and starts a submission. It reads and trims the nick and link into the
 * dialog and rejects nicks shorter than 3 characters with a toast. Accepted values are saved to
 * settings, the keyboard is hidden and a new RatingSubmitTask is run.
 */
package ru.teldezo.bubbles;

import android.view.View;
import android.widget.Toast;

class SubmitClickListener implements View.OnClickListener {
    final RatingDialog dialog;

    SubmitClickListener(RatingDialog rd) {
        dialog = rd;
    }

    @Override
    public void onClick(View view) {
        try {
            dialog.nick = dialog.nickEdit.getText().toString().trim();
            dialog.link = dialog.urlEdit.getText().toString().trim();
            boolean bol = true;
            // Length is checked after trimming, so "  ab " (2 characters) is rejected.
            if (dialog.nick.length() < 3) bol = false;

            if (!bol) {
                Toast.makeText(dialog.getActivity(), dialog.getResources().getString(R.string.nikname_hint) + "! \n" + dialog.getResources().getString(R.string.nikname_err), Toast.LENGTH_LONG).show();
            } else {
                dialog.storage.putSetting("nik", dialog.nick);
                // An empty link is not stored, so a previously saved link stays in settings.
                if (!dialog.link.equals("")) {
                    dialog.storage.putSetting("link", dialog.link);
                }

                dialog.hideKeyboard();

                // запуск отправки данных на сервер
                if (dialog.submitTask == null) {
                    dialog.submitTask = new RatingSubmitTask(dialog);
                    dialog.submitTask.execute();
                } else {
                    // Each branch creates and executes a fresh task, since an AsyncTask runs only
                    // once; a task still RUNNING is dropped from the field without being
                    // cancelled.
                    String status = dialog.submitTask.getStatus().toString();
                    if (status.equals("RUNNING")) {
                        dialog.submitTask = null;
                        dialog.submitTask = new RatingSubmitTask(dialog);
                        dialog.submitTask.execute();
                    } else {
                        dialog.submitTask = new RatingSubmitTask(dialog);
                        dialog.submitTask.execute();
                    }
                }
            }

        } catch (Exception ex) {
            // Any exception is stored in the "log" setting with prefix dr_bsent.0.
            dialog.storage.putSetting("log", "dr_bsent.0." + ex.toString());
        }
    }
}
