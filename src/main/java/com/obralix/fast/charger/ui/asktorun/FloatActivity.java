/*
 * A two-button screen: optimize starts MainActivity with the power-connected action and then
 * closes, while cancel only closes.
 */
package com.obralix.fast.charger.ui.asktorun;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.Ingeniums.topsafecharge.R;
import com.obralix.fast.charger.ui.main.MainActivity;

/**
 * Shown when the charger is plugged in with the "ask" plug action: optimizing opens MainActivity
 * the way an automatic run does; cancelling just closes.
 */
public class FloatActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_float);
        findViewById(R.id.btn_float_optimize).setOnClickListener(v -> {
            // CLEAR_TOP together with SINGLE_TOP hands the intent to a running MainActivity
            // through onNewIntent instead of stacking a second copy. NEW_TASK lets the start
            // succeed even when no task of the app is in front.
            startActivity(new Intent(this, MainActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |
                            Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    .putExtra("MAX_OPTIMAL", false)
                    .setAction(Intent.ACTION_POWER_CONNECTED));
            // Closes this screen so it is not left behind MainActivity.
            finish();
        });
        findViewById(R.id.btn_float_cancel).setOnClickListener(v -> finish());
    }
}
