/*
 * Backup agent helper exposing a static configureBackup hook whose body is empty.
 */
package com.evvavo.launcher.framework;

import android.app.backup.BackupAgentHelper;
import android.content.Context;

public class HSBackupAgentHelper extends BackupAgentHelper
{
    public static void configureBackup(Context context)
    {
    }
}
