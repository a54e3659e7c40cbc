/*
 * Stand-in for the Android device that hosts the app: Robolectric plays it (see README). This is
 * the start, `mvn -B test -Dtest=AppHost`: it does what the system would do for a user who opens
 * the app, with the company's server played by standin.CompanyServer on this machine and the
 * MediaStore provider by standin.MediaStoreDownloads, and writes what the home screen shows to
 * target/home.png.
 */
package com.syvavel.android.driverapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.CompanyServer;
import standin.MediaStoreDownloads;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
public class AppHost {

    @Test
    public void start() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        ShadowApplication shadowApplication = shadowOf(application);
        PackageInfo info = application.getPackageManager()
                .getPackageInfo(application.getPackageName(), PackageManager.GET_PERMISSIONS);
        shadowApplication.grantPermissions(info.requestedPermissions);
        Settings.Secure.putString(application.getContentResolver(), Settings.Secure.ANDROID_ID, "tablet-1");
        Robolectric.setupContentProvider(MediaStoreDownloads.class, MediaStore.AUTHORITY);
        CompanyServer server = CompanyServer.start();
        PreferenceManager.getDefaultSharedPreferences(application).edit()
                .putString(PhpLib.KEY_SERVER_URL, server.baseUrl()).commit();

        Intent launch = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
        ActivityController<? extends Activity> home = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup();

        List<Service> services = createStartedServices(shadowApplication);
        // The services work on their own threads in real time; the main thread takes what they
        // send.
        for (int i = 0; i < 40; i++) {
            Thread.sleep(250);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        }

        View screen = home.get().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/home.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Home screen written to " + png.getAbsolutePath());

        home.pause().stop().destroy();
        for (Service service : services) {
            service.onDestroy();
        }
        server.stop();
    }

    /**
     * Robolectric records the services an activity starts but does not create them: the host does.
     */
    static List<Service> createStartedServices(ShadowApplication shadowApplication) throws Exception {
        List<Service> services = new ArrayList<>();
        for (Intent intent = shadowApplication.getNextStartedService(); intent != null;
             intent = shadowApplication.getNextStartedService()) {
            Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
            services.add(Robolectric.buildService(type, intent).create().startCommand(0, 1).get());
        }
        return services;
    }
}
