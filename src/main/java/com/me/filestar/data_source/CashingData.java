/*
 * Holds an in-memory map from string keys to arbitrary objects, shared through getInstance.
 * setData replaces any value already under the key, getData returns null for an absent key, and
 * callers must cast what they get back.
 */
package com.me.filestar.data_source;

import java.util.HashMap;
import java.util.Map;

public class CashingData {
    private static CashingData mInstance;

    public static CashingData getInstance() {
        if(mInstance == null) {
            mInstance = new CashingData();
        }
        return mInstance;
    }

    public CashingData() { }

    private Map<String, Object> mData = new HashMap<>();

    public void setData(String key, Object value) {
        mData.put(key, value);
    }

    public Object getData(String key) {
        return mData.get(key);
    }

    public void removeData(String key) {
        mData.remove(key);
    }

    public void clear() {
        mData.clear();
    }
}
