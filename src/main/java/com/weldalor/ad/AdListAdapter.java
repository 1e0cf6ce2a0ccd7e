/*
 * Feeds a list or grid with ad entries and builds each row in one of three layouts chosen by
 * style, with any other style value falling back to a simple row. The constructor initialises the
 * SDK, starts an AdLoadThread, and posts an AdListRefresher on the main handler, which marks ads
 * whose package is installed and then redraws. It also registers with MainReceiver, and it reposts
 * each item-change callback to that same handler. Each row shows the cached icon from
 * download/ads/<id>/icon.png on external storage when the file exists, and loadIcon downloads such
 * an icon with a callback bound to callbackHandler.
 */
package com.weldalor.ad;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.weldalor.core.DownloadRequest;
import com.weldalor.core.SdkInitializer;
import com.weldalor.util.DrawableLoader;
import com.weldalor.util.LogUtil;

import java.io.File;
import java.util.Iterator;
import java.util.List;

public class AdListAdapter extends BaseAdapter implements AdItemListener {
	
	Context context;
	
	/**
	 * Raw list of AdInfo objects, which AdListRefresher reads directly through this
	 * package-private field.
	 */
	List ads;
	
	private int style;
	
	/**
	 * Only used for the style 3 filler cell, and the constructor replaces it with 60 dip whenever
	 * that cell is added.
	 */
	private int paddingHeight = 80;
	
	/**
	 * Fixed at construction, so later growth of ads is not counted; with style 3 and 7 ads it
	 * becomes 8.
	 */
	private int itemCount;
	
	private boolean hasPadding = false;
	
	/**
	 * A no-argument Handler binds to the looper of the constructing thread, so the adapter must be
	 * built on a thread with a looper, normally the UI thread.
	 */
	private Handler handler;
	
	private Handler callbackHandler;
	
	private IconDownloadCallback iconLoadListener;

	public AdListAdapter(Context context, List ads, int style) {
		this.handler = new Handler();
		this.callbackHandler = new IconHandler(this);
		this.context = context;
		this.ads = ads;
		this.style = style;
		itemCount = ads.size();
		// the two-column style gets a blank filler cell when the item count is odd
		if(style == 3 && itemCount % 2 != 0) {
			// For example, 5 ads give itemCount 6, and position 5 becomes the filler.
			paddingHeight = OkClickListener.dipToPx(context, 60);
			itemCount++;
			hasPadding = true;
		}
		SdkInitializer.init(context);
		fetchAds();
		// The posted refresh runs only after this constructor returns and the handler's looper
		// reaches it.
		scheduleRefresh();
		MainReceiver.addListener(this);
	}
	
	private void scheduleRefresh() {
		handler.post(new AdListRefresher(this));
	}
	
	/**
	 * Compares every installed package with every ad, so the cost is packages times ads. It only
	 * ever sets installed to true, never back to false, and each ad needs a non-null packageName.
	 */
	void markInstalledApps(List ads) {
		List installedPkgs = context.getPackageManager().getInstalledPackages(0);
		for (Iterator packageIterator = installedPkgs.iterator(); packageIterator.hasNext();) {
			PackageInfo packageInfo = (PackageInfo) packageIterator.next();
			for (Iterator adIterator = ads.iterator(); adIterator.hasNext();) {
				AdInfo ad = (AdInfo) adIterator.next();
				if (ad.packageName.equals(packageInfo.packageName))
					ad.installed = true;
			}
		}
	}
	
	/**
	 * The request is tagged with the ad id, and iconLoadListener is overwritten on each call, so
	 * the field holds only the latest callback.
	 */
	final void loadIcon(AdInfo ad) {
		LogUtil.log("adlist__log", (new StringBuilder()).append("icon url is --- ").append(ad.iconUrl).toString());
		DownloadRequest request = new DownloadRequest(ad.iconUrl, OkClickListener.getAdFilePath(context, "icon.png", ad.id), 0);
		request.setTag(Integer.valueOf(ad.id));
		iconLoadListener = new IconDownloadCallback(context, ad, callbackHandler);
		ImageLoader.load(context, request, iconLoadListener);
	}
	
	public void fetchAds() {
		new AdLoadThread(this).start();
	}

	@Override
	public void onItemChanged(AdInfo ad) {
		// Posting moves the view update onto the handler's thread, whatever thread reported the
		// change.
		handler.post(new NotifyItemTask(this, ad));
	}

	public int getCount() {
		return itemCount;
	}

	public Object getItem(int position) {
		// Positions at or past ads.size(), meaning the style 3 filler, yield null.
		if(position < ads.size()) {
			return ads.get(position);
		} else {
			return null;
		}
		
	}

	public long getItemId(int position) {
		// The filler position reports id 0.
		if(position < ads.size()) {
			return ((AdInfo)ads.get(position)).id;
		} else {
			return 0L;
		}
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if(style == 1) {
			AdSimpleItemView itemView;
			// Recycled rows are reset and marked not installed, because the code below only ever
			// sets installed to true.
			if(convertView instanceof AdSimpleItemView) {
				itemView = (AdSimpleItemView)convertView;
				itemView.reset();
				itemView.setInstalled(false);
			} else {
				itemView = new AdSimpleItemView(context);
				itemView.setLayoutParams(new android.widget.AbsListView.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			AdInfo ad = (AdInfo)ads.get(position);
			String destDirectory = (new StringBuilder()).append("download/ads/").append(ad.id).toString();
			// Icons are read only from this path on external storage, and rows stay without an
			// icon until the file exists.
			File icon = new File(Environment.getExternalStorageDirectory(), (new StringBuilder()).append(destDirectory).append("/").append("icon.png").toString());
			if(icon.exists()) {
				Drawable iconDrawable = DrawableLoader.loadFromPath(context, icon.getAbsolutePath());
				if(iconDrawable != null)
					itemView.setIcon(iconDrawable);
			}
			if(ad.installed)
				itemView.setInstalled(true);
			itemView.setTitle(ad.title);
			return itemView;
		} else if(style == 2) {
			// Card rows are built fresh on every call, with no reuse of convertView.
			AdCardView itemView = new AdCardView(context);
			itemView.setLayoutParams(new android.widget.AbsListView.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
			AdInfo ad = (AdInfo)ads.get(position);
			String destDirectory = (new StringBuilder()).append("download/ads/").append(ad.id).toString();
			File icon = new File(Environment.getExternalStorageDirectory(), (new StringBuilder()).append(destDirectory).append("/").append("icon.png").toString());
			if(icon.exists()) {
				Drawable iconDrawable = DrawableLoader.loadFromPath(context, icon.getAbsolutePath());
				if(iconDrawable != null)
					itemView.setIcon(iconDrawable);
			}
			itemView.setTitle(ad.title);
			itemView.setSummary(ad.summary);
			itemView.setDetail(ad.detail);
			itemView.setRating(ad.rating);
			if(ad.installed)
				itemView.setInstalled(true);
			StateListDrawable selector = new StateListDrawable();
			// Rows alternate between white at even positions and light grey at odd ones, and both
			// turn green while pressed.
			if(position % 2 == 0) {
				selector.addState(new int[] {
					android.R.attr.state_pressed
				}, new ColorDrawable(0xFF92C63A));
				selector.addState(new int[] {
					android.R.attr.state_enabled
				}, new ColorDrawable(0xFFffffff));
			} else {
				selector.addState(new int[] {
					android.R.attr.state_pressed
				}, new ColorDrawable(0xFF92C63A));
				selector.addState(new int[] {
					android.R.attr.state_enabled
				}, new ColorDrawable(0xFFEAEBEC));
			}
			itemView.setBackgroundDrawable(selector);
			return itemView;
		} else if(style == 3) {
			// Only the last position of an odd-sized style 3 list becomes a blank white cell of
			// paddingHeight.
			if(position == itemCount - 1 && hasPadding) {
				TextView view = new TextView(context);
				view.setBackgroundColor(Color.WHITE);
				view.setLayoutParams(new android.widget.AbsListView.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, paddingHeight));
				return view;
			} else {
				AdRatingItemView itemView = new AdRatingItemView(context);
				itemView.setLayoutParams(new android.widget.AbsListView.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
				AdInfo ad = (AdInfo)ads.get(position);
				String destDirectory = (new StringBuilder()).append("download/ads/").append(ad.id).toString();
				File icon = new File(Environment.getExternalStorageDirectory(), (new StringBuilder()).append(destDirectory).append("/").append("icon.png").toString());
				if(icon.exists()) {
					Drawable iconDrawable = DrawableLoader.loadFromPath(context, icon.getAbsolutePath());
					if(iconDrawable != null)
						itemView.setIcon(iconDrawable);
				}
				itemView.setTitle(ad.title);
				itemView.setSubtitle(ad.subtitle);
				// The rating comes from the position, not from the ad: positions 0–9 get 5, 10–19
				// get 4.5, and the rest get 4, so position 12 shows 4.5.
				if(position >= 0 && position < 10)
					itemView.setRating(5F);
				else
				if(position >= 10 && position < 20)
					itemView.setRating(4.5F);
				else
					itemView.setRating(4F);
				if(ad.installed)
					itemView.setInstalled(true);
				return itemView;
			}
		} else {
			// Same as style 1, except new rows use WRAP_CONTENT width instead of MATCH_PARENT.
			AdSimpleItemView itemView;
			if(convertView instanceof AdSimpleItemView) {
				itemView = (AdSimpleItemView)convertView;
				itemView.reset();
				itemView.setInstalled(false);
			} else {
				itemView = new AdSimpleItemView(context);
				itemView.setLayoutParams(new android.widget.AbsListView.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			AdInfo ad = (AdInfo)ads.get(position);
			String destDirectory = (new StringBuilder()).append("download/ads/").append(ad.id).toString();
			File icon = new File(Environment.getExternalStorageDirectory(), (new StringBuilder()).append(destDirectory).append("/").append("icon.png").toString());
			if(icon.exists()) {
				Drawable iconDrawable = DrawableLoader.loadFromPath(context, icon.getAbsolutePath());
				if(iconDrawable != null)
					itemView.setIcon(iconDrawable);
			}
			if(ad.installed)
				itemView.setInstalled(true);
			itemView.setTitle(ad.title);
			return itemView;
		}
	}
}
