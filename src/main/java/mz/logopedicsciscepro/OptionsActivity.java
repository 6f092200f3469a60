package mz.logopedicsciscepro;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;

import app.util.SettingsStore;
import mz.logopedicscisce.R;

public class OptionsActivity extends AppCompatActivity {

	private CheckBox audioCheckBox;
	private Boolean audioEnabled = true;
	
	/**
	 * Stores the new checkbox state at once under "audio_setting". WordsActivity reads this key
	 * before it plays a feedback sound.
	 */
	public void OnClick(View view) {
		// Is the view now checked?
		audioEnabled = audioCheckBox.isChecked();
		SettingsStore.save(getApplicationContext(), "audio_setting", audioEnabled);

	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
	   	super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_options);
	        
	    // Show the Up button in the action bar.
	    if (getSupportActionBar() != null)
	         getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    
	    // Costruisce oggetto CheckBox
        audioCheckBox = findViewById(R.id.checkBoxAudioSetting);
	      	
	    // A null result means nothing has been saved yet. The field then keeps its default of
	    // true, so audio starts enabled.
	    Object preference = SettingsStore.load(this, "audio_setting");
	    if (preference != null)
	    	audioEnabled = (Boolean)preference;
	    // Preseleziona la CheckBox secondo il file delle preferenze dell'applicazione, di default é abilitata
	    audioCheckBox.setChecked(audioEnabled);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
	        // Inflate the menu; this adds items to the action bar if it is present.
	        getMenuInflater().inflate(R.menu.activity_options, menu);
	        return true;
    }
    
    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
	        
	        boolean res=false;
	    // Both close and exit finish only this screen and report the item as handled. Every other
	    // item goes to the superclass.
	    switch (item.getItemId()) {
	    
	        case R.id.closeAction:
	        case R.id.exit:
	            finish();
	            res=true;
	            break;
	        default:
	            res=super.onOptionsItemSelected(item);
	    }
	    return res;
	    }
}
