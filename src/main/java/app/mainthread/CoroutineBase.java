package app.mainthread;

import coroutines.DelaySupport;
import coroutines.MainDispatcher;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * The no-argument constructor is private, so subclasses must use the marker constructor.
 */
public abstract class CoroutineBase
        extends MainDispatcher
        implements DelaySupport {

    private CoroutineBase() {}

    // Public entry point to the private constructor; the marker only tells the overloads apart.
    public CoroutineBase(DefaultConstructorMarker marker) {
        this();
    }
}
