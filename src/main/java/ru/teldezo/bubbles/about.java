/*
 * About screen activity. It shows the version from MainActivity's version name and code and
 * extends the layout's year text to the current year. Its public View handlers open feedback,
 * close the screen, or open the privacy policy or the site in a browser.
 */
package ru.teldezo.bubbles;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class about extends Activity {

    TextView versionText = null;
    TextView yearText = null;


    public void but_fb_onclick(View v) {
        startActivity(new Intent(this, feedback.class));
    }

    public void but_nazad_onclick(View v) {
        finish();
    }

    public void but_policy_onclick(View v) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://developer.example/pp/privacy_policy.php?aim=4"));
        startActivity(browserIntent);
    }

    public void but_site_onclick(View v) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(MainActivity.siteUrl));
        startActivity(browserIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.about_act);

        versionText = (TextView) findViewById(R.id.pver);
        // Text reads "<vers> <name>.<code>", e.g. "<vers> 1.2.15" for name 1.2 and code 15.
        versionText.setText(getResources().getString(R.string.vers) + " " + MainActivity.appVersionName + "." + MainActivity.appVersionCode);

        Calendar cal = Calendar.getInstance();
        SimpleDateFormat formatY = new SimpleDateFormat("yyyy");
        final String year = formatY.format(cal.getTimeInMillis());

        yearText = (TextView) findViewById(R.id.tv_year);
        // If the layout's year differs from the current year, " - <current year>" is appended to
        // make a range; matching text stays as it is.
        if (!yearText.getText().toString().equals(year)) {
            yearText.setText(yearText.getText().toString() + " - " + year);
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
