/*
 * On start-up, keeps the application context behind a weak reference, runs RatingManager first-run
 * setup and loads the player colours from a resource array into a static field. The Companion
 * getters and playerColorList read these statics and fail if onCreate has not run. The Companion
 * context getter also fails if the context has been collected. The plain static getters return
 * null in that case.
 */
package com.valsara.scoresheet.application;

import android.app.Application;
import android.content.Context;

import app.rating.RatingManager;

import com.valsara.scoresheet.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class AppApplication extends Application {
    public static final Companion companion = new Companion(null);
    /**
     * Held weakly, so a caller of getContext must not assume the context is still there.
     */
    private static WeakReference<Context> appContextRef;
    private static int[] playerColors;

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final Context getContext() {
            Context context = AppApplication.getAppContextRef().get();
            Intrinsics.checkNotNull(context);
            return context;
        }

        public final int[] getPlayerColors() {
            int[] colors = AppApplication.playerColors;
            Intrinsics.checkNotNull(colors);
            return colors;
        }
    }

    public static final WeakReference<Context> getAppContextRef() {
        return appContextRef;
    }

    public static final int[] getPlayerColors() {
        return playerColors;
    }

    /**
     * The player colours as a list, in the order of the resource array.
     */
    public static List<Integer> playerColorList() {
        List<Integer> colors = new ArrayList<>();
        // This goes through the Companion getter, so it fails rather than returning an empty list
        // before onCreate. Each colour int is boxed into the list.
        for (int color : companion.getPlayerColors()) {
            colors.add(color);
        }
        return colors;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContextRef = new WeakReference<>(getApplicationContext());

        RatingManager.INSTANCE.initFirstRun(this);

        // Init the players color array
        playerColors = getResources().getIntArray(R.array.playerColors);

    }

}
