// Stand-in for the JPush push service SDK (cn.jpush.android.api.JPushInterface): no push server here;
// it starts the app's push service (the JCommonService subclass in the manifest) and hands it the alias.
package cn.jpush.android.api;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;

import cn.jpush.android.service.JCommonService;

public class JPushInterface {

    public static final String EXTRA_ALIAS = "cn.jpush.android.ALIAS";
    public static final String EXTRA_SEQUENCE = "cn.jpush.android.SEQUENCE";

    public static void init(Context context) {
        context.startService(serviceIntent(context));
    }

    /**
     * This stub only starts the app's push service with the sequence and alias as extras, while
     * the real SDK registers the alias with the JPush server.
     */
    public static void setAlias(Context context, int sequence, String alias) {
        context.startService(serviceIntent(context).putExtra(EXTRA_SEQUENCE, sequence).putExtra(EXTRA_ALIAS, alias));
    }

    private static Intent serviceIntent(Context context) {
        try {
            ServiceInfo[] services = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SERVICES).services;
            for (ServiceInfo info : services) {
                if (JCommonService.class.isAssignableFrom(Class.forName(info.name))) {
                    return new Intent().setComponent(new ComponentName(context, info.name));
                }
            }
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        throw new IllegalStateException("no JCommonService subclass in the manifest");
    }
}
