package app.core;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * The action bar calls that ActionBarWrapper makes on the platform ActionBar.
 */
abstract class ActionBarDelegate {

  public abstract void setDisplayHomeAsUpEnabled2(boolean showHomeAsUp);

  public abstract int getDisplayOptions2();

  public abstract Context getThemedContext2();

  public abstract void setHomeAsUpIndicator(Drawable indicator);

  public abstract void setHomeButtonEnabled2(boolean enabled);
}
