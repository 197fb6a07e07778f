package com.fenberix.video.sdk.interfaces.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.github.snowdream.android.util.Log;

/**
 * 功能：语音服务, started with the app id once the SDK is initialised; it binds nothing.
 */
public class VioceService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("FenberixLive", "VioceService started: " + (intent != null ? intent.getStringExtra("appId") : null));
        // If the service is killed while started, the system does not restart it.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means nothing can bind to this service.
        return null;
    }
}
