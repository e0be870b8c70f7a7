/*
 * Holds launch parameters in a map shared through a singleton, plus an open-info string taken from
 * the starting Intent. loadFromPreferences merges every entry of the GPARAM_DATA preferences into
 * the map as strings, and saveToPreferences writes back only string, character, StringBuffer and
 * number values. parseIntent resets the open info, then fills it from the msg query parameter of a
 * comopen-scheme URI or from the OpenAppInfo extra.
 */
package app.launch;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import app.helper.UserAppHelper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ParamStore {

    private static ParamStore instance = null;
    /**
     * Values may be of any type; getParams returns this same map, so changes made through it show
     * up here.
     */
    private Map<String, Object> params = new HashMap<>();
    private String openInfo = "";
    private static String PREF_NAME = "GPARAM_DATA";

    private
    ParamStore() {
    }

    public static ParamStore getInstance() {
        if (instance == null) {
            instance = new ParamStore();
        }
        return instance;
    }

    public void loadFromPreferences(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        Map<String, String> maps = new HashMap<>();
        for (String key : preferences.getAll().keySet()) {
            // getString is used for every key, so a non-string value stored under a key would
            // throw; matching keys already in the map are overwritten.
            maps.put(key, preferences.getString(key, ""));
        }
        params.putAll(maps);
    }

    public Object getParam(String key) {
        return params.get(key);
    }

    public String getOpenInfo() {
        return openInfo;
    }

    public void setParam(String key, Object value) {
        params.put(key, value);
    }

    public void setOpenInfo(String info) {
        openInfo = info;
    }

    public String getStringParam(String key) {
        return ValueConverter.toStringOrNull(params.get(key));
    }

    public void saveToPreferences(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        Iterator<String> it = params.keySet().iterator();
        while (it.hasNext()) {
            String key = it.next();
            Object obj = params.get(key);
            // Other types such as Boolean, and null values, are skipped, and stored keys no longer
            // in the map are kept because the editor is not cleared.
            if ((obj instanceof String) || (obj instanceof Character) || (obj instanceof StringBuffer) || (obj instanceof Number)) {
                String value = ValueConverter.toStringOrNull(obj);
                if (value == null) {
                    value = "";
                }
                editor.putString(key, value);
            }
        }
        editor.apply();
    }

    public void parseIntent(Intent intent) {
        // Reset first so a null intent, or one carrying no info, leaves the open info empty rather
        // than left over from an earlier intent.
        openInfo = "";
        if (intent == null) {
            return;
        }
        /*
         * Uri Scheme
         */
        if ("comopen".equals(intent.getScheme())) {
            //parse params
            try {
                Map<String, Object> map = parseUrlParams(intent.getDataString());
                if (map.containsKey("msg")) {
                    this.setOpenInfo(ValueConverter.toStringOrNull(map.get("msg")));
                }
            } catch (Exception e) {
                // A null or malformed data string only prints the stack trace, leaving the open
                // info empty.
                e.printStackTrace();
            }
        } else {
            // Parse Intent value
            if (intent.hasExtra("OpenAppInfo")) {
                setOpenInfo(intent.getStringExtra("OpenAppInfo"));
            }
        }
    }


    public void removeParam(String key) {
        params.remove(key);
    }


    public void clearParams() {
        params.clear();
    }

    public Map<String, Object> parseUrlParams(String params) {

        // Takes everything after the first '?'; with none, indexOf gives -1 and the whole string
        // is used. A piece is kept only when it splits into exactly two parts on '=', so
        // "a=1&b&c=2=3" keeps only a, and values are not URL-decoded.
        String paramStr = params.substring(params.indexOf("?") + 1, params.length());
        UserAppHelper.logMessage("scheme param:" + paramStr);

        Map<String, Object> map = new HashMap<>();

        String[] s = paramStr.split("&");
        for (int i = 0; i < s.length; i++) {

            String[] temp = s[i].split("=");
            if (temp.length == 2) {
                map.put(temp[0], temp[1]);
            }
        }
        if (s.length == 0) {
            String[] temp = paramStr.split("=");
            if (temp.length == 2) {
                map.put(temp[0], temp[1]);
            }
        }
        return map;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public void clearPreferences(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        preferences.edit().clear().apply();
    }
}
