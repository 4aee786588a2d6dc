package com.evvavo.store.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.evvavo.launcher.venus.R;
import com.evvavo.sdk.DownloadManager;
import com.evvavo.store.data.AppStoreManager;

import java.io.File;

/**
 * The buttons of the two detail screens: back closes the screen, retry loads the detail again, and
 * the install button acts on the item's state: 0 download, 2 open the installer on the downloaded
 * file, 3 open (or apply) the installed package; while downloading it does nothing.
 */
public class DetailClickListener implements View.OnClickListener {
    private final StoreDetailActivity storeDetail;
    private final CustomDetailActivity customDetail;

    public DetailClickListener(StoreDetailActivity activity) {
        storeDetail = activity;
        customDetail = null;
    }

    public DetailClickListener(CustomDetailActivity activity) {
        storeDetail = null;
        customDetail = activity;
    }

    @Override
    public void onClick(View v) {
        Activity activity = storeDetail != null ? storeDetail : customDetail;
        if (v.getId() == R.id.detail_back_btn) {
            activity.finish();
        } else if (v.getId() == R.id.connect_retry && customDetail != null && customDetail.product != null) {
            customDetail.loadDetail(customDetail.product.getCid());
        } else if (v.getId() == R.id.detail_install_btn) {
            if (storeDetail != null) {
                onStoreInstallClick();
            } else {
                onCustomInstallClick();
            }
        }
    }

    private void onStoreInstallClick() {
        if (storeDetail.appItem == null || AppStoreManager.getInstance() == null) {
            return;
        }
        int status = storeDetail.appItem.getStatus();
        if (status == 0) {
            AppStoreManager.getInstance().download(storeDetail.key, storeDetail.appItem);
        } else if (status == 2) {
            String path = AppStoreManager.getInstance().getApkPath(storeDetail.appItem);
            if (path != null) {
                installApk(storeDetail, new File(path));
            }
        } else if (status == 3) {
            openPackage(storeDetail, storeDetail.appItem.getPackageName());
        }
    }

    private void onCustomInstallClick() {
        ProductInfo product = customDetail.product;
        if (product == null) {
            return;
        }
        DownloadManager manager = DownloadManager.getInstance(customDetail);
        if (product.getStatus() == 0) {
            manager.startDownload(product.getTableName(), product.getLocalId(), "ShortCutDetail",
                    product.getContentType(), product.getCid(), true, customDetail.downloadCallback);
        } else if (product.getStatus() == 2) {
            installApk(customDetail, manager.getApkFile(product.getPackageName(), product.getCid()));
        } else if (product.getStatus() == 3) {
            openPackage(customDetail, product.getPackageName());
        }
    }

    private static void installApk(Context context, File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            com.evvavo.store.util.Logger.log(1, "DetailClickListener", "install ", apk, e);
        }
    }

    private static void openPackage(Context context, String packageName) {
        Intent intent = packageName == null ? null
                : context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            context.startActivity(intent);
        }
    }
}
