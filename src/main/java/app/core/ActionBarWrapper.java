/*
 * Adapts an activity's platform ActionBar to the ActionBarDelegate calls. Most calls pass straight
 * through to the action bar, which is read once in the constructor. The up indicator is replaced
 * by finding the image view that sits beside the home view and setting its drawable. That view is
 * looked up lazily and cached once found, and a null indicator falls back to the theme's
 * homeAsUpIndicator.
 */
package app.core;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

class ActionBarWrapper extends ActionBarDelegate {
  final Activity activity;
  final DelegateCallback callback;
  final ActionBar actionBar;
  private ArrayList callbacks = new ArrayList();
  private ImageView homeImageView;

  public ActionBarWrapper(Activity activity, DelegateCallback callback) {
    this(activity, callback, true);
  }

  ActionBarWrapper(Activity activity, DelegateCallback callback, boolean touchHomeImage) {
    this.activity = activity;
    this.callback = callback;
    actionBar = activity.getActionBar();
    // This only ever enables the home button: with DISPLAY_HOME_AS_UP clear, the action bar keeps
    // its own setting. getDisplayOptions reads actionBar, so it must be assigned first.
    if (touchHomeImage && (getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0) setHomeButtonEnabled(true);
  }

  @Override
  public void setDisplayHomeAsUpEnabled(boolean showHomeAsUp) {
    actionBar.setDisplayHomeAsUpEnabled(showHomeAsUp);
  }

  @Override
  public int getDisplayOptions() {
    return actionBar.getDisplayOptions();
  }

  @Override
  public Context getThemedContext() {
    return actionBar.getThemedContext();
  }

  @Override
  public void setHomeAsUpIndicator(Drawable indicator) {
    ImageView homeImageView = findHomeImageView();
    // When no up image view is found, this call changes nothing.
    if (homeImageView != null) homeImageView.setImageDrawable(indicator != null ? indicator : getThemeUpIndicator());
  }

  @Override
  public void setHomeButtonEnabled(boolean enabled) {
    actionBar.setHomeButtonEnabled(enabled);
  }

  ImageView findHomeImageView() {
    if (homeImageView == null) {
      View home = activity.findViewById(android.R.id.home);
      if (home == null) return null;
      ViewGroup parent = (ViewGroup) home.getParent();
      // The layout must have exactly the home view and one sibling; otherwise null is returned and
      // nothing is cached, so the next call searches again.
      if (parent.getChildCount() != 2) return null;
      View first = parent.getChildAt(0);
      View second = parent.getChildAt(1);
      // Whichever child is not the home view is taken, e.g. children [up, home] gives the first.
      View up = first.getId() == android.R.id.home ? second : first;
      if (up instanceof ImageView) homeImageView = (ImageView) up;
    }
    return homeImageView;
  }

  Drawable getThemeUpIndicator() {
    final TypedArray a = activity.obtainStyledAttributes(new int[] { android.R.attr.homeAsUpIndicator });
    Drawable result = a.getDrawable(0);
    // The drawable read above is kept; only the typed array is released.
    a.recycle();
    return (result);
  }
}
