/*
 * Robolectric tests of sub-board scoring and of AiPlayer's choice of move on an UltimateBoard.
 * play() feeds "X r c" and "O r c" strings through placeMark and updateState, which returns true
 * once a board is over, while lineWon and gameOver tell a won board from a full one. The computer
 * is given the sub-board it was sent to with setBoard, and makeMove returns the sub-board it
 * marked, which need not be that one.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import phone.PhoneRun;

@RunWith(RobolectricTestRunner.class)
public class BoardRulesTest {

    private UltimateBoard ultimate;
    private AiPlayer computer;

    @Before
    public void setUp() {
        PhoneRun.start();
        // The atlas is set on the game before UltimateBoard is built from it.
        PhoneRun.game().gameAtlas = new TextureAtlas(Gdx.files.internal("graphics/gamegraphics.atlas"));
        ultimate = new UltimateBoard(PhoneRun.game());
        // The computer plays ZERO in every test.
        computer = new AiPlayer(CellMark.ZERO, false);
    }

    /** Places marks given as "X r c" or "O r c" and returns the last updateState(). */
    private boolean play(SubBoard board, String... moves) {
        boolean over = false;
        for (String move : moves) {
            String[] m = move.split(" ");
            // The first token picks the mark; any letter but X means ZERO.
            board.placeMark(Integer.parseInt(m[1]), Integer.parseInt(m[2]), m[0].equals("X") ? CellMark.CROSS : CellMark.ZERO);
            over = board.updateState();
        }
        return over;
    }

    private CellMark at(SubBoard board, int row, int col) {
        return board.getCells()[row][col].getState();
    }

    @Test
    public void aSubBoardIsWonByARowAColumnAndBothDiagonals() {
        // One line per case (row 1, column 2, the main diagonal and the anti-diagonal), each
        // completed by X on the fifth move.
        String[][] lines = {
                { "X 1 0", "O 0 0", "X 1 1", "O 2 2", "X 1 2" },
                { "X 0 2", "O 0 0", "X 1 2", "O 1 1", "X 2 2" },
                { "X 0 0", "O 0 1", "X 1 1", "O 0 2", "X 2 2" },
                { "X 2 0", "O 0 0", "X 1 1", "O 0 1", "X 0 2" } };
        for (int i = 0; i < lines.length; i++) {
            // Each case uses its own sub-board: i from 0 to 3 maps to (0,0), (0,1), (1,0) and
            // (1,1).
            SubBoard board = ultimate.subBoards[i / 2][i % 2];
            String[] moves = lines[i];
            assertFalse(play(board, java.util.Arrays.copyOf(moves, 4)));
            assertTrue(play(board, moves[4]));
            assertTrue(board.lineWon);
        }
    }

    @Test
    public void aFullSubBoardWithoutALineIsDrawn() {
        SubBoard board = ultimate.subBoards[1][1];
        // Eight marks with no line; X at (2,2) fills the ninth cell, so the board ends drawn.
        assertFalse(play(board, "X 0 0", "O 0 1", "X 0 2", "O 1 1", "X 1 0", "O 1 2", "O 2 0", "X 2 1"));
        assertTrue(play(board, "X 2 2"));
        assertFalse(board.lineWon);
        assertTrue(board.gameOver);
    }

    @Test
    public void theComputerCompletesItsOwnLineBeforeBlocking() {
        SubBoard board = ultimate.subBoards[0][0];
        play(board, "O 0 0", "O 0 1", "X 1 0", "X 1 1");
        // Sent to (2,2), the computer still finishes its own row in (0,0) at (0,2) and leaves X's
        // winning cell (1,2) open.
        computer.setBoard(ultimate.subBoards[2][2]);
        assertEquals(board, computer.makeMove(ultimate));
        assertEquals(CellMark.ZERO, at(board, 0, 2));
        assertEquals(CellMark.EMPTY, at(board, 1, 2));
    }

    @Test
    public void theComputerBlocksACrossLineThenAFork() {
        SubBoard line = ultimate.subBoards[1][2];
        play(line, "X 0 1", "X 1 1");
        computer.setBoard(ultimate.subBoards[0][0]);
        // With nothing of its own to complete, it blocks X's column in (1,2) at (2,1), though it
        // was sent to (0,0).
        assertEquals(line, computer.makeMove(ultimate));
        assertEquals(CellMark.ZERO, at(line, 2, 1));

        SubBoard fork = ultimate.subBoards[2][0];
        // X holds opposite corners around an O centre; the answer is the edge (1,0), not a corner.
        play(fork, "X 0 0", "O 1 1", "X 2 2");
        computer.setBoard(fork);
        computer.makeMove(ultimate);
        assertEquals(CellMark.ZERO, at(fork, 1, 0));
    }

    @Test
    public void theComputerTakesTheCentreThenACornerOfItsBoard() {
        SubBoard board = ultimate.subBoards[0][1];
        play(board, "X 0 1");
        computer.setBoard(board);
        computer.makeMove(ultimate);
        assertEquals(CellMark.ZERO, at(board, 1, 1));

        SubBoard taken = ultimate.subBoards[2][1];
        play(taken, "X 1 1");
        computer.setBoard(taken);
        computer.makeMove(ultimate);
        // Passes if any corner holds ZERO; if none does, the last branch yields the mark at (2,2),
        // which isn't ZERO, and the assertion fails.
        assertEquals(CellMark.ZERO, at(taken, 0, 0) == CellMark.ZERO ? at(taken, 0, 0)
                : at(taken, 0, 2) == CellMark.ZERO ? at(taken, 0, 2)
                : at(taken, 2, 0) == CellMark.ZERO ? at(taken, 2, 0) : at(taken, 2, 2));
    }

    @Test
    public void theComputerNeverPlaysIntoAFinishedSubBoard() {
        SubBoard finished = ultimate.subBoards[0][0];
        // (0,0) is won by X's top row, and (1,0) has X threatening (0,2), which the computer
        // blocks without touching the finished board.
        play(finished, "X 0 0", "X 0 1", "X 0 2");
        play(ultimate.subBoards[1][0], "X 0 0", "X 0 1");
        computer.setBoard(ultimate.subBoards[1][0]);
        computer.makeMove(ultimate);
        assertEquals(CellMark.EMPTY, at(finished, 1, 0));
        assertEquals(CellMark.ZERO, at(ultimate.subBoards[1][0], 0, 2));
    }
}
