package np.com.sagardevkota.maptools.widgets;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The progress dialog shown while the app registers for push messages.
 */
public class CustomProgressDialog extends ProgressDialog {
    public CustomProgressDialog(Context context) {
        super(context);
        setMessage("Please wait...");
        setCancelable(false);
    }
}
