package app.livedata;

import androidx.lifecycle.Observer;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class BooleanObserver implements Observer<Boolean> {

    private final Function1<Boolean,Unit> observer;

    /**
     * Observer wrapper that ensures the that the wrapped callback is called only when
     * the current value is non-null.
     */
    public BooleanObserver( Function1<? super Boolean,Unit> observer) {
        super();
        Intrinsics.checkNotNullParameter(observer, "observer");
        // The cast narrows a supertype-of-Boolean function, so it is sound.
        this.observer = ( Function1<Boolean, Unit> ) observer;
    }


    @Override
    public void onChanged( Boolean value ) {
        // The callback only ever receives true or false, never null.
        if (value != null) { observer.invoke(value); }
    }
}
