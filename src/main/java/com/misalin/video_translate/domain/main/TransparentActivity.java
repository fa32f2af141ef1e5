/*
 * On creation, cancels every notification this app has posted, stops MainService while ignoring
 * any exception, and finishes at once.
 */
package com.misalin.video_translate.domain.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.app.NotificationManagerCompat;

import com.misalin.video_translate.R;
import com.misalin.video_translate.domain.main.service.MainService;

@SuppressLint("Registered")
public class TransparentActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transparent);

        NotificationManagerCompat
                .from(this)
                .cancelAll();

        try {
            stopService(new Intent(TransparentActivity.this, MainService.class));
        }catch (Exception ignore){}

        // Calling finish inside onCreate closes the activity before it is ever resumed.
        finish();
    }
}
