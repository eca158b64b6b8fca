/*
 * Stand-in for the ad-limit library's activity (not served here): no ad network is reached. A
 * banner is a plain placeholder view put into the given frame; an interstitial shows nothing.
 */
package anti.ad.limit.activity;

import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {
    public void displayBannerAds(boolean isPremium, FrameLayout container, String adUnit) {
        if (isPremium || container == null) {
            return;
        }
        TextView banner = new TextView(this);
        banner.setText("Ad");
        banner.setGravity(Gravity.CENTER);
        banner.setTextColor(Color.BLACK);
        banner.setBackgroundColor(Color.rgb(255, 224, 130));
        banner.setMinHeight((int) (50 * getResources().getDisplayMetrics().density));
        container.removeAllViews();
        container.addView(banner);
    }

    public void showInterAds(boolean isPremium, String adUnit) {
    }
}
