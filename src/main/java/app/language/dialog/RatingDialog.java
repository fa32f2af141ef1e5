/*
 * Shows a non-cancelable prompt asking the user to rate the app. The positive button records a
 * "rated" flag with Hawk and opens the app's store page, first through a market URI and, if no
 * activity can handle that, through a web URL with the same package id.
 */
package app.language.dialog;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.orhanobut.hawk.Hawk;
import com.misalin.video_translate.R;

public class RatingDialog {
    Context context;

    public RatingDialog(Context context) {
        this.context = context;
    }

    public void showRatingDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Rating App");
        builder.setMessage("If the app is useful to you, rate us on Google Play. Thank you for using the application.");
        builder.setIcon(R.drawable.ic_rating);
        // Back presses and outside taps do nothing, so the dialog closes only through one of its
        // two buttons.
        builder.setCancelable(false);
        builder.setPositiveButton("Rating", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Stored before the launch, so the flag is set even if opening the store fails.
                Hawk.put("rated", true);
                Uri uri = Uri.parse("market://details?id=" + context.getResources().getString(R.string.package_name));
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                // Opens the store as its own task document, which is not kept in the back stack
                // once the user leaves it.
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
        builder.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }
}
