/*
 * Lists the installed activities that answer the main launcher intent, each wrapped in an
 * Application holding its icon, its label as a String and an explicit intent that starts it. The
 * list is sorted by label, ignoring case, and then an entry with no icon and no intent is put at
 * index 0. Both public methods build this list afresh on every call, so it reflects what is
 * installed at that moment. findApplicationByName calls its listener twice, synchronously and on
 * the caller's thread: first with the whole list, then with the match.
 */
package fr.braratec.watchfacelibrary.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;

import fr.braratec.watchfacelibrary.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The installed applications that can be launched, known by their label. The list always begins
 * with the "no application" entry, which has no start intent.
 */
public final class PackagesUtils {

    /**
     * Only static helpers; no instances.
     */
    private PackagesUtils() {
    }

    /**
     * Immutable holder. Its icon and intent are null for the entry at index 0, so callers must
     * check the intent before starting it.
     */
    public static class Application {
        private final Drawable mIcon;
        private final String mName;
        private final Intent mStartIntent;

        public Application(Drawable icon, String name, Intent startIntent) {
            mIcon = icon;
            mName = name;
            mStartIntent = startIntent;
        }

        public Drawable getIcon() {
            return mIcon;
        }

        public String getName() {
            return mName;
        }

        public Intent getStartIntent() {
            return mStartIntent;
        }
    }

    public interface ApplicationFetcherListener {
        void onApplicationListReady(List<Application> applicationList);

        void onApplicationReady(Application application);
    }

    /**
     * Hands the listener the whole list, then the application named name (null when none has
     * that name).
     */
    public static void findApplicationByName(Context context, String name, ApplicationFetcherListener listener) {
        List<Application> applications = getInstalledApplications(context);
        listener.onApplicationListReady(applications);

        Application found = null;
        for (Application application : applications) {
            // The first match in sorted order wins when two activities share a label. A null name
            // never matches, because equals(null) is false, so the listener then gets null.
            if (application.getName().equals(name)) {
                found = application;
                break;
            }
        }
        listener.onApplicationReady(found);
    }

    /**
     * Same order as the list, so index 0 is the no-application label; for example, two launchable
     * activities give an array of three names.
     */
    public static String[] getInstalledApplicationsNames(Context context) {
        List<Application> applications = getInstalledApplications(context);
        String[] names = new String[applications.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = applications.get(i).getName();
        }
        return names;
    }

    private static List<Application> getInstalledApplications(Context context) {
        PackageManager packageManager = context.getPackageManager();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);

        List<Application> applications = new ArrayList<>();
        for (ResolveInfo info : packageManager.queryIntentActivities(launcher, 0)) {
            // The explicit package and class make the intent open exactly that activity.
            // FLAG_ACTIVITY_NEW_TASK lets the intent be started from a context that is not an
            // activity.
            Intent startIntent = new Intent(Intent.ACTION_MAIN)
                    .addCategory(Intent.CATEGORY_LAUNCHER)
                    .setClassName(info.activityInfo.packageName, info.activityInfo.name)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            applications.add(new Application(info.loadIcon(packageManager), info.loadLabel(packageManager).toString(), startIntent));
        }
        // The sort runs before the extra entry is inserted, so that entry stays first whatever its
        // label. Collections.sort is stable, so equal labels keep their query order.
        Collections.sort(applications, new Comparator<Application>() {
            @Override
            public int compare(Application first, Application second) {
                // Compares case-insensitively, so "alpha" sorts before "Beta".
                return first.getName().compareToIgnoreCase(second.getName());
            }
        });

        applications.add(0, new Application(null, context.getString(R.string.setting_name_no_application), null));
        return applications;
    }
}
