package app.launcher;

import android.content.Context;
import android.os.PowerManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class DownloadTask {
    private Context context;
    private int threadCount;
    private int fileSize;
    private String primaryUrl;
    private String url;
    private File targetFile;
    private boolean running;
    private boolean verifying;
    private ResultListener callback;
    private String md5;
    private ExecutorService executor;
    private FileDownloader downloader;
    private UpdateNotifier notifier;
    private String title;
    private String description;
    private String tag;
    private String listenerTag;
    private boolean showProgress;
    private boolean foreground;
    private ValueListener listener;
    File tempDir;
    int timeoutSeconds;

    public DownloadTask(Context ctx, int downloadType, String dataUrl, int fileSize, String title, String desc, String url, File destFile, ResultListener callback, String md5, boolean showProgress) {
        this.timeoutSeconds = 86400;
        this.context = ctx;
        this.threadCount = downloadType;
        this.url = dataUrl;
        this.fileSize = fileSize;
        this.primaryUrl = url;
        this.targetFile = destFile;
        this.callback = callback;
        this.md5 = md5;
        this.title = title;
        this.description = desc;
        this.showProgress = showProgress;
        this.notifier = new UpdateNotifier(ctx);
    }

    public void setListener(ValueListener listener) {
        this.listener = listener;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setListenerTag(String tag) {
        this.listenerTag = tag;
    }

    public void setForeground(boolean value) {
        this.foreground = value;
    }

    public void cancel() {
        if(this.executor != null) {
            this.executor.shutdown();
        }
        if(this.downloader != null) {
            this.downloader.cancel();
        }

        if(this.tempDir != null && this.tempDir.exists()) {
            this.tempDir.deleteOnExit();
        }

    }

    private void runDownloader() throws InterruptedException, ExecutionException {
        this.executor = Executors.newFixedThreadPool(1);
        this.tempDir = new File(StorageUtils.getSubDir1(this.context), "ss-download-" + Math.round(Math.random() * 1000000.0D));
        if(this.tempDir.exists()) {
            this.tempDir.delete();
        }

        this.tempDir.mkdirs();
        Collection<Future<?>> futures = new LinkedList<>();
        this.downloader = new FileDownloader(this.primaryUrl, this.tempDir, this.threadCount, this.fileSize, this.url);
        futures.add(this.executor.submit(new DownloadTask.DownloadRunnable(this.downloader)));

        try {
            long start = System.currentTimeMillis();
            long delay = this.timeoutSeconds * 1000L;

            // Each future gets what is left of the overall timeout
            for(Future<?> future : futures) {
                future.get(delay - (System.currentTimeMillis() - start), TimeUnit.MILLISECONDS);
            }
        } catch (TimeoutException ex) {
            AppLog.logException(ex);
            throw new ExecutionException(ex);
        } finally {
            this.executor.shutdown();
        }

    }

    public void execute() {
        PowerManager.WakeLock wakeLock = null;
        boolean hasError = false;

        try {
            try {
                wakeLock = ((PowerManager)this.context.getSystemService("power")).newWakeLock(1, "downloadwakeup");
                wakeLock.acquire();
                this.running = true;
                (new DownloadTask.ProgressMonitor()).start();
                this.runDownloader();
                this.verifying = true;
                this.cleanup();
                if(!this.verifyChecksum()) {
                    if(this.tempDir != null && this.tempDir.exists()) {
                        this.tempDir.delete();
                    }

                    if(this.targetFile != null && this.targetFile.exists()) {
                        this.targetFile.delete();
                    }

                    hasError = true;
                } else {
                    if(this.callback != null) {
                        this.callback.onEventText(this.tag, this.targetFile.getAbsolutePath());
                    }

                    if(this.listener != null) {
                        this.listener.onText(this.listenerTag, this.targetFile.getAbsolutePath());
                    }
                }
            } catch (Exception ex) {
                hasError = true;
                if(this.tempDir != null && this.tempDir.exists()) {
                    this.tempDir.delete();
                }

                AppLog.logException(ex);
            }
        } finally {
            if(wakeLock != null) {
                wakeLock.release();
            }

            this.verifying = false;
            this.running = false;
            if(this.notifier != null) {
                if(this.foreground) {
                    this.notifier.cancelDownload();
                } else {
                    this.notifier.cancelProgress();
                }
            }

        }

        if(hasError) {
            if(this.callback != null) {
                this.callback.onFailure(this.tag, 0);
            }

            if(this.listener != null) {
                this.listener.onFailure(this.listenerTag, 0);
            }
        }

    }

    private void cleanup() {
        List<File> holdingFiles = new ArrayList<>();
        if(this.downloader != null) {
            holdingFiles.add(this.downloader.getTargetFile());
        }

        FileUtils.mergeAndDelete(this.targetFile, holdingFiles);
        if(this.tempDir != null && this.tempDir.exists()) {
            this.tempDir.delete();
        }

    }

    public int getProgress() {
        int downloaded = this.downloader != null?this.downloader.getBytesDownloaded():0;
        return this.downloader != null && this.downloader.getTotalBytes() > 0L?(int)((double)downloaded / (double)this.downloader.getTotalBytes() * 100.0D):0;
    }

    private boolean verifyChecksum() {
        return this.md5 != null && this.md5.length() > 0?ChecksumUtils.checkMd5(this.md5, this.targetFile):true;
    }

    class ProgressMonitor extends Thread {
        int lastProgress = 0;

        public ProgressMonitor() {
        }

        @Override
        public void run() {
            while(true) {
                synchronized(this) {
                    if(!DownloadTask.this.running) {
                        if(DownloadTask.this.foreground) {
                            DownloadTask.this.notifier.cancelDownload();
                        } else {
                            DownloadTask.this.notifier.cancelProgress();
                        }

                        this.lastProgress = 0;
                        return;
                    }

                    int progress = DownloadTask.this.getProgress();
                    if(progress > this.lastProgress) {
                        this.lastProgress = progress;
                        if(DownloadTask.this.showProgress) {
                            NotifyContent content = new NotifyContent();
                            content.title = DownloadTask.this.title + "  (" + progress + "%)";
                            if(DownloadTask.this.verifying) {
                                content.description = DownloadTask.this.context.getString(AppResources.Strings.download_verification);
                            } else {
                                content.description = DownloadTask.this.description;
                            }

                            if(DownloadTask.this.foreground) {
                                DownloadTask.this.notifier.showSimpleProgress(content, progress);
                            } else {
                                DownloadTask.this.notifier.showDownloadProgress(content, progress);
                            }
                        }

                        if(!DownloadTask.this.verifying) {
                            if(DownloadTask.this.callback != null) {
                                DownloadTask.this.callback.onEventCount(DownloadTask.this.tag, DownloadTask.this.getProgress());
                            }

                            if(DownloadTask.this.listener != null) {
                                DownloadTask.this.listener.onValue(DownloadTask.this.listenerTag, DownloadTask.this.getProgress());
                            }
                        }
                    }
                }

                try {
                    Thread.sleep(1L);
                } catch (Exception ex) {
                    AppLog.logException(ex);
                }
            }
        }
    }

    class DownloadRunnable implements Runnable {
        FileDownloader downloader;

        public DownloadRunnable(FileDownloader aDownloader) {
            this.downloader = aDownloader;
        }

        @Override
        public void run() {
            try {
                this.downloader.download();
            } catch (Exception ex) {
                AppLog.logException(ex);
                throw new RuntimeException(ex);
            }

        }
    }
}
