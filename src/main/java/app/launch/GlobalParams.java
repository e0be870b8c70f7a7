/*
 * Holds launch-time parameters in an in-memory map on a shared singleton, with optional
 * persistence to a private SharedPreferences file. saveParams writes string-like and numeric
 * values as text, and loadParams merges them back, so any reloaded value is a String. parseIntent
 * fills openMessage from either the msg parameter of a "comopen" scheme URI or the OpenAppInfo
 * extra.
 */
package app.launch;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import app.helper.UserAppHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 全局参数，用于启动时传参
 */
public class GlobalParams {
    private GlobalParams() {
    }

    private static GlobalParams instance;
    public static GlobalParams getInstance() {
        if(instance == null) {
            instance = new GlobalParams();
        }
        return instance;
    }

    private Map<String, Object> params = new HashMap<>();

    private String openMessage = "";

    public void putParam(String key, Object value) {
        params.put(key, value);
    }

    private static String paramPrefsName = "GPARAM_DATA";

    /**
     * Only String, Character, StringBuffer and Number values are stored, each converted to text;
     * null and other types are skipped. apply writes asynchronously.
     */
    public void saveParams(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(paramPrefsName, Context.MODE_PRIVATE).edit();
        for(String key : params.keySet()) {
            Object value = params.get(key);
            if(value instanceof String || value instanceof Character || value instanceof StringBuffer || value instanceof Number) {
                String val = ValueConverter.toStringOrNull(value);
                if(val == null) val = "";
                editor.putString(key, val);
            }
        }
        editor.apply();
    }

    /**
     * Each stored entry is read back with getString and merged over the map, so a saved value
     * replaces an in-memory one under the same key; a saved Integer 5 comes back as "5".
     */
    public void loadParams(Context context) {
        SharedPreferences sp = context.getSharedPreferences(paramPrefsName, Context.MODE_PRIVATE);
        Map<String, String> saveParams = new HashMap<>();
        Map<String, ?> all = sp.getAll();
        for(String key : all.keySet()) {
            saveParams.put(key, sp.getString(key, ""));
        }
        params.putAll(saveParams);
    }

    public Object getParam(String key) {
        return params.get(key);
    }

    public String getParamString(String key) {
        Object val = params.get(key);
        return ValueConverter.toStringOrNull(val);
    }

    public String getOpenMessage() {
        return openMessage;
    }

    public void setOpenMessage(String openMessage) {
        this.openMessage = openMessage;
    }

    public void clearParams() {
        this.params.clear();
    }

    public void removeParam(String key) {
        this.params.remove(key);
    }

    public Map<String, Object> getParams() {
        return this.params;
    }

    public void parseIntent(Intent intent) {
        // openMessage is reset first, so a null intent, or one with neither source, leaves it
        // empty.
        openMessage = "";
        if(intent == null) return;
        if( "comopen".equals(intent.getScheme())) {
            try {
                String jsonParam = intent.getDataString();
                Map<String, Object> param = parseSchemeParams(jsonParam);
                if(param.containsKey("msg")) {
                    String msg = ValueConverter.toStringOrNull(param.get("msg"));
                    setOpenMessage(msg);
                }
            } catch (Exception ex) {
                // A parse failure is only printed, and openMessage stays empty.
                ex.printStackTrace();
            }
        } else if( intent.hasExtra("OpenAppInfo")) {
            setOpenMessage(intent.getStringExtra("OpenAppInfo"));
        }
    }

    public Map<String, Object> parseSchemeParams(String dataString) {
        int scheIndex = dataString.indexOf("?");
        String validParam = dataString.substring(scheIndex + 1, dataString.length());
        UserAppHelper.logMessage("scheme param:" + validParam);
        Map<String, Object> param = new HashMap<>();
        String[] paramJsons = validParam.split("&");
        for(int i = 0; i < paramJsons.length; i++) {
            String[] pmJson = paramJsons[i].split("=");
            if(pmJson.length == 2) {
                param.put(pmJson[0], pmJson[1]);
            }
        }
        if(paramJsons.length == 0) {
            String[] pmJson = validParam.split("=");
            if (pmJson.length == 2) {
                param.put(pmJson[0], pmJson[1]);
            }
        }
        return param;
    }

    public void clearSharedParams(Context context) {
        context.getSharedPreferences(paramPrefsName, Context.MODE_PRIVATE).edit().clear().apply();
    }
}
