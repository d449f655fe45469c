package g4;

import android.app.Dialog;
import android.os.Bundle;

import com.valsara.scoresheet.R;

public final class AboutDialogFragment extends BaseDialogFragment {

    public AboutDialogFragment() {
        // The base class receives a fixed string.
        super("com.example.Counter");
    }

    @Override
    public Dialog D1(Bundle savedInstanceState) {
        return super.buildDialog(savedInstanceState, R.layout.dialog_count_up);
    }

    @Override
    public void G0() {
        super.G0();
        // Runs after super.G0() so the base setup happens before the window is adjusted.
        adjustWindow(0, 0, true);
    }
}
