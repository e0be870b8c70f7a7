/*
 * Tests how ChannelUtil picks a channel from the manifest meta-data, stores it in the common
 * preferences, and derives region, partner name and group from it. Each case goes through install,
 * which wipes the saved preferences and the singleton and sets new meta-data, so init runs as on a
 * fresh install. setUp fixes the SIM country to "jp" and points PayConstantReader at
 * Sdk.Constants. Later assertions in a test read state that the preceding install left, so the
 * order of steps inside each test matters.
 */
package app.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import app.helper.PayConstantReader;
import app.helper.UserAppHelper;
import testsupport.Sdk;

@RunWith(RobolectricTestRunner.class)
public class ChannelUtilTest {
    private Application app;

    /**
     * Swapped in as PayConstantReader.constantsClass near the end of
     * regionsPartnerChannelAndGroup; with it, a channel that otherwise comes back plain gets the
     * local region appended.
     */
    public static class RegionConstants {
        public static String PublishLocal = "kr:KR,jp:JP";
        public static boolean channelEndWithLocal = true;
    }

    @Before
    public void setUp() {
        app = Sdk.start();
        PayConstantReader.constantsClass = Sdk.Constants.class;
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSimCountryIso("jp");
    }

    /** A fresh install whose manifest names these channels. */
    private ChannelUtil install(String channels) {
        // Clearing the preferences matters because init reuses a saved channel, as the second init
        // in the first test shows; without this, every install would return the first channel.
        app.getSharedPreferences("common_prefs", Context.MODE_PRIVATE).edit().clear().commit();
        ReflectionHelpers.setStaticField(ChannelUtil.class, "instance", null);
        Sdk.putMetaData("UMENG_CHANNEL", channels);
        ChannelUtil.getInstance().init(app);
        return ChannelUtil.getInstance();
    }

    @Test
    public void picksTheChannelFromTheMetaDataAndSavesIt() {
        assertEquals("vivo", install("vivo").getIndex());
        assertEquals(-1, ChannelUtil.getInstance().getRangeEnd());
        assertEquals("vivo", app.getSharedPreferences("common_prefs", Context.MODE_PRIVATE).getString("UMENG_CHANNEL", ""));
        // Only the singleton is reset here, not the preferences, so this init must read the saved
        // channel back.
        ReflectionHelpers.setStaticField(ChannelUtil.class, "instance", null);
        ChannelUtil.getInstance().init(app);
        assertEquals("vivo", ChannelUtil.getInstance().getIndex());

        // The "-JP" suffix comes from the SIM country set in setUp.
        assertEquals("google-JP", install("google").getIndex());
        assertEquals("JP", ChannelUtil.getInstance().getLocalRegion());

        // Channels joined by '|' without weights are picked at random, so any entry is accepted
        // and getRangeEnd must equal its position in the list.
        String picked = install("oppo|vivo|honor").getIndex();
        assertTrue(Arrays.asList("oppo", "vivo", "honor").contains(picked));
        assertEquals(Arrays.asList("oppo", "vivo", "honor").indexOf(picked), ChannelUtil.getInstance().getRangeEnd());

        // A zero weight is never picked, so the second entry wins and getRangeEnd is its index 1.
        assertEquals("honor", install("oppo:0|honor:5").getIndex());
        assertEquals(1, ChannelUtil.getInstance().getRangeEnd());
        // InfoCache and UserAppHelper.getChannelId must both see the same picked channel.
        assertEquals("honor", freshInfoCache());
        assertEquals("honor", UserAppHelper.getChannelId(app));
        assertEquals("one channel with a weight", "oppo", install("oppo:5").getIndex());
    }

    private static String freshInfoCache() {
        ReflectionHelpers.setStaticField(InfoCache.class, "instance", null);
        return InfoCache.getInstance().getValue();
    }

    @Test
    public void weightsThatAreAllZeroAreReported() {
        ShadowLog.clear();
        // Weights that are all zero give an empty index and log the expected text under the
        // COM-ErrorReporter tag.
        assertEquals("", install("oppo:0|vivo:0").getIndex());
        assertTrue(ShadowLog.getLogsForTag("COM-ErrorReporter").get(0).msg.contains("渠道读取异常"));
        assertEquals("", install("").getIndex());
    }

    @Test
    public void regionsPartnerChannelAndGroup() {
        ChannelUtil util = install("google:3|samsung:1");
        // The group is set after install and still read, so getMetaChannelGroup reads the
        // meta-data when called.
        Sdk.putMetaData("CHANNEL_GROUP", "global");
        assertEquals("google", util.getChannelName());
        assertEquals("google-JP", util.getPartnerChannel());
        // The partner name carries the region suffix and is not treated as global, while the two
        // plain single channels below are.
        assertFalse(util.getPartnerChannel() + " is no global channel name", util.isGlobalChannel());
        assertEquals("global", util.getMetaChannelGroup());
        // setChannelId overrides the value getRangeEnd returns.
        util.setChannelId(7);
        assertEquals(7, util.getRangeEnd());

        assertTrue(install("samsung").isGlobalChannel());
        assertTrue(install("amazon").isGlobalChannel());

        ChannelUtil other = install("vivo");
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // A "us" SIM yields no region and "kr" yields "KR"; once a region is found, a later SIM
        // change is ignored.
        shadowOf(tm).setSimCountryIso("us");
        assertEquals("", other.getLocalRegion());
        shadowOf(tm).setSimCountryIso("kr");
        assertEquals("KR", other.getLocalRegion());
        shadowOf(tm).setSimCountryIso("jp");
        assertEquals("a region once found is kept", "KR", other.getLocalRegion());

        // With channelEndWithLocal true, a channel that came back plain above now gets the region
        // suffix in both getIndex and getPartnerChannel.
        PayConstantReader.constantsClass = RegionConstants.class;
        assertEquals("vivo-JP", install("vivo").getIndex());
        assertEquals("vivo-JP", ChannelUtil.getInstance().getPartnerChannel());
    }
}
