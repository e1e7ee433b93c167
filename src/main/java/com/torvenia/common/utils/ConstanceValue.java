/*
 * Holds app-wide settings as mutable static fields: preference and intent keys, server addresses,
 * page sizes, response codes and request codes. initEnvironment reads the ENV_SERVICE manifest
 * meta-data, switches appId, apiBaseUrl, syjBaseUrl and voteUrl to one of three server sets, then
 * refreshes APP_ID and VOTE_URL. The alias fields further down copy another field's value once,
 * when the class initialises, so a later write to the source does not reach an alias unless the
 * alias is reassigned too.
 */
package com.torvenia.common.utils;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class ConstanceValue {

    public static String dataAreaChannelKey = "data_area_channel";
    //机关部门
    public static String dataDeptChannelKey = "data_dept_channel";
    public static String dataOrgChannelKey = "data_org_channel";
    //加载新闻详情的id关键字
    public static String newsIdKey = "news_id";
    public static String channelIdKey = "channel_id";
    /**
     * Starts as the same host that useStagingEnv sets; initEnvironment overwrites it, so code
     * reading it before that call gets the staging address.
     */
    public static String apiBaseUrl = "https://xapi.newsportal.example/";

    public static String fontBaseUrl = "https://h5.newsportal.example/app/font/";

    /**
     * Starts as the production value; useStagingEnv and useTestEnv each replace it with their own
     * host.
     */
    public static String syjBaseUrl = "https://syj.newsportal.example/";

    // aip.baidubce.com
    public static String aipBaseUrl = "https://aip.baidubce.com/";

    public static String appId = "YOUR_APP_ID";

    /**
     * PAGE_SIZE copies this at class load and is not refreshed in this class, so a runtime change
     * to pageSize leaves PAGE_SIZE at 20.
     */
    public static int pageSize = 20;
    public static int pageSizeSmall = 10;
    public static String signKey = "YOUR_SIGN_KEY";

    //关于页面
    public static String aboutUrl = "http://m.newsportal.example/about";
    //用户协议
    public static String agreementUrl = "http://m.newsportal.example/agreement";
    // 隐私政策
    public static String privacyUrl = "https://h5.newsportal.example/privacy/";
    //新闻列表图片访问地址
    public static String imageBaseUrl = "http://vimg.newsportal.example/";
    /**
     * Response code 1 backs the four success aliases below, and 2 backs the five message and error
     * aliases.
     */
    public static int typeOne = 1;
    public static int typeTwo = 2;

    /**
     * 505 backs four aliases, including TOKEN_INVALID_CODE and RESPONSE_TOKEN_INVALID; 14002 backs
     * the five aliases from CODE_FAIL_SILENT to typeFollowIgnored, so the token-named aliases do
     * not equal errorCodeToken.
     */
    public static int errorCodeLogin = 505;
    public static int errorCodeToken = 14002;
    public static String tokenKey = "token";

    //评论相关
    public static String commentPositionKey = "comment_position";
    public static String commentReplayChangedAction = "comment_replay_changed";
    public static String commentCodeKey = "comment_code";

    public static String channelCodeKey = "channel_code";
    public static String channelLogKey = "channel_log";
    public static String dataChannel2Key = "data_channel_2";
    public static String dataChannelVersionKey = "data_channel_version";
    public static String dataHomeChannel2Key = "data_home_channel_2";
    public static String dataMoreChannelKey = "data_more_channel";
    /**
     * Boxed Integer codes; the int request-code aliases further down unbox 222, 101 and 2730 while
     * the class initialises.
     */
    public static Integer requestCode123 = 123;
    public static Integer requestCode222 = 222;
    public static Integer requestCode101 = 101;
    public static Integer requestCode2730 = 2730;
    public static Integer requestCode234 = 234;

    //字体大小选择
    public static String textSizeKey = "text_size";
    public static int defaultTextSize = 3;
    //夜间模式设置
    public static String nightModeKey = "night_mode";
    // 是否打开推送通道
    public static String jpushOpenKey = "data_jpush_open";
    // 是否已经阅读协议
    public static String ugcEulaAgreedKey = "key_ugc_eula_is_agree";
    // 是否阅读并同意隐私政策
    public static String userPrivacyAgreedKey = "key_user_privacy_is_agree";

    public static int zijinhaoColumnId = 24;
    //图片存放地址
    public static String picturesPath = "/zjs/pictures";

    //话费充值
    public static String phoneRechargeUrl = "http://web.recharge-partner.example/newsapp/mobile?menu=phonerecharge";
    //流量充值
    public static String flowRechargeUrl = "http://web.recharge-partner.example/newsapp/mobile?menu=flowrecharge";
    //付公用事业
    public static String publicRechargeUrl = "http://web.recharge-partner.example/newsapp/mobile?menu=publicrecharge";
    //新闻搜索历史记录
    public static String searchHistoryKey = "key_search_history";
    //安卓和H5交互对象
    public static String nativeBridgeName = "androidNative";
    //默认封面
    public static String defaultCoverUrl = "http://vimg.newsportal.example/portal/news/corver/afa0cd83299e433c909cf525d382a2a4";
    //默认分享图片
    public static String defaultShareImageUrl = "https://h5.newsportal.example/news.jpg";
    //直播推送的消息类型
    public static String liveNewsAction = "com.torvenia.zjs.intent.RECEIVE_LIVE_NEWS_MESSAGE";
    //推送频道名称
    public static String pushChannelKey = "zjs_push_channel";
    //直播接口的appid
    public static String liveAppId = "YOUR_LIVE_APP_ID";
    /**
     * MAX_MESSAGE_COUNT and LOCAL_MESSAGE_MAX_COUNT both copy this value of 50.
     */
    public static int maxItems = 50;
    //驾驶证考试
    public static String examUrl = "http://njcgs.njga.gov.cn/exam?from_source=zjs";
    //车辆信息查询
    public static String vehicleQueryUrl = "http://njcgs.njga.gov.cn/jdcxxbg?from_source=zjs";
    //驾驶证信息查询
    public static String drivingQueryUrl = "http://njcgs.njga.gov.cn/jszxxbg?from_source=zjs";

    /**
     * Independent of pageSize although both start at 20; changing one leaves the other as it is.
     */
    public static int pageSizeDefault = 20;

    /**
     * Copied into NEWS_DETAIL_SOURCE, approveType and approveCommentType, so all three read "3.0".
     */
    public static String protocolVersion = "3.0";

    /**
     * Both slimming URLs end in "v=", so callers append the parameter value directly without
     * adding a separator.
     */
    public static String imageSlimUrl = "https://vimg.newsportal.example/portal/news/corver/eb3c747d3f3e4ef396281fe0984d1f35?imageslim&v="; // 图片瘦身
    public static String imageSlimBackupUrl = "https://vimg.newsportal-mirror.example/123333?imageslim&v="; // 图片瘦身

    /**
     * Ends in "id=" for an appended id; the staging and test sets switch it to a test.php path,
     * and initEnvironment refreshes VOTE_URL from it.
     */
    public static String voteUrl = "https://h5.newsportal.example/vote?id=";

    // 同一取值的其它名称
    public static String APP_ID = appId;
    /**
     * Static fields initialise top to bottom, so every alias must stay below the field it reads; a
     * forward reference by simple name does not compile.
     */
    public static String TOKEN = tokenKey;
    public static int PAGE_SIZE = pageSize;
    public static String VOTE_URL = voteUrl;
    public static String DEFAULT_SHARE_IMG_URL = defaultShareImageUrl;
    public static String COMMENT_POSITION = commentPositionKey;
    public static String CHANNEL_ID = channelIdKey;
    public static String KEY_CHANNEL_ID = channelIdKey;
    public static String EXTRA_NEWS_ID = newsIdKey;
    public static String SOURCE_ID = "source_id";
    public static String nightMode = nightModeKey;
    public static String JPUSH_ACTION = liveNewsAction;
    public static int MAX_MESSAGE_COUNT = maxItems;
    public static int LOCAL_MESSAGE_MAX_COUNT = maxItems;
    public static String CAR_TEST_URL = examUrl;
    public static String CAR_SERVICE_URL = vehicleQueryUrl;
    public static String CAR_LICENE_URL = drivingQueryUrl;
    public static String deviceKey = liveAppId;
    // 接口版本
    public static String NEWS_DETAIL_SOURCE = protocolVersion;
    public static String approveType = protocolVersion;
    public static String approveCommentType = protocolVersion;
    // 图片保存目录
    public static String IMAGE_DIR = picturesPath;
    public static String IMAGE_SAVE_DIR = picturesPath;
    public static String SAVE_IMAGE_DIR = picturesPath;
    public static String PHOTO_SAVE_DIR = picturesPath;
    public static String STORAGE_DIR = picturesPath;
    public static String imageDir = picturesPath;
    public static String helpImageDir = picturesPath;
    public static String posterDir = picturesPath;
    public static String saveDirName = picturesPath;
    public static String R = picturesPath;
    public static String QINIU_UPLOAD_URL = "https://upload.qiniup.com/";
    public static long DEFAULT_GOV_CHANNEL_ID = 6005L;
    // 接口返回码
    public static int CODE_SUCCESS = typeOne;
    public static int SUCCESS_CODE = typeOne;
    public static int RESPONSE_SUCCESS = typeOne;
    public static int successCode = typeOne;
    public static int CODE_ERROR = typeTwo;
    public static int ERROR_CODE = typeTwo;
    public static int RESPONSE_ERROR_MESSAGE = typeTwo;
    public static int CODE_SHOW_MESSAGE = typeTwo;
    public static int messageCode = typeTwo;
    public static int CODE_LOGIN_EXPIRED = errorCodeLogin;
    public static int TOKEN_INVALID_CODE = errorCodeLogin;
    public static int RESPONSE_TOKEN_INVALID = errorCodeLogin;
    public static int typeLoginInvalid = errorCodeLogin;
    public static int CODE_FAIL_SILENT = errorCodeToken;
    public static int CODE_SILENT_FAIL = errorCodeToken;
    public static int SILENT_CODE = errorCodeToken;
    public static int RESPONSE_SILENT = errorCodeToken;
    public static int typeFollowIgnored = errorCodeToken;
    // 页面请求码
    public static int LOGIN_REQUEST_CODE = requestCode222;
    public static int NEWS_HOME_REQUEST_CODE = requestCode2730;
    public static int requestCodeAccountHome = requestCode2730;
    public static int CHANGE_MOBILE_REQUEST_CODE = requestCode101;
    public static int bindPhoneRequestCode = requestCode101;
    public static int FOLLOW_REQUEST_CODE = 2731;
    public static int PAY_REQUEST_CODE = 2732;
    public static int payRequestCode = 2732;
    public static int REQUEST_CODE_VIDEO = 2733;
    public static int userInfoRequestCode = 2734;

    /**
     * Sets the four switchable fields to production; APP_ID and VOTE_URL keep their old values
     * until initEnvironment re-copies them.
     */
    public static void useProductionEnv() {
        appId = "YOUR_APP_ID";
        apiBaseUrl = "https://api.newsportal.example/";
        syjBaseUrl = "https://syj.newsportal.example/";
        voteUrl = "https://h5.newsportal.example/vote?id=";
    }

    /**
     * Staging and test share appId and voteUrl, and differ only in the apiBaseUrl and syjBaseUrl
     * hosts.
     */
    public static void useStagingEnv() {
        appId = "YOUR_TEST_APP_ID";
        apiBaseUrl = "https://xapi.newsportal.example/";
        syjBaseUrl = "https://xsyj.newsportal.example/";
        voteUrl = "https://h5.newsportal.example/vote/test.php?id=";
    }

    public static void useTestEnv() {
        appId = "YOUR_TEST_APP_ID";
        apiBaseUrl = "https://testapi.newsportal.example/";
        syjBaseUrl = "https://testsyj.newsportal.example/";
        voteUrl = "https://h5.newsportal.example/vote/test.php?id=";
    }

    /**
     * Call once early, before anything reads the switchable fields or their aliases. ENV_SERVICE
     * "sit" selects useTestEnv and "pre" selects useStagingEnv; any other value, a missing key,
     * absent meta-data or a failed lookup falls back to production.
     */
    public static void initEnvironment(Application application) {
        ApplicationInfo info = null;
        try {
            // GET_META_DATA is required for info.metaData to be filled; without it metaData is
            // null and production is always chosen.
            info = application.getPackageManager().getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (info != null && info.metaData != null) {
            String environment = info.metaData.getString("ENV_SERVICE");
            if ("sit".equals(environment)) {
                useTestEnv();
            } else if ("pre".equals(environment)) {
                useStagingEnv();
            } else {
                useProductionEnv();
            }
        } else {
            useProductionEnv();
        }
        // These two are the aliases of switchable fields, so they are re-copied here; apiBaseUrl
        // and syjBaseUrl have no aliases.
        APP_ID = appId;
        VOTE_URL = voteUrl;
    }

    public static class UmMinObj {
        public static String miniProgramId = "YOUR_MINI_PROGRAM_ID";
        public static String miniProgramUserName = "YOUR_MINI_PROGRAM_ID";
        /**
         * Ends in "audioId=" so an audio id is appended to form the page path.
         */
        public static String audioPagePath = "pages/player/player?audioId=";
    }

    // 发布相关
    public static class ParamKey {
        // 合唱视频地址
        public static String chorusVideoUrlKey = "ugc_chorus_video_url";
        // 拍摄视频地址
        public static String shootVideoUrlKey = "ugc_shoot_video_url";
    }
}
