/*
 * Backs up and restores two kinds of launcher data on external storage. The first is the AppConfig
 * settings XML. The second is the desktop database launcher.db, together with the APP_CATALOG_
 * shared-preference files. onPreferenceTreeClick dispatches on the clicked preference key. Export
 * keys ask for a name and start a backup task, and import keys list the .bak files found and start
 * a restore task on tap or offer deletion on long press. Reset keys delete data and restart the
 * launcher. Each AsyncTask shows a progress dialog, does its file work in doInBackground and shows
 * its message as a toast. Restores set the config flag "create_state", which onDetach later reads
 * to restart the launcher activity.
 */
package com.evvavo.launcher.venus.preference.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.text.InputFilter;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Toast;

import com.evvavo.launcher.framework.HSApplication;
import com.evvavo.launcher.framework.HSProvider;
import com.evvavo.launcher.venus.R;
import com.evvavo.launcher.venus.VSLauncher;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.launcher.AppConfig;
import app.launcher.AppContext;
import app.launcher.AppContextHolder;
import com.badlogic.gdx.files.FileHandle;
import app.launcher.LauncherUtils;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.utils.SerializationException;
import app.launcher.PropertyList;

public class VSBackupFragment extends VSBaseFragment {

    /**
     * The activity captured in onCreate. All four tasks and every dialog builder in the click
     * handler use it for resources, toasts and dialogs.
     */
    private Context context;
    
    /**
     * The most recently built top-level dialog (name prompt, file list or reset confirmation).
     * onDestroy dismisses it if it is still showing.
     */
    private AlertDialog mMainAlertDialog;
    /**
     * The delete-confirmation dialog opened by a long press in a file list. It is dismissed in
     * onDestroy like the main dialog.
     */
    private AlertDialog mSubAlertDialog;
    
    /**
     * onPreferenceTreeClick compares the clicked preference's key against these strings. A branch
     * is reached only when a preference in the loaded resource carries exactly that key.
     */
    private static final String KEY_XML_IMPORT = "key_xml_import";
    private static final String KEY_XML_EXPORT = "key_xml_export";
    private static final String KEY_DB_IMPORT = "key_db_import";
    private static final String KEY_DB_EXPORT = "key_db_export";
    /**
     * Base name of the live settings file: "config_v" plus the app version code, with ".xml"
     * appended where it is used. For example, version code 42 gives config_v42.xml under the local
     * storage path. Export and reset settings only touch the file of the running version code.
     */
    private static final String KEY_SAVE_FILENAME = "config_v" + HSApplication.getVersionCode();
    private static final String KEY_RESET_SETTINGS = "key_reset_settings";
    private static final String KEY_RESET_DESKTOP = "key_reset_desktop";
    /**
     * Key of the preference category that removeDisplayCategory takes off the screen.
     */
    private static final String KEY_DESKTOP_DATA = "desktop_data";
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        // The preference hierarchy must be loaded before any findPreference or click handling can
        // see these keys.
        addPreferencesFromResource(R.xml.preferences_backup);
        // Called once per backup folder path, before any list is built from those folders.
        VSBackupFile.transferFile(VSBackupFile.ExternalBackupDatabase);
        VSBackupFile.transferFile(VSBackupFile.ExternalBackupSharedPreference);
        AppConfig.getInstance().flush();
    }

    /**
     * Appends to list the names, without the ".bak" suffix, of the regular files directly inside
     * path that end in ".bak". For example, "home.bak" adds "home", "a.bak.txt" is skipped, and a
     * directory named "x.bak" is skipped by isFile. listFiles gives null when path is not a
     * readable directory. nCount then stays 0 and the list is left unchanged, which the callers
     * turn into a "not found" toast. The order is whatever listFiles returns.
     */
    static private void AddBakFileToList(String path, List list) {
        int nCount = 0;
        File xmlDirectory = new File(path);
        File[] xmlFiles = xmlDirectory.listFiles();
        
        if (xmlFiles != null)
            nCount = xmlFiles.length;
        
        for (int i = 0; i < nCount; i++) {
            File file = xmlFiles[i];
            if (file.isFile() && file.getAbsolutePath().endsWith(".bak")) {
                // strip only the trailing extension
                String name = file.getName();
                // Only the last four characters are cut, so "a.bak.bak" is listed as "a.bak".
                // Rebuilding the path as name + ".bak" then finds the same file again.
                list.add(name.substring(0, name.length() - ".bak".length()));
            }
        }
    }
    
    /**
     * Exports the desktop: launcher.db is copied to <name>.bak in the database backup folder, then
     * the APP_CATALOG_ preference files are copied to the root of external storage. The outcome is
     * reported only as a toast.
     */
    final class BackupDesktopAsync extends AsyncTask<Void, Void, String> {
        
        private final ProgressDialog progress;
        private String FileName;
        /**
         * Set on the worker thread in doInBackground and read in onPostExecute on the UI thread.
         * The result argument there carries the same string.
         */
        private String resultMessage;
        
        public BackupDesktopAsync(Context context, String fileName){
            progress = new ProgressDialog(context);
            FileName = fileName;
        }
        
        @Override 
        protected void onPreExecute() {  
            String message = context.getResources().getString(R.string.dbfile_export_dialog);
            progress.setMessage(message);  
            progress.show();  
        } 
        
        protected String doInBackground(Void... param) {
            String state = Environment.getExternalStorageState();
            // Nothing is written unless external storage is mounted. Otherwise only the
            // "unmounted" message is returned.
            if (Environment.MEDIA_MOUNTED.equals(state)) {
                File DBFile = new File(VSBackupFile.Database + "/launcher.db");
                // Built with the (parent, child) constructor, so the folder path needs no trailing
                // separator here. The import side instead concatenates strings.
                File SettingFile = new File(VSBackupFile.ExternalBackupDatabase, FileName + ".bak");
                try {
                    // createNewFile returns false without throwing when a backup of that name
                    // already exists, so a repeated name is not an error at this step.
                    SettingFile.createNewFile();
                    // Changes still in the write-ahead log go into launcher.db first.
                    HSProvider.get(context).checkpoint();
                    // A false return is turned into an IOException so it shares the single catch
                    // that sets the export-error message.
                    if (!VSBackupFile.transferFile(DBFile, SettingFile)) {
                        throw new IOException("launcher.db not copied");
                    }
                    // Runs only after the database copy succeeded. If it throws, the .bak file
                    // already written stays, but the export-error message is shown.
                    TransferFileToExternalStorage();
                    resultMessage = context.getResources().getString(R.string.dbfile_export_success);
                } catch (IOException e) {
                    e.printStackTrace();
                    resultMessage = context.getResources().getString(R.string.dbfile_export_error);
                }
            } else {
                resultMessage = context.getResources().getString(R.string.import_export_sdcard_unmounted);
            }
            return resultMessage;
        }

        @Override
        protected void onPostExecute(String result) {
            progress.dismiss();
            Toast.makeText(context, resultMessage, Toast.LENGTH_SHORT).show();
        }
        
        /**
         * Lists the app's own shared_prefs directory under the data directory and copies each file
         * whose name starts with "APP_CATALOG_" to the external storage root under the same name.
         * The first failed copy throws, and the files after it are not copied.
         */
        private void TransferFileToExternalStorage() throws IOException {
            String packageSettingsPath = Environment.getDataDirectory() + "/data/" + LauncherUtils.getPackageName2() + "/shared_prefs";
            File appList = new File(packageSettingsPath);
            String[] fileList = appList.list();
            
            for (String fileListName : fileList) {
                if (fileListName.startsWith("APP_CATALOG_")) {
                    File file = new File(Environment.getDataDirectory() + "/data/" + LauncherUtils.getPackageName2() + "/shared_prefs/" + fileListName);
                    File destination = new File(Environment.getExternalStorageDirectory(), fileListName);    
                    if (!VSBackupFile.transferFile(file, destination)) {
                        throw new IOException(fileListName + " not copied");
                    }
                }
            }
        }
    }
    
    /**
     * Exports settings by copying the live config_v<code>.xml file to <name>.bak in the settings
     * backup folder.
     */
    final class BackupSettingsAsync extends AsyncTask<Void, Void, String> {
        
        private final ProgressDialog progress;
        private String FileName;
        private String resultMessage;
        
        public BackupSettingsAsync(Context context, String fileName){
            progress = new ProgressDialog(context);
            FileName = fileName;
        }
        
        @Override 
        protected void onPreExecute() {  
            String message = context.getResources().getString(R.string.xml_export_dialog);
            progress.setMessage(message);  
            progress.show();  
        } 
        
        protected String doInBackground(Void... param) {
            String state = Environment.getExternalStorageState();
            if (Environment.MEDIA_MOUNTED.equals(state)) {
                // Plain concatenation: getLocalStoragePath() is expected to end with a separator,
                // giving e.g. <path>config_v42.xml.
                File settings = new File(AppContext.files.getLocalStoragePath() + KEY_SAVE_FILENAME + ".xml");
                // Concatenated without a separator, matching how the import list rebuilds paths.
                // The backup folder string must end with a separator for the file to land inside
                // it.
                File SettingFile = new File(VSBackupFile.ExternalBackupSharedPreference + FileName + ".bak");
                
                try {
                    SettingFile.createNewFile();
                    if (!VSBackupFile.transferFile(settings, SettingFile)) {
                        throw new IOException("settings not copied");
                    }
                    resultMessage = context.getResources().getString(R.string.xml_export_success);
                } catch (IOException e) {
                    e.printStackTrace();
                    resultMessage = context.getResources().getString(R.string.xml_export_error);
                }  
            } else {
                resultMessage = context.getResources().getString(R.string.import_export_sdcard_unmounted);
            }
            return resultMessage;
        }
        
        @Override
        protected void onPostExecute(String result) {
            progress.dismiss();
            Toast.makeText(context, resultMessage, Toast.LENGTH_SHORT).show();
        }
    }
    
    /**
     * Restores settings from a full .bak path. It checks that the file exists, then that it can be
     * read, then merges its properties into AppConfig through RestoreSettingToConfig. Each case
     * maps to its own toast message.
     */
    final class RestoreSettingsAsync extends AsyncTask<Void, Void, String> {
        
        private final ProgressDialog progress;
        private String resultMessage;
        private String FileName;
        
        public RestoreSettingsAsync(Context context, String fileName) {
            progress = new ProgressDialog(context);
            FileName = fileName;
        }
        
        @Override 
        protected void onPreExecute() {  
            String message = context.getResources().getString(R.string.xml_import_dialog);
            progress.setMessage(message);  
            progress.show();  
        } 
        
        protected String doInBackground(Void... param) {
            String state = Environment.getExternalStorageState();
            if (Environment.MEDIA_MOUNTED.equals(state)) {
                // FileName here is already the complete path built by the import list, not a bare
                // name as in the backup tasks.
                File SettingFile = new File(FileName);
                if (!SettingFile.exists()) {
                    resultMessage = context.getResources().getString(R.string.xml_file_not_found);
                } else {
                    if (!SettingFile.canRead()) {
                        resultMessage = context.getResources().getString(R.string.xml_not_readable);
                    } else {                    
                        // Runs on the AsyncTask worker thread, so the AppConfig puts and flush
                        // inside happen off the UI thread.
                        boolean isRestore = RestoreSettingToConfig(FileName);
                        if (isRestore) {
                            resultMessage = context.getResources().getString(R.string.xml_import_success);
                        } else {
                            resultMessage = context.getResources().getString(R.string.xml_import_error);
                        }
                    }
                }
            } else {
                resultMessage = context.getResources().getString(R.string.import_export_sdcard_unmounted);
            }
            return resultMessage;
        }
        
        @Override
        protected void onPostExecute(String result) {
            progress.dismiss();
            Toast.makeText(context, resultMessage, Toast.LENGTH_SHORT).show();
        }
    }
    
    /**
     * Restores the desktop from a full .bak path. The backup is copied next to the live database
     * as launcher.db.new. Then launcher.db and its -shm and -wal companions are deleted, and the
     * copy is renamed into place. After that, the APP_CATALOG_ files are copied back from external
     * storage.
     */
    final class RestoreDesktopAsync extends AsyncTask<Void, Void, String> {
        
        private final ProgressDialog progress;
        private String resultMessage;
        private String FileName;
        
        public RestoreDesktopAsync(Context context, String fileName) {
            progress = new ProgressDialog(context);
            FileName = fileName;
        }
        
        @Override 
        protected void onPreExecute() {  
            String message = context.getResources().getString(R.string.dbfile_import_dialog);
            progress.setMessage(message);  
            progress.show();  
        }  
        
        protected String doInBackground(Void... param) {
            String state = Environment.getExternalStorageState();
            if (Environment.MEDIA_MOUNTED.equals(state)) {
                File DBFile = new File(FileName);
                if (!DBFile.exists()) {
                    resultMessage = context.getResources().getString(R.string.dbfile_not_found);
                } else {
                    if (!DBFile.canRead()) {
                        resultMessage = context.getResources().getString(R.string.dbfile_not_readable);
                    } else {
                        // The three live SQLite files: the database and its shared-memory and
                        // write-ahead-log companions.
                        File HSFile = new File(VSBackupFile.Database + "/launcher.db");
                        File HSFileShm = new File(VSBackupFile.Database + "/launcher.db-shm");
                        File HSFileWal = new File(VSBackupFile.Database + "/launcher.db-wal");
                        // The backup is copied beside the database first, so a failed copy leaves
                        // the desktop as it was.
                        File HSFileNew = new File(VSBackupFile.Database + "/launcher.db.new");
                        if (!VSBackupFile.transferFile(DBFile, HSFileNew)) {
                            HSFileNew.delete();
                            resultMessage = context.getResources().getString(R.string.dbfile_import_error);
                            return resultMessage;
                        }
                        
                        // The -shm and -wal files belong to the old database. SQLite would try to
                        // pair a leftover write-ahead log with the new database file, so they are
                        // removed along with it.
                        if (HSFile.exists()) {
                            HSFile.delete();
                        }
                        if (HSFileShm.exists()) {
                            HSFileShm.delete();
                        }
                        if (HSFileWal.exists()) {
                            HSFileWal.delete();
                        }
                        
                        try {
                            // renameTo returns false instead of throwing, hence the explicit
                            // IOException. Both files sit in the same directory.
                            if (!HSFileNew.renameTo(HSFile)) {
                                throw new IOException("launcher.db not replaced");
                            }
                            // Copied only after the database is in place. This method reports no
                            // failure, so the success message depends only on the rename.
                            TransferFileToExternalStorage();
                            resultMessage = context.getResources().getString(R.string.dbfile_import_success);
                        } catch (IOException e) {
                            resultMessage = context.getResources().getString(R.string.dbfile_import_error);
                        }
                    }
                }
            } else {
                resultMessage = context.getResources().getString(R.string.import_export_sdcard_unmounted);
            }
            return resultMessage;
        }
        
        @Override
        protected void onPostExecute(String result) {
            progress.dismiss();
            Toast.makeText(context, resultMessage, Toast.LENGTH_SHORT).show();
        }
        
        /**
         * The reverse of the backup copy. Every "APP_CATALOG_" file at the external storage root
         * is written into the app's shared_prefs directory, deleting and recreating any file of
         * the same name first. Errors are only logged, and transferFile's result is ignored, so
         * nothing here can change the restore's message.
         */
        private void TransferFileToExternalStorage() {
            File appList = Environment.getExternalStorageDirectory();
            String[] fileList = appList.list();
            
            for (String fileListName : fileList) {
                if (fileListName.startsWith("APP_CATALOG_")) {
                    File file = new File(Environment.getExternalStorageDirectory(), fileListName);
                    File destination = new File(Environment.getDataDirectory() + "/data/" + LauncherUtils.getPackageName2() + "/shared_prefs/" + fileListName);
                    if (!file.canRead()) {
                        try {
                            throw new IOException();
                        } catch (IOException e1) {
                            e1.printStackTrace();
                        }
                    }
                    if (destination.exists()) {
                        destination.delete();
                    }
                    try {
                        destination.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    VSBackupFile.transferFile(file, destination);
                }
            }
        }
    }
    
    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, final Preference preference) {
        String preferenceKey = preference.getKey();
        if(preferenceKey.equals(KEY_XML_EXPORT)) {
            // The default name is a 19-character timestamp pattern, which fits within the
            // 30-character limit set on the field below.
            CharSequence date = DateFormat.format("yyyy-MM-dd_kk-mm-ss", Calendar.getInstance());
            final EditText editText = new EditText(getActivity());
            // The user may replace the default with any text up to 30 characters. That text
            // becomes the file name before ".bak".
            editText.setFilters(new InputFilter[]{ new InputFilter.LengthFilter(30) });
            editText.setText(date);
            mMainAlertDialog = new AlertDialog.Builder(getActivity()).setTitle(R.string.setting_backup_desktop_name).setView(editText).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    String name = editText.getText().toString();
                    // getText().toString() gives "" for an empty field, so clearing the name
                    // simply starts no export.
                    if (name != null && !name.equals("")) {
                        new BackupSettingsAsync(context, name).execute();
                    }
                }
    
            }).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).show();
        } else if (preferenceKey.equals(KEY_XML_IMPORT)) {
            final List xmlFileList = new ArrayList();
            // Items are shown without ".bak". The tap and delete handlers add the folder prefix
            // and suffix back to rebuild the path.
            AddBakFileToList(VSBackupFile.ExternalBackupSharedPreference, xmlFileList);
            
            // With no backups found, no dialog is built and only a "not found" toast appears.
            if (xmlFileList.size() > 0) {
                final ArrayAdapter modeAdapter = new ArrayAdapter(context, android.R.layout.simple_list_item_1, android.R.id.text1, xmlFileList);
                // create() rather than show() is used so the list view exists and can receive the
                // long-press listener before the dialog is shown.
                mMainAlertDialog = new AlertDialog.Builder(context).setTitle(R.string.setting_group_venus_settings)
                        .setAdapter(modeAdapter, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        String FileName = VSBackupFile.ExternalBackupSharedPreference + modeAdapter.getItem(which) + ".bak";
                        new RestoreSettingsAsync(context, FileName).execute();
                    }
    
                }).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
                // A long press asks for confirmation, then deletes the backup file. The item is
                // removed from the adapter only if the delete succeeded, so the list stays in step
                // with the folder.
                mMainAlertDialog.getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                    public boolean onItemLongClick(final android.widget.AdapterView<?> parent, View view, final int position, long id) {
                        mSubAlertDialog = new AlertDialog.Builder(context).setTitle(R.string.setting_group_venus_settings)
                                .setMessage(R.string.message_dialog_confirm_delete)
                                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                File DBFile = new File(VSBackupFile.ExternalBackupSharedPreference + modeAdapter.getItem(position) + ".bak");
                                if (DBFile.exists()) {
                                    if (DBFile.delete()) {
                                        // Removal is by the item's value, looked up at the
                                        // position captured when the long press happened.
                                        modeAdapter.remove(modeAdapter.getItem(position));
                                    }
                                }
                                dialog.dismiss();
                            }
                        }).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();
                        return true;
                    }
                });
                mMainAlertDialog.show();
            } else {
                Toast.makeText(context, R.string.xml_file_not_found, Toast.LENGTH_SHORT).show();
            }
         } else if (preferenceKey.equals(KEY_DB_EXPORT)) {
            CharSequence date = DateFormat.format("yyyy-MM-dd_kk-mm-ss", Calendar.getInstance());
            final EditText editText = new EditText(getActivity());
            editText.setFilters(new InputFilter[]{ new InputFilter.LengthFilter(30) });
            editText.setText(date);
            mMainAlertDialog = new AlertDialog.Builder(getActivity()).setTitle(R.string.setting_group_desktop_data).setView(editText).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    String name = editText.getText().toString();
                    if (name != null && !name.equals("")) {
                        new BackupDesktopAsync(context, name).execute();
                    }
                }
    
            }).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).show();
        } else if (preferenceKey.equals(KEY_DB_IMPORT)) {
            final List dbFileList = new ArrayList();
            AddBakFileToList(VSBackupFile.ExternalBackupDatabase, dbFileList);
            
            if (dbFileList.size() > 0) {
                final ArrayAdapter modeAdapter = new ArrayAdapter(context, android.R.layout.simple_list_item_1, android.R.id.text1, dbFileList);
                mMainAlertDialog = new AlertDialog.Builder(context)
                        .setTitle(R.string.setting_group_desktop_data).setAdapter(modeAdapter, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Rebuilt by concatenation from the listed name, e.g. folder + "home" +
                        // ".bak".
                        String FileName = VSBackupFile.ExternalBackupDatabase + modeAdapter.getItem(which) + ".bak";
                        // execute() returns at once, so the lines below set create_state before
                        // the copy has finished.
                        new RestoreDesktopAsync(context, FileName).execute();
                        AppConfig config = AppConfig.getInstance();
                        // The stored value is unboxed directly, so "create_state" must be present
                        // in the config as a Boolean.
                        boolean createState = (Boolean) config.get("create_state");
                        if (!createState) {
                            // Marks the desktop as changed. onDetach reads this flag to restart
                            // the launcher activity after the screen closes.
                            config.put("create_state", true);
                            config.flush();
                        }
                    }
                    
                }).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
                mMainAlertDialog.getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                    public boolean onItemLongClick(final android.widget.AdapterView<?> parent, View view, final int position, long id) {
                        mSubAlertDialog = new AlertDialog.Builder(context).setTitle(R.string.setting_group_venus_settings)
                                .setMessage(R.string.message_dialog_confirm_delete)
                                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                File DBFile = new File(VSBackupFile.ExternalBackupDatabase + modeAdapter.getItem(position) + ".bak");
                                if (DBFile.exists()) {
                                    if (DBFile.delete()) {
                                        modeAdapter.remove(modeAdapter.getItem(position));
                                    }
                                }
                                dialog.dismiss();
                            }
                        }).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();
                        return true;
                    }
                });
                mMainAlertDialog.show();
            } else {
                Toast.makeText(context, R.string.dbfile_not_found, Toast.LENGTH_SHORT).show();
            }
         } else if (preferenceKey.equals(KEY_RESET_SETTINGS)) {
            // Reset settings: on OK, sets "main_scene.assort_first" to true if needed and deletes
            // the live settings file. It then closes AppConfig and restarts the launcher, so the
            // process starts without the saved settings.
            mMainAlertDialog = new AlertDialog.Builder(context).create();
            mMainAlertDialog.setTitle(getResources().getString(R.string.reset_setting_dialog_title));
            mMainAlertDialog.setMessage(getResources().getString(R.string.reset_setting_dialog_message));
            mMainAlertDialog.setButton(DialogInterface.BUTTON_POSITIVE, 
                      getResources().getString(android.R.string.ok), 
                      new DialogInterface.OnClickListener() {  
                          @SuppressLint("NewApi") @Override  
                          public void onClick(DialogInterface dialog, int which) {
                              Preferences mainSceneEditor = AppContext.app.getPreferences("launcher.main_scene");
                              // Written and flushed only when not already true, so repeated resets
                              // avoid a needless flush.
                              if (!mainSceneEditor.getBoolean("main_scene.assort_first")) {
                                  mainSceneEditor.putBoolean("main_scene.assort_first", true);
                                  mainSceneEditor.flush();
                              }
                              // The same path the settings export copies from, so removing it
                              // drops every saved setting at once.
                              File settings = new File(AppContext.files.getLocalStoragePath() + KEY_SAVE_FILENAME + ".xml");
                              if (settings.exists()) {
                                  settings.delete();
                              }
                              AppConfig.getInstance().close();
                              LauncherUtils.restartLauncher(Build.VERSION.SDK_INT);
                          }  
                      });  
            mMainAlertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, 
                      getResources().getString(android.R.string.no), 
                      new DialogInterface.OnClickListener() {

                          @Override  
                          public void onClick(DialogInterface dialog, int which) {  
                              dialog.dismiss();
                          }
                      });  
            mMainAlertDialog.show();  
         } else if (preferenceKey.equals(KEY_RESET_DESKTOP)) {
             // Reset desktop: on OK, deletes launcher.db together with its -journal, -shm and -wal
             // companions. It then records EMPTY_DATABASE_CREATED as true and restarts the
             // launcher.
             mMainAlertDialog = new AlertDialog.Builder(context).create();
             mMainAlertDialog.setTitle(R.string.reset_setting_dialog_title);
             mMainAlertDialog.setMessage(getResources().getString(R.string.reset_setting_dialog_message));
             mMainAlertDialog.setButton(DialogInterface.BUTTON_POSITIVE, 
                       getResources().getString(android.R.string.ok), 
                       new DialogInterface.OnClickListener() {  
                           @Override  
                           public void onClick(DialogInterface dialog, int which) {
                               Preferences mainSceneEditor = AppContext.app.getPreferences("launcher.main_scene");
                               if (!mainSceneEditor.getBoolean("main_scene.assort_first")) {
                                   mainSceneEditor.putBoolean("main_scene.assort_first", true);
                                   mainSceneEditor.flush();
                               }
                               File HSFile = new File(VSBackupFile.Database + "/launcher.db");
                               File HSFileJournal = new File(VSBackupFile.Database + "/launcher.db-journal");
                               File HSFileShm = new File(VSBackupFile.Database + "/launcher.db-shm");
                               File HSFileWal = new File(VSBackupFile.Database + "/launcher.db-wal");
                               if (HSFile.exists()) {
                                   HSFile.delete();
                               }
                               if (HSFileJournal.exists()) {
                                   HSFileJournal.delete();
                               }
                               if (HSFileShm.exists()) {
                                   HSFileShm.delete();
                               }
                               if (HSFileWal.exists()) {
                                   HSFileWal.delete();
                               }
                               // The flag goes into the preferences file named by
                               // AppContextHolder.getPrefsName(), opened through the holder's
                               // context rather than this fragment's activity.
                               String prefs_name = AppContextHolder.getPrefsName();
                               SharedPreferences databasePrefs = ((Context) AppContext.contextHolder.getContext()).getSharedPreferences(prefs_name, Context.MODE_PRIVATE);
                               SharedPreferences.Editor editor = databasePrefs.edit();           
                               editor.putBoolean("EMPTY_DATABASE_CREATED", true);
                               // commit() writes synchronously, so the flag is on disk before
                               // restartLauncher runs. apply() could still be pending at that
                               // point.
                               editor.commit();

                               LauncherUtils.restartLauncher(Build.VERSION.SDK_INT);
                           }  
                       });  
             mMainAlertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, 
                       getResources().getString(android.R.string.no), 
                       new DialogInterface.OnClickListener() {

                           @Override  
                           public void onClick(DialogInterface dialog, int which) {  
                               dialog.dismiss();
                           }
                       });  
             mMainAlertDialog.show();
          }
        return super.onPreferenceTreeClick(preferenceScreen, preference);
    } 
    
    /**
     * Removes the "desktop_data" category, and the preferences inside it, from this screen.
     */
    private void removeDisplayCategory() {
        PreferenceCategory desktopData = (PreferenceCategory) this.findPreference(KEY_DESKTOP_DATA);
        this.getPreferenceScreen().removePreference(desktopData);
    }
    
    /**
     * Parses the file at path as a PropertyList and copies every key and value into AppConfig. It
     * then sets "create_state" to true and flushes. The method returns false, leaving the config
     * untouched, when the file is missing, cannot be parsed or has no keys. Keys absent from the
     * file keep their current values, since only put is used. For example, a file with three keys
     * gives three puts plus create_state before the single flush.
     */
    private boolean RestoreSettingToConfig(String path) {
        PropertyList propertyList = null;
        FileHandle handle = AppContext.files.absolute(path);
        if (handle.exists()) {
            try {
                // A SerializationException is swallowed and leaves propertyList null, which the
                // check below reports as a failed import.
                propertyList = PropertyList.parseFile(handle);
            } catch (SerializationException e) {
            }
        }

        if (propertyList != null) {
            ArrayList<Object> keys = propertyList.keys();
            AppConfig config = AppConfig.getInstance();
            if (keys == null || keys.size() == 0) {
                return false;
            }
            
            for (Object key : keys) {
                // Keys are cast to String, and values are stored exactly as the PropertyList
                // returns them.
                config.put((String) key, propertyList.getValue((String) key));
            }
            
            config.put("create_state", true);
            config.flush();
        } else {
            return false;
        }
        
        return true;
    }
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }
    
    @Override
    public void onDetach() {
        // The holder's context is captured before detaching. The runnable compares against it so
        // that a context replaced in the meantime does not trigger a restart.
        final Context oldContext = (Context) AppContext.contextHolder.getContext();
        // The check is deferred through postRunnable, so it runs only after this detach has
        // completed.
        AppContext.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                Context newContext = (Context) AppContext.contextHolder.getContext();
                if (newContext != null && newContext == oldContext) {
                    if (updatelayout()) return;
                }
            }
        });
        super.onDetach();
    }
    
    /**
     * Restarts the launcher activity held by the context holder when "create_state" is true, and
     * returns that flag. The flag is not cleared here. The context is cast to VSLauncher, so this
     * requires the holder to contain that activity.
     */
    private boolean updatelayout() {
        AppConfig config = AppConfig.getInstance();
        boolean createState = (Boolean) config.get("create_state");
        if (createState) {
            LauncherUtils.restartActivity((VSLauncher) AppContext.contextHolder.getContext());
        }
        return createState;
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dialogs still showing are dismissed here so that no dialog window outlives the activity
        // that owns it.
        if (mMainAlertDialog != null && mMainAlertDialog.isShowing()) {
            mMainAlertDialog.dismiss();
        }
        if (mSubAlertDialog != null && mSubAlertDialog.isShowing()) {
            mSubAlertDialog.dismiss();
        }
    }
}
