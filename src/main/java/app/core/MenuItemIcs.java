/*
 * Two pass-through calls to MenuItem, each returning the platform's boolean result without checks.
 */
package app.core;

import android.view.MenuItem;

/**
 * MenuItem's expand calls, API 14 and up.
 */
class MenuItemIcs {
	public static boolean expandActionView(MenuItem item) {
		return item.expandActionView();
	}

	public static boolean isActionViewExpanded(MenuItem item) {
		return item.isActionViewExpanded();
	}
}
