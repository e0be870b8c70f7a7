/*
 * Works out, caches and saves the app's distribution channel, its index in the channel list, an
 * ads variant id and a region, all held in one shared instance. The raw inputs come from manifest
 * meta-data (channel list, group, publish regions), from SharedPreferences and, when TagLogger is
 * enabled, from marker files on external storage. getIndex picks the channel once: a marker-file
 * override first, then the stored value, then a random or weighted draw, which saveChannel
 * persists together with its ids. The other getters memoize these values in fields and
 * preferences. init must run first, because the preference reads and writes use the stored
 * context, which is null until then.
 */
package app.launch;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.common.common.AppType;
import com.common.common.Channel;
import com.common.common.CommonChecks;
import com.common.common.LaunchHelper;
import com.common.common.utils.DevicesUtils;
import com.common.common.utils.LocaleUtils;
import com.common.common.utils.SharedPreferencesUtil;

import app.helper.ChannelConfig;
import app.helper.PayConstantReader;
import app.helper.UserAppHelper;
import appinfo.PackageInfoReader;
import codec.StringDecoder;

import java.io.File;
import java.util.ArrayList;
import java.util.regex.Pattern;

public class ChannelUtil {
    /**
     * Memo for getChannelGroupCache; null means it has not been loaded yet.
     */
    private String cachedMetaGroup;
    /**
     * List position of the channel picked by a marker file; -1 means no override, and getRangeEnd
     * then reads preferences instead.
     */
    private int channelIndex = -1;
    /**
     * Channel name picked by a marker file; when non-empty, getIndex returns it before checking
     * anything else.
     */
    private String overrideChannel;
    /**
     * Memo of getIndex; once it is non-null, even if empty, getIndex returns it without looking
     * further.
     */
    private String currentChannel;
    /**
     * Holds the stored channel index as text for getWeight; null means it has not been loaded.
     */
    private String cachedChannelList;
    /**
     * Region label picked by a marker file; getLocalRegion prefers it over every other source.
     */
    private String cachedLocalRegion;
    private String cachedAppChannel = "";
    private Context context;
    private String cachedGroupName;
    /**
     * Raw channel-list meta-data: one plain name, names joined by |, or name:weight entries joined
     * by |.
     */
    @Nullable
    private String metaChannelList = "";
    /**
     * Memo for getChannelIdCache, holding the resolved id computed in initCachedIds.
     */
    private String cachedChannelId;
    /**
     * Memo for getPartnerChannel; it is reused only when non-empty.
     */
    private String cachedPartnerChannel = "";
    private String publishLocal = "";
    private String cachedChannelType;
    /**
     * Memo for getStoredGroup, which holds a region label, not a group.
     */
    private String cachedStoredRegion;

    /* 注册渠道的key */
    private static String channelGroupKey = "CHANNEL_GROUP";
    /**
     * Meta-data key for the channel list and preference key for the chosen channel; it is not
     * final because the constructor replaces it for SDK builds.
     */
    private static String umengChannelKey = "UMENG_CHANNEL";

    private static String appChannelKey = StringDecoder.decode(
        
        
        new byte[]{},
        new byte[]{});

    //渠道ID
    private static String umengChannelIdKey = "UMENG_CHANNEL_ID";
    //广告渠道ID
    private static String adChannelIdKey = "UMENG_CHANNEL_AD_ID";
    private static final String testPathSuffix = StringDecoder.decode(
        
        
        new byte[]{},
        new byte[]{});

    private static final String sdkChannelKey = StringDecoder.decode(
        
        
        new byte[]{},
        new byte[]{});
    private static final String sdkGroupKey = StringDecoder.decode(
        
        
        new byte[]{},
        new byte[]{});
    private static final String sdkTagKey = StringDecoder.decode(
        
        
        new byte[]{},
        new byte[]{});


    private static final Pattern splitPattern = Pattern.compile("");
    /**
     * volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile ChannelUtil instance = null;

    /**
     * For the SDK app type, replaces the four static keys. Because the fields are static and
     * getInstance builds only one instance, every later read and write of those keys uses the
     * replaced values.
     */
    private ChannelUtil() {
        if (AppType.SDK.name.equals(UserAppHelper.getAppTypeName())) {
            umengChannelKey = StringDecoder.decode(
                
                
                new byte[]{},
                new byte[]{});
            appChannelKey =
                StringDecoder.decode(
                    
                    
                    new byte[]{},
                    new byte[]{});
            umengChannelIdKey = StringDecoder.decode(
                
                
                new byte[]{},
                new byte[]{});
            adChannelIdKey = StringDecoder.decode(
                
                
                new byte[]{},
                new byte[]{});
        }

    }

    /**
     * Only while the ads A/B test is on, marks a channel name with a trailing 9: "ch1" becomes
     * "ch9", and "ch" becomes "ch9". With the test off, the name comes back unchanged.
     */
    private String applyAbTestSuffix(String channel) {
        if (CommonChecks.isAdsABTest()) {
            if (channel.endsWith("1")) {
                channel = channel.substring(0, channel.length() - 1);
                channel = channel + "9";
            } else {
                channel = channel + "9";
            }
        }

        return channel;
    }


    /**
     * In TagLogger-enabled builds only, probes for files named <base>_<name>. The first channel
     * with such a file sets overrideChannel and channelIndex; the first region with one sets
     * cachedLocalRegion.
     */
    private void loadChannelFiles(Context context) {
        if (!TagLogger.isEnabled()) {
            return;
        }
        String tmpChannels = getChannelList();
        String debugFilePath = TagLogger.debugPath;
        // With no debug path configured, the base path is built from the app tag under APP_TOOLS
        // on external storage.
        if (TextUtils.isEmpty(debugFilePath)) {
            String appName = RandomUtil.getAppTag(ChannelConfig.appType.name, context);

            debugFilePath =
                Environment.getExternalStorageDirectory().getAbsolutePath()
                    + File.separator
                    + "APP_TOOLS"
                    + File.separator
                    + appName
                    + "_CommonTestModel";
        }
        // Only lists with more than one entry are probed, so a single-channel list can never be
        // overridden this way.
        boolean tmpChannelInTestPath = !TextUtils.isEmpty(tmpChannels) && tmpChannels.contains("|");
        if (tmpChannelInTestPath) {
            String[] tmpSingleChannels = tmpChannels.split("\\|");
            for (int i = 0; i < tmpSingleChannels.length; i++) {
                String tmpChannel = tmpSingleChannels[i];
                // Taking element 0 of the colon split gives the name with or without a weight,
                // e.g. "a:3" gives "a".
                String channelName = tmpChannel.split(":")[0];
                if (new File(debugFilePath + "_" + channelName).exists()) {
                    overrideChannel = channelName;
                    channelIndex = i;
                    break;
                }
            }
        }
        String localRegion = getPublishLocal();
        // Region entries have the form code:label and are joined by commas; they are probed only
        // when there is more than one entry. Each entry must contain a colon, because the label
        // after it is the file suffix.
        boolean isMultipleLocal =
            !TextUtils.isEmpty(localRegion) && localRegion.contains(",");
        if (isMultipleLocal) {
            String[] localRegions = localRegion.split(",");
            for (int i = 0; i < localRegions.length; i++) {
                String tmpLocal = localRegions[i];
                String localName = tmpLocal.split(":")[1];
                Log.e("COM-ChannelUtil", "init: " + localName);
                if (new File(debugFilePath + "_" + localName).exists()) {
                    cachedLocalRegion = localName;
                    break;
                }
            }
        }
    }

    /**
     * 初始化默认配置的渠道ID并写入sp
     * */
    private void initCachedIds() {
        // The first is the channel's list index, the second the ads variant (0, 1 or -1).
        int channelWeightEnd = getRangeEnd();
        int channelId = getInstance().getName();
        // An ads variant of -1 means nothing was stored, or this is not an install version.
        // getIndex then picks and saves a channel, and both values are read again.
        if (channelId == -1) {
            getInstance().getIndex();
            channelWeightEnd = getInstance().getRangeEnd();
            channelId = getInstance().getName();
        }
        int resolvedId;
        // An index other than 0 or -1 is used as is. Otherwise ads variant 1 maps to 9 and
        // anything else to 0. Examples: index 2 gives 2; index 0 with variant 1 gives 9; index -1
        // with variant 0 gives 0.
        if (channelWeightEnd != 0 && channelWeightEnd != -1) {
            resolvedId = channelWeightEnd;
        } else if (channelId == 1) {
            resolvedId = 9;
        } else {
            resolvedId = 0;
        }
        cachedChannelId = resolvedId+"";
        // This field keeps the raw index, which can be 0 or -1, unlike the resolved id above.
        cachedChannelList = channelWeightEnd+"";
        // Both values are also written to preferences so they outlast this process.
        SharedPreferencesUtil.getInstance().setInt(UserAppHelper.getApplication(),"",resolvedId);
        SharedPreferencesUtil.getInstance().setInt(UserAppHelper.getApplication(),"",channelWeightEnd);
    }

    /**
     * One entry of a weighted channel list. getIndex fills in its slice [rangeStart, rangeEnd] of
     * the interval 0 to 1, in proportion to its weight.
     */
    static class ChannelWeight {
        private double rangeEnd;
        private double rangeStart;
        private int weight;
        private int index;
        private String name;

        public ChannelWeight(int index, int weight, String name) {
            super();
            this.index = index;
            this.weight = weight;
            this.name = name;
        }

        public double getRangeEnd() {
            return rangeEnd;
        }

        public double getRangeStart() {
            return rangeStart;
        }

        public int getWeight() {
            return weight;
        }

        public void setRangeEnd(double rangeEnd) {
            this.rangeEnd = rangeEnd;
        }

        public void setRangeStart(double rangeStart) {
            this.rangeStart = rangeStart;
        }

        public int getIndex() {
            return index;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * Double-checked locking: the lock is taken only while the instance is still null.
     */
    public static ChannelUtil getInstance() {
        if (instance == null) {
            synchronized (ChannelUtil.class) {
                if (instance == null) {
                    instance = new ChannelUtil();
                }
            }
        }
        return instance;
    }

    /**
     * 获取渠道名称
     * 取渠道列表中的第一个渠道名称
     */
    public String getChannelName() {
        try {
            String tmpLocalChannelList = getInstance().getChannelList();
            if (tmpLocalChannelList == null || tmpLocalChannelList.isEmpty()) {
                TagLogger.info("渠道标识为空");
                return "";
            }
            String[] tmpChannelStr = tmpLocalChannelList.split("\\|");
            String tmpChannelName = tmpChannelStr[0];
            if (tmpChannelName.contains(":")) {
                tmpChannelName = tmpChannelName.substring(0, tmpChannelName.indexOf(":"));
            }
            TagLogger.info(tmpChannelName+"");
            return tmpChannelName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Must be called before the context-based getters, which otherwise pass a null context to the
     * preference helper.
     */
    public void init(Context context) {
        this.context = context;
        this.loadChannelFiles(context);
    }

    /**
     * 保存渠道到sp里面及current缓存
     * @param resultChannel
     */
    public String saveChannel(String resultChannel,int adChannelId, int channelId) {
        boolean endWithRegion = PayConstantReader.readBooleanConstant(
            
            
            "channelEndWithLocal", false);
        if (resultChannel.contains("google") || endWithRegion) {
            //分区域，渠道名后追加地区
            resultChannel = resultChannel+"-" + getLocalRegion();
        }
        SharedPreferencesUtil.getInstance()
            .setString(context, umengChannelKey, resultChannel);
        SharedPreferencesUtil.getInstance()
            .setInt(context, umengChannelIdKey, adChannelId);
        SharedPreferencesUtil.getInstance()
            .setInt(context, adChannelIdKey, channelId);

        String logInfo = "渠道," + "channel=" + resultChannel+ ", channel id = " + adChannelId + "" + channelId;
        TagLogger.log("COM-ChannelUtil", logInfo);
        // Caching the result makes later getIndex calls return it without another draw.
        currentChannel = resultChannel;
        return resultChannel;
    }

    /**
     * True when the first list entry, with any region suffix added, equals one of three Channel
     * constants.
     */
    public boolean isGlobalChannel() {
        String globalChannel = getPartnerChannel();
        return (Channel.GOOGLE.equals(globalChannel)
            || Channel.SAMSUNG.equals(globalChannel)
            || Channel.AMAZON.equals(globalChannel));
    }

    /**
     * 获取应用渠道，先读sp，再读apk元数据
     */
   public String getRangeStart() {
        //1.从Sp里面读取
        String apkChannel = SharedPreferencesUtil.getInstance()
            .getString(context, appChannelKey, "");
        if (!TextUtils.isEmpty(apkChannel)) {
            return apkChannel;
        }
        try {
            //2.读取apk元数据
            String channel2 = getAppChannel();
            TagLogger.log("COM-ChannelUtil", "getAppChannel2---channel2:" + channel2);
            if (!TextUtils.isEmpty(channel2)) {
                SharedPreferencesUtil.getInstance()
                        .setString(context, appChannelKey, channel2);
                return channel2;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        //3.最后返回默认的
        TagLogger.log("COM-ChannelUtil", StringDecoder.decode(
            
            
            new byte[]{},
            new byte[]{}));
        return "";
    }

    /**
     * 获取渠道ID（渠道索引）
     */
    public int getRangeEnd() {
        if (this.channelIndex != -1) {
            return channelIndex;
        }
        int channelId = -1;
        try {
             channelId =  SharedPreferencesUtil.getInstance()
                    .getInt(context, umengChannelIdKey, -1);
        } catch (Exception ex) {
            TagLogger.error("获取渠道ID出错:" + ex.getMessage());
            try {
                String oldChannelId = SharedPreferencesUtil.getInstance()
                        .getString(context, umengChannelIdKey, "-1");
                channelId = ValueConverter.intOrDefault(oldChannelId, -1);
            } catch (Exception e) {
                TagLogger.error("获取渠道ID出错2:" + e.getMessage());
            }
        }
        return channelId;
    }
    /**
     * 渠道标识
     */
    public String getAppChannel() {
        if (TextUtils.isEmpty(cachedAppChannel)) {
            try {
                ApplicationInfo applicationInfo = null;
                applicationInfo = PackageInfoReader.read(UserAppHelper.getApplication());
                Bundle bundle = applicationInfo.metaData;
                cachedAppChannel = ValueConverter.toStringOrNull(bundle.get(appChannelKey));

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return cachedAppChannel;
    }

    /**
     * 获取缓存的原始渠道ID
     */
    public String getWeight() {
       if (cachedChannelList == null) {
           int channelWeightEnd = SharedPreferencesUtil.getInstance().getInt(
                   UserAppHelper.getApplication(), "", -9999);
           if (-9999 == channelWeightEnd) {
               initCachedIds();
           } else {
               cachedChannelList = (channelWeightEnd + "");
           }
       }
       return cachedChannelList;
   }


   /**
     * 获得渠道名称及权重(list)，形如 name:weight|name:weight
     */
    public String getChannelList() {
        if (TextUtils.isEmpty(metaChannelList)) {
            try {
                ApplicationInfo applicationInfo = null;
                applicationInfo = PackageInfoReader.read(UserAppHelper.getApplication());
                Bundle bundle = applicationInfo.metaData;
                metaChannelList = ValueConverter.toStringOrNull(bundle.get(umengChannelKey));

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        return metaChannelList;
    }

    /**
     * True for any list with more than one entry, whether or not it has weights.
     */
    public boolean hasWeightedChannels() {
        String channelList = getChannelList();
        return (channelList != null && channelList.contains("|"));
    }

    /**
     * 提供外部直接设置渠道ID
     * @param channelId
     */
    public void setChannelId(int channelId) {
        //sp里面存储channel id
        if (context != null) {
            SharedPreferencesUtil.getInstance()
                .setInt(context, umengChannelIdKey, channelId);
            TagLogger.info("外部设置渠道ID为:" + channelId);
        }
    }

    /**
     * 获取分区域
     */
    public String getLocalRegion() {
        if (!TextUtils.isEmpty(cachedLocalRegion)) {
            return cachedLocalRegion;
        }
        String localChannel = SharedPreferencesUtil.getInstance()
                .getString(context, "APPLocal", "");
        if (!TextUtils.isEmpty(localChannel)) {
            TagLogger.log("COM-ChannelUtil", localChannel);
            return localChannel;
        }
        String userLocalRegionId = "";
        String simCode = DevicesUtils.getSimCode(context);
        String locale = LocaleUtils.getInstance().getLocale(context);
        String networkCode = DevicesUtils.getNetworkCode(context);
        // 配置格式: 地区码:地区标签,地区码:地区标签
        String PUBLISH_LOCAL = "";
        // The config is used only if it contains a colon; otherwise the split below yields one
        // entry without a colon and nothing matches.
        String publishLocal = PayConstantReader.readStringConstant("PublishLocal", "");
        if (publishLocal != null && publishLocal.length() != 0 && publishLocal.contains(":")) {
            PUBLISH_LOCAL = publishLocal;
        }

        // Used only for logging; the locale and network code play no part in matching.
        String localResult = locale+""+networkCode+""+simCode+""+ PUBLISH_LOCAL;
        TagLogger.log("COM-ChannelUtil", localResult);
        // Every entry is checked, so the last match wins: SIM code "46001" with config
        // "01:a,001:b" gives "b".
        String[] rs = PUBLISH_LOCAL.split(","); // 字符串分隔
        if (rs != null && rs.length > 0) {
            for (String region : rs) {
                String[] arr = region.split(":");
                if (arr.length == 2) {
                    // 本机代码以配置的地区码结尾时，使用对应的地区标签
                    if (simCode.endsWith(arr[0])) {
                        userLocalRegionId = arr[1];
                    }
                }
            }
        }
        TagLogger.log("COM-ChannelUtil", "首次获取地区:" + userLocalRegionId);
        SharedPreferencesUtil.getInstance()
                .setString(context, "APPLocal", userLocalRegionId);
        return userLocalRegionId;
    }

    /**
     * Memoized first-entry channel name, taken from preferences if stored; otherwise it is
     * computed with getChannelName and stored.
     */
    public String getCachedChannelType() {
        if (cachedChannelType == null) {
            String tmpChannel = SharedPreferencesUtil.getInstance().getString(
                    UserAppHelper.getApplication(),
                    "",
                    null);

            if (tmpChannel == null) {
                tmpChannel = getInstance().getChannelName();
                SharedPreferencesUtil.getInstance().setString(UserAppHelper.getApplication(), "", tmpChannel);
            }
            cachedChannelType = tmpChannel;
        }
        return cachedChannelType;
    }

    /**
     * 获取缓存的渠道分组
     */
    public String getChannelGroupCache() {
          if (cachedMetaGroup == null) {
              String groupName = SharedPreferencesUtil.getInstance().getString(
                      UserAppHelper.getApplication(),
                      "",
                      null);
              if (groupName == null) {
                  groupName = getInstance().getMetaChannelGroup();
                  SharedPreferencesUtil.getInstance().setString(UserAppHelper.getApplication(), "", groupName);
              }
              cachedMetaGroup = groupName;
          }
          return cachedMetaGroup;
    }

    /**
     * 获取缓存的渠道ID
     */
    public String getChannelIdCache() {
        if (cachedChannelId == null) {
            int weightEnd = SharedPreferencesUtil.getInstance().getInt(
                    UserAppHelper.getApplication(),
                    "",
                    -9999);
            if (-9999 == weightEnd) {
                initCachedIds();
            } else {
                cachedChannelId = (weightEnd+"");
            }

        }
        return cachedChannelId;
    }


    /**
     * Resolves the current channel, choosing and saving one on first use. Despite its name, it
     * returns a channel name, not an index.
     */
    public String getIndex() {
        // 优先链路
        //1.最开始
        if (!TextUtils.isEmpty(overrideChannel)) {
            return overrideChannel;
        }
        //2.SP里面
        if (currentChannel != null) {
            return currentChannel;
        }
        currentChannel = SharedPreferencesUtil.getInstance().getString(context,
                umengChannelKey, "");
        if (!TextUtils.isEmpty(currentChannel)) {
            return currentChannel;
        }
        //3.apk元数据
        try {
            String localChannelList = getChannelList();
            if (TextUtils.isEmpty(localChannelList)) {
                TagLogger.warn("COM-ChannelUtil", "");
                currentChannel = "";
                return "";
            } else {
                //判断是多渠道还是单渠道
                // 注意，这里不是通过getName获取，而是直接随机个 名字，不要搞混了
                boolean isMultipleWithoutRate = localChannelList.contains("|") && !localChannelList.contains(":"); // 多渠道，没有比例
                if (isMultipleWithoutRate) {
                    TagLogger.log("COM-ChannelUtil", "多渠道。没有比例" + localChannelList);
                    String[] tmpChannelCache = localChannelList.split("\\|");
                    int randomChannelIndex = RandomUtil.randomInt(0, tmpChannelCache.length - 1);
                    String randomChannel = tmpChannelCache[randomChannelIndex];
                    // Only the first entry gets a random ads variant: 0 keeps the name, 1 applies
                    // the A/B suffix. Other entries save a variant of -1.
                    if (randomChannelIndex == 0) {
                        int adsId = RandomUtil.randomInt(0, 1);
                        if (adsId == 0) {
                            return saveChannel(randomChannel, randomChannelIndex, adsId);
                        }
                        return saveChannel(applyAbTestSuffix(randomChannel), randomChannelIndex, adsId);
                    }
                    return saveChannel(randomChannel, randomChannelIndex, -1);
                }

                // Matches a single name with no weight. It is saved with index -1 and a random ads
                // variant.
                boolean isSingleHaveRate =
                    !localChannelList.contains("|") && !localChannelList.contains(":");
                if (isSingleHaveRate) {
                    TagLogger.log("COM-ChannelUtil", "只有单一渠道：" + localChannelList);
                    int adsId = RandomUtil.randomInt(0, 1);
                    if (adsId == 0) {
                        return saveChannel(localChannelList, -1, adsId);
                    }
                    return saveChannel(applyAbTestSuffix(localChannelList), -1, adsId);
                } else {
                    // Any list with a colon lands here, including a single "a:5". An entry without
                    // a colon, or with a non-numeric weight, throws inside the loop, and the catch
                    // below reports it.
                    TagLogger.log("COM-ChannelUtil", "多渠道。有比例：" + localChannelList);
                    ArrayList<ChannelWeight> channelWeights = new ArrayList();
                    // 形如 name:weight|name:weight
                    String[] tag = localChannelList.split("\\|");
                    int weightCoefficients = 0;
                    int i = 0;
                    for (String s : tag) {
                        //按冒号拆分，拿到渠道名称与权重
                        int num = Integer.parseInt(s.split(":")[1]); // 渠道所占的数值
                        String channelStr = s.split(":")[0]; //渠道名称
                        weightCoefficients += num; // 累加权重之和
                        channelWeights.add(new ChannelWeight(i, num, channelStr));
                        i++;
                    }
                    // With a total weight of 0 every range would divide by zero, so this case is
                    // rejected and the channel ends up empty.
                    if (weightCoefficients == 0) {
                        throw new IllegalArgumentException("当前渠道配置有误，请检查渠道比例配置是否都为0");
                    }
                    double rate = Math.random();
                    TagLogger.log("COM-ChannelUtil", "渠道随机数："+rate);
                    // 遍历整个 channelWeights，判断随机数落在哪个渠道的区间
                    int start = 0;
                    for (int j = 0; j < channelWeights.size(); j ++) {
                        ChannelWeight channelWeight = channelWeights.get(j);
                        channelWeight.setRangeStart(start / (weightCoefficients * 1.0)); // 除以 总量
                        start += channelWeight.getWeight();
                        channelWeight.setRangeEnd(start / (weightCoefficients * 1.0)); // 除以总量
                        // The start > 0 test skips leading zero-weight entries, whose range [0,0]
                        // would otherwise match a draw of exactly 0.
                        if ((start > 0) && ((rate >= channelWeight.getRangeStart()) && (rate <= channelWeight.getRangeEnd()))) {
                            TagLogger.log("COM-ChannelUtil", "渠道随机数匹配到的区间："+channelWeight.getRangeStart()+""+channelWeight.getRangeEnd());
                            int index = channelWeight.getIndex(); // 把索引给取出来
                            TagLogger.log("COM-ChannelUtil",  index+"");
                            String tmpChannelName = channelWeight.getName();
                            TagLogger.log("COM-ChannelUtil","渠道随机数匹配到的渠道："+ tmpChannelName);
                            if (index == 0) {
                                int adsId = RandomUtil.randomInt(0, 1);
                                if (adsId == 0) {
                                    return saveChannel(tmpChannelName, index, adsId);
                                }
                                return saveChannel(applyAbTestSuffix(tmpChannelName), index, adsId);
                            }
                            return saveChannel(tmpChannelName, index, -1);
                        }
                    }
                }
            }
        } catch (Exception e) {
            TagLogger.log("COM-ChannelUtil", "渠道读取异常：" + e.getMessage());
            ErrorReporter.getInstance().report(
                
                
                context, "渠道读取异常:" + e.getMessage(), true);
        }
        // Caches the empty result so later calls do not draw again.
        currentChannel = "";
        return "";
    }

    /**
     * Raw PUBLISH_LOCAL meta-data, memoized only when non-empty.
     */
    public String getPublishLocal() {
        if (TextUtils.isEmpty(publishLocal)) {
            try {
                ApplicationInfo applicationInfo = null;
                applicationInfo = PackageInfoReader.read(UserAppHelper.getApplication());
                Bundle bundle = applicationInfo.metaData;

                publishLocal = ValueConverter.toStringOrNull(bundle.get("PUBLISH_LOCAL"));

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return publishLocal;
    }

    /**
     * 获取元数据中的渠道分组
     */
    public String getMetaChannelGroup() {
        if (cachedGroupName == null) {
            String groupName = "";
            try {
                ApplicationInfo applicationInfo = null;
                applicationInfo = PackageInfoReader.read(UserAppHelper.getApplication());
                Bundle bundle = applicationInfo.metaData;
                groupName = ValueConverter.toStringOrNull(bundle.get(channelGroupKey));

            } catch (Exception ex) {
                ex.printStackTrace();
            }
            if (groupName != null) {
                cachedGroupName = groupName;
            } else {
                cachedGroupName = "";
            }
        }
        return cachedGroupName;
    }

    /**
     * 获取存储的地区
     */
    public String getStoredGroup() {
        if (cachedStoredRegion == null) {
            String from = SharedPreferencesUtil.getInstance().getString(
                    UserAppHelper.getApplication(),
                    "",
                    null);
            if (from == null) {
                from = getInstance().getLocalRegion();
                SharedPreferencesUtil.getInstance().setString(UserAppHelper.getApplication(), "", from);
            }
            cachedStoredRegion = from;
        }
        return cachedStoredRegion;
    }

    /**
     * Builds the first entry's name plus a region suffix, under the same condition saveChannel
     * uses, without drawing or saving a channel.
     */
    public String getPartnerChannel() {
        try {
            if (!TextUtils.isEmpty(cachedPartnerChannel)) {
                return cachedPartnerChannel;
            }
            String tmpLocalChannelList = getChannelList();
            if (tmpLocalChannelList == null || tmpLocalChannelList.isEmpty()) {
                TagLogger.log("COM-ChannelUtil", "友盟渠道为空");
                return "";
            }
            String[] tmpChannelStr = tmpLocalChannelList.split("\\|");
            String tmpChannelName = tmpChannelStr[0];
            if (tmpChannelName.contains(":")) {
                tmpChannelName = tmpChannelName.substring(0, tmpChannelName.indexOf(":"));
            }
            boolean isTagRegion = PayConstantReader.readBooleanConstant(
                
                
                "channelEndWithLocal", false);
            cachedPartnerChannel =
                (tmpChannelName.contains("google") || isTagRegion)
                    ? tmpChannelName+"-" + getLocalRegion()
                    : tmpChannelName;
            return cachedPartnerChannel;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 获取广告渠道ID
     */
    public int getName() {
        if (!LaunchHelper.isInstallVersion(context)) {
            return -1;
        }
        int channelId = -1;
        try {
            channelId = SharedPreferencesUtil.getInstance()
                .getInt(context, adChannelIdKey, -1);
        } catch (Exception ex) {
            TagLogger.error("获取渠道ID出错:" + ex.getMessage());
            try {
                String oldChannelId = SharedPreferencesUtil.getInstance()
                    .getString(context, adChannelIdKey, "-1");
                channelId = ValueConverter.intOrDefault(oldChannelId, -1);
            } catch (Exception e) {
                TagLogger.error("获取渠道ID出错2:" + e.getMessage());
            }
        }

        return channelId;
    }
}
