/*
 * Hosts the game's main object inside an Android activity and serves as its bridge to the platform
 * through ActivityCallbacks, covering sharing, rating, dialogs, ads, analytics and Bluetooth play.
 * Bluetooth flows one way in and one way out: setupBluetooth registers a discovery receiver and
 * gets the adapter; found devices and connection events then reach the game through
 * discoveryReceiver and the Handler passed to ChatService; the game sends moves back through
 * sendMessage. A connectivity receiver flips connection flags on whatever screen is current.
 * Lifecycle methods time each session for analytics, and when the activity finishes the
 * last-played time is saved, the reminder service is started and the process is killed.
 */
package com.bridelio.tictactoe;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.flurry.android.FlurryAgent;
import com.bridelio.tictactoe.service.ReminderAlarm;

import java.util.Set;

import app.core.ActivityCallbacks;
import app.core.ActivityHolder;
import app.core.Analytics;
import app.core.ChatService;
import app.core.InterstitialListener;
import app.core.GameScreen;
import app.core.Graphics;
import app.core.HomeScreen;
import app.core.InterstitialAdManager;
import app.core.AssetLoadingScreen;
import app.core.MainGame;
import app.core.OnlinePlayScreen;
import app.core.RateDialog;
import app.core.ThankDialog;

/**
 * Several callbacks wrap their work in runOnUiThread, so views, dialogs and receivers are created
 * on the UI thread whichever thread calls them.
 */
@SuppressLint("NewApi")
public class Main extends AndroidApplication implements ActivityCallbacks {

    /**
     * Stays null until setupBluetooth has run; scanForDevices, connectToDevice and isDiscovering
     * dereference it, so setupBluetooth must come first.
     */
    private BluetoothAdapter bluetoothAdapter;
    /**
     * Created lazily by initChatService or connectToDevice, always with the handler below, which
     * receives all of its events.
     */
    private ChatService chatService;
    /**
     * Created together with chatService and cleared after each message that is actually written.
     */
    private StringBuffer messageBuffer;
    private MainGame game;
    /**
     * Non-null only after registerConnectivityReceiver has run; onDestroy unregisters it only in
     * that case.
     */
    private BroadcastReceiver connectivityReceiver;

    /**
     * Zero means no session is being timed; onPause resets it to zero and onResume restarts it
     * from the current time.
     */
    private long sessionStartTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Graphics and ActivityHolder are given this activity before the game object is created
        // and before initialize() starts the game loop with it.
        Graphics.init(this);
        ActivityHolder.setActivity(this); // set the context
        // The ad is fetched at startup, so one can be loaded by the time the exit dialog or
        // onResume calls show().
        InterstitialAdManager.init(getString(R.string.mmsdk_intrestitial_id));
        InterstitialAdManager.fetch();
        AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
        game = new MainGame();
        // The game gets this activity, which is how its screens later call the ActivityCallbacks
        // methods below.
        game.init(this);
        initialize(game, config);
        Analytics.logEventWithParam("_start", getString(R.string.app_name) + " STARTED");
        System.out.println("Main.onCreate()");
        // Schedules the reminder alarm using the ReminderAlarm service class.
        Graphics.scheduleReminder(this, ReminderAlarm.class);
    }

    /**
     * On each connectivity broadcast every NetworkInfo is checked; the first connected one marks
     * the network connected and returns, and only if none is connected is it marked disconnected.
     * For example, with Wi-Fi down and mobile data up, the loop reaches the mobile entry and the
     * result is connected.
     */
    public void registerConnectivityReceiver() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                IntentFilter filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
                connectivityReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo[] netInfo = conMgr.getAllNetworkInfo();

                        for (NetworkInfo net : netInfo) {
                            if (net.isConnected()) {
                                // we got network connection
                                markNetworkConnected();
                                return;
                            }
                        }
                        // no network connection
                        markNetworkDisconnected();
                    }
                };
                getContext().registerReceiver(Main.this.connectivityReceiver, filter);
            }
        });
    }

    /**
     * Only an OnlinePlayScreen, or a GameScreen whose remoteOpponent is true, gets its flag
     * changed; on any other screen a broadcast has no effect.
     */
    private void markNetworkDisconnected() {
        Screen screen = game.getScreen();
        if (screen instanceof OnlinePlayScreen) {
            ((OnlinePlayScreen) screen).connected = false;
        } else if (screen instanceof GameScreen) {
            if (((GameScreen) screen).remoteOpponent) {
                ((GameScreen) screen).networkConnected = false;
            }
        }
    }

    /**
     * Mirror of markNetworkDisconnected, with the same screen checks, setting the flags to true.
     */
    private void markNetworkConnected() {
        Screen screen = game.getScreen();
        if (screen instanceof OnlinePlayScreen) {
            ((OnlinePlayScreen) screen).connected = true;
        } else if (screen instanceof GameScreen) {
            if (((GameScreen) screen).remoteOpponent) {
                ((GameScreen) screen).networkConnected = true;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // On the home or loading screen the exit dialog opens; elsewhere BACK is sent to the
        // game's input handler as a key-up. If inputHandler is null, the press does nothing beyond
        // the log line.
        if (game.getScreen() instanceof HomeScreen || game.getScreen() instanceof AssetLoadingScreen) {
            showExitDialog();
        } else {
            // let the game handle it
            if (game.inputHandler != null) {
                // The handler is made the input processor before keyUp, and back-key catching is
                // then turned on, so the game keeps receiving the back key.
                Gdx.input.setInputProcessor(game.inputHandler);
                game.inputHandler.keyUp(Keys.BACK);
                Gdx.input.setCatchBackKey(true);
            }
        }
        System.out.println("MainActivity.onBackPressed()");
    }

    private void showExitDialog() {
        // The dialog cannot be cancelled, so it closes only through its two buttons;
        // createPopupLayout gives cancel id 1 and OK id 0.
        final Dialog dialog = new Dialog(this);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View v = createPopupLayout("Do you want to Exit ?");
        v.setBackgroundColor(Color.TRANSPARENT);

        // Any touch event on cancel dismisses the dialog, including the first ACTION_DOWN.
        v.findViewById(1).setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dialog.dismiss();
                return true;
            }
        });
        v.findViewById(0).setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the touch's ACTION_UP runs the exit path. Returning true on the earlier
                // events keeps the up coming to this listener.
                if (event.getAction() != MotionEvent.ACTION_UP)
                    return true;
                System.out.println(event.getAction());
                // The callback is set before show(). The app only exits when the interstitial
                // reports onInterstitialClosed, so the exit follows the ad.
                InterstitialAdManager.setCallback(new InterstitialListener() {

                    @Override
                    public void onInterstitialLaunched() {
                        System.out.println("Main.showConfirmationDialog().new OnTouchListener() {...}.onTouch(...).new InterstitialListener() {...}.onInterstitialLaunched()");
                    }

                    @Override
                    public void onInterstitialClosed() {
                        System.out.println("Main.showConfirmationDialog().new OnTouchListener() {...}.onTouch(...).new InterstitialListener() {...}.onInterstitialClosed()");
                        exit();
                    }
                });
                InterstitialAdManager.show();
                return true;
            }
        });
        dialog.setContentView(v);
        dialog.show();
    }

    /**
     * Builds a centred popup sized from the screen. On a 1080x1920 screen the background is
     * 885x576, the text box is 756x192, and each button is 156x170, placed by top-left margins at
     * x=594 (cancel) and x=129 (OK), both at y=499. The ids 1 and 0 are what callers look up with
     * findViewById.
     */
    private View createPopupLayout(String text) {
        int w = getContext().getResources().getDisplayMetrics().widthPixels;
        int h = getWindowManager().getDefaultDisplay().getHeight();
        RelativeLayout l = new RelativeLayout(Main.this);
        ImageView background = new ImageView(Main.this);

        background.setBackgroundResource(R.drawable.popup_small);
        LayoutParams params = new LayoutParams((int) (0.82f * w), (int) (0.3f * h));
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        l.addView(background, params);

        TextView textView = new TextView(Main.this);
        textView.setText(text);
        // The font is loaded from assets again on every popup that is built.
        Typeface myTypeface = Typeface.createFromAsset(getAssets(), "font/LoveIsComplicatedAgain.ttf");
        textView.setTypeface(myTypeface, Typeface.BOLD);
        textView.setTextColor(Color.WHITE);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);

        LayoutParams layoutParams = new LayoutParams((int) (0.7f * w), (int) (0.1f * h));
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        l.addView(textView, layoutParams);

        ImageView cancel = new ImageView(Main.this);
        cancel.setId(1);
        cancel.setImageResource(R.drawable.cancel);
        LayoutParams buttonParams = new LayoutParams((int) (0.14453f * w), (int) (0.089f * h));
        // Buttons are placed by margins from the layout's top-left corner, not relative to the
        // background image, so their position follows the screen fractions only.
        buttonParams.setMargins((int) (0.55f * w), (int) (0.26f * h), 0, 0);
        l.addView(cancel, buttonParams);

        ImageView ok = new ImageView(Main.this);
        ok.setId(0);
        ok.setImageResource(R.drawable.ok);
        buttonParams = new LayoutParams((int) (0.14453f * w), (int) (0.089f * h));
        buttonParams.setMargins((int) (0.12f * w), (int) (0.26f * h), 0, 0);
        l.addView(ok, buttonParams);

        return l;
    }

    @Override
    public void onDetachedFromWindow() {
        System.out.println("Main.onDetachedFromWindow()");
        // This runs only when the activity is really finishing. The timestamp is saved with
        // commit(), which writes synchronously, so it is stored before the reminder service starts
        // and the process is killed.
        if (isFinishing()) {
            SharedPreferences preferences = getSharedPreferences("sample.jni", MODE_PRIVATE);
            SharedPreferences.Editor edit = preferences.edit();
            edit.putLong("last_played_time", System.currentTimeMillis());
            edit.commit();
            System.out.println("last played time resetted");
            startService(new Intent(this, ReminderAlarm.class));
            // Killing the process ends everything in it, so this activity's process does not
            // linger after the user exits.
            Process.killProcess(Process.myPid());
        }
        super.onDetachedFromWindow();
    }

    /*************** activity callback methods *******************/
    @Override
    public void shareGame() {
        Graphics.shareText(this, "Check out our game \"Nine Tic Tac Toe\" - old game with somewhat new modifications. Enjoy !");
    }

    @Override
    public void rateApp() {
        // Opens the store listing for this package name.
        Graphics.openStoreLink(this, 0, getPackageName());
    }

    @Override
    public void showDeveloperPage() {
        Graphics.openPage(this, 0, "Sample Games Inc");
    }

    @Override
    public void showThankDialog() {
        System.out.println("MainActivity.launchThankDialog()");
        // The dialog is built and shown on the UI thread. The transparent window background leaves
        // only the dialog's own layout visible, as with every dialog here.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                ThankDialog dialog = new ThankDialog(Main.this);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.show();
            }
        });
    }

    @Override
    public void showReviewDialog() {
        System.out.println("Main.lauchReviewDialog()");
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                final RateDialog dialog = new RateDialog(Main.this);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.show();
            }
        });
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    protected void onResume() {
        System.out.println("Main.onResume()");
        super.onResume();
        // The order is: ActivityHolder is marked resumed, the chat service is restarted if idle,
        // any pending ad is shown, and session timing starts.
        ActivityHolder.onResumed();
        startChatServiceIfIdle();
        if (game.showAdOnResume) {
            // The flag is cleared before show(), so one request set by the game gives at most one
            // ad on resume.
            game.showAdOnResume = false;
            InterstitialAdManager.show();
        }
        // Only a zero value is replaced, so a start time already set in onStart is kept.
        if (sessionStartTime == 0) {
            sessionStartTime = System.currentTimeMillis();
        }
    }

    // starts the chat service if it exists and is idle
    private void startChatServiceIfIdle() {
        // Before the first initChatService or connectToDevice there is no service, and nothing
        // happens here.
        if (chatService != null) {
            // STATE_NONE is treated as idle. The service is started only from that state.
            if (chatService.getState() == ChatService.STATE_NONE) {
                Graphics.log(getContext(), "starting a session");
                chatService.start();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The analytics session ends only in a prod, non-test build, the same condition onStart
        // uses to begin it.
        if (Graphics.isProd()) {
            if (!Graphics.isTest()) {
                FlurryAgent.onEndSession(this);
            }
        }
        super.onDestroy();
        // The chat service and the connectivity receiver are released only if they were ever
        // created.
        if (chatService != null) {
            chatService.stop();
        }
        if (connectivityReceiver != null) {
            unregisterReceiver(connectivityReceiver);
        }
        System.out.println("Main.onDestroy()");
    }

    @Override
    protected void onStart() {
        if (Graphics.isProd()) {
            if (!Graphics.isTest()) {
                // The analytics session begins, and timing starts, only in prod, non-test builds;
                // other builds start timing in onResume.
                FlurryAgent.onStartSession(this, getResources().getString(R.string.flurry_product_api_key));
                sessionStartTime = System.currentTimeMillis();
            }
        }
        super.onStart();
        System.out.println("Main.onStart()");
    }

    @Override
    protected void onPause() {
        super.onPause();
        ActivityHolder.onPaused();
        // Integer division by 1000 truncates to whole seconds; for example, 95400 ms gives "95
        // seconds".
        String sessionLength = (System.currentTimeMillis() - sessionStartTime) / 1000 + " seconds";
        Analytics.logEventWithParam("SESSION LENGTH", sessionLength);
        System.out.println(sessionLength);
        // Resetting to zero lets the next onResume start a fresh session.
        sessionStartTime = 0;
        System.out.println("Main.onPause()");
    }

    /******************* Bluetooth related methods *************************/
    @Override
    @SuppressLint("NewApi")
    public void setupBluetooth(final boolean scanAfter) {
        // Both receivers are registered before the adapter is checked, so they are registered even
        // on a device with no Bluetooth.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
                registerReceiver(discoveryReceiver, filter);
                filter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
                registerReceiver(discoveryReceiver, filter);
                // Get the default adapter
                bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                // With no adapter the method returns early, and no scan is attempted even when
                // scanAfter is true.
                if (bluetoothAdapter == null) {
                    Toast.makeText(Main.this, "Sorry this device have no bluetooth", Toast.LENGTH_LONG).show();
                    return;
                }
                if (!bluetoothAdapter.isEnabled()) {
                    Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    // Request code 2 is the one onActivityResult treats as the enable request;
                    // onBluetoothReady is then called there rather than here.
                    startActivityForResult(enableIntent, 2);
                } else {
                    game.onBluetoothReady();
                }
                // The scan runs at once, even while an enable request is pending; in that case
                // scanForDevices only shows "Enable bluetooth first".
                if (scanAfter)
                    scanForDevices(false);
            }
        });
    }

    /**
     * The service and its buffer are created once; every call then starts the service if it is in
     * STATE_NONE. ensureChatService is the public entry to this.
     */
    private void initChatService() {
        if (chatService == null) {
            chatService = new ChatService(Main.this, handler);
            messageBuffer = new StringBuffer("");
        }
        startChatServiceIfIdle();
    }

    private final BroadcastReceiver discoveryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only unbonded devices are passed to the game; bonded ones are available through
            // getBondedDevices.
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if (device.getBondState() != BluetoothDevice.BOND_BONDED) {
                    game.onDeviceFound(device);
                }
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                // When discovery ends, the indeterminate progress indicator is hidden and the
                // title is set to the device-selection text.
                setProgressBarIndeterminateVisibility(false);
                setTitle(R.string.select_device);
            }
        }
    };
    /**
     * Created during field initialisation without a Looper argument, so it runs on the thread that
     * builds the activity, where the Toasts and dialogs below can be shown.
     */
    private final Handler handler = new Handler() {
        // Stored by the device-name message so that a later CONNECTED state can pass it to
        // game.onConnected; it is null if that message has not arrived yet.
        private String deviceName;

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what)
            {
                // arg1 carries the ChatService state; CONNECTED informs the game, CONNECTING only
                // logs, and other states are ignored.
                case 1:
                    Log.i("BluetoothChat", "MESSAGE_STATE_CHANGE: " + msg.arg1);
                    switch (msg.arg1)
                    {
                        case ChatService.STATE_CONNECTED:
                            game.onConnected(deviceName);
                            break;
                        case ChatService.STATE_CONNECTING:
                            Graphics.log(getContext(), "connecting..");
                            break;
                        default:
                            break;
                    }
                    break;
                // obj is the byte buffer and arg1 the count of valid bytes, so only that prefix is
                // decoded with the platform's default charset. For example, a 1024-byte buffer
                // with arg1 = 3 gives a 3-character string.
                case 2:
                    byte[] readBuf = (byte[]) msg.obj;
                    // construct a string from the valid bytes in the buffer
                    String readMessage = new String(readBuf, 0, msg.arg1);
                    game.onMessage(readMessage);
                    break;
                case 4:
                    // save the connected device's name
                    deviceName = msg.getData().getString("device_name");
                    Toast.makeText(getApplicationContext(), "Connected to " + deviceName, Toast.LENGTH_SHORT).show();
                    break;
                case 5:
                    Toast.makeText(getApplicationContext(), msg.getData().getString("toast"), Toast.LENGTH_SHORT).show();
                    // The lost-connection dialog opens only when the toast text matches this exact
                    // string; other toasts are just shown.
                    if (msg.getData().getString("toast").equals("Device connection was lost")) {
                        showBluetoothLostDialog();
                    }
                    break;
            }
        }
    };

    /**
     * Opens only when the current screen is a GameScreen; cancel is hidden, OK is centred
     * horizontally, and tapping OK dismisses the dialog and returns to a new HomeScreen.
     */
    private void showBluetoothLostDialog() {
        Screen screen = game.getScreen();
        if (screen instanceof GameScreen) {
            // The dialog is shown only in a Bluetooth game.
            if (((GameScreen) screen).isBluetooth())
            {
                final Dialog dialog = new Dialog(getContext());
                dialog.setCancelable(false);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                View v = createPopupLayout("Bluetooth connection lost");
                v.findViewById(1).setVisibility(View.GONE);
                // The layout params are changed in place, before the view is attached to the
                // dialog, so the new centring rule applies when it is laid out.
                RelativeLayout.LayoutParams layoutParams = (LayoutParams) v.findViewById(0).getLayoutParams();
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                v.findViewById(0).setOnTouchListener(new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View v1, MotionEvent event) {
                        dialog.dismiss();
                        try {
                            game.setScreen(new HomeScreen(game, false));
                        }
                        catch (Exception e) {
                            game.setScreen(new HomeScreen(game, false));
                            System.out.println(e.getMessage());
                        }
                        return true;
                    }
                });
                dialog.setContentView(v);
                dialog.show();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("BluetoothChat", "onActivityResult " + resultCode);
        switch (requestCode)
        {
            // Request code 1 only logs a successful result.
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    System.out.println("Main.onActivityResult()");
                }
                break;
            // Matches the enable request from setupBluetooth; on success the game gets
            // onBluetoothReady, as setupBluetooth does when Bluetooth is already on.
            case 2:
                // When the request to enable Bluetooth returns
                if (resultCode == Activity.RESULT_OK) {
                    // Bluetooth is now enabled
                    game.onBluetoothReady();
                    showToast("bluetooth enabled");
                } else {
                    // User did not enable Bluetooth or an error occurred
                    Log.d("BluetoothChat", "BT not enabled");
                    Toast.makeText(this, R.string.bt_not_enabled_leaving, Toast.LENGTH_SHORT).show();
                }
        }
    }

    @Override
    public void sendMessage(String message) {
        // Check that we're actually connected before trying anything
        if (chatService.getState() != ChatService.STATE_CONNECTED) {
            Toast.makeText(this, R.string.not_connected, Toast.LENGTH_SHORT).show();
            return;
        }
        // Check that there's actually something to send
        if (message.length() > 0) {
            byte[] send = message.getBytes();
            chatService.write(send);
            // Reset the outgoing buffer
            messageBuffer.setLength(0);
        }
    }

    @Override
    @SuppressLint("NewApi")
    public Set<BluetoothDevice> getBondedDevices() {
        // Returns null, not an empty set, when setupBluetooth has not produced an adapter, so
        // callers must handle null.
        if (bluetoothAdapter == null) {
            Toast.makeText(this, "bluetooth adapter null", Toast.LENGTH_SHORT).show();
            return null;
        }
        return bluetoothAdapter.getBondedDevices();
    }

    @Override
    public void scanForDevices(boolean newDevice) {
        System.out.println("Main.scanForNewDevice()");
        showToast("scanning for new devices");
        // The "scanning" toast above is shown even when Bluetooth is off and no scan begins.
        if (!bluetoothAdapter.isEnabled()) {
            showToast("Enable bluetooth first");
        } else {
            // A running discovery is cancelled first, so each call starts a new discovery.
            if (bluetoothAdapter.isDiscovering()) {
                bluetoothAdapter.cancelDiscovery();
            }
            bluetoothAdapter.startDiscovery();
        }
    }

    private void showToast(final String message) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Toast.makeText(Main.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @SuppressLint("NewApi")
    @Override
    public void connectToDevice(String address) {
        // Unlike initChatService, this creates the service without starting it, then connects
        // straight away.
        if (chatService == null) {
            // Initialize the BluetoothChatService to perform bluetooth connections
            chatService = new ChatService(this, handler);
            // Initialize the buffer for outgoing messages
            messageBuffer = new StringBuffer("");
        }
        // Any running discovery is stopped before the connection attempt.
        if (bluetoothAdapter.isEnabled() && bluetoothAdapter.isDiscovering()) {
            bluetoothAdapter.cancelDiscovery();
        }
        // The address is the device's hardware address string, turned into a BluetoothDevice for
        // connect.
        BluetoothDevice device = bluetoothAdapter.getRemoteDevice(address);
        // Attempt to connect to the device
        chatService.connect(device);
        Graphics.log(this, "trying to connect with " + device.getName());
    }

    @Override
    public boolean isDiscovering() {
        // Returns false whenever the adapter is off; otherwise it returns the adapter's own
        // discovery state.
        boolean result = false;
        if (!bluetoothAdapter.isEnabled())
            return result;
        else if (bluetoothAdapter.isDiscovering()) {
            result = true;
        }
        return result;
    }

    @Override
    public void stopChatService() {
        // Requires that the chat service has already been created by initChatService or
        // connectToDevice.
        chatService.stop();
    }

    @Override
    public void ensureChatService() {
        initChatService();
    }

    @Override
    public void showNetworkLostDialog() {
        // Shown only on a GameScreen against a remote opponent. It uses the same one-button layout
        // as the Bluetooth-lost dialog, built on the UI thread, and OK returns to a new
        // HomeScreen.
        Screen screen = game.getScreen();
        if (screen instanceof GameScreen) {
            if (((GameScreen) screen).remoteOpponent)
            {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        final Dialog dialog = new Dialog(getContext());
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        dialog.setCancelable(false);
                        View v = createPopupLayout("Network connection lost");
                        v.findViewById(1).setVisibility(View.GONE);
                        RelativeLayout.LayoutParams layoutParams = (LayoutParams) v.findViewById(0).getLayoutParams();
                        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        v.findViewById(0).setOnTouchListener(new View.OnTouchListener() {

                            @Override
                            public boolean onTouch(View v1, MotionEvent event) {
                                dialog.dismiss();
                                game.setScreen(new HomeScreen(game, false));
                                return true;
                            }
                        });
                        dialog.setContentView(v);
                        dialog.show();
                    }
                });
            }
        }
    }
}
