/*
 * Base class for the app's fragments that adds a short, typed view lookup through
 * ViewUtils.findViewById.
 */
package com.weltetia.mobile.fragment;

import android.support.v4.app.Fragment;
import android.view.View;

import com.weltetia.mobile.util.ViewUtils;

/**
 * Fragment 基类
 */
public class BaseFragment extends Fragment {

    public <E extends View> E $(View root, int id) {
        return ViewUtils.findViewById(root, id);
    }
}
