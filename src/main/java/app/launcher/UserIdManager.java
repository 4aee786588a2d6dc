/*
 * Keeps one user ID per install in two places: the RuntimePrefs key "user_id" and a file in
 * external storage named by the BALA_UID manifest metadata, or ".ssuid" when that is absent or
 * empty. The constructor resolves the ID at once, and getUserId resolves again only while the held
 * ID is null or empty. The saved preference wins and is copied to the file when the two differ;
 * otherwise the file's contents are adopted; otherwise a new ID is generated and written to both.
 * getInstance caches the first instance it makes.
 */
package app.launcher;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import org.apache.http.util.EncodingUtils;

@SuppressLint("DefaultLocale")
public class UserIdManager {

    private Context context;
    private String userId;
    /**
     * Set once by getInstance; later calls with another context still return this instance.
     */
    private static UserIdManager instance;
    /**
     * Name of the ID file in external storage, never empty once the constructor ends.
     */
    private String fileName;

    public UserIdManager(Context context) {
        this.context = context;
        try {
            // Any failure here, including a null metaData bundle, goes to the catch, which still
            // sets the default name and resolves the ID.
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metadata = appInfo.metaData;
            fileName = metadata.getString("BALA_UID");
            if (fileName == null || fileName.length() <= 0)
                fileName = ".ssuid";
        } catch (Exception e) {
            // The catch resolves the ID and returns early, so the resolve after the try runs only
            // when no exception occurred; finally repeats the default check on either path.
            if (fileName == null || fileName.length() <= 0)
                fileName = ".ssuid";
            userId = resolveUserId();
            return;
        } finally {
            if (fileName == null || fileName.length() <= 0)
                fileName = ".ssuid";
        }
        userId = resolveUserId();
    }

    /**
     * Builds the ID in this order: the current time as 14 digits in yyyyMMddHHmmss form (US
     * locale), four random ASCII letters, a four-digit number, then a channel or version suffix.
     */
    private String generateUserId() {
        Random random = new Random();
        // nextInt(9000) gives 0 to 8999, so the number is always 1000 to 9999, four digits.
        int randomNumber = random.nextInt(9000) + 1000;
        String randomDigits = "" + randomNumber;
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
        String timestamp = dateFormat.format(new Date());
        String randomLetters = "";
        for (int k = 0; k < 4; ++k) {
            char[] letters = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz"
                    .toCharArray();
            int index = random.nextInt(letters.length);
            randomLetters = randomLetters + letters[index];
        }
        String suffix = "";
        String minorSuffix = "";
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metadata = appInfo.metaData;
            if (metadata != null) {
                // Missing keys read as 0, giving "00" and "000"; major 3 and minor 12 give "03"
                // and "012", joined below as "03012".
                int channelMajor = metadata.getInt("BALA_CHANNEL_MAJOR");
                int channelMinor = metadata.getInt("BALA_CHANNEL_MINOR");
                suffix = String.format("%02d", channelMajor);
                minorSuffix = String.format("%03d", channelMinor);
            }
        } catch (Exception e) {
        }
        // Both parts are non-empty whenever the metadata bundle was present, so only a missing
        // bundle or an exception leads to the version-name fallback.
        if (suffix != null && suffix.length() > 0 && minorSuffix != null && minorSuffix.length() > 0) {
            suffix = suffix + minorSuffix;
        } else {
            String appVersion = PackageInfoUtil.getVersionName(context);
            // Joins the last two dot-separated parts: "2.5.17" gives "517"; a name with no dot
            // leaves the suffix as it was.
            String[] parts = appVersion.split("\\.");
            if (parts != null && parts.length >= 2) {
                suffix = parts[parts.length - 2]
                        + parts[parts.length - 1];
            }
        }
        String userId = timestamp + randomLetters + randomDigits + suffix;
        AppLog.debug("NewUserId: " + userId);
        return userId;
    }

    public static UserIdManager getInstance(Context context) {
        if (instance == null)
            instance = new UserIdManager(context);
        return instance;
    }

    private void saveUserId(Context context, String userId) {
        RuntimePrefs.getInstance(context).putString("user_id", userId);
    }

    /**
     * Deletes and recreates the file, then writes the ID; an empty ID or a failed create ends the
     * method without writing.
     */
    private void writeUidFile(String userId) {
        if (userId == null || userId.length() <= 0)
            return;
        File extStorageDir = Environment.getExternalStorageDirectory();
        File uidFile = new File(extStorageDir, fileName);
        try {
            if (uidFile.exists()) {
                uidFile.delete();
            }
            uidFile.createNewFile();
        } catch (IOException e) {
            return;
        }

        FileOutputStream oStream = null;

        try {
            oStream = new FileOutputStream(uidFile);
            // getBytes uses the platform default charset, while readUidFile decodes as UTF-8; for
            // ASCII IDs the two agree.
            byte[] bytes = userId.getBytes();
            oStream.write(bytes);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (oStream != null) {
                try {
                    oStream.close();
                } catch (IOException e) {
                }
            }
        }
    }

    private String readSavedUserId() {
        RuntimePrefs prefs = RuntimePrefs.getInstance(context);
        return prefs.getString("user_id");
    }

    /**
     * Order of precedence is preference, then file, then a fresh ID. A saved ID is written back to
     * the file whenever the file is missing or differs, and an ID taken from the file is stored in
     * the preference, so the two copies converge.
     */
    private String resolveUserId() {
        String savedUserId = readSavedUserId();
        String fileUserId = readUidFile();
        if (savedUserId == null || savedUserId.length() <= 0) {
            String userId = null;
            if (fileUserId != null
                    && fileUserId.length() > 0)
                userId = fileUserId;
            else {
                userId = generateUserId();
                writeUidFile(userId);
            }
            saveUserId(context, userId);
            return userId;
        } 
        if (!savedUserId.equals(fileUserId))
            writeUidFile(savedUserId);
        return savedUserId;
    }

    /**
     * Sizes one buffer by available() and decodes it as UTF-8; returns null when the file is
     * absent or reading throws.
     */
    private String readUidFile() {
        String json = null;
        File uidFile = new File(Environment.getExternalStorageDirectory(), fileName);
        if (!uidFile.exists())
            return null;
        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(uidFile);
            int len = inputStream.available();
            byte[] buffer = new byte[len];
            inputStream.read(buffer);
            json = EncodingUtils.getString(buffer, "UTF-8");
            return json;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                }
            }
        }
        return json;
    }

    public String getActiveTime() {
        RuntimePrefs prefs = RuntimePrefs.getInstance(context);
        return prefs.getString("userinfo_active_time");
    }

    public String getUserId() {
        // An empty or null ID triggers a full resolve, which may generate and store a new ID.
        if (userId == null || userId.length() <= 0) {
            userId = resolveUserId();
        }
        return userId;
    }

}
