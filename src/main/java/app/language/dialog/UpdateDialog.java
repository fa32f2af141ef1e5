/*
 * Shows a non-cancelable prompt to update the app. Its positive button opens the store page,
 * trying a market URI first and a web URL with the same package id if no activity handles it. The
 * cancel button is added only when the constructor flag is true.
 */
package app.language.dialog;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.misalin.video_translate.R;

public class UpdateDialog {
    Context context;
    boolean showCancelButton;

    public UpdateDialog(Context context, boolean showCancelButton) {
        this.context = context;
        this.showCancelButton = showCancelButton;
    }

    public void showUpdateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Update App");
        builder.setMessage("New version is available on Google Play Store, Please update the app to fix bugs and update new features?");
        builder.setIcon(R.drawable.ic_update);
        builder.setCancelable(false);
        builder.setPositiveButton("Update", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Uri uri = Uri.parse("market://details?id=" + context.getResources().getString(R.string.package_name));
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                // Same launch flags as the rating prompt: the store opens as a separate task
                // document that is kept out of history.
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try {
                    context.startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    context.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + context.getResources().getString(R.string.package_name))));
                }
            }
        });
        // When false, the dialog has only the Update button and cannot be cancelled, so the user
        // can close it only by tapping Update.
        if (showCancelButton) {
            builder.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
        builder.show();
    }
}
