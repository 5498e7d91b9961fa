package app.core;

import com.badlogic.gdx.math.Vector2;

/**
 * Notified when a cell on a sub board is chosen and when play ends.
 */
public interface BoardListener {

	void onCellSelected(SubBoard subBoard, Vector2 pointSelected);

    void onFinished();
}
