/*
 * Static pass-throughs: each hands its arguments to the same MenuItem call and returns that call's
 * result, with no checks of its own.
 */
package app.core;

import android.view.MenuItem;
import android.view.View;

/**
 * MenuItem's action calls, API 11 and up.
 */
class MenuItemHoneycomb {
	public static void setShowAsAction(MenuItem item, int actionEnum) {
		item.setShowAsAction(actionEnum);
	}

	public static MenuItem setActionView(MenuItem item, View view) {
		return item.setActionView(view);
	}

	/**
	 * This overload takes a layout resource id that the platform inflates.
	 */
	public static MenuItem setActionViewResource(MenuItem item, int resId) {
		return item.setActionView(resId);
	}

	public static View getActionView(MenuItem item) {
		return item.getActionView();
	}
}
