package np.com.sagardevkota.maptools.widgets;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;

import np.com.sagardevkota.maptools.R;

/**
 * Shows the app's alert and update dialogs.
 */
public class AlertDialogManager {

    /**
     * A status of true shows the success icon, false the error icon and null no icon.
     */
    public static void showAlertDialog(Context context, String title, String message, Boolean status) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("OK", null);
        if (status != null) {
            builder.setIcon(status ? R.drawable.ic_check_black_18dp : R.drawable.ic_error_black_24dp);
        }
        builder.show();
    }

    /**
     * Offers the newer version; Update opens the app's store page.
     */
    public static void showUpdateDialog(final Context context, String versionName) {
        new AlertDialog.Builder(context)
                .setTitle("Update")
                .setMessage("New version " + versionName + " is available. Please update to get the latest features.")
                .setPositiveButton("Update", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse("market://details?id=" + context.getPackageName()));
                        context.startActivity(i);
                    }
                })
                .setNegativeButton("Later", null)
                .show();
    }
}
