/*
 * Offers menu item calls that behave consistently across platform levels. Each public method first
 * checks whether the item is a SupportMenuItem and calls it directly if so. Otherwise it goes
 * through IMPL, chosen once at class load from SDK_INT. Level 14 and up gets MenuItemIcsImpl, 11
 * to 13 gets MenuItemHoneycombImpl, and lower levels get MenuItemBaseImpl. setActionProvider has
 * no IMPL path, so for plain items it only logs a warning.
 */
package app.core;

import android.os.Build;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

public class MenuItemCompat {
	public interface OnActionExpandListener {
		public boolean onMenuItemActionCollapse(MenuItem item);

		public boolean onMenuItemActionExpand(MenuItem item);
	}

	/**
	 * For API 11 to 13, show-as-action and action views go through MenuItemHoneycomb, while
	 * expanding and expanded state always report false.
	 */
	static class MenuItemHoneycombImpl implements MenuItemImpl {
		public void setShowAsAction(MenuItem item, int actionEnum) {
			MenuItemHoneycomb.setShowAsAction(item, actionEnum);
		}

		public MenuItem setActionView(MenuItem item, View view) {
			return MenuItemHoneycomb.setActionView(item, view);
		}

		public MenuItem setActionViewResource(MenuItem item, int resId) {
			return MenuItemHoneycomb.setActionViewResource(item, resId);
		}

		public View getActionView(MenuItem item) {
			return MenuItemHoneycomb.getActionView(item);
		}

		public boolean expandActionView(MenuItem item) {
			return false;
		}

		public boolean isActionViewExpanded(MenuItem item) {
			return false;
		}
	}

	/**
	 * Below API 11, the setters return the item unchanged, getActionView returns null and
	 * expansion reports false.
	 */
	static class MenuItemBaseImpl implements MenuItemImpl {
		public void setShowAsAction(MenuItem item, int actionEnum) {
			// No-op
		}

		public MenuItem setActionView(MenuItem item, View actionView) {
			return item;
		}

		public MenuItem setActionViewResource(MenuItem item, int resId) {
			// No-op
			return item;
		}

		public View getActionView(MenuItem item) {
			return null;
		}

		public boolean expandActionView(MenuItem item) {
			return false;
		}

		public boolean isActionViewExpanded(MenuItem item) {
			return false;
		}
	}

	/**
	 * From API 14, expanding and expanded state are also delegated, to MenuItemIcs.
	 */
	static class MenuItemIcsImpl extends MenuItemHoneycombImpl {
		@Override
		public boolean expandActionView(MenuItem item) {
			return MenuItemIcs.expandActionView(item);
		}

		@Override
		public boolean isActionViewExpanded(MenuItem item) {
			return MenuItemIcs.isActionViewExpanded(item);
		}
	}

	/**
	 * A per-level strategy with no state of its own, so every method takes the item as its first
	 * argument.
	 */
	interface MenuItemImpl {
		public void setShowAsAction(MenuItem item, int actionEnum);

		public MenuItem setActionView(MenuItem item, View view);

		public MenuItem setActionViewResource(MenuItem item, int resId);

		public View getActionView(MenuItem item);

		public boolean expandActionView(MenuItem item);

		public boolean isActionViewExpanded(MenuItem item);
	}

	/**
	 * Assigned only in the static block below, e.g. SDK_INT 12 gives MenuItemHoneycombImpl.
	 */
	static MenuItemImpl IMPL;

	static {
		final int version = Build.VERSION.SDK_INT;
		// The order of checks matters: testing 11 first would send level 14 to the Honeycomb
		// version, whose expansion methods always return false.
		if (version >= 14) {
			IMPL = new MenuItemIcsImpl();
		} else if (version >= 11) {
			IMPL = new MenuItemHoneycombImpl();
		} else {
			IMPL = new MenuItemBaseImpl();
		}
	}

	public static void setShowAsAction(MenuItem item, int actionEnum) {
		// Support items are tried first on every level, so they keep their own behaviour even
		// below 11.
		if (item instanceof SupportMenuItem) {
			((SupportMenuItem) item).setShowAsAction(actionEnum);
		} else {
			IMPL.setShowAsAction(item, actionEnum);
		}
	}

	public static MenuItem setActionView(MenuItem item, View view) {
		if (item instanceof SupportMenuItem) {
			return ((SupportMenuItem) item).setActionView(view);
		}
		return IMPL.setActionView(item, view);
	}

	public static MenuItem setActionViewResource(MenuItem item, int resId) {
		if (item instanceof SupportMenuItem) {
			// A SupportMenuItem takes the resource id through its int overload of setActionView.
			return ((SupportMenuItem) item).setActionView(resId);
		}
		return IMPL.setActionViewResource(item, resId);
	}

	public static View getActionView(MenuItem item) {
		if (item instanceof SupportMenuItem) {
			return ((SupportMenuItem) item).getActionView();
		}
		return IMPL.getActionView(item);
	}

	public static MenuItem setActionProvider(MenuItem item,
			final SupportActionProvider provider) {
		// Plain items come back unchanged after a warning, whatever the SDK level.
		if (item instanceof SupportMenuItem) {
			return ((SupportMenuItem) item).setSupportActionProvider(provider);
		} else {
			Log.w("MenuItemCompat",
					"setActionProvider: item does not implement SupportMenuItem; "
							+ "ignoring");
		}
		return item;
	}

	public static boolean expandActionView(MenuItem item) {
		if (item instanceof SupportMenuItem) {
			return ((SupportMenuItem) item).expandActionView();
		}
		return IMPL.expandActionView(item);
	}

	/**
	 * Below level 14, a plain item always reports false here.
	 */
	public static boolean isActionViewExpanded(MenuItem item) {
		if (item instanceof SupportMenuItem) {
			return ((SupportMenuItem) item).isActionViewExpanded();
		}
		return IMPL.isActionViewExpanded(item);
	}
}
