/*
 * Plays a whole two-player game on one phone. The test cancels the name screen once, then clears
 * both name fields and checks that the default names are used. It presses OK while the surface is
 * half size, to show touches are mapped to the current size. It then alternates taps through
 * SinglePlayerTest's helpers until the game ends, checking turn order on every move and that only
 * the mp counters change.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import phone.GLStandIn;
import phone.PhoneRun;

@RunWith(RobolectricTestRunner.class)
public class MultiPlayerTest {

    @Test
    public void twoPlayersTakeTurnsOnOnePhoneToTheEnd() throws Exception {
        PhoneRun.toHome();
        PhoneRun.tap(385, 445); // play
        PhoneRun.tap(380, 685); // Multi Player
        HomeScreen home = (HomeScreen) PhoneRun.screen();
        assertEquals(ScreenType.NAME_SCREEN, home.screenType);
        PhoneRun.tap(545, 350); // cancel
        assertEquals(ScreenType.HOME_SCREEN, home.screenType);

        PhoneRun.tap(385, 445);
        PhoneRun.tap(380, 685);
        PhoneRun.tap(380, 750); // first name field
        // Eight backspaces empty the field; the names asserted below show that empty fields end up
        // as "Player 1" and "Player 2".
        PhoneRun.type("\b\b\b\b\b\b\b\b");
        PhoneRun.tap(380, 560); // second name field
        PhoneRun.type("\b\b\b\b\b\b\b\b");
        PhoneRun.graphics.onSurfaceChanged(GLStandIn.gl10(), 384, 640); // the window shrinks to half
        // Raw touches use view pixels from the top, so tap's OK position (245, 350) is flipped
        // against the 1280 height and halved: (122.5, 465).
        PhoneRun.touch(PhoneRun.graphics.getView(), 245 / 2f, (1280 - 350) / 2f); // OK, where it now is
        PhoneRun.frames(1);
        // Restored to full size before any further taps, whose coordinates assume 768 by 1280.
        PhoneRun.graphics.onSurfaceChanged(GLStandIn.gl10(), 768, 1280);
        GameController controller = ((GameScreen) PhoneRun.screen()).controller;
        assertEquals("Player 1", controller.player1Name());
        assertEquals("Player 2", controller.player2Name());

        PhoneRun.tapCell(0, 0, 0, 0);
        // After five frames there is still no nought, showing that no computer move is made in
        // this mode.
        PhoneRun.frames(5);
        assertEquals(1, SinglePlayerTest.count(controller.board, CellMark.CROSS));
        assertEquals(0, SinglePlayerTest.count(controller.board, CellMark.ZERO));
        PhoneRun.tapCell(0, 0, 1, 1);
        assertEquals(CellMark.ZERO, controller.board.subBoards[0][0].getCells()[1][1].getState());

        while (!controller.gameOver) {
            SinglePlayerTest.tapFirstEmptyCell(controller);
            int crosses = SinglePlayerTest.count(controller.board, CellMark.CROSS);
            int noughts = SinglePlayerTest.count(controller.board, CellMark.ZERO);
            // Turns alternate, so crosses lead noughts by 0 or 1 after every tap.
            assertTrue(crosses - noughts == 0 || crosses - noughts == 1);
        }
        assertEquals(1, Graphics.preferences().getInteger("mp_total_game_palyed"));
        assertEquals(0, Graphics.preferences().getInteger("sp_total_game_palyed"));
    }
}
