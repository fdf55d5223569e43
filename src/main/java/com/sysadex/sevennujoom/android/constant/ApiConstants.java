/*
 * Holds the app's shared request settings as static fields: integer flag sets, parameter and
 * preference key names, analytics event names, action strings and server path templates. Server
 * URLs are built from baseHost, which is read once from the api.host system property when the
 * class initializes. The URL fields derived from it are computed in that same pass, in declaration
 * order, so baseHost has to stay declared above them. Most path templates take their arguments
 * through String.format using positional specifiers. resolveUrl is the only method; it turns
 * relative resource names into absolute URLs using resourceBaseUrl.
 */
package com.sysadex.sevennujoom.android.constant;

import android.text.TextUtils;

import com.sysadex.sevennujoom.android.util.ChannelUtil;

/**
 * Every member is static, so callers reach all of them through the class name.
 */
public class ApiConstants {

    /**
     * Three sort states. MODE_NONE is 0, the default of an int field, so an int that was never set
     * reads as no sorting.
     */
    public static final class SortMode {
        public static final int MODE_NONE = 0;
        public static final int MODE_ASC = 1;
        public static final int MODE_DESC = 2;
    }

    /**
     * -100 is negative, so it can never equal any of the positive codes in ErrorCodes, and a check
     * against it never matches one of those.
     */
    public static final class ErrorState {
        public static final int FAILURE_CODE = -100;
    }

    /**
     * OFF is 0, the default of an unset int, so an unset toggle reads as off.
     */
    public static final class ToggleState {
        public static final int OFF = 0;
        public static final int ON = 1;
    }

    /**
     * The string values, not the constant names, are what get sent or read. Renaming a constant is
     * harmless, but editing a value changes the key itself.
     */
    public static final class ShareParams {
        public static final String CODE_KEY = "code";
        public static final String ACTION_KEY = "action";
        public static final String TRADE_NO_KEY = "trad_no";
        public static final String RETURN_URL_KEY = "return_url";
        public static final String TXT1_KEY = "txt1";
        public static final String SESSION_ID_KEY = "session_id";
        public static final String TRACK_ID_KEY = "track_id";
        public static final String SUCCESS_URL_KEY = "success_url";

    }

    /**
     * The values rise LOW 0 < MEDIUM 1 < HIGH 2, so priorities can be compared with plain integer
     * comparison.
     */
    public static final class PriorityLevel {
        public static final int LOW = 0;
        public static final int MEDIUM = 1;
        public static final int HIGH = 2;
    }


    /**
     * A bare host name with no scheme or path, unlike baseHost. It is not derived from baseHost,
     * so the api.host property leaves it unchanged.
     */
    public static final String streamerHost = "streamer.demolive.example";

    /**
     * Non-final and starting at 0, so any code may reassign it at runtime and later readers in the
     * process see the new value.
     */
    public static int retryLimit = 0;

    /**
     * These start at null and 0 and are static state shared by the whole process; nothing in this
     * class writes them.
     */
    public static String cachedValue;
    public static int cachedCount;

    /**
     * Evaluated once, when the class initializes, and before baseHost, because static initializers
     * run top to bottom. MyApplication.getInstance() must therefore already return the running
     * application the first time the class initializes, for example on first use of a non-constant
     * field or of resolveUrl.
     */
    public static String channelName = ChannelUtil.getChannel(MyApplication.getInstance().getString(com.sysadex.haahi.R.string.key_channel), MyApplication.getInstance());

    /**
     * 基础地址. The system property api.host replaces it (e.g. the API stand-in on this machine).
     */
    public static String baseHost = System.getProperty("api.host", "http://www.demoapp.example");

    /**
     * Although final, this is not a compile-time constant, because baseHost is not final. It is
     * computed at class initialization from whatever baseHost held then, so reassigning baseHost
     * afterwards leaves this URL on the old host. The same applies to WEB_HOST,
     * counterVideoEventUrl and resourceBaseUrl.
     */
    public final static String countersAppsUrl = ApiConstants.baseHost + "/counter/apps";

    /**
     * The web pages' host: links of the in-app web pages that open app screens start with it.
     */
    public static String WEB_HOST = ApiConstants.baseHost;

    /**
     * The app's version name, set by DeviceUtils.saveVersionInfo and sent with every request.
     */
    public static String pendingHost = "";

    /** The app's version code, set with pendingHost. */
    public static int pendingCount;

    /**
     * 计数器url
     */
    public static final String counterVideoEventUrl = ApiConstants.baseHost + "/counter/videoevent";

    /**
     * 基础地址的资源文件
     */
    public static String resourceBaseUrl = ApiConstants.baseHost + "/resource/";

    /**
     * Non-final static that starts at 10; nothing in this class reads or writes it.
     */
    public static int sessionFlag = 10;

    /**
     * Absolute URLs fixed in the source rather than built from baseHost, so setting api.host does
     * not change them.
     */
    public static String rechargeH5Url = "https://www.demoapp.example/mobile/201801H5Recharging.shtml";
    public static String img09Url = "http://www.demolive.example/mobile/2018H5img09.shtml";

    /**
     * Changing one of these strings changes the key every caller uses, so data written under the
     * old string is no longer matched.
     */
    public static final class LoginPrefs {
        public static final String loginStatus = "login_status";
        public static final String userInfo = "user_info";
        public static final String userPwd = "user_pwd";
        public static final String isLogin = "is_login";
        public static final String fromType = "from_type";//登录来源
        public static final String loginName = "login_name";
        public static final String nickName = "nick_name";
    }

    /**
     * Mostly key strings, but the last three fields are mutable runtime values rather than keys:
     * trCode starts as "tr", and soundEnabled and autoPlayEnabled start true.
     */
    public static final class AppPrefs {
        public static final String language = "language";
        public static final String taskFirstEnter = "task_first_enter";
        public static final String facebookLogin = "facebook_login";
        public static final String bootInfoId = "bootinfo_id";
        public static final String bootInfoPic = "bootinfo_pic";
        public static final String bootInfoStart = "bootinfo_start";
        public static final String bootInfoEnd = "bootinfo_end";
        public static final String bootInfoLink = "bootinfo_link";
        public static final String bootInfoLinkType = "bootinfo_link_type";

        /**
         * Unlike the snake_case keys around them, these values and loginNameKey and isThree are
         * camelCase or joined words. Keys are matched by exact string, so their casing must be
         * kept.
         */
        public static final String currentSign = "currentSign";
        public static final String currentDate = "currentDate";
        public static final String signIndex = "signIndex";

        public static final String metalBpic = "metal_bpic";
        public static final String metalCpic = "metal_cpic";

        public static final String metalExpire = "metal_expire";
        public static final String metalFragmentSum = "metal_fragment_sum";
        public static final String metalFragmentGotIndex = "metal_fragment_got_index";
        public static final String pushIconNumber = "push_icon_number";
        public static final String loginNameKey = "loginName";
        public static final String isThree = "isthree";
        public static String trCode = "tr";
        public static boolean soundEnabled = true;
        public static boolean autoPlayEnabled = true;
    }

    /**
     * Event names come first, then parameter names. vipType's value is "VipType" with capitals,
     * unlike the rest, and any exact string match must keep that.
     */
    public static final class AnalyticsEvent {
        public static final String registerLoginClick = "register_login_click";
        public static final String register = "register";
        public static final String loginSuccess = "login_success";
        public static final String sendMessage = "send_message";
        public static final String sendMessageSuccess = "send_message_success";
        public static final String sendGift = "send_gift";
        public static final String sendGiftSuccess = "send_gift_success";
        /**
         * The same text as enterRoomAction, just as loginSuccess has the same text as
         * loginSuccessAction. equals() between those pairs returns true even though they sit in
         * different groups.
         */
        public static final String enterRoom = "enter_room";
        public static final String stayInRoom = "stay_in_room";
        public static final String enterActivityPage = "enter_activity_page";
        public static final String enterRechargePage = "enter_recharge_page";
        public static final String recharge = "recharge";
        public static final String buyVip = "buy_vip";
        public static final String buyVipSuccess = "buy_vip_success";

        public static final String userId = "user_id";
        public static final String loginWay = "login_way";
        public static final String giftId = "gift_id";
        public static final String roomId = "room_id";
        public static final String amount = "amount";
        public static final String time = "time";


        public static final String vipType = "VipType";
    }

    public static final String appTag = "demolive";
    /**
     * Action strings must match exactly wherever one is sent and received. Several share their
     * text with other constants, so a search by value can turn up more than one name.
     */
    public static final String pushHostLivingAction = "com.sysadex.sevennujoom.android.receive.push.host.living";
    public static final String loginSuccessAction = "login_success";
    public static final String logoutSuccessAction = "action_user_logout_success";
    public static final String followedSuccessAction = "action_followed_success_from_live_room";
    public static final String audioRoomSuccessAction = "action_create_audio_room_success";
    public static final String fjpTag = "FJP";
    public static final String systemNewsMessageAction = "system_news_message";
    public static final String systemNewsAnotherDayAction = "system_news_another_day";
    public static final String systemNewsAvailableAction = "system_news_message_available";
    public static final String systemMailMessageAction = "system_mail_message_bean";
    public static final String userMessageDiamondAction = "user_message_diamond";
    public static final String userMessageHostTaskAction = "user_message_host_task";
    public static final String userMessageLogoutAction = "user_message_logout";
    public static final String userMessageBeanAction = "user_message_bean";
    public static final String userMessageImAction = "user_message_im";
    public static final String deleteMessageSuccessAction = "delete_message_success";
    public static final String userVipChangedAction = "user_vip_changed";
    public static final String changedRoomUserIdKey = "changed_room_user_id";
    public static final String changedVipValueKey = "changed_vip_value";
    public static final String enterRoomAction = "enter_room";


    public static final String pkActivitiesStatusKey = "pk_activites_status";


    /**
     * Each method carries a one-character string code. ordinal() starts at 0 while the codes start
     * at "1": email is ordinal 0 but code "1". The string, not the ordinal, therefore identifies
     * the method, and turning a code back into a constant means scanning values() and comparing
     * loginValue.
     */
    public enum LoginMethod {
        email("1"), facebook("2"), twitter("3"), google("4"), instagram("5");

        /**
         * Public and non-final, so any caller can overwrite a constant's code for the whole
         * process.
         */
        public String loginValue;

        LoginMethod(String value) {
            this.loginValue = value;
        }
    }

    /**
     * no_network has ordinal 0 and timeout has ordinal 1, the same numbers as the ints passed in.
     */
    public enum RequestError {
        no_network(0), timeout(1);

        RequestError(int code) {
        }
    }

    /**
     * Typed as short, so they can go where a short is expected without a cast. 1, 2 and 4 are
     * single distinct bits, so OR-ing them never overlaps.
     */
    public final static short SHORT_ONE = (short) 1;
    public final static short SHORT_TWO = (short) 2;
    public final static short SHORT_FOUR = (short) 4;

    /**
     * 1000 * 60 * 60 is multiplied as int (3,600,000, far below Integer.MAX_VALUE) and then
     * widened to long. A longer int chain, such as one for a year (31,536,000,000 ms), would
     * overflow before the widening.
     */
    public static final long HOUR_MILLIS = 1000 * 60 * 60;
    public static final long MINUTE_MILLIS = 1000 * 60;
    /**
     * HOUR_MILLIS is a long, so this product is computed in long: 3,600,000 × 24 = 86,400,000.
     */
    public static final long ONE_DAY_MILLIS = HOUR_MILLIS * 24;


    /**
     * 540 by 960 is a 9:16 ratio (540 / 960 = 0.5625).
     */
    public static final int screenWidth = 540;
    public static final int screenHeight = 960;

    /**
     * The value of rechargeType is "recharge", which differs from the constant's name, so trace a
     * type by its string value when looking for where it is handled.
     */
    public static final class ResourceType {
        public static final String banner = "banner";
        public static final String bannerChat = "bannerchat";
        public static final String down = "down";
        public static final String bootstrap = "bootstrap";
        public static final String badge = "badge";//勋章
        public static final String userLevel = "userlevel";
        public static final String fansLevel = "fanslevel";
        public static final String familyLevel = "familylevel";
        public static final String familyUserLevel = "familyuserlevel";
        public static final String face = "face";
        public static final String vipPrivilege = "vipprivilege";
        public static final String car = "car";//坐骑
        public static final String sign = "sign";
        public static final String boot = "boot";
        public static final String gift = "gift";
        public static final String box = "box";
        public static final String reportHost = "reporthost";//举报
        public static final String taskUser = "taskuser";
        public static final String roomTag = "roomtag";
        public static final String rechargeType = "recharge";
        public static final String barrage = "barrage";

    }

    /**
     * The three kinds are numbered from 1, so 0, the int default, is none of them.
     */
    public static final int KIND_ONE = 1;
    public static final int KIND_TWO = 2;
    public static final int KIND_THREE = 3;

    /**
     * 相对路径拼接资源基础地址，空值返回空串
     */
    public static String resolveUrl(String url) {
        String resolved = url;
        // TextUtils.isEmpty is true for both null and "", so either input yields "" and the method
        // never returns null.
        if (TextUtils.isEmpty(resolved)) {
            resolved = "";
        } else {
            if (!(resolved.startsWith("http") || (resolved.startsWith("https")))) {
                // Reads resourceBaseUrl on every call, so reassigning that field changes later
                // results, whereas reassigning baseHost alone does not.
                resolved = resourceBaseUrl + resolved;
            }
        }
        return resolved;
    }

    /**
     * Segments with a leading slash and no trailing one, so they join directly in front of a path
     * that begins with "/".
     */
    public static final String mobilePrefix = "/mobile";
    public static final String servicePrefix = "/service";
    public static final String mallPrefix = "/mall";
    public static final String connectPrefix = "/connect";

    public static final String needFinishActivityKey = "need_finish_activity";
    public static final String enterShortVideoAction = "enter_short_video_page";
    public static final String mainActivityPermissionKey = "doMainActivity2Permission";

    public static final String KEY_APP_STATUS = "app_status";

    /**
     * Relative paths with no leading slash, unlike the server paths in this class, which all start
     * with "/".
     */
    public static final String appConfigFile = "config/app_config.json";
    public static final String activityConfigFile = "config/activity_config.json";

    /**
     * Each suffix begins with "/", so it is appended to the end of an already built path.
     */
    public static final String rechargePathSuffix = "/end";
    public static final String typeSuffix = "/type";
    public static final String suspendSuffix = "/suspend";

    public static final String stateSuffix = "/state";
    public static final String mobileLoginPath = "/user/v3/login/mobile/v5";

    public static final String validatePath = "/user/v3/validate";


    /**
     * %1$s and %2$s take the first and second format arguments by position:
     * String.format(waitAreaListPath, "5", "2") gives "/room/v3/waitAreaList/5/2".
     */
    public static final String waitAreaListPath = "/room/v3/waitAreaList/%1$s/%2$s";
    /**
     * Ends with "?language=", so the language value is appended straight after it. The "?lg="
     * pages below work the same way.
     */
    public static final String helpPhonePath = "/help/help_phone.shtml?language=";

    public static final String staticDataPath = "/data/static/v4";

    public static final String userLevelsPage = "/userLevels.shtml?lg=";
    public static final String affinityLevelPage = "/AffinityLevel.shtml?lg=";
    public static final String hostsStarsPage = "/Hosts_Stars.shtml?lg=";
    public static final String guildTasksPage = "/201804H5GuildTasks.shtml?lg=";
    /**
     * Only the middle piece is filled: String.format(h5ImgPage, "09") gives "/2018H5img09.shtml".
     */
    public static final String h5ImgPage = "/2018H5img%1$s.shtml";


    /**
     * Starts with "&", so it has to follow a URL that already has a query, such as one of the
     * "?lg=" pages after its language value.
     */
    public static final String androidTypeSuffix = "&type=android";

    public static final String newsTypePath = "/user/v3/news/t/%1$s";
    public static final String newsSystemPath = "/user/v3/news/s/d/%1$s/%2$s";
    public static final String easemobPath = "/user/v3/easemob/t/%1$s/%2$s";
    /**
     * Four positional arguments, inserted in order 1 to 4.
     */
    public static final String newsHostPath = "/user/v3/news/h/%1$s/%2$s/%3$s/%4$s";

    public static final String dynamicGiftPath = "/data/dynamic/v4/pgift/%1$s/%2$s";
    public static final String activityV3Path16 = "/service/activity/v3/16";
    /**
     * Same text as activityV3Path16 but a separate constant, so editing one leaves the other
     * unchanged.
     */
    public static final String activityV3Path16Alt = "/service/activity/v3/16";

    public static final String serviceRoomListPath = "/service/room/v3/list/%1$s";
    public static final String serviceFavCategoryPath = "/service/room/v3/user/fav/category/%1$s";
    public static final String roomV3Path = "/room/v3";
    public static final String roomSearchPath = "/room/v3/search";
    public static final String roomRanksPath = "/room/v3/ranks/%1$s";
    public static final String hostStarPath = "/room/v3/host/star/%1$s";
    public static final String favPushStatePath = "/room/v3/user/fav/push/state/%1$s";
    /**
     * Ends with "v=" and has no specifier, so a version value is concatenated after it rather than
     * formatted in.
     */
    public static final String tlsResourcePath = "/data/resource/v3/tls?v=";

    /************PUSH*************/
    public static final String pushRegPath = "/push/v3/reg";
    public static final String pushNotifyPath = "/push/v3/notify";

    public static final String serviceTermsPage = "/help/serviceTerms_en.jsp";

    public static final String actionRegPath = "/action/v3/reg";
    public static final String actionPath = "/action/v3";

    public static final String updateHeadPicPath = "/user_updateHeadPic.fly";

    public static final String userUpdatePath = "/user/v3/update";
    public static final String updatePasswordPath = "/user/v3/update/password";

    public static final String forgetPwdPath = "/user/v3/forgetPwd";
    public static final String nameValidPath = "/user/v3/name/valid";

    public static final String signPath = "/user/v3/sign";
    /**
     * Identical to signPath. Each constant must be edited on its own if the path changes, and the
     * same holds for userPropertyPathAlt, shopListPathAltv51 and the roomSendPath variants.
     */
    public static final String signPathAlt = "/user/v3/sign";

    public static final String taskPathPrefix = "/user/v3/task/";
    /**
     * Built from two constant strings, so the compiler folds it into "/user/v3/task/%1$s" and it
     * stays a compile-time constant, unlike the URLs built from baseHost.
     */
    public static final String taskPath = ApiConstants.taskPathPrefix + "%1$s";

    public static final String userPropertyPath = "/user/v3/property";
    public static final String userPropertyPathAlt = "/user/v3/property";

    public static final String userPropertyItemPath = "/user/v3/property/%1$s";

    public static final String carPath = "/room/v3/user/car/%1$s";
    public static final String carDeletePath = "/room/v3/user/car/del";

    public static final String cashSubmitPath = "/cash/submit";
    public static final String cashCreatePath = "/cash/create";

    public static final String offlineRechargeNewPath = "/cash/offlinerechargeNew";

    public static final String cashCustomLevelPath = "/cash/iscustomleveluserNew";

    public static final String roomInfoPathv51 = "/room/v3/info/%1$s";
    public static final String roomInfoRoomPathv51 = "/room/v3/info/room/%1$s";
    public static final String roomUsersPathv51 = "/room/v3/users/v4/%1$s";
    public static final String shopInfoPathv51 = "/shop/v3/info/%1$s";
    public static final String shopRoomTypesPathv51 = "/shop/v3/room/types";
    public static final String shopListPathv51 = "/shop/v3/list/%1$s";
    public static final String shopItemPathv51 = "/shop/v3/%1$s";
    public static final String roomFavGetPathv51 = "/room/v3/user/fav/get";
    public static final String roomFavGetV5Pathv51 = "/room/v5/user/fav/get/%1$s";
    public static final String rechargePathv51 = "/cost/v3/recharge";
    public static final String ticketPathv51 = "/cost/v3/ticket";
    public static final String exchangeRulePathv51 = "/exchange/v3/getExchangeRule";
    public static final String exchangeProductPathv51 = "/exchange/v3/getExchangeProductInfo";
    public static final String exchangeThirdBalancePathv51 = "/exchange/v3/exchangeThirdBalance";
    public static final String costPathv51 = "/cost/v3";
    public static final String roomSendPathAlt = "/room/v3/%1$s/send";
    /**
     * Same text as roomSendPathAlt and roomSendPath: formatting any of them with "7" gives
     * "/room/v3/7/send".
     */
    public static final String roomSendPathAlt2 = "/room/v3/%1$s/send";
    public static final String roomSendPathAlt3 = "/room/v3/%1$s/send";
    public static final String roomSendPathAlt4 = "/room/v3/%1$s/send";
    /**
     * %1$S with a capital S upper-cases the argument: formatting with "abc" gives
     * "/activity/v3/ABC". Every template here that uses %S behaves the same way.
     */
    public static final String activityV3UpperPath = "/activity/v3/%1$S";
    public static final String activityV3Path12 = "/activity/v3/12";
    public static final String activityV3Path27 = "/activity/v3/27";
    /**
     * %S upper-cases both arguments: ("ab", "cd") gives "/room/v3/get/luckOfBalance/AB/CD".
     */
    public static final String luckBalancePath = "/room/v3/get/luckOfBalance/%1$S/%2$S";
    /**
     * Ends in "/" with no specifier, so the next segment is concatenated directly.
     * hostStopLivePathv51 and hostCheckedPathv51 work the same way.
     */
    public static final String luckBoxPath = "/luck/v3/box/";
    public static final String luckBoxOpenPath = "/luck/v3/box/open/";
    public static final String reportPath = "/report/v3";
    public static final String reportSixPath = "/report/v3/%1$s/6";
    public static final String hostIncomeInfoPathv51 = "/exchange/v3/getHostIncomeInfo";
    public static final String hostMonthIncomePathv51 = "/exchange/v3/getHostMonthIncome";
    public static final String hostMonthIncomeNewPathv51 = "/exchange/v3/getHostMonthIncomeNew";
    public static final String hostDayIncomePathv51 = "/exchange/v3/getHostDayIncome";
    public static final String giftRecordPathv51 = "/exchange/v3/getGiftRecord";
    public static final String rewardInfoPathv51 = "/exchange/v3/getRewardInfo";
    public static final String diamondRecordPathv51 = "/exchange/v3/getDiamondRecord";
    public static final String roomAdminPathv51 = "/room/v3/users/admin/%1$s";
    public static final String roomFavPathv51 = "/room/v3/user/fav/%1$s";
    public static final String roomFavV5Pathv51 = "/room/v5/user/fav/%1$s";
    public static final String roomFansPathv51 = "/room/v3/user/fans/%1$s";
    public static final String roomFansV5Pathv51 = "/room/v5/user/fans/%1$s";
    public static final String roomCoinPathv51 = "/room/v3/user/coin/%1$s/%2$s";
    public static final String shopListPathAltv51 = "/shop/v3/list/%1$s";
    public static final String hostStopLivePathv51 = "/room/v3/host/stoplive/";
    public static final String hostCheckedPathv51 = "/room/v3/host/checked/";

    /*********redpacket**************/

    public static final String microSequePath = "/micro/microseque/v2/%1$s";
    public static final String roomSendPath = "/room/v3/%1$s/send";

    public static final String redpacketSendPath = "/redpacktes/%1$s/send";
    public static final String redpacketQueryPath = "/redpacktes/%1$s/query";
    public static final String redpacketRobPath = "/redpacktes/%1$s/rob";

    public static final String microUpPath = "/micro/up/%1$s";
    public static final String microDownPath = "/micro/down/%1$s";
    public static final String microApplyPath = "/micro/apply/%1$s";
    public static final String microApplyAgreePath = "/micro/apply/agree/%1$s";
    public static final String microApplyRejectPath = "/micro/apply/reject/%1$s";
    public static final String microApplyCancelPath = "/micro/apply/cannel/%1$s";
    public static final String microKickPath = "/micro/kick/%1$s";

    public static final String microMicsListPath = "/micro/list/micros/%1$s";
    public static final String microApplysListPath = "/micro/list/applys/%1$s";

    /**
     * %2$d needs an integral second argument such as an Integer or Long; a String there makes
     * String.format throw IllegalFormatConversionException. ("r1", 3) gives
     * "/micro/invite/v2/r1/3".
     */
    public static final String microInviteV2Path = "/micro/invite/v2/%1$s/%2$d";
    public static final String microKickV2Path = "/micro/kick/v2/%1$s/%2$s";
    public static final String microUpV2Path = "/micro/up/v2/%1$s/%2$s";
    public static final String microDownV2Path = "/micro/down/v2/%1$s/%2$s";
    public static final String microSequeV3Path = "/micro/microseque/v3/%1$s/%2$s";

    public static final String roomUserV4Path = "/room/v3/u/v4/%1$s/%2$s/%3$s";
    public static final String uploadPosterPath = "/upload/v3/poster";

    public static final String serviceGoodsPath = "/service/goods/v3/g/r";

    public static final String exchangeGbjsNew = "/exchange/v3/gbjsNew";
    public static final String exchangeGbjs = "/exchange/v3/gbjs";


    public static final String headMallOnshelfPath = "/head/mall/onshelf";
    public static final String headAllPath = "/head/user/allhead";
    public static final String headSwitchPath = "/head/switch/head/%1$s";
    public static final String headMallAllPath = "/head/mall/all";

    public static final String familyCreateInfoPath = "/family/init/create/getinfo";

    public static final String familyCreateRequestPath = "/family/init/create/request";
    /**
     * Same text as familyCreateInfoPath but kept as a separate constant.
     */
    public static final String   familyCreateInfoPath2 = "/family/init/create/getinfo";
    public static final String  familyMemberListPath = "/family/member/list/%1$s";
    /**
     * %1$S upper-cases the id, so any letters in it are sent in capitals.
     */
    public static final String  familyHomeDetailPath = "/family/home/detail/%1$S";
    public static final String familyJoinApplyPath = "/family/join/apply";


    public static final String familyUpdateAnnouncementPath = "/family/init/family/updateAnnouncement";
    public static final String familyInvitePath = "/family/join/invite/%1$s/%2$s";
    public static final String familyAcceptPath = "/family/join/accept/%1$s";
    public static final String familyListPath = "/family/init/family/list";

    public static final String familyRankPath = "/family/rank/qfr";
    public static final String  familyApplyListPath = "/family/join/apply/list/%1$s";
    public static final String  familyApplyHandlePath = "/family/join/apply/handle/%1$s/%2$s";
    public static final String familyMemberAppointPath = "/family/member/appoint";
    public static final String familyExpInfoPath = "/family/exp/info/%1$S";
    public static final String   familyExpOpenPath = "/family/exp/open";
    /**
     * All three arguments go through %S and come out upper-cased.
     */
    public static final String familyExpIndexPath = "/family/exp/index/%1$S/%2$S/%3$S";
    public static final String familyMemberRemovePath = "/family/member/remove";

    public static final String familyMemberMutePath = "/family/member/mute";

    public static final String familyMemberQuitPath = "/family/member/quit";
    public static final String  familyDonationInfoPath = "/family/donation/info/%1$S";
    public static final String  familyDonatePath = "/family/donation/donate";
    public static final String familyDonationRecordPath = "/family/donation/record/%1$S";

    public static final String familyChatRoomInfoPath = "/family/chat/room/info/%1$s";
    public static final String familyChatRoomUsersPath = "/family/chat/room/users/%1$s";
    public static final String familyMusterCountPath = "/family/muster/count/%1$s";
    public static final String familyMusterPath = "/family/muster/%1$s";

    public static final String chatAddPath = "/chat/room/v3/add";
    public static final String chatUpdatePath = "/chat/room/v3/update";
    public static final String chatRoomListPath = "/chat/room/v3/list/room/v2";
    public static final String chatFavPath = "/chat/room/v3/fav";
    public static final String chatRoomUsersPath = "/chat/room/v3/users/%1$s";
    /**
     * Only the first argument is upper-cased; the second and third are inserted as given.
     */
    public static final String  chatUserInfoPath = "/chat/room/v3/user/info/%1$S/%2$s/%3$s";

    public static final String chatInfoPath = "/chat/room/v3/info/%1$s";
    public static final String chatCountryInfoPath = "/chat/room/v3/country/info";
    public static final String chatContributionPath = "/chat/room/v3/contribution/list/%1$s";

    /**
     * Like chatUserInfoPath with a fourth argument: only %1$S upper-cases, and the other three use
     * %s.
     */
    public static final String chatUserInfoV2Path = "/chat/room/v3/user/info/v2/%1$S/%2$s/%3$s/%4$s";

    /**
     * These three repeat microApplyAgreePath, microApplyRejectPath and microApplyCancelPath
     * exactly.
     */
    public static final String microApplyAgreePathAlt = "/micro/apply/agree/%1$s";
    public static final String microApplyRejectPathAlt = "/micro/apply/reject/%1$s";
    public static final String microApplyCancelPathAlt = "/micro/apply/cannel/%1$s";

    public static final String serviceRoomGisModifyPath = "/service/room/v3/user/gis/modify";

    public static final String dynamicPcGiftPath = "/data/dynamic/v4/pcgift/%1$s/%2$s";

    public static final String videoSearchIndexPath = "/video/search/index";
    public static final String videoSearchUserPath = "/video/search/u";
    public static final String videoSearchRecordPath = "/video/search/r";
    public static final String videoSearchTagPath = "/video/search/t";
    public static final String videoSearchMusicPath = "/video/search/m";


    public static final String roomPersonalCenterPath = "/room/v5/user/pcenter/%1$S";

    public static final String roomFavoritePath = "/room/v5/user/favorite/%1$S";

    public static final String serviceNewsPath = "/service/user/v3/news/n/d/%1$s/%2$s";

    public static final String videoCommentPath = "/video/comment/%1$s/%2$s/%3$s";
    public static final String serviceMessageNumPath = "/service/room/v5/user/message/num";

    public static final String serviceActivity25Path = "/service/activity/v3/25";

    public static final String addPhonePath = "/user/v3/addPhone";
    public static final String conversionAddPath = "/user/v3/conversion/add";
    public static final String roomShareDetailPath = "/room/v3/share/detail";
    public static final String roomFullVitalityPath = "/room/v3/open/fullvitality";

    public static final String firstChargeAwardPath = "/first_charge/award";

    public static final String voiceRoomInfoPath = "/room/v3/info/voiceroom";

    public static final String shopBuyPath = "/shop/buy/%1$s/%2$s";
    public static final String shopAutoRenewCancelPath = "/shop/buy/autorenew/cancel/%1$s";

    public static final String faceListPath = "/face/getFaceList";
    /**
     * Plain %s takes the next argument in order; with a single argument it gives the same result
     * as %1$s.
     */
    public static final String faceInfosPath = "/face/getFaceInfos/%s";

    public static final String monthCardBannerPath = "/shop/monthcard/banner";
    /**
     * Both arguments are upper-cased by %S.
     */
    public static final String monthCardBuyPath = "/shop/monthcard/buy/%1$S/%2$S";
    public static final String monthCardSignPath = "/shop/monthcard/sign/%1$S";

    public static final String inviteListPath = "/invite/list/%1$S";
    public static final String applyListPath = "/apply/list/%1$S";
    public static final String applyJoinPath = "/apply/join/%1$S/%2$S";
    public static final String applyCancelPath = "/apply/cancel/%1$S";
    public static final String inviteAcceptPath = "/invite/accept";
    public static final String inviteRefusePath = "/invite/refuse";
    public static final String invitePath = "/invite";
    public static final String applyConfirmPath = "/apply/confirm/%1$S";
    public static final String applyRefusePath = "/apply/refuse/%1$S";

    public static final String filecardListPath = "/filecard/list";
    public static final String filecardBuyListPath = "/filecard/buy/list";
    public static final String filecardChangePath = "/filecard/change/%1$S";

}
