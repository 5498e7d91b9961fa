/*
 * Plays single-player games against the computer from start to finish and holds the board helpers
 * that MultiPlayerTest, OnlineTest and ReviewTest also use. The board is a 3 by 3 grid of
 * sub-boards, each with 3 by 3 cells, and a cell is addressed by sub-board row and column, then
 * cell row and column. The test checks that the computer answers each move, that a filled cell
 * ignores taps, and that one sp game played is counted with exactly one result. It then replays
 * with a fresh board and finally goes back to the home screen.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import phone.PhoneRun;

@RunWith(RobolectricTestRunner.class)
public class SinglePlayerTest {

    /**
     * Counts cells holding the given mark across all 81 cells.
     */
    static int count(UltimateBoard board, CellMark mark) {
        int n = 0;
        for (SubBoard[] row : board.subBoards)
            for (SubBoard subBoard : row)
                for (Cell[] cells : subBoard.getCells())
                    for (Cell cell : cells)
                        n += cell.getState() == mark ? 1 : 0;
        return n;
    }

    /** Taps the first empty cell of the first open sub-board. */
    static void tapFirstEmptyCell(GameController controller) throws InterruptedException {
        // Searches sub-boards in row order, skipping finished ones, then cells in row order. If no
        // open sub-board has an empty cell, nothing is tapped.
        for (int i = 0; i < 3; i++)
            for (int j = 0; j < 3; j++)
                if (!controller.board.subBoards[i][j].gameOver)
                    for (int r = 0; r < 3; r++)
                        for (int c = 0; c < 3; c++)
                            if (controller.board.subBoards[i][j].getCells()[r][c].getState() == CellMark.EMPTY) {
                                PhoneRun.tapCell(i, j, r, c);
                                return;
                            }
    }

    /** From the home screen: play, Single Player, OK with the name as it is. */
    static GameScreen startSingleGame() throws InterruptedException {
        PhoneRun.tap(385, 445); // play
        PhoneRun.tap(380, 785); // Single Player
        PhoneRun.tap(245, 415); // OK
        return (GameScreen) PhoneRun.screen();
    }

    @Test
    public void gameAgainstTheComputerPlaysToTheEndThenReplaysAndGoesHome() throws Exception {
        PhoneRun.toHome();
        GameScreen screen = startSingleGame();
        GameController controller = screen.controller;
        assertEquals("Player 1", controller.player1Name());

        PhoneRun.tapCell(1, 1, 1, 1);
        assertEquals(CellMark.CROSS, controller.board.subBoards[1][1].getCells()[1][1].getState());
        // The computer answers within the same tap, so one nought is already on the board.
        assertEquals(1, count(controller.board, CellMark.ZERO));
        PhoneRun.tapCell(1, 1, 1, 1); // a filled cell does nothing
        assertEquals(1, count(controller.board, CellMark.CROSS));
        assertEquals(1, count(controller.board, CellMark.ZERO));

        while (!controller.gameOver) {
            tapFirstEmptyCell(controller);
            // The computer never gets ahead of the player.
            assertTrue(count(controller.board, CellMark.ZERO) <= count(controller.board, CellMark.CROSS));
        }
        // Each of the 9 sub-boards can be owned by at most one player, so the two scores add up to
        // 9 at most.
        int owned = controller.player1Score() + controller.player2Score();
        assertTrue(owned <= 9);
        assertEquals(GL20.GL_NO_ERROR, Gdx.gl.glGetError()); // finished sub-boards' overlays blend
        assertEquals(1, Graphics.preferences().getInteger("sp_total_game_palyed"));
        // Exactly one of win, lost or tie must be recorded for the single game.
        assertEquals(1, Graphics.preferences().getInteger("sp_total_game_win")
                + Graphics.preferences().getInteger("sp_total_game_lost")
                + Graphics.preferences().getInteger("sp_total_game_tie"));

        PhoneRun.tap(245, 415); // replay
        PhoneRun.frames(40);
        // Re-read from the screen, since the old controller reference may not be the one now in
        // play after a replay.
        controller = ((GameScreen) PhoneRun.screen()).controller;
        assertFalse(controller.gameOver);
        assertEquals(0, controller.player1Score() + controller.player2Score());
        assertEquals(0, count(controller.board, CellMark.CROSS) + count(controller.board, CellMark.ZERO));
        PhoneRun.tapCell(0, 0, 0, 0);
        assertEquals(1, count(controller.board, CellMark.CROSS));

        while (!controller.gameOver) {
            tapFirstEmptyCell(controller);
        }
        assertEquals(2, Graphics.preferences().getInteger("sp_total_game_palyed"));
        PhoneRun.tap(545, 415); // back to main
        assertTrue(PhoneRun.screen() instanceof HomeScreen);
    }
}
