package com.evvavo.launcher.venus.shortcut;

import android.content.Context;
import android.content.Intent;

import com.evvavo.launcher.framework.widget.HSSmartShortcutService;

import app.launcher.AppContextHolder;
import app.launcher.FeedbackView;
import app.launcher.FolderItemInfo;
import app.launcher.Node;
import app.launcher.TouchLayer;

/**
 * Smart shortcut TOOLS/feed_back: the feedback icon; a tap opens VSFeedbackActivity.
 */
public class VSFeedBackSrv implements HSSmartShortcutService {

    @Override
    public Node createShortcutHostView(FolderItemInfo info, float width, float height) {
        return new FeedbackView(info, width, height);
    }

    @Override
    public void launchShortcut(TouchLayer shortcut) {
        Context context = AppContextHolder.getInstance().getContext();
        Intent intent = new Intent(context, VSFeedbackActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
