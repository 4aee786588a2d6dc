/*
 * Sorts installed apps into categories and delivers the result through callbacks registered
 * beforehand. The categories come either from posting the package list to a remote service or,
 * locally, from bundled tables plus keyword matching. A caller registers a listener with
 * addLocalCallback or addFolderCallback, gets back an id, and passes that id to requestSmartAll or
 * requestSmartFolder. The query looks up the listener by id, calls it once and drops it. Callback
 * lists, counters and both lookup tables are static and shared by every caller. The tables are
 * filled from raw resources the first time a local query needs them.
 */
package app.launcher;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class SmartAppManager {
	
	public Context context;
	
	private SmartAppManager(Context mcontext) {
        this.context = mcontext;
    }
	
	public static SmartAppManager instance;
    /**
     * Lazy singleton: the Context given on the first call is kept, and later arguments are
     * ignored.
     */
    public static SmartAppManager getInstance(Context ct)
    {
        if(instance == null)
        {
            instance = new SmartAppManager(ct);
        }
        return instance;
    }
	
	/**
	 * Ids are pre-incremented, so the first id issued is 1. The request methods ignore ids of 0 or
	 * below.
	 */
	public static int localCallbackCounter = 0;
    public static int folderCallbackCounter = 0;
	
	public static ArrayList<LocalCallbackEntry> localCallbacks = new ArrayList<LocalCallbackEntry>(); //for all-request
	public static ArrayList<FolderCallbackEntry> folderCallbacks = new ArrayList<FolderCallbackEntry>(); //for folder-request

	/**
	 * No duplicate check is made, so the same listener can be registered under several ids.
	 */
	public synchronized int addLocalCallback(IndexedTextCallback p){
		if (localCallbacks == null)
			localCallbacks = new ArrayList<LocalCallbackEntry>();
		
		localCallbackCounter++;
		localCallbacks.add(new LocalCallbackEntry(localCallbackCounter,p));
		
		return localCallbackCounter;
	}
	
	public synchronized int addFolderCallback(TripleTextCallback p){
		if (folderCallbacks == null)
			folderCallbacks = new ArrayList<FolderCallbackEntry>();
		
		folderCallbackCounter++;
		folderCallbacks.add(new FolderCallbackEntry(folderCallbackCounter,p));
		
		return folderCallbackCounter;
	}
	
	/**
	 * Matches by listener reference, not by id, and removes only the earliest match. If one
	 * listener is registered twice, its first entry goes whichever id the request used.
	 */
	private synchronized void removeLocalCallback(IndexedTextCallback p){
		if (localCallbacks != null && localCallbacks.size() > 0){
			for (int i = 0; i < localCallbacks.size(); i++){
				if (localCallbacks.get(i).listener == p){
					localCallbacks.remove(i);
					break;
				}
			}
		}
	}
	
	/**
	 * Linear scan by id. It returns null when nothing matches, which the local query treats as "do
	 * nothing".
	 */
	private synchronized IndexedTextCallback getLocalCallback(int callbackid){
		if (localCallbacks != null && localCallbacks.size() > 0){
			for (int i = 0; i < localCallbacks.size(); i++){
				LocalCallbackEntry entity = localCallbacks.get(i);
				if (entity.callbackId == callbackid)
					return entity.listener;
			}
		}
		
		return null;
	}
	
	private synchronized void removeFolderCallback(TripleTextCallback p){
		if (folderCallbacks != null && folderCallbacks.size() > 0){
			for (int i = 0; i < folderCallbacks.size(); i++){
				if (folderCallbacks.get(i).listener == p){
					folderCallbacks.remove(i);
					break;
				}
			}
		}
		
	}
	
	/**
	 * Same lookup as getLocalCallback, over the folder list.
	 */
	private TripleTextCallback getFolderCallback(int callbackid){
		if (folderCallbacks != null && folderCallbacks.size() > 0){
			for (int i = 0; i < folderCallbacks.size(); i++){
				FolderCallbackEntry entity = folderCallbacks.get(i);
				if (entity.callbackId == callbackid)
					return entity.listener;
			}
		}
		return null;
	}
    
	/**
	 * 
	 * @param AppInfosSnippet : JSON array of {"pn": package name} entries, may be empty
	 * @param forceLocal : true to categorize locally without asking the server
	 */
    public void requestSmartAll(String AppInfosSnippet, Boolean forceLocal, boolean isCacheUsed, boolean saveCatType, boolean morePrecise, int callbackid)
    {
    	// The online path runs only when NetworkUtils.isWifiAvailable reports true and forceLocal
    	// is false; in every other case the local categorizer answers.
    	if (callbackid <= 0)
    		return;
    	
    	if ( NetworkUtils.isWifiAvailable(context)&&!forceLocal)
    		queryOnlineSmartAll(AppInfosSnippet, isCacheUsed,saveCatType, morePrecise,callbackid);
    	else
    		queryLocalSmartAll(AppInfosSnippet,saveCatType, morePrecise,callbackid);
    }
    
    //类别id--类别关键字列表
    private static final String [] systemKeywords={"inputmethod","downloader","manager","searchbox",
					        		"browser","store","install","safe",
					        		"market","zhushou","shadu","anquan",
					        		"weishi","stk","assistant","Profile",
					        		"phone","keyguard","systemui","system"};
    private static final String [] shareKeywords={"share","sharing","talk","message","tongxun",
					        		"shejiao","friend"};
    private static final String [] mediaKeywords={"video","music","radio","fm","player",
					        		"recorder","sound","live"};
    private static final String [] newsKeywords={"news","xiaoshuo","xinwen",
					        		"yuedu","book"};
    private static final String [] utilityKeywords={"weather","torch",
					        		"flashlight","clock",
					        		"calendar","alarm","house"};
    private static final String [] officeKeywords={"calc","excel","wps",
					        		"word","powerpoint","ppt","notepad"};
    private static final String [] photoKeywords={"camera","photo","gallery"};
	
    private static final String [] shoppingKeywords={"buy","amazon","suning","taobao",
					        		"dangdang","sale","cheap"};
    private static final String [] travelKeywords={"map","travel",
					        		"hotel","airport",
					        		"station","Qunar"};
    private static final String [] educationKeywords={"teacher","student"};
    private static final String [] financeKeywords={"money","dollar"};
    private static final String [] healthKeywords={"hospital","nurse",
					        		"patient","sick","medic"};
    private static final String [] childKeywords={"child","kid",
					        		"baby","parent"};
    private static final String [] gameKeywords={"game"};
    
    /**
     * Category id to keyword list. findCategoryByKeyword walks this HashMap in its own iteration
     * order, so a package name that contains keywords of two categories gets whichever category
     * the map yields first, not the one listed first here.
     */
    private static HashMap<String,String[]> categoryKeywordMap = new HashMap<String,String[]>();
    static{
    	categoryKeywordMap.put("01001", systemKeywords);
    	categoryKeywordMap.put("01002", shareKeywords);
    	categoryKeywordMap.put("01003", mediaKeywords);
    	categoryKeywordMap.put("01004", newsKeywords);
    	categoryKeywordMap.put("01005", utilityKeywords);
    	categoryKeywordMap.put("01007", officeKeywords);
    	categoryKeywordMap.put("01008", photoKeywords);
    	categoryKeywordMap.put("01009", shoppingKeywords);
    	categoryKeywordMap.put("01010", travelKeywords);
    	categoryKeywordMap.put("01011", educationKeywords);
    	categoryKeywordMap.put("01012", financeKeywords);
    	categoryKeywordMap.put("01013", healthKeywords);
    	categoryKeywordMap.put("01014", childKeywords);
    	categoryKeywordMap.put("02999", gameKeywords);
    }
    
    /**
     * search from keywords
     * 
     * @param pn : package name
     * @return a category id or null
     */
    private String findCategoryByKeyword(String pn){
    	// A case-sensitive substring test on the whole package name, so "Profile" and "Qunar"
    	// match only with that capitalisation, and short keywords such as "fm" or "kid" also match
    	// inside longer words. For example, "com.example.camera" contains "camera" and yields
    	// "01008"; a name matching nothing yields null.
    	Iterator<String> types = categoryKeywordMap.keySet().iterator();
    	while (types.hasNext()){
    		String typeName = types.next();
    		String [] keywords = categoryKeywordMap.get(typeName);
    		for (int j = 0; j < keywords.length; j++)
    			if (pn.contains(keywords[j]))
    				return typeName;
    	}
    	return null;
    }
    
    private void queryLocalSmartAll(String strAppInfos,boolean saveCatType, boolean morePrecise,int callbackid)
    {
    	AppLog.debug("===> begin smart all local.");
    	
    	// Without a listener registered under this id, nothing is computed.
    	IndexedTextCallback p = getLocalCallback(callbackid);
    	if (p == null)
    		return;
    	String rs = "";
    	List<String> packages = new ArrayList<String>();
        // A null or empty snippet means every app with a launcher activity gets categorized.
        if(strAppInfos != null && strAppInfos.length() > 0) { 
            packages = parsePackageListChecked(strAppInfos);
        }
        else {        	
        	packages = getLauncherPackages();
        }
        
        if(packages != null && packages.size() > 0){
        	
        	// Each table loads only while empty, so a resource that yields no valid lines is read
        	// again on every query.
        	if (topAppCategories.isEmpty())
        		loadTopAppCategories();
        	if (appLocalizedNames.isEmpty())
        		loadLocalizedNames();
        	
        	String key;
        	HashMap<String,String> aiMap = new HashMap<String,String>();
            // Each package gets a "#"-joined key, taken from the bundled table first, then from
            // keywords, then "other". With saveCatType on and morePrecise off, the key is the id's
            // first two characters plus the label: category "01003" with label "Media" gives
            // "01#Media". Otherwise the full id sits in the middle: "01#01003#Media". Table ids
            // need at least two characters for substring(0, 2).
            for(String pn: packages) { 
            	String groupName = topAppCategories.get(pn);
            	if (groupName != null){
            		if (saveCatType && !morePrecise)
            			key = groupName.substring(0, 2) + "#" + getLocalizedLabel(groupName);
            		else
            			key = groupName.substring(0, 2) + "#" + groupName + "#" + getLocalizedLabel(groupName);
            	}
            	else{
            		groupName = findCategoryByKeyword(pn);
            		if (saveCatType && !morePrecise){
            			if (groupName != null && groupName.length() > 0)
            				key = groupName.substring(0, 2) + "#" + getLocalizedLabel(groupName);
            			else
            				key = "other" + "#" + getLocalizedLabel("other");
            		}
            		else{
            			// In the long form the fallback repeats "other" as both prefix and id, so
            			// the same split positions hold later.
            			if (groupName != null && groupName.length() > 0)
            				key = groupName.substring(0, 2) + "#" + groupName + "#" + getLocalizedLabel(groupName);
            			else
            				key = "other" + "#" + "other" + "#" + getLocalizedLabel("other");
            		}
            	}
            	
            	// Packages sharing a key are joined with "#", e.g. "a.b#c.d". A package reported
            	// by two launcher activities is listed twice.
            	if (aiMap.containsKey(key)){
            		String pkgs = aiMap.get(key) + "#" + pn;
            		aiMap.put(key, pkgs);
            	}else
            		aiMap.put(key, pn);
            }
            
            JSONArray root = new JSONArray();
            if (aiMap != null && aiMap.size() > 0){
            	try{
            		Iterator<String> keys = aiMap.keySet().iterator();
                	while (keys.hasNext()){
                		JSONObject line = new JSONObject();
                		String strkey = keys.next();
                		// The split works because labels come from getLocalizedLabel, whose values
                		// were themselves cut on "#" and so contain none. Index 0 is the prefix
                		// (mtype). In the long form index 1 is the full id (stype), and the last
                		// index is the label (gn).
                		String [] sgKeys = strkey.split("#");
                		if (saveCatType && !morePrecise){
                			line.put("gn", sgKeys[1]);
                			line.put("mtype", sgKeys[0]);
                		}
                		else{
                			line.put("gn", sgKeys[2]);
                			line.put("mtype", sgKeys[0]);
                			line.put("stype", sgKeys[1]);
                		}
                		line.put("pkgs", aiMap.get(strkey));
                		root.put(line);
                	}
                	// rs stays empty when there are no packages or building the JSON fails. The
                	// listener is still called with that string.
                	rs = root.toString();
            	}catch (Exception e){
            		AppLog.logException(e);
            	}
            }
        }
        // The count passed here is always 0, whereas the online path passes the server's "total".
        p.onItemSelected(0, rs);
        // Once removed, a repeat request with this id finds no listener and returns early.
        removeLocalCallback(p);
        AppLog.debug("===> end smart all local.");
    }
    
    //online request
    private void queryOnlineSmartAll(String strAppInfos, boolean isCacheUsed, boolean saveCatType, boolean morePrecise,int callbackid)
    {
    	AppLog.debug("===> begin smart all online.");
    	
        // Booleans are sent as "1" or "0", and clang is the device's language code.
        String cache = (isCacheUsed?"1":"0");
        String mbyte = (saveCatType?"1":"0");
        String more = (morePrecise?"1":"0");
        String clang = Locale.getDefault().getLanguage();
        String url = StorageUtils.decodeHostPrefix(context)+StorageUtils.getRequestPath();
        // The form body carries at=all, the user id, ttt (the active time from UserIdManager),
        // cache, mtf, stf and clang, and ends with infos=, to which the package JSON is appended.
        String app_infos = "at=all&uid=" + UserIdManager.getInstance(context).getUserId()+
        							"&ttt=" + UserIdManager.getInstance(context).getActiveTime()+
        							"&cache=" + cache + "&mtf=" + mbyte +"&stf="+ more + "&clang=" + clang
        							+ "&infos=";
        
        // With no snippet and cache on, infos is sent empty. With no snippet and cache off, the
        // launcher package list is built and sent instead.
        if(strAppInfos != null && strAppInfos.length() > 0) {
            app_infos += (strAppInfos);
        }
        else if (!isCacheUsed){
        	//get from local
        	app_infos += buildLauncherPackagesJson();
        }
        // An unusable reply leaves the callback registered, so the local fallback finds it under
        // the same id. The fallback gets the original snippet, or the full launcher list when that
        // snippet was empty.
        boolean succeeded = parseOnlineSmartAll(HttpPoster.getInstance(context).request("post", url, app_infos),
        		callbackid);
        if (!succeeded)
        	queryLocalSmartAll(strAppInfos, saveCatType, morePrecise,callbackid);
    }
    
    /**
     * parse the server reply and hand it to the callback
     * 
     * @return : true if the reply was handed to the callback
     */
    private boolean parseOnlineSmartAll(String json, int callbackid){
    	// A usable reply is longer than one character, parses as a non-empty JSON object, and has
    	// a numeric "total" if "total" is present. A total of "abc" makes Integer.valueOf throw
    	// and the method returns false. Missing keys leave total at 0 and groups empty, but still
    	// count as success.
    	IndexedTextCallback p = getLocalCallback(callbackid);
    	if (json != null && json.length() > 1){
	        int total = 0;
	        String groups = "";
        	try{
        		JSONObject root = new JSONObject(json);
    	        if(root.length()<=0) {
    	        	return false;
    	        }
    	        
    	        if (root.has("total"))
    	        	total = Integer.valueOf(root.getString("total"));
    	        if (root.has("groups"))
    	        	groups = root.getString("groups");
        	}catch (Exception e){
        		AppLog.logException(e);
        		return false;
        	}
    	        
	        // groups is handed over as the raw string the server sent, not parsed here.
	        p.onItemSelected(total, groups);
	        removeLocalCallback(p);
	        
	        AppLog.debug("===> end smart all online.");
	        return true;
    	}
    	
    	return false;
    }
	
    /**
     * 
     * @param AppInfosSnippet : JSON array of {"pn": package name} entries; nothing is done when empty
     * @param forceLocal : true to categorize locally without asking the server
     */
    public void requestSmartFolder(Boolean forceLocal, boolean saveCatType, boolean morePrecise, String AppInfosSnippet, int callbackid)
    {
    	// Unlike requestSmartAll, an empty snippet cancels the request entirely. Any connection
    	// reported by NetworkUtils.isNetworkAvailable allows the online path.
    	if (AppInfosSnippet == null || AppInfosSnippet.length() <= 0
    			|| callbackid <= 0)
    		return;
    	
    	if (NetworkUtils.isNetworkAvailable(context) && !forceLocal)
    		queryOnlineSmartFolder(saveCatType, morePrecise, AppInfosSnippet,callbackid);
    	else
    		queryLocalSmartFolder(saveCatType, morePrecise, AppInfosSnippet,callbackid);
    }

    private void queryLocalSmartFolder(boolean saveCatType, boolean morePrecise,String strPackages,int callbackid){
    	// Without a registered listener for this id, nothing is computed or reported.
    	TripleTextCallback p = getFolderCallback(callbackid);
    	if (p == null)
    		return;
    	
    	String groupName = "";
    	String typeName = "";
    	String srtName = "";

        List<String> packages = parsePackageList(strPackages);
        if(packages != null && packages.size() > 0){

        	if (topAppCategories.isEmpty())
        		loadTopAppCategories();
        	if (appLocalizedNames.isEmpty())
        		loadLocalizedNames();
        	
        	// The "other" key in whichever form the flags select. It also stays the result if no
        	// package was counted.
        	String tp = "other#other#" + getLocalizedLabel("other");
        	if (saveCatType && !morePrecise)
        		tp = "other" + "#" + getLocalizedLabel("other");
        	String selected = tp;
        	
        	String strPackageName;
        	// gc holds the highest count so far, and selected changes only when a key's count
        	// strictly exceeds it, so a tie goes to the key that reached the count first. Example:
        	// media, photo, photo, media gives media 1 (selected), then photo 2 (selected);
        	// media's later 2 does not exceed 2, so photo wins.
        	int gc = 0;
        	HashMap<String,Integer> aiGroups = new HashMap<String,Integer>();
            for(int i=0; i<packages.size(); i++) {
            	strPackageName = packages.get(i);
            	String key;
            	String group = topAppCategories.get(strPackageName);
            	if (group != null){
            		if (saveCatType && !morePrecise)
            			key = group.substring(0, 2) + "#" + getLocalizedLabel(group);
            		else
            			key = group.substring(0, 2) + "#" + group + "#" + getLocalizedLabel(group);
            	}
            	else{
            		group = findCategoryByKeyword(strPackageName);
            		if (saveCatType && !morePrecise){
            			if (group != null && group.length() > 0)
            				key = group.substring(0, 2) + "#" + getLocalizedLabel(group);
            			else
            				key = tp;
            		}
            		else{
            			if (group != null && group.length() > 0)
            				key = group.substring(0, 2) + "#" + group + "#" + getLocalizedLabel(group);
            			else
            				key = tp;
            		}
            	}
            	
            	if (aiGroups.containsKey(key)){
                	int countNumber = aiGroups.get(key);
                	countNumber++;
                	aiGroups.put(key, countNumber);
                }else
                	aiGroups.put(key, 1);
            	
            	if (aiGroups.get(key) > gc){
					gc = aiGroups.get(key);
					selected = key;
				}
            }
            
            // Split as in queryLocalSmartAll: gn is the label and mtype the prefix; stype is the
            // full id, set only in the long form.
            String [] sgKeys = selected.split("#");
            if (saveCatType && !morePrecise){
            	groupName = sgKeys[1];
            	typeName = sgKeys[0];
            }
            else{
            	groupName = sgKeys[2];
            	typeName = sgKeys[0];
            	srtName = sgKeys[1];
            }
        }
        
        // If no package could be parsed, all three strings are empty.
        p.onCompleted(groupName, typeName, srtName);
        removeFolderCallback(p);
    }
    
    /**
     * This online query has no local fallback, so whatever parseOnlineSmartFolder makes of the
     * reply is final.
     */
    private void queryOnlineSmartFolder(boolean saveCatType, boolean morePrecise,String strPackages,int callbackid){
    	String mbyte = (saveCatType?"1":"0");
        String more = (morePrecise?"1":"0");
        String clang = Locale.getDefault().getLanguage();
        String url = StorageUtils.decodeHostPrefix(context)+StorageUtils.getRequestPath();
        // Uses at=folder with no cache or ttt fields, and infos is the caller's snippet as given.
        String app_infos = "at=folder&uid=" + UserIdManager.getInstance(context).getUserId()+
        							"&mtf=" + mbyte +"&stf="+ more + "&clang=" + clang 
        							+ "&infos=" + strPackages;
        
        parseOnlineSmartFolder(HttpPoster.getInstance(context).request("post", url, app_infos),
        		callbackid);
    }
    
    /**
     * A null or one-character reply yields three empty strings. On a parse error, any fields read
     * before the failure are still delivered. An empty JSON object returns early without calling
     * or removing the listener, so it stays registered.
     */
    private void parseOnlineSmartFolder(String json,int callbackid){
    	TripleTextCallback p = getFolderCallback(callbackid);
    	if (p == null)
    		return;
    	
    	if (json != null && json.length() > 1){
    		String groupName = "";
        	String typeName = "";
        	String srtName = "";
        	try{
            	JSONObject root = new JSONObject(json);
    	        if(root.length() <= 0) {
    	        	return;
    	        }
    	        if (root.has("gn"))
    	        	groupName = root.getString("gn");
    	        if (root.has("mtype"))
    	        	typeName = root.getString("mtype");
    	        if (root.has("stype"))
    	        	srtName = root.getString("stype");
            }catch (Exception e){
            	AppLog.logException(e);
            }
    	    
    	    p.onCompleted(groupName, typeName, srtName);
    	    removeFolderCallback(p);
    	}
    	else{
    		p.onCompleted("", "", "");
    	    removeFolderCallback(p);
    	}
    }

    /**
     * Entries without "pn" are skipped. An element that is not an object makes getJSONObject
     * throw, which ends parsing and keeps only the packages read before it. Malformed JSON yields
     * an empty list.
     */
    private List<String> parsePackageList(String strPackages){
    	List<String> result = new ArrayList<String>();
    	
    	if (strPackages != null && strPackages.length() > 0){
        	try{
        		JSONArray array = new JSONArray(strPackages);
      	        for(int i=0; i<array.length(); i++) {
      	            JSONObject element = array.getJSONObject(i);
         	        if(element.has("pn")){
     	        		result.add(element.getString("pn"));
     	        	}
      	        }
        	}catch (Exception e){
        		AppLog.logException(e);
        	}
        }
    	
    	return result;
    }
    
    /**
     * parse items which have a package name
     */
    private List<String> parsePackageListChecked(String strPackages){
    	// Differs from parsePackageList only in also skipping null elements.
    	List<String> result = new ArrayList<String>();
    	
    	if (strPackages != null && strPackages.length() > 0){
        	try{
        		JSONArray array = new JSONArray(strPackages);
      	        for(int i=0; i<array.length(); i++) {
      	            JSONObject element = array.getJSONObject(i);
         	        if (element != null && element.has("pn")){
     	        		result.add(element.getString("pn"));
     	        	}
      	        }
        	}catch (Exception e){
        		AppLog.logException(e);
        	}
        }
    	
    	return result;
    }
    
    /**
     * Gives one entry per activity that resolves the MAIN/LAUNCHER intent, so a package with two
     * launcher activities appears twice. The order is as PackageManager returns it.
     */
    private List<String> getLauncherPackages(){
    	List<String> result = new ArrayList<String>();

        PackageManager pm = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        
        String item_name;
        List<ResolveInfo> list = pm.queryIntentActivities(intent, 0);
        for(int i=0; i<list.size(); i++) {
            ResolveInfo ri = list.get(i);
            item_name = ri.activityInfo.applicationInfo.packageName;
            result.add(item_name);
        }
        
        return result;
    }
    
    /**
     * Runs the same launcher query as getLauncherPackages but serializes it as an array of {"pn":
     * name} objects, the shape parsePackageList reads. Returns an empty string when no context is
     * set.
     */
    private String buildLauncherPackagesJson(){
    	String aiPackages = "";
    	if (context == null)
    		return aiPackages;
    	
    	JSONArray packages = new JSONArray();

        PackageManager pm = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);

        String pn;
        List<ResolveInfo> list = pm.queryIntentActivities(intent, 0);
        for(int i=0; i<list.size(); i++) {
            ResolveInfo ri = list.get(i);
            pn = ri.activityInfo.applicationInfo.packageName;
            try{
            	JSONObject line = new JSONObject();
            	line.put("pn", pn);
            	packages.put(line);
            }catch (Exception e){
            	AppLog.logException(e);
            }
        }
        
        AppLog.debug(packages.toString());
        aiPackages = packages.toString();
        
        return aiPackages;
    }
    
  //加载应用多国语言信息
    private static HashMap<String,String> appLocalizedNames = new HashMap<String,String>();
    // package name -> category id, loaded from the topapp resource
    private static HashMap<String,String> topAppCategories = new HashMap<String,String>();
    
    /**
     * attention: if not found this group, return "unknown".
     */
    private String getLocalizedLabel(String groupName){
    	// Table values look like "en=Tools#de=Werkzeuge". An exact match on the device language
    	// returns at once. Otherwise the "en" entry is remembered as a fallback, and "unknown" is
    	// returned when neither exists. With language "de" this gives "Werkzeuge"; with "ja" it
    	// gives "Tools". Each entry needs an "=" so that index 1 exists.
    	String rs = "unknown";
    	String slang = Locale.getDefault().getLanguage();
    	
    	String names = appLocalizedNames.get(groupName);
    	if (names == null || names.length() <= 0)
    		return rs;
    	String flinfo;
    	String [] results = names.split("#");
    	for (String oinfo : results){
    		flinfo = oinfo.split("=")[0];
    		if (slang.equals(flinfo))
    			return oinfo.split("=")[1];
    		if (flinfo.equals("en"))
    			rs = oinfo.split("=")[1];
    	}
    	
    	return rs;
    }
    
    /**
     * Reads the apptype raw resource as UTF-8, one "key##value" entry per line. Lines that do not
     * split into exactly two parts are skipped, a later line replaces an earlier one with the same
     * key, and entries are added to whatever the map already holds.
     */
    public void loadLocalizedNames(){
    	if (appLocalizedNames == null)
    		appLocalizedNames = new HashMap<String,String>();
    	
    	InputStream inputStream = context.getResources().openRawResource(
				AppResources.AppIds.apptype);
    	BufferedReader bufferedReader;
		try {
			bufferedReader = new BufferedReader(new InputStreamReader(
					inputStream, "UTF-8"));
			String newLine;
			String [] results;
			while ((newLine = bufferedReader.readLine()) != null){
				results = newLine.split("##");
				if (results != null && results.length == 2)
					appLocalizedNames.put(results[0], results[1]);
			}
			bufferedReader.close();
		} catch (FileNotFoundException e) {
			AppLog.logException(e);
		} catch (IOException e) {
			AppLog.logException(e);
		}
    }
    
    /**
     * Same line format, read from the topapp resource: package name, "##", category id.
     */
    public void loadTopAppCategories(){
    	if (topAppCategories == null)
    		topAppCategories = new HashMap<String,String>();
    	
    	InputStream inputStream = context.getResources().openRawResource(
    			AppResources.AppIds.topapp);
    	BufferedReader bufferedReader;
		try {
			bufferedReader = new BufferedReader(new InputStreamReader(
					inputStream, "UTF-8"));
			String newLine;
			String [] results;
			while ((newLine = bufferedReader.readLine()) != null){
				results = newLine.split("##");
				if (results != null && results.length == 2)
					topAppCategories.put(results[0], results[1]);
			}
			bufferedReader.close();
		} catch (FileNotFoundException e) {
			AppLog.logException(e);
		} catch (IOException e) {
			AppLog.logException(e);
		}
    }
    
    /**
     * Pairs an id issued by addLocalCallback with its listener. Lookup goes by id, but removal
     * goes by listener reference.
     */
    public class LocalCallbackEntry{
    	int callbackId;
    	IndexedTextCallback listener;
    	public LocalCallbackEntry(int callbackId, IndexedTextCallback listener){
    		this.callbackId = callbackId;
    		this.listener = listener;
    	}
    }
    
    /**
     * Same pairing for addFolderCallback, looked up by id and removed by listener reference.
     */
    public class FolderCallbackEntry{
    	int callbackId;
    	TripleTextCallback listener;
    	public FolderCallbackEntry(int callbackId, TripleTextCallback listener){
    		this.callbackId = callbackId;
    		this.listener = listener;
    	}
    }
}
