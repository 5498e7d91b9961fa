/*
 * The start: runs the app the way a phone does, under Robolectric. Main is built, the GL
 * stand-in takes a 768 x 1280 surface, and the commands in -Dphone (split on ';') drive it:
 * frames N, tap X Y, back (to the open dialog, if any), type TEXT, dialog N, bt on, peer connect, peer send TEXT,
 * peer drop, net off, net on. After each one it prints the screen, the open dialog and the
 * toasts shown. Tests use the same steps.
 */
package phone;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.bridelio.tictactoe.Main;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothServerSocket;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.time.Duration;
import java.util.Collections;
import java.util.List;

import app.core.BannerAdManager;
import app.core.BannerPanel;
import app.core.GameScreen;
import app.core.Graphics;
import app.core.HomeScreen;
import app.core.InterstitialAdManager;
import app.core.MainGame;

@RunWith(RobolectricTestRunner.class)
public class PhoneRun {

    public static final String PEER_ADDRESS = "00:11:22:33:44:55";

    public static ActivityController<Main> controller;
    public static Main main;
    public static AndroidGraphics graphics;
    private static int toastsPrinted;
    private static BluetoothSocket peerSocket;

    @Test
    public void run() throws Exception {
        start();
        for (String command : System.getProperty("phone", "frames 400").split(";")) {
            command = command.stripLeading(); // type keeps its text as given
            execute(command);
            report(command);
        }
    }

    /** Builds Main and gives libGDX its surface, as a phone does. */
    public static Main start() {
        freshProcess();
        Gdx.gl = null;
        Gdx.gl20 = null;
        Gdx.gl30 = null;
        toastsPrinted = 0;
        peerSocket = null;
        controller = Robolectric.buildActivity(Main.class).setup();
        main = controller.get();
        graphics = (AndroidGraphics) Gdx.graphics;
        graphics.setGL20(GLStandIn.gl20());
        graphics.onSurfaceChanged(GLStandIn.gl10(), 768, 1280);
        return main;
    }

    /** Static state starts as in a new process: Robolectric keeps the app's classes between tests. */
    private static void freshProcess() {
        ReflectionHelpers.setStaticField(InterstitialAdManager.class, "interstitial", null);
        ReflectionHelpers.setStaticField(InterstitialAdManager.class, "callback", null);
        ReflectionHelpers.setStaticField(Graphics.class, "assetManager", null);
        ReflectionHelpers.setStaticField(Graphics.class, "preferences", null);
        ReflectionHelpers.setStaticField(BannerAdManager.class, "mmAdView", null);
        ReflectionHelpers.setStaticField(BannerPanel.class, "pendingImageId", -1);
        ReflectionHelpers.setStaticField(HomeScreen.class, "reviewPending", false);
        ReflectionHelpers.setStaticField(GameScreen.class, "zoomStep", 0.05f);
    }

    /** Starts the app and waits on the home screen until it takes touches (the intro's 4 s). */
    public static void toHome() throws InterruptedException {
        start();
        frames(400);
        if (openDialog() != null) {
            dialog(AlertDialog.BUTTON_POSITIVE);
        }
        frames(250);
    }

    /** Taps cell (row, col) of sub-board (subRow, subCol). */
    public static void tapCell(int subRow, int subCol, int row, int col) throws InterruptedException {
        tap(5 + 260 * subCol + 80 * col + 37, 1140 - 260 * subRow - 80 * row + 37);
    }

    public static MainGame game() {
        return ReflectionHelpers.getField(main, "game");
    }

    public static Screen screen() {
        return game().getScreen();
    }

    public static void execute(String command) throws Exception {
        String[] words = command.split("\\s+", 3);
        switch (words[0]) {
            case "frames":
                frames(Integer.parseInt(words[1]));
                break;
            case "tap":
                tap(Float.parseFloat(words[1]), Float.parseFloat(words[2]));
                break;
            case "back":
                Dialog dialog = openDialog();
                for (int action : new int[] { KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP }) {
                    if (dialog != null) {
                        dialog.dispatchKeyEvent(new KeyEvent(action, KeyEvent.KEYCODE_BACK));
                    } else {
                        main.dispatchKeyEvent(new KeyEvent(action, KeyEvent.KEYCODE_BACK));
                    }
                }
                frames(1);
                break;
            case "type":
                type(command.substring(5));
                break;
            case "dialog":
                dialog(Integer.parseInt(words[1]));
                break;
            case "bt":
                bluetoothOn();
                break;
            case "peer":
                peer(words[1], words.length > 2 ? words[2] : "");
                break;
            case "net":
                network(words[1].equals("on"));
                break;
            default:
                throw new IllegalArgumentException("unknown command: " + command);
        }
    }

    /** N frames of 16 ms, each lasting 16 ms of real time too. */
    public static void frames(int count) throws InterruptedException {
        for (int i = 0; i < count; i++) {
            // Time moves by exactly 16 ms per frame, and each frame is drawn on the test's own
            // thread, where a phone's frames follow the display on the GL thread.
            ShadowSystemClock.advanceBy(Duration.ofMillis(16));
            shadowOf(Looper.getMainLooper()).idle();
            graphics.onDrawFrame(null);
            Thread.sleep(16);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A touch at game point (x, y): origin bottom left of the 768 x 1280 surface. */
    public static void tap(float x, float y) throws InterruptedException {
        touch(graphics.getView(), x, 1280 - y);
        frames(1);
    }

    public static void touch(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
        // Both events go out at once, so the 50 ms between them exists only in their timestamps,
        // and no move events come between them.
        view.dispatchTouchEvent(down);
        view.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
    }

    public static void type(String text) throws InterruptedException {
        for (char c : text.toCharArray()) {
            // Characters go straight to libGDX's input processor, skipping Android key events and
            // any on-screen keyboard.
            Gdx.input.getInputProcessor().keyTyped(c);
        }
        frames(1);
    }

    public static Dialog openDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** Touches view N of the open dialog, or presses AlertDialog button N. */
    public static void dialog(int id) throws InterruptedException {
        Dialog dialog = openDialog();
        if (dialog instanceof AlertDialog && id < 0) {
            ((AlertDialog) dialog).getButton(id).performClick();
        } else {
            View view = dialog.findViewById(id);
            touch(view, view.getWidth() / 2f, view.getHeight() / 2f);
        }
        frames(1);
    }

    public static BluetoothDevice peerDevice() {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(PEER_ADDRESS);
        shadowOf(device).setName("Peer Phone");
        return device;
    }

    /** The phone has Bluetooth, enabled, with one paired device. */
    public static void bluetoothOn() {
        // Permissions are granted outright, with none of the request dialog a phone would show.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.BLUETOOTH_SCAN);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = peerDevice();
        shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
        shadowOf(adapter).setBondedDevices(Collections.singleton(device));
    }

    /** The peer connects to a listening ChatService, or accepts the connection it made. */
    public static BluetoothSocket peerConnect(Object chatService) throws InterruptedException {
        Object accept = ReflectionHelpers.getField(chatService, "acceptThread");
        if (accept != null) {
            BluetoothServerSocket server = ReflectionHelpers.getField(accept, "serverSocket");
            // The peer arrives at once through Robolectric's shadow server socket, with no radio,
            // discovery or pairing step.
            peerSocket = ((ShadowBluetoothServerSocket) Shadow.extract(server)).deviceConnected(peerDevice());
            awaitMessage();
        }
        Object connected = ReflectionHelpers.getField(chatService, "connectedThread");
        if (connected != null) {
            peerSocket = ReflectionHelpers.getField(connected, "socket");
        }
        return peerSocket;
    }

    /** Waits, two seconds at most, until a background thread has posted to the main looper. */
    public static void awaitMessage() throws InterruptedException {
        for (int i = 0; i < 100 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            Thread.sleep(20);
        }
        Thread.sleep(20);
    }

    public static void peer(String action, String text) throws Exception {
        if (action.equals("connect")) {
            peerConnect(ReflectionHelpers.getField(main, "chatService"));
        } else if (action.equals("send")) {
            // Bytes written to the feeder are what the app reads from its socket, as though the
            // peer sent them.
            shadowSocket().getInputStreamFeeder().write(text.getBytes());
            shadowSocket().getInputStreamFeeder().flush();
        } else if (action.equals("drop")) {
            // Closing the feeder ends the app's input stream, which the app sees as the peer
            // dropping the link.
            shadowSocket().getInputStreamFeeder().close();
        }
        awaitMessage();
        frames(2);
    }

    public static ShadowBluetoothSocket shadowSocket() {
        return (ShadowBluetoothSocket) Shadow.extract(peerSocket);
    }

    /** What the app wrote to the peer so far. */
    public static String peerReceived() throws IOException {
        java.io.PipedInputStream sink = shadowSocket().getOutputStreamSink();
        byte[] bytes = new byte[sink.available()];
        sink.read(bytes);
        return new String(bytes);
    }

    /** The network goes away or comes back, with the broadcast the app listens to. */
    public static void network(boolean on) throws InterruptedException {
        ConnectivityManager manager = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = ShadowNetworkInfo.newInstance(on ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        shadowOf(manager).clearAllNetworks();
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, info);
        // The network state is set directly and the app sends the connectivity broadcast itself,
        // where on a phone the system sends it when the link changes.
        shadowOf(manager).setActiveNetworkInfo(on ? info : null);
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        frames(1);
    }

    public static String toastText(Toast toast) {
        return ReflectionHelpers.getField(Shadow.extract(toast), "text");
    }

    public static void report(String command) {
        Screen screen = screen();
        StringBuilder line = new StringBuilder("[phone] " + command + " -> "
                + (screen == null ? "none" : screen.getClass().getSimpleName()));
        if (screen instanceof HomeScreen) {
            line.append(' ').append(((HomeScreen) screen).screenType);
        }
        Dialog dialog = openDialog();
        if (dialog != null) {
            line.append(" dialog ").append(dialog.getClass().getName().replaceAll(".*[.$]", ""));
        }
        System.out.println(line);
        List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (; toastsPrinted < toasts.size(); toastsPrinted++) {
            System.out.println("[phone] toast: " + toastText(toasts.get(toastsPrinted)));
        }
    }
}
