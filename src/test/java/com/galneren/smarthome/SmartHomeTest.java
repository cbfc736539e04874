/*
 * Robolectric tests that drive the app through its own screens: settings are saved through the
 * settings screen, a room is opened and its port buttons are tapped, and the tests check which
 * ports show, where each slider sits, the saved state and the command that reaches a loopback
 * WifiModule or the shadow Bluetooth socket. MainActivity.isBluetoothON is static, so each test
 * starts in Wi-Fi mode, and any module a test starts is stopped after it. The open and click
 * helpers idle the main looper for 200 ms so posted work has run before any assertion.
 */
package com.galneren.smarthome;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import board.WifiModule;

import java.io.DataInputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SmartHomeTest {
    private WifiModule module;

    @Before
    public void wifiMode() {
        // The flag is static and the Bluetooth tests leave it true, so without this reset later
        // taps would take the Bluetooth path.
        MainActivity.isBluetoothON = false;
    }

    @After
    public void stopModule() {
        // Only the Wi-Fi tests start a module; stopping it frees the proxy port so a later test
        // can bind it or find nothing listening.
        if (module != null) module.stop();
    }

    private static <T extends Activity> T open(Class<T> screen) {
        T activity = Robolectric.buildActivity(screen).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return activity;
    }

    //clicks the view with this text or tag
    private static View click(Activity activity, Object textOrTag) {
        View decor = activity.getWindow().getDecorView();
        ArrayList<View> views = new ArrayList<>();
        // An Integer is taken as a string resource and matched by visible text, anything else as a
        // tag; only the first match is clicked, and no match makes the test fail here or on the
        // next line.
        if (textOrTag instanceof Integer) decor.findViewsWithText(views, activity.getString((Integer) textOrTag), View.FIND_VIEWS_WITH_TEXT);
        else views.add(decor.findViewWithTag(textOrTag));
        // performClick is true only when a click listener ran, so a view that ignores taps fails
        // the test.
        assertTrue(views.get(0).performClick());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return views.get(0);
    }

    private static void saveSettings(String code, String... portsAndNames) {
        SettingsActivity settings = open(SettingsActivity.class);
        ((EditText) settings.findViewById(R.id.etCode)).setText(code);
        // Arguments come in pairs of port and name, as in ah, Oven, so an odd count throws.
        for (int i = 0; i < portsAndNames.length; i += 2) {
            ((Switch) settings.settingsMainLL.findViewWithTag("sw_" + portsAndNames[i])).setChecked(true);
            ((EditText) settings.settingsMainLL.findViewWithTag("et_" + portsAndNames[i])).setText(portsAndNames[i + 1]);
        }
        click(settings, R.string.save);
    }

    /**
     * The tests compare against -60 pixels, which equals -60dp at the mdpi density Robolectric
     * uses by default.
     */
    private static float slider(View button) {//-60dp when on, 0 when off
        return button.findViewWithTag("slider_" + button.getTag()).getTranslationX();
    }

    @Test
    public void mainScreenOpensEachRoomAndTheSettings() {
        Activity main = open(MainActivity.class);
        assertEquals(MainActivity.class.getName(), main.getPackageManager().getLaunchIntentForPackage(main.getPackageName()).getComponent().getClassName());
        int[] buttons = {R.string.livingroom, R.string.kitchen, R.string.bathroom, R.string.bedroom, R.string.settings};
        Class<?>[] screens = {LivingroomActivity.class, KitchenActivity.class, BathroomActivity.class, BedroomActivity.class, SettingsActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            click(main, buttons[i]);
            // getNextStartedActivity pops the intent the click recorded; resolving it checks that
            // the tag's class name is a declared activity.
            assertEquals(screens[i].getName(), main.getPackageManager().resolveActivity(shadowOf(main).getNextStartedActivity(), 0).activityInfo.name);
        }
    }

    @Test
    public void savedSettingsShowExactlyThoseTwoPortsNamedInTheirRoom() {
        saveSettings("1234", "ah", "Oven", "aj", "Kettle");
        KitchenActivity kitchen = open(KitchenActivity.class);
        for (String port : kitchen.kitchenPortsNumbers) {
            boolean shown = port.equals("ah") || port.equals("aj");
            // Every kitchen port but ah and aj must be GONE; the port is the message, so a failure
            // names it.
            assertEquals(port, shown ? View.VISIBLE : View.GONE, kitchen.kitchenMainLL.findViewWithTag(port).getVisibility());
        }
        assertEquals("Kettle", ((TextView) kitchen.kitchenMainLL.findViewWithTag("tv_aj")).getText().toString());
        assertEquals("1234", ((EditText) open(SettingsActivity.class).findViewById(R.id.etCode)).getText().toString());
    }

    @Test
    public void roomShowsEachSliderInItsSavedStateUnderItsColour() {
        saveSettings("", "at", "Lamp", "au", "Fan");
        // The state is written before the room opens, so the room has to read it when it is
        // created.
        RuntimeEnvironment.getApplication().getSharedPreferences("bedroom_buttons", Context.MODE_PRIVATE).edit().putString("at", "1").apply();
        BedroomActivity bedroom = open(BedroomActivity.class);
        assertEquals(-60f, slider(bedroom.bedroomMainLL.findViewWithTag("at")), 0.5f);
        assertEquals(0f, slider(bedroom.bedroomMainLL.findViewWithTag("au")), 0.5f);
        assertEquals(bedroom.getResources().getColor(R.color.bedroomColor), bedroom.getWindow().getStatusBarColor());
    }

    @Test
    public void tapOverWifiFlipsAndSavesTheStateAndSendsTheCommandWithTheCode() throws Exception {
        saveSettings("1234", "at", "Lamp");
        // HttpURLConnection sends plain HTTP through the proxy named by the http.proxy system
        // properties, so a module bound to http.proxyPort gets the room's requests whatever host
        // they name; an unset property gives null and unboxing it throws.
        module = new WifiModule(Integer.getInteger("http.proxyPort"));
        BedroomActivity bedroom = open(BedroomActivity.class);
        View lamp = click(bedroom, "at");
        assertEquals("1", bedroom.prefs.getString("at", "0"));
        assertEquals(-60f, slider(lamp), 0.5f);
        // The request runs on its own thread, so poll waits up to 10 seconds; the command is the
        // port, 1 for on, then the code: at, 1, 1234.
        assertEquals("at11234", module.commands.poll(10, TimeUnit.SECONDS));
        click(bedroom, "at");
        assertEquals(0f, slider(lamp), 0.5f);
        assertEquals("at01234", module.commands.poll(10, TimeUnit.SECONDS));
    }

    @Test
    public void tapThatCannotBeSentIsUndone() throws Exception {
        // No module is started here, so nothing answers the request and it fails.
        saveSettings("1234", "aa", "Light");
        LivingroomActivity livingroom = open(LivingroomActivity.class);
        View light = click(livingroom, "aa");
        // The request thread posts onError to the main looper; the sleep gives it time to do so
        // before the idle below runs it.
        Thread.sleep(500);//the refused request's onError reaches the main looper
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals("0", livingroom.prefs.getString("aa", "0"));
        assertEquals(0f, slider(light), 0.5f);
        MainActivity.isBluetoothON = true;//with no stream to write to
        MyBluetooth.outputStream = null;
        click(livingroom, "aa");
        assertEquals("0", livingroom.prefs.getString("aa", "0"));
        assertEquals(0f, slider(light), 0.5f);
    }

    //pairs the board and picks it on the main screen
    private static BluetoothSocket connectThroughMainScreen(boolean inRange) throws IOException {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice board = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(board).setName("Board");
        // One bonded device makes the board the dialog's only item, at index 0.
        shadowOf(adapter).setBondedDevices(Collections.singleton(board));
        BluetoothSocket socket = board.createRfcommSocketToServiceRecord(MyBluetooth.SERIAL_UUID);
        if (!inRange) {
            socket.close();//the shadow's connect fails only on a closed socket
            shadowOf(socket).setConnectException(new IOException("out of range"));
        }
        click(open(MainActivity.class), R.string.bluetooth);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Board", dialog.getListView().getAdapter().getItem(0));
        // Picking item 0 runs the dialog's listener, which calls MyBluetooth.connect with the
        // board and sets the flag from its result.
        dialog.getListView().performItemClick(null, 0, 0);
        return socket;
    }

    @Test
    public void tapsAfterConnectingOverBluetoothArriveOnTheBoardsSocket() throws Exception {
        BluetoothSocket socket = connectThroughMainScreen(true);
        assertTrue(MainActivity.isBluetoothON);
        saveSettings("1234", "bj", "Heater");
        BedroomActivity bedroom = open(BedroomActivity.class);
        click(bedroom, "bj");
        click(bedroom, "bj");
        // Two commands of 7 characters each, bj1 plus 1234 and bj0 plus 1234, make 14 bytes;
        // readFully blocks until all have arrived.
        byte[] received = new byte[14];
        new DataInputStream(shadowOf(socket).getOutputStreamSink()).readFully(received);
        assertEquals("bj11234bj01234", new String(received));
    }

    @Test
    public void failedBluetoothConnectionLeavesTapsOnWifi() throws Exception {
        connectThroughMainScreen(false);
        // connect returned false, so the rooms stay on Wi-Fi, as the tap below checks.
        assertFalse(MainActivity.isBluetoothON);
        saveSettings("1234", "am", "Mirror");
        module = new WifiModule(Integer.getInteger("http.proxyPort"));
        click(open(BathroomActivity.class), "am");
        assertEquals("am11234", module.commands.poll(10, TimeUnit.SECONDS));
    }
}
