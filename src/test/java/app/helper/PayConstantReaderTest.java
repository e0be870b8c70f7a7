/*
 * Tests that PayConstantReader reads static fields by name from whatever class constantsClass
 * names, returning the default for a missing field or one of another type. It also tests that the
 * warning variant logs under COM-ErrorReporter only when the field is missing.
 */
package app.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import app.launch.AppCommonInfoFlag;
import testsupport.Sdk;

@RunWith(RobolectricTestRunner.class)
public class PayConstantReaderTest {

    /**
     * Holds one String, one int and one boolean field for the three typed reads.
     */
    public static class Constants {
        public static String name = "game";
        public static int level = 3;
        public static boolean vip = true;
    }

    @Test
    public void readsConstantsOrTheirDefaults() {
        Sdk.start();
        // Before constantsClass points at Constants, the default comes back.
        assertEquals("fallback", PayConstantReader.readStringConstant("name", "fallback"));
        assertFalse(AppCommonInfoFlag.isUseAppCommonInfoPage());

        PayConstantReader.constantsClass = Constants.class;
        assertEquals("game", PayConstantReader.readStringConstant("name", "fallback"));
        assertEquals(3, PayConstantReader.readIntConstant("level", 0));
        assertTrue(PayConstantReader.readBooleanConstant("vip", false));
        assertEquals(9, PayConstantReader.readIntConstant("missing", 9));
        // name is a String, so reading it as an int gives the default 7.
        assertEquals(7, PayConstantReader.readIntConstant("name", 7));

        PayConstantReader.constantsClass = Sdk.Constants.class;
        // AppCommonInfoFlag follows the class set just before it.
        assertTrue(AppCommonInfoFlag.isUseAppCommonInfoPage());
    }

    @Test
    public void warningVariantReadsTheGamesPayConstantAndReportsMissingFields() {
        Sdk.start();
        ShadowLog.clear();
        // The field exists, so its value is returned and nothing is logged.
        assertEquals("google", PayConstantReader.readStringConstantWithWarning("PAY_CHANNEL", "channel", "none"));
        assertTrue(ShadowLog.getLogsForTag("COM-ErrorReporter").isEmpty());

        // A missing field returns the default, here the field's own name, and logs the warning.
        assertEquals("PAY_KEY", PayConstantReader.readStringConstantWithWarning("PAY_KEY", "key", "PAY_KEY"));
        assertTrue(ShadowLog.getLogsForTag("COM-ErrorReporter").get(0).msg
                .startsWith("警告，PayConstant不存在PAY_KEY变量，此包不能发布！！！"));
    }
}
