/*
 * Streams one HTTP response body into a local file. The source is either a direct URL or a JSON
 * object with "ar" and "al" URLs. A URL is accepted only if its reported length is over 1024
 * bytes, and it is remembered in resolvedUrl for later attempts. Any failure restarts the whole
 * download from byte 0, up to maxRetries more times. cancel() may be called from another thread;
 * it sets the cancelled flag that the read loop checks.
 */
package app.launcher;

import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONObject;

public class HttpFileFetcher {
   private final int maxRetries = 5;
   private String tag;
   private int sourceId;
   private String resolvedUrl;
   private String urlsJson;
   private int bytesDownloaded;
   private long totalBytes;
   private File outputFile;
   /**
    * Never reset, so the five retries are shared by every download() call on this instance.
    */
   private int retryCount = 0;
   private transient boolean cancelled;
   /**
    * Only one client is kept at a time; executeRequest shuts down the previous one before storing
    * a new one.
    */
   private transient DefaultHttpClient activeClient;

   public HttpFileFetcher(String urlsJson, File outputFile, int sourceId, int totalBytes, String tag) {
      this.urlsJson = urlsJson;
      this.outputFile = outputFile;
      this.sourceId = sourceId;
      this.totalBytes = (long)totalBytes;
      this.tag = tag;
   }

   // The source is either a plain URL or a JSON object holding "ar" and "al" mirror URLs.
   private String resolveUrl(String source, String key) {
      // Returns "" for a null or empty source and for a JSON object that lacks the requested key.
      // A source that does not start with "http" and is not valid JSON throws a RuntimeException.
      if(source != null && source.length() > 0) {
         try {
            String url;
            if(source.startsWith("http") || source.startsWith("https")) {
               url = source;
               return url;
            }

            JSONObject urls = new JSONObject(source);
            if("ar".equals(key) && urls.has("ar")) {
               url = urls.getString("ar");
               return url;
            }

            if("al".equals(key) && urls.has("al")) {
               url = urls.getString("al");
               return url;
            }
         } catch (Exception e) {
            throw new RuntimeException(e);
         }
      }

      return "";
   }

   public File getOutputFile() {
      return this.outputFile;
   }

   /**
    * The client and post arguments are ignored; a new client is built for every request. Any
    * exception is swallowed and gives a null response, which download() later turns into a retry.
    */
   public HttpResponse executeRequest(DefaultHttpClient client, HttpPost post, String url) {
      HttpResponse response = null;
      HttpHost host = null;

      try {
         HttpPost request;
         // For https, the request is split into an HttpHost and a relative path plus query. A URL
         // with no explicit port gives -1, which HttpHost treats as the scheme's default port.
         if(url.contains("https")) {
            Uri uri = Uri.parse(url);
            host = new HttpHost(uri.getHost(), uri.getPort(), uri.getScheme());
            request = new HttpPost(uri.getEncodedQuery() != null ? uri.getPath() + "?" + uri.getEncodedQuery() : uri.getPath());
         } else {
            request = new HttpPost(url);
         }

         // "bytes=0-" asks for the whole body from the start; partial downloads are never resumed.
         request.addHeader("Range", "bytes=0-");
         BasicHttpParams params = new BasicHttpParams();
         HttpConnectionParams.setStaleCheckingEnabled(params, false);
         // 15-second connect and read timeouts, so a stalled mirror throws and leads to a retry.
         HttpConnectionParams.setConnectionTimeout(params, 15000);
         HttpConnectionParams.setSoTimeout(params, 15000);
         HttpConnectionParams.setSocketBufferSize(params, 8192);
         HttpClientParams.setRedirecting(params, true);
         DefaultHttpClient httpClient = new DefaultHttpClient(params);
         if(this.activeClient != null) {
            this.activeClient.getConnectionManager().shutdown();
         }
         this.activeClient = httpClient;
         if(url.contains("https")) {
            response = httpClient.execute(host, request);
         } else {
            response = httpClient.execute(request);
         }
      } catch (Exception e) {
         ;
      }

      return response;
   }

   public void cancel() {
      this.cancelled = true;
      if(this.outputFile != null && this.outputFile.exists()) {
         this.outputFile.deleteOnExit();
      }

   }

   public void download() {
      OutputStream out = null;
      InputStream in = null;
      HttpResponse response = null;

      try {
         try {
            // The old file is deleted first, so each attempt, including each retry, starts with an
            // empty file.
            if(this.outputFile != null && this.outputFile.exists()) {
               this.outputFile.delete();
            }

            out = new FileOutputStream(this.outputFile);
            // Reuse a URL that worked before, else try the "ar" mirror and fall back to "al".
            if(this.resolvedUrl != null && this.resolvedUrl.length() > 0) {
               response = this.executeRequest(null, null, this.resolvedUrl);
            } else {
               String primaryUrl = this.resolveUrl(this.urlsJson, "ar");
               if(primaryUrl != null && primaryUrl.length() > 0) {
                  response = this.executeRequest(null, null, primaryUrl);
                  // A body of 1024 bytes or less is treated as a failed mirror; for example a
                  // 512-byte reply from "ar" moves the download on to "al".
                  if(response != null && response.getEntity().getContentLength() > 1024L) {
                     this.resolvedUrl = primaryUrl;
                  } else {
                     String fallbackUrl = this.resolveUrl(this.urlsJson, "al");
                     if(fallbackUrl != null && fallbackUrl.length() > 0) {
                        response = this.executeRequest(null, null, fallbackUrl);
                        if(response != null && response.getEntity().getContentLength() > 1024L) {
                           this.resolvedUrl = fallbackUrl;
                        }
                     }
                  }
               } else {
                  String fallbackUrl = this.resolveUrl(this.urlsJson, "al");
                  if(fallbackUrl != null && fallbackUrl.length() > 0) {
                     response = this.executeRequest(null, null, fallbackUrl);
                     if(response != null && response.getEntity().getContentLength() > 1024L) {
                        this.resolvedUrl = fallbackUrl;
                     }
                  }
               }
            }

            // If no mirror returned a response, this throws a NullPointerException, and the catch
            // below counts it as a failed attempt. totalBytes becomes the server's length, which
            // is -1 when the length is unknown.
            this.totalBytes = response.getEntity().getContentLength();
            in = response.getEntity().getContent();
            byte[] buffer = new byte[8192];

            int read;
            // The read happens before the cancel check, so after a cancel one more chunk may be
            // read but is not written.
            while((read = in.read(buffer, 0, 8192)) > 0 && !this.cancelled) {
               this.bytesDownloaded += read;
               out.write(buffer, 0, read);
            }
         } finally {
            if(out != null) {
               out.close();
            }

            if(in != null) {
               in.close();
            }

            if(this.activeClient != null) {
               this.activeClient.getConnectionManager().shutdown();
               this.activeClient = null;
            }
         }

         if(this.cancelled) {
            this.outputFile.delete();
         }
      } catch (Exception e) {
         // Retries by recursion. With maxRetries 5 there can be six attempts in total, and the
         // error from the last one is rethrown as a RuntimeException.
         if(this.retryCount < this.maxRetries) {
            ++this.retryCount;
            this.download();
         } else {
            throw new RuntimeException(e);
         }
      }

   }
}
