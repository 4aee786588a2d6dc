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

public class FileDownloader {
    private String primaryUrl;
    private String resolvedUrl;
    private int threadCount;
    private long totalBytes;
    private int bytesDownloaded;
    private File targetFile;
    private transient boolean cancelled;
    private String apiUrl;
    private final int maxRetries = 5;
    private int retryCount = 0;

    public FileDownloader(String url, File destFile, int bufSize, int fileSize, String apiUrl) {
        this.primaryUrl = url;
        this.targetFile = destFile;
        this.threadCount = bufSize;
        this.totalBytes = (long)fileSize;
        this.apiUrl = apiUrl;
    }

    public File getTargetFile() {
        return this.targetFile;
    }

    public void cancel() {
        this.cancelled = true;
        if(this.targetFile != null && this.targetFile.exists()) {
            this.targetFile.deleteOnExit();
        }

    }

    public int getBytesDownloaded() {
        return this.bytesDownloaded;
    }

    public long getTotalBytes() {
        return this.totalBytes;
    }

    public void download() {
        OutputStream out = null;
        InputStream is = null;
        HttpResponse resp = null;

        try {
            if(this.targetFile != null && this.targetFile.exists()) {
                this.targetFile.delete();
            }

            this.bytesDownloaded = 0;
            out = new FileOutputStream(this.targetFile);
            if(this.resolvedUrl != null && this.resolvedUrl.length() > 0) {
                resp = this.executeRequest(null, null, this.resolvedUrl);
            } else {
                String arUrl = this.lookupUrl(this.primaryUrl, "ar");
                if(arUrl != null && arUrl.length() > 0) {
                    resp = this.executeRequest(null, null, arUrl);
                    if(resp != null && resp.getEntity().getContentLength() > 1024L) {
                        this.resolvedUrl = arUrl;
                    } else {
                        String alUrl = this.lookupUrl(this.primaryUrl, "al");
                        if(alUrl != null && alUrl.length() > 0) {
                            if(resp != null) {
                                resp.getEntity().consumeContent();
                            }
                            resp = this.executeRequest(null, null, alUrl);
                            if(resp != null && resp.getEntity().getContentLength() > 1024L) {
                                this.resolvedUrl = alUrl;
                            }
                        }
                    }
                } else {
                    String alUrl = this.lookupUrl(this.primaryUrl, "al");
                    if(alUrl != null && alUrl.length() > 0) {
                        resp = this.executeRequest(null, null, alUrl);
                        if(resp != null && resp.getEntity().getContentLength() > 1024L) {
                            this.resolvedUrl = alUrl;
                        }
                    }
                }
            }

            this.totalBytes = resp.getEntity().getContentLength();
            is = resp.getEntity().getContent();

            byte[] buffer = new byte[8192];
            int count;
            while((count = is.read(buffer, 0, 8192)) > 0 && !this.cancelled) {
                this.bytesDownloaded += count;
                out.write(buffer, 0, count);
            }
        } catch (Throwable failure) {
            try {
                if(out != null) {
                    out.close();
                }

                if(is != null) {
                    is.close();
                }

                throw failure;
            } catch (Exception ex) {
                // Start over, up to the retry limit; then the failure goes to the caller
                ++this.retryCount;
                if(this.retryCount <= this.maxRetries) {
                    this.download();
                } else {
                    throw new RuntimeException(ex);
                }
                return;
            }
        }

        try {
            if(out != null) {
                out.close();
            }

            if(is != null) {
                is.close();
            }

            if(this.cancelled && this.targetFile != null && this.targetFile.exists()) {
                this.targetFile.delete();
            }
            return;
        } catch (Exception ex) {
            ++this.retryCount;
        }

        if(this.retryCount <= this.maxRetries) {
            this.download();
        }
    }

    public HttpResponse executeRequest(DefaultHttpClient client, HttpPost post, String url) {
        HttpResponse resp = null;
        HttpHost targetHost = null;

        try {
            HttpPost request;
            if(url.startsWith("https")) {
                Uri uri = Uri.parse(url);
                targetHost = new HttpHost(uri.getHost(), uri.getPort(), uri.getScheme());
                request = new HttpPost(uri.getEncodedQuery() != null ? uri.getEncodedPath() + "?" + uri.getEncodedQuery() : uri.getEncodedPath());
            } else {
                request = new HttpPost(url);
            }

            request.addHeader("Range", "bytes=0-");
            BasicHttpParams params = new BasicHttpParams();
            HttpConnectionParams.setStaleCheckingEnabled(params, false);
            HttpConnectionParams.setConnectionTimeout(params, 15000);
            HttpConnectionParams.setSoTimeout(params, 15000);
            HttpConnectionParams.setSocketBufferSize(params, 8192);
            HttpClientParams.setRedirecting(params, true);
            DefaultHttpClient httpClient = new DefaultHttpClient(params);
            if(url.startsWith("https")) {
                resp = httpClient.execute(targetHost, request);
            } else {
                resp = httpClient.execute(request);
            }
        } catch (Exception ignored) {
            ;
        }

        return resp;
    }

    private String lookupUrl(String raw, String type) {
        if(raw != null && raw.length() > 0) {
            try {
                if(raw.startsWith("http") || raw.startsWith("https")) {
                    return raw;
                }

                JSONObject json = new JSONObject(raw);
                return "ar".equals(type)?(json.has("ar")?json.getString("ar"):""):("al".equals(type)?(json.has("al")?json.getString("al"):""):"");
            } catch (Exception ex) {
                throw new RuntimeException(ex);
            }
        } else {
            return "";
        }
    }
}
