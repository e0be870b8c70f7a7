/*
 * Holds process-wide channel settings as static state. The app type and debug flag are mutable and
 * are read by UserAppHelper, which returns the app type's name and uses debugMode as its log
 * switch. The string arrays are fixed lookup tables of market package names, channel names and
 * payment channel names.
 */
package app.helper;

import com.common.common.AppType;

/**
 * 渠道设置
 */
public class ChannelConfig {

	//应用类型
	public static AppType appType = AppType.C_GAME_APP;

	//调试模式
	public static boolean debugMode = false;

	/*
	 应用市场包名
	 */
	public static final String[] marketPackages =
	{ "app.aligame.cn", "", "com.baidu.appsearch", "com.aspire.mm",
			"com.egame", "com.infinit.wostore.ui", "com.gionee.aora.market",
			"com.android.vending", "com.hiapk.marketpho", "", "",
			"com.lenovo.leos.appstore", "com.letv.app.appstore",
			"com.market2345", "", "com.m4399.gamecenter", "",
			"com.mumayi.market.ui", "cn.ninegame.gamemanager.yz",
			"com.oppo.market", "com.sec.android.app.samsungapps",
			"com.sogou.androidtool", "com.tencent.android.qqdownloader", "",
			"com.wandoujia.phoenix2", "", "com.yingyonghui.market",
			"com.joinme.maindaemon", "com.amazon.venezia", "",
            "com.taptap", "com.hihonor.appmarket" };

	/*
	 渠道名称
	 */
	public static final String[] channelNames =
	{ "", "", "baidu", "yidong", "tianyi", "liantong", "jinli", "google", "",
			"", "", "lianxiang", "letv", "2345", "360", "4399", "", "mumayi",
			"", "oppo", "samsung", "sougou", "tencent", "vivo",
			"wandoujia", "", "yingyonghui", "", "amazon", "", "", "honor" };

    /*
     支付渠道名称
     */
	public static final String[] paymentChannels =
	{ "oppo", "vivo", "", "360", "", "", "", "wandoujia", "", "", "4399", "amazon", "bilibili", "honor", "tencent", "", "tencent_pay" };

	/**
	 * Like the other arrays, only the reference is final, so any caller can still overwrite
	 * individual elements at runtime.
	 */
	public static final String[] reservedNames =
	{ "", "", "", "", "", "", "",
			"" };

}
