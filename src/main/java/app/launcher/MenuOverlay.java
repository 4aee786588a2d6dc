package app.launcher;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.evvavo.launcher.framework.HSModel;
import com.evvavo.launcher.framework.theme.HSThemeManager;
import com.evvavo.launcher.venus.R;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The launcher's menu overlay, shown over the home screen. showThemes lists the launcher's own
 * icons, the installed themes and the icon packs, the current one checked; picking one applies
 * it.
 */
public class MenuOverlay {

    private final Activity launcher;
    private AlertDialog dialog;

    public MenuOverlay(Activity launcher) {
        this.launcher = launcher;
    }

    /**
     * May be called from any thread; the list opens on the UI thread.
     */
    public void showThemes() {
        launcher.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                openThemes();
            }
        });
    }

    void openThemes() {
        close();
        final HSThemeManager manager = AppContextHolder.getInstance().getThemeManager();
        PackageManager pm = launcher.getPackageManager();
        final ArrayList<ResolveInfo> entries = new ArrayList<ResolveInfo>(manager.getThemes());
        entries.addAll(manager.getIconPacks(null));
        Collections.sort(entries, new AppLabelComparator(this, pm));
        IconTheme current = manager.getCurrentTheme();
        String[] labels = new String[entries.size() + 1];
        labels[0] = launcher.getString(R.string.theme_default);
        int checked = 0;
        for (int i = 0; i < entries.size(); i++) {
            ResolveInfo info = entries.get(i);
            labels[i + 1] = info.loadLabel(pm).toString();
            if (current != null && current.getPackageName().equals(info.activityInfo.packageName)) {
                checked = i + 1;
            }
        }
        dialog = new AlertDialog.Builder(launcher)
                .setTitle(ThemeResources.getThemeString("home_menur_themes"))
                .setSingleChoiceItems(labels, checked, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        final ResolveInfo info = which == 0 ? null : entries.get(which - 1);
                        close();
                        // Reading a theme takes a while: the model's worker does it.
                        HSModel.post(new Runnable() {
                            @Override
                            public void run() {
                                manager.applyTheme(info);
                            }
                        });
                    }
                })
                .show();
    }

    public void close() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
