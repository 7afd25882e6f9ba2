/*
 * Checks each rewarded adapter's wrapper against the failure count of one interstitial ad view.
 * setUp builds a Robolectric activity, configures the view with the interstitial ad type and
 * registers a listener that counts only failed receives. Adapters whose factory starts a load go
 * through loadFailsAndShowFails, which expects one failure from creation and a second from showAd.
 * The rest go through showFails, which expects none from creation and one from showAd. Both
 * helpers then call pause, resume and destroy, so an exception from any of them fails the test.
 */
package com.nordenor.android.sdk.networks.adapters.rewarded;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.nordenor.android.sdk.listeners.ChartboostListener;
import com.nordenor.android.sdk.listeners.ClientAdListener;
import com.nordenor.android.sdk.listeners.TapjoyListener;
import com.nordenor.android.sdk.listeners.UnityListener;
import com.nordenor.android.sdk.listeners.VungleListener;
import com.nordenor.android.sdk.type.AdType;
import com.nordenor.android.sdk.type.ParamsType;
import com.nordenor.android.sdk.view.AbstractAdClientView;
import com.nordenor.android.sdk.view.AdClientInterstitial;
import com.nordenor.android.sdk.view.AdWrapper;
import com.tapjoy.TJPlacement;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;

/**
 * The rewarded adapters over the ad network stand-ins, which serve no ad: a load that starts with the
 * wrapper is answered with a failure, and showing with nothing loaded reports one; each failure
 * reaches the ad view's listeners.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class RewardedAdaptersTest {

    private Activity activity;
    private AdClientInterstitial view;
    /**
     * Starts at zero in each test, since JUnit makes a new instance for every test method; only
     * the helpers' and tests' assertions read it.
     */
    private int failures;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).create().get();
        view = new AdClientInterstitial(activity);
        HashMap<ParamsType, Object> parameters = new HashMap<ParamsType, Object>();
        // The ad type is stored under ADTYPE by its enum name, as a string.
        parameters.put(ParamsType.ADTYPE, AdType.INTERSTITIAL.toString());
        view.setConfiguration(parameters);
        // Only onFailedToReceiveAd changes state; the receive, loading, click and close callbacks
        // are ignored, so a successful path would leave the count unchanged.
        view.addClientAdListener(new ClientAdListener() {
            public void onReceivedAd(AbstractAdClientView v) { }
            public void onLoadingAd(AbstractAdClientView v, String s) { }
            public void onClickedAd(AbstractAdClientView v) { }
            public void onClosedAd(AbstractAdClientView v) { }
            public void onFailedToReceiveAd(AbstractAdClientView v) { failures++; }
        });
    }

    /**
     * The first assertion holds only if the factory's load has already failed by the time
     * getWrapper returned.
     */
    private void loadFailsAndShowFails(AdWrapper wrapper) {
        assertEquals("load", 1, failures);
        wrapper.showAd();
        assertEquals("show", 2, failures);
        wrapper.pause();
        wrapper.resume();
        wrapper.destroy();
    }

    /**
     * For wrappers whose creation must report nothing, so the failure from showAd brings the count
     * to exactly 1.
     */
    private void showFails(AdWrapper wrapper) {
        assertEquals(0, failures);
        wrapper.showAd();
        assertEquals(1, failures);
        wrapper.pause();
        wrapper.resume();
        wrapper.destroy();
    }

    @Test
    public void adColony() throws Exception {
        loadFailsAndShowFails(AdColonyRewarded.getWrapper(activity, view, "zone"));
    }

    @Test
    public void adMob() throws Exception {
        loadFailsAndShowFails(AdMobRewarded.getWrapper(activity, view, "unit"));
    }

    @Test
    public void appLovin() throws Exception {
        loadFailsAndShowFails(AppLovinRewarded.getWrapper(activity, view, "key", "zone"));
    }

    @Test
    public void appnext() throws Exception {
        loadFailsAndShowFails(AppnextRewarded.getWrapper(activity, view, "placement"));
    }

    @Test
    public void inMobi() throws Exception {
        loadFailsAndShowFails(InMobiRewarded.getWrapper(activity, view, 1L, "manager"));
    }

    @Test
    public void moPub() throws Exception {
        loadFailsAndShowFails(MoPubRewarded.getWrapper(activity, view, "unit"));
    }

    @Test
    public void myTarget() throws Exception {
        // Creation counts one failure as in the first group, but showAd adds none, so neither
        // helper fits and the steps are written out; only destroy is called afterwards.
        AdWrapper wrapper = MyTargetRewarded.getWrapper(activity, view, 5);
        assertEquals(1, failures);
        // the adapter always hands show to myTarget, which shows nothing without a loaded ad
        wrapper.showAd();
        assertEquals(1, failures);
        wrapper.destroy();
    }

    @Test
    public void startApp() throws Exception {
        // showAd reaches the stand-in, which reports the ad as not displayed
        loadFailsAndShowFails(StartAppRewarded.getWrapper(activity, view));
    }

    @Test
    public void chartboost() throws Exception {
        // This wrapper and the next three take a listener built over the view rather than the view
        // itself; showFails still sees the count rise, so failures pass through that listener to
        // the view's listeners.
        showFails(ChartboostRewarded.getWrapper(activity, new ChartboostListener(view)));
    }

    @Test
    public void tapjoy() throws Exception {
        showFails(TapjoyRewarded.getWrapper(activity, view, new TapjoyListener(view), new TJPlacement()));
    }

    @Test
    public void unity() throws Exception {
        showFails(UnityRewarded.getWrapper(activity, view, new UnityListener(view), "rewardedVideo"));
    }

    @Test
    public void vungle() throws Exception {
        showFails(VungleRewarded.getWrapper(new VungleListener(view), "placement"));
    }
}
