/*
 * A tabbed store screen. onCreate builds four header slots and a ViewPager whose pages are the
 * apps, game, theme and "my" tab views, and picks a two-page or four-page layout from a tab count
 * saved in shared preferences by an earlier load. requestStoreAllData shows loading indicators and
 * asks the download client for store data. parseStoreAllData splits the returned JSON array by
 * tabType into per-type strings, posts the set of types to uiHandler and saves a new tab count.
 * onDataLoaded takes such a type map, rebuilds the pages and selects a starting tab. Header
 * touches go through selectTab and swipes through PageChangeListener, and both end in showTabData;
 * tabTypes, pages and currentTab are shared by all three and must stay index-aligned.
 */
package com.evvavo.store.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evvavo.launcher.venus.R;
import com.evvavo.sdk.DownloadManager;
import com.evvavo.sdk.database.CacheTable;
import com.evvavo.sdk.database.DatabaseOps;
import com.evvavo.sdk.database.RecordTable;
import com.evvavo.sdk.error.ErrorReporter;
import com.evvavo.sdk.util.NetworkUtils;
import com.evvavo.store.data.AppStoreManager;
import com.evvavo.store.image.ImageLoaderFactory;
import com.evvavo.store.util.InstallChecker;
import com.evvavo.store.util.LifecycleTracker;
import com.evvavo.store.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class StoreActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * Both are set in the constructor. tabNumKey names both the shared-preferences file and the
     * int key that holds the tab count.
     */
    private final String logTag;
    private final String tabNumKey;

    private Context context;
    private DownloadManager sdkClient;
    /**
     * Four header slots, filled in onCreate. Index i in tabHeaders, tabIndicators and tabTitles
     * always refers to the same header.
     */
    ViewGroup[] tabHeaders;
    private View[] tabIndicators;
    private TextView[] tabTitles;
    private ViewPager viewPager;
    private LinearLayout advContainer;
    /**
     * Pages shown by the ViewPager, in the same order as tabTypes. The list is passed to the
     * adapter, and each change to it is followed by notifyDataSetChanged.
     */
    private ArrayList pages;
    /**
     * Uptime in milliseconds of the back press that last showed the exit toast; 0 until the first
     * press.
     */
    private long lastBackPressTime;
    /**
     * Index of the selected page in pages and tabTypes, and of its header slot.
     */
    private int currentTab = 0;

    /**
     * JSON text of each tab's object, stored by parseStoreAllData and handed to the tabs by
     * showTabData and onDataLoaded; all four are nulled in onDestroy.
     */
    private String appsData;
    private String advData;
    private String gameData;
    private String themeData;
    /**
     * Set by onDataLoaded. Until then showTabData only refreshes the "my" tab and shows no store
     * data.
     */
    private boolean dataReady;

    private AppsTab appsTab = null;
    private GameTab gameTab = null;
    private ThemeTab themeTab = null;
    private MyTab myTab = null;
    private AdvTab advTab = null;
    private TabPagerAdapter pagerAdapter = null;
    /**
     * tabOrder is the preferred order of types used to pick the starting tab. tabTypes holds the
     * type name of each current page, index-aligned with pages.
     */
    private List tabOrder = null;
    private List tabTypes = null;
    /**
     * Defaults to 2, is read from preferences in onCreate and is recomputed in parseStoreAllData.
     * It chooses the two-page or four-page layout and drives the index wraparound in selectTab.
     */
    private int tabCount = 2;
    /**
     * Number of headers made visible by onDataLoaded; 0 before that call.
     */
    private int visibleTabCount = 0;

    private UiHandler uiHandler = null;

    @Override
    public void onClick(View v) {
    }

    /**
     * Maps the touched header's id to its slot index. Returning true consumes the event, so every
     * event of a touch on a header (down, move and up) calls selectTab.
     */
    private class TabTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            Logger.log(4, logTag, "140903:StoreActivity.onTouch");

            if (v.getId() == R.id.header_tab0) {
                selectTab(0);
                return true;
            }

            if (v.getId() == R.id.header_tab1) {
                selectTab(1);
                return true;
            }

            if (v.getId() == R.id.header_tab2) {
                selectTab(2);
                return true;
            }

            if (v.getId() == R.id.header_tab3) {
                selectTab(3);
                return true;
            }

            return false;
        }

    }

    private class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            Logger.log(4, logTag, "PageChangeListener.onPageScrolled:position=", position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            Logger.log(4, logTag, "PageChangeListener.onPageScrollStateChanged:state=", state);
        }

        @Override
        public void onPageSelected(int position) {
            Logger.log(4, logTag, "PageChangeListener.onPageSelected:position=", position);
            // tabOrder always holds at least theme, adv, apps and game, so positions 0 to 3 pass
            // this check.
            if (position < tabOrder.size()) {
                // This branch covers fewer than four visible headers, including 0 before
                // onDataLoaded has run.
                if (visibleTabCount < 4) {
                    currentTab = position;
                    tabHeaders[currentTab].setBackgroundResource(R.color.tab_normal);
                    tabTitles[currentTab].setTextColor(getResources().getColor(R.color.tab_txt_select));
                    tabIndicators[currentTab].setVisibility(View.VISIBLE);
                    // With two tabs the other header is cleared explicitly. The loop below counts
                    // pages, so it also works before onDataLoaded has set visibleTabCount.
                    if (tabCount == 2) {
                        if (currentTab == 0) {
                            tabHeaders[1].setBackgroundResource(R.color.tab_bg);
                            tabTitles[1].setTextColor(getResources().getColor(R.color.tab_txt_normal));
                            tabIndicators[1].setVisibility(View.INVISIBLE);
                        } else if (currentTab == 1) {
                            tabHeaders[0].setBackgroundResource(R.color.tab_bg);
                            tabTitles[0].setTextColor(getResources().getColor(R.color.tab_txt_normal));
                            tabIndicators[0].setVisibility(View.INVISIBLE);
                        }
                    } else {
                        for (int i = 0; i < pages.size(); i++) {
                            if (i != currentTab) {
                                tabHeaders[i].setBackgroundResource(R.color.tab_bg);
                                tabTitles[i].setTextColor(getResources().getColor(R.color.tab_txt_normal));
                                tabIndicators[i].setVisibility(View.INVISIBLE);
                            }
                        }
                    }
                } else {
                    // With four visible headers, every other visible slot is reset to the
                    // unselected look.
                    currentTab = position;
                    tabHeaders[currentTab].setBackgroundResource(R.color.tab_normal);
                    tabTitles[currentTab].setTextColor(getResources().getColor(R.color.tab_txt_select));
                    tabIndicators[currentTab].setVisibility(View.VISIBLE);
                    for (int i = 0; i < visibleTabCount; i++) {
                        if (i != currentTab) {
                            tabHeaders[i].setBackgroundResource(R.color.tab_bg);
                            tabTitles[i].setTextColor(getResources().getColor(R.color.tab_txt_normal));
                            tabIndicators[i].setVisibility(View.INVISIBLE);
                        }
                    }
                }
                // A page reached by a swipe shows its data as a header touch does.
                if (position < tabTypes.size()) {
                    showTabData(position);
                }
            }
        }
    }

    private View.OnTouchListener tabTouchListener;
    private ViewPager.OnPageChangeListener pageChangeListener;

    /**
     * The arrays have four slots, one per header id in the layout. The listeners are created here
     * so that onCreate can attach them.
     */
    public StoreActivity() {
        logTag = "StoreActivity";
        tabNumKey = "TAB_NUM";
        tabHeaders = new ViewGroup[4];
        tabTitles = new TextView[4];
        tabIndicators = new View[4];
        dataReady = false;
        tabTouchListener = new TabTouchListener();
        pageChangeListener = new PageChangeListener();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.log(2, "StoreActivity", "onCreate");

        context = this;
        // Created before any request is made, so that parseStoreAllData has a handler to post to.
        uiHandler = new UiHandler(this);

        AppStoreManager.init(getApplicationContext());
        SharedPreferences storeSp = context.getSharedPreferences(tabNumKey, Context.MODE_PRIVATE);
        // On the first run nothing is stored, so the two-page layout is used.
        tabCount = storeSp.getInt(tabNumKey, 2);
        sdkClient = DownloadManager.getInstance(context);

        tabOrder = new ArrayList();
        tabTypes = new ArrayList();
        // The "order" extra becomes the first preference, and the four known types are appended
        // only when absent, so there are no duplicates. For example, the extra "game" gives [game,
        // theme, adv, apps], and the extra "my" gives [my, theme, adv, apps, game].
        if (getIntent().hasExtra("order")) {
            tabOrder.add(getIntent().getStringExtra("order"));
        }
        if (!tabOrder.contains("theme")) {
            tabOrder.add("theme");
        }
        if (!tabOrder.contains("adv")) {
            tabOrder.add("adv");
        }
        if (!tabOrder.contains("apps")) {
            tabOrder.add("apps");
        }
        if (!tabOrder.contains("game")) {
            tabOrder.add("game");
        }

        AppStoreManager.getInstance().prepare();
        AppStoreManager.getInstance().start();

        setContentView(R.layout.store_activity);
        getActionBar().hide();

        pages = new ArrayList();
        advContainer = (LinearLayout) findViewById(R.id.jazzy_container);
        viewPager = (ViewPager) findViewById(R.id.viewpager);

        tabHeaders[0] = (ViewGroup) findViewById(R.id.header_tab0);
        tabHeaders[1] = (ViewGroup) findViewById(R.id.header_tab1);
        tabHeaders[2] = (ViewGroup) findViewById(R.id.header_tab2);
        tabHeaders[3] = (ViewGroup) findViewById(R.id.header_tab3);
        tabHeaders[0].setOnTouchListener(tabTouchListener);
        tabHeaders[1].setOnTouchListener(tabTouchListener);
        tabHeaders[2].setOnTouchListener(tabTouchListener);
        tabHeaders[3].setOnTouchListener(tabTouchListener);

        tabTitles[0] = (TextView) tabHeaders[0].findViewById(R.id.header_tab_text);
        tabTitles[1] = (TextView) tabHeaders[1].findViewById(R.id.header_tab_text);
        tabTitles[2] = (TextView) tabHeaders[2].findViewById(R.id.header_tab_text);
        tabTitles[3] = (TextView) tabHeaders[3].findViewById(R.id.header_tab_text);

        tabIndicators[0] = tabHeaders[0].findViewById(R.id.header_tab_select);
        tabIndicators[1] = tabHeaders[1].findViewById(R.id.header_tab_select);
        tabIndicators[2] = tabHeaders[2].findViewById(R.id.header_tab_select);
        tabIndicators[3] = tabHeaders[3].findViewById(R.id.header_tab_select);

        tabTitles[0].setText(R.string.hot_app);
        tabTitles[1].setText(R.string.lite_game);
        tabTitles[2].setText(R.string.theme);
        tabTitles[3].setText(R.string.my_theme);

        // All five tab views are created whatever the tab count. The ad tab lives in advContainer,
        // not in the pager.
        appsTab = new AppsTab(this);
        gameTab = new GameTab(this);
        themeTab = new ThemeTab(this);
        myTab = new MyTab(this);
        advTab = new AdvTab(this);
        advContainer.addView(advTab);
        pagerAdapter = new TabPagerAdapter(this, pages);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(pageChangeListener);

        // Two-page layout: theme and "my" sit in header slots 0 and 1, and the ad strip is hidden.
        // Data is requested only when a network is available; otherwise dataReady stays false and
        // no store data is shown.
        if (tabCount == 2) {
            tabTypes.clear();
            tabTypes.add("theme");
            tabTypes.add("my");
            tabHeaders[0].setVisibility(View.VISIBLE);
            tabHeaders[1].setVisibility(View.VISIBLE);
            tabHeaders[2].setVisibility(View.GONE);
            tabHeaders[3].setVisibility(View.GONE);
            advContainer.setVisibility(View.GONE);
            tabTitles[0].setText(R.string.theme);
            tabTitles[1].setText(R.string.my_theme);
            pages.add(themeTab);
            pages.add(myTab);
            pagerAdapter.notifyDataSetChanged();
            if (NetworkUtils.isNetworkAvailable(context)) {
                requestStoreAllData();
            }
        } else {
            // Four-page layout: apps, game, theme and "my", with the ad strip shown. These pages
            // may be replaced later by onDataLoaded.
            tabTypes.clear();
            tabTypes.add("apps");
            tabTypes.add("game");
            tabTypes.add("theme");
            tabTypes.add("my");
            tabHeaders[0].setVisibility(View.VISIBLE);
            tabHeaders[1].setVisibility(View.VISIBLE);
            tabHeaders[2].setVisibility(View.VISIBLE);
            tabHeaders[3].setVisibility(View.VISIBLE);
            advContainer.setVisibility(View.VISIBLE);
            tabTitles[0].setText(R.string.hot_app);
            tabTitles[1].setText(R.string.lite_game);
            tabTitles[2].setText(R.string.theme);
            tabTitles[3].setText(R.string.my_theme);
            pages.add(appsTab);
            pages.add(gameTab);
            pages.add(themeTab);
            pages.add(myTab);
            pagerAdapter.notifyDataSetChanged();
            if (NetworkUtils.isNetworkAvailable(context)) {
                requestStoreAllData();
            }
        }
        LifecycleTracker.track(this, "StoreActivity", "onCreate");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.log(2, logTag, "onDestroy");

        if (uiHandler != null) {
            // Clearing the queue first means no pending message is handled after the handler is
            // released.
            uiHandler.removeCallbacksAndMessages(null);
            uiHandler.release();
        }

        // Image requests tagged "feed_request" are cancelled before the loader's cache is cleared.
        ImageLoaderFactory.getInstance(context.getApplicationContext()).getRequestQueue().cancelAll("feed_request");
        ImageLoaderFactory.getInstance(context.getApplicationContext()).getRequestQueue().getCache().clear();

        appsData = null;
        advData = null;
        gameData = null;
        themeData = null;

        // onDataLoaded returns early when viewPager or pages is null, so a call after destruction
        // does nothing beyond setting dataReady.
        if (viewPager != null) {
            viewPager.removeAllViews();
            viewPager = null;
        }

        if (pages != null) {
            pages.clear();
            pages = null;
        }

        if (appsTab != null) {
            appsTab.release();
            appsTab = null;
        }

        if (gameTab != null) {
            gameTab.release();
            gameTab = null;
        }

        if (themeTab != null) {
            themeTab.release();
            themeTab = null;
        }

        if (myTab != null) {
            myTab.release();
            myTab = null;
        }

        if (advTab != null) {
            advTab.release();
            advTab = null;
        }

        if (AppStoreManager.getInstance() != null) {
            AppStoreManager.getInstance().stop();
        }

        // A null selection deletes every row of both tables.
        DatabaseOps.delete(this.context, CacheTable.CONTENT_URI, null, null);
        DatabaseOps.delete(this.context, RecordTable.CONTENT_URI, null, null);

        System.gc();

        LifecycleTracker.track(this, "StoreActivity", "onDestroy");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.log(2, logTag, "onPause");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.log(2, logTag, "onResume");
        // Runs on every resume, so the tabs pick up a changed locale each time the screen returns.
        InstallChecker.getInstance().check(this);
        checkSystemLanguage();
    }

    private void selectTab(int i) {
        Logger.log(4, logTag, "selectTab:index=", i);

        // Indices past the last tab wrap around
        if (i > (tabCount - 1)) {
            i = i - tabCount;
        }

        // Also rejects the -1 that indexOf returns in onDataLoaded when a type is absent.
        if (i < 0 || i >= tabHeaders.length || i >= pages.size()) {
            return;
        }

        // Tracking is sent only when the selection actually changes.
        if (currentTab != i) {
            LifecycleTracker.track(this, "StoreTab_" + (String)tabTypes.get(i), "select");
        }

        // The previous tab's title and indicator are reset before currentTab moves.
        tabTitles[currentTab].setTextColor(getResources().getColor(R.color.tab_txt_normal));
        tabIndicators[currentTab].setVisibility(View.INVISIBLE);

        currentTab = i;
        tabHeaders[i].setBackgroundResource(R.color.tab_normal);
        tabTitles[currentTab].setTextColor(getResources().getColor(R.color.tab_txt_select));
        tabIndicators[currentTab].setVisibility(View.VISIBLE);

        // When the pager already shows this page, no page-change callback fires, so the else
        // branch shows the data directly.
        if (viewPager != null && viewPager.getCurrentItem() != currentTab) {
            // The pager's onPageSelected shows the tab's data.
            viewPager.setCurrentItem(currentTab, true);
        } else {
            showTabData(i);
        }
    }

    /**
     * Shows tab i's cached data once dataReady is set; the "my" tab refreshes even without data.
     */
    private void showTabData(int i) {
        // i must be a valid index into tabTypes; both callers check this before calling.
        String type = (String)tabTypes.get(i);
        if (dataReady && "apps".equalsIgnoreCase(type)) {
            appsTab.showData(appsData);
        } else if (dataReady && "game".equalsIgnoreCase(type)) {
            gameTab.showData(gameData);
        } else if (dataReady && "theme".equalsIgnoreCase(type)) {
            themeTab.showData(themeData);
        } else if ("my".equalsIgnoreCase(type)) {
            myTab.refresh();
        }
    }

    /**
     * The map's keys are the tab types received; only containsKey is used, so its values are
     * ignored. dataReady is set before the null checks, so even after an early return, later calls
     * to showTabData show the stored data.
     */
    public void onDataLoaded(Object data) {
        Map<String, Boolean> hasData = (Map<String, Boolean>) data;

        dataReady = true;
        if (hasData == null || tabTypes == null
                || pages == null || pagerAdapter == null || viewPager == null) {
            return;
        }

        // The page set is rebuilt from empty in the fixed order apps, game, theme, my, whatever
        // order tabOrder has.
        visibleTabCount = 0;

        if (tabTypes != null) {
            tabTypes.clear();
        }
        if (pages != null) {
            pages.clear();
        }
        pagerAdapter.notifyDataSetChanged();

        if (appsTab != null && hasData.containsKey("apps")) {
            tabTypes.add("apps");
            // A tab view still attached to the pager from the previous page set is detached before
            // it is listed again.
            if (appsTab.getParent() == viewPager) {
                viewPager.removeView(appsTab);
            }
            pages.add(appsTab);
            pagerAdapter.notifyDataSetChanged();
            // The title slot is the count before it is incremented. Example: with only game and
            // theme data, game takes slot 0, theme slot 1 and "my" slot 2, and visibleTabCount
            // ends at 3.
            tabTitles[visibleTabCount].setText(R.string.hot_app);
            visibleTabCount++;
        }

        if (gameTab != null && hasData.containsKey("game")) {
            tabTypes.add("game");
            if (gameTab.getParent() == viewPager) {
                viewPager.removeView(gameTab);
            }
            pages.add(gameTab);
            pagerAdapter.notifyDataSetChanged();
            tabTitles[visibleTabCount].setText(R.string.lite_game);
            visibleTabCount++;
        }

        if (themeTab != null && hasData.containsKey("theme")) {
            tabTypes.add("theme");
            if (themeTab.getParent() == viewPager) {
                viewPager.removeView(themeTab);
            }
            pages.add(themeTab);
            pagerAdapter.notifyDataSetChanged();
            tabTitles[visibleTabCount].setText(R.string.theme);
            visibleTabCount++;
        }

        // "adv" never becomes a page; its data goes to the ad strip above the pager.
        if (advTab != null && hasData.containsKey("adv")) {
            advContainer.setVisibility(View.VISIBLE);
            advTab.showData(advData);
        } else if (advContainer != null) {
            advContainer.setVisibility(View.GONE);
        }

        // The "my" page is always added last, whether or not the map has a "my" key.
        if (myTab != null && myTab.getParent() == viewPager) {
            viewPager.removeView(myTab);
        }
        tabTypes.add("my");
        pages.add(myTab);
        pagerAdapter.notifyDataSetChanged();
        tabTitles[visibleTabCount].setText(R.string.my_theme);
        visibleTabCount++;

        // Slots past visibleTabCount are hidden. Example: a count of 3 hides only header slot 3.
        for (int i = 0; i < tabHeaders.length; i++) {
            if (i < visibleTabCount) {
                tabHeaders[i].setVisibility(View.VISIBLE);
            } else {
                tabHeaders[i].setVisibility(View.GONE);
            }
        }

        // Setting the adapter again makes the pager reload its pages from the rebuilt list.
        viewPager.setAdapter(pagerAdapter);
        // Only the first ordered type that has data decides the selected tab
        for (String order: (List<String>)tabOrder) {
            if (hasData.containsKey(order)) {
                // These indices are looked up in tabTypes, so they match the rebuilt pages;
                // selectTab bounds-checks them. If the first match is "adv" or a type without a branch, no
                // tab is selected, because the loop still stops. "my" is only in tabOrder when
                // passed as the intent extra.
                if ("apps".equalsIgnoreCase(order)) {
                    selectTab(tabTypes.indexOf("apps"));
                } else if ("game".equalsIgnoreCase(order)) {
                    selectTab(tabTypes.indexOf("game"));
                } else if ("theme".equalsIgnoreCase(order)) {
                    selectTab(tabTypes.indexOf("theme"));
                } else if ("my".equalsIgnoreCase(order)) {
                    selectTab(tabTypes.indexOf("my"));
                }
                break;
            }
        }
    }

    /**
     * Loading indicators are hidden first, so they disappear even when the input is empty or fails
     * to parse.
     */
    final void parseStoreAllData(String allData) {
        Logger.log(8, logTag, "parseRequestStoreAllData");
        Logger.log(8, logTag, "parseRequestStoreAllData:jsonArrayString=", allData);
        if (appsTab != null) {
            appsTab.hideLoading();
        }
        if (gameTab != null) {
            gameTab.hideLoading();
        }
        if (themeTab != null) {
            themeTab.hideLoading();
        }

        // On null or empty input no message is posted and the saved tab count is left unchanged.
        if (allData == null || allData.length() <= 0) {
            return;
        }

        try {
            // Every element must have a string tabType. A missing one throws, the exception is
            // reported and nothing is posted or saved. When two elements share a type, the later
            // one replaces the earlier.
            JSONArray tabArray = new JSONArray(allData);
            if (tabArray.length() > 0) {
                Map<String, JSONObject> tabMap = new HashMap<String, JSONObject>();
                Map<String, Boolean> typeMap = new HashMap<String, Boolean>();
                for (int i = 0; i < tabArray.length(); i++) {
                    JSONObject tabObject = tabArray.getJSONObject(i);
                    String type = tabObject.getString("tabType");
                    tabMap.put(type, tabObject);
                    typeMap.put(type, true);
                }

                // Only types present in tabOrder are stored. That always includes theme, adv, apps
                // and game; a "my" object is never kept as data.
                for (String order : (List<String>) tabOrder) {
                    if (tabMap.containsKey(order)) {
                        JSONObject tabObject = (JSONObject) tabMap.get(order);
                        if ("theme".equalsIgnoreCase(order)) {
                            themeData = tabObject.toString();
                        } else if ("adv".equalsIgnoreCase(order)) {
                            advData = tabObject.toString();
                        } else if ("game".equalsIgnoreCase(order)) {
                            gameData = tabObject.toString();
                        } else if ("apps".equalsIgnoreCase(order)) {
                            appsData = tabObject.toString();
                        }

                    }
                }

                // The message carries typeMap with code 1. It is sent before the tab count below
                // is updated.
                Message msg = new Message();
                msg.what = 1;
                msg.obj = typeMap;
                uiHandler.sendMessage(msg);

                // "adv" has no page of its own while "my" is always added
                if (tabMap.containsKey("adv")) {
                    // Example: the types apps, game, theme and adv give 4, since "adv" is not a
                    // page. The types apps and theme give 3, counting "my". The type theme alone
                    // gives 2. Unknown types are counted too.
                    tabCount = tabMap.size();
                } else {
                    tabCount = tabMap.size() + 1;
                }
                // commit writes synchronously, so the next onCreate reads this count.
                SharedPreferences storeSp = context.getSharedPreferences(tabNumKey, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = storeSp.edit();
                editor.putInt(tabNumKey, tabCount);
                editor.commit();
            }

        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }

    /**
     * Shows each content tab's loading state, then starts the request. parseStoreAllData hides
     * those states again.
     */
    public void requestStoreAllData() {
        Logger.log(4, logTag, "requestStoreAllData");
        if (appsTab != null) {
            appsTab.showLoading();
        }
        if (gameTab != null) {
            gameTab.showLoading();
        }
        if (themeTab != null) {
            themeTab.showLoading();
        }
        sdkClient.requestStoreData(new DataRequestCallback(this));
    }

    /**
     * The country comes from the current configuration locale. Each content tab that still exists
     * receives it and then refreshes.
     */
    private void checkSystemLanguage() {
        Logger.log(4, logTag, "SystemLanguageCheck");
        if (appsTab != null) {
            appsTab.setCountry(this.getResources().getConfiguration().locale.getCountry());
            appsTab.refresh();
        }

        if (gameTab != null) {
            gameTab.setCountry(this.getResources().getConfiguration().locale.getCountry());
            gameTab.refresh();
        }

        if (themeTab != null) {
            themeTab.setCountry(this.getResources().getConfiguration().locale.getCountry());
            themeTab.refresh();
        }
    }

    @Override
    public void onBackPressed() {
        // Back must be pressed twice within 2000 ms to finish. Example: a first press at uptime
        // 10000 shows the toast; a press at 11500 finishes; a press at 12500 instead shows the
        // toast again and resets the time.
        if (SystemClock.uptimeMillis() - lastBackPressTime > 2000) {
            Toast.makeText(getBaseContext(), R.string.play_exit, Toast.LENGTH_SHORT).show();
            this.lastBackPressTime = SystemClock.uptimeMillis();
        } else {
            finish();
        }
    }

}
