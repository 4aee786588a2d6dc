/*
 * Holds the content URIs for the launcher provider's favorites and workspace screens tables; the
 * column interfaces add nothing beyond the _ID and _COUNT names from BaseColumns.
 */
package app.launcher;

import android.net.Uri;
import android.provider.BaseColumns;

public final class FavoritesContract {
    
    public static interface ProviderColumns extends BaseColumns {
    }

    public static final class Favorites implements FavoritesColumns {
        /**
         * The two favorites URIs differ only in the notify query value.
         */
        public static final Uri NOTIFY_URI = Uri
                .parse("content://com.evvavo.launcher.provider/favorites?notify=true");
        public static final Uri NO_NOTIFY_URI = Uri
                .parse("content://com.evvavo.launcher.provider/favorites?notify=false");

        /**
         * Builds a single-row URI; for example, id 42 with notify false ends in
         * favorites/42?notify=false.
         */
        public static Uri getFavoriteUri(long id, boolean notify) {
            return Uri.parse("content://com.evvavo.launcher.provider/favorites/"
                    + id + "?notify=" + notify);
        }
    }

    public static interface FavoritesColumns extends ProviderColumns {
    }

    public static final class WorkspaceScreens implements ProviderColumns {
        public static final Uri SCREENS_URI = Uri
                .parse("content://com.evvavo.launcher.provider/workspaceScreens?notify=true");
    }
}
