package com.evvavo.store.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import com.evvavo.launcher.venus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * A pushed item's detail opened without a network says so and offers a retry.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CustomDetailOfflineTest {

    @Test
    public void withoutANetworkTheDetailSaysSo() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Intent intent = new Intent(app, CustomDetailActivity.class).putExtra("cid", "31").putExtra("cptype", "cpa");

        CustomDetailActivity activity = Robolectric.buildActivity(CustomDetailActivity.class, intent).setup().get();

        assertEquals(app.getString(R.string.network_invalid), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.play_no_net).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.connect_retry).getVisibility());
    }
}
