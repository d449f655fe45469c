/*
 * Resolves an app-store link and opens it, either directly or from a rate dialog, recording the
 * outcome in RatingManager. getStoreUri uses the last two characters of the installed version name
 * as a key, passes that key to the caller's function to get a string resource id, and parses the
 * string as a Uri. tryOpenStore and the dialog's rate button both launch the link with ACTION_VIEW
 * and then mark the app as rated. showRateDialog stamps lastAsk before the dialog shows, and it
 * reports the end of the flow through onDialogClosed.
 */
package app.rating;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AppCompatActivity;

import com.valsara.scoresheet.dialog.MaterialDialog;
import com.valsara.scoresheet.dialog.ProgressStyle;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import com.valsara.scoresheet.R;

import utils.Utils;

public final class StoreLinks {
    public static final Uri getStoreUri(Context context, Function1<? super String, Integer> storeUri) {
        String store;
        try {
            // A missing package, a null version name or a name shorter than two characters throws
            // here and returns null. A name ending in "xy" gives the key "xy".
            String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // the last two characters of the version name identify the store
            store = versionName.substring(versionName.length() - 2);
        }
        catch (Exception exception) {
            return null;
        }
        // This line is outside the try, so a failure in the caller's function or a missing
        // resource propagates instead of returning null.
        String uriString = context.getResources().getString(storeUri.invoke(store).intValue());
        return Uri.parse(uriString);
    }

    public static final boolean tryOpenStore(Context context, Function1<? super String, Integer> storeUri) {
        Uri uri = StoreLinks.getStoreUri(context, storeUri);
        if (uri == null) {
            return false;
        }
        if (!Utils.isNetworkAvailable(context)) {
            return false;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // The rated flag is saved only once startActivity has succeeded.
            context.startActivity(intent);
            RatingManager.INSTANCE.setRated(context, true);
            return true;
        }
        catch (Exception exception) {
            // When no activity can handle the intent, the result is false and the rated flag stays
            // unchanged.
            return false;
        }
    }

    public static final void showRateDialog(AppCompatActivity activity, Uri uri, Function0<Unit> onDialogClosed) {
        // With no network, no dialog is shown and lastAsk is not stamped, but onDialogClosed still
        // runs so the caller can continue.
        if (!Utils.isNetworkAvailable(activity)) {
            onDialogClosed.invoke();
            return;
        }
        // The stamp is written before the user chooses, so even the Later button restarts the
        // 30-day gate in shouldShowRating.
        RatingManager.INSTANCE.updateLastAsk(activity);
        final class DismissListener extends Lambda<Unit> implements Function1<MaterialDialog, Unit> {
            DismissListener() {
                super(1);
            }

            public final void onDismissed(MaterialDialog it) {
                onDialogClosed.invoke();
            }

            @Override
            public Unit invoke(MaterialDialog it) {
                onDismissed(it);
                return Unit.INSTANCE;
            }
        }
        final class DontRateClick extends Lambda<Boolean> implements Function1<MaterialDialog, Boolean> {
            DontRateClick() {
                super(1);
            }

            @Override
            public final Boolean invoke(MaterialDialog it) {
                RatingManager.INSTANCE.setDontRate(activity);
                return Boolean.TRUE;
            }
        }
        final class RateClick extends Lambda<Boolean> implements Function1<MaterialDialog, Boolean> {
            RateClick() {
                super(1);
            }

            @Override
            public final Boolean invoke(MaterialDialog it) {
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                activity.startActivity(intent);
                RatingManager.INSTANCE.setRated(activity, true);
                return Boolean.TRUE;
            }
        }
        // Rate and Don't rate record their choices, while Later has no callback and leaves only
        // the lastAsk stamp behind.
        new MaterialDialog(activity, ProgressStyle.CustomImage, true, true, false).image(R.drawable.rate_dialog).title(R.string.RateThisApp).message(R.string.CancelButton)
                .positiveButton(R.string.RateButton, new RateClick()).negativeButton(R.string.DontRateButton, new DontRateClick()).neutralButton(R.string.LaterButton, null).onDismiss(new DismissListener()).show();
    }
}
