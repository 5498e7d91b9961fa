/*
 * Adds one setter to MenuItem; it returns a MenuItem, so calls can be chained.
 */
package app.core;

import android.view.MenuItem;

/**
 * A menu item that takes a SupportActionProvider and handles MenuItemCompat's calls itself.
 */
public interface SupportMenuItem extends MenuItem {
	public MenuItem setSupportActionProvider(SupportActionProvider provider);
}
