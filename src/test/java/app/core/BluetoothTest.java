/*
 * Robolectric tests of two-phone play over Bluetooth. PhoneRun plays the peer through "peer
 * connect", "peer send" and "peer drop" commands, while the tests tap through HomeScreen's help
 * and option popups into a GameScreen. Moves travel as four digits in at()'s order, so 2102 is
 * cell (0,2) of sub-board (2,1); the side that moves first plays CROSS, and a move out of turn is
 * ignored. The last two tests check ChatService's handler codes and GameScreen.applyMove directly.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import phone.PhoneRun;

@RunWith(RobolectricTestRunner.class)
public class BluetoothTest {

    /**
     * Reads one cell's mark: sub-board row and column, then cell row and column within it.
     */
    private static CellMark at(GameController controller, int subRow, int subCol, int row, int col) {
        return controller.board.subBoards[subRow][subCol].getCells()[row][col].getState();
    }

    /** Home, a paired phone, then play and "Via Bluetooth": the Bluetooth help shows. */
    private static HomeScreen toBluetoothHelp() throws Exception {
        PhoneRun.toHome();
        PhoneRun.bluetoothOn();
        PhoneRun.tap(385, 445); // play
        PhoneRun.tap(380, 585); // Via Bluetooth
        PhoneRun.frames(2);
        return (HomeScreen) PhoneRun.screen();
    }

    @Test
    public void hostExchangesMovesAndAResetWithThePeer() throws Exception {
        HomeScreen home = toBluetoothHelp();
        assertEquals(ScreenType.BLUETOOTH_HELP, home.screenType);
        // The tick stores true under show_btw_help before OK moves on to the option popup.
        PhoneRun.tap(190, 330); // don't show again
        assertTrue(Graphics.preferences().getBoolean("show_btw_help"));
        PhoneRun.tap(385, 187); // OK
        assertEquals(ScreenType.BLUETOOTH_OPTION, home.screenType);
        PhoneRun.tap(384, 650); // offer a request
        assertEquals(ScreenType.WAITING, home.screenType);

        // The peer's connect shows the toast and puts a GameScreen in place.
        PhoneRun.execute("peer connect");
        assertEquals("Connected to Peer Phone", ShadowToast.getTextOfLatestToast());
        GameController controller = ((GameScreen) PhoneRun.screen()).controller;
        // Sent before the host has moved, so it is ignored and the cell stays empty.
        PhoneRun.execute("peer send 0000"); // the host moves first
        assertEquals(CellMark.EMPTY, at(controller, 0, 0, 0, 0));
        PhoneRun.tapCell(0, 0, 0, 0);
        // The host's own tap is sent to the peer in the same four-digit form.
        assertEquals("0000", PhoneRun.peerReceived());
        PhoneRun.tapCell(0, 0, 1, 1); // not the host's turn
        assertEquals(CellMark.EMPTY, at(controller, 0, 0, 1, 1));
        PhoneRun.execute("peer send 0011");
        // The peer's move lands as ZERO, because the host started and plays CROSS.
        assertEquals(CellMark.ZERO, at(controller, 0, 0, 1, 1));
        PhoneRun.tapCell(2, 1, 0, 2);
        assertEquals("2102", PhoneRun.peerReceived());

        PhoneRun.execute("peer send reset"); // the peer starts the new game
        // Every CROSS is cleared; then the peer, now starting, plays CROSS and the host answers
        // with ZERO.
        assertEquals(0, SinglePlayerTest.count(controller.board, CellMark.CROSS));
        PhoneRun.execute("peer send 2222");
        assertEquals(CellMark.CROSS, at(controller, 2, 2, 2, 2));
        PhoneRun.tapCell(1, 1, 1, 1);
        assertEquals(CellMark.ZERO, at(controller, 1, 1, 1, 1));
        assertEquals("1111", PhoneRun.peerReceived());

        // Dropping the link shows the loss toast, then a dialog whose OK returns to HomeScreen.
        PhoneRun.execute("peer drop");
        assertEquals("Device connection was lost", ShadowToast.getTextOfLatestToast());
        PhoneRun.dialog(0); // OK on "Bluetooth connection lost"
        assertTrue(PhoneRun.screen() instanceof HomeScreen);
    }

    @Test
    public void joinerScansThenPicksThePairedDeviceAndAnswersTheHost() throws Exception {
        HomeScreen home = toBluetoothHelp();
        // With no bonded devices the list holds only its placeholder, so tapping that row stays on
        // the device screen.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.<BluetoothDevice>emptySet());
        PhoneRun.tap(385, 187); // OK
        PhoneRun.tap(384, 500); // join a request
        PhoneRun.tap(380, 635); // the "scan for devices" placeholder is no device
        assertEquals(ScreenType.BLUETOOTH_SCREEN, home.screenType);
        // Bluetooth is turned on again before the scan, which then lists the peer in the same row.
        PhoneRun.bluetoothOn();
        PhoneRun.tap(545, 350); // scan
        PhoneRun.tap(380, 635); // "Peer Phone"
        PhoneRun.awaitMessage(); // the connecting thread reports to Main
        PhoneRun.frames(1);
        assertEquals("Connected to Peer Phone", ShadowToast.getTextOfLatestToast());

        PhoneRun.execute("peer connect");
        GameController controller = ((GameScreen) PhoneRun.screen()).controller;
        PhoneRun.tapCell(0, 0, 0, 0); // the host moves first
        // The joiner's tap before the host has moved leaves the cell empty.
        assertEquals(CellMark.EMPTY, at(controller, 0, 0, 0, 0));
        PhoneRun.execute("peer send 1111");
        assertEquals(CellMark.CROSS, at(controller, 1, 1, 1, 1));
        PhoneRun.tapCell(0, 2, 1, 0);
        assertEquals(CellMark.ZERO, at(controller, 0, 2, 1, 0));
        // The joiner's ZERO reply goes out as 0210.
        assertEquals("0210", PhoneRun.peerReceived());
    }

    @Test
    public void chatServiceReportsInTheCodesMainReads() throws Exception {
        PhoneRun.bluetoothOn();
        final List<Message> messages = new ArrayList<Message>();
        // Message.obtain(message) keeps a copy, since the looper recycles each message once
        // handleMessage returns.
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message message) {
                messages.add(Message.obtain(message));
            }
        };
        ChatService service = new ChatService(null, handler);
        service.start();
        PhoneRun.peerConnect(service);
        org.robolectric.Shadows.shadowOf(Looper.getMainLooper()).idle();
        // Bytes written to the shadow socket's input reach the service's read loop, which posts
        // them.
        PhoneRun.shadowSocket().getInputStreamFeeder().write("0011".getBytes());
        PhoneRun.awaitMessage();
        org.robolectric.Shadows.shadowOf(Looper.getMainLooper()).idle();
        // Closing the input ends the read, which the service reports as a lost connection.
        PhoneRun.shadowSocket().getInputStreamFeeder().close();
        PhoneRun.awaitMessage();
        org.robolectric.Shadows.shadowOf(Looper.getMainLooper()).idle();

        // Codes in order: 1 with arg1 LISTEN after start, 4 carrying the device name, 1 with
        // CONNECTED, 2 with the bytes in obj and their count in arg1, and 5 with the loss toast;
        // afterwards the service is listening again.
        assertEquals(1, messages.get(0).what);
        assertEquals(ChatService.STATE_LISTEN, messages.get(0).arg1);
        assertEquals(4, messages.get(1).what);
        assertEquals("Peer Phone", messages.get(1).getData().getString("device_name"));
        assertEquals(1, messages.get(2).what);
        assertEquals(ChatService.STATE_CONNECTED, messages.get(2).arg1);
        assertEquals(2, messages.get(3).what);
        assertEquals("0011", new String((byte[]) messages.get(3).obj, 0, messages.get(3).arg1));
        assertEquals(5, messages.get(4).what);
        assertEquals("Device connection was lost", messages.get(4).getData().getString("toast"));
        assertEquals(ChatService.STATE_LISTEN, service.getState());
    }

    @Test
    public void applyMoveReadsFourDigitsAndReset() {
        PhoneRun.start();
        MainGame game = PhoneRun.game();
        // The atlases are set by hand because this screen is built without going through the
        // menus.
        game.gameAtlas = new TextureAtlas(Gdx.files.internal("graphics/gamegraphics.atlas"));
        game.gameOverAtlas = new TextureAtlas(Gdx.files.internal("graphics/gameovergraphics.atlas"));
        GameScreen screen = new GameScreen(game, "Player 1", "Player 2", true, false, false); // joined
        screen.show();
        GameController controller = screen.controller;

        // 0120 lands in sub-board (0,1) at cell (2,0), so the leading zero still counts as a
        // digit.
        screen.applyMove("0120"); // a leading zero
        assertEquals(CellMark.CROSS, at(controller, 0, 1, 2, 0));
        // A trailing space still counts as reset.
        screen.applyMove("reset ");
        assertEquals(0, SinglePlayerTest.count(controller.board, CellMark.CROSS));
        screen.applyMove("1201");
        assertEquals(CellMark.CROSS, at(controller, 1, 2, 0, 1));
        // Neither the unreadable string nor the out-of-turn move changes the board, which ends
        // with one CROSS and no ZERO.
        screen.applyMove("hello");
        screen.applyMove("2222"); // not the peer's turn
        assertEquals(1, SinglePlayerTest.count(controller.board, CellMark.CROSS));
        assertEquals(0, SinglePlayerTest.count(controller.board, CellMark.ZERO));
    }
}
