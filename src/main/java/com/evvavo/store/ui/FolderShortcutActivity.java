/*
 * Shows a grid of shortcut items, fetched page by page through DownloadManager. fetchShortcutData
 * hides the grid, clears the adapter and requests the next page with a ShortcutDataCallback.
 * populateGrid turns a JSON array into ShortcutItems, skipping any whose package is in
 * installedPackages. onResume refreshes that list, and the platform calls it only after onCreate
 * has already issued the first request; isInstalled treats a null list as nothing installed.
 */
package com.evvavo.store.ui;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.evvavo.launcher.venus.R;
import com.evvavo.sdk.DownloadManager;
import com.evvavo.store.cache.BitmapCache;
import com.evvavo.store.util.LifecycleTracker;
import com.evvavo.store.util.Logger;

import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FolderShortcutActivity extends FragmentActivity
{

    private final String tag = "FolderShortcutActivity";
    private final int STATE_FIRST = 0;
    private final int STATE_SECOND = 1;
    TextView titleText;
    GridView gridView;
    ShortcutAdapter shortcutAdapter;
    LayoutInflater inflater;
    private com.android.volley.RequestQueue requestQueue;
    private BitmapCache bitmapCache;
    com.android.volley.toolbox.ImageLoader imageLoader;
    View progressView;
    View replaceButton;
    Context context;
    /**
     * Next page to request; it starts at 0 and only grows.
     */
    private int pageIndex;
    /**
     * volatile, so the list written in onResume is visible to any thread that reads it in
     * isInstalled.
     */
    private volatile List installedPackages;
    Handler handler;
    private android.view.View.OnClickListener replaceClickListener;
    private android.widget.AdapterView.OnItemClickListener itemClickListener;

    public FolderShortcutActivity()
    {
        titleText = null;
        gridView = null;
        shortcutAdapter = null;
        inflater = null;
        requestQueue = null;
        bitmapCache = null;
        imageLoader = null;
        progressView = null;
        replaceButton = null;
        context = null;
        pageIndex = 0;
        installedPackages = null;
        handler = new FolderHandler(this);
        replaceClickListener = new ReplaceClickListener(this);
        itemClickListener = new ShortcutItemClickListener(this);
    }

    /**
     * Linear scan by exact package name. It returns false when no list has been taken yet, when
     * nothing matches, or when the name is null.
     */
    private boolean isInstalled(String s)
    {
        boolean flag;
        if(installedPackages != null)
        {
            Iterator iterator = installedPackages.iterator();
            do
            {
                if(!iterator.hasNext())
                {
                    flag = false;
                    break;
                }
                if(!((PackageInfo)iterator.next()).packageName.equals(s))
                    continue;
                flag = true;
                break;
            } while(true);
        } else
        {
            flag = false;
        }
        return flag;
    }

    final void populateGrid(String s)
    {
        JSONArray jsonarray;
        Logger.log(4, "FolderShortcutActivity", "initGridView");
        Logger.log(8, "FolderShortcutActivity", "initGridView:infos=", s);
        // Needs the adapter and a non-empty string. Each kept item is added to the adapter and
        // message 1 is posted per item.
        if(shortcutAdapter != null && s != null && s.length() > 0)
            try
            {
                jsonarray = new JSONArray(s);
                for(int i = 0; i < jsonarray.length(); i++)
                {
                    JSONObject jsonobject = jsonarray.getJSONObject(i);
                    if(jsonobject != null && !isInstalled(jsonobject.getString("pn")))
                    {
                        ShortcutItem shortcutitem = new ShortcutItem(this);
                        shortcutitem.setAppName(jsonobject.getString("appName"));
                        shortcutitem.setId(jsonobject.getString("id"));
                        shortcutitem.setAutoDownload(jsonobject.getString("dd"));
                        shortcutitem.setTitle(jsonobject.getString("title"));
                        shortcutitem.setDescription(jsonobject.getString("desc"));
                        shortcutitem.setDisplayFlag(jsonobject.getString("ig"));
                        shortcutitem.setContentType(jsonobject.getString("ctype"));
                        shortcutitem.setPackageName(jsonobject.getString("pn"));
                        shortcutitem.setTableName(jsonobject.getString("table"));
                        shortcutitem.setIconUrl(jsonobject.getString("iurl"));
                        shortcutitem.setCid(jsonobject.getString("cid"));
                        shortcutAdapter.addItem(shortcutitem);
                        handler.sendEmptyMessage(1);
                    }
                }

            }
            catch(JSONException jsonexception)
            {
                // A bad entry or missing key ends the loop, but items already added stay in the
                // adapter.
                Logger.log(1, "FolderShortcutActivity", "initGridView", jsonexception);
            }

    }

    /**
     * Requests the current pageIndex and then advances it, so the first call asks for page 0 and
     * each later call asks for the next page.
     */
    final void fetchShortcutData()
    {
        Logger.log(4, "FolderShortcutActivity", "getShortcutData");
        // Progress is shown, and the title, grid and replace button are made invisible while
        // keeping their layout space.
        if(progressView != null)
            progressView.setVisibility(0);
        if(replaceButton != null)
            replaceButton.setVisibility(4);
        if(gridView != null)
            gridView.setVisibility(4);
        if(titleText != null)
            titleText.setVisibility(4);
        if(shortcutAdapter != null)
        {
            // Old items are cleared first, so the grid holds one page at a time.
            shortcutAdapter.clearItems();
            handler.sendEmptyMessage(1);
        }
        DownloadManager.getInstance(this).requestShortcuts(pageIndex, new ShortcutDataCallback(this));
        pageIndex++;
    }

    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        Logger.log(2, "FolderShortcutActivity", "onCreate");
        context = this;
        pageIndex = 0;
        DownloadManager.getInstance(this);
        String s;
        if(getIntent() != null && getIntent().hasExtra("title"))
            s = getIntent().getStringExtra("title");
        else
            s = null;
        requestQueue = com.android.volley.toolbox.Volley.newRequestQueue(this);
        bitmapCache = new BitmapCache();
        imageLoader = new com.android.volley.toolbox.ImageLoader(requestQueue, bitmapCache);
        if(getActionBar() != null)
            getActionBar().hide();
        setContentView(R.layout.folder_activity);
        progressView = findViewById(R.id.grid_activity_progressbar);
        inflater = LayoutInflater.from(this);
        titleText = (TextView)findViewById(R.id.grid_activity_title);
        // The title extra is optional; without it the layout's own title text stays.
        if(s != null)
            titleText.setText(s);
        gridView = (GridView)findViewById(R.id.grid_activity_content);
        replaceButton = findViewById(R.id.replacement_btn);
        shortcutAdapter = new ShortcutAdapter(this);
        gridView.setAdapter(shortcutAdapter);
        gridView.setOnItemClickListener(itemClickListener);
        replaceButton.setOnClickListener(replaceClickListener);
        // First page is requested at creation.
        fetchShortcutData();
        LifecycleTracker.track(this, "FolderShortcutActivity", "onCreate");
    }

    protected void onDestroy()
    {
        // Stopped before super.onDestroy, ending Volley's dispatchers used by imageLoader.
        if(requestQueue != null)
            requestQueue.stop();
        System.gc();
        super.onDestroy();
        Logger.log(2, "FolderShortcutActivity", "onDestroy");
        LifecycleTracker.track(this, "FolderShortcutActivity", "onDestroy");
    }

    protected void onPause()
    {
        super.onPause();
    }

    protected void onResume()
    {
        // Flag 0 asks for basic package info, enough for packageName comparisons. The list is read
        // again on every resume, so apps installed in the meantime drop out of later pages.
        installedPackages = getPackageManager().getInstalledPackages(0);
        super.onResume();
    }

    protected void onStart()
    {
        super.onStart();
    }
}
