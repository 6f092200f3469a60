/*
 * Start screen that shows the intro layout and routes its buttons and menu to the options screen,
 * the info dialog, closing, or the tabbed exercise screen. Click methods take a View so a layout
 * can bind them; infoOnClick ignores it, which lets the menu handler call it with null.
 */
package mz.logopedicsciscepro;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import mz.logopedicscisce.R;

public class IniziaActivity extends AppCompatActivity  {
	
	public void exitOnClick(View v) {
		finish();
	}
	
	public void infoOnClick(View v) {
		InfoDialogFragment infoFragment = new InfoDialogFragment();
		infoFragment.show(getFragmentManager(), null);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_inizia);

		if (getSupportActionBar() != null) {
			getSupportActionBar().setTitle(getResources().getString(R.string.title_activity_inizia));			
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_inizia, menu);
		return true;
	}
	
	/**
	 * Event Handler for Different menu items selected
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

		case R.id.settings:
			startActivity(new Intent(this,
					OptionsActivity.class));
			break;
		case R.id.info:
			infoOnClick(null);
			break;
		case  R.id.close:
		case R.id.closeAction:
            finish();
			break;
		default:
			break;
		}
		// Every item, known or not, is reported as handled, so none reaches the superclass.
		return true;
	}
	
	/**
	 * Opens LogopedicSciSceMainActivity on top of this screen, which stays in the back stack.
	 */
	public void startOnClick(View view) {
		startActivity(new Intent(this, LogopedicSciSceMainActivity.class));		
	}
}
