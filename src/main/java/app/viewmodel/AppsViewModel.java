/*
 * Shares, through LiveData, the last key code that the apps list passes on. Spark observes it and
 * acts on BACK.
 */
package app.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/** The apps screen's state shared with Spark: the key its list hands on (BACK). */
public class AppsViewModel extends ViewModel {
    public final MutableLiveData<Integer> keyEvent = new MutableLiveData<>();
}
