/*
 * Background service that LogoutExecutor starts during logout to clear the device's geofences. It
 * cannot be bound to. On creation it hands one task to a single-thread executor, which calls
 * setGeofences with null. The service stops itself once the geofence callback reports either
 * success or failure.
 */
package com.fentatix.common.logout;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.fentatix.app.FotoInApplication;
import com.fentatix.common.logging.domain.AppPart;
import com.fentatix.common.logging.domain.LogLevel;
import com.fentatix.common.logging.service.L;
import com.fentatix.service.location.GeofenceService;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LogoutService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    
    @Override
    public void onCreate() {
        super.onCreate();
        
        // A fresh executor is created on each onCreate, so the geofence call runs off the main
        // thread.
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                // Passing null as the geofence list is the logout request sent to the geofence
                // service.
                FotoInApplication.getGeofenceService().setGeofences(null, new GeofenceService.GeofenceServiceCallback() {
                    @Override
                    public void onSuccess() {
                        L.log(AppPart.UNDEFINED, LogLevel.INFO, LogoutService.class, "onCreate()", "Setting geofences was successful!");
                        
                        stopSelf();
                    }
                    
                    @Override
                    public void onFailure() {
                        L.log(AppPart.UNDEFINED, LogLevel.ERROR, LogoutService.class, "onCreate()", "Error setting geofences!");
                        
                        stopSelf();
                    }
                });
            }
        });
        // shutdown lets the submitted task finish but accepts no new tasks, so the thread ends
        // once the task completes.
        executorService.shutdown();
    }
    
    public static Intent createIntent(Context context) {
        return new Intent(context, LogoutService.class);
    }
}
