package com.galneren.smarthome;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.io.OutputStream;
import java.util.UUID;

public class MyBluetooth {
    /**
     * The standard Serial Port Profile UUID, on which serial boards accept RFCOMM connections.
     */
    static final UUID SERIAL_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    /**
     * Null until the first connection succeeds; a later failed connect keeps the earlier stream.
     */
    static OutputStream outputStream;//the rooms write their commands here

    //opens a serial socket to the board and keeps its output stream; false when it cannot connect
    static boolean connect(BluetoothDevice device) {
        try {
            BluetoothSocket socket = device.createRfcommSocketToServiceRecord(SERIAL_UUID);
            // Blocks until connected or throws IOException.
            socket.connect();
            outputStream = socket.getOutputStream();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
