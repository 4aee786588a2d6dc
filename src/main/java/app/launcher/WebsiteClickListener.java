package app.launcher;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.evvavo.launcher.venus.settings.VSAboutActivity;
import com.evvavo.sdk.AppUrls;

/**
 * The website row of the about screen: opens the maker's site in a browser.
 */
public class WebsiteClickListener implements View.OnClickListener {
    final VSAboutActivity activity;

    public WebsiteClickListener(VSAboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppUrls.getBaseUrl(activity)));
        LauncherUtils.startActivitySafely(activity, intent, 0);
    }
}
