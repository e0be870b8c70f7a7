/*
 * Caches online configuration parameters and A/B experiment values in memory and in
 * SharedPreferences, along with a request hash, a temporary token and a cache window. updateCache
 * stores a freshly fetched config. applyCachedConfig instead stamps the stored config with the
 * current version while the request cache is still valid. Both persist the A/B JSON and then call
 * applyConfig, which rebuilds paramMap and abMap. getParam and getParams load both stored JSON
 * strings on first use, while paramMap is still null. The cache window runs on
 * SystemClock.elapsedRealtime: saveCacheWindow saves it and getRemainingTtl checks it.
 */
package app.onlineconfig;

import codec.StringDecoder;
import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.common.common.utils.SharedPreferencesUtil;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.helper.UserAppHelper;
import app.launch.StartupReporter;
import app.launch.TagLogger;
import launch.VersionHelper;
import statistics.StatsHelper;

public class OnlineConfigCache {

    /**
     * SharedPreferences keys for the cache duration, the cache start time and the config token;
     * the duration and time are always written together by saveCacheWindow and clearCacheWindow.
     */
    private static final String durationKey = StringDecoder.KeyBuilder.decode(new byte[]{}, new byte[]{});
    private static final String timeKey = StringDecoder.KeyBuilder.decode(new byte[]{}, new byte[]{});
    private static final String tokenKey = StringDecoder.KeyBuilder.decode(new byte[]{}, new byte[]{});
    /*ab实验参数*/
    private ConcurrentHashMap<String, String> abMap = new ConcurrentHashMap<>(4);
    /**
     * Keys of the A/B object in parse order; parseAbConfig and removeParam keep it in step with
     * abMap, while setRetryCount writes to abMap only.
     */
    private List<String> keyList = new ArrayList<>(4);
    /**
     * Read from storage by getConfigToken only while this field is null; an empty value is handed
     * to callers as null.
     */
    private String configToken;
    /**
     * Held in memory until setRequestHash persists it or loadRequestHash restores it from storage.
     */
    private String requestHash;
    //在线参数是否已经拿到
    private volatile boolean ready = false;
    /**
     * Stays null until applyConfig first runs, and getParam and getParams use that null to trigger
     * the one-time load from storage.
     */
    private ConcurrentHashMap<String, String> paramMap;
    /**
     * Boxed so that null means not yet read from storage, which differs from a stored 0 meaning no
     * cache window.
     */
    private Long cacheDuration;
    private Long cacheTime;

    /**
     * Rebuilds paramMap from the config JSON and abMap from the A/B JSON. An empty or "{}" config
     * leaves the existing parameters untouched, while a parse failure empties them. Primitive
     * values go through getAsString, so the number 3 becomes "3". Objects and arrays keep their
     * JSON text, so {"a":[1,2]} maps a to "[1,2]", and a JSON null is stored as the text "null".
     */
    private void applyConfig(String onlinejson, String abJson) {
        if (paramMap == null) {
            paramMap = new ConcurrentHashMap();
        }
        if (!TextUtils.isEmpty(onlinejson) && !"{}".equals(onlinejson)) {
            try {
                JsonParser parser = new JsonParser();
                // Valid JSON that is not an object, such as [1], fails this cast, and the catch
                // then leaves the parameter map empty.
                JsonObject object = (JsonObject) parser.parse(onlinejson);
                // Old entries are dropped so that keys missing from the new config do not survive.
                paramMap.clear();
                Iterator<String> iterator = object.keySet().iterator();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    JsonElement element = object.get(key);
                    String value = "";
                    if (element != null) {
                        if (element.isJsonPrimitive()) {
                            value = element.getAsString();
                        } else {
                            value = element.toString();
                        }
                    }
                    if (value != null && key != null) {
                        paramMap.put(key, value);
                    }
                }
                // Gson returns null here when the config has no nds_event_filter key.
                StatsHelper.getInstance().setEventFilter(object.get("nds_event_filter"));
            } catch (Exception e) {
                paramMap.clear();
            }
        }
        // The A/B parsing and the report run even when the config JSON was skipped or failed to
        // parse.
        parseAbConfig(abJson);
        StartupReporter.reportConfig(paramMap);
    }

    /**
     * Reads the window start from storage once and then serves the cached field; 0 means no window
     * was saved.
     */
    private long loadCacheTime() {
        if (cacheTime == null) {
            cacheTime = SharedPreferencesUtil.getInstance().getLong(UserAppHelper.getApplication(), timeKey, 0L);
        }
        return cacheTime;
    }

    /**
     * Stored strings live under the onlineSp2 tag and pass through CacheCodec, so reads and writes
     * must both go through this pair.
     */
    private static String readCachedString(String key) {
        String rs = "";

        rs = SharedPreferencesUtil.getInstance().getStringWithTag("onlineSp2", key, rs);
        rs = CacheCodec.decode(rs);
        return rs;
    }

    private void saveCachedString(String key, String value) {
        value = CacheCodec.encode(value);
        SharedPreferencesUtil.getInstance().setStringWithTag("onlineSp2", key, value);
    }

    /**
     * Installs a new map instead of clearing the old one, so a map already returned by getAbMap
     * keeps its old values. Empty JSON, JSON that is not an object, or a value that getAsString
     * cannot convert all end in clearing both collections.
     */
    private void parseAbConfig(String json) {
        try {
            if (!TextUtils.isEmpty(json)) {
                JsonParser jsonParser = new JsonParser();
                JsonObject jsonObject = jsonParser.parse(json).getAsJsonObject();
                if (jsonObject != null) {
                    abMap = new ConcurrentHashMap<>(4);
                    keyList.clear();
                    for (String k : jsonObject.keySet()) {
                        keyList.add(k);
                        abMap.put(k, jsonObject.get(k).getAsString());
                    }
                    TagLogger.log(abMap.toString());
                    return;
                }
            }
        } catch (Exception ex) {
            TagLogger.log("解析AB配置出现异常");
        }
        if (abMap != null) {
            abMap.clear();
        }
        if (keyList != null) {
            keyList.clear();
        }
    }

    /**
     * 返回在线参数临时token，未保存时返回null
     */
    public String getConfigToken() {
        // Storage is read only while the field is null; a later setConfigToken also updates the
        // field.
        if (configToken == null) {
            configToken = SharedPreferencesUtil.getInstance().getString(UserAppHelper.getApplication(), tokenKey, "");
        }

        if (TextUtils.isEmpty(configToken)) {
            return null;
        } else {
            return configToken;
        }
    }

    /**
     * Same lazy read as loadCacheTime; 0 means no cache window, which getRemainingTtl reports as
     * no time left.
     */
    public long loadCacheDuration() {
        if (cacheDuration == null) {
            cacheDuration = SharedPreferencesUtil.getInstance().getLong(UserAppHelper.getApplication(), durationKey, 0L);
        }
        return cacheDuration;
    }

    /**
     * Stamps the fetched config with the current app version under _cur_req_ver, saves it and the
     * A/B object, then applies both. addProperty changes the caller's object, so the caller sees
     * the version property too.
     */
    public void updateCache(Context context, JsonObject object, JsonObject abJsonObject) {
        //保存版本号
        object.addProperty("_cur_req_ver", VersionHelper.getInstance().getVersion(context));
        String config = object.toString();

        //保存ab实验参数
        saveAbConfig(abJsonObject);

        //保存下发的参数
        saveCachedString("onlineJson2", config);

        //将参数解析出来存储
        String ab;
        // A null A/B object becomes an empty string, which parseAbConfig treats as clearing all
        // A/B values.
        if (abJsonObject == null) {
            ab = "";
        } else {
            ab = abJsonObject.toString();
        }
        applyConfig(config, ab);

        TagLogger.log("请求缓存不生效，保存下发的参数配置");
    }

    /**
     * Returns a copy, so callers cannot change the cached parameters through the result.
     */
    public HashMap<String, String> getParams() {
        if (paramMap == null) {
            String config = readCachedString("onlineJson2");
            String ab = readCachedString("onlineJsonAb");
            applyConfig(config, ab);
        }

        return new HashMap<>(paramMap);
    }

    /**
     * Returns the milliseconds left in the cache window: duration minus the time elapsed since it
     * was saved. For example, a duration of 60000 saved at elapsed time 10000 and checked at 40000
     * gives 60000 - 30000 = 30000. The result goes negative once the window has passed.
     * elapsedRealtime restarts at boot, so after a reboot a saved start can be later than now, and
     * the window is then cleared.
     */
    public long getRemainingTtl() {
        long cacheDuration = loadCacheDuration();
        if (cacheDuration == 0) {
            return 0;
        }
        //矫正客户端时间
        long now = SystemClock.elapsedRealtime();
        long cacheTime = loadCacheTime();
        if (cacheTime == 0 || cacheTime > now) {
            //认为没有缓存
            clearCacheWindow();
            return 0;
        }
        return cacheDuration - (now - cacheTime);
    }

    public String getRequestHash() {
        return requestHash;
    }

    /**
     * The duration comes from the server element through getAsLong. The start is the current
     * elapsed time, so the window only has meaning within the same boot.
     */
    public void saveCacheWindow(JsonElement ele) {
        //保存缓存时间
        if (ele != null) {
            cacheDuration = ele.getAsLong();
            cacheTime = SystemClock.elapsedRealtime();
            SharedPreferencesUtil.getInstance().setLong(UserAppHelper.getApplication(), durationKey, cacheDuration.longValue());
            SharedPreferencesUtil.getInstance().setLong(UserAppHelper.getApplication(), timeKey, cacheTime.longValue());
        }
    }

    /**
     * An empty stored hash leaves the in-memory value unchanged.
     */
    public void loadRequestHash() {
        String hashValue = SharedPreferencesUtil.getInstance().getStringWithTag("onlineSp2", "REQUEST_HASH_KEY", "");
        if (!TextUtils.isEmpty(hashValue)) {
            requestHash = hashValue;
            TagLogger.log("getCachedRequestHash hashValue:" + hashValue);
        }
    }

    /**
     * Returns "" when the key is missing or loading throws; the lazy load is the same one
     * getParams does.
     */
    public String getParam(String key) {
        String rs = "";
        try {
            if (paramMap == null) {
                String config = readCachedString("onlineJson2");
                String ab = readCachedString("onlineJsonAb");
                applyConfig(config, ab);
            }
            if (paramMap.containsKey(key)) {
                rs = paramMap.get(key);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return rs;
    }

    public void clearCacheWindow() {
        // Setting both fields to 0 rather than null stops the load methods from reading storage
        // again.
        cacheTime = cacheDuration = 0L;
        SharedPreferencesUtil.getInstance().setLong(UserAppHelper.getApplication(), durationKey, cacheDuration);
        SharedPreferencesUtil.getInstance().setLong(UserAppHelper.getApplication(), timeKey, cacheTime);
    }

    /**
     * 请求缓存生效时，将本地缓存的参数加入新版本号后重新保存并应用
     */
    public void applyCachedConfig(Context context, JsonObject abJsonObject) {
        //取缓存出来保存
        String config = readCachedString("onlineJson2");
        String ab;
        if (abJsonObject == null) {
            ab = "";
        } else {
            ab = abJsonObject.toString();
        }

        //只需要将外面新版本号加入即能保证版本号
        try {
            // Parsing an empty or non-object stored config fails the cast, and the catch only logs
            // it: nothing is saved or applied, not even the A/B object.
            JsonParser parser = new JsonParser();
            JsonObject object = (JsonObject) parser.parse(config);
            object.addProperty("_cur_req_ver", VersionHelper.getInstance().getVersion(context));
            config = object.toString();

            saveAbConfig(abJsonObject);
            saveCachedString("onlineJson2", config);
            //将参数解析出来存储
            applyConfig(config, ab);
            TagLogger.log("请求缓存生效中，缓存参数配置 = " + config);
        } catch (Exception ex) {
            TagLogger.log("请求缓存生效中，本地配置合并版本号失败, exception:" + ex.getMessage());
        }
    }

    public void setRequestHash(String requestHash) {
        this.requestHash = requestHash;
        SharedPreferencesUtil.getInstance().setStringWithTag("onlineSp2", "REQUEST_HASH_KEY", requestHash);
    }

    /*------------------------ab实验相关------------------------*/

    public int getRetryCount(String t) {
        // Retry counts share abMap with the A/B values under the suffix _RETRY_COUNT, so type "x"
        // uses "x_RETRY_COUNT"; a missing count reads as 0.
        String value = t + "_RETRY_COUNT";
        String rs = abMap.get(value);
        if (rs != null) {
            return Integer.parseInt(rs);
        }
        return 0;
    }

    public void setRetryCount(String ty, String oldroot) {
        String key = ty + "_RETRY_COUNT";
        // Kept in memory only, unless a later removeParam with persist writes abMap out.
        abMap.put(key, oldroot);
    }

    /**
     * A null element leaves the current token untouched.
     */
    public void setConfigToken(JsonElement tempToken) {
        if (tempToken != null) {
            String ct = tempToken.getAsString();
            if (ct != null) {
                configToken = ct;
                SharedPreferencesUtil.getInstance().setString(UserAppHelper.getApplication(), tokenKey, ct);
            }
        }
    }

    /**
     * A null object saves an empty string, which parseAbConfig later reads as no A/B values.
     */
    public void saveAbConfig(JsonObject json) {
        String ab = "";
        if (json != null) {
            TagLogger.log(json + "");
            ab = json.toString();
        }
        saveCachedString("onlineJsonAb", ab);
    }

    /**
     * Removes an A/B key and its retry count from memory. With persist, the remaining abMap, retry
     * counts included, replaces the stored A/B JSON.
     */
    public void removeParam(String key, boolean persist) {
        abMap.remove(key);
        keyList.remove(key);
        abMap.remove(key + "_RETRY_COUNT");
        if (persist) {
            JsonElement jsonElement = new Gson().toJsonTree(abMap);
            JsonObject jsonObject = jsonElement.getAsJsonObject();
            saveCachedString("onlineJsonAb", jsonObject.toString());
        }
    }

    /**
     * ready is volatile, so the flag set here on one thread is seen by isReady on other threads.
     */
    public void markReady() {
        ready = true;
        TagLogger.log("通知在线参数已经拿到, 结果:" + isReady());
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Returns the live map, not a copy; parseAbConfig swaps in a new map, so a held reference can
     * go stale.
     */
    public Map<String, String> getAbMap() {
        return abMap;
    }

    /**
     * The live list, which parseAbConfig clears and refills in place.
     */
    public List<String> getKeyList() {
        return keyList;
    }
}
