/*
 * Shows a BannerPanel in a full-screen translucent dialog that the back key cannot cancel. The
 * panel grows in with a one-second vertical scale animation while a ten-second countdown runs. A
 * Timer ticks once a second on its own thread, decrements secondsLeft and posts the value to the
 * panel on the UI thread, flagging the final tick. The panel's button dismisses the dialog, and
 * each dismissal notifies the CancelListener.
 */
package app.core;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.animation.ScaleAnimation;

import java.util.Timer;
import java.util.TimerTask;

public class OfflineBannerDialog extends Dialog implements DialogInterface.OnDismissListener, BannerPanel.ButtonClickListener 
{
	private BannerPanel bannerPanel;
	private FontStyle titleFont;
	private FontStyle bodyFont;
	private CancelListener dismissListener;
	private int secondsLeft;
	private Timer countdownTimer;

	public OfflineBannerDialog(Context context) 
	{
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
	}
	

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setCancelable(false); 
		bannerPanel = new BannerPanel(getContext());
		bannerPanel.setButtonClickListener(this);
		bannerPanel.setFont(titleFont, bodyFont);
		setOnDismissListener(this);
		setContentView(bannerPanel);
	}
	

	@SuppressWarnings("deprecation")
	@Override
	public void onButtonClick()
	{
		dismiss();
	}


	@Override
	protected void onStart()
	{
		super.onStart();
		
		// A banner count of zero or less dismisses at once. The animation and countdown below
		// still start.
		if(bannerPanel.getBannerCount() <= 0)
			bannerPanel.post(new Runnable() { public void run() { dismiss(); } });
		
		// Height scales from 0 to full while width stays full, over 1000 ms.
		ScaleAnimation scale = new ScaleAnimation(1.0F, 1.0F, 0.0F, 1.0F, ActivityHolder.getScreenWidth()/2, ActivityHolder.getScreenWidth()/2);
		scale.setDuration(1000L);
		bannerPanel.setAnimation(scale);
		scale.start();
		
		// The countdown restarts from 10 each time the dialog starts.
		this.secondsLeft = 10;
		if(this.secondsLeft > 0)
			startCountdown();
	}

	
	@Override
	protected void onStop()
	{
		super.onStop();
		stopCountdown();
	}

	
	private void startCountdown() 
	{
		this.countdownTimer = new Timer();
		// The first tick comes after one second, then one per second. Starting from 10, the count
		// reaches 0 on the tenth tick, about ten seconds in.
		this.countdownTimer.schedule(createCountdownTask(), 1000L, 1000L);
	}

	
	private void stopCountdown() 
	{
		// countdownTimer is set in onStart, which the dialog lifecycle runs before onStop.
		this.countdownTimer.cancel();
	}

	
	@SuppressWarnings("deprecation")
	private TimerTask createCountdownTask()
	{
		     return new TimerTask() 
		     {
		         public void run() 
		         {
		             OfflineBannerDialog.this.secondsLeft = (OfflineBannerDialog.this.secondsLeft - 1);
		             
		             if (bannerPanel != null) 
		             {
		               OfflineBannerDialog.this.bannerPanel.post(new Runnable() 
		               {
		                 public void run() 
		                 {
		                   // The second argument is true only once the count has reached zero or
		                   // below.
		                   OfflineBannerDialog.this.bannerPanel.showCountOrClose(OfflineBannerDialog.this.secondsLeft, OfflineBannerDialog.this.secondsLeft <= 0);
		                 }
		               });
		             }
		             
		             if (OfflineBannerDialog.this.secondsLeft <= 0) 
		             {
		            	 // Cancelling from inside the task stops further ticks once the count runs
		            	 // out.
		            	 countdownTimer.cancel();
		             }
		         }
		     };
	}

	
	public void setDismissListener(CancelListener dismissListener)
	{
		this.dismissListener = dismissListener;
	}

	
	public void onDismiss(DialogInterface dialog) 
	{
		// Every dismissal, whether by the button or because the panel has no banners, is reported
		// to the listener's onCancel.
		if(dismissListener != null)
			dismissListener.onCancel();
		
		System.out.println("AdBannerOfflineDialog.onDismiss()");
	}
}
