/*
 * Stand-in for the ad-limit library (not served here): its config names one ad network, AdMob,
 * and loads from nowhere.
 */
package anti.ad.limit;

import android.content.Context;

public class AntiAdLimit {
    private static final AntiAdLimit instance = new AntiAdLimit(null);

    public AntiAdLimit(Context context) {
    }

    public static AntiAdLimit getInstance() {
        return instance;
    }

    public void loadConfigAndInit(Context context, boolean debug) {
    }

    public boolean isAdmob() {
        return true;
    }

    public boolean isApplovin() {
        return false;
    }
}
