/*
 * Keeps a cached list of running apps that have a launcher entry, leaving out this app's own
 * package, and kills background processes on request. A libgdx timer task refreshes the list
 * periodically and tells listeners while it is dirty; getAppList refreshes on demand and clears
 * the flag. killRunningApps kills each non-excluded package found in running processes plus other
 * home-screen apps, then empties the list and marks it dirty so the next read rebuilds it. The
 * appList object is the lock for every refresh and kill.
 */
package app.launcher;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import com.badlogic.gdx.utils.Timer;

public class ProcessKiller
{
    private static ProcessKiller instance = null;
    
    /** 排除的包（含本应用），不允许显示 */
    private ArrayList<String> systemPackages = new ArrayList<String>();

    /** 白名单，不允许显示 */
    private ArrayList<String> whitelist = new ArrayList<String>();

    /** 进程列表 */
    ArrayList<AppEntry> appList = new ArrayList<AppEntry>();
    
    /**
     * Set when refreshProcesses adds an entry or after a kill; only getAppList clears it, so the
     * timer task keeps notifying listeners on each tick until the list is read.
     */
    boolean dirty = true;
    
    /** 刷新进程的定时任务 */
    private Timer.Task refreshTask = new RefreshTask(this);
    
    /** 总内存大小 */
    private long totalMemory = -1;

    private ActivityManager activityManager;
    
    ArrayList<RefreshListener> listeners;

    /**
     * Registers the own package as excluded and starts the refresh timer, whose first tick comes
     * 30 seconds later.
     */
    private ProcessKiller()
    {
        activityManager = (ActivityManager)((Context) AppContext.contextHolder.getApplicationContext()).getSystemService(Context.ACTIVITY_SERVICE);
        addSelfPackage();
        
        scheduleRefresh();
        
        listeners = new ArrayList<RefreshListener>();
    }
    
    public static ProcessKiller getInstance()
    {
        // Lazily creates the one instance on the first call; every later call returns the same
        // object.
        if (instance == null)
            instance = new ProcessKiller();
        return instance;
    }
    
    public void addListener(RefreshListener listener)
    {
        if (listener != null)
            listeners.add(listener);
    }
    
    public void removeListener(RefreshListener listener)
    {
        if (listener != null)
            listeners.remove(listener);
    }
    
    public ArrayList<AppEntry> getAppList()
    {
        synchronized (appList) {
            // Rebuilds only when dirty; the returned value is the shared live list itself.
            if (dirty) {
                refreshProcesses();
                dirty = false;
            }
            
            return appList;
        }
    }
    
    public long getTotalMemory()
    {
        // -1 means not yet read; after a failed read it stays -1 and the file is read again on the
        // next call.
        if (totalMemory != -1)
            return totalMemory;
            
        try
        {
            FileReader fr = new FileReader("/proc/meminfo");
            BufferedReader br = new BufferedReader(fr, 8192);
            String memTotal = br.readLine();
            // The first line looks like "MemTotal: 2048000 kB"; the second whitespace token is
            // kilobytes, giving 2048000 * 1024 = 2097152000 bytes.
            memTotal = memTotal.split("\\s+")[1];
            totalMemory = Long.valueOf(memTotal) * 1024;
            br.close();
        }
        catch (IOException e)
        {}
        
        return totalMemory;
    }
    
    public long getAvailableMemory()
    {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(info);
        // availMem is in bytes, the same unit getTotalMemory returns.
        return info.availMem;
    }

    public void addSelfPackage()
    {
        Context context = (Context) AppContext.contextHolder.getContext();
        String packageName = context.getPackageName();
        // Packages in systemPackages are skipped by both refreshing and killing.
        systemPackages.add(packageName);
    }
    
    /**
     * Collects packages of apps answering the home intent, other than this app and any excluded or
     * whitelisted package; returns an empty list when none resolve.
     */
    private ArrayList<String> getLauncherPackages()
    {
        ArrayList<String> launcherApps = new ArrayList<String>();
        
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);

        Context context = (Context) AppContext.contextHolder.getContext();
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> resolveInfo = pm.queryIntentActivities(intent, 0);
        String selfPackage = context.getPackageName();
        
        if (resolveInfo == null || resolveInfo.size() == 0)
            return launcherApps;
            
        for (ResolveInfo info: resolveInfo)
        {
            String launche = info.activityInfo.applicationInfo.packageName;
            if (launche != null && !launche.equals(selfPackage))
            {
                if (!systemPackages.contains(launche))
                {
                    if (!whitelist.contains(launche))
                        launcherApps.add(launche);
                }
            }
        }
        
        return launcherApps;
    }

    public void scheduleRefresh()
    {
        // libgdx Timer takes seconds: first run after 30, then every 300 until cancelled.
        Timer.schedule(refreshTask, 30, 300);
    }
    
    /** 重新安排下次刷新 */
    public void restartRefresh()
    {
        // Cancelling before rescheduling moves the next tick to 30 seconds from now instead of
        // keeping the old timing.
        refreshTask.cancel();
        Timer.schedule(refreshTask, 30, 300);
    }
    
    public void cancelRefresh()
    {
        refreshTask.cancel();
    }
    
    /**
    * 刷新后台应用列表
    */
    final void refreshProcesses()
    {
        // Only adds entries: excluded packages, packages without a launcher activity and entries
        // already present (compared by component) are skipped, and nothing is removed here, so
        // apps stay listed until a kill clears the list. Both shown callers hold the appList lock.
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        
        for (int i = 0, count = processes.size(); i < count; i++)
        {
            RunningAppProcessInfo info = processes.get(i);
            String[] pkg = info.pkgList;
            if (pkg != null)
            {
                for (String p: pkg)
                {
                    if (!systemPackages.contains(p)) 
                    {
                        AppEntry item = AppUtils.getAppInfo(p);
                        if (item != null && !appList.contains(item))
                        {
                            dirty = true;
                            appList.add(item);
                        }
                    }
                }
            }
        }
    }
    
    /**
    * 杀死所有的应用进程
    *
    * @return 返回要杀进程的个数
    */
    public int killRunningApps(int memoryPressure)
    {
        // The kill call is chosen by version: killBackgroundProcesses from FROYO (API 8) on,
        // restartPackage below it.
        int apiLevel = Build.VERSION.SDK_INT;
        // Launcher packages are gathered and the timer restarted before taking the lock.
        ArrayList<String> launcherApps = getLauncherPackages();
        restartRefresh();
        
        synchronized (appList) {
            int count = 0;
            
            List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
            for (int i = 0, N = processes.size(); i < N; i++)
            {
                RunningAppProcessInfo info = processes.get(i);
                String[] packages = info.pkgList;
                if (packages != null)
                {
                    for (String p: packages)
                    {
                        if (!systemPackages.contains(p) && !whitelist.contains(p))
                        {
                            if (apiLevel >= Build.VERSION_CODES.FROYO)
                                activityManager.killBackgroundProcesses(p);
                            else
                                activityManager.restartPackage(p);
                            // count grows once per package per process, so a package listed in two
                            // processes counts twice; the launcher kills below are not counted.
                            count++;
                        }
                    }
                }
            }
    
            for (int i = 0; i < launcherApps.size(); i++)
            {
                if (apiLevel >= Build.VERSION_CODES.FROYO)
                    activityManager.killBackgroundProcesses(launcherApps.get(i));
                else
                    activityManager.restartPackage(launcherApps.get(i));
            }
    
            // 清空进程列表
            appList.clear();
            // Marking dirty makes the next getAppList rebuild from the processes still running.
            dirty = true;
            
            return count;
        }
    }
 }
