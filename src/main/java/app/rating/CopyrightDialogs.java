package app.rating;

import android.annotation.SuppressLint;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.valsara.scoresheet.dialog.MaterialDialog;
import com.valsara.scoresheet.dialog.ProgressStyle;

import java.util.Calendar;
import java.util.Locale;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import com.valsara.scoresheet.R;

import utils.Utils;

public final class CopyrightDialogs {
    /**
     * Shows dialog with given text. If the network is available, a privacy policy button is shown
     * which opens the URL from [privacyUrl].
     */
    @SuppressLint(value={"InflateParams"})
    public static final void showCopyrightDialog(AppCompatActivity activity, String copyright, int privacyUrl, int linkTextRes) {
        MaterialDialog materialDialog = new MaterialDialog(activity, ProgressStyle.CustomImage, true, true, false).image(R.drawable.default_dialog).title(R.string.CopyrightInfo).positiveButton(R.string.OkBtnText, null);
        // A link text resource of 0 means no link, since 0 is never a valid resource id;
        // showVersionCopyrightDefault forces this case.
        if (linkTextRes == 0) {
            materialDialog.message(copyright);
        } else {
            // Inflating with a null root and attachToRoot false gives a detached view for
            // customView; the InflateParams lint suppression on the method covers this null root.
            View view = activity.getLayoutInflater().inflate(R.layout.dialog_copyright, null, false);
            ((TextView) view.findViewById(R.id.copyrightView)).setText(copyright);
            TextView textView = (TextView) view.findViewById(R.id.copyrightLink);
            textView.setText(activity.getString(linkTextRes));
            // LinkMovementMethod makes link spans in this text respond to taps, and focusability
            // lets keyboard navigation reach them.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            textView.setFocusable(true);
            materialDialog.customView(view);
        }
        // Connectivity is checked once, when the dialog is built, so a later change does not add
        // or remove the button.
        if (Utils.isNetworkAvailable(activity)) {
            final class OpenPrivacyPolicy extends Lambda<Boolean> implements Function1<MaterialDialog, Boolean> {
                OpenPrivacyPolicy() {
                    super(1);
                }

                @Override
                public final Boolean invoke(MaterialDialog it) {
                    // privacyUrl is a string resource id, turned into the URL text only when the
                    // button is clicked.
                    String url = activity.getResources().getString(privacyUrl);
                    Utils.openUrl(activity, url);
                    return Boolean.TRUE;
                }
            }
            materialDialog.neutralButton(R.string.PrivacyPolicy, new OpenPrivacyPolicy());
        }
        materialDialog.show();
    }

    /**
     * Creates copyright text from [version], [startYear] and the current year, then calls [showCopyrightDialog]
     */
    public static final void showVersionCopyright(AppCompatActivity activity, String version, int startYear, int privacyUrl, int linkTextRes) {
        // The current year in the default time zone.
        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        // The format string receives the version, then startYear, then the current year, and the
        // default locale decides how the year digits are written.
        String text = String.format(Locale.getDefault(), activity.getString(R.string.Copyright),
                version, startYear, currentYear);
        CopyrightDialogs.showCopyrightDialog(activity, text, privacyUrl, linkTextRes);
    }

    public static void showVersionCopyrightDefault(AppCompatActivity activity, String version, int startYear, int privacyUrl, int linkTextRes, int mask, Object unused) {
        // Only bit value 8 of mask is tested: a mask of 8 or 12 clears linkTextRes so the plain
        // message body is used, while a mask of 4 keeps it.
        if ((mask & 8) != 0) {
            linkTextRes = 0;
        }
        CopyrightDialogs.showVersionCopyright(activity, version, startYear, privacyUrl, linkTextRes);
    }
}
