/*
 * Downloads one file on a single worker thread and waits at most timeoutSeconds for it, while
 * holding a wake lock. The flow is download() → fetchWithTimeout() → cleanupTempFiles() →
 * isContentValid(). On success the absolute path of the output is written to the settings targets
 * under their keys. On failure or a hash mismatch the partial files are removed and 0 is written
 * under those keys instead. cancel() may be called from another thread; it stops the fetcher's
 * read loop through the shared HttpFileFetcher.
 */
package app.launcher;

import android.content.Context;
import android.os.PowerManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class FileDownloader2 {
   /**
    * 86400 seconds is 24 hours, or 86,400,000 ms once converted in fetchWithTimeout.
    */
   int timeoutSeconds = 86400;
   File tempDir;
   private int sourceId;
   private String tag;
   private int expectedSize;
   private String fileName;
   private String packageId;
   private String url;
   private boolean resumable;
   private boolean running;
   private boolean downloading;
   private SettingsWriter callback;
   private SettingsEditor resultListener;
   private String callbackKey;
   private String listenerKey;
   private File outputFile;
   private Context context;
   private String expectedHash;
   private ExecutorService executor;
   private HttpFileFetcher fetcher;

   public FileDownloader2(Context context, int sourceId, String tag, int expectedSize, String fileName, String packageId, String url, File outputFile, SettingsWriter callback, String expectedHash, boolean resumable) {
      this.context = context;
      this.sourceId = sourceId;
      this.tag = tag;
      this.expectedSize = expectedSize;
      this.fileName = fileName;
      this.packageId = packageId;
      this.url = url;
      this.outputFile = outputFile;
      this.callback = callback;
      this.expectedHash = expectedHash;
      this.resumable = resumable;
   }

   /**
    * The random suffix gives each download its own path, for example "ss-download-482913". That
    * path is passed to HttpFileFetcher as its output file, so the fetcher writes a file at this
    * path.
    */
   private void fetchWithTimeout() throws InterruptedException, ExecutionException {
      this.executor = Executors.newFixedThreadPool(1);
      this.tempDir = new File(PluginPaths.getPluginSubDir(this.context), "ss-download-" + Math.round(Math.random() * 1000000.0D));
      if(this.tempDir.exists()) {
         this.tempDir.delete();
      }

      this.tempDir.mkdirs();
      LinkedList futures = new LinkedList();
      this.fetcher = new HttpFileFetcher(this.url, this.tempDir, this.sourceId, this.expectedSize, this.tag);
      futures.add(this.executor.submit(new FileDownloader2.DownloadWorker(this.fetcher)));

      try {
         long startTime = System.currentTimeMillis();
         long timeoutMillis = this.timeoutSeconds * 1000L;

         // Each future gets whatever remains of the overall timeout.
         Future future;
         // With one future, get() waits for the full timeout. The expression subtracts time
         // already spent, so added futures would share one overall deadline.
         for(Iterator iterator = futures.iterator(); iterator.hasNext(); future.get(timeoutMillis - (System.currentTimeMillis() - startTime), TimeUnit.MILLISECONDS)) {
            future = (Future)iterator.next();
         }
      } catch (TimeoutException e) {
         AppLog.logException(e);
         // A timeout is rethrown as an ExecutionException, so download() handles it the same way
         // as a failure inside the worker.
         throw new ExecutionException(e);
      } finally {
         // shutdown() lets a running task finish; it does not interrupt it.
         this.executor.shutdown();
      }

   }

   /**
    * Hands the fetcher's file to FileUtil.concatAndDelete with outputFile as the target, then
    * removes the temp path if it is still on disk. When no fetcher exists, an empty list is
    * passed.
    */
   private void cleanupTempFiles() {
      ArrayList parts = new ArrayList();
      if(this.fetcher != null) {
         parts.add(this.fetcher.getOutputFile());
      }

      FileUtil.concatAndDelete(this.outputFile, parts);
      if(this.tempDir != null && this.tempDir.exists()) {
         this.tempDir.delete();
      }

   }

   private boolean isContentValid() {
      // A null or empty expected hash counts as valid, so the hash check is only done when a hash
      // is given.
      return this.expectedHash != null && this.expectedHash.length() > 0?HashVerifier.verify(this.expectedHash, this.outputFile):true;
   }

   /**
    * The fetcher's cancel flag ends its read loop after the current chunk. The temp path is only
    * marked for deletion when the process exits, because the worker may still be writing to it.
    */
   public void cancel() {
      if(this.executor != null) {
         this.executor.shutdown();
      }
      if(this.fetcher != null) {
         this.fetcher.cancel();
      }

      if(this.tempDir != null && this.tempDir.exists()) {
         this.tempDir.deleteOnExit();
      }

   }

   public void download() {
      PowerManager.WakeLock wakeLock = null;
      boolean invalid = false;

      try {
         PowerManager powerManager = (PowerManager)this.context.getSystemService("power");
         // Level 1 is PowerManager.PARTIAL_WAKE_LOCK, which keeps the CPU running during the
         // transfer with the screen off. The finally block always releases it.
         wakeLock = powerManager.newWakeLock(1, "downloadwakeup");
         wakeLock.acquire();
         this.running = true;
         this.fetchWithTimeout();
         this.downloading = true;
         this.cleanupTempFiles();
         // On a hash mismatch, both the temp path and the assembled output are deleted, so no file
         // that failed the check is left on disk.
         if(!this.isContentValid()) {
            invalid = true;
            if(this.tempDir != null && this.tempDir.exists()) {
               this.tempDir.delete();
            }

            if(this.outputFile != null && this.outputFile.exists()) {
               this.outputFile.delete();
            }
         } else {
            if(this.callback != null) {
               this.callback.putString(this.callbackKey, this.outputFile.getAbsolutePath());
            }

            if(this.resultListener != null) {
               this.resultListener.putString(this.listenerKey, this.outputFile.getAbsolutePath());
            }
         }
      } catch (Exception e) {
         invalid = true;
         if(this.tempDir != null && this.tempDir.exists()) {
            this.tempDir.delete();
         }

         AppLog.logException(e);
      } finally {
         if(wakeLock != null) {
            wakeLock.release();
         }

         this.downloading = false;
         this.running = false;
      }

      // Failure is reported after the wake lock has been released, as the int 0 under the same
      // keys that a success would get a path string under.
      if(invalid) {
         if(this.callback != null) {
            this.callback.putInt(this.callbackKey, 0);
         }

         if(this.resultListener != null) {
            this.resultListener.putInt(this.listenerKey, 0);
         }
      }

   }

   class DownloadWorker implements Runnable {
      HttpFileFetcher fetcher;

      public DownloadWorker(HttpFileFetcher fetcher) {
         this.fetcher = fetcher;
      }

      /**
       * Wraps any exception in a RuntimeException, so the future's get() throws an
       * ExecutionException that fetchWithTimeout passes on.
       */
      public void run() {
         try {
            this.fetcher.download();
         } catch (Exception e) {
            AppLog.logException(e);
            throw new RuntimeException(e);
         }

      }
   }
}
