/*
 * Frame holding a BannerSwitcher over the "banners" set. It is sized in dp and placed in its
 * parent frame by margins and gravity. It starts GONE, so nothing shows until some other code
 * makes it visible.
 */
package app.core;

import android.content.Context;
import android.util.TypedValue;
import android.widget.FrameLayout;

/**
 * The place of the banner ad, showing the house banners. It stays hidden until an ad request
 * fails.
 */
public class BannerView extends FrameLayout {

	public BannerView(Context context, int width, int height, int left, int right, int top, int bottom, int gravity) {
		super(context);
		addView(new BannerSwitcher(context, "banners", null));
		// Width and height are converted from dp to pixels, e.g. 320 dp at density 2 gives 640 px.
		// The margins are used as given, in pixels.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(toPixels(width), toPixels(height));
		params.setMargins(left, top, right, bottom);
		params.gravity = gravity;
		setLayoutParams(params);
		setVisibility(GONE);
	}

	private int toPixels(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}
}
