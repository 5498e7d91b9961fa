/*
 * Drives a single-player game through the back-key menu's three buttons: back to the game, replay
 * and back to main. While menuOpen is true, board taps are dropped, and the first two buttons also
 * bring up the house-ad dialog, which is dismissed before the game is checked.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import phone.PhoneRun;

@RunWith(RobolectricTestRunner.class)
public class GameMenuTest {

    @Test
    public void backKeyMenuResumesReplaysAndGoesHome() throws Exception {
        PhoneRun.toHome();
        GameScreen screen = SinglePlayerTest.startSingleGame();
        GameController controller = screen.controller;
        PhoneRun.tapCell(0, 0, 0, 0);

        PhoneRun.execute("back");
        assertTrue(screen.menuOpen);
        PhoneRun.tapCell(2, 2, 2, 2); // the board takes no touch under the menu
        assertEquals(CellMark.EMPTY, controller.board.subBoards[2][2].getCells()[2][2].getState());
        PhoneRun.tap(390, 415); // back to the game
        PhoneRun.openDialog().dismiss(); // the house ad's close button
        assertFalse(screen.menuOpen);
        // The move made before the menu survives resuming, and the next tap places CROSS again.
        assertEquals(CellMark.CROSS, controller.board.subBoards[0][0].getCells()[0][0].getState());
        PhoneRun.tapCell(2, 2, 2, 2);
        assertEquals(CellMark.CROSS, controller.board.subBoards[2][2].getCells()[2][2].getState());

        PhoneRun.execute("back");
        PhoneRun.tap(210, 415); // replay
        PhoneRun.openDialog().dismiss();
        assertFalse(screen.menuOpen);
        PhoneRun.frames(40);
        // After forty frames the replay has left no marks, both scores at 0, player1 ready and the
        // zoom at 1.
        assertEquals(0, SinglePlayerTest.count(controller.board, CellMark.CROSS) + SinglePlayerTest.count(controller.board, CellMark.ZERO));
        assertEquals(0, controller.player1Score() + controller.player2Score());
        assertTrue(controller.player1.isReady());
        assertEquals(1.0f, Graphics.camera.zoom, 0f);

        PhoneRun.execute("back");
        PhoneRun.tap(570, 415); // back to main
        assertTrue(PhoneRun.screen() instanceof HomeScreen);
    }
}
