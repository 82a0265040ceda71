/*
 * Records installs of promoted apps from package-added broadcasts. With an app key set, the
 * package name goes to the campaigns manager for crediting; otherwise it is saved in a private
 * file. A helper resolves package labels.
 */
package com.pridalor.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.io.FileOutputStream;

public class AppInstallationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if(Intent.ACTION_PACKAGE_ADDED.equals(action))
        {
            // The broadcast data is a package URI, whose scheme-specific part is the bare package
            // name.
            String packageName = intent.getData().getEncodedSchemeSpecificPart();
            Log.d("ConsoliMy", "AppInstallationReceiver packageName = "+ packageName);

            // A non-null app key is the only readiness test here; the manager ignores packages
            // that no campaign promotes.
            if (ApplicationConstants.appKey != null){
                Log.d("ConsoliMy", "AppInstallationReceiver if");
                PridaLorCampaignsManager.instance().increaseInstallCountByOne(packageName);
            }
            else{
                Log.d("ConsoliMy", "AppInstallationReceiver else");
                // SDK not initialised yet: remember the installed package in a private file
                FileOutputStream fos;
                String FILENAME = "MyFile";
                try {
                    // MODE_PRIVATE replaces any earlier content, so the file holds only the most
                    // recent package name.
                    fos = context.openFileOutput(FILENAME, Context.MODE_PRIVATE);
                    fos.write(packageName.getBytes());
                    fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private String getApplicationName(Context context, String stringUrl, int defaultResId) {
        PackageManager packageManager = context.getPackageManager();
        ApplicationInfo applicationInformation;
        try {
            // The int argument is passed through as the getApplicationInfo flags value.
            applicationInformation = packageManager.getApplicationInfo(stringUrl, defaultResId);
        } catch (final PackageManager.NameNotFoundException notFound) {
            applicationInformation = null;
        }

        // An unknown package yields the literal "(unknown)" rather than null.
        final String applicationName = (String) (applicationInformation != null ? packageManager.getApplicationLabel(applicationInformation) : "(unknown)");
        return applicationName;
    }
}
