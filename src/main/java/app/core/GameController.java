/*
 * Applies the moves of one game on the ultimate board. A touch reaches it as onCellSelected, a
 * Bluetooth peer's move as playMove, and the computer moves inside render(). All three paths end
 * in afterMove, which awards a sub-board won by a line, then either ends the game or swaps the
 * players' ready flags and notifies the listener. ownPlayer is recomputed before each use because
 * the Bluetooth role flags can change between games. setBoard, setPlayers and setListener must run
 * before render or any move.
 */
package app.core;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.math.Vector2;

/**
 * Runs the rules of one game. Player 1 plays CROSS and starts; Player.ready means it is that
 * player's turn. Against the computer, an AiPlayer plays ZERO.
 */
public class GameController implements BoardListener, TurnPassListener {

	public UltimateBoard board;
	public Player player1;
	public Player player2;
	/** The player on this phone: player 1, or player 2 on the Bluetooth phone that joined. */
	public Player ownPlayer;
	public boolean gameOver;
	/** Bluetooth: this phone plays player 1 in the current game. */
	public boolean playsFirst;
	/** Bluetooth: this phone plays player 2 in the current game. */
	public boolean playsSecond;
	/** Against the computer. */
	public boolean singlePlayer;
	/** Two players on this phone. */
	public boolean multiplayer;
	/** Online. */
	public boolean online;
	/** Over Bluetooth. */
	public boolean bluetooth;
	private GameListener listener;

	/**
	 * @param bluetooth the game is played over Bluetooth
	 * @param host this phone hosts the Bluetooth game and moves first
	 */
	public GameController(Game game, boolean bluetooth, boolean host) {
		this.bluetooth = bluetooth;
		this.playsFirst = bluetooth && host;
		this.playsSecond = bluetooth && !host;
	}

	public void setBoard(UltimateBoard board) {
		this.board = board;
	}

	/**
	 * A null player2 means a game against the computer, played by an AiPlayer with ZERO that
	 * reports passes back here. Otherwise the game counts as two players on this phone unless it
	 * is over Bluetooth.
	 */
	public void setPlayers(Player player1, Player player2) {
		this.player1 = player1;
		if (player2 == null) {
			AiPlayer computer = new AiPlayer(CellMark.ZERO, false);
			computer.setName("Computer");
			computer.setListener(this);
			this.player2 = computer;
			singlePlayer = true;
		} else {
			this.player2 = player2;
			multiplayer = !bluetooth;
		}
		updateOwnPlayer();
	}

	/** GameScreen swaps playsFirst and playsSecond when a Bluetooth game is reset. */
	private void updateOwnPlayer() {
		// Only playsSecond selects player 2; every other case, including non-Bluetooth games,
		// gives player 1.
		ownPlayer = playsSecond ? player2 : player1;
	}

	public void setListener(GameListener listener) {
		this.listener = listener;
	}

	/** Nobody moves until the online opponent has accepted; the accepted game is a new game. */
	public void startOnline() {
		player1.setReady(false);
	}

	/** Resets the computer player for a new game; GameScreen resets player 1 and the board. */
	public void newGame() {
		gameOver = false;
		player2.reset(false);
	}

	public void touch(float x, float y) {
		board.handleTouch(x, y);
	}

	/**
	 * When the game is open and the computer is ready, it makes its move inside this call, right
	 * after the status is drawn.
	 */
	public void render() {
		updateOwnPlayer();
		listener.drawStatus();
		if (!gameOver && player2 instanceof AiPlayer && player2.isReady()) {
			AiPlayer computer = (AiPlayer) player2;
			// The computer is given the first undecided sub-board, scanning row by row; e.g. with
			// [0][0] and [0][1] decided it gets [0][2].
			computer.setBoard(firstOpenBoard());
			afterMove(computer, computer.makeMove(board));
		}
	}

	private SubBoard firstOpenBoard() {
		for (SubBoard[] row : board.subBoards) {
			for (SubBoard subBoard : row) {
				if (!subBoard.gameOver) {
					return subBoard;
				}
			}
		}
		return null;
	}

	/** A touch on an empty cell of an open sub-board. */
	@Override
	public void onCellSelected(SubBoard subBoard, Vector2 pointSelected) {
		Player mover;
		updateOwnPlayer();
		// Over Bluetooth only this phone's player can move by touch. With two players on one
		// phone, whoever is ready moves. Against the computer it is always player 1, and the ready
		// check below blocks touches during the computer's turn.
		if (bluetooth) {
			mover = ownPlayer;
		} else if (multiplayer) {
			mover = player1.isReady() ? player1 : player2;
		} else {
			mover = player1;
		}
		if (gameOver || !mover.isReady()) {
			return;
		}
		// pointSelected carries cell indices, x as the row and y as the column.
		int row = (int) pointSelected.x;
		int col = (int) pointSelected.y;
		subBoard.placeMark(row, col, mover.mark);
		if (bluetooth) {
			// The peer message is four digits: sub-board row, sub-board column, cell row, cell
			// column. For example, cell (0,2) of sub-board (1,2) gives "1202", so every index must
			// be a single digit.
			listener.sendToPeer("" + subBoard.row + subBoard.col + row + col);
		}
		afterMove(mover, subBoard);
	}

	/** A touch that hit no empty cell of an open sub-board does nothing. */
	@Override
	public void onNoCellSelected() {
	}

	/** The computer found no empty cell: the turn goes back to player 1. */
	@Override
	public void onTurnPassed(boolean passed) {
		if (passed) {
			player2.setReady(false);
			player1.setReady(true);
		}
	}

	/** The Bluetooth peer's move. */
	public void playMove(int subRow, int subCol, int row, int col) {
		// The move is applied for the player not on this phone. It is dropped if it is not that
		// player's turn, the sub-board is decided or the cell is taken, so a stale or repeated
		// message changes nothing.
		updateOwnPlayer();
		Player peer = ownPlayer == player1 ? player2 : player1;
		SubBoard subBoard = board.subBoards[subRow][subCol];
		if (gameOver || !peer.isReady() || subBoard.gameOver
				|| subBoard.getCells()[row][col].getState() != CellMark.EMPTY) {
			return;
		}
		subBoard.placeMark(row, col, peer.mark);
		afterMove(peer, subBoard);
	}

	/**
	 * updateState() returning true with lineWon set means this move closed a line; the mover then
	 * owns the sub-board and gains one point. A sub-board finished without a line gives nobody a
	 * point. The board decides whether the whole game is over.
	 */
	private void afterMove(Player mover, SubBoard subBoard) {
		if (subBoard.updateState() && subBoard.lineWon) {
			board.assignOwner(subBoard, mover);
			mover.setScore(mover.getScore() + 1);
		}
		if (board.isGameOver()) {
			gameOver = true;
			listener.onGameOver();
		} else {
			Player other = mover == player1 ? player2 : player1;
			mover.setReady(false);
			other.setReady(true);
			listener.onTurnChanged();
		}
	}

	public String player1Name() {
		return player1.getName();
	}

	public String player2Name() {
		return player2.getName();
	}

	public int player1Score() {
		return player1.getScore();
	}

	public int player2Score() {
		return player2.getScore();
	}
}
