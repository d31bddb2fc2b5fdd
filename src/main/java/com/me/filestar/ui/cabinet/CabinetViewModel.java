/*
 * Holds one fixed text in LiveData, set once in the constructor, and exposes it read-only through
 * getText for observers.
 */
package com.me.filestar.ui.cabinet;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class CabinetViewModel extends ViewModel {

    private MutableLiveData<String> mText;

    public CabinetViewModel() {
        mText = new MutableLiveData<>();
        mText.setValue("This is dashboard fragment");
    }

    public LiveData<String> getText() {
        return mText;
    }
}
