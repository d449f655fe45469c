package app.livedata;

import androidx.lifecycle.Observer;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class NonNullObserverAlt<T> implements Observer<T> {

    private final Function1<T,Unit> observer;


    /**
     * Observer that ensures the provided callback is run only when the incoming result is non-null
     *
     * @param observer Called when onChange fires for a non-null value
     */
    public NonNullObserverAlt( Function1< ? super T,Unit> observer ) {
        super();
        Intrinsics.checkNotNullParameter( observer, "observer" );
        // The cast is sound because a function accepting a supertype of T accepts T as well.
        this.observer = ( Function1<T, Unit> ) observer;
    }

    @Override
    public void onChanged( T value ) {
        // The callback never runs for null, so it always receives a present value.
        if (value != null) { observer.invoke(value); }
    }

}
