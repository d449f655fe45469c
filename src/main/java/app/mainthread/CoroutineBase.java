package app.mainthread;

import kotlinx.coroutines.Delay;
import kotlinx.coroutines.MainCoroutineDispatcher;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * The no-argument constructor is private, so subclasses must use the marker constructor.
 */
public abstract class CoroutineBase
        extends MainCoroutineDispatcher
        implements Delay {

    private CoroutineBase() {}

    // Public entry point to the private constructor; the marker only tells the overloads apart.
    public CoroutineBase(DefaultConstructorMarker marker) {
        this();
    }
}
