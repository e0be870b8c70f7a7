/*
 * Checks text or an image against a remote sensitive-word service and hands the service's answer
 * to a callback as a string. checkThirdSensitiveInfo first checks the SwitchManager switch,
 * rejects empty data and unknown types, and builds a parameter map from the app id, the cached
 * lexicon flag, an optional scene and the data. sendRequest then posts that map through the shared
 * Volley queue. The response body is read as UTF-8 and AES-decrypted before it reaches the
 * callback, while an early rejection or a network error answers with "{}".
 */
package app.share.sensitive;

import app.config.SwitchManager;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.common.common.AppType;
import com.common.common.HostConstants;
import com.common.common.UserAppEnv;
import com.common.route.sensitiveword.SensitiveWordProvider;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import codec.StringDecoder;
import app.helper.PayConstantReader;
import app.helper.UserAppHelper;
import app.launch.AesDecryptor;
import app.launch.PayloadCodec;
import app.launch.ResultCallback;
import app.launch.TagLogger;
import app.launch.UnionIdUtils;

/**
 * 说明：三方敏感词识别
 */

public class SensitiveWordChecker implements SensitiveWordProvider {

    /**
     * Holds "1" or "0", set from the BANHAO_PROJECT pay constant on the first enabled check with
     * non-empty data and reused by every later request on this instance.
     */
    private String lexiconFlag;

    public static final String decryptKey = StringDecoder.decode(
            new byte[]{}, new byte[]{});

    /**
     * operaType is used as the whole request path, and the map in param is encoded only later,
     * when Volley calls getParams.
     */
    private void sendRequest(String operaType, final Map<String, String> param, final ResultCallback<String> callback) {
        String urlPath = operaType;
        logMessage(urlPath + "");
        RequestQueue requestQueue = VolleySingleton.getInstance(UserAppHelper.getApplication()).getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, urlPath + "",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String value) {
                        // Only non-empty bodies are decrypted; if decryption throws, the stack
                        // trace is printed and the callback receives the raw text.
                        if (!TextUtils.isEmpty(value)) {
                            try {
                                value = AesDecryptor.decrypt(value,
                                        StringDecoder.decode(new byte[]{}, new byte[]{}), "0000000000000000");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        logMessage(value + "");
                        callback.onResult(value);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                logMessage(arg0 + "");
                // The callback runs only for a non-null error, so callers get the same "{}" that
                // rejected input gets.
                if (arg0 != null) {
                    arg0.printStackTrace();
                    callback.onResult("{}");
                }
            }
        }) {

            @Override
            public String getBizName() {
                return HostConstants.SENSITIVEWORDSERV.getBizName();
            }

            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                // The whole param map becomes one JSON string, which goes through jniCall("3",
                // ...) and PayloadCodec.encode to become the ENCODE_DATA form field.
                String json = new Gson().toJson(param);
                logMessage(json + "");
                Map<String, String> mapParam = new HashMap<String, String>();
                mapParam.put("", "2.2");
                mapParam.put("ENCODE_DATA", PayloadCodec.encode(UserAppEnv.getAppEnv()
                        .jniCall("3", json)));
                logMessage(PayloadCodec.encode(UserAppEnv.getAppEnv()
                        .jniCall("3", json)) + "");
                return mapParam;
            }

            @Override
            public Response<String> parseNetworkResponse(NetworkResponse response) {
                String parsed;
                try {
                    // If UTF-8 were unsupported, null is delivered as a success; onResponse treats
                    // null as empty, skips decryption and passes null on.
                    parsed = new String(response.data, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    parsed = null;
                }
                return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
            }

            @Override
            public boolean isUseApiSix() {
                return true;
            }

            @Override
            public boolean useFrameworkEncryption() {
                return true;
            }
        };

        // The tag lets these requests be found on the queue as a group, for example to cancel them
        // by tag.
        stringRequest.setTag("SensitiverWordThread");
        requestQueue.add(stringRequest);
    }

    @Override
    public void checkThirdSensitiveInfo(int type, String data, String sceneCode, final ResultCallback<String> callback) {
        // While the switch is off, no request is made and the callback gets the canned success
        // body with levelFlag false.
        boolean enable = SwitchManager.getInstance().isEnabled(UserAppHelper.getApplication());
        if(!enable) {
            callback.onResult(fallbackResponse());
            return;
        }
        logMessage("三方敏感词检测: type = " + type + " ,checkInfo = " + data + " ,scene = " + sceneCode);
        // Null or empty data is answered with "{}" before any parameter is built.
        if (TextUtils.isEmpty(data)) {
            logMessage("");
            callback.onResult("{}");
            return;
        }

        // The flag is computed lazily; for example, a constant read as true stores "1" for all
        // later calls.
        if(TextUtils.isEmpty(lexiconFlag)) {
            boolean lexiconEnabled = PayConstantReader.readBooleanConstant("BANHAO_PROJECT", false);
            logMessage("" + lexiconEnabled);
            lexiconFlag = lexiconEnabled ? "1" : "0";
        }

        Map<String, String> params = new HashMap<String, String>(5);
        params.put("", getAppId());
        params.put("lexicon", lexiconFlag);
        if(!TextUtils.isEmpty(sceneCode)) {
            params.put("scene", sceneCode);
        }

        String operateType;
        // Type 1 sends the data as "text" to the text path, and type 2 sends it as "img" to the
        // image path; any other type gets "{}" and no request.
        if (type == 1) {
            params.put("text", data);
            operateType =  "/sensitive/v1/text/check";

        } else if (type == 2) {
            params.put("img", data);
            operateType =  "/sensitive/v1/image/check";
        } else {
            logMessage("");
            callback.onResult("{}");
            return;
        }
        sendRequest(operateType, params, callback);
    }

    /**
     * SDK builds take the secondary key from UnionIdUtils with the application context, and every
     * other app type uses the cached key.
     */
    private String getAppId() {
        // 非三方sdk的AppKey统一从UnionIdUtils中获取
        String appId;
        String bizName = UserAppHelper.getAppTypeName();
        if (AppType.SDK.name.equals(bizName)) {
            appId = UnionIdUtils.getSecondaryKey(UserAppHelper.getApplication());
        } else {
            appId = UnionIdUtils.getInstance().getUmengAppKeyCached();
        }
        return appId;
    }

    /**
     * The canned body reports success with levelFlag false, an empty requestId and a trailing
     * newline.
     */
    private String fallbackResponse() {
        return "{\"code\":\"200\",\"msg\":\"success\",\"data\":{\"levelFlag\":false,\"requestId\":\"\"}}\n";
    }

    @Override
    public void init() {
    }

    /**
     * Every log line from this class uses the tag "Sensitive-online".
     */
    private void logMessage(String content) {
        TagLogger.log("Sensitive-online", content);
    }
}
