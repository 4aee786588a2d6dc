/*
 * Base for the launcher's preference fragments: before the standard preference list view is built,
 * it makes the container's background transparent, and it needs a non-null container.
 */
package com.evvavo.launcher.venus.preference.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class VSBaseFragment extends PreferenceFragment {
    
    /*
     * Set the container background to transparent.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        container.setBackgroundColor(Color.TRANSPARENT);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

}
