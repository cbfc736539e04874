package com.galneren.smarthome;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity {
    public static boolean isBluetoothON = false;//the rooms send by Bluetooth when true, else by Wi-Fi

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }

    //each button of the main screen holds in its tag the name of the screen it opens
    public void OnMenuClick(View view) {
        // The tag must be the screen's simple class name, such as KitchenActivity, and that screen
        // must be declared in the manifest, or startActivity throws.
        startActivity(new Intent().setClassName(this, getPackageName() + "." + view.getTag()));
    }

    //lists the paired devices by name and connects to the one picked
    public void OnBluetoothClick(View view) {
        // Copied into a list so that names[i] and devices.get(i) share an index, which lets the
        // picked row's index find its device again.
        final List<BluetoothDevice> devices = new ArrayList<>(BluetoothAdapter.getDefaultAdapter().getBondedDevices());
        String[] names = new String[devices.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = devices.get(i).getName();
        }

        new AlertDialog.Builder(this)
                .setTitle(R.string.pick_device)
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A failed connection sets the flag back to false, so the rooms keep
                        // sending over Wi-Fi.
                        isBluetoothON = MyBluetooth.connect(devices.get(which));
                    }
                })
                .show();
    }
}
