/*
 * Shows the living room's switch rows and switches each one by sending a command to the home
 * controller. After onCreate opens this room's preferences, checkPreviousSettings uses
 * "buttons_settings" to show, hide and label every row and sets each slider from the room's stored
 * "0"/"1" value. OnButtonClick saves the flipped value and slides the knob at once, then sends the
 * command either over Bluetooth, when MainActivity.isBluetoothON is true, or as an HTTP GET. On a
 * failed send it stores the previous value again and calls checkPreviousSettings, so the screen
 * shows the stored value once more.
 */
package com.galneren.smarthome;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONArrayRequestListener;

import java.io.IOException;

import org.json.JSONArray;

public class LivingroomActivity extends AppCompatActivity {
    LinearLayout livingroomMainLL;
    /**
     * Keeps "1" or "0" per port tag for on and off; no entry means off.
     */
    SharedPreferences prefs;//to save the on/off state of the switches

    /**
     * Each tag must be carried by exactly one row in the layout and is the key in both preference
     * stores.
     */
    String[] livingroomPortsNumbers={"aa","ab","ac","ad","ae","af","ag"};


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_livingroom);
        // setStatusBarColor only exists from API 21, and the bar background flag makes the colour
        // visible.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(this.getResources().getColor(R.color.livingroomColor));
        }
        livingroomMainLL=findViewById(R.id.llLivingroomMain);

        // Must exist before checkPreviousSettings reads it on the next line.
        prefs=this.getSharedPreferences("livingroom_buttons", MODE_PRIVATE);

        checkPreviousSettings();
    }

    /**
     * Draws every row from stored data; also used to undo a toggle whose send failed. Only rows
     * with "sw_<tag>" true are shown, labelled from "et_<tag>" or a single space.
     */
    private void checkPreviousSettings() {
        SharedPreferences sharedPreferences = this.getSharedPreferences("buttons_settings", MODE_PRIVATE);

        ConstraintLayout button;
        TextView buttonName;

        for (String portNumber : livingroomPortsNumbers) {
            // A tag without a matching row returns null, and the following call throws.
            button = livingroomMainLL.findViewWithTag(portNumber);

            if (sharedPreferences.getBoolean("sw_" + portNumber, false)) {
                button.setVisibility(View.VISIBLE);
                buttonName = button.findViewWithTag("tv_" + portNumber);
                buttonName.setText(sharedPreferences.getString("et_" + portNumber, " "));

                // Any value but "1", including none, means off.
                boolean isButtonON = prefs.getString(portNumber, "0").equals("1");
                View slider=button.findViewWithTag("slider_" + portNumber);

                if (isButtonON) {
                    // On sits 60 dp left of rest; a density 2.0 screen moves it -120 px.
                    ObjectAnimator animSlider = ObjectAnimator.ofPropertyValuesHolder(slider, PropertyValuesHolder.ofFloat("translationX", dpToPixels(-60)));
                    animSlider.setDuration(100);
                    animSlider.start();
                } else {
                    ObjectAnimator animSlider = ObjectAnimator.ofPropertyValuesHolder(slider, PropertyValuesHolder.ofFloat("translationX", 0));
                    animSlider.setDuration(100);
                    animSlider.start();
                }
            } else {
                button.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Multiplies by the display density and rounds to whole pixels; -60 dp at density 1.0 stays
     * -60 px.
     */
    int dpToPixels(float dp) {
        Resources r = this.getResources();
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,dp,r.getDisplayMetrics());

        return Math.round(px);
    }

    /**
     * The clicked view's tag is the port key, and its slider child is tagged "slider_<tag>".
     */
    public void OnButtonClick(View view) {
        String btnTag=String.valueOf(view.getTag());
        String alternateValue;

        // A port with no entry reads as off, so the click turns it on.
        if(prefs.getString(btnTag, "0").equals("0")) {
            alternateValue="1";
            prefs.edit().putString(btnTag,"1").apply();

            // The slider moves before the send outcome; alternateValue carries the new state into
            // the message and any rollback.
            ObjectAnimator animSlider = ObjectAnimator.ofPropertyValuesHolder(view.findViewWithTag("slider_"+ btnTag), PropertyValuesHolder.ofFloat("translationX", dpToPixels(-60)));
            animSlider.setDuration(100);
            animSlider.start();
        } else {
            alternateValue = "0";
            prefs.edit().putString(btnTag, "0").apply();

            ObjectAnimator animSlider = ObjectAnimator.ofPropertyValuesHolder(view.findViewWithTag("slider_" + btnTag), PropertyValuesHolder.ofFloat("translationX", 0));
            animSlider.setDuration(100);
            animSlider.start();
        }

        //get the device code
        SharedPreferences codePref = getSharedPreferences("validation", MODE_PRIVATE);
        // When no code is stored the message is only tag and state.
        String code = codePref.getString("code", "");


        // Message is tag, new state and code; "aa" switched off gives "aa0" followed by the code.
        if(MainActivity.isBluetoothON){
            //Sending message via Bluetooth
            String msgToSend=btnTag + alternateValue + code;
            try {
                // Both a null stream and a write error are caught below.
                MyBluetooth.outputStream.write(msgToSend.getBytes());
            } catch (IOException | NullPointerException e) {
                e.printStackTrace();
                // Restores the state before the click, the opposite of alternateValue, and redraws
                // so the slider slides back.
                prefs.edit().putString(btnTag, alternateValue.equals("1") ? "0" : "1").apply();
                checkPreviousSettings();
            }
        }else{
            //Sending the message via Wi-Fi to the wifi module
            AndroidNetworking.get("http://192.168.1.254/"+btnTag+alternateValue+code)
                    .addPathParameter("pageNumber", "0")
                    .addQueryParameter("limit", "3")
                    .addHeaders("token", "1234")
                    .setTag("multiplayer_bluetooth")
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsJSONArray(new JSONArrayRequestListener() {
                        // On success nothing changes; the state is already stored and shown.
                        @Override
                        public void onResponse(JSONArray response) {

                        }
                        @Override
                        public void onError(ANError error) {
                            // Handles request failure by saving the old state and redrawing, as
                            // the Bluetooth path does.
                            prefs.edit().putString(btnTag, alternateValue.equals("1") ? "0" : "1").apply();
                            checkPreviousSettings();
                        }

                    });
        }



    }


}
