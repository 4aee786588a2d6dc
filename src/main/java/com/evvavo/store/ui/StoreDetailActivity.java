/*
 * Shows the detail page for one store item, chosen by the "key" and "position" intent extras from
 * AppStoreManager's item list. onCreate binds the views and, when the item exists, requests its
 * detail JSON through DownloadManager with a DetailCallback. parseOnlineData copies the JSON
 * fields into a DetailInfoView and posts message 0 to the handler. populateViews then fills the
 * text fields, icon, web page, image pager and page marks from that holder and reveals the hidden
 * body. The helper listener classes get this activity and reach its private methods through the
 * static selectMark and refreshInstallState bridges. The active flag keeps loading from starting
 * once onDestroy has run.
 */
package com.evvavo.store.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.NetworkImageView;
import com.evvavo.launcher.venus.R;
import com.evvavo.sdk.AppUrls;
import com.evvavo.sdk.DownloadManager;
import com.evvavo.sdk.util.NetworkUtils;
import com.evvavo.store.image.ImageLoaderFactory;
import com.evvavo.store.data.AppItem;
import com.evvavo.store.data.AppStoreManager;
import com.evvavo.store.data.DownloadListener;
import com.evvavo.store.util.LifecycleTracker;
import com.evvavo.store.util.Logger;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONObject;

@SuppressLint({ "SetJavaScriptEnabled", "HandlerLeak" })
public class StoreDetailActivity extends FragmentActivity implements
		android.view.View.OnClickListener {
	// Log tag, also passed to LifecycleTracker in onCreate and onDestroy.
	private final String tag = "StoreDetailActivity";
	// These four values are compared with appItem.getStatus(), so they must match the numbers the
	// item status uses.
	private final int STATE_DOWNLOAD = 0;// 执行下载操作
	private final int STATE_DOWNLOADING = 1;// 正在下载中
	private final int STATE_INSTALL = 2;// 执行安装操作
	private final int STATE_OPEN = 3;// 执行打开操作
	ViewPager imagePager = null;
	private LinearLayout imagePagerContainer = null;
	private LinearLayout imageMarkContainer = null;
	// One slot per image URL, at the same index as in detailView; a slot stays null when its URL
	// is skipped.
	private ImageView[] markViews = null;
	// Raw list shared with ImagePagerAdapter; populateViews appends the pager pages to it.
	private ArrayList imageViews = null;
	ImagePagerAdapter pagerAdapter = null;
	private WebView webView = null;
	private NetworkImageView iconView = null;
	private TextView sizeText = null;
	private TextView loadText = null;
	private TextView typeText = null;
	private TextView installText = null;
	private View installProgress = null;
	private View progressBar = null;

	private TextView appNameText = null;
	private View backButton = null;
	private View installButton = null;
	private ScrollView bodyScrollView = null;
	private View bottomView = null;

	AppItem appItem = null;
	Context context = null;
	private DownloadManager downloadManager = null;

	private DetailInfoView detailView = null;
	// True from onCreate until onDestroy; canLoadImage and hasImageUrl check it so nothing loads
	// into a torn-down activity.
	private boolean active = false;
	// Index of the mark currently drawn yellow.
	private int currentIndex = 0;
	// Both come from the intent extras; key selects the item list and the listener registration,
	// and the value "theme" turns the open label into the apply label.
	String key = null;
	int position = 0;

	// Grays the old mark, yellows the new one and records it; a null array or an out-of-range
	// index does nothing. Example: three marks, current 0, index 2 makes mark 0 gray and mark 2
	// yellow; index 3 is ignored.
	private void setCurrentMark(int index) {
		if (markViews != null && index >= 0 && index < markViews.length) {
			if (markViews[currentIndex] != null) {
				markViews[currentIndex]
						.setImageResource(R.drawable.mark_gray);
			}
			if (markViews[index] != null) {
				markViews[index].setImageResource(R.drawable.mark_yellow);
			}
			currentIndex = index;
		}
	}

	// lets the helper classes of this package reach the private methods
	static void selectMark(StoreDetailActivity activity, int index) {
		activity.setCurrentMark(index);
	}

	static void refreshInstallState(StoreDetailActivity activity, Object obj) {
		activity.updateInstallState(obj);
	}

	// Picks the button label and progress fill from the item status; obj is read only while
	// downloading and must be an Integer percent. Downloading with a null obj leaves the views
	// unchanged.
	private void updateInstallState(Object obj) {
		if (appItem.getStatus() == STATE_DOWNLOAD) {// 执行下载操作
			if (installProgress != null) {
				ViewGroup.LayoutParams params = installProgress
						.getLayoutParams();
				if (params != null && installButton != null) {
					// In the download state the fill spans the whole button width.
					params.width = installButton.getWidth();
					installProgress.setLayoutParams(params);
				}
			}
			if (installText != null) {
				installText.setText(R.string.store_download);
			}
		} else if (STATE_INSTALL == appItem.getStatus()) {// 执行安装操作
			if (installText != null) {
				installText.setText(R.string.store_install);
				ViewGroup.LayoutParams params = installProgress
						.getLayoutParams();
				if (params != null && installButton != null) {
					params.width = installButton.getWidth();
					installProgress.setLayoutParams(params);
				}
			}
		} else if (STATE_OPEN == appItem.getStatus()) {// 执行打开操作
			if (installText != null) {
				if (key.equals("theme")) {
					installText.setText(R.string.store_apply);
				} else {
					installText.setText(R.string.store_open);
				}
			}
		} else if (STATE_DOWNLOADING == appItem.getStatus() && obj != null) {// 正在下载中
			int progress = ((Integer) obj).intValue();
			if (installProgress != null) {
				ViewGroup.LayoutParams params = installProgress
						.getLayoutParams();
				if (params != null && installButton != null) {
					// Multiplying before dividing keeps integer precision: a 300 px button at 40
					// gives 300*40/100 = 120 px, whereas 40/100 first would give 0.
					params.width = installButton.getWidth() * progress / 100;
					installProgress.setLayoutParams(params);
				}
			}
			if (installText != null) {
				installText.setText(progress + "%");
			}
		}
	}

	// Also gates plain text fields, not only images: needs a non-empty string, a live activity and
	// a non-null view.
	private boolean canLoadImage(String url, View view) {
		return url != null && url.length() > 0 && active && view != null;
	}

	// Only requests when the network is up, otherwise shows a toast and requests nothing; the
	// reply comes back through DetailCallback, which holds this activity.
	private void requestDetail(String url) {
		if (context != null && url != null && url.length() > 0) {
			if (NetworkUtils.isNetworkAvailable(context)) {
				downloadManager.request(url,
						new DetailCallback(this));
			} else {
				Toast.makeText(context, R.string.network_invalid,
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	// JSONObject.getString throws when a field is missing, and the catch below only logs, so one
	// missing field skips every later field and message 0 is never sent.
	final void parseOnlineData(String jsonString) {
		Logger.log(Log.VERBOSE, tag, "parseGetOnlineData");
		Logger.log(8, tag, "jsonString = " + jsonString);
		if (jsonString != null && jsonString.length() > 0) {
			try {
				JSONObject joData = new JSONObject(jsonString);
				if (joData != null) {
					// One decimal place with at least one integer digit.
					DecimalFormat df = new DecimalFormat("##0.0");
					String size = joData.getString("size");
					if (size != null) {
						// The size is divided by 1048576 (2^20) and given the MB unit string;
						// 5242880 becomes "5.0".
						int sizeInt = Integer.valueOf(size);
						String sizeMb = df.format(((float) sizeInt) / 1048576.0)
								+ getResources().getString(
										R.string.store_sizemb);
						detailView.setSize(sizeMb);
					}
					String load = joData.getString("total");
					if (load != null) {
						int loadInt = Integer.valueOf(load);
						// Counts below 10000 are shown as is; below 100000000 they are in units of
						// ten thousand, so 123456 gives "12.3"; larger counts are divided by
						// 100000000, so 250000000 gives "2.5".
						if (loadInt < 10000) {
							detailView.setDownloadCount(load);
						} else if (loadInt < 100000000) {
							String loadStr = df.format(((float) loadInt) / 10000.0)
									+ getResources().getString(
											R.string.store_tenthousand);
							detailView.setDownloadCount(loadStr);
						} else {
							String loadStr = df.format(((float) loadInt) / 100000000.0)
									+ getResources().getString(
											R.string.store_billion);
							detailView.setDownloadCount(loadStr);
						}
					}
					String cid = joData.getString("cid");
					if (cid != null) {
						// Detail web page URL: base URL, detail path, then the cid as the id
						// query.
						String url = AppUrls.getBaseUrl(context)
								+ AppUrls.getDetailPagePath()
								+ "?id=" + cid;
						detailView.setWebUrl(url);
					}
					String purl = joData.getString("purl");
					if (purl != null) {
						// Image URLs are joined by '#', so "a#b" yields two URLs.
						String purlstr[] = purl.split("#");
						detailView.setImageUrls(purlstr);
					}
					detailView.setAppType(joData.getString("apptype"));
					detailView.setContentType(joData.getString("ctype"));
					detailView.setIconUrl(joData.getString("iurl"));
					detailView.setTitle(joData.getString("title"));
					detailView.setPackageName(joData.getString("pn"));
					// Posted only after all fields are stored in detailView.
					handler.sendEmptyMessage(0);
				}
			} catch (Exception e) {
				Logger.log(Log.VERBOSE, tag, e);
			}
		}
	}

	private boolean hasImageUrl(String url) {
		return (url != null && url.length() > 0 && active);
	}

	// The item is inflated with no parent; the method returns null when no inflater is available.
	private View createImageView(String url) {
		// inflate a pager item that loads the image from url
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = null;
		if (inflater != null) {
			view = inflater.inflate(R.layout.store_detail_image_item,
					null);
			if (view != null) {
				NetworkImageView imageView = (NetworkImageView) view
						.findViewById(R.id.detail_image_item);
				imageView.setImageUrl(url, ImageLoaderFactory
						.getInstance(getApplicationContext()).getImageLoader());
			}
		}
		return view;
	}

	final void populateViews() {
		if (progressBar != null) {
			progressBar.setVisibility(View.GONE);
		}
		// Sized to every image URL, skipped ones included, so indices match detailView.
		markViews = new ImageView[detailView.getImageCount()];
		for (int i = 0; i < detailView.getImageCount(); i++) {
			String url = detailView.getImageUrl(i);
			if (hasImageUrl(url)) {
				if (imageViews != null) {
					imageViews.add(createImageView(url));
					// Sent once per added page, as onCreate also does after attaching the adapter.
					handler.sendEmptyMessage(3);
				}
				if (imageMarkContainer != null) {
					// Each mark gets the dimen size and a right margin that spaces it from the
					// next one.
					int markWidth = (int) getResources().getDimension(
							R.dimen.show_detail_mark_width);
					int markHight = (int) getResources().getDimension(
							R.dimen.show_detail_mark_hight);
					int margin = (int) getResources().getDimension(
							R.dimen.show_detail_mark_margin);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							markWidth, markHight);
					params.setMargins(0, 0, margin, 0);
					markViews[i] = new ImageView(context);
					markViews[i].setLayoutParams(params);
					markViews[i].setBackgroundResource(R.drawable.mark_gray);
					imageMarkContainer.addView(markViews[i]);
				}
			}
		}
		// With currentIndex still 0, the gray and yellow calls hit the same slot and yellow is
		// applied last; with no marks nothing happens.
		setCurrentMark(0);
		// load open web url
		if (canLoadImage(detailView.getWebUrl(), webView)) {
			webView.loadUrl(detailView.getWebUrl());
		}
		// load icon image
		if (canLoadImage(detailView.getIconUrl(), iconView)) {
			iconView.setImageUrl(detailView.getIconUrl(), ImageLoaderFactory
					.getInstance(getApplicationContext()).getImageLoader());
		}
		// set size state
		if (canLoadImage(detailView.getSize(), sizeText)) {
			sizeText.setText(detailView.getSize());
		}
		// set load state
		if (canLoadImage(detailView.getDownloadCount(), loadText)) {
			loadText.setText(detailView.getDownloadCount());
		}
		// set apptype state
		if (canLoadImage(detailView.getAppType(), typeText)) {
			typeText.setText(detailView.getAppType());
		}
		// set app name state
		if (canLoadImage(detailView.getTitle(), appNameText)) {
			appNameText.setText(detailView.getTitle());
		}
		// set install button state
		if (installText != null) {
			if (appItem.getStatus() == STATE_DOWNLOAD) {// 执行下载操作
				installText.setText(R.string.store_download);
			} else if (STATE_INSTALL == appItem.getStatus()) {// 执行安装操作
				installText.setText(R.string.store_install);
			} else if (STATE_OPEN == appItem.getStatus()) {// 执行打开操作
				installText.setText(R.string.store_open);
			}
		}
		// show detail body
		if (bodyScrollView != null) {
			bodyScrollView.setVisibility(View.VISIBLE);
		}
		if (bottomView != null) {
			bottomView.setVisibility(View.VISIBLE);
		}
	}

	// These field initializers run before onCreate, and each helper is handed this activity.
	Handler handler = new DetailHandler(this);

	private View.OnClickListener clickListener = new DetailClickListener(this);

	private ViewPager.OnPageChangeListener pageChangeListener = new DetailPageChangeListener(this);

	private DownloadListener downloadListener = new DetailDownloadListener(this);

	@Override
	public void onClick(View v) {
		Logger.log(Log.VERBOSE, tag, "onClick");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		active = true;
		Logger.log(Log.VERBOSE, tag, "onCreate");
		// get data from intent bundle
		Intent data = getIntent();
		Bundle bundle = data.getExtras();
		if (bundle != null) {
			key = bundle.getString("key");
			position = bundle.getInt("position");
		}
		if (key != null && position >= 0
				&& position < AppStoreManager.getInstance().getItemList(key).getCount()) {
			appItem = AppStoreManager.getInstance().getItemList(key).getItem(position);
		}
		context = StoreDetailActivity.this;

		downloadManager = DownloadManager.getInstance(context);
		// Registered under key; onDestroy unregisters under the same key.
		AppStoreManager.getInstance().registerListener(key, downloadListener);
		detailView = new DetailInfoView(this);

		if (getActionBar() != null) {
			getActionBar().hide();
		}
		// Must come before the findViewById calls, which return null until the layout is set.
		setContentView(R.layout.store_detail_activity);

		imagePagerContainer = (LinearLayout) findViewById(R.id.image_pager_container);
		imagePager = (ViewPager) findViewById(R.id.detail_image_pager);
		imageMarkContainer = (LinearLayout) findViewById(R.id.image_mark_container);
		webView = (WebView) findViewById(R.id.detail_web);
		if (webView != null) {
			webView.getSettings().setJavaScriptEnabled(true);
		}
		iconView = (NetworkImageView) findViewById(R.id.detail_icon);
		sizeText = (TextView) findViewById(R.id.detail_size);
		loadText = (TextView) findViewById(R.id.detail_load);
		typeText = (TextView) findViewById(R.id.detail_type);
		installText = (TextView) findViewById(R.id.detail_install_txt);
		installProgress = findViewById(R.id.detail_install_progress);
		progressBar = findViewById(R.id.detail_progressbar);
		appNameText = (TextView) findViewById(R.id.detail_app_name);

		backButton = findViewById(R.id.detail_back_btn);
		backButton.setOnClickListener(clickListener);
		installButton = findViewById(R.id.detail_install_btn);
		installButton.setOnClickListener(clickListener);
		bodyScrollView = (ScrollView) findViewById(R.id.detail_body);
		bottomView = findViewById(R.id.detail_bottom);
		// Body and bottom bar stay hidden until populateViews makes them visible.
		bodyScrollView.setVisibility(View.INVISIBLE);
		bottomView.setVisibility(View.INVISIBLE);
		if (bodyScrollView != null) {
			bodyScrollView.smoothScrollTo(0, 0);
		}

		imageViews = new ArrayList();
		pagerAdapter = new ImagePagerAdapter(this, imageViews);
		if (imagePager != null) {

			imagePager.setOnPageChangeListener(pageChangeListener);
			// Keeps up to six pages on each side of the current one alive.
			imagePager.setOffscreenPageLimit(6);

			imagePager
					.setPageMargin((int) getResources().getDimension(
							R.dimen.show_detail_image_margin));

			imagePager.setAdapter(pagerAdapter);

			// Sent once after the adapter is attached, before any image pages exist.
			handler.sendEmptyMessage(3);
			if (imagePagerContainer != null) {
				imagePagerContainer.setOnTouchListener(new PagerTouchListener(this));
			}
		}

		if (appItem != null) {
			requestDetail(appItem.getDetailUrl());
		}
		LifecycleTracker.track(this, tag, "onCreate");
	}

	@Override
	protected void onDestroy() {
		// Drops view references, clears active, removes pending handler work and unregisters the
		// download listener.
		super.onDestroy();
		Logger.log(Log.VERBOSE, tag, "onDestroy");
		imagePager = null;
		if (webView != null) {
			webView.destroy();
		}
		webView = null;
		iconView = null;
		sizeText = null;
		loadText = null;
		typeText = null;
		appNameText = null;

		backButton = null;
		bodyScrollView = null;
		bottomView = null;

		context = null;
		detailView = null;
		active = false;
		// A null token removes every queued message and callback, so no delayed message reaches
		// the cleared views.
		handler.removeCallbacksAndMessages(null);
		if (AppStoreManager.getInstance() != null) {
			AppStoreManager.getInstance().unregisterListener(key, downloadListener);
		}
		System.gc();
		LifecycleTracker.track(this, tag, "onDestroy");
	}

	@Override
	protected void onPause() {
		super.onPause();
		Logger.log(Log.VERBOSE, tag, "onPause");
	}

	@Override
	protected void onResume() {
		super.onResume();
		Logger.log(Log.VERBOSE, tag, "onResume");
	}
}
