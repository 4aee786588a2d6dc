package app.launcher;

import android.content.ComponentName;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.evvavo.sdk.SdkService;

import java.io.File;
import java.util.ArrayList;

public class DownloadQueue {
    private static DownloadQueue instance;
    private Context context;
    private DownloadTask currentTask = null;
    private ValueListener listener;
    private boolean running = false;
    private ArrayList<DownloadQueue.QueueItem> queue = new ArrayList();
    private Toast toast;

    public DownloadQueue(Context context) {
        this.context = context;
        if(this.queue == null) {
            this.queue = new ArrayList();
        }

    }

    public static DownloadQueue getInstance(Context context) {
        if(instance == null) {
            instance = new DownloadQueue(context);
        }

        return instance;
    }

    public boolean isQueued(String packageName, String cpId) {
        boolean result = false;
        if(this.running && packageName != null && cpId != null) {
            for(int i = 0; i < this.queue.size(); ++i) {
                DownloadQueue.QueueItem item = (DownloadQueue.QueueItem)this.queue.get(i);
                String itemPkg = item.getPackageName();
                String itemCpId = item.getCpId();
                if(TextUtils.equals(itemPkg, packageName) && TextUtils.equals(itemCpId, cpId)) {
                    return true;
                }
            }
        }

        return result;
    }

    public long enqueueCpById(String tbname, String cpId, String owner, Boolean addToQueue, String tag, boolean autoInstall, ResultListener callback) {
        long id = 0L;
        if(tbname != null && tbname.length() > 0 && cpId != null && cpId.length() > 0) {
            Uri tbUri = ContentHelper.getTableUri(tbname);
            if(tbUri != null) {
                Cursor cr = null;

                try {
                    String[] projection = new String[]{"cp_id", "cp_type", "cp_title", "cp_desc", "package_name", "app_url", "apk_size", "download_type", "download_thread", "md5"};
                    cr = ContentHelper.query(this.context, tbUri, projection, "_id=?", new String[]{cpId}, (String)null);
                    if(cr != null && cr.getCount() > 0 && cr.moveToFirst()) {
                        long apkSize = Long.valueOf(cr.getString(6)).longValue();
                        if(StorageUtils.hasFreeSpace(this.context, apkSize)) {
                            ContentValues row = new ContentValues();
                            row.put("cp_id", cr.getString(0));
                            row.put("cp_type", cr.getString(1));
                            row.put("cp_title", cr.getString(2));
                            row.put("cp_desc", cr.getString(3));
                            row.put("package_name", cr.getString(4));
                            row.put("app_url", cr.getString(5));
                            row.put("apk_size", cr.getString(6));
                            row.put("download_type", cr.getString(7));
                            row.put("download_thread", cr.getString(8));
                            row.put("md5", cr.getString(9));
                            row.put("owner", owner);
                            row.put("owner_table", tbname);
                            row.put("custom_tag", tag);
                            row.put("sofar", "0");
                            row.put("download_status", "ready");
                            id = this.enqueue(row, SdkContract.Download.CONTENT_URI, addToQueue, autoInstall, tag, callback);
                        } else {
                            Intent appResources = new Intent("com.evvavo.sdk.CLEAN_CP_CACHE");
                            appResources.setComponent(new ComponentName(this.context, SdkService.class.getName()));
                            this.context.startService(appResources);
                            this.showToast(this.context.getResources().getString(AppResources.Strings.download_nospace));
                        }
                    }
                } catch (Exception ex) {
                    AppLog.logException(ex);
                } finally {
                    if(cr != null) {
                        cr.close();
                    }

                }
            }

            return id;
        } else {
            return id;
        }
    }

    public long enqueue(ContentValues row, Uri tableUri, Boolean addToQueue, boolean autoInstall, String tag, ResultListener callback) {
        long id = 0L;
        if(tableUri != null && row != null) {
            Uri newUri = ContentHelper.insert(this.context, tableUri, row);
            if(newUri != null) {
                id = ContentUris.parseId(newUri);
            }
        }

        if(id > 0L && addToQueue.booleanValue()) {
            this.queue.add(new DownloadQueue.QueueItem(id, row.getAsString("package_name"), row.getAsString("cp_id"), autoInstall, callback));
            if(callback != null) {
                callback.onEvent(tag);
            }

            if(!this.running) {
                this.showToast(this.context.getResources().getString(AppResources.Strings.download_start));
                (new DownloadQueue.QueueWorker()).start();
            } else {
                this.showToast(this.context.getResources().getString(AppResources.Strings.download_schedule));
            }
        }

        return id;
    }

    public void processDownload(long id) {
        if(id <= 0L) {
            id = this.getFirstId();
        }

        Cursor cr = null;

        try {
            String res = "_id=\'" + id + "\'";
            String[] projection = new String[]{"cp_id", "cp_type", "cp_title", "cp_desc", "download_type", "download_thread", "package_name", "app_url", "apk_size", "md5", "owner", "custom_tag"};
            cr = ContentHelper.query(this.context, SdkContract.Download.CONTENT_URI, projection, res, (String[])null, (String)null);
            if(cr != null && cr.getCount() > 0 && cr.moveToFirst()) {
                Intent startIntent = new Intent("com.evvavo.sdk.OPERATION_DOWNLOAD");
                startIntent.putExtra("cpId", cr.getString(0));
                startIntent.putExtra("cpType", cr.getString(1));
                startIntent.putExtra("owner", cr.getString(10));
                startIntent.putExtra("status", "0");
                startIntent.setClass(this.context, SdkService.class);
                this.context.startService(startIntent);
                int downloadType = Integer.valueOf(cr.getString(4));
                int threads = Integer.valueOf(cr.getString(5)).intValue();
                int fileSize = Integer.valueOf(cr.getString(8)).intValue();
                String title = cr.getString(2);
                String description = cr.getString(3);
                String dlUrl = cr.getString(7);
                String md5 = cr.getString(9);
                String packageName = cr.getString(6);
                String tag = cr.getString(11);
                File destDir = StorageUtils.getSubDir1(this.context);
                File destFile = new File(destDir, packageName + cr.getString(0) + ".apk");
                if(destFile.exists()) {
                    destFile.delete();
                }

                if(downloadType == 0) {
                    String cpId = cr.getString(0);
                    String cpType = cr.getString(1);
                    String endata = StorageUtils.decodeText11();
                    String userId = UserIdManager.getInstance(this.context).getUserId();
                    String uid = dlUrl + endata;
                    String dataUrl = "at=cp&uid=" + userId + "&cid=" + cpId + "&ctype=" + cpType + "&apn=" + DeviceInfo.getNetworkTypeName(this.context);
                    this.currentTask = new DownloadTask(this.context, downloadType, dataUrl, fileSize, title, description, uid, destFile, this.getCallback(id), md5, true);
                } else {
                    this.currentTask = new DownloadTask(this.context, downloadType, (String)null, fileSize, title, description, dlUrl, destFile, this.getCallback(id), md5, true);
                }

                this.currentTask.setTag(tag);
                this.currentTask.setListenerTag(cr.getString(0));
                if(this.listener != null) {
                    this.currentTask.setListener(this.listener);
                }

                this.currentTask.execute();
                if(this.currentTask != null) {
                    this.currentTask.cancel();
                    this.currentTask = null;
                }

                Intent statusIntent = new Intent("com.evvavo.sdk.OPERATION_DOWNLOAD");
                statusIntent.putExtra("cpId", cr.getString(0));
                statusIntent.putExtra("cpType", cr.getString(1));
                statusIntent.putExtra("owner", cr.getString(10));
                statusIntent.setComponent(new ComponentName(this.context, SdkService.class.getName()));
                if(destFile.exists()) {
                    statusIntent.putExtra("status", "1");
                    this.context.startService(statusIntent);
                    if(this.shouldInstall(id)) {
                        Intent installIntent = new Intent("com.evvavo.sdk.INSTLL_APK");
                        installIntent.setComponent(new ComponentName(this.context, SdkService.class.getName()));
                        installIntent.putExtra("apkPath", destFile.getAbsolutePath());
                        installIntent.putExtra("cpId", cr.getString(0));
                        installIntent.putExtra("cpType", cr.getString(1));
                        installIntent.putExtra("owner", cr.getString(10));
                        installIntent.putExtra("packageName", packageName);
                        this.context.startService(installIntent);
                    }
                } else {
                    statusIntent.putExtra("status", "2");
                    this.context.startService(statusIntent);
                }
            }
        } catch (Exception ex) {
            AppLog.logException(ex);
        } finally {
            if(cr != null) {
                cr.close();
            }

        }

    }

    private long getFirstId() {
        return this.queue != null && this.queue.size() > 0?((DownloadQueue.QueueItem)this.queue.get(0)).getId():0L;
    }

    private boolean shouldInstall(long id) {
        if(this.queue != null && this.queue.size() > 0) {
            for(int i = 0; i < this.queue.size(); ++i) {
                if(((DownloadQueue.QueueItem)this.queue.get(i)).getId() == id) {
                    return ((DownloadQueue.QueueItem)this.queue.get(i)).autoInstall;
                }
            }
        }

        return true;
    }

    private synchronized ResultListener getCallback(long id) {
        if(this.queue != null && this.queue.size() > 0) {
            for(int i = 0; i < this.queue.size(); ++i) {
                if(((DownloadQueue.QueueItem)this.queue.get(i)).getId() == id) {
                    return ((DownloadQueue.QueueItem)this.queue.get(i)).getCallback();
                }
            }
        }

        return null;
    }

    private synchronized void clearQueue() {
        if(this.queue != null && this.queue.size() > 0) {
            for(int i = 0; i < this.queue.size(); ++i) {
                if(((DownloadQueue.QueueItem)this.queue.get(i)).callback != null) {
                    ;
                }
            }

            this.queue.clear();
        }

    }

    private synchronized void removeItem(long id) {
        if(this.queue != null && this.queue.size() > 0) {
            for(int i = 0; i < this.queue.size(); ++i) {
                if(((DownloadQueue.QueueItem)this.queue.get(i)).getId() == id) {
                    ((DownloadQueue.QueueItem)this.queue.get(i)).callback = null;
                    this.queue.remove(i);
                    return;
                }
            }
        }

    }

    private void showToast(String msg) {
        if(this.toast == null) {
            this.toast = Toast.makeText(this.context, msg, 0);
        } else {
            this.toast.setText(msg);
            this.toast.setDuration(0);
        }

        this.toast.show();
    }

    public static final class QueueItem {
        private long id;
        private String packageName;
        private String cpId;
        private ResultListener callback;
        private boolean autoInstall;

        public QueueItem(long id, String pkg, String theCpId, boolean autoInstall, ResultListener cb) {
            this.id = id;
            this.autoInstall = autoInstall;
            this.packageName = pkg;
            this.cpId = theCpId;
            this.callback = cb;
        }

        public long getId() {
            return this.id;
        }

        public ResultListener getCallback() {
            return this.callback;
        }

        public String getPackageName() {
            return this.packageName;
        }

        public String getCpId() {
            return this.cpId;
        }
    }

    class QueueWorker extends Thread {
        public QueueWorker() {
        }

        @Override
        public void run() {
            DownloadQueue.this.running = true;

            long id;
            do {
                id = DownloadQueue.this.getFirstId();
                DownloadQueue.this.processDownload(id);
                DownloadQueue.this.removeItem(id);
            } while(DownloadQueue.this.queue.size() > 0 && NetworkUtils.isNetworkAvailable(DownloadQueue.this.context));

            DownloadQueue.this.clearQueue();
            DownloadQueue.this.running = false;
        }
    }
}
