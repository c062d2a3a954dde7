/*
 * Exposes a LiveData flag that trigger() sets to true, from any thread.
 */
package app.service

import androidx.lifecycle.MutableLiveData

class RefreshSignal {

    val signal = MutableLiveData<Boolean>()

    fun trigger() {
        signal.postValue(true)
    }

}
