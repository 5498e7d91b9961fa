/*
 * Abstract set of action bar operations: the home-as-up switch and its indicator, the home button,
 * the display options and the themed context, each left for a subclass to implement.
 */
package app.core;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * The action bar calls that ActionBarWrapper makes on the platform ActionBar.
 */
abstract class ActionBarDelegate {

  public abstract void setDisplayHomeAsUpEnabled(boolean showHomeAsUp);

  public abstract int getDisplayOptions();

  public abstract Context getThemedContext();

  public abstract void setHomeAsUpIndicator(Drawable indicator);

  public abstract void setHomeButtonEnabled(boolean enabled);
}
