// Stand-in for the JPush push service SDK (cn.jpush.android.api.JPushInterface): keeps what it is given.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    private static Context sContext;
    private static int sAliasSequence;
    private static String sAlias;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    public static void setAlias(Context context, int sequence, String alias) {
        sAliasSequence = sequence;
        sAlias = alias;
    }
}
