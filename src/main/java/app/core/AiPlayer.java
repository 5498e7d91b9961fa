/*
 * Chooses and plays the computer's move on a 3 by 3 grid of sub-boards, each itself a 3 by 3 grid
 * of cells. makeMove tries the following steps in order. First it looks for a cell that completes
 * a line of its own mark on any unfinished sub-board. Next it looks for a cell that blocks a CROSS
 * line on any unfinished sub-board. Then it tries a block, the center or a corner on the current
 * sub-board, and last a random empty cell there. The board and cells fields hold the sub-board
 * being examined and its grid, and setBoard keeps them in step.
 */
package app.core;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

import java.util.Random;

public class AiPlayer extends Player {
    /**
     * Grid of the sub-board held in board, indexed [row][column]; setBoard refreshes it and every
     * search helper reads only this.
     */
    private Cell cells[][];
    /**
     * Sub-board the search is looking at; makeMove returns it, so after a placed move it names the
     * sub-board that received the mark.
     */
    private SubBoard board;
    /**
     * Told only when the current sub-board has no empty cell left, through placeRandomMove.
     */
    private TurnPassListener listener;
    private boolean centerFirst;
    Random random = new Random();
    /**
     * Reused buffer of encoded empty cells, cleared at the start of each pickRandomEmptyCell call.
     */
    private Array<Integer> emptyCells = new Array<Integer>();
    /**
     * Starts true and is not reassigned in this class, so the fork check and the center/corner
     * step stay enabled.
     */
    private boolean aggressive = true;

    public AiPlayer(CellMark cellMark, boolean ready) {
        super(cellMark, ready);
    }

    public void setListener(TurnPassListener listener) {
        this.listener = listener;
    }

    /**
     * setBoard must have been called before the first call, because both scans restore the saved
     * board through setBoard, which reads its cells.
     */
    public SubBoard makeMove(UltimateBoard ultimateBoard) {
        // check for winning move first
        if (tryWinningMove(ultimateBoard)) return board;

        // otherwise block the cross
        if (tryBlockingMove(ultimateBoard)) return board;

        // otherwise play a random empty cell
        placeRandomMove();
        return board;
    }

    /**
     * Visits sub-boards row by row and stops at the first unfinished one where tryCompleteLine
     * places a mark, leaving board pointing at it; if none succeeds the entry board is restored so
     * later steps act on it.
     */
    private boolean tryWinningMove(UltimateBoard ultimateBoard) {
        SubBoard temp = board;
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                if (!ultimateBoard.subBoards[i][j].gameOver) {
                    setBoard(ultimateBoard.subBoards[i][j]);
                    if (tryCompleteLine()) return true;
                }
            }
        }
        setBoard(temp);
        return false;
    }

    /**
     * Tries rows, then columns, then diagonals for two of this player's marks with the third cell
     * empty; x of -1 from a finder means no match.
     */
    private boolean tryCompleteLine() {
        Vector2 emptyLoc = findRowCompletion(mark);
        if (emptyLoc.x == -1) emptyLoc = findColumnCompletion(mark);
        if (emptyLoc.x == -1) emptyLoc = findDiagonalCompletion(mark);
        if (emptyLoc.x > -1 && emptyLoc.x < 3) {
            placeMark(emptyLoc);
            return true;
        } else return false;
    }

    /**
     * Same scan for lines CROSS could complete; when none can be blocked anywhere, the entry board
     * is restored and playStrategically picks a move there, so true may come from either step.
     */
    private boolean tryBlockingMove(UltimateBoard ultimateBoard) {
        SubBoard temp = board;
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                if (!ultimateBoard.subBoards[i][j].gameOver) {
                    setBoard(ultimateBoard.subBoards[i][j]);
                    if (tryBlockCross()) return true;
                }
            }
        }
        setBoard(temp);

        return playStrategically();
    }

    /**
     * Works only on the current sub-board: block a CROSS line or fork, else the empty center, else
     * a corner from pickCorner; false sends makeMove on to placeRandomMove.
     */
    private boolean playStrategically() {
        boolean playedMove = false;
        Vector2 emptyLoc = new Vector2(-1, 0);

        // try counter strategy
        if (tryBlockCross()) return true;

        // take the center, otherwise a corner
        if (centerFirst || aggressive) {
            if (emptyLoc.x == -1 && cells[1][1].state == CellMark.EMPTY) {
                emptyLoc.x = 1;
                emptyLoc.y = 1;
            }
            if (emptyLoc.x == -1) emptyLoc = pickCorner();
        }

        // place the move
        if (emptyLoc.x > -1 && emptyLoc.x < 3) {
            placeMark(emptyLoc);
            playedMove = true;
        }
        return playedMove;
    }

    /**
     * Row hits win over column hits and column hits over diagonals; the fork block is used only
     * when no line block was found.
     */
    private boolean tryBlockCross() {
        // check if we can block the cross
        Vector2 emptyLoc = findRowCompletion(CellMark.CROSS);
        if (emptyLoc.x == -1) emptyLoc = findColumnCompletion(CellMark.CROSS);
        if (emptyLoc.x == -1) emptyLoc = findDiagonalCompletion(CellMark.CROSS);

        // check if we can block fork
        if (aggressive && findFork(CellMark.CROSS).x > 0 && emptyLoc.x == -1) {
            // findFork gives x 1 on a hit and -1 otherwise, so x > 0 tests for a hit; it is called
            // again here to get the cell.
            emptyLoc = findFork(CellMark.CROSS);
        }

        // place the move
        if (emptyLoc.x > -1 && emptyLoc.x < 3) {
            placeMark(emptyLoc);
            return true;
        }
        return false;
    }

    /**
     * A draw of 0 to 3 picks which cell to try first, then the others follow in a fixed order;
     * case 1 tries the center first. Example: draw 2 with [2][0] taken and [2][2] empty gives (2,
     * 2). x stays -1 when every candidate is occupied.
     */
    private Vector2 pickCorner() {
        Random random = new Random();
        int randomInt = random.nextInt(4);
        Vector2 itemToReturn = new Vector2(-1, 0);
        switch (randomInt) {
            case 0:
                if (cells[0][0].state == CellMark.EMPTY) {
                    itemToReturn.x = 0;
                    itemToReturn.y = 0;
                } else if (cells[0][2].state == CellMark.EMPTY) {
                    itemToReturn.x = 0;
                    itemToReturn.y = 2;
                } else if (cells[2][0].state == CellMark.EMPTY) {
                    itemToReturn.x = 2;
                    itemToReturn.y = 0;
                } else if (cells[2][2].state == CellMark.EMPTY) {
                    itemToReturn.x = 2;
                    itemToReturn.y = 2;
                }
                break;
            case 1:
                if (cells[1][1].state == CellMark.EMPTY) {
                    itemToReturn.x = 1;
                    itemToReturn.y = 1;
                } else if (cells[0][2].state == CellMark.EMPTY) {
                    itemToReturn.x = 0;
                    itemToReturn.y = 2;
                } else if (cells[2][0].state == CellMark.EMPTY) {
                    itemToReturn.x = 2;
                    itemToReturn.y = 0;
                } else if (cells[2][2].state == CellMark.EMPTY) {
                    itemToReturn.x = 2;
                    itemToReturn.y = 2;
                } else if (cells[0][0].state == CellMark.EMPTY) {
                    itemToReturn.x = 0;
                    itemToReturn.y = 0;
                }
                break;
            case 2:
                if (cells[2][0].state == CellMark.EMPTY) {
                    itemToReturn.x = 2;
                    itemToReturn.y = 0;
                } else if (cells[2][2].state == CellMark.EMPTY) {
                    itemToReturn.x = 2;
                    itemToReturn.y = 2;
                } else if (cells[0][0].state == CellMark.EMPTY) {
                    itemToReturn.x = 0;
                    itemToReturn.y = 0;
                } else if (cells[0][2].state == CellMark.EMPTY) {
                    itemToReturn.x = 0;
                    itemToReturn.y = 2;
                }
                break;
            case 3:
                if (cells[2][2].state == CellMark.EMPTY) {
                    itemToReturn.x = 2;
                    itemToReturn.y = 2;
                } else if (cells[0][0].state == CellMark.EMPTY) {
                    itemToReturn.x = 0;
                    itemToReturn.y = 0;
                } else if (cells[0][2].state == CellMark.EMPTY) {
                    itemToReturn.x = 0;
                    itemToReturn.y = 2;
                } else if (cells[2][0].state == CellMark.EMPTY) {
                    itemToReturn.x = 2;
                    itemToReturn.y = 0;
                }
                break;
        }
        return itemToReturn;
    }

    /**
     * Two opposite corners held by state with a side cell empty: [0][0] and [2][2] with [1][0]
     * free gives (1, 0), [0][2] and [2][0] with [1][2] free gives (1, 2).
     */
    private Vector2 findFork(CellMark state) {
        if ((cells[0][0].state == state && cells[2][2].state == state && cells[1][0].state == CellMark.EMPTY)) {
            return new Vector2(1, 0);
        }
        if ((cells[0][2].state == state && cells[2][0].state == state && cells[1][2].state == CellMark.EMPTY)) {
            return new Vector2(1, 2);
        }
        return new Vector2(-1, 0);
    }

    private void placeRandomMove() {
        int pickedCell = pickRandomEmptyCell();
        // With no empty cell left, no mark is placed and the listener gets onTurnPassed(true)
        // instead.
        if (pickedCell == -1) {
            listener.onTurnPassed(true);
        } else {
            // cells are encoded as row * 10 + column
            int x = pickedCell / 10;
            // For example 21 gives row 2, column 1.
            int y = pickedCell % 10;
            placeMark(new Vector2(x, y));
        }
    }

    /**
     * Collects every empty cell as row * 10 + column and returns one at random, or -1 when none is
     * empty.
     */
    private Integer pickRandomEmptyCell() {
        emptyCells.clear();
        for (int i = 0; i < cells.length; i++) {
            for (int j = 0; j < cells[0].length; j++) {
                if (cells[i][j].state == CellMark.EMPTY) {
                    emptyCells.add(i * 10 + j);
                }
            }
        }

        if (emptyCells.size > 1) {
            int randIndex = random.nextInt(emptyCells.size);
            return emptyCells.get(randIndex);
        } else if (emptyCells.size == 1) {
            return emptyCells.get(0);
        } else return -1;
    }

    /**
     * Returns the first row, from 0 to 2, with two state marks and the third cell empty, as (row,
     * empty column). Example: row 1 reading state, EMPTY, state gives (1, 1).
     */
    private Vector2 findRowCompletion(CellMark state) {
        for (int i = 0; i < cells.length; i++) {
            if (cells[i][0].state == state && cells[i][1].state == state && cells[i][2].state == CellMark.EMPTY) {
                return new Vector2(i, 2);
            } else if (cells[i][0].state == state && cells[i][2].state == state && cells[i][1].state == CellMark.EMPTY) {
                return new Vector2(i, 1);
            } else if (cells[i][1].state == state && cells[i][2].state == state && cells[i][0].state == CellMark.EMPTY) {
                return new Vector2(i, 0);
            }
        }
        return new Vector2(-1, 0);
    }

    /**
     * Result is (empty row, column), so x stays the row index as in the row finder.
     */
    private Vector2 findColumnCompletion(CellMark state) {
        for (int i = 0; i < cells.length; i++) {
            if (cells[0][i].state == state && cells[1][i].state == state && cells[2][i].state == CellMark.EMPTY) {
                return new Vector2(2, i);
            } else if (cells[0][i].state == state && cells[2][i].state == state && cells[1][i].state == CellMark.EMPTY) {
                return new Vector2(1, i);
            } else if (cells[1][i].state == state && cells[2][i].state == state && cells[0][i].state == CellMark.EMPTY) {
                return new Vector2(0, i);
            }
        }
        return new Vector2(-1, 0);
    }

    /**
     * Checks the main diagonal before the anti-diagonal; within each, the first matching pattern
     * wins.
     */
    private Vector2 findDiagonalCompletion(CellMark state) {
        if ((cells[0][0].state == state && cells[1][1].state == state && cells[2][2].state == CellMark.EMPTY)) {
            return new Vector2(2, 2);
        }
        if ((cells[0][0].state == state && cells[2][2].state == state && cells[1][1].state == CellMark.EMPTY)) {
            return new Vector2(1, 1);
        }
        if ((cells[1][1].state == state && cells[2][2].state == state && cells[0][0].state == CellMark.EMPTY)) {
            return new Vector2(0, 0);
        }
        if ((cells[0][2].state == state && cells[1][1].state == state && cells[2][0].state == CellMark.EMPTY)) {
            return new Vector2(2, 0);
        }
        if ((cells[0][2].state == state && cells[2][0].state == state && cells[1][1].state == CellMark.EMPTY)) {
            return new Vector2(1, 1);
        }
        if ((cells[2][0].state == state && cells[1][1].state == state && cells[0][2].state == CellMark.EMPTY)) {
            return new Vector2(0, 2);
        }
        return new Vector2(-1, 0);
    }

    /**
     * Always places CellMark.ZERO on the current board, whatever the inherited mark is; x is the
     * row and y the column.
     */
    private void placeMark(Vector2 position) {
        // place the mark
        board.placeMark(((int) position.x), ((int) position.y), CellMark.ZERO);
    }

    /**
     * cells must change together with board, since the search helpers read only cells.
     */
    public void setBoard(SubBoard board) {
        cells = board.getCells();
        this.board = board;
    }
}
