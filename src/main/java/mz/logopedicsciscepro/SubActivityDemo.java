/*
 * Shows one button, built in code and used as the whole screen, labelled from a string resource;
 * pressing it finishes the activity and returns to the one that started it.
 */
package mz.logopedicsciscepro;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import mz.logopedicscisce.R;

/**
 * Demo of sub-activity modality.
 */
public class SubActivityDemo extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Button button = new Button(this);
        button.setText(getResources().getString(R.string.msg_terminate_subactivity));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SubActivityDemo.this.finish();
            }
        });
        setContentView(button);

    }

}
