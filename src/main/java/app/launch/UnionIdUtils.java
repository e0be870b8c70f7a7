/*
 * Stores and reads identifiers and app constants through static helpers. The union id and the
 * secondary key live in SharedPreferences under key names produced by StringDecoder. The AppsFlyer
 * id, the company name and the Umeng app key are read on demand and cached in static fields. The
 * preference accessors catch every exception, log it under COM-UnionIdUtils and, on read, fall
 * back to "".
 */
package app.launch;

import android.content.Context;
import android.text.TextUtils;

import app.helper.PayConstantReader;

import com.common.common.utils.SharedPreferencesUtil;

import codec.StringDecoder;

/**
 * 加密参数读取和保持
 */
public class UnionIdUtils {
    /**
     * These key names are computed once at class load; saveUnionId pairs with getUnionIdFromPrefs,
     * and saveSecondaryKey pairs with getSecondaryKey, each pair using the same key.
     */
    private static final String unionIdKey = StringDecoder.decode(new byte[]{}, new byte[]{});
    private static final String secondaryKey = StringDecoder.decode(new byte[]{}, new byte[]{});
    private static final String extraKeyA = StringDecoder.decode(new byte[]{}, new byte[]{});
    private static final String extraKeyB = StringDecoder.decode(new byte[]{}, new byte[]{});
    private static final String extraKeyC = StringDecoder.decode(new byte[]{}, new byte[]{});
    private static final String extraKeyD = StringDecoder.decode(new byte[]{}, new byte[]{});
    private static final String extraKeyE = StringDecoder.decode(new byte[]{}, new byte[]{});
    private UnionIdUtils(){}

    /**
     * Only a non-empty value stays cached, so while the stored APPSFLY_ID is empty every call
     * reads preferences again.
     */
    private static String appsFlyerId;
    public static String getAppsFlyerId(Context context){
        if(TextUtils.isEmpty(appsFlyerId)){
            appsFlyerId = SharedPreferencesUtil.getInstance().getString(context, "APPSFLY_ID", "");
        }
        return appsFlyerId;
    }

    public static String getUnionIdFromPrefs(Context context) {
        try {
            return SharedPreferencesUtil.getInstance().getString(context, unionIdKey, "");
        } catch (Exception e) {
            TagLogger.logError("COM-UnionIdUtils", e.getMessage());
            return "";
        }
    }

    private static String companyNameCache;
    /**
     * The COMPANY_NAME constant is decrypted through CryptoUtil.decryptSafely with a key from
     * StringDecoder; an empty result is not kept, so the next call repeats the read and the
     * decryption.
     */
    public static String getCompanyName(){
        if(TextUtils.isEmpty(companyNameCache)){
            String base64 = PayConstantReader.readStringConstant("COMPANY_NAME", "");
            String decrypt = StringDecoder.decode(new byte[]{}, new byte[]{});
            companyNameCache = CryptoUtil.decryptSafely(decrypt, base64);
        }
        return companyNameCache;
    }

    public static void saveUnionId(Context context, String unionId) {
        try {
            SharedPreferencesUtil.getInstance().setString(context, unionIdKey, unionId);
        } catch (Exception e) {
            TagLogger.logError("COM-UnionIdUtils", e.getMessage());
        }
    }

    public static void saveSecondaryKey(Context context, String key) {
        try {
            SharedPreferencesUtil.getInstance().setString(context, secondaryKey, key);
        } catch (Exception e) {
            TagLogger.logError("COM-UnionIdUtils", e.getMessage());
        }
    }

    private static UnionIdUtils instance;
    public static UnionIdUtils getInstance() {
        if(instance == null) {
            instance = new UnionIdUtils();
        }
        return instance;
    }

    public static String getSecondaryKey(Context context) {
        try {
            return SharedPreferencesUtil.getInstance().getString(context, secondaryKey, "");
        } catch (Exception e) {
            TagLogger.logError("COM-UnionIdUtils", e.getMessage());
            return "";
        }
    }

    private static String umengAppKeyCache;
    /**
     * Delegates to the singleton's getUmengAppKeyCached, which reads UMENG_APPKEY and caches any
     * non-empty value in a static field shared by all instances.
     */
    public static String getUmengAppKey(Context context){
        return getInstance().getUmengAppKeyCached();
    }
    public String getUmengAppKeyCached(){
        if(TextUtils.isEmpty(umengAppKeyCache)){
            umengAppKeyCache = PayConstantReader.readStringConstant("UMENG_APPKEY", "");
        }
        return umengAppKeyCache;
    }
}
