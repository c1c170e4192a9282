/*
 * A single process-wide static map lets any code store, look up, remove or clear BaseFragment
 * instances by string key.
 */
package com.alritix.kunyi.fragment;

import java.util.HashMap;
import java.util.Map;

/**
 * [类描述:管理Fragment栈]
 * <br/><br/>
 * <b> 功能详细描述：</b>
 * <p>
 * 此类用于管理Fragment栈
 */

public class MyFragmentsManager {

    /**
     * A HashMap keeps no order, so there is no stack order. Putting an existing key replaces the
     * earlier fragment.
     */
    private static Map<String, BaseFragment> sFragmentStack = new HashMap<>();

    public static void put(String key, BaseFragment fragment) {
        sFragmentStack.put(key, fragment);
    }

    public static BaseFragment get(String key) {
        return sFragmentStack.get(key);
    }

    public static BaseFragment remove(String key) {
        return sFragmentStack.remove(key);
    }

    public static void clear() {
        sFragmentStack.clear();
    }
}
