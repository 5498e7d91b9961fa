/*
 * Adds nothing beyond a constructor that hands the context to ActionProvider, keeping platform
 * behaviour.
 */
package app.core;

import android.content.Context;
import android.view.ActionProvider;

/**
 * The platform ActionProvider, as a SupportMenuItem takes it.
 */
public abstract class SupportActionProvider extends ActionProvider {
	public SupportActionProvider(Context context) {
		super(context);
	}
}
