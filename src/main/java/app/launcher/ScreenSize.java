/*
 * Chooses a resource bucket from a size value and points the asset resolver at that bucket's
 * directory. The choice is kept in a static field that getCurrentBucket returns, which stays null
 * until updateResources runs. Each bucket pairs an index and label with a reference width and
 * height, and only the heights serve as thresholds.
 */
package app.launcher;

import android.graphics.PointF;

import java.util.ArrayList;

public class ScreenSize {

    static ScreenBucket currentBucket;

    public static int SMALL_INDEX = 0, MEDIUM_INDEX = 1, LARGE_INDEX = 2, XLARGE_INDEX = 3,
            XXLARGE_INDEX = 4;
    public static final ScreenBucket SMALL = new ScreenBucket(
    		SMALL_INDEX, "small", 320, 480);

    public static final ScreenBucket MEDIUM = new ScreenBucket(
    		MEDIUM_INDEX, "medium", 600, 960);

    public static final ScreenBucket LARGE = new ScreenBucket(
    		LARGE_INDEX, "large", 720, 1280);

    public static final ScreenBucket XLARGE = new ScreenBucket(
    		XLARGE_INDEX, "xlarge", 1080, 1920);

    public static final ScreenBucket XXLARGE = new ScreenBucket(
    		XXLARGE_INDEX, "xxlarge", 1440, 2560);

    public static ScreenBucket getCurrentBucket() {
        return currentBucket;
    }

    public static class ScreenBucket {
        public final PointF size = new PointF();
        public int index;
        public String label;

        /**
         * Width and height go into the size point; index and label are kept as given.
         */
        public ScreenBucket(int idx, String labelStr, float w, float h) {
            index = idx;
            label = labelStr;
            size.set(w, h);
        }
    }

    public static void updateResources(int scale, int upScale) {
        AssetPathResolver assetPathResolver = AssetPathResolver.getInstance();
        assetPathResolver.setPrefix("data");
        assetPathResolver.setFallbackPrefix("res");
        ArrayList<String> list = new ArrayList<>(4);
        assetPathResolver.setSearchDirs(list);
        list.clear();
        // pick the smallest bucket whose next smaller bucket is exceeded
        if (scale > XLARGE.size.y) {
            list.add("res-xxlarge");
            currentBucket = XXLARGE;
        } else if (scale > LARGE.size.y) {
            list.add("res-xlarge");
            currentBucket = XLARGE;
        } else if (scale > MEDIUM.size.y) {
            list.add("res-large");
            currentBucket = LARGE;
        } else if (scale > SMALL.size.y) {
            list.add("res-medium");
            currentBucket = MEDIUM;
        } else {
            list.add("res-small");
            currentBucket = SMALL;
        }
        assetPathResolver.setFallbackDirs(list);
    }

}
