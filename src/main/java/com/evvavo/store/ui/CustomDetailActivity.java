/*
 * Shows one store item's detail page. onCreate copies the item id and flags from the intent into a
 * ProductInfo, then either starts a download and closes at once, or asks DownloadManager for the
 * detail JSON. parseDetail fills the product from that JSON and decides its install status.
 * bindDetail then pushes the product into the image pager, position marks, web description and
 * info texts, and the refresh methods redraw the install button. Download and install callbacks
 * change the product status and post messages to the handler, and a non-null product and the ready
 * flag guard most UI writes outside onCreate.
 */
package com.evvavo.store.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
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
import com.evvavo.sdk.callback.DownloadCallback;
import com.evvavo.sdk.callback.ShortcutListener;
import com.evvavo.sdk.util.AppInfo;
import com.evvavo.sdk.util.NetworkUtils;
import com.evvavo.store.cache.BitmapCache;
import com.evvavo.store.util.InstallChecker;
import com.evvavo.store.util.LifecycleTracker;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONObject;

public class CustomDetailActivity extends FragmentActivity
{

    /**
     * Status codes kept in product: 0 not downloaded, 1 downloading, 2 downloaded and awaiting
     * install, 3 installed. The methods below compare against the raw numbers rather than these
     * constants.
     */
    public final int STATUS_DOWNLOAD = 0;
    public final int STATUS_DOWNLOADING = 1;
    public final int STATUS_INSTALL = 2;
    public final int STATUS_OPEN = 3;
    private final String tag = "CustomDetailActivity";
    private final int ACTION_DOWNLOAD = 0;
    private final int ACTION_DOWNLOADING = 1;
    private final int ACTION_INSTALL = 2;
    private final int ACTION_OPEN = 3;
    private LinearLayout imagePagerContainer;
    private DownloadManager downloadManager;
    private LinearLayout markContainer;
    /**
     * One mark per image slot, indexed like the product's image URLs and rebuilt by each
     * bindDetail.
     */
    private ImageView arrImageView_Round_Contri[];
    private View backButton;
    private View installButton;
    private View installProgress;
    ViewPager imagePager;
    ImagePagerAdapter imagePagerAdapter;

    /**
     * The handler, the listeners and the callbacks are built here, before onCreate, so they
     * already exist when onCreate registers them; each one is handed this activity.
     */
    public CustomDetailActivity()
    {
        imagePagerContainer = null;
        imagePager = null;
        markContainer = null;
        arrImageView_Round_Contri = null;
        imageViews = null;
        imagePagerAdapter = null;
        descriptionWeb = null;
        iconView = null;
        sizeText = null;
        loadText = null;
        typeText = null;
        installText = null;
        appNameText = null;
        backButton = null;
        installButton = null;
        installProgress = null;
        progressBar = null;
        noNetView = null;
        retryView = null;
        bodyScroll = null;
        bottomView = null;
        requestQueue = null;
        bitmapCache = null;
        imageLoader = null;
        product = null;
        ready = false;
        select = 0;
        clickListener = new DetailClickListener(this);
        handler = new DetailHandler(this);
        downloadCallback = new DetailDownloadCallback(this);
        shortcutListener = new DetailShortcutListener(this);
        pageListener = new DetailPageChangeListener(this);
    }

    /**
     * Redraws the install button for the current product status, using i as a download percentage
     * only in status 1. For statuses 0 and 2 the progress view is stretched to the button's full
     * width.
     */
    void refreshInstallButton(int i)
    {
        if (product != null) {
            if(product.getStatus() == 0)
            {
                if(installProgress != null)
                {
                    android.view.ViewGroup.LayoutParams layoutparams = installProgress.getLayoutParams();
                    if(layoutparams != null && installButton != null)
                    {
                        layoutparams.width = installButton.getWidth();
                        installProgress.setLayoutParams(layoutparams);
                    }
                }
                if(installText != null)
                    installText.setText(R.string.store_download);
            }
            else
            if(2 == product.getStatus())
            {
                if(installText != null)
                {
                    installText.setText(R.string.store_install);
                    android.view.ViewGroup.LayoutParams layoutparams1 = installProgress.getLayoutParams();
                    if(layoutparams1 != null && installButton != null)
                    {
                        layoutparams1.width = installButton.getWidth();
                        installProgress.setLayoutParams(layoutparams1);
                    }
                }
            }
            else
            if(3 == product.getStatus())
            {
                if(installText != null)
                    installText.setText(R.string.store_open);
            }
            else
            if(1 == product.getStatus())
            {
                if(installProgress != null)
                {
                    android.view.ViewGroup.LayoutParams layoutparams2 = installProgress.getLayoutParams();
                    if(layoutparams2 != null && installButton != null)
                    {
                        // Multiplying before dividing keeps small percentages from truncating to
                        // zero: with a 300 px button and i = 40 the width is 300 * 40 / 100 = 120
                        // px and the text reads "40%".
                        layoutparams2.width = installButton.getWidth() * i / 100;
                        installProgress.setLayoutParams(layoutparams2);
                    }
                }
                if(installText != null)
                {
                    installText.setText((new StringBuilder()).append(i).append("%").toString());
                }
            }
        }
    }

    /**
     * Ignores other ids and any product already downloaded or installed, so a late progress event
     * can't turn a finished button back into a percentage. Otherwise it marks the product
     * downloading and posts message 1 with the percentage boxed in obj.
     */
    void onDownloadProgress(String s, int i)
    {
        if(product != null && product.getCid() != null && s.equals(product.getCid()) && product.getStatus() != 2 && product.getStatus() != 3)
        {
            product.setStatus(1);
            Message message = new Message();
            message.what = 1;
            message.obj = Integer.valueOf(i);
            handler.sendMessage(message);
        }
    }

    /**
     * A finished event for this id moves the product to status 2 and posts message 1 without an
     * obj.
     */
    void onInstallFinished(String s, String s1)
    {
        if(product != null && product.getCid() != null && s.equals(product.getCid()))
        {
            product.setStatus(2);
            handler.sendEmptyMessage(1);
        }
    }

    /**
     * True only for a non-empty string, a non-null target view and while ready holds, which
     * onCreate sets and onDestroy clears.
     */
    private boolean isLoadable(String s, View view)
    {
        boolean flag;
        if(s != null && s.length() > 0 && ready && view != null)
            flag = true;
        else
            flag = false;
        return flag;
    }

    /**
     * Does nothing for a null or empty id. With a network it shows the spinner, hides the
     * no-network and retry views and requests the detail with a DetailRequestCallback. Without one
     * it hides the spinner, shows a short toast and reveals the retry view that clickListener
     * listens on.
     */
    void loadDetail(String s)
    {
        if(s != null && s.length() > 0)
            if(NetworkUtils.isNetworkAvailable(this))
            {
                if(progressBar != null)
                    progressBar.setVisibility(0);
                noNetView.setVisibility(8);
                retryView.setVisibility(8);
                downloadManager.requestDetail(s, new DetailRequestCallback(this));
            } else
            {
                if(progressBar != null)
                    progressBar.setVisibility(8);
                Toast.makeText(this, R.string.network_invalid, 0).show();
                noNetView.setVisibility(0);
                retryView.setVisibility(0);
            }
    }

    /**
     * A failure for this id returns the product to status 0, so the button offers download again,
     * and posts message 2.
     */
    final void onDownloadFailed(String s, int i)
    {
        if(product != null && product.getCid() != null && s.equals(product.getCid()))
        {
            product.setStatus(0);
            handler.sendEmptyMessage(2);
        }
    }

    /**
     * Fills the existing product in place, so fields taken from the intent, such as cid, stay. Any
     * exception ends parsing silently, whether from a missing JSON key (getString throws) or a
     * number string that isn't an int. The product is then left partly updated and message 0 is
     * not sent.
     */
    final void parseDetail(String s)
    {
        if(product != null && s != null && s.length() > 0)
            try
            {
                JSONObject jsonobject = new JSONObject(s);
                if(jsonobject != null)
                {
                    // One decimal digit and at least one integer digit, so 5 formats as "5.0" and
                    // 0.5 as "0.5".
                    DecimalFormat decimalformat = new DecimalFormat("##0.0");
                    String s1 = jsonobject.getString("size");
                    if(s1 != null)
                    {
                        // size is treated as a byte count: 5242880 / 1048576 = 5.0, stored as
                        // "5.0" followed by the store_sizemb string.
                        int i1 = Integer.valueOf(s1).intValue();
                        product.setSize((new StringBuilder()).append(decimalformat.format((float)i1 / 1048576D)).append(getResources().getString(R.string.store_sizemb)).toString());
                    }
                    String s2 = jsonobject.getString("total");
                    if(s2 != null)
                    {
                        int j1 = Integer.valueOf(s2).intValue();
                        // Counts under 10000 are stored as sent. Below 100000000 they are divided
                        // by 10000, so 123456 becomes "12.3" plus store_tenthousand. From
                        // 100000000 on they are divided by 100000000, so 250000000 becomes "2.5"
                        // plus store_billion.
                        if(j1 < 10000)
                            product.setDownloadCount(s2);
                        else
                        if(j1 < 100000000)
                            product.setDownloadCount((new StringBuilder()).append(decimalformat.format((float)j1 / 10000D)).append(getResources().getString(R.string.store_tenthousand)).toString());
                        else
                            product.setDownloadCount((new StringBuilder()).append(decimalformat.format((float)j1 / 100000000D)).append(getResources().getString(R.string.store_billion)).toString());
                    }
                    String s3 = jsonobject.getString("cid");
                    if(s3 != null)
                        product.setDetailUrl((new StringBuilder()).append(AppUrls.getBaseUrl(this)).append(AppUrls.getDetailPath()).append("?id=").append(s3).toString());
                    String s4 = jsonobject.getString("purl");
                    if(s4 != null)
                        product.setImageUrls(s4.split("#"));
                    product.setAppType(jsonobject.getString("apptype"));
                    product.setContentType(jsonobject.getString("ctype"));
                    product.setIconUrl(jsonobject.getString("iurl"));
                    product.setTitle(jsonobject.getString("title"));
                    product.setPackageName(jsonobject.getString("pn"));
                    // Installed wins over downloaded: status 3 if the package is installed, else 2
                    // if DownloadManager has a download for this package, cid and content type,
                    // else 0.
                    if(InstallChecker.getInstance().isInstalled(this, product.getPackageName()))
                        product.setStatus(3);
                    else
                    if(DownloadManager.getInstance(this).isDownloaded(product.getPackageName(), product.getCid(), product.getContentType()))
                        product.setStatus(2);
                    else
                        product.setStatus(0);
                    // Reached only after every field above was read without an exception.
                    handler.sendEmptyMessage(0);
                }
            }
            catch(Exception exception) { }

    }

    /**
     * Same test as isLoadable minus the view check; it is applied to image URLs, whose views are
     * created rather than looked up.
     */
    private boolean isNonEmpty(String s)
    {
        boolean flag;
        if(s != null && s.length() > 0 && ready)
            flag = true;
        else
            flag = false;
        return flag;
    }

    /**
     * Inflates one pager page with no parent and points its NetworkImageView at the URL. Volley
     * then fetches the bitmap through the shared imageLoader and its BitmapCache.
     */
    private View createImageItem(String s)
    {
        View view;
        LayoutInflater layoutinflater = (LayoutInflater)getSystemService("layout_inflater");
        view = null;
        if(layoutinflater != null)
        {
            view = layoutinflater.inflate(R.layout.store_detail_image_item, null);
            if(view != null)
            {
                NetworkImageView networkimageview = (NetworkImageView)view.findViewById(R.id.detail_image_item);
                networkimageview.setImageUrl(s, imageLoader);
            }
        }
        return view;
    }

    /**
     * Out-of-range indexes change nothing, including every index when the array is empty.
     * Otherwise it grays the mark at the old select, sets the new one yellow and records it. A
     * null slot is passed over but can still become select.
     */
    void selectMark(int i)
    {
        if(arrImageView_Round_Contri != null && i >= 0 && i < arrImageView_Round_Contri.length)
        {
            if(arrImageView_Round_Contri[select] != null)
                arrImageView_Round_Contri[select].setImageResource(R.drawable.mark_gray);
            if(arrImageView_Round_Contri[i] != null)
                arrImageView_Round_Contri[i].setImageResource(R.drawable.mark_yellow);
            select = i;
        }
    }
    /**
     * Builds pager pages and position marks from the product, then fills the info views. The mark
     * array is sized to the full image count, but slots for empty URLs stay null. selectMark
     * tolerates those nulls. A product bound again (onNewIntent) replaces the pages and marks of
     * the one before, and the first mark is selected anew.
     */
    final void bindDetail()
    {
        if(product != null)
        {
            if(progressBar != null)
                progressBar.setVisibility(8);

            // Reset before the array is replaced, so selectMark(0) below never indexes the new,
            // possibly shorter array with an old position.
            select = 0;
            if(imageViews != null)
            {
                // Pages of a previous product are dropped before new ones are added. Message 3 is
                // posted after each change to the list the pager adapter was given in onCreate.
                imageViews.clear();
                handler.sendEmptyMessage(3);
            }
            if(markContainer != null)
                markContainer.removeAllViews();
            arrImageView_Round_Contri = new ImageView[product.getImageCount()];
            for (int i = 0; i < product.getImageCount(); i++)
            {
                String s = product.getImageUrl(i);
                if (isNonEmpty(s))
                {
                    if(imageViews != null)
                    {
                        imageViews.add(createImageItem(s));

                        handler.sendEmptyMessage(3);
                    }
                    if(markContainer != null)
                    {
                        // Mark width, height and right margin come from dimension resources,
                        // truncated to whole pixels.
                        int j = (int)getResources().getDimension(R.dimen.show_detail_mark_width);
                        int k = (int)getResources().getDimension(R.dimen.show_detail_mark_hight);
                        int l = (int)getResources().getDimension(R.dimen.show_detail_mark_margin);
                        android.widget.LinearLayout.LayoutParams layoutparams = new android.widget.LinearLayout.LayoutParams(j, k);
                        layoutparams.setMargins(0, 0, l, 0);
                        arrImageView_Round_Contri[i] = new ImageView(this);
                        arrImageView_Round_Contri[i].setLayoutParams(layoutparams);
                        arrImageView_Round_Contri[i].setBackgroundResource(R.drawable.mark_gray);
                        markContainer.addView(arrImageView_Round_Contri[i]);
                    }
                }
            }
            // Highlights the first mark; if the first URL was empty, that slot is null and nothing
            // turns yellow.
            selectMark(0);
            if(isLoadable(product.getDetailUrl(), descriptionWeb))
                descriptionWeb.loadUrl(product.getDetailUrl());
            if(isLoadable(product.getIconUrl(), iconView))
                iconView.setImageUrl(product.getIconUrl(), imageLoader);
            if(isLoadable(product.getTitle(), appNameText))
                appNameText.setText(product.getTitle());
            if(isLoadable(product.getDownloadCount(), loadText))
                loadText.setText(product.getDownloadCount());
            if(isLoadable(product.getAppType(), typeText))
                typeText.setText(product.getAppType());
            if(isLoadable(product.getSize(), sizeText))
                sizeText.setText(product.getSize());
            // Status 1 leaves the install text as it was here.
            if(installText != null)
                if(product.getStatus() == 0)
                    installText.setText(R.string.store_download);
                else
                if(2 == product.getStatus())
                    installText.setText(R.string.store_install);
                else
                if(3 == product.getStatus())
                    installText.setText(R.string.store_open);
            // Body and bottom bar are hidden in onCreate and become visible only once a product is
            // bound.
            if(bodyScroll != null)
                bodyScroll.setVisibility(0);
            if(bottomView != null)
                bottomView.setVisibility(0);
            handler.sendEmptyMessage(1);
        }
    }

    /**
     * Draws the same as refreshInstallButton for statuses 0, 2 and 3 but takes no percentage. In
     * status 1 it changes nothing, so a running download keeps its last drawn width and text.
     */
    final void refreshInstallButtonState()
    {
        if(product != null)
            if(product.getStatus() == 0)
            {
                if(installProgress != null)
                {
                    android.view.ViewGroup.LayoutParams layoutparams = installProgress.getLayoutParams();
                    if(layoutparams != null && installButton != null)
                    {
                        layoutparams.width = installButton.getWidth();
                        installProgress.setLayoutParams(layoutparams);
                    }
                }
                if(installText != null)
                    installText.setText(R.string.store_download);
            } else
            if(2 == product.getStatus())
            {
                if(installText != null)
                {
                    installText.setText(R.string.store_install);
                    android.view.ViewGroup.LayoutParams layoutparams1 = installProgress.getLayoutParams();
                    if(layoutparams1 != null && installButton != null)
                    {
                        layoutparams1.width = installButton.getWidth();
                        installProgress.setLayoutParams(layoutparams1);
                    }
                }
            } else
            if(3 == product.getStatus())
            {
                if(installText != null)
                    installText.setText(R.string.store_open);
            } else
            if(1 == product.getStatus());
    }

    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        // Set first so the isLoadable and isNonEmpty checks pass for the rest of this activity's
        // life.
        ready = true;
        product = new ProductInfo(this);
        // Paired with unregisterListener in onDestroy.
        DownloadManager.getInstance(this).registerListener(shortcutListener);
        // Extras are optional; dd and ig copied here decide which branch runs at the end of
        // onCreate.
        if(getIntent().getExtras() != null)
        {
            product.setCid(getIntent().getExtras().getString("cid"));
            product.setLocalId(getIntent().getExtras().getString("localid"));
            product.setTableName(getIntent().getExtras().getString("tablename"));
            product.setContentType(getIntent().getExtras().getString("cptype"));
            product.setAutoDownload(getIntent().getExtras().getString("dd"));
            product.setDisplayFlag(getIntent().getExtras().getString("ig"));
        }
        downloadManager = DownloadManager.getInstance(this);
        setContentView(R.layout.custom_detail_activity);
        if(getActionBar() != null)
            getActionBar().hide();
        // Volley queue and in-memory BitmapCache shared by the pager images and the icon; the
        // queue is stopped in onDestroy.
        requestQueue = com.android.volley.toolbox.Volley.newRequestQueue(this);
        bitmapCache = new BitmapCache();
        imageLoader = new com.android.volley.toolbox.ImageLoader(requestQueue, bitmapCache);
        imagePagerContainer = (LinearLayout)findViewById(R.id.image_pager_container);
        imagePager = (ViewPager)findViewById(R.id.detail_image_pager);
        markContainer = (LinearLayout)findViewById(R.id.image_mark_container);
        descriptionWeb = (WebView)findViewById(R.id.detail_web);
        if(descriptionWeb != null)
            descriptionWeb.getSettings().setJavaScriptEnabled(true);
        iconView = (NetworkImageView)findViewById(R.id.detail_icon);
        sizeText = (TextView)findViewById(R.id.detail_size);
        loadText = (TextView)findViewById(R.id.detail_load);
        typeText = (TextView)findViewById(R.id.detail_type);
        installText = (TextView)findViewById(R.id.detail_install_txt);
        installProgress = findViewById(R.id.detail_install_progress);
        noNetView = findViewById(R.id.play_no_net);
        retryView = findViewById(R.id.connect_retry);
        progressBar = findViewById(R.id.detail_progressbar);
        appNameText = (TextView)findViewById(R.id.detail_app_name);
        backButton = findViewById(R.id.detail_back_btn);
        installButton = findViewById(R.id.detail_install_btn);
        backButton.setOnClickListener(clickListener);
        installButton.setOnClickListener(clickListener);
        retryView.setOnClickListener(clickListener);
        bodyScroll = (ScrollView)findViewById(R.id.detail_body);
        bottomView = findViewById(R.id.detail_bottom);
        // Hidden but still laid out until bindDetail shows them, so an empty page isn't seen while
        // the detail loads.
        bodyScroll.setVisibility(4);
        bottomView.setVisibility(4);
        if(bodyScroll != null)
            bodyScroll.smoothScrollTo(0, 0);
        // The adapter keeps this list, and bindDetail adds pages to it later.
        imageViews = new ArrayList();
        imagePagerAdapter = new ImagePagerAdapter(this, imageViews);
        if(imagePager != null)
        {
            imagePager.setOnPageChangeListener(pageListener);
            // Keeps up to six pages on each side of the current one attached, so nearby
            // screenshots are not torn down while swiping.
            imagePager.setOffscreenPageLimit(6);
            imagePager.setPageMargin((int)getResources().getDimension(R.dimen.show_detail_image_margin));
            imagePager.setAdapter(imagePagerAdapter);
            handler.sendEmptyMessage(3);
            if(imagePagerContainer != null)
                imagePagerContainer.setOnTouchListener(new PagerTouchListener(this));
        }
        if(product != null)
            if(AppInfo.isDirectDownloadAllowed(this) && product.getDisplayFlag() != null && "0".equals(product.getDisplayFlag().trim()))
            {
                DownloadManager.getInstance(this).startDownload(product.getTableName(), product.getLocalId(), "ShortCutDetail", product.getContentType(), product.getCid(), true, downloadCallback);
                finish();
            } else
            if(product.getAutoDownload() != null && "1".equals(product.getAutoDownload().trim()))
            {
                DownloadManager.getInstance(this).startDownload(product.getTableName(), product.getLocalId(), "ShortCutDetail", product.getContentType(), product.getCid(), true, downloadCallback);
                loadDetail(product.getCid());
            } else
            {
                loadDetail(product.getCid());
            }
        LifecycleTracker.track(this, "CustomDetailActivity", "onCreate");
    }

    protected void onDestroy()
    {
        super.onDestroy();
        DownloadManager.getInstance(this).unregisterListener(shortcutListener);
        imagePager = null;
        if(descriptionWeb != null)
            descriptionWeb.destroy();
        descriptionWeb = null;
        iconView = null;
        sizeText = null;
        loadText = null;
        typeText = null;
        appNameText = null;
        bodyScroll = null;
        bottomView = null;
        // Stopping the queue halts Volley's dispatchers for this screen's image requests.
        if(requestQueue != null)
            requestQueue.stop();
        requestQueue = null;
        bitmapCache = null;
        imageLoader = null;
        // With product null and ready false, late download events and the UI checks fall through
        // their guards.
        product = null;
        ready = false;
        // Drops messages still queued, so none reaches the handler after teardown.
        handler.removeCallbacksAndMessages(null);
        System.gc();
        LifecycleTracker.track(this, "CustomDetailActivity", "onDestroy");
    }

    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // Starts over with a fresh product that takes only cid, localid, tablename and cptype, so
        // dd and ig play no part here and no download starts.
        product = new ProductInfo(this);
        if(intent != null && intent.getExtras() != null)
        {
            product.setCid(intent.getExtras().getString("cid"));
            product.setLocalId(intent.getExtras().getString("localid"));
            product.setTableName(intent.getExtras().getString("tablename"));
            product.setContentType(intent.getExtras().getString("cptype"));
        }
        loadDetail(product.getCid());
    }

    protected void onPause()
    {
        super.onPause();
    }

    protected void onResume()
    {
        // Runs before super.onResume, so a package installed while the activity was away sets
        // status 3 and posts message 1.
        if(product != null && handler != null && InstallChecker.getInstance().isInstalled(this, product.getPackageName()))
        {
            product.setStatus(3);
            handler.sendEmptyMessage(1);
        }
        super.onResume();
    }

    protected void onStart()
    {
        super.onStart();
    }

    protected void onStop()
    {
        super.onStop();
    }

    /**
     * Pager pages, one per non-empty image URL, shared with imagePagerAdapter.
     */
    private ArrayList imageViews;
    private WebView descriptionWeb;
    private NetworkImageView iconView;

    private TextView sizeText;
    private TextView loadText;
    private TextView typeText;
    private TextView installText;
    private TextView appNameText;

    private View progressBar;
    private View noNetView;
    private View retryView;
    private ScrollView bodyScroll;
    private View bottomView;
    private com.android.volley.RequestQueue requestQueue;
    private BitmapCache bitmapCache;
    private com.android.volley.toolbox.ImageLoader imageLoader;
    ProductInfo product;
    private boolean ready;
    /**
     * Index of the mark currently set yellow.
     */
    private int select;
    private android.view.View.OnClickListener clickListener;
    private Handler handler;
    DownloadCallback downloadCallback;
    private ShortcutListener shortcutListener;
    private ViewPager.OnPageChangeListener pageListener;
}
