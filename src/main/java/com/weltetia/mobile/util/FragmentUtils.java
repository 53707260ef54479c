/*
 * Helpers that commit add, remove and replace transactions on support fragments.
 */
package com.weltetia.mobile.util;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

public class FragmentUtils {

    public static void addFragment(FragmentManager manager, Fragment fragment, int containerId) {
        // commit schedules the transaction to run later on the main thread rather than applying it
        // immediately.
        manager.beginTransaction().add(containerId, fragment).commit();
    }

    public static void removeFragment(Fragment fragment) {
        fragment.getFragmentManager().beginTransaction().remove(fragment).commit();
    }

    /**
     * next 放入 current 所在的容器
     */
    public static void replaceFragment(Fragment current, Fragment next, boolean addToBackStack) {
        // The container is taken from current's view parent, so current must have a view attached
        // to a parent that has an id.
        int containerId = ((View) current.getView().getParent()).getId();
        FragmentTransaction transaction = current.getFragmentManager().beginTransaction().replace(containerId, next);
        if (addToBackStack) {
            // With a back-stack entry, pressing back brings current back in place of next.
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }
}
