/*
 * Runs the settings screen built from the settings XML. onCreate looks up each preference by key,
 * forces gravity on and locks it while bubble adding is enabled, and attaches a listener object
 * holding this activity to each preference. handleGdprChoice steps the consent dialog chain
 * through MainActivity's static GDPR fields. It records each answer given outside state 10 through
 * saveGdprHistory, which keeps a capped, %-separated history of timestamped answers for each state
 * in SettingsStore. Failures in both methods are written to the "log" setting instead of being
 * thrown.
 */
package ru.teldezo.bubbles;

import android.app.DialogFragment;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class prefs extends PreferenceActivity {

	SettingsStore storage;
	DialogFragment dialog;
	DialogFragment gdprDialog;
	Preference aboutPref;
	Preference allAppPref;
	CheckBoxPreference soundPref;
	CheckBoxPreference gravityPref;
	CheckBoxPreference animePref;
	CheckBoxPreference addBubblePref;
	CheckBoxPreference squarePref;
	ListPreference colCountPref;
	ListPreference deskSizePref;
	Preference gdprActionPref;
	Preference gdprHistoryPref;
	Preference gdprContTextPref;
	
	SharedPreferences sharedPrefs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// This must run before the findPreference calls. The casts below assume the XML declares
		// those keys as CheckBoxPreference and ListPreference.
		addPreferencesFromResource(R.xml.settings);
		
		storage = new SettingsStore(this);
		storage.open();
		
		this.sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);	
			
		aboutPref = findPreference("about");
		allAppPref = findPreference("allapp");
		soundPref = (CheckBoxPreference) findPreference("sound");
		gravityPref = (CheckBoxPreference) findPreference("gravitacia");
		animePref = (CheckBoxPreference) findPreference("anime");
		addBubblePref = (CheckBoxPreference) findPreference("bub_add");
		squarePref = (CheckBoxPreference) findPreference("kvadrat");
		deskSizePref = (ListPreference) findPreference("desk_size");
		colCountPref = (ListPreference) findPreference("colcount");
		gdprActionPref = findPreference("gdpr_action");
		gdprHistoryPref = findPreference("gdpr_history");
		gdprContTextPref = findPreference("gdpr_cont_text");
		// While MainActivity.bubbleAddEnabled is set, gravity is forced on, stored as "1", and locked
		// so the user cannot turn it off.
		if (MainActivity.bubbleAddEnabled) {
			gravityPref.setChecked(true);
			storage.putSetting("gravitacia", "1");
			MainActivity.gravityEnabled=true;
			gravityPref.setEnabled(false);		
		} else {
			gravityPref.setEnabled(true);
		} 
		
		deskSizePref.setOnPreferenceChangeListener(new DeskSizeListener(this));
		colCountPref.setOnPreferenceChangeListener(new ColCountListener(this));
		aboutPref.setOnPreferenceClickListener(new AboutPrefClickListener(this));
		allAppPref.setOnPreferenceClickListener(new AllAppClickListener(this));
		soundPref.setOnPreferenceClickListener(new SoundClickListener(this));
		animePref.setOnPreferenceClickListener(new AnimeClickListener(this));
		gravityPref.setOnPreferenceClickListener(new GravityClickListener(this));
		squarePref.setOnPreferenceClickListener(new SquareClickListener(this));
		addBubblePref.setOnPreferenceClickListener(new BubbleAddClickListener(this));
		gdprActionPref.setOnPreferenceClickListener(new GdprIntroClickListener(this));
		gdprHistoryPref.setOnPreferenceClickListener(new GdprHistoryClickListener(this));
		gdprContTextPref.setOnPreferenceClickListener(new GdprTextClickListener(this));
	}
	
	@Override
	protected void onDestroy() {		
		super.onDestroy();
	}
	
	@Override 
	public void onResume(){
		super.onResume();
	}
	
	public void openAbout(){
		Intent i = new Intent(this, about.class);
		startActivity(i);
	}
	
	/**
	 * Steps the consent dialog chain: state 1 with choice 1 moves to 2, state 2 with any choice
	 * moves to 3, each time reopening GdprDialog as non-cancelable; in state 3 an answer of No asks
	 * for non-personalised ads. State 10 is the only one not written to history.
	 */
	public void handleGdprChoice(Integer choiceId){
		try{
			// The answer is recorded under the current state before the state changes, so it is
			// filed with the question it answers.
			if (MainActivity.gdprStage!=10){
				saveGdprHistory(MainActivity.gdprStage, choiceId);
			}	
			
			// Only choice 1 advances from state 1; other choices leave gdprStage unchanged.
			if (MainActivity.gdprStage==1){
				if (choiceId==1){
					// Entering state 2 resets over16 to 0, and the answer given in state 2 then
					// sets it.
					MainActivity.over16=0;
					MainActivity.gdprHost=1;
					MainActivity.gdprStage=2;
					gdprDialog = new GdprDialog();
					// setCancelable(false) blocks Back and outside taps, so the dialog closes only
					// through its own controls.
					gdprDialog.setCancelable(false);
					gdprDialog.show(getFragmentManager(), "dlg_gdpr");
				}
				if (choiceId==3){
					
				}
			} else if (MainActivity.gdprStage==2){
				// Choice 1 sets over16 to 1 and choice 2 to 0; any other choice keeps the old
				// over16 but still advances.
				if (choiceId==1){
					MainActivity.over16=1;
				}
				if (choiceId==2){
					MainActivity.over16=0;
				}
				MainActivity.gdprHost=1;
				MainActivity.gdprStage=3;
				gdprDialog = new GdprDialog();
				gdprDialog.setCancelable(false);
				gdprDialog.show(getFragmentManager(), "dlg_gdpr");
			} else if (MainActivity.gdprStage==3){
				// Choice 2 gives 1 and any other choice gives 0. State 3 opens no further dialog,
				// and gdprStage stays at 3.
				MainActivity.nonPersonalAds = choiceId==2 ? 1 : 0;
			}
			
			
		} catch (Exception ex){
			storage.putSetting("log", "pref_gdpr_his_add.0." + ex.toString());
		}
	}
	
	/**
	 * Appends "dd.MM.yyyy HH:mm:ss_res" to the %-separated history under "eea_res<reskey>_his",
	 * and stores res alone under "eea_res<reskey>". For example, reskey 2 and res 1 with history
	 * "A%B" write "A%B%<time>_1" and set eea_res2 to "1".
	 */
	public void saveGdprHistory(Integer reskey, Integer res){
		try{
			Calendar calendar = Calendar.getInstance();
			long now = calendar.getTimeInMillis();
			// The time is formatted with the device's default time zone and locale.
			SimpleDateFormat _localFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
			String timestr = _localFormat.format(now);
			String resTime = timestr + "_" + res;
			String key = "eea_res" + reskey + "_his";
			String oldVal = storage.getSetting(key);
			Integer hCount = 15;
			// An empty stored value splits into one empty element, so the first entry is written
			// alone, without a leading %.
			String[] oldRes = oldVal.split("%");
			String newVal="";
			// hCount caps the history: with 15 entries stored, the first is skipped and the new
			// one appended, so the count stays at 15. Only one entry is dropped per call.
			if (oldRes.length>=hCount){
				// history is full: drop the oldest entry
				String buf="";
				for (int i = 0; i < oldRes.length; i++) {
					if (i>0){
						if (i==1){
							buf = oldRes[i];
						} else {
							buf = buf + "%" + oldRes[i];
						}
						
					}
				}
				newVal = buf + "%" + resTime; 
			} else {
				// Below the cap, the old entries are joined again unchanged, in their original
				// order.
				String buf="";
				for (int i = 0; i < oldRes.length; i++) {
					if (i==0){
						buf = oldRes[i];
					} else {
						buf = buf + "%" + oldRes[i];
					}
				}
				if (buf.equals("")){
					newVal =  resTime;
				} else {
					newVal = buf + "%" + resTime; 
				}
				
			}
			storage.putSetting(key, newVal);
			//EEARes
			key = "eea_res" +reskey;
			// This holds only the latest answer for this state and overwrites the previous one.
			storage.putSetting(key, res+"");
			
		} catch (Exception ex){
			storage.putSetting("log", "pref_gdpr_his_add.0." + ex.toString());
		}
		
	}
	
}
