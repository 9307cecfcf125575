/*
 * Does its single mkdirs on the main thread inside onStartCommand, then stops.
 */
package services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.example.utils.AppConfig;

import java.io.File;

/**
 * Started each time the hidden grid resumes: makes sure the hidden folder exists, then stops.
 */
public class HiddenFilesService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        new File(AppConfig.photoDirectory).mkdirs();
        // Stops unless a newer start request arrived meanwhile; because it is not sticky, the
        // system does not restart it after a kill.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
