package app.core;

import com.badlogic.gdx.math.Rectangle;

/**
 * A board cell with fixed 75x75 hit bounds set at construction. setRowCol changes only the row
 * and column, not the bounds.
 */
public class Cell {

    private boolean selected;
    /**
     * Public, so it can change without going through setState.
     */
    public CellMark state;

    private Rectangle bounds;
    private int row, col;

    public Cell(float x, float y) {
        bounds = new Rectangle(x, y, 75, 75);

        state = CellMark.EMPTY;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public CellMark getState() {
        return state;
    }

    public void setState(CellMark state) {
        this.state = state;
    }

    public Rectangle getBounds() {
        return bounds;
    }

    public void setRowCol(int row, int col) {
        this.row = row;
        this.col = col;
    }

    public int getRow() {
        return row;
    }

    public int getCol() {
        return col;
    }
}
