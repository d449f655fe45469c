/*
 * Emits each value to active observers, then immediately clears it to null so it is not replayed.
 */
package app.livedata;

import androidx.lifecycle.LiveData;

public class LiveEvent< T > extends LiveData<T> {

    @Override
    public void setValue(T value) {
        super.setValue(value);
        super.setValue(null);
    }

    public void post(T value) {
        setValue(value);
    }
}
