package app.core;

import com.badlogic.gdx.math.Vector2;

/**
 * Notified when a touch chooses an empty cell on a sub board, and when it hits none.
 */
public interface BoardListener {

	void onCellSelected(SubBoard subBoard, Vector2 pointSelected);

    void onNoCellSelected();
}
