package app.livedata;

import androidx.lifecycle.Observer;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class EventObserver<T> implements Observer<T> {

    private final Function1<T, Unit> observer;

    /**
     * Observer wrapper that ensures the that the wrapped callback is called only when
     * the current value is non-null.
     */
    public EventObserver( Function1<? super T,Unit> observer) {
        super();
        Intrinsics.checkNotNullParameter(observer, "observer");
        // The unchecked cast is sound because a function accepting a supertype of T also accepts
        // T.
        this.observer = ( Function1<T, Unit> ) observer;
    }

    @Override
    public void onChanged( T value ) {
        // Nulls are skipped, which drops the reset that LiveEvent sends after each value.
        if (value != null) { observer.invoke(value); }
    }

}
