/*
 * Builds a settings screen with one row per port, a switch for whether the rooms show that port
 * and a field for its name, each filled from the buttons_settings preferences, plus a field for
 * the device code kept in the validation preferences. OnSaveClick finds each row's views again by
 * their sw_ and et_ tags, writes them back and closes the screen, so the tags built in onCreate
 * and those read on save must match.
 */
package com.galneren.smarthome;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;

public class SettingsActivity extends AppCompatActivity {
    static final int PORTS = 36;//aa to bj, the ports of the four rooms
    LinearLayout settingsMainLL;
    SharedPreferences buttonsSettings;//which ports the rooms show, and their names
    SharedPreferences codePref;//the device code that ends every command

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        settingsMainLL = findViewById(R.id.llSettingsMain);
        buttonsSettings = getSharedPreferences("buttons_settings", MODE_PRIVATE);
        codePref = getSharedPreferences("validation", MODE_PRIVATE);

        ((EditText) findViewById(R.id.etCode)).setText(codePref.getString("code", ""));
        // Each row's switch and field carry a tag built from the port, for example sw_ah and
        // et_ah, which is also the key each value is stored under.
        for (int i = 0; i < PORTS; i++) {
            String portNumber = portNumber(i);
            LinearLayout row = new LinearLayout(this);

            Switch shown = new Switch(this);
            shown.setTag("sw_" + portNumber);
            shown.setText(portNumber);
            shown.setChecked(buttonsSettings.getBoolean("sw_" + portNumber, false));
            row.addView(shown);

            EditText name = new EditText(this);
            name.setTag("et_" + portNumber);
            name.setHint(R.string.port_name);
            name.setText(buttonsSettings.getString("et_" + portNumber, ""));
            // Width 0 with weight 1 lets the name field take the rest of the row beside the
            // switch.
            row.addView(name, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));

            settingsMainLL.addView(row);
        }
    }

    //the i-th port, as the rooms name it
    static String portNumber(int i) {
        // Counts in base 26 with two letters: i = 0 gives aa, 25 gives az, 26 gives ba and 35, the
        // last port, gives bj.
        return "" + (char) ('a' + i / 26) + (char) ('a' + i % 26);
    }

    public void OnSaveClick(View view) {
        SharedPreferences.Editor editor = buttonsSettings.edit();
        for (int i = 0; i < PORTS; i++) {
            String portNumber = portNumber(i);
            editor.putBoolean("sw_" + portNumber, ((Switch) settingsMainLL.findViewWithTag("sw_" + portNumber)).isChecked());
            editor.putString("et_" + portNumber, ((EditText) settingsMainLL.findViewWithTag("et_" + portNumber)).getText().toString());
        }
        // apply writes in the background; the code is kept in a second preferences file, so it
        // gets its own editor.
        editor.apply();
        codePref.edit().putString("code", ((EditText) findViewById(R.id.etCode)).getText().toString()).apply();
        finish();
    }
}
