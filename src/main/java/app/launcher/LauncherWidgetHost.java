/*
 * AppWidgetHost for the launcher that makes each widget view a WidgetHostView, clears all host
 * views whenever it stops listening, and, when widget providers change, reloads the provider list
 * and hands it to the launcher.
 */
package app.launcher;

import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;

import com.evvavo.launcher.framework.HSLauncher;
import com.evvavo.launcher.framework.HSModel;

public class LauncherWidgetHost extends AppWidgetHost {
	HSLauncher launcher;

	public LauncherWidgetHost(HSLauncher launcher, int hostId) {
		super(launcher, hostId);
		this.launcher = launcher;
	}

	@Override
	protected AppWidgetHostView onCreateView(Context context, int appWidgetId, AppWidgetProviderInfo appWidget) {
		return new WidgetHostView(context, appWidget);
	}

	@Override
	public void stopListening() {
		super.stopListening();
		clearViews();
	}

	@Override
	protected void onProvidersChanged() {
		launcher.setWidgetProviders(HSModel.loadWidgetProviders(launcher));
	}
}
