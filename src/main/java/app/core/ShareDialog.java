/*
 * Lists in a grid every activity that accepts a plain-text ACTION_SEND, and shares through the one
 * the user taps. The constructor queries the targets into shareTargets before attaching the
 * adapter, which reads that list for its count, labels and icons. A tap hands the chosen
 * ResolveInfo to shareWith, which builds a send intent limited to that package, and then dismisses
 * the dialog.
 */
package app.core;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridelio.tictactoe.R;

import java.io.File;
import java.util.ArrayList;

public class ShareDialog extends Dialog 
{
	private Context context;
	private ArrayList<ResolveInfo> shareTargets;
	
	@SuppressLint("NewApi")
	public ShareDialog(final Context context, final String shareText) 
	{
		super(context);
		setCancelable(true);
		this.context = context;
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// requestWindowFeature has to come before setContentView, which the constructor calls
		// last.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		View dialogView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)) 
				.inflate(R.layout.dialog_send, null, false);
		ViewGroup.LayoutParams p = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		
		//Detect All Shareable Application
		queryShareTargets();
		
		// shareTargets is already filled at this point, so the adapter can count and draw it.
		GridView grid = (GridView) dialogView.findViewById(R.id.gridView1);
		AppListAdapter appListAdapter = new AppListAdapter();
		grid.setAdapter(appListAdapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) 
			{
				Log.e("App Name", "" + shareTargets.get(position).activityInfo.name);
				// The position indexes shareTargets directly, because the adapter shows one cell
				// per entry in list order.
				shareWith(shareText, shareTargets.get(position));
				
				dismiss();
			}
		});

		setContentView(dialogView, p);
	}
	
	
	private void shareWith(String shareText,ResolveInfo shareTarget) 
	{
		Intent sendActionIntent = new Intent(Intent.ACTION_SEND);
		
		if(shareTarget.activityInfo.packageName.contains("facebook") || shareTarget.activityInfo.packageName.contains("chaton") || shareTarget.activityInfo.packageName.contains("wechat") || shareTarget.activityInfo.packageName.contains("whatsapp") || shareTarget.activityInfo.packageName.contains("twitter") || shareTarget.activityInfo.packageName.contains("linkedin") || shareTarget.activityInfo.packageName.contains("sgiggle.production")|| shareTarget.activityInfo.packageName.contains("hike") || shareTarget.activityInfo.packageName.contains("line") || shareTarget.activityInfo.packageName.contains("android.docs") || shareTarget.activityInfo.packageName.contains("android.talk") || shareTarget.activityInfo.packageName.contains("clipboard") || shareTarget.activityInfo.packageName.contains("memo") || shareTarget.activityInfo.packageName.contains("mms") || shareTarget.activityInfo.packageName.contains("apps.plus"))
		{
			sendActionIntent.setType("text/plain");
			sendActionIntent.putExtra(Intent.EXTRA_SUBJECT, getShareSubject(context));
			// The link is built by appending this app's own package name to the store details
			// address.
			sendActionIntent.putExtra(Intent.EXTRA_TEXT, shareText+" Check out this game now from :https://play.google.com/store/apps/details?id="+context.getPackageName());
			sendActionIntent.setPackage(shareTarget.activityInfo.packageName);
		}
		else if(shareTarget.activityInfo.packageName.contains("mms") || shareTarget.activityInfo.packageName.contains("memo") || shareTarget.activityInfo.packageName.contains("clipboard"))
		{
		}
		else
		{
			sendActionIntent.setType("*/*");
			
			ApplicationInfo appInfo;
			try {
				// If the lookup of this app's own package fails, the intent is still sent, with no
				// stream attached.
				appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
				appInfo.name = (String) appInfo.loadLabel(context.getPackageManager());
				sendActionIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(appInfo.sourceDir)));
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		
		// Setting the package means only the tapped app can receive the intent.
		sendActionIntent.setPackage(shareTarget.activityInfo.packageName);
		context.startActivity(sendActionIntent);
	}
	
	
	/**
	 * Builds the label plus the version name: label Game and version 2.0 give Game 2.0. A failed
	 * lookup yields an empty subject.
	 */
	private String getShareSubject(Context c)
	{
		String share = ""; 
		try 
		{
			PackageManager pm = c.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(c.getPackageName(), 0);
			share = pi.applicationInfo.loadLabel(pm) + " " + pi.versionName;
		} 
		catch (PackageManager.NameNotFoundException e) 
		{
			e.printStackTrace();
		}
		
		return share;
	}
	
	
	private void queryShareTargets()
	{
		final PackageManager packageManager = context.getPackageManager();
		final Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		// The query may match no activity, which leaves the grid empty.
		shareTargets = (ArrayList<ResolveInfo>) packageManager.queryIntentActivities(shareIntent, 0);

	}
	
	class AppListAdapter extends BaseAdapter
	{
		public AppListAdapter() 
		{
			
		}
		
		
		@Override
		public int getCount()
		{
			return shareTargets.size();
		}

		@Override
		public Object getItem(int index)
		{
			return shareTargets.get(index);
		}

		@Override
		public long getItemId(int index) 
		{
			// Ids are not used, so every row reports 0.
			return 0;
		}

		@SuppressLint("NewApi")
		@Override
		public View getView(int index, View convertView, ViewGroup parent) 
		{
			// A recycled cell is reused as it is; only a missing cell is inflated.
			if(convertView == null)
			{
				LayoutInflater myStateListInflater = LayoutInflater.from(context);
				convertView = myStateListInflater.inflate(R.layout.grid_view_adapter, null, false);
			}

			TextView senderAppName 		= (TextView) convertView.findViewById(R.id.textViewSendingAppNmae);
			ImageView senderAppImage 	= (ImageView) convertView.findViewById(R.id.imageViewSendingAppNmae);
			
			senderAppName.setText(shareTargets.get(index).loadLabel(context.getPackageManager()));
			// setBackground exists from API 16, and older versions use the deprecated
			// setBackgroundDrawable.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
				senderAppImage.setBackground(shareTargets.get(index).loadIcon(context.getPackageManager()));
			else	
				senderAppImage.setBackgroundDrawable(shareTargets.get(index).loadIcon(context.getPackageManager()));
			
			return convertView;
		}
	}
}
