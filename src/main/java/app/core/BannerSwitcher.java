/*
 * Shows a rotating set of banner images inside an ImageSwitcher, each linked to a store address.
 * Construction parses the XML asset through BannerXmlParser and keeps only banners whose image
 * asset opens and whose package is not installed. The kept banners form parallel lists of image
 * names, URLs and captions, which currentIndex indexes together. While the window has focus, a
 * SlideTimer calls showPreviousBanner on the UI thread every switchingTimeDelay milliseconds. A
 * fling switches by hand and restarts the timer, a click opens the current banner's URL, and a
 * BannerChangeListener hears every index change with its caption.
 */
package app.core;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.net.Uri;
import android.text.Html;
import android.text.Spanned;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class BannerSwitcher extends ImageSwitcher implements GestureDetector.OnGestureListener, 
		View.OnClickListener, View.OnTouchListener, ViewSwitcher.ViewFactory
{
	/**
	 * A Timer whose single repeating task advances the banner. slideTask is null whenever nothing
	 * is scheduled.
	 */
	class SlideTimer extends Timer
	{
		private TimerTask slideTask;
		
		public SlideTimer()
		{
		}
		
		public void start()
		{
			// Guarding on slideTask means repeated start calls, such as one per focus gain,
			// schedule only one task. The first switch comes one full delay after start, then one
			// per delay.
			if (slideTask == null)
			{
				slideTask = createSlideTask();
				schedule(slideTask, switchingTimeDelay, switchingTimeDelay);
			}
		}
		
		/**
		 * Cancelling and rescheduling resets the wait, so after a fling the next automatic switch
		 * is a whole delay away.
		 */
		private void restart()
		{
			stop();
			start();
		}
		
		public void stop()
		{
			if (slideTask != null)
			{
				slideTask.cancel();
				slideTask = null;
			}
		}
		
		private TimerTask createSlideTask()
		{
			return new TimerTask()
			{
				public void run()
				{
					// The TimerTask runs on the timer's own thread, so post moves the switch onto
					// the view's UI thread, where views may be changed.
					post(new Runnable()
					{
						public void run()
						{
							showPreviousBanner();
						}
					});					
				}
			};
		}
		
	}

	private ArrayList<String> bannerUrls = new ArrayList<String>();
	private GestureDetector gestureDetector;
	private ArrayList<String> imageNames;
	private ImageCache imageCache;
	private TranslateAnimation slideInRight;
	private TranslateAnimation slideOutLeft;	
	private BannerXmlParser parser;
	private int currentIndex;	
	private ArrayList<Spanned> captions = new ArrayList<Spanned>();
	private String imageFolder = "banners";
	private String xmlFileName = "intads.xml";
	private BannerChangeListener bannerChangeListener;
	private SlideTimer slideTimer;
	/**
	 * Milliseconds between automatic switches. The value is read only when a task is scheduled, so
	 * a change takes effect at the next start.
	 */
	private long switchingTimeDelay = 6000;
	
	/**
	 * These are static, so all instances share them. They hold the size of the first banner shown
	 * by the switcher that loaded banners most recently.
	 */
	public static int bannerWidth;
	public static int bannerHeight;
	
	
	
	public interface BannerChangeListener 
	{
		void onBannerChanged(int index, Spanned caption);
	}
	
	public BannerSwitcher(Context context, AttributeSet attrs) 
	{
		super (context, attrs);
		// In the layout editor nothing is loaded, which leaves an empty switcher.
		if (isInEditMode())
			return;
		
		loadBanners();
	}
	
	public BannerSwitcher(Context context, String imageFolder, BannerChangeListener bannerChangeListener)
	{
		super(context);
		this.bannerChangeListener = bannerChangeListener;
		this.imageFolder = imageFolder;
		loadBanners();
	}
	

	private void loadBanners()
	{
		// create gestureDector for touch-listening
		gestureDetector = new GestureDetector(getContext(), this);
		// parse XML files for ads images
		parser = new BannerXmlParser(getContext(), imageFolder, xmlFileName);
		
		// The timer is created before the early returns below, so onWindowFocusChanged finds it
		// even when no banner is kept.
		slideTimer = new SlideTimer();
		
		System.out.println("no of banners present "+parser.getImageNames().size());
		if (parser.getImageNames().size() <= 0)
		{
			return;
		}
		createSlideAnimations();		
		buildBannerList();
		if (getBannerCount() <= 0)
			return;
		// The factory must be set before setImageDrawable, which draws into a view that the
		// factory created.
		setFactory(this);
		setOnTouchListener(this);
		setOnClickListener(this);
		if (bannerChangeListener != null)
			bannerChangeListener.onBannerChanged(currentIndex, captions.get(currentIndex));
		if(getBannerCount() > 0)
			setImageDrawable(imageCache.getDrawable(imageNames.get(currentIndex)));
		
		// The published size is read from the drawable that was just shown.
		bannerHeight = imageCache.getDrawable(imageNames.get(currentIndex)).getMinimumHeight();
		bannerWidth = imageCache.getDrawable(imageNames.get(currentIndex)).getMinimumWidth();
	}

	public int getBannerCount()
	{
		return bannerUrls.size();
	}


	private void createSlideAnimations()
	{
		// create sliding In/OUT animations
		slideInRight = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 1, 
				Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0, 
				Animation.RELATIVE_TO_PARENT, 0);
		slideInRight.setDuration(200);
		slideOutLeft = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0, 
			Animation.RELATIVE_TO_PARENT, -1, Animation.RELATIVE_TO_PARENT, 0, 
			Animation.RELATIVE_TO_PARENT, 0);
		slideOutLeft.setDuration(200);		
	}


	/**
	 * Filters the parsed banners and fills bannerUrls and captions, so position i in each matches
	 * finalImageList. The parser lists are read by the same index i, so the XML must give its
	 * image, package and id entries in matching order.
	 */
	private void buildBannerList() 
	{
		this.imageCache = new ImageCache(getContext(), imageFolder);
		Resources resources = getResources();
		imageNames = parser.getImageNames();
		List<String> installedPackageNames = getInstalledPackageNames();
		ArrayList<String> packageNames = parser.getPackageNames();
		ArrayList<String> ids = parser.getIds();
		ArrayList<String> captions = parser.getCaptions();
		ArrayList<String> finalImageList = new ArrayList<String>();
		int size = imageNames.size();
		StringBuffer urlBuffer = new StringBuffer();
		for (int i = 0; i < size; ++i) 
		{	
			InputStream is = null;
			// Opening the asset only tests that it exists. When open throws, is stays null and the
			// banner is dropped.
			try
			{
				is = resources.getAssets().open(imageFolder + File.separator + 
				imageNames.get(i));
				is.close();
			}
			catch(Exception e)
			{
				DebugLog.logError(e.toString());
			}
			// Banners for apps already installed on the device are left out.
			if ((is != null) && 
					!installedPackageNames.contains(packageNames.get(i))) 
			{
				// add this image to array list
				finalImageList.add(imageNames.get(i));
				// build product url for this image banner and add to list
				urlBuffer.delete(0, urlBuffer.length());
				if (MarketLauncher.isAndroid)
				{
					urlBuffer.append("market://details?id=").append(
						packageNames.get(i));				
				}
				else
				{
					urlBuffer.append("http://appworld.blackberry.com/webstore/content/").
						append(ids.get(i));
				}
				// A caption is added only when the XML supplied one at this index.
				if (captions.size() > i)
					this.captions.add(Html.fromHtml(captions.get(i)));
				bannerUrls.add(urlBuffer.toString());
			}
		}
		// From here on, imageNames holds only the kept banners and matches bannerUrls in length.
		imageNames = finalImageList;
	}
	
	

	/**
	 * Collects the package name of every installed application, for the installed-app filter in
	 * buildBannerList.
	 */
	private List<String> getInstalledPackageNames()
	{
		PackageManager pm = getContext().getPackageManager();
		List<ApplicationInfo> installedAppList = 
				pm.getInstalledApplications(PackageManager.GET_META_DATA);
		ArrayList<String> packageNames = new ArrayList<String>();
		for (int i = 0; i < installedAppList.size(); i++)
		{
			packageNames.add(installedAppList.get(i).packageName);
		}
		return packageNames;
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) 
	{
		// Automatic switching runs only while the window has focus and there is a banner to show.
		if(hasWindowFocus && getBannerCount() > 0)
			slideTimer.start();
		else
			slideTimer.stop();
		super.onWindowFocusChanged(hasWindowFocus);
	}

	public View makeView() 
	{
		ImageView i = new ImageView(getContext());
		i.setScaleType(ImageView.ScaleType.FIT_XY);
		i.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
		return i;
	}


	public boolean onTouch(View v, MotionEvent event) 
	{
		return gestureDetector.onTouchEvent(event);
	}
	
	/**
	 * Opens the current banner's address in whichever activity handles it. A failure, such as no
	 * handler being found, is logged and not thrown.
	 */
	public void onClick(View view) 
	{
		try
		{
			String url = bannerUrls.get(currentIndex);
			DebugLog.logUrl(url);
			getContext().startActivity(new Intent(Intent.ACTION_VIEW, 
				Uri.parse(url)));
		}
		catch (Exception e)
		{
			Log.d("Launch App World", e.getMessage());
		}
	}

	protected void showNextBanner() 
	{
		setInAnimation(AnimationUtils.loadAnimation(getContext(), 
				android.R.anim.slide_in_left));
		setOutAnimation(AnimationUtils.loadAnimation(getContext(), 
				android.R.anim.slide_out_right));
		// Wraps past the end: with three banners, index 2 goes to 0.
		currentIndex = currentIndex < imageNames.size() - 1 ? currentIndex + 1 : 0;
		if(bannerChangeListener != null)
			bannerChangeListener.onBannerChanged(currentIndex, captions.get(currentIndex));
		setImageDrawable(this.imageCache.getDrawable(imageNames.get(currentIndex)));
	}
	
	protected void showPreviousBanner() 
	{
		setInAnimation(slideInRight);
		setOutAnimation(slideOutLeft);
		// Wraps below zero: with three banners, index 0 goes to 2. This is also the step the timer
		// takes.
		currentIndex = currentIndex <= 0 ? imageNames.size() - 1 : currentIndex - 1;
		if(bannerChangeListener != null)
			bannerChangeListener.onBannerChanged(currentIndex, captions.get(currentIndex));
		else
			System.out.println("Listener null");
		System.out.println(imageNames.get(currentIndex));
		setImageDrawable(MarketLauncher.loadDrawable(getContext().getResources(), 
								imageFolder, imageNames.get(currentIndex)));
	}

	public boolean onDown(MotionEvent event) 
	{
		return false;
	}

	public void onShowPress(MotionEvent event) 
	{
	}

	public boolean onSingleTapUp(MotionEvent event) 
	{
		return false;
	}

	public boolean onScroll(MotionEvent start, MotionEvent current, float distanceX, float distanceY)
	{
		return false;
	}

	public void onLongPress(MotionEvent event) 
	{
	}

	/**
	 * A fling whose end lies left of its start shows the previous banner, and any other fling
	 * shows the next. The timer restarts first, so an automatic switch does not follow right
	 * after.
	 */
	public boolean onFling(MotionEvent 	lastFling, 
						   MotionEvent 	currentFling, 
							  float 	x, 
							  float 	y) 
	{
		slideTimer.restart();
		if (lastFling.getX() > currentFling.getX())
			showPreviousBanner();
		else
			showNextBanner();
		return true;
	}

	public void setImageFolder(String imageFolder) 
	{
		this.imageFolder = imageFolder;
	}
	
	public void setSwitchingTimeDelay(long value)
	{
		this.switchingTimeDelay = value;
	}

	public void setBannerChangeListener(BannerChangeListener bannerChangeListener) 
	{
		this.bannerChangeListener = bannerChangeListener;
	}

	/**
	 * Shows the banner at index; automatic switching goes on from there.
	 */
	public void setImage(int index)
	{
		// The index is set one past the target because showPreviousBanner steps back one:
		// setImage(2) sets 3, then shows 2.
		this.currentIndex = index + 1;
		showPreviousBanner();
	}
	
	@Override
	protected void onDraw(Canvas canvas)
	{
		// Exceptions thrown while drawing are printed instead of propagating out of onDraw.
		try {
			super.onDraw(canvas);
		} catch (Exception e) {
			System.out.println(e.getMessage());
		}
	}	
}
