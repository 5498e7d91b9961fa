/*
 * Builds and draws the 3 by 3 grid of sub-boards and routes touches to them. The constructor lays
 * out four divider sprites and the sub-boards. draw renders them under the world camera, then
 * switches back to the UI camera. handleTouch reports the first unfinished sub-board with an empty
 * cell under the touch. The board is over only when every sub-board is.
 */
package app.core;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Vector2;

public class UltimateBoard {
    public SubBoard[][] subBoards = new SubBoard[3][3];
    BoardListener listener;
    private Sprite topLine;
    private Sprite bottomLine;
    private Sprite leftLine;
    private Sprite rightLine;
    private Vector2 cellPosition = new Vector2();

    public UltimateBoard(Game game) {
        MainGame appGame = (MainGame) game;
        topLine = Graphics.createSprite(appGame.gameAtlas, "strip");
        bottomLine = Graphics.createSprite(appGame.gameAtlas, "strip");
        leftLine = Graphics.createSprite(appGame.gameAtlas, "strip");
        rightLine = Graphics.createSprite(appGame.gameAtlas, "strip");

        topLine.setPosition(20f, 960f);
        bottomLine.setPosition(20f, 700f);

        leftLine.rotate(90f);
        leftLine.setPosition(-107f, 830f);

        rightLine.rotate(90f);
        rightLine.setPosition(155f, 830f);

        createSubBoards();
    }

    private void createSubBoards() {
        // Sub-boards start at (5, 1140) and step 260 right per column and 260 down per row, with x
        // reset to 5 after each row; row 2, column 1 sits at (265, 620).
        float x = 5f, y = 1140f;

        for (int i = 0; i < subBoards.length; i++) {
            for (int j = 0; j < subBoards[0].length; j++) {
                subBoards[i][j] = new SubBoard(x, y);
                subBoards[i][j].setRowCol(i, j);
                x += 260f;
            }
            y -= 260f;
            x = 5;
        }
    }

    public void setListener(BoardListener listener) {
        this.listener = listener;
    }

    public void draw() {
        Graphics.batch.setProjectionMatrix(Graphics.camera.combined);
        for (int i = 0; i < subBoards.length; i++)
            for (int j = 0; j < subBoards[0].length; j++) {
                subBoards[i][j].draw();
            }
        topLine.draw(Graphics.batch);
        bottomLine.draw(Graphics.batch);
        leftLine.draw(Graphics.batch);
        rightLine.draw(Graphics.batch);
        Graphics.batch.setProjectionMatrix(Graphics.uiCamera.combined);
    }

    public boolean isGameOver() {
        for (int i = 0; i < subBoards.length; i++)
            for (int j = 0; j < subBoards[0].length; j++) {
                if (!subBoards[i][j].gameOver) {
                    return false;
                }
            }
        return true;
    }

    public void handleTouch(float screenX, float screenY) {
        for (int i = 0; i < subBoards.length; i++)
            for (int j = 0; j < subBoards[0].length; j++) {
                if (!subBoards[i][j].gameOver) {
                    // The same cellPosition instance goes to findEmptyCell and then to the
                    // listener on every touch.
                    if (subBoards[i][j].findEmptyCell(((int) screenX), ((int) screenY), cellPosition)) {
                        listener.onCellSelected(subBoards[i][j], cellPosition);
                        return;
                    }
                }
            }
        // Reached when no unfinished sub-board reports an empty cell at the touch.
        listener.onNoCellSelected();
    }

    public void assignOwner(SubBoard subBoard, Player owner) {
        subBoard.winner = owner.mark;
    }
}
