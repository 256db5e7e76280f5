/*
 * Shows a fixed message and an OK button, with every text set in App.RobotoRegular. The button
 * opens GraphActivity with the left-push animation and finishes this screen.
 */
package com.garberix.coolermaster;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * Shown instead of the running apps when the last cooling is under two minutes old.
 */
public class AlreadyOptimize extends ActionBarActivity implements View.OnClickListener {
    private TextView title, optimizedText;
    private Button okButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_already_optimize);
        title = (TextView) findViewById(R.id.title);
        optimizedText = (TextView) findViewById(R.id.optimizedText);
        title.setTypeface(App.RobotoRegular);
        optimizedText.setTypeface(App.RobotoRegular);
        okButton = (Button) findViewById(R.id.okButton);
        okButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // finish() removes this screen from the stack, so Back on the dashboard does not return to
        // it.
        startActivity(new Intent(this, GraphActivity.class));
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        finish();
    }
}
