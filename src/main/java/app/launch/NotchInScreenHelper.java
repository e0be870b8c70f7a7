/*
 * Detects a display cutout, measures its size in pixels, and saves the height and a bounding-box
 * string to SharedPreferences for later reads. detectNotch picks its route by API level. On
 * Android 9 and later it reads DisplayCutout reflectively inside a Runnable posted to the decor
 * view. On 8.0 to 8.1 it tries vendor checks in a fixed order and uses the first match. Below 8.0
 * it reports the current height without probing. The singleton's notchHeight and hasNotch fields
 * carry results between calls, and the routes pass the height to the optional NotchResultCallback.
 */
package app.launch;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.WindowInsets;

import app.helper.UserAppHelper;

import com.common.common.utils.SharedPreferencesUtil;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Locale;

/**
 * 屏幕刘海屏检测与高度获取工具类
 *
 * <p>全局单例实现。支持 Android 9.0+ 原生 API 及各大厂商旧版本适配。
 *
 */
public class NotchInScreenHelper {

    // 单例实例（volatile 防止指令重排）
    private static volatile NotchInScreenHelper instance;

    // 刘海高度（像素）
    private int notchHeight = 0;

    // 是否检测到刘海
    public boolean hasNotch = false;

    /**
     * The context is not kept; each detection method receives its own.
     */
    private NotchInScreenHelper(Context context) {
    }

    // 单例获取（双重校验锁）
    public static synchronized NotchInScreenHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (NotchInScreenHelper.class) {
                if (instance == null) {
                    instance = new NotchInScreenHelper(context);
                }
            }
        }
        return instance;
    }

    /**
     * 主动触发刘海检测
     *
     * @param context  上下文，API 28 及以上必须为 Activity 实例
     * @param callback 检测结果回调
     */
    @SuppressLint("NewApi")
    public void detectNotch(final Context context, final NotchResultCallback callback) {
        // 已检测过，直接缓存返回
        if (notchHeight > 0) {
            // Only a positive in-memory height returns early. A zero result, as on a cutout-free
            // device, reruns detection on each call, and the SharedPreferences copy is not
            // consulted here.
            if (callback != null) {
                callback.onComplete(notchHeight);
            }
            return;
        }

        int sdkVersion = Build.VERSION.SDK_INT;
        // The P-and-above route needs an Activity-backed decor view, so the context must be an
        // Activity, or the cast in getNotchSizeGoogle fails.
        if (sdkVersion >= Build.VERSION_CODES.P) {
            // Android 9.0+ 原生 API
            TagLogger.log("COM-NotchInScreen", "NotchInScreen---大于28");
            getNotchSizeGoogle(context, callback);
        } else if (sdkVersion >= Build.VERSION_CODES.O) {
            // 8.0~8.1 厂商机型适配：先按厂商检测是否存在异形屏，再读取对应高度。
            if (hasNotchInScreenHuawei(context)) {
                // Vendor probes run in this order and stop at the first one that returns true.
                // hasNotch is set even if the height lookup then leaves notchHeight at 0.
                TagLogger.log("COM-NotchInScreen", "");

                getNotchSizeHuawei(context);
                hasNotch = true;
            } else if (hasNotchInScreenOppo(context)) {
                TagLogger.log("COM-NotchInScreen", "NotchInScreen---oppo");
                getNotchSizeOppo(context);
                hasNotch = true;
            } else if (hasNotchInScreenVivo(context)) {
                TagLogger.log("COM-NotchInScreen", "NotchInScreen---vivo");
                getNotchSizeVivo(context);
                hasNotch = true;
            } else if (hasNotchInScreenXiaomi(context)) {
                TagLogger.log("COM-NotchInScreen", "");

                getNotchSizeXiaomi(context);
                hasNotch = true;
            }
            // 存缓存
            saveNotchHeight(notchHeight);

            // 缓存默认的刘海坐标
            setNotchInfo("0:0:0:0");
            // Vendor probes yield only a height, so on this route the saved box is fixed at
            // 0:0:0:0 whatever height was found.
            String info = String.format(Locale.ENGLISH, "rect:{%d, %d, %d, %d}", 0,0, 0, 0);
            TagLogger.log("COM-NotchInScreen", info);
            if (callback != null) {
                callback.onComplete(notchHeight);
            }
        } else {
            // Below Android 8.0 nothing is probed or saved, and the callback receives the field's
            // current value, which on this route is 0.
            if (callback != null) {
                callback.onComplete(notchHeight);
            }
        }
    }

    /**
     * 华为刘海高度获取：反射 HwNotchSizeUtil.getNotchSize，取返回数组的第 1 项
     */
    private void getNotchSizeHuawei(Context context) {
        // Invokes the static getNotchSize method reflectively and takes index 1 as the height. Any
        // reflection failure is logged and leaves notchHeight as it was.
        TagLogger.log("COM-NotchInScreen", "getNotchSizeHuawei");

        try {
            ClassLoader classLoader = context.getClassLoader();
            Class<?> HwNotchSizeUtil = classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("getNotchSize");
            int[] ret = (int[]) get.invoke(HwNotchSizeUtil);
            notchHeight = ret[1];
        } catch (Exception e) {
            TagLogger.log("COM-NotchInScreen", "huawei getNotchSize Exception");
        }

    }

    /**
     * OPPO 刘海高度获取。
     */
    private void getNotchSizeOppo(Context context) {
        TagLogger.log("COM-NotchInScreen", "getNotchSizeOppo");

        int[] ret = new int[]{};
        notchHeight = ret[1];
    }

    /**
     * VIVO 刘海高度获取：取 27dp 换算后的像素值。
     */
    private void getNotchSizeVivo(Context context) {
        TagLogger.log("COM-NotchInScreen", "getNotchSizeVivo");

        // The local variable shadows the field, so the result is written through this.notchHeight;
        // only index 1, the 27dp value converted through RandomUtil.dpToPx, is read from the
        // array.
        int notchHeight = RandomUtil.dpToPx(context, 27.0f);
        int screenWidth = RandomUtil.getScreenWidth(context);//获取屏幕宽度
        int[] ret = new int[]{screenWidth, notchHeight, 0, 0};
        this.notchHeight = ret[1];

    }

    /**
     * 小米刘海高度获取：直接取状态栏高度
     */
    private void getNotchSizeXiaomi(Context context) {
        TagLogger.log("COM-NotchInScreen", "getNotchSizeXiaomi");

        // Stays 0 when the platform has no status_bar_height dimen; the stored height is then 0,
        // while the caller still sets hasNotch.
        int statusBarHeight = 0;
        int statusBarHeightResourceId
                = context.getResources().getIdentifier("status_bar_height",
                "dimen", "android");
        if (statusBarHeightResourceId > 0) {
            statusBarHeight = context.getResources().getDimensionPixelSize(statusBarHeightResourceId);
        }
        int[] ret = new int[]{0, statusBarHeight, 0, 0};
        notchHeight = ret[1];

    }

    /**
     * Google 原生 API 获取刘海高度 (Android 9.0+)
     */
    @TargetApi(Build.VERSION_CODES.P)
    private void getNotchSizeGoogle(final Context context, final NotchResultCallback callback) {
        TagLogger.log("COM-NotchInScreen", "开始调用Google函数获取异形屏参数");
        // Posting to the decor view defers the read until the view is attached, so that
        // getRootWindowInsets has data to return.
        View mDecorView = ((Activity) context).getWindow().getDecorView();
        mDecorView.post(new Runnable() {
            @Override
            public void run() {
                WindowInsets displayCutout = mDecorView.getRootWindowInsets();
                Method getDisplayCutout;
                try {
                    // Android 9.0+ 原生 reflection 获取刘海
                    getDisplayCutout = displayCutout.getClass().getMethod("getDisplayCutout");
                    Object rectList = getDisplayCutout.invoke(displayCutout);
                    if (rectList != null) {
                        Class<?> clazzDisplayCutout = Class.forName("android.view.DisplayCutout");
                        Method getBoundingRectsMethod = clazzDisplayCutout.getMethod("getBoundingRects");
                        List<Rect> result = (List<Rect>) getBoundingRectsMethod.invoke(rectList);
                        if (result != null && result.size() != 0) {
                            hasNotch = true;
                            TagLogger.log("COM-NotchInScreen", result.size() + "");
                            // Only an explicit SCREEN_ORIENTATION_PORTRAIT request uses the
                            // height; any other requested orientation, including unspecified, uses
                            // the width. A first rect of left 400, top 0, right 680, bottom 80
                            // gives 80 in portrait and 280 otherwise.
                            if (((Activity) context).getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                                TagLogger.log("COM-NotchInScreen", "竖屏状态，下高度-上高度");
                                //竖屏，下高度-上高度
                                notchHeight = result.get(0).bottom - result.get(0).top;
                            } else {
                                //横屏，右宽度-左宽度
                                TagLogger.log("COM-NotchInScreen", "");
                                notchHeight = result.get(0).right - result.get(0).left;

                            }
                            //存缓存
                            saveNotchHeight(notchHeight);
                            // Only the first rect feeds the height and the saved
                            // left:top:right:bottom text, for example 400:0:680:80; the other
                            // rects are only logged.
                            String info = "" + result.get(0).left + ":" + result.get(0).top + ":" + result.get(0).right + ":" + result.get(0).bottom;
                            setNotchInfo(info);
                            for (Rect r : result) {
                                String rect = String.format(Locale.ENGLISH, "rect:{%d, %d, %d, %d}", r.left, r.top, r.right, r.bottom);
                                TagLogger.log("COM-NotchInScreen", rect);
                            }
                        }

                    }

                } catch (Exception e) {
                    // Reflection and cast failures are printed and swallowed, which leaves the
                    // earlier state in place.
                    e.printStackTrace();
                }finally {
                    // The finally block runs the callback on the view's thread whether a cutout
                    // was found, none was found, or an exception occurred.
                    if (callback != null) {
                        callback.onComplete(notchHeight);
                    }
                }

            }

        });


    }

    // 读取缓存的刘海高度（像素）
    public int getSavedNotchHeight() {
        // Returns 0 until a detection route has saved a height.
        return SharedPreferencesUtil.getInstance().getInt("app_notch_height", 0);
    }

    // 读取缓存的刘海坐标
    public String getSavedNotchInfo() {
        // Returns an empty string until a box has been saved; a saved box has the form
        // left:top:right:bottom.
        return SharedPreferencesUtil.getInstance().getString("app_notch_info", "");
    }

    // 保存刘海高度（像素）
    private void saveNotchHeight(int height) {
        TagLogger.log("COM-NotchInScreen", "" + height);
        SharedPreferencesUtil.getInstance().setInt("app_notch_height", height);

    }

    // 保存刘海坐标
    private void setNotchInfo(String info) {
        TagLogger.log("COM-NotchInScreen", "" + info);
        SharedPreferencesUtil.getInstance().setString("app_notch_info", info);

    }

    /**
     * 华为刘海屏判断（Android 8.0 反射调用）
     */
    private boolean hasNotchInScreenHuawei(Context context) {
        TagLogger.log("COM-NotchInScreen", "hasNotchInScreenHuawei");
        boolean result = false;
        // Calls hasNotchInScreen reflectively. If the class or method is missing, the call lands
        // in the catch and the result is false; the finally block logs the final result either
        // way.
        try {
            ClassLoader classLoader = context.getClassLoader();
            Class<?> HwNotchSizeUtil = classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            result = ValueConverter.booleanOrDefault(get.invoke(HwNotchSizeUtil), false);
        } catch (Exception e) {
            UserAppHelper.logInfo("COM-NotchInScreen", "huawei hasNotchInScreen Exception");

        } finally {
            UserAppHelper.logInfo("COM-NotchInScreen", "huawei hasNotchInScreen:" + result);


        }
        return result;
    }

    /**
     * OPPO 刘海屏判断（系统特性检测）
     */
    @SuppressLint("NewApi")
    private boolean hasNotchInScreenOppo(Context context) {
        TagLogger.log("COM-NotchInScreen", "hasNotchInScreenOppo");
        // True only if the system declares this package-manager feature.
        return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    /**
     * VIVO 刘海屏判断（Android 8.0 反射调用）
     */
    private boolean hasNotchInScreenVivo(Context context) {
        TagLogger.log("COM-NotchInScreen", "hasNotchInScreenVivo");
        boolean result = false;
        // Calls FtFeature.isFeatureSupport with the VIVO_NOTCH flag. The result is converted to
        // text, and only text that parses as true counts; any failure gives false.
        try {
            ClassLoader classLoader = context.getClassLoader();
            Class<?> ftFeature = classLoader.loadClass("android.util.FtFeature");
            Method get = ftFeature.getMethod("isFeatureSupport", int.class);
            //获取刘海
            int VIVO_NOTCH = 0x00000020;
            result = Boolean.parseBoolean(ValueConverter.stringOrDefault(get.invoke(ftFeature, VIVO_NOTCH), ""));
        } catch (Exception e) {
            UserAppHelper.logInfo("COM-NotchInScreen", "vivo hasNotchInScreen Exception");

        } finally {
            UserAppHelper.logInfo("COM-NotchInScreen", "vivo hasNotchInScreen:" + result);


        }
        return result;
    }

    /**
     * 小米刘海屏判断（通过系统属性）
     */
    private boolean hasNotchInScreenXiaomi(Context context) {
        TagLogger.log("COM-NotchInScreen", "hasNotchInScreenXiaomi");
        return SystemPropertyReader.readInt("", 0) == 1;
    }
}
