/*
 * Round-trips identifiers through UnionIdUtils on a started test app: saved ids and keys come back
 * from shared preferences, and constant-backed values come from the constants class set on
 * PayConstantReader.
 */
package app.launch;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.common.common.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.helper.PayConstantReader;
import testsupport.Sdk;

@RunWith(RobolectricTestRunner.class)
public class UnionIdUtilsTest {

    @Test
    public void savesAndReadsIdsAndKeys() {
        Application app = Sdk.start();
        // Pointing the reader at the test constants class is what makes the app-key lookup below
        // answer its fixed value.
        PayConstantReader.constantsClass = Sdk.Constants.class;
        // Concatenating both reads checks that each is empty and not null, since null would print
        // as the text null.
        assertEquals("", UnionIdUtils.getUnionIdFromPrefs(app) + UnionIdUtils.getAppsFlyerId(app));

        UnionIdUtils.saveUnionId(app, "union-1");
        assertEquals("union-1", UnionIdUtils.getUnionIdFromPrefs(app));
        UnionIdUtils.saveSecondaryKey(app, "token-1");
        assertEquals("token-1", UnionIdUtils.getSecondaryKey(app));

        // The id is written straight into shared preferences under its raw key, so the getter is
        // checked against that storage rather than a setter.
        SharedPreferencesUtil.getInstance().setString(app, "APPSFLY_ID", "af-1");
        assertEquals("af-1", UnionIdUtils.getAppsFlyerId(app));
        assertEquals("umeng-key", UnionIdUtils.getUmengAppKey(app));
        // the company name's key is a hidden string, so it stays as shipped
        assertEquals("QWNtZQ==", UnionIdUtils.getCompanyName());
    }
}
