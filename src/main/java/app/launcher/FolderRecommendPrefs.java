package app.launcher;

import android.content.Context;

public final class FolderRecommendPrefs {
    private Context context;
    private static FolderRecommendPrefs instance;

    private FolderRecommendPrefs(Context context) {
        this.context = context;
    }

    public static FolderRecommendPrefs getInstance(Context ctx) {
        if(instance == null) {
            instance = new FolderRecommendPrefs(ctx);
        }

        return instance;
    }

    public void setFolderRecommend(boolean recommend) {
        RuntimePrefs.getInstance(this.context).putBoolean("flag_folder_recomm", recommend);
    }

    public boolean isFolderRecommend() {
        return RuntimePrefs.getInstance(this.context).getBoolean("flag_folder_recomm", false);
    }
}
