/*
 * Shows the connected Wi-Fi network and a download speed test on a gauge, with an upgrade button
 * styled by subscription state. createBinding inflates the layout and checks every required view
 * before it builds the binding. bindViews reads that binding: it asks for location permission,
 * fills the SSID label, wires the upgrade button and starts a DownloadSpeedTest. onResume restyles
 * the upgrade button, and the speed test's callbacks reach this fragment through owner.fragment
 * and use its pinger.
 */
package app.speedtest.ui;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.viewbinding.ViewBinding;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.velvovik.adapters.exchange.rendering.mraid.methods.network.DownloadSpeedTest;

import billing.SubscriptionState;
import databinding.WifiInfoBinding;
import lagfix.pingboosterremover.mobilegaming.GaugeView;
import lagfix.pingboosterremover.mobilegaming.R;
import listeners.DispatchClickListener;
import network.Pinger;
import util.Utils;

public class WifiInfoFragment extends BaseFragment<WifiInfoBinding> {
    /**
     * The synchronized wrapper makes each single call thread-safe, but iteration still needs a
     * lock on the list.
     */
    public final List items = Collections.synchronizedList(new ArrayList());
    /**
     * Built once per fragment instance; SpeedTestCallback starts a PingTask with it on each rate
     * update.
     */
    public final Pinger pinger = new Pinger(new PreferenceStore(this));

    @Override
    public final ViewBinding createBinding(LayoutInflater inflater){
        // The layout is inflated with no parent, so the root's layout_ attributes are not applied
        // here. The root must be a LinearLayout, because it is cast to one at the return.
        View view = inflater.inflate(R.layout.fragment_wifi_info, null, false);
        // Each lookup records its id so a missing view can be named in the error
        int missingId = R.id.upgradeButton;
        RelativeLayout upgradeButton = (RelativeLayout) Utils.findChildViewById(R.id.upgradeButton, view);
        if (upgradeButton != null) {
            missingId = R.id.gauge;
            GaugeView gauge = (GaugeView) Utils.findChildViewById(R.id.gauge, view);
            if (gauge != null) {
                missingId = R.id.upgradeIcon;
                ImageView upgradeIcon = (ImageView) Utils.findChildViewById(R.id.upgradeIcon, view);
                if (upgradeIcon != null) {
                    missingId = R.id.speedPanel;
                    LinearLayout speedPanel = (LinearLayout) Utils.findChildViewById(R.id.speedPanel, view);
                    if (speedPanel != null) {
                        missingId = R.id.pingPanel;
                        // pingPanel must exist, but it is not kept in the binding.
                        if (Utils.findChildViewById(R.id.pingPanel, view) != null) {
                            missingId = R.id.progressBar;
                            ContentLoadingProgressBar progressBar = (ContentLoadingProgressBar) Utils.findChildViewById(R.id.progressBar, view);
                            if (progressBar != null) {
                                missingId = R.id.pingLabel;
                                TextView pingLabel = (TextView) Utils.findChildViewById(R.id.pingLabel, view);
                                if (pingLabel != null) {
                                    missingId = R.id.speedLabel;
                                    TextView speedLabel = (TextView) Utils.findChildViewById(R.id.speedLabel, view);
                                    if (speedLabel != null) {
                                        missingId = R.id.ssidLabel;
                                        TextView ssidLabel = (TextView) Utils.findChildViewById(R.id.ssidLabel, view);
                                        if (ssidLabel != null) {
                                            missingId = R.id.statusLabel;
                                            TextView statusLabel = (TextView) Utils.findChildViewById(R.id.statusLabel, view);
                                            if (statusLabel != null) {
                                                missingId = R.id.titleLabel;
                                                TextView titleLabel = (TextView) Utils.findChildViewById(R.id.titleLabel, view);
                                                if (titleLabel != null) {
                                                    missingId = R.id.unitLabel;
                                                    TextView unitLabel = (TextView) Utils.findChildViewById(R.id.unitLabel, view);
                                                    if (unitLabel != null) {
                                                        missingId = R.id.upgradeLabel;
                                                        TextView upgradeLabel = (TextView) Utils.findChildViewById(R.id.upgradeLabel, view);
                                                        if (upgradeLabel != null) {
                                                            // Reached only when all thirteen lookups return a
                                                            // view.
                                                            return new WifiInfoBinding((LinearLayout) view, upgradeButton, gauge, upgradeIcon,
                                                                    speedPanel, progressBar, pingLabel, speedLabel, ssidLabel, statusLabel, titleLabel,
                                                                    unitLabel, upgradeLabel);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // missingId holds the id of the first lookup that returned null, turned into a resource
        // name so the error names the missing view.
        String resourceName = view.getResources().getResourceName(missingId);
        // For example, if the gauge is absent, missingId is R.id.gauge and the message ends with
        // the gauge's full resource name.
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void bindViews(){
        // Request code 125 identifies this request in the activity's permission result. The call
        // returns at once, so the SSID below is read whether or not the user has answered.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            String[] permissions = {Manifest.permission.ACCESS_FINE_LOCATION};
            ActivityCompat.requestPermissions(getActivity(),permissions,125);
        }
        final WifiManager wifiMan = (WifiManager)
                getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Without location permission, Android reports the SSID as "<unknown ssid>". A UTF-8 name
        // comes wrapped in double quotes and is shown that way.
        WifiInfo wifiInfo = wifiMan.getConnectionInfo();
        binding.ssidLabel.setText(wifiInfo.getSSID());
        binding.gauge.setShowRangeValues(true);
        binding.upgradeButton.setOnClickListener(new DispatchClickListener(this,16));
        // A new speed test starts each time bindViews runs.
        new DownloadSpeedTest(this).startDownload();
    }


    @Override
    public final void onResume() {
        super.onResume();
        // Checked on every resume, so a subscription change made elsewhere shows when the user
        // returns. Any state other than NOT_SUBSCRIBED gets the subscribed look.
        if(Utils.subscriptionState() == SubscriptionState.NOT_SUBSCRIBED){
            binding.upgradeButton.setBackground(getResources().getDrawable(R.drawable.upgrade_unsubscribed,null));
            binding.upgradeLabel.setText(R.string.upgrade_unsubscribed);
        }else{
            binding.upgradeButton.setBackground(getResources().getDrawable(R.drawable.upgrade_subscribed,null));
            binding.upgradeLabel.setText(R.string.upgrade_subscribed);
        }
    }
}
