/*
 * Runs the online mode against simulated opponents. Opening the lobby takes three taps from home.
 * Whether the chosen opponent accepts depends on MathUtils.random, so each test seeds it just
 * before waiting 360 frames for the answer. One test plays an accepted game to the end and checks
 * the op statistics. The other covers having no network, losing it in the lobby, a denied request,
 * and losing it mid-game, and it relies on the network being switched with "net off" and "net on"
 * commands.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.MathUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import phone.PhoneRun;

@RunWith(RobolectricTestRunner.class)
public class OnlineTest {

    private static void openLobby() throws InterruptedException {
        PhoneRun.tap(385, 445); // play
        PhoneRun.tap(380, 485); // Play online
        PhoneRun.tap(245, 415); // OK
    }

    @Test
    public void anAcceptedGameIsPlayedToTheStatisticsThenAnotherOpponent() throws Exception {
        PhoneRun.toHome();
        openLobby();
        // The lobby is expected to report connected straight after opening when the network is on.
        assertTrue(((OnlinePlayScreen) PhoneRun.screen()).connected);
        PhoneRun.tap(384, 945); // the first opponent
        GameScreen screen = (GameScreen) PhoneRun.screen();
        assertTrue(screen.waitingForResponse);
        // The seed is set after the request is sent, so the answer drawn during the following
        // frames is fixed: seed 5 gives accept, seed 1 below gives deny.
        MathUtils.random.setSeed(5); // accepts
        PhoneRun.frames(360);
        assertFalse(screen.waitingForResponse);
        GameController controller = screen.controller;
        assertEquals("alex m", controller.player2Name());
        assertTrue(controller.player1.isReady());

        while (!controller.gameOver) {
            SinglePlayerTest.tapFirstEmptyCell(controller);
        }
        // Some noughts must appear, so the remote side is expected to move between our taps.
        assertTrue(SinglePlayerTest.count(controller.board, CellMark.ZERO) > 0);
        assertEquals(1, Graphics.preferences().getInteger("op_total_game_palyed"));
        assertEquals(0, Graphics.preferences().getInteger("sp_total_game_palyed"));
        PhoneRun.tap(395, 415); // play with another
        assertTrue(PhoneRun.screen() instanceof OnlinePlayScreen);
    }

    @Test
    public void noNetworkDeniedAnswerAndLostNetwork() throws Exception {
        PhoneRun.toHome();
        PhoneRun.execute("net off");
        PhoneRun.tap(385, 445);
        PhoneRun.tap(380, 485);
        // With no network the online choice is refused with a toast and the select screen stays
        // up.
        assertEquals("No network connection", ShadowToast.getTextOfLatestToast());
        assertEquals(ScreenType.SELECT_SCREEN, ((HomeScreen) PhoneRun.screen()).screenType);
        PhoneRun.execute("net on");
        PhoneRun.tap(380, 485);
        PhoneRun.tap(245, 415);
        OnlinePlayScreen lobby = (OnlinePlayScreen) PhoneRun.screen();
        PhoneRun.execute("net off");
        assertFalse(lobby.connected);
        // Tapping an opponent while disconnected should leave the lobby as the current screen.
        PhoneRun.tap(384, 945);
        assertTrue(PhoneRun.screen() == lobby);
        PhoneRun.execute("net on");
        assertTrue(lobby.connected);
        PhoneRun.execute("back");
        assertTrue(PhoneRun.screen() instanceof HomeScreen);

        openLobby();
        PhoneRun.tap(384, 825);
        MathUtils.random.setSeed(1); // denies
        PhoneRun.frames(360);
        PhoneRun.tap(385, 410); // back to main
        assertTrue(PhoneRun.screen() instanceof HomeScreen);

        openLobby();
        PhoneRun.tap(384, 945);
        PhoneRun.execute("net off");
        // Losing the network during a game is expected to open a dialog at once.
        assertTrue(PhoneRun.openDialog() != null);
        PhoneRun.dialog(0); // OK on "Network connection lost"
        assertTrue(PhoneRun.screen() instanceof HomeScreen);
    }
}
