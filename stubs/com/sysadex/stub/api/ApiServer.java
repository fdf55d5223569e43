// Stand-in for the app's API server (ApiConstants.baseHost): a small HTTP server on this machine that
// answers the paths the app calls with JSON read from the data folder stubs/api-data. Point the app at
// it with the system property api.host (e.g. -Dapi.host=http://127.0.0.1:8089).
// Run: java -cp target/classes:<fastjson jar> com.sysadex.stub.api.ApiServer [port] [data folder]
package com.sysadex.stub.api;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BiConsumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

public class ApiServer {
    static final String LOGIN_PATH = "/service/user/v3/login/mobile/v5";
    static final String NAME_VALID_PATH = "/service/user/v3/name/valid";
    static final String FORGET_PWD_PATH = "/service/user/v3/forgetPwd";
    static final String STATIC_DATA_PATH = "/data/static/v4";
    static final String VALIDATE_PATH = "/service/user/v3/validate";
    static final String PROPERTY_PATH = "/service/user/v3/property";
    static final String REPORT_PATH = "/service/report/v3/";
    static final String CASH_CREATE_PATH = "/cash/create";
    /** The event log upload (ApiConstants.countersAppsUrl): a gzipped JSON array, kept in counters. */
    static final String COUNTER_PATH = "/counter/apps";
    /** The push registrations (/service/push/v3/reg) and acknowledgements (/service/push/v3/notify), kept in pushRequests. */
    static final String PUSH_PATH = "/service/push/";
    static final String UPDATE_USER_PATH = "/service/user/v3/update";
    static final String UPDATE_PASSWORD_PATH = "/service/user/v3/update/password";
    static final String CHAT_ROOM_ADD_PATH = "/service/chat/room/v3/add";
    static final String CHAT_ROOM_LIST_PATH = "/service/chat/room/v3/list/room/v2";
    static final String CHAT_ROOM_INFO_PATH = "/service/chat/room/v3/info/";
    static final String FAMILY_LIST_PATH = "/family/init/family/list";
    static final String FAMILY_CREATE_PATH = "/family/init/create/request";
    static final String FAMILY_DONATE_PATH = "/family/donation/donate";
    static final String FAMILY_APPLY_PATH = "/family/join/apply";
    static final String FAMILY_APPLY_LIST_PATH = "/family/join/apply/list/";
    static final Pattern FAMILY_APPLY_HANDLE_PATH = Pattern.compile("/family/join/apply/handle/(\\d+)/(\\d+)");
    static final Pattern SHOP_BUY_PATH = Pattern.compile("/service/shop/v3/(\\d+)");
    static final Pattern MALL_BUY_PATH = Pattern.compile("/mall/shop/buy/(\\d+)/(\\d+)");
    /** A room's messages to the server; cmd 3 opens (state true) or closes the host's live. */
    static final Pattern ROOM_SEND_PATH = Pattern.compile("/service/room/v3/(\\d+)/send");
    /** The host's live record (dateFlag 1 today, else yesterday) shown on the end screen. */
    static final String LIVE_RECORD_PATH = "/service/exchange/v3/gbjsNew";
    /** The room send's commands that cost: a gift (MessageBean.wrapGiftMsg) and a barrage (ApiRequests.sendBarrage). */
    static final int SEND_GIFT = 6;
    /** A room's chat line (MessageBean.wrapperSendMessage), which the room sees as ROOM_CHAT. */
    static final int SEND_CHAT = 5;
    static final int SEND_BARRAGE = 37;
    /** Socket pushes: the user notice with the new balance, and the gift and barrage a room's viewers see. */
    static final int USER_NOTICE = 500004;
    static final int ROOM_GIFT = 300008;
    static final int ROOM_CHAT = 300006;
    static final int ROOM_BARRAGE = 300085;
    /** The shop lists whose goods /service/shop/v3/{id} sells, each good priced at current.current. */
    static final String[] SHOP_LISTS = {"service/shop/v3/list/1.json", "service/shop/v3/list/2.json"};
    /** The shop's type of a car (its specialId the car's id), and how long a car bought is kept: its expire days for each count. */
    static final int CAR_GOOD = 3;
    static final long DAY = 24 * 3600 * 1000L;
    /** The goods of each /mall/shop/buy category (1 headgear, 2 faces, 3 card backgrounds), priced by their price packages. */
    static final String[] MALL_GOODS = {null, "mall/head/mall/onshelf.json", "mall/face/getFaceList.json", "mall/filecard/list.json"};
    /** The searches (users, rooms, topics, music; the music picker's songs) and the name fields they match w in. */
    static final Pattern SEARCH_PATH = Pattern.compile("/video/search/[urtm]|/video/song/search");
    static final String[] SEARCH_NAMES = {"nickname", "roomName", "topicName", "musicName", "name"};
    /** A topic's detail and its videos (list kind 2), answered from its entry in the Discover list's pages. */
    static final Pattern TOPIC_PATH = Pattern.compile("/video/(discover|index/list/2)/(\\d+)");
    /** A follow (favorite 0) or unfollow (favorite 1) of the user or host room in the path. */
    static final Pattern FOLLOW_PATH = Pattern.compile("/service/room/v3/user/fav/push/state/(\\w+)");
    /** Whom a user follows, their followers, whether the viewer follows them, and their counts in the user centre. */
    static final Pattern FOLLOWS_PATH = Pattern.compile("/service/room/v5/user/(fav/get|fav|favorite|pcenter)/(\\w+)");
    static final String EXCHANGE_PATH = "/service/exchange/v3/exchangeThirdBalance";
    static final String EXCHANGE_PRODUCTS = "service/exchange/v3/getExchangeProductInfo.json";
    static final Pattern TASK_CLAIM_PATH = Pattern.compile("/service/user/v3/task/(\\d+)");
    static final String TASK_LIST_PATH = "/service/user/v3/task/";
    static final Pattern MONTH_CARD_PATH = Pattern.compile("/mall/shop/monthcard/(banner|buy|sign)(/.*)?");
    static final String MONTH_CARD = "mall/shop/monthcard/banner.json";
    static final String SIGN_PATH = "/service/user/v3/sign";
    static final long MONTH = 30L * 24 * 3600 * 1000;
    /** A month card buy the balance can't pay (MonthlyCardActivity's code). */
    static final int MONTH_CARD_SHORT = 71000;
    /**
     * Wearing an owned item: the path that wears it, the list of what the user owns, its id key and its worn flag.
     * An emoji pack is worn by none: its shop list holds the packs the user owns, flagged in use.
     */
    static final Pattern WEAR_PATH = Pattern.compile("/mall/(head/switch/head|filecard/change)/(\\d+)");
    static final String[][] OWNED = {{"head/switch/head", "mall/head/user/allhead.json", "goodId", "isUse"},
            {"filecard/change", "mall/filecard/buy/list.json", "cid", "isWear"}, {"face", "mall/face/getFaceList.json", "gid", "inUse"}};
    /** The music, short videos and the pictures of the recharge channels, gifts, cars and headgear (placeholders the data names). */
    static final Pattern MEDIA_PATH = Pattern.compile("/resource/(music|video|recharge|gift|car|headgear)/\\w+\\.(mp3|mp4|png|gif)");
    static final String EMAIL_LOGIN = "1";
    /** Wrong passwords after which an e-mail login needs the captcha (code 4005, then 4000 on a wrong code). */
    static final int CAPTCHA_AFTER = 3;
    static final int NEED_LOGIN = 99;
    static final int BALANCE_SHORT = 35;
    static final int GOOD_REMOVED = 6006;

    /** The paths of the requests, in arrival order. */
    public final BlockingQueue<String> requests = new LinkedBlockingQueue<>();
    /** The chat rooms created here, by room id. */
    private final Map<String, JSONObject> chatRooms = new ConcurrentHashMap<>();
    /** The families founded here, as the family list shows them. */
    private final JSONArray families = new JSONArray();
    private final AtomicLong lastFamilyId = new AtomicLong(2);
    /** The join applies accepted or rejected here, which leave the apply list. */
    private final Set<Long> handledApplies = ConcurrentHashMap.newKeySet();
    /** The applies sent here, and the members accepted here (with their joinTime), by family id and user id. */
    private final Map<String, Map<String, JSONObject>> keptApplies = new ConcurrentHashMap<>();
    private final Map<String, Map<String, JSONObject>> joined = new ConcurrentHashMap<>();
    private final AtomicLong lastApplyId = new AtomicLong(100);

    /** A coin bag sent, looked at (type 1 its state, 2 its grabs) or grabbed in a room. */
    static final Pattern COIN_BAG_PATH = Pattern.compile("/service/redpacktes/(\\d+)/(send|query|rob)");
    /** The room's socket message of a coin bag (LiveRoomMsgHelper's 710001). */
    static final int ROOM_COIN_BAG = 710001;
    /** A coin bag this user grabbed already (CoinBagChatPresenter's code). */
    static final int COIN_BAG_GRABBED = 5104;
    /** A room's seats and users, a seat taken, left or freed by a kick, and one user's card (room, user, action). */
    static final Pattern ROOM_SEATS_PATH = Pattern.compile("/(micro/microseque/v2|service/chat/room/v3/users|service/chat/room/v3/user/info|micro/up|micro/down|micro/kick)/(\\d+)(?:/(\\d+)/\\d+)?");
    static final int ROOM_SEATS = 5;
    static final String CHAT_ROOM_FAV_PATH = "/service/chat/room/v3/fav";
    /** A family's pages: its detail, members, donation page and donors. */
    static final Pattern FAMILY_PAGE_PATH = Pattern.compile("/family/(home/detail|member/list|donation/info|donation/record)/(\\d+)");
    static final String FAMILY_NOTICE_PATH = "/family/init/family/updateAnnouncement";
    /** A founding the balance can't pay (CreateUnionPresenter's code). */
    static final int FAMILY_SHORT = 70002;
    /** A donation the balance can't pay (UnionDonatePresenter's code). */
    static final int DONATE_SHORT = 71000;
    /** How long a family founded here gathers its members' responses. */
    static final long FOUNDING_TIME = 3 * 24 * 3600 * 1000L;
    private final Map<String, JSONObject> coinBags = new ConcurrentHashMap<>();
    private final AtomicLong lastCoinBagId = new AtomicLong(30001);
    /** Who sits on each seat of the rooms created here, and who came in, by room id. */
    private final Map<String, Map<Integer, String>> seats = new ConcurrentHashMap<>();
    private final Map<String, Set<String>> roomUsers = new ConcurrentHashMap<>();
    /** When each family was founded here, the notices saved, and what each user donated, by family id. */
    private final Map<String, Long> foundedAt = new ConcurrentHashMap<>();
    private final Map<String, String> notices = new ConcurrentHashMap<>();
    private final Map<String, Map<String, Long>> donors = new ConcurrentHashMap<>();

    private final HttpServer server;
    private final File dataDir;
    /** Accounts by login name: the data file's, then the ones registered while running. */
    private final Map<String, JSONObject> accounts = new LinkedHashMap<>();
    private long nextUserId;
    /** Accounts by the loginKey their last login gave. */
    private final Map<String, JSONObject> sessions = new ConcurrentHashMap<>();
    /** Captcha codes by validatekey, each good for one login. */
    private final Map<String, String> captchas = new ConcurrentHashMap<>();
    private final Map<String, Integer> failedLogins = new HashMap<>();
    /** When each login's live opened, and its seconds live, by login key. */
    private final Map<String, Long> liveSince = new ConcurrentHashMap<>();
    private final Map<String, Integer> secondsLive = new ConcurrentHashMap<>();
    /** What each host's lives saw, by "<host's user id> <day>": the gifts' coins received, the accounts that entered and that followed. */
    private final Map<String, Long> liveGifts = new ConcurrentHashMap<>();
    private final Map<String, Set<String>> liveAudience = new ConcurrentHashMap<>();
    private final Map<String, Set<String>> liveFans = new ConcurrentHashMap<>();
    /** Each follow as "follower>followed", in the order made; seeded from the data folder's following and follower lists. */
    private final Set<String> follows = new LinkedHashSet<>();
    /** The list entries (name, picture, badges) of the users those lists show, by user id. */
    private final Map<String, JSONObject> people = new HashMap<>();
    private final AtomicLong nextTradeNo = new AtomicLong(System.currentTimeMillis());
    private final Random random = new Random();
    /** The event batches the counters URL got, unzipped, in arrival order. */
    public final BlockingQueue<String> counters = new LinkedBlockingQueue<>();
    /** The push requests got, each as its path and parameters, in arrival order. */
    public final BlockingQueue<String> pushRequests = new LinkedBlockingQueue<>();
    /**
     * Where socket pushes go, as (log-in key, message), a null key for the room's viewers: the logic
     * stand-in's push when both run in one process; nowhere otherwise.
     */
    public volatile BiConsumer<String, String> pushes = (loginKey, message) -> { };

    public static ApiServer start(int port, File dataDir) throws IOException {
        return new ApiServer(port, dataDir);
    }

    private ApiServer(int port, File dataDir) throws IOException {
        this.dataDir = dataDir;
        JSONArray list = JSON.parseArray(read(new File(dataDir, "accounts.json")));
        for (int i = 0; i < list.size(); i++) {
            JSONObject account = list.getJSONObject(i);
            accounts.put(account.getString("loginName"), account);
            nextUserId = Math.max(nextUserId, account.getJSONObject("user").getLongValue("userId"));
        }
        nextUserId++;
        seedFollows("service/room/v5/user/fav/get", true);
        seedFollows("service/room/v5/user/fav", false);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", this::handle);
        server.start();
    }

    /** The value for ApiConstants.baseHost. */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        requests.add(path);
        if (COUNTER_PATH.equals(path)) {
            InputStream in = exchange.getRequestBody();
            if ("gzip".equals(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
                in = new GZIPInputStream(in);
            }
            counters.add(new String(readAll(in), StandardCharsets.UTF_8));
            send(exchange, 200, "application/json;charset=utf-8", result(0).toJSONString().getBytes(StandardCharsets.UTF_8));
            return;
        }
        File media = new File(dataDir, path);
        if (MEDIA_PATH.matcher(path).matches() && !path.contains("..") && media.isFile()) {
            // the music, short videos and pictures go out as they are
            send(exchange, 200, path.endsWith(".mp3") ? "audio/mpeg" : path.endsWith(".png") ? "image/png"
                            : path.endsWith(".gif") ? "image/gif" : "video/mp4",
                    Files.readAllBytes(media.toPath()));
            return;
        }
        if (SV_UPLOAD_PATH.matcher(path).matches()) {
            send(exchange, 200, "application/json;charset=utf-8", svUpload(path, multipart(exchange)));
            return;
        }
        if (headPic(exchange, path)) {
            return;
        }
        Map<String, String> params = parseParams(exchange.getRequestURI().getRawQuery());
        if (exchange.getRequestHeaders().containsKey("X-Token")) {
            // a HeaderRequest sends the loginKey as this header
            params.put("loginKey", exchange.getRequestHeaders().getFirst("X-Token"));
        }
        if ("POST".equals(exchange.getRequestMethod())) {
            params.putAll(parseParams(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)));
        }
        if (VALIDATE_PATH.equals(path)) {
            send(exchange, 200, "application/octet-stream", captcha(params.get("validatekey")));
            return;
        }
        JSONObject account = account(params);
        String body;
        Matcher shopBuy = SHOP_BUY_PATH.matcher(path);
        Matcher mallBuy = MALL_BUY_PATH.matcher(path);
        Matcher roomSend = ROOM_SEND_PATH.matcher(path);
        Matcher follow = FOLLOW_PATH.matcher(path);
        Matcher taskClaim = TASK_CLAIM_PATH.matcher(path);
        Matcher monthCard = MONTH_CARD_PATH.matcher(path);
        Matcher wear = WEAR_PATH.matcher(path);
        Matcher followsOf = FOLLOWS_PATH.matcher(path);
        Matcher applyHandle = FAMILY_APPLY_HANDLE_PATH.matcher(path);
        switch (path) {
            case LOGIN_PATH:
                body = login(params);
                break;
            case NAME_VALID_PATH:
                // code 4: the name belongs to an account
                body = result(accounts.containsKey(params.get("loginName")) ? 4 : 0).toJSONString();
                break;
            case FORGET_PWD_PATH:
                body = result(accounts.containsKey(params.get("login_name")) ? 0 : 1).toJSONString();
                break;
            case STATIC_DATA_PATH:
                body = staticData(params);
                break;
            case SV_PUBLISH_PATH:
                body = svPublish(params);
                break;
            case LIVE_RECORD_PATH:
                JSONObject record = new JSONObject(true);
                int seconds = "1".equals(params.get("dateFlag")) ? liveSeconds(params.getOrDefault("loginKey", "")) : 0;
                record.put("onlineTime", seconds);
                record.put("mOnlineTime", seconds);
                liveFigures(record, account, LocalDate.now().minusDays("1".equals(params.get("dateFlag")) ? 0 : 1));
                JSONObject recordAnswer = result(0);
                recordAnswer.put("dataInfo", record);
                body = recordAnswer.toJSONString();
                break;
            case HOST_MONTH_INCOME:
            case HOST_DAY_INCOME:
            case HOST_REWARDS:
                body = hostIncome(path, account, String.valueOf(params.get("dayTime")));
                break;
            case HOST_COIN_GIFTS:
            case HOST_DIAMOND_GIFTS:
                body = hostDayGifts(path, account, params);
                break;
            case UPDATE_USER_PATH:
                body = updateUser(sessions.get(params.get("loginKey")), params);
                break;
            case UPDATE_PASSWORD_PATH:
                body = updatePassword(sessions.get(params.get("loginKey")), params);
                break;
            case EXCHANGE_PATH:
                body = exchangeThirdBalance(account(params), params.get("exchangeProductId"));
                break;
            case TASK_LIST_PATH:
                body = claimed(dataFile(path, params), account(params));
                break;
            case RECHARGE_RECORDS:
            case COST_RECORDS:
            case GIFT_RECORDS:
                body = recordPage(path, account, params);
                break;
            case CASH_CREATE_PATH:
                // a new order; no payment is ever confirmed, so /cash/submit answers unpaid
                JSONObject order = result(0);
                String tradNo = String.valueOf(nextTradeNo.incrementAndGet());
                order.put("trad_no", tradNo);
                // a web channel's order also names its pay page here: cash/create/recharge_type=<channel>.json,
                // with {host} this server as the app reached it and {trad_no} the order
                Map<String, String> fields = new LinkedHashMap<>();
                for (String pair : params.getOrDefault("req_data", "").split(",")) {
                    fields.put(pair.split("=", 2)[0], pair.contains("=") ? pair.split("=", 2)[1] : "");
                }
                String page = dataFile(path, fields);
                if (page != null) {
                    order.putAll(JSON.parseObject(page.replace("{host}", "http://" + exchange.getRequestHeaders().getFirst("Host"))
                            .replace("{trad_no}", tradNo)));
                }
                body = order.toJSONString();
                break;
            case CHAT_ROOM_ADD_PATH:
                body = addChatRoom(sessions.get(params.get("loginKey")), params);
                break;
            case CHAT_ROOM_LIST_PATH:
                JSONObject list = JSON.parseObject(dataFile(path, params), Feature.OrderedField);
                list.getJSONArray("dataInfo").addAll(0, chatRooms.values());
                body = list.toJSONString();
                break;
            case FAMILY_CREATE_PATH:
                body = createFamily(account, params);
                break;
            case FAMILY_DONATE_PATH:
                body = donate(account, params);
                break;
            case FAMILY_APPLY_PATH:
                body = applyToFamily(account, params);
                break;
            case FAMILY_RANK_PATH:
                body = familyRanks(params);
                break;
            case POSTER_PATH:
                body = poster(account, params);
                break;
            case FAMILY_LIST_PATH:
                // a user in no family may found one (createState 1); the families founded here come first
                JSONObject families = JSON.parseObject(dataFile(path, params), Feature.OrderedField);
                JSONObject dataInfo = families.getJSONObject("dataInfo");
                if (!"2".equals(params.get("no"))) {
                    dataInfo.getJSONArray("unionStataInfo").addAll(0, this.families);
                }
                dataInfo.getJSONObject("unionTotalStart").put("createState",
                        account == null || account.getJSONObject("user").containsKey("family") ? 0 : 1);
                standings(dataInfo.getJSONArray("unionStataInfo"), account);
                body = families.toJSONString();
                break;
            default:
                if (path.startsWith(CHAT_ROOM_INFO_PATH) && chatRooms.containsKey(path.substring(CHAT_ROOM_INFO_PATH.length()))) {
                    JSONObject answer = result(0);
                    answer.put("dataInfo", chatRooms.get(path.substring(CHAT_ROOM_INFO_PATH.length())));
                    body = answer.toJSONString();
                } else if (applyHandle.matches()) {
                    handledApplies.add(Long.parseLong(applyHandle.group(1)));
                    body = handleApply(account, applyHandle.group(1), applyHandle.group(2), dataFile(path, params));
                } else if (path.startsWith(FAMILY_APPLY_LIST_PATH)) {
                    // the data file's applies not handled yet, then on the first page those sent here
                    String file = dataFile(path, params);
                    JSONObject applies = JSON.parseObject(file == null ? "{\"code\": 0, \"dataInfo\": {\"list\": []}}" : file, Feature.OrderedField);
                    applies.getJSONObject("dataInfo").getJSONArray("list")
                            .removeIf(apply -> handledApplies.contains(((JSONObject) apply).getLong("id")));
                    if ("1".equals(params.getOrDefault("no", "1"))) {
                        applies.getJSONObject("dataInfo").getJSONArray("list").addAll(keptApplies
                                .getOrDefault(path.substring(FAMILY_APPLY_LIST_PATH.length()), Collections.emptyMap()).values());
                    }
                    body = applies.toJSONString();
                } else if (path.startsWith(REPORT_PATH)) {
                    body = result(0).toJSONString();
                } else if (path.startsWith(PUSH_PATH)) {
                    pushRequests.add(path + " " + params);
                    body = result(0).toJSONString();
                } else if (shopBuy.matches()) {
                    body = shopBuy(Integer.parseInt(shopBuy.group(1)), params);
                } else if (mallBuy.matches()) {
                    body = mallBuy(Integer.parseInt(mallBuy.group(1)), Integer.parseInt(mallBuy.group(2)), params);
                    bought(body, account, Integer.parseInt(mallBuy.group(1)), Integer.parseInt(mallBuy.group(2)));
                } else if (PK_PATH.equals(path) && "2".equals(params.get("type"))) {
                    body = pkData();
                } else if (ACTIVITY_PATH.equals(path) && Arrays.asList("2", "4", "6").contains(params.get("type"))) {
                    body = activity(params, account);
                } else if (LINK_PATH.matcher(path).matches() || ROOM_INFO_PATH.matcher(path).matches() || LINK_END_PATH.equals(path)) {
                    body = link(path, account, params);
                } else if (roomSend.matches()) {
                    recordLive(params);
                    body = roomSend(Integer.parseInt(roomSend.group(1)), params);
                } else if (taskClaim.matches()) {
                    body = claimTask(account(params), Integer.parseInt(taskClaim.group(1)));
                } else if (monthCard.matches()) {
                    body = monthCard(monthCard.group(1), account(params), params, dataFile(path, params));
                } else if (SIGN_PATH.equals(path)) {
                    body = signIn(account, "POST".equals(exchange.getRequestMethod()));
                } else if (wear.matches()) {
                    body = wear(account(params), owned(wear.group(1)), Integer.parseInt(wear.group(2)));
                } else if (owned(path.substring(1) + ".json") != null) {
                    body = worn(withBought(dataFile(path, params), account(params), owned(path.substring(1) + ".json")), account(params), owned(path.substring(1) + ".json"));
                } else if (CARD_SHOP_PATH.equals(path)) {
                    body = cardShop(dataFile(path, params), account);
                } else if (HEAD_SHELF_PATH.equals(path)) {
                    body = headShelf(dataFile(path, params), account);
                } else if (follow.matches()) {
                    body = follow(account(params), follow.group(1), !"1".equals(params.get("favorite")));
                } else if (followsOf.matches()) {
                    body = followsOf(followsOf.group(1), followsOf.group(2), account(params), params,
                            dataFile(path, params));
                } else if (TOPIC_PATH.matcher(path).matches()) {
                    body = topic(path, params);
                } else if (SV_COMMENT_PATH.matcher(path).matches()) {
                    body = svComment(path, account, params);
                } else if (SV_DETAIL_PATH.matcher(path).matches() && dataFile(path, params) == null) {
                    body = listedVideo(path);
                } else if (SEARCH_PATH.matcher(path).matches()) {
                    body = withFollowers(search(dataFile(path, params), params.getOrDefault("w", "")));
                } else if (USER_CARD_PATH.matcher(path).matches()) {
                    body = userCard(path, dataFile(path, params));
                } else if (LUCK_BOX_PATH.matcher(path).matches()) {
                    body = luckBox(path, account, params);
                } else if (path.equals(PROPERTY_PATH) && params.containsKey("gift")) {
                    body = giftBag(account);
                } else if (path.startsWith(PROPERTY_PATH + "/") && params.containsKey("car")) {
                    body = carList(path.substring(PROPERTY_PATH.length() + 1));
                } else if (path.startsWith(PROPERTY_PATH)) {
                    body = withBalance(dataFile(path, params), sessions.get(params.get("loginKey")));
                } else if (COIN_BAG_PATH.matcher(path).matches()) {
                    body = coinBag(path, account, params);
                } else if (ROOM_SEATS_PATH.matcher(path).matches()) {
                    body = roomSeats(path, account, params);
                } else if (path.startsWith(GUILD_ROOM_USERS_PATH)) {
                    body = guildRoomUsers(path, account, dataFile(path, params));
                } else if (NEWS_PATH.matcher(path).matches() && dataFile(path, params) == null) {
                    body = noNews(path);
                } else if (CHAT_ROOM_FAV_PATH.equals(path)) {
                    body = favoriteRooms(account, params);
                } else if (FAMILY_PAGE_PATH.matcher(path).matches()) {
                    body = familyPage(path, account, params);
                } else if (FAMILY_NOTICE_PATH.equals(path)) {
                    body = saveNotice(account, params);
                } else {
                    body = dataFile(path, params);
                }
                break;
        }
        File archive = new File(dataDir, path.endsWith(".zip") ? path : path + ".zip");
        if ((body == null || path.endsWith(".zip")) && !path.contains("..") && archive.isFile()) {
            // resource archives (the hot resources, a gift's animation) go out as they are
            send(exchange, 200, "application/zip", Files.readAllBytes(archive.toPath()));
            return;
        }
        byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
        send(exchange, body == null ? 404 : 200, "application/json;charset=utf-8", bytes);
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * Logs in, or registers a login name not seen before. An e-mail login needs the account's password
     * (code 1 otherwise), and after CAPTCHA_AFTER wrong ones the captcha too; a nickname sent that another
     * account holds gives code 7 (one made up from the login name is not refused).
     */
    private synchronized String login(Map<String, String> params) {
        String loginName = params.get("loginName");
        if (loginName == null || loginName.isEmpty()) {
            return result(1).toJSONString();
        }
        JSONObject account = accounts.get(loginName);
        boolean first = account == null;
        if (first) {
            String nickName = params.get("nickName");
            if (nickName == null || nickName.isEmpty()) {
                nickName = loginName.split("@")[0];
            } else {
                for (JSONObject other : accounts.values()) {
                    if (nickName.equals(other.getJSONObject("user").getString("nickName"))) {
                        return result(7).toJSONString();
                    }
                }
            }
            JSONObject user = new JSONObject(true);
            user.put("userId", String.valueOf(nextUserId++));
            user.put("nickName", nickName);
            user.put("email", params.containsKey("email") ? params.get("email") : loginName);
            user.put("headPic", params.get("profileImage"));
            if (params.containsKey("sex")) {
                user.put("sex", Integer.parseInt(params.get("sex")));
            }
            account = new JSONObject(true);
            account.put("loginName", loginName);
            account.put("password", params.get("password"));
            account.put("user", user);
            accounts.put(loginName, account);
        } else if (EMAIL_LOGIN.equals(params.get("fromType"))) {
            int failed = failedLogins.getOrDefault(loginName, 0);
            if (failed >= CAPTCHA_AFTER) {
                String key = params.get("validatekey");
                if (key == null) {
                    return result(4005).toJSONString();
                }
                String code = captchas.remove(key);
                if (code == null || !code.equals(params.get("checkcode"))) {
                    return result(4000).toJSONString();
                }
            }
            if (!account.getString("password").equals(params.get("password"))) {
                failedLogins.put(loginName, ++failed);
                return result(failed == CAPTCHA_AFTER ? 4005 : 1).toJSONString();
            }
            failedLogins.remove(loginName);
        }
        JSONObject user = new JSONObject(true);
        user.putAll(account.getJSONObject("user"));
        user.put("loginName", loginName);
        user.put("firstLogin", first);
        JSONObject answer = result(0);
        String loginKey = UUID.randomUUID().toString().replace("-", "");
        sessions.put(loginKey, account);
        answer.put("loginKey", loginKey);
        answer.put("dataInfo", user);
        return answer.toJSONString();
    }

    /** Changes the nickname, sex, birthday and self-introduction; a nickname another account holds gives code 7. */
    private synchronized String updateUser(JSONObject account, Map<String, String> params) {
        if (account == null) {
            return result(NEED_LOGIN).toJSONString();
        }
        String nickName = params.get("nick");
        for (JSONObject other : accounts.values()) {
            if (other != account && other.getJSONObject("user").getString("nickName").equals(nickName)) {
                return result(7).toJSONString();
            }
        }
        JSONObject user = account.getJSONObject("user");
        user.put("nickName", nickName);
        if (params.containsKey("sex")) {
            user.put("sex", Integer.parseInt(params.get("sex")));
        }
        user.put("birthday", params.get("birthday"));
        user.put("signInfo", params.get("info"));
        return result(0).toJSONString();
    }

    /** Sets a new password when the old one (o_pwd) is the account's; code 1 otherwise. */
    private synchronized String updatePassword(JSONObject account, Map<String, String> params) {
        if (account == null) {
            return result(NEED_LOGIN).toJSONString();
        }
        if (!account.getString("password").equals(params.get("o_pwd"))) {
            return result(1).toJSONString();
        }
        account.put("password", params.get("pwd"));
        return result(0).toJSONString();
    }

    /** A PNG of a new four-digit code, kept under the validatekey for the next login. */
    private byte[] captcha(String key) throws IOException {
        String code = String.valueOf(1000 + random.nextInt(9000));
        captchas.put(key == null ? "" : key, code);
        BufferedImage image = new BufferedImage(100, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.setColor(Color.DARK_GRAY);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 26));
        g.drawString(code, 18, 30);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** Takes price from the balance of the account the loginKey belongs to: code 35 when it is short. */
    private JSONObject pay(Map<String, String> params, long price) {
        return pay(params, price, 1, 0, null);
    }

    /** Takes price as pay does, and notes it in the account's purchase records as number of a good with its pay type and picture. */
    private JSONObject pay(Map<String, String> params, long price, int number, int payType, String pic) {
        JSONObject account = sessions.get(params.get("loginKey"));
        if (account == null) {
            return result(NEED_LOGIN);
        }
        JSONObject user = account.getJSONObject("user");
        synchronized (user) {
            long balance = user.getLongValue("balance");
            if (balance < price) {
                return result(BALANCE_SHORT);
            }
            user.put("balance", balance - price);
        }
        JSONObject row = new JSONObject(true);
        row.put("costTime", System.currentTimeMillis());
        row.put("costBalance", price);
        row.put("number", number);
        row.put("payType", payType);
        row.put("pic", pic);
        records(account, COST_RECORDS, row);
        return result(0);
    }

    /** An account's recharge, purchase and gift (received) records. */
    static final String RECHARGE_RECORDS = "/service/cost/v3/recharge";
    static final String COST_RECORDS = "/service/cost/v3";
    static final String GIFT_RECORDS = "/service/goods/v3/g/r";

    /**
     * The account's records of the path, newest first, kept while it runs and seeded from its file there
     * (<path>/<user id>.json), none without one; a row given joins them first. No recharge is paid here, so
     * none joins those.
     */
    private synchronized JSONArray records(JSONObject account, String path, JSONObject row) {
        if (!account.containsKey("records " + path)) {
            File seed = new File(dataDir, path.substring(1) + "/" + account.getJSONObject("user").getString("userId") + ".json");
            try {
                account.put("records " + path, seed.isFile() ? JSON.parseArray(read(seed)) : new JSONArray());
            } catch (IOException e) {
                throw new java.io.UncheckedIOException(e);
            }
        }
        if (row != null) {
            account.getJSONArray("records " + path).add(0, row);
        }
        return account.getJSONArray("records " + path);
    }

    /** A page (no, size) of the account's records of the path. */
    private synchronized String recordPage(String path, JSONObject account, Map<String, String> params) {
        if (account == null) {
            return result(NEED_LOGIN).toJSONString();
        }
        return page(path, records(account, path, null), Integer.parseInt(params.getOrDefault("size", "20")),
                Integer.parseInt(params.getOrDefault("no", "1")));
    }

    /**
     * A page of the rows of the path, with their total and page count; the first purchase row carries each
     * month's spending (monthTotal), which the purchase screen reads from it.
     */
    private static String page(String path, JSONArray rows, int size, int page) {
        int from = Math.min(rows.size(), (page - 1) * size);
        JSONArray list = new JSONArray(new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + size))));
        if (COST_RECORDS.equals(path) && !list.isEmpty()) {
            Map<String, Long> months = new TreeMap<>();
            for (Object row : rows) {
                String month = java.time.Instant.ofEpochMilli(((JSONObject) row).getLongValue("costTime"))
                        .atZone(java.time.ZoneId.systemDefault()).toString().substring(0, 7);
                months.merge(month, ((JSONObject) row).getLongValue("costBalance"), Long::sum);
            }
            JSONObject totals = new JSONObject(true);
            months.forEach((month, spent) -> totals.put(month, String.valueOf(spent)));
            JSONObject first = list.getJSONObject(0).clone();
            first.put("monthTotal", totals);
            list.set(0, first);
        }
        JSONObject dataInfo = new JSONObject(true);
        dataInfo.put("total", rows.size());
        dataInfo.put("pageCount", Math.max(1, (rows.size() + size - 1) / size));
        dataInfo.put("list", list);
        JSONObject answer = result(0);
        answer.put("dataInfo", dataInfo);
        return answer.toJSONString();
    }

    /** Buys count of a shop list's good at its current price; a car joins the account's cars for count times its expire days. */
    private String shopBuy(int goodId, Map<String, String> params) throws IOException {
        for (String list : SHOP_LISTS) {
            JSONObject good = findById(JSON.parse(read(new File(dataDir, list))), "current", goodId);
            if (good != null) {
                int count = Integer.parseInt(params.getOrDefault("num", "1"));
                JSONObject answer = pay(params, (long) good.getJSONObject("current").getIntValue("current") * count, count, 0,
                        good.getString("pic"));
                if (answer.getIntValue("code") == 0 && good.getIntValue("type") == CAR_GOOD) {
                    boughtCar(account(params), good.getIntValue("specialId"), count * good.getLongValue("expire") * DAY);
                }
                return answer.toJSONString();
            }
        }
        return result(2002).toJSONString();
    }

    /** The cars of the account (property/<id>?car=), kept while it runs: seeded from its data file, none without one. */
    private synchronized JSONArray cars(JSONObject account) throws IOException {
        if (!account.containsKey("cars")) {
            String file = dataFile(PROPERTY_PATH + "/" + account.getJSONObject("user").getString("userId"),
                    Collections.singletonMap("car", ""));
            account.put("cars", file == null ? new JSONArray() : JSON.parseObject(file).getJSONObject("dataInfo").getJSONArray("car"));
        }
        return account.getJSONArray("cars");
    }

    /** The car list of the account with this user id; null for a user with no account. */
    private String carList(String userId) throws IOException {
        JSONObject account = accountById(userId);
        if (account == null) {
            return null;
        }
        JSONObject cars = new JSONObject(true);
        cars.put("car", cars(account));
        JSONObject answer = result(0);
        answer.put("dataInfo", cars);
        return answer.toJSONString();
    }

    /** A car bought joins the account's cars, not driven, or is kept time longer from its deadline if still running. */
    private synchronized void boughtCar(JSONObject account, int carId, long time) throws IOException {
        JSONArray cars = cars(account);
        for (Object held : cars) {
            if (((JSONObject) held).getIntValue("cid") == carId) {
                ((JSONObject) held).put("endDate", Math.max(System.currentTimeMillis(), ((JSONObject) held).getLongValue("endDate")) + time);
                return;
            }
        }
        JSONObject car = new JSONObject(true);
        car.put("cid", carId);
        car.put("endDate", System.currentTimeMillis() + time);
        car.put("used", false);
        cars.add(car);
    }

    /**
     * Buys a price package of a mall good: dataInfo holds what was spent (balance) and the new
     * deadline (allInfo.deadlineTime, num days of the package from now, or from the deadline of the good
     * the account holds while it runs). An unknown package gives 6006.
     */
    private String mallBuy(int category, int goodId, Map<String, String> params) throws IOException {
        JSONObject pack = null;
        if (category > 0 && category < MALL_GOODS.length && new File(dataDir, MALL_GOODS[category]).isFile()) {
            pack = findById(JSON.parse(read(new File(dataDir, MALL_GOODS[category]))), "currentBalance",
                    Integer.parseInt(params.getOrDefault("packageId", "0")));
        }
        if (pack == null) {
            return result(GOOD_REMOVED).toJSONString();
        }
        long price = pack.getLongValue("currentBalance") * Integer.parseInt(params.getOrDefault("num", "1"));
        JSONObject good = findGood(JSON.parse(read(new File(dataDir, MALL_GOODS[category]))), BOUGHT[category][1], BOUGHT[category][2], goodId);
        String pic = good == null ? null : good.containsKey("goodBaseInfo") ? good.getJSONObject("goodBaseInfo").getString("pic") : good.getString("pic");
        long deadline = held(account(params), category, goodId);
        JSONObject answer = pay(params, price, Integer.parseInt(params.getOrDefault("num", "1")), 0, pic);
        if (answer.getIntValue("code") == 0) {
            JSONObject allInfo = new JSONObject(true);
            allInfo.put("deadlineTime", Math.max(System.currentTimeMillis(), deadline) + pack.getLongValue("num") * 24 * 3600 * 1000);
            JSONObject dataInfo = new JSONObject(true);
            dataInfo.put("balance", price);
            dataInfo.put("allInfo", allInfo);
            answer.put("dataInfo", dataInfo);
        }
        return answer.toJSONString();
    }

    /** A live opening (cmd 3, state true) notes its time; its closing adds the seconds since to the login's. */
    private void recordLive(Map<String, String> params) {
        String text = params.getOrDefault("data", "");
        String loginKey = params.getOrDefault("loginKey", "");
        JSONObject data = JSON.isValidObject(text) ? JSON.parseObject(text) : new JSONObject();
        if (data.getIntValue("cmd") != 3 || !sessions.containsKey(loginKey)) {
            return;
        }
        if (data.getBooleanValue("state")) {
            liveSince.put(loginKey, System.currentTimeMillis());
        } else if (liveSince.containsKey(loginKey)) {
            int seconds = (int) ((System.currentTimeMillis() - liveSince.remove(loginKey)) / 1000);
            secondsLive.merge(loginKey, seconds, Integer::sum);
        }
    }

    /** The key of what the user's live sees today ("<user id> <day>"), or null while no login of theirs is live. */
    private String liveDay(String userId) {
        for (String loginKey : liveSince.keySet()) {
            if (userId.equals(sessions.get(loginKey).getJSONObject("user").getString("userId"))) {
                return userId + " " + LocalDate.now();
            }
        }
        return null;
    }

    /** Notes another account that entered or followed (seen: the audience or the fans) a host's room while the host is live. */
    private void sawLive(Map<String, Set<String>> seen, String hostId, String userId) {
        String day = liveDay(hostId);
        if (day != null && !hostId.equals(userId)) {
            seen.computeIfAbsent(day, key -> ConcurrentHashMap.newKeySet()).add(userId);
        }
    }

    /** The end screen's figures of the account's lives on the day: its audience, new fans and gifts' coins, and that month's gifts' coins. */
    private void liveFigures(JSONObject record, JSONObject account, LocalDate day) {
        String key = (account == null ? "" : account.getJSONObject("user").getString("userId")) + " " + day;
        record.put("audienceNum", liveAudience.getOrDefault(key, Collections.emptySet()).size());
        record.put("newFansNum", liveFans.getOrDefault(key, Collections.emptySet()).size());
        record.put("giftBalance", liveGifts.getOrDefault(key, 0L));
        record.put("mGiftBalance", liveGifts.entrySet().stream().filter(gifts -> gifts.getKey().startsWith(key.substring(0, key.length() - 3)))
                .mapToLong(Map.Entry::getValue).sum());
    }

    /** The login's seconds live today: the lives closed, and the one still open (its close may come after the ask) up to now. */
    private int liveSeconds(String loginKey) {
        return secondsLive.getOrDefault(loginKey, 0)
                + (int) ((System.currentTimeMillis() - liveSince.getOrDefault(loginKey, System.currentTimeMillis())) / 1000);
    }

    /** A host's income: its months (this one always) with their days, one day's figures (dayTime), its rewards. */
    static final String HOST_MONTH_INCOME = "/service/exchange/v3/getHostMonthIncome";
    static final String HOST_DAY_INCOME = "/service/exchange/v3/getHostDayIncome";
    static final String HOST_REWARDS = "/service/exchange/v3/getRewardInfo";

    /**
     * A host's income from what the stand-in keeps of it: by day, its received gifts' coins, those paid in coins
     * (balance, giftBalance) and in diamonds (diamond), and the minutes its lives ran, today's as gbjsNew reckons
     * them; a month adds up its days. It keeps no salary, commission, stars or rewards: those are 0, none listed.
     */
    private synchronized String hostIncome(String path, JSONObject account, String dayTime) {
        if (account == null) {
            return result(NEED_LOGIN).toJSONString();
        }
        String hostId = account.getJSONObject("user").getString("userId");
        Map<String, JSONObject> days = new TreeMap<>();
        for (Object row : records(account, GIFT_RECORDS, null)) {
            JSONObject day = incomeDay(days, hostId, giftDay((JSONObject) row));
            String paidIn = paidIn((JSONObject) row);
            day.put(paidIn, day.getLongValue(paidIn) + ((JSONObject) row).getLongValue("c"));
            day.put("balance", day.getLongValue("giftBalance"));
        }
        int seconds = 0;
        for (Map.Entry<String, JSONObject> session : sessions.entrySet()) {
            seconds += hostId.equals(session.getValue().getJSONObject("user").getString("userId")) ? liveSeconds(session.getKey()) : 0;
        }
        if (seconds > 0) {
            JSONObject today = incomeDay(days, hostId, LocalDate.now().toString());
            today.put("hostOnline", seconds / 60);
            today.put("onlineTime", seconds / 60);
        }
        JSONArray dataInfo = new JSONArray();
        if (HOST_DAY_INCOME.equals(path)) {
            dataInfo.add(incomeDay(days, hostId, dayTime));
        } else if (HOST_MONTH_INCOME.equals(path)) {
            Map<String, JSONArray> months = new TreeMap<>(Collections.reverseOrder());
            months.put(LocalDate.now().toString().substring(0, 7), new JSONArray());
            days.forEach((day, figures) -> months.computeIfAbsent(day.substring(0, 7), month -> new JSONArray()).add(figures));
            months.forEach((month, monthDays) -> {
                JSONObject figures = new JSONObject(true);
                figures.put("hostId", Long.parseLong(hostId));
                figures.put("monthTime", month);
                figures.put("online", monthDays.stream().mapToLong(day -> ((JSONObject) day).getLongValue("hostOnline")).sum());
                figures.put("balance", monthDays.stream().mapToLong(day -> ((JSONObject) day).getLongValue("balance")).sum());
                for (String none : new String[] {"star", "baseMoney", "percentageMoney", "primaryIncome", "rewardIncome", "allIncome"}) {
                    figures.put(none, 0);
                }
                figures.put("dayIncomeList", monthDays);
                dataInfo.add(figures);
            });
        }
        JSONObject answer = result(0);
        answer.put("dataInfo", dataInfo);
        return answer.toJSONString();
    }

    /** The day (yyyy-MM-dd) a received gift's record was made. */
    private static String giftDay(JSONObject gift) {
        return java.time.Instant.ofEpochMilli(gift.getLongValue("t")).atZone(java.time.ZoneId.systemDefault()).toLocalDate().toString();
    }

    /** What a received gift was paid in, as a host's income counts it: diamonds (pt 1), else coins. */
    private static String paidIn(JSONObject gift) {
        return gift.getIntValue("pt") == 1 ? "diamond" : "giftBalance";
    }

    /** A host's received gifts of a day, paid in coins and in diamonds, for its day's detail. */
    static final String HOST_COIN_GIFTS = "/service/exchange/v3/getGiftRecord";
    static final String HOST_DIAMOND_GIFTS = "/service/exchange/v3/getDiamondRecord";

    /**
     * A page (pageNo, pageSize) of the gifts the host received on the day of startTime, those paid in coins or
     * in diamonds as its income splits them, each with its time, number, picture and coins.
     */
    private synchronized String hostDayGifts(String path, JSONObject account, Map<String, String> params) {
        if (account == null) {
            return result(NEED_LOGIN).toJSONString();
        }
        String day = params.getOrDefault("startTime", "").split(" ")[0];
        JSONArray rows = new JSONArray();
        for (Object row : records(account, GIFT_RECORDS, null)) {
            JSONObject gift = (JSONObject) row;
            if (giftDay(gift).equals(day) && paidIn(gift).equals(HOST_DIAMOND_GIFTS.equals(path) ? "diamond" : "giftBalance")) {
                JSONObject shown = new JSONObject(true);
                shown.put("recordDate", gift.getLongValue("t"));
                shown.put("num", gift.getIntValue("nm"));
                shown.put("specialPic", gift.getString("p"));
                shown.put("balance", gift.getLongValue("c"));
                rows.add(shown);
            }
        }
        return page(path, rows, Integer.parseInt(params.getOrDefault("pageSize", "40")),
                Integer.parseInt(params.getOrDefault("pageNo", "1")));
    }

    /** The host's figures of the day (yyyy-MM-dd) in days, all 0 till something is counted. */
    private static JSONObject incomeDay(Map<String, JSONObject> days, String hostId, String day) {
        return days.computeIfAbsent(day, key -> {
            JSONObject figures = new JSONObject(true);
            figures.put("hostId", Long.parseLong(hostId));
            figures.put("dayTime", day);
            figures.put("time", day);
            for (String counted : new String[] {"star", "stars", "subStar", "deductionStars", "hostOnline", "onlineTime", "balance", "giftBalance", "diamond"}) {
                figures.put(counted, 0);
            }
            return figures;
        });
    }

    /** The account of the request's loginKey, or null. */
    private JSONObject account(Map<String, String> params) {
        String loginKey = params.get("loginKey");
        return loginKey == null ? null : sessions.get(loginKey);
    }

    /** Exchanges the crystals (mgiftBalance) a listed product costs for its coins; code 35 when they are short. */
    private String exchangeThirdBalance(JSONObject account, String productId) throws IOException {
        if (account == null) {
            return result(NEED_LOGIN).toJSONString();
        }
        for (Object item : JSON.parseObject(read(new File(dataDir, EXCHANGE_PRODUCTS))).getJSONArray("exchangeItemList")) {
            JSONObject product = (JSONObject) item;
            if (product.getString("productId").equals(productId) && product.getIntValue("productStatus") == 1) {
                JSONObject user = account.getJSONObject("user");
                synchronized (user) {
                    long crystals = user.getLongValue("mgiftBalance");
                    if (crystals < product.getLongValue("thirdBalance")) {
                        return result(BALANCE_SHORT).toJSONString();
                    }
                    user.put("mgiftBalance", crystals - product.getLongValue("thirdBalance"));
                    user.put("balance", user.getLongValue("balance") + product.getLongValue("balance")
                            + product.getLongValue("returnBalance") + product.getLongValue("addBalance"));
                }
                return result(0).toJSONString();
            }
        }
        return result(GOOD_REMOVED).toJSONString();
    }

    /** Takes a finished task's reward, once: a task unfinished (state 0 in the list) or taken already gives code 1. */
    private synchronized String claimTask(JSONObject account, int taskId) throws IOException {
        if (account == null) {
            return result(NEED_LOGIN).toJSONString();
        }
        JSONArray claimed = (JSONArray) account.computeIfAbsent("claimedTasks", key -> new JSONArray());
        for (Object task : JSON.parseObject(claimed(dataFile(TASK_LIST_PATH, new HashMap<>()), account)).getJSONArray("dataInfo")) {
            if (((JSONObject) task).getIntValue("taskId") == taskId && ((JSONObject) task).getIntValue("state") == 1) {
                claimed.add(taskId);
                return result(0).toJSONString();
            }
        }
        return result(1).toJSONString();
    }

    /** The task list with the tasks whose reward the account took in state 2. */
    private static String claimed(String body, JSONObject account) {
        if (body == null || account == null || !account.containsKey("claimedTasks")) {
            return body;
        }
        JSONObject answer = JSON.parseObject(body, Feature.OrderedField);
        for (Object task : answer.getJSONArray("dataInfo")) {
            if (account.getJSONArray("claimedTasks").contains(((JSONObject) task).getIntValue("taskId"))) {
                ((JSONObject) task).put("state", 2);
            }
        }
        return answer.toJSONString();
    }

    /**
     * The month card: its banner with the account's expiry and today's sign-in state; a buy takes its
     * price (code 71000 when the balance is short) and adds a month; a sign-in with a card gives its
     * coins once a day (code 1 otherwise).
     */
    private synchronized String monthCard(String action, JSONObject account, Map<String, String> params, String file)
            throws IOException {
        if (account == null && !"banner".equals(action)) {
            return result(NEED_LOGIN).toJSONString();
        }
        JSONObject card = JSON.parseObject(read(new File(dataDir, MONTH_CARD)), Feature.OrderedField).getJSONObject("dataInfo");
        long now = System.currentTimeMillis();
        long expire = account == null ? 0 : account.getLongValue("monthCardExpire");
        boolean signed = account != null && java.time.LocalDate.now().toString().equals(account.getString("monthCardSigned"));
        JSONObject answer = result(0);
        if ("buy".equals(action)) {
            answer = pay(params, card.getLongValue("price"));
            if (answer.getIntValue("code") == BALANCE_SHORT) {
                return result(MONTH_CARD_SHORT).toJSONString();
            } else if (answer.getIntValue("code") == 0) {
                account.put("monthCardExpire", Math.max(now, expire) + MONTH);
                JSONObject dataInfo = file == null ? new JSONObject() : JSON.parseObject(file).getJSONObject("dataInfo");
                dataInfo.put("expireTime", account.getLongValue("monthCardExpire"));
                answer.put("dataInfo", dataInfo);
            }
        } else if ("sign".equals(action)) {
            if (expire <= now || signed) {
                return result(1).toJSONString();
            }
            account.put("monthCardSigned", java.time.LocalDate.now().toString());
            JSONObject user = account.getJSONObject("user");
            synchronized (user) {
                user.put("balance", user.getLongValue("balance") + card.getLongValue("signCoins"));
            }
            JSONObject dataInfo = new JSONObject(true);
            dataInfo.put("coins", card.getLongValue("signCoins"));
            answer.put("dataInfo", dataInfo);
        } else {
            card.put("expireTime", expire);
            card.put("signState", signed ? 1 : 0);
            answer.put("dataInfo", card);
        }
        return answer.toJSONString();
    }

    /** Gives the account each award: coins to its balance, a gift (special, its id) to its bag. */
    private void giveAwards(JSONObject account, JSONArray awards) {
        JSONObject user = account.getJSONObject("user");
        for (int i = 0; i < awards.size(); i++) {
            JSONObject award = awards.getJSONObject(i);
            if (award.getIntValue("type") == AWARD_GIFT) {
                addToBag(account, award.getIntValue("special"), award.getIntValue("number"));
            } else if (award.getIntValue("type") == AWARD_COINS) {
                synchronized (user) {
                    user.put("balance", user.getLongValue("balance") + award.getLongValue("number"));
                }
            }
        }
    }

    /**
     * The account's daily sign-in, kept as the days it signed. GET answers now (tm), whether today is
     * signed (isSign) and the days signed this month (sch); POST signs today, once (code 1 after), and
     * gives the awards of day sch + 1 of static/sign.json.
     */
    private synchronized String signIn(JSONObject account, boolean sign) throws IOException {
        if (account == null) {
            return result(NEED_LOGIN).toJSONString();
        }
        JSONArray days = (JSONArray) account.computeIfAbsent("signDays", key -> new JSONArray());
        String today = LocalDate.now().toString();
        int signedThisMonth = 0;
        for (Object day : days) {
            signedThisMonth += ((String) day).startsWith(today.substring(0, 7)) ? 1 : 0;
        }
        JSONObject dataInfo = new JSONObject(true);
        if (!sign) {
            dataInfo.put("tm", System.currentTimeMillis());
            dataInfo.put("isSign", days.contains(today));
            dataInfo.put("sch", signedThisMonth);
        } else if (days.contains(today)) {
            return result(1).toJSONString();
        } else {
            days.add(today);
            JSONArray awards = new JSONArray();
            for (Object day : JSON.parseObject(read(new File(dataDir, "static/sign.json"))).getJSONObject("d").getJSONArray("signData")) {
                if (((JSONObject) day).getIntValue("signIndex") == signedThisMonth + 1) {
                    awards = ((JSONObject) day).getJSONArray("awards");
                }
            }
            giveAwards(account, awards);
            dataInfo.put("awards", awards);
        }
        JSONObject answer = result(0);
        answer.put("dataInfo", dataInfo);
        return answer.toJSONString();
    }

    /** The OWNED row of a wearing path or of an owned list's file. */
    private static String[] owned(String key) {
        for (String[] owned : OWNED) {
            if (owned[0].equals(key) || owned[1].equals(key)) {
                return owned;
            }
        }
        return null;
    }

    /** The account wears the item of its owned list with this id; code 1 when it owns none. */
    private synchronized String wear(JSONObject account, String[] owned, int id) throws IOException {
        if (account == null) {
            return result(NEED_LOGIN).toJSONString();
        }
        for (Object item : JSON.parseObject(withBought(read(new File(dataDir, owned[1])), account, owned)).getJSONArray("dataInfo")) {
            if (((JSONObject) item).getIntValue(owned[2]) == id) {
                account.put(owned[1], id);
                JSONObject answer = result(0);
                answer.put("dataInfo", item);
                return answer.toJSONString();
            }
        }
        return result(1).toJSONString();
    }

    /** An owned list flags the item the account wears, once it has worn one. */
    private static String worn(String body, JSONObject account, String[] owned) {
        if (body == null || account == null || !account.containsKey(owned[1])) {
            return body;
        }
        JSONObject answer = JSON.parseObject(body, Feature.OrderedField);
        for (Object item : answer.getJSONArray("dataInfo")) {
            ((JSONObject) item).put(owned[3], ((JSONObject) item).getIntValue(owned[2]) == account.getIntValue(owned[1]) ? 1 : 0);
        }
        return answer.toJSONString();
    }

    // ---- goods bought in the mall join the account's owned lists ----

    /**
     * By mall category (1 headgear, 2 emoji pack, 3 card background): its OWNED row, the good's id key and price
     * packages key in MALL_GOODS, its deadline key and the fields its owned row copies.
     */
    static final String[][] BOUGHT = {null, {"head/switch/head", "id", "headPricePackages", "deadlineTime", "name"},
            {"face", "gid", "pricePackages", "expiredTime", "goodBaseInfo", "autoPay", "etype", "eid", "pricePackages"},
            {"filecard/change", "cid", "pricePackages", "expireTime", "name", "pic", "picHead", "etype"}};

    /**
     * A mall buy answered code 0 adds the good to the account's owned list until its new deadline: a card background
     * unworn, an emoji pack in use, a headgear worn.
     */
    private synchronized void bought(String answer, JSONObject account, int category, int goodId) throws IOException {
        JSONObject paid = JSON.parseObject(answer);
        if (account == null || paid.getIntValue("code") != 0 || category >= BOUGHT.length || BOUGHT[category] == null) {
            return;
        }
        String[] row = BOUGHT[category];
        String[] owned = owned(row[0]);
        JSONObject found = findGood(JSON.parse(read(new File(dataDir, MALL_GOODS[category]))), row[1], row[2], goodId);
        if (found == null) {
            return;
        }
        JSONObject item = new JSONObject(true);
        item.put(owned[2], goodId);
        for (int i = 4; i < row.length; i++) {
            item.put(row[i], found.get(row[i]));
        }
        item.put(owned[3], category == 2 ? 1 : 0);
        long deadline = paid.getJSONObject("dataInfo").getJSONObject("allInfo").getLongValue("deadlineTime");
        item.put(row[3], category == 1 ? String.valueOf(deadline) : deadline);
        JSONArray list = (JSONArray) account.computeIfAbsent("bought " + owned[1], key -> new JSONArray());
        list.removeIf(old -> ((JSONObject) old).getIntValue(owned[2]) == goodId);
        list.add(item);
        if (category == 1) {
            account.put(owned[1], goodId);
        }
    }

    /** The good under json whose idKey is id (an object with price packages). */
    private static JSONObject findGood(Object json, String idKey, String packagesKey, int id) {
        if (json instanceof JSONObject && ((JSONObject) json).containsKey(packagesKey) && ((JSONObject) json).getIntValue(idKey) == id) {
            return (JSONObject) json;
        }
        Object children = json instanceof JSONObject ? ((JSONObject) json).values() : json;
        if (children instanceof Iterable) {
            for (Object child : (Iterable<?>) children) {
                JSONObject found = findGood(child, idKey, packagesKey, id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** An owned list (dataInfo or its list) with what the account bought here, in place of the data file's row of the same id. */
    private static String withBought(String body, JSONObject account, String[] owned) {
        if (body == null || account == null || !account.containsKey("bought " + owned[1])) {
            return body;
        }
        JSONObject answer = JSON.parseObject(body, Feature.OrderedField);
        Object dataInfo = answer.get("dataInfo");
        JSONArray list = dataInfo instanceof JSONObject ? ((JSONObject) dataInfo).getJSONArray("list") : (JSONArray) dataInfo;
        for (Object item : account.getJSONArray("bought " + owned[1])) {
            list.removeIf(old -> ((JSONObject) old).getIntValue(owned[2]) == ((JSONObject) item).getIntValue(owned[2]));
            list.add(((JSONObject) item).clone());
        }
        return answer.toJSONString();
    }

    /** The deadline of the good of a mall category that the account holds (its owned list's), 0 for one it holds none of. */
    private long held(JSONObject account, int category, int goodId) throws IOException {
        String[] owned = owned(BOUGHT[category][0]);
        for (Object item : ownedItems(account, owned)) {
            if (((JSONObject) item).getIntValue(owned[2]) == goodId) {
                return ((JSONObject) item).getLongValue(BOUGHT[category][3]);
            }
        }
        return 0;
    }

    /** The items of an owned list as the account has them: its file's with what it bought here, the one it wears flagged. */
    private JSONArray ownedItems(JSONObject account, String[] owned) throws IOException {
        Object dataInfo = JSON.parseObject(worn(withBought(read(new File(dataDir, owned[1])), account, owned), account, owned)).get("dataInfo");
        return dataInfo instanceof JSONObject ? ((JSONObject) dataInfo).getJSONArray("list") : (JSONArray) dataInfo;
    }

    /** The card backgrounds' shop list. */
    static final String CARD_SHOP_PATH = "/mall/filecard/list";

    /**
     * The card backgrounds' shop list as the account has them: each card it owns (bought here or in its file) as
     * bought until its deadline and worn or not, how many it owns, and the one it wears (none when it wears none).
     */
    private String cardShop(String body, JSONObject account) throws IOException {
        if (body == null || account == null) {
            return body;
        }
        JSONObject answer = JSON.parseObject(body, Feature.OrderedField);
        JSONObject dataInfo = answer.getJSONObject("dataInfo");
        JSONArray mine = ownedItems(account, owned("filecard/change"));
        dataInfo.put("buyNum", mine.size());
        dataInfo.remove("wear");
        for (Object item : mine) {
            JSONObject card = (JSONObject) item;
            JSONObject shown = card;
            for (Object listed : dataInfo.getJSONArray("basicInfo")) {
                shown = ((JSONObject) listed).getIntValue("cid") == card.getIntValue("cid") ? (JSONObject) listed : shown;
            }
            shown.put("buy", true);
            shown.put("expireTime", card.getLongValue("expireTime"));
            shown.put("isWear", card.getIntValue("isWear"));
            if (card.getIntValue("isWear") == 1) {
                dataInfo.put("wear", shown.clone());
            }
        }
        return answer.toJSONString();
    }

    /** The headgear shelf. */
    static final String HEAD_SHELF_PATH = "/mall/head/mall/onshelf";

    /** The headgear shelf as the account has it: each headgear not owned (status 0), owned (1) or worn (2). */
    private String headShelf(String body, JSONObject account) throws IOException {
        if (body == null || account == null) {
            return body;
        }
        JSONObject answer = JSON.parseObject(body, Feature.OrderedField);
        String[] owned = owned("head/switch/head");
        JSONArray mine = ownedItems(account, owned);
        for (Object item : answer.getJSONArray("dataInfo")) {
            JSONObject headgear = (JSONObject) item;
            headgear.put("status", 0);
            for (Object held : mine) {
                if (((JSONObject) held).getIntValue(owned[2]) == headgear.getIntValue("id")) {
                    headgear.put("status", 1 + ((JSONObject) held).getIntValue(owned[3]));
                }
            }
        }
        return answer.toJSONString();
    }

    private void seedFollows(String folder, boolean following) throws IOException {
        File[] files = new File(dataDir, folder).listFiles((dir, name) -> name.endsWith(".json"));
        for (File file : files == null ? new File[0] : files) {
            String userId = file.getName().replace(".json", "");
            for (Object entry : JSON.parseObject(read(file)).getJSONObject("dataInfo").getJSONArray("list")) {
                String other = ((JSONObject) entry).getString("userId");
                people.put(other, (JSONObject) entry);
                follows.add(following ? userId + ">" + other : other + ">" + userId);
            }
        }
    }

    /** The account logged in follows (or unfollows) userId. */
    private synchronized String follow(JSONObject account, String userId, boolean on) {
        if (account == null) {
            return result(NEED_LOGIN).toJSONString();
        }
        String edge = account.getJSONObject("user").getString("userId") + ">" + userId;
        if (on && follows.add(edge)) {
            sawLive(liveFans, userId, account.getJSONObject("user").getString("userId"));
        } else if (!on) {
            follows.remove(edge);
        }
        return result(0).toJSONString();
    }

    /**
     * The follows of userId as the viewer (the account logged in, if any) sees them: whom it follows
     * (fav/get), its followers (fav, a page of size), whether the viewer follows it (favorite), and the
     * user centre's counts (pcenter, over its file or the account's). A user that no account, list or follow names is unknown.
     */
    private synchronized String followsOf(String kind, String userId, JSONObject viewer, Map<String, String> params,
                                          String file) {
        String me = viewer == null ? "" : viewer.getJSONObject("user").getString("userId");
        JSONArray list = new JSONArray();
        int following = 0;
        for (String edge : follows) {
            String[] ends = edge.split(">");
            following += ends[0].equals(userId) ? 1 : 0;
            String other = ends[kind.equals("fav/get") ? 1 : 0];
            if (ends[kind.equals("fav/get") ? 0 : 1].equals(userId)) {
                JSONObject entry = new JSONObject(true);
                entry.put("userId", other);
                JSONObject account = accountById(other);
                entry.put("userName", account == null ? other : account.getJSONObject("user").getString("nickName"));
                entry.putAll(people.getOrDefault(other, new JSONObject()));
                JSONObject status = new JSONObject(true);
                status.put("isFollowing", follows.contains(me + ">" + other));
                status.put("isFollower", follows.contains(other + ">" + me));
                entry.put("followStatus", status);
                list.add(entry);
            }
        }
        JSONObject answer = result(0);
        if (kind.equals("pcenter")) {
            answer = pcenter(userId, file);
            if (answer == null) {
                return null;
            }
            JSONObject dataInfo = answer.getJSONObject("dataInfo");
            dataInfo.put("following", following);
            dataInfo.put("folloers", list.size());
            dataInfo.getJSONObject("followStatus").put("f", follows.contains(me + ">" + userId) ? 1 : 0);
        } else if (kind.equals("favorite")) {
            JSONObject status = new JSONObject(true);
            status.put("isFollowing", follows.contains(me + ">" + userId));
            status.put("isFollower", follows.contains(userId + ">" + me));
            answer.put("dataInfo", status);
        } else if (file == null && list.isEmpty() && following == 0 && accountById(userId) == null) {
            return null;
        } else {
            int size = Integer.parseInt(params.getOrDefault("size", "20"));
            int page = Integer.parseInt(params.getOrDefault("no", "1"));
            int from = Math.min(list.size(), (page - 1) * size);
            JSONObject dataInfo = new JSONObject(true);
            dataInfo.put("total", list.size());
            dataInfo.put("page", page);
            dataInfo.put("pageCount", Math.max(1, (list.size() + size - 1) / size));
            dataInfo.put("list", list.subList(from, Math.min(list.size(), from + size)));
            answer.put("dataInfo", dataInfo);
        }
        return answer.toJSONString();
    }

    private JSONObject accountById(String userId) {
        for (JSONObject account : accounts.values()) {
            if (account.getJSONObject("user").getString("userId").equals(userId)) {
                return account;
            }
        }
        return null;
    }

    /** The profile picture upload. */
    static final String HEAD_PIC_PATH = "/mobile/user_updateHeadPic.fly";
    /** A host's poster upload (the picture in Base64). */
    static final String POSTER_PATH = "/service/upload/v3/poster";
    /** The families' ranks on the rankings' Guild page. */
    static final String FAMILY_RANK_PATH = "/family/rank/qfr";
    /** The user centre of a user with an account and no data file. */
    static final String PCENTER = "{\"code\": 0, \"dataInfo\": {\"info\": {\"headgearId\": 0, \"currentVip\": 0, \"badgeLevels\": []},"
            + " \"roomIsLive\": 0, \"isLive\": 0, \"posts\": 0, \"msg\": {\"su\": 0, \"yu\": 0, \"au\": 0}, \"followStatus\": {\"f\": 0}}}";
    /** A user's card in a room (flag, user, room): its data file, or an account's own where none holds it. */
    static final Pattern USER_CARD_PATH = Pattern.compile("/service/room/v3/u/v4/\\d+/(\\w+)/\\d+");
    static final String USER_CARD = "{\"code\": 0, \"dataInfo\": {\"ut\": \"0\", \"hl\": 0, \"vl\": \"0\", \"rut\": \"0\", \"ia\": false, \"fl\": 0,"
            + " \"fls\": 0, \"tc\": 0, \"tr\": 0, \"fsn\": 0, \"bdg\": [], \"hg\": 0, \"lcs\": 0, \"isc\": false}}";
    /** The uploaded profile pictures and posters by the path they are served at. */
    private final Map<String, byte[]> headPics = new ConcurrentHashMap<>();

    /**
     * The user centre (pcenter) of userId: its data file, or PCENTER for an account without one, with the
     * account's id, name, picture, sex and level. Null for a user with neither.
     */
    private JSONObject pcenter(String userId, String file) {
        JSONObject account = accountById(userId);
        if (file == null && account == null) {
            return null;
        }
        JSONObject answer = JSON.parseObject(file == null ? PCENTER : file, Feature.OrderedField);
        if (account != null) {
            JSONObject user = account.getJSONObject("user");
            JSONObject info = answer.getJSONObject("dataInfo").getJSONObject("info");
            info.put("userId", userId);
            info.put("nickName", user.getString("nickName"));
            info.put("headPic", user.getString("headPic"));
            info.put("sex", user.getIntValue("sex"));
            info.put("richLevel", String.valueOf(user.getIntValue("richLevel")));
        }
        return answer;
    }

    /**
     * A user's card in a room: its data file, or for an account without one USER_CARD with the account's id,
     * name, picture, sex, level and VIP level, as its user centre has them. Null for a user with neither.
     */
    private String userCard(String path, String file) {
        Matcher card = USER_CARD_PATH.matcher(path);
        card.matches();
        JSONObject account = accountById(card.group(1));
        if (file != null || account == null) {
            return file;
        }
        JSONObject answer = JSON.parseObject(USER_CARD, Feature.OrderedField);
        JSONObject user = account.getJSONObject("user");
        JSONObject dataInfo = answer.getJSONObject("dataInfo");
        putRoomUser(dataInfo, user);
        dataInfo.put("sex", user.getIntValue("sex"));
        return answer.toJSONString();
    }

    /**
     * The profile picture upload (a multipart form: the picture as its file part, the log-in key among the
     * other parts) keeps the picture as the account's headPic, served under /resource/head/, and answers its
     * address; a GET of that address answers the picture. False for any other request.
     */
    private boolean headPic(HttpExchange exchange, String path) throws IOException {
        if (headPics.containsKey(path)) {
            send(exchange, 200, "image/jpeg", headPics.get(path));
            return true;
        } else if (!HEAD_PIC_PATH.equals(path)) {
            return false;
        }
        Map<String, String> parts = multipart(exchange);
        JSONObject account = account(parts);
        JSONObject answer = result(account == null ? NEED_LOGIN : parts.containsKey("file") ? 0 : 1);
        if (answer.getIntValue("code") == 0) {
            JSONObject user = account.getJSONObject("user");
            String picture = "head/" + user.getString("userId") + "-" + nextTradeNo.incrementAndGet() + ".jpg";
            headPics.put("/resource/" + picture, parts.get("file").getBytes(StandardCharsets.ISO_8859_1));
            user.put("headPic", picture);
            answer.put("dataInfo", picture);
        }
        send(exchange, 200, "application/json;charset=utf-8", answer.toJSONString().getBytes(StandardCharsets.UTF_8));
        return true;
    }

    /**
     * The poster upload (file the picture in Base64) keeps the picture as the account's poster, served under
     * /resource/poster/ as the profile pictures are, and answers its address.
     */
    private String poster(JSONObject account, Map<String, String> params) {
        JSONObject answer = result(account == null ? NEED_LOGIN : params.containsKey("file") ? 0 : 1);
        if (answer.getIntValue("code") == 0) {
            JSONObject user = account.getJSONObject("user");
            String poster = "poster/" + user.getString("userId") + "-" + nextTradeNo.incrementAndGet() + ".jpg";
            headPics.put("/resource/" + poster, Base64.getMimeDecoder().decode(params.get("file")));
            user.put("poster", poster);
            answer.put("dataInfo", poster);
        }
        return answer.toJSONString();
    }

    /**
     * The families' ranks: those of the family list and those founded here, by their experience (the family's
     * figures with what was donated here), highest first, the first size of them, alike for the day and the week.
     */
    private String familyRanks(Map<String, String> params) throws IOException {
        JSONArray listed = JSON.parseObject(dataFile(FAMILY_LIST_PATH, new HashMap<>())).getJSONObject("dataInfo")
                .getJSONArray("unionStataInfo");
        synchronized (families) {
            listed.addAll(0, families);
        }
        JSONArray ranks = new JSONArray();
        for (Object family : listed) {
            JSONObject union = ((JSONObject) family).getJSONObject("unionInfo");
            String info = familyPage("/family/donation/info/" + union.getString("id"), null, new HashMap<>());
            long experience = info == null ? 0 : JSON.parseObject(info).getJSONObject("dataInfo").getLongValue("unionExperience");
            JSONObject rank = new JSONObject(true);
            rank.put("familyId", union.getIntValue("id"));
            rank.put("familyName", union.getString("name"));
            rank.put("badgeUrl", union.getString("bp"));
            rank.put("level", union.getIntValue("grade"));
            rank.put("score", String.valueOf(experience));
            ranks.add(rank);
        }
        ranks.sort((a, b) -> Long.compare(((JSONObject) b).getLongValue("score"), ((JSONObject) a).getLongValue("score")));
        JSONObject dataInfo = new JSONObject(true);
        dataInfo.put("dailyList", ranks.subList(0, Math.min(ranks.size(), Integer.parseInt(params.getOrDefault("size", "10")))));
        dataInfo.put("weeklyList", dataInfo.get("dailyList"));
        JSONObject answer = result(0);
        answer.put("dataInfo", dataInfo);
        return answer.toJSONString();
    }

    /**
     * A room send (data: the command's JSON). A gift costs its price (static/gift.json's cb) times num, a
     * barrage its price (static/barrage.json); when paid, the sender learns the new balance (500004) and the
     * room sees the gift (300008) or the barrage (300085), whose answer hands back its text. An unknown gift
     * or barrage gives 2002; a gift sent from the bag (cmd 22) leaves the bag instead. A chat line goes with the
     * sender's family badge to the room (to 0), or to the user it is to as a private line. Other commands
     * (chat, start and end of a live, kick, mute and the rest) answer 0 in a room the stand-in knows.
     */
    private String roomSend(int roomId, Map<String, String> params) throws IOException {
        JSONObject data = JSON.parseObject(params.getOrDefault("data", "{}"));
        int cmd = data.getIntValue("cmd");
        if (cmd == SEND_CHAT && account(params) != null) {
            JSONObject user = account(params).getJSONObject("user");
            JSONObject family = user.containsKey("family") ? user.getJSONObject("family") : new JSONObject();
            JSONObject line = new JSONObject(true);
            line.put("roomId", roomId);
            line.put("userId", user.getLongValue("userId"));
            line.put("nickName", user.getString("nickName"));
            line.put("message", data.getString("msg"));
            line.put("messageType", data.getIntValue("mtype"));
            line.put("pic", user.getString("headPic"));
            line.put("familyBadge", family.getString("badgeUrl"));
            line.put("familyLevel", family.getString("level"));
            line.put("familyIdentity", family.getString("duties"));
            line.put("toUserId", data.getLongValue("to"));
            for (String loginKey : receivers(data.getLongValue("to"))) {
                pushes.accept(loginKey, message(ROOM_CHAT, line));
            }
        }
        if (cmd != SEND_GIFT && cmd != SEND_BARRAGE && cmd != SEND_PACKAGE) {
            return knownRoom(roomId) ? result(0).toJSONString() : null;
        }
        boolean gift = cmd != SEND_BARRAGE;
        JSONArray items = JSON.parseObject(read(new File(dataDir, gift ? "static/gift.json" : "static/barrage.json"))).getJSONArray("d");
        JSONObject item = null;
        for (int i = 0; i < items.size(); i++) {
            if (items.getJSONObject(i).getIntValue(gift ? "id" : "bi") == data.getIntValue(gift ? "gid" : "bi")) {
                item = items.getJSONObject(i);
            }
        }
        if (item == null) {
            return result(2002).toJSONString();
        }
        int num = gift ? data.getIntValue("num") : 1;
        JSONObject answer = cmd == SEND_PACKAGE ? fromBag(account(params), item.getIntValue("id"), num)
                : pay(params, item.getLongValue(gift ? "cb" : "price") * num, num, item.getIntValue("gpt"), item.getString("gp"));
        if (answer.getIntValue("code") != 0) {
            return answer.toJSONString();
        }
        JSONObject user = sessions.get(params.get("loginKey")).getJSONObject("user");
        tellBalance(params.get("loginKey"), user);
        JSONObject seen = new JSONObject(true);
        seen.put("roomId", roomId);
        seen.put("nn", user.getString("nickName"));
        seen.put("hp", user.getString("headPic"));
        if (gift) {
            seen.put("userId", user.getString("userId"));
            seen.put("toUserId", data.getIntValue("to"));
            seen.put("giftId", item.getIntValue("id"));
            seen.put("giftNum", num);
            seen.put("gpic", item.getString("gp"));
        } else {
            putRoomUser(seen, user);
            seen.put("bi", item.getIntValue("bi"));
            seen.put("ms", data.getString("msg"));
            JSONObject dataInfo = new JSONObject(true);
            dataInfo.put("changeFlag", 0);
            dataInfo.put("msg", data.getString("msg"));
            answer.put("dataInfo", dataInfo);
        }
        pushes.accept(null, message(gift ? ROOM_GIFT : ROOM_BARRAGE, seen));
        if (gift) {
            pkGifts.computeIfAbsent(roomId, room -> new ConcurrentHashMap<>()).merge(item.getIntValue("id"), (long) num, Long::sum);
            roomGiftSenders.computeIfAbsent(roomId, room -> new ConcurrentHashMap<>()).merge(user.getString("userId"), (long) num, Long::sum);
            // the receiver's gift record: the one it is to, else the room's host (a host's room has its user id)
            JSONObject receiver = accountById(String.valueOf(data.getIntValue("to") == 0 ? roomId : data.getIntValue("to")));
            if (receiver != null) {
                JSONObject row = new JSONObject(true);
                row.put("t", System.currentTimeMillis());
                row.put("c", item.getLongValue("cb") * num);
                row.put("pt", item.getIntValue("gpt"));
                row.put("nm", String.valueOf(num));
                row.put("p", item.getString("gp"));
                records(receiver, GIFT_RECORDS, row);
                String day = liveDay(receiver.getJSONObject("user").getString("userId"));
                if (day != null) {
                    liveGifts.merge(day, item.getLongValue("cb") * num, Long::sum);
                }
            }
        }
        return answer.toJSONString();
    }

    /** Whether the stand-in knows the room: a live or audio room of the data files (its info), or an audio room created here. */
    private boolean knownRoom(int roomId) throws IOException {
        return dataFile("/service/room/v3/info/room/" + roomId, Collections.emptyMap()) != null
                || dataFile(CHAT_ROOM_INFO_PATH + roomId, Collections.emptyMap()) != null
                || chatRooms.containsKey(String.valueOf(roomId));
    }

    /** The room PK activity: its config (type 1, a data file) and its scores (type 2). */
    static final String PK_PATH = "/service/activity/v3/16";
    /** The gifts sent in each room, by room id: the count of each gift id. */
    private final Map<Integer, Map<Integer, Long>> pkGifts = new ConcurrentHashMap<>();

    /**
     * The PK's scores: each team of the config (its giftIds) scores the count of its gifts sent in the
     * rooms, and ranks those rooms (their hosts) by what they got; the state is the config's.
     */
    private String pkData() throws IOException {
        JSONObject pk = JSON.parseObject(read(new File(dataDir, PK_PATH.substring(1) + "/type=1.json"))).getJSONObject("dataInfo").getJSONObject("pk");
        JSONArray trank = new JSONArray();
        for (Object t : pk.getJSONArray("teamlist")) {
            JSONObject team = (JSONObject) t;
            Set<String> giftIds = new LinkedHashSet<>(Arrays.asList(team.getString("giftIds").split(",")));
            long teamNum = 0;
            JSONArray ranklist = new JSONArray();
            for (Map.Entry<Integer, Map<Integer, Long>> room : pkGifts.entrySet()) {
                long num = 0;
                for (Map.Entry<Integer, Long> sent : room.getValue().entrySet()) {
                    num += giftIds.contains(String.valueOf(sent.getKey())) ? sent.getValue() : 0;
                }
                if (num > 0) {
                    JSONObject hostAccount = accountById(String.valueOf(room.getKey()));
                    JSONObject host = hostAccount == null ? null : hostAccount.getJSONObject("user");
                    JSONObject rank = new JSONObject(true);
                    rank.put("roomId", room.getKey());
                    rank.put("surfing", room.getKey());
                    rank.put("name", host == null ? String.valueOf(room.getKey()) : host.getString("nickName"));
                    rank.put("hostPic", host == null ? "" : host.getString("headPic"));
                    rank.put("num", num);
                    ranklist.add(rank);
                    teamNum += num;
                }
            }
            ranklist.sort((a, b) -> Long.compare(((JSONObject) b).getLongValue("num"), ((JSONObject) a).getLongValue("num")));
            JSONObject entry = new JSONObject(true);
            entry.put("teamId", team.getIntValue("teamId"));
            entry.put("num", teamNum);
            entry.put("ranklist", ranklist);
            trank.add(entry);
        }
        JSONObject dataInfo = new JSONObject(true);
        dataInfo.put("ast", pk.getIntValue("activityState"));
        dataInfo.put("msg", "");
        dataInfo.put("ste", System.currentTimeMillis());
        dataInfo.put("trank", trank);
        JSONObject answer = result(0);
        answer.put("dataInfo", dataInfo);
        return answer.toJSONString();
    }

    /** The room activities: each room's (by room id in service/activity/v3/12/rooms.json) and their ranks. */
    static final String ACTIVITY_PATH = "/service/activity/v3/12";
    /** The gifts sent in each room, by room id: the count each sender (user id) sent. */
    private final Map<Integer, Map<String, Long>> roomGiftSenders = new ConcurrentHashMap<>();

    /**
     * A room's activity (type 6), or the ranks of an activity (type 2, a blast's 4) from the gifts sent in
     * its rooms: its hosts by the gifts their rooms got, its users by the gifts they sent there, and the
     * asking room's and user's own counts.
     */
    private String activity(Map<String, String> params, JSONObject account) throws IOException {
        JSONObject rooms = JSON.parseObject(read(new File(dataDir, ACTIVITY_PATH.substring(1) + "/rooms.json")));
        JSONObject answer = result(0);
        if ("6".equals(params.get("type"))) {
            answer.put("dataInfo", rooms.get(params.get("roomId")));
            return answer.toJSONString();
        }
        Map<String, Long> hosts = new HashMap<>();
        Map<String, Long> users = new HashMap<>();
        for (String room : rooms.keySet()) {
            if (rooms.getJSONObject(room).getString("activityId").equals(params.get("activityId"))) {
                roomGiftSenders.getOrDefault(Integer.valueOf(room), Collections.emptyMap()).forEach((user, num) -> {
                    hosts.merge(room, num, Long::sum);
                    users.merge(user, num, Long::sum);
                });
            }
        }
        JSONObject dataInfo = new JSONObject(true);
        dataInfo.put("activityId", params.get("activityId"));
        dataInfo.put("currentTime", System.currentTimeMillis());
        dataInfo.put("hostRankNum", hosts.size());
        dataInfo.put("hostRank", activityRanks(hosts));
        dataInfo.put("userRankNum", users.size());
        dataInfo.put("userRank", activityRanks(users));
        dataInfo.put("curHostNum", hosts.getOrDefault(params.get("roomId"), 0L));
        dataInfo.put("curUserNum", account == null ? 0L : users.getOrDefault(account.getJSONObject("user").getString("userId"), 0L));
        answer.put("dataInfo", dataInfo);
        return answer.toJSONString();
    }

    /** The users (a host by its room id, which is its user id, named as its room's info names it) by their counts, most first. */
    private JSONArray activityRanks(Map<String, Long> counts) throws IOException {
        JSONArray ranks = new JSONArray();
        for (Map.Entry<String, Long> count : counts.entrySet()) {
            JSONObject account = accountById(count.getKey());
            String roomInfo = dataFile("/service/room/v3/info/room/" + count.getKey(), Collections.emptyMap());
            JSONObject room = roomInfo == null ? null : JSON.parseObject(roomInfo).getJSONObject("dataInfo");
            JSONObject rank = new JSONObject(true);
            rank.put("surfing", count.getKey());
            rank.put("nickName", account != null ? account.getJSONObject("user").getString("nickName")
                    : room != null && room.containsKey("nk") ? room.getString("nk") : count.getKey());
            rank.put("headPic", account == null ? "" : account.getJSONObject("user").getString("headPic"));
            rank.put("number", count.getValue());
            ranks.add(rank);
        }
        ranks.sort((a, b) -> Long.compare(((JSONObject) b).getLongValue("number"), ((JSONObject) a).getLongValue("number")));
        return ranks;
    }

    /** The room's top gift sender (who sent it the most gifts) on its info, by the account's name and picture; empty while none sent. */
    private void putSendTop(JSONObject info, int roomId) {
        JSONObject top = roomGiftSenders.getOrDefault(roomId, Collections.emptyMap()).entrySet().stream()
                .max(Map.Entry.comparingByValue()).map(sender -> accountById(sender.getKey())).orElse(null);
        info.put("sendTopName", top == null ? "" : top.getJSONObject("user").getString("nickName"));
        info.put("sendTopHp", top == null ? "" : top.getJSONObject("user").getString("headPic"));
    }

    /** A room's info, asked by each user who enters it (the host included). */
    static final Pattern ROOM_INFO_PATH = Pattern.compile("/service/room/v3/info/room/(\\d+)");
    /** The video link between a host and the audience: an apply (join/<room>/<type>, cancel/<room>), the host's lists and answers. */
    static final Pattern LINK_PATH = Pattern.compile("/connect/(apply/join|apply/cancel|apply/list|apply/confirm|apply/refuse|invite/list)/(\\d+)(/(\\d+))?");
    /** Socket pushes: a user applies to link (state 1) or withdraws (2); the host's answer, accepted (1) or refused (2). */
    static final int LINK_APPLY = 300081;
    static final int LINK_RESPONSE = 300082;
    /** A link's end (POST, roomId), and its socket push (MsgLinkEnd): the linked user's own end (state 1) or the host's (2). */
    static final String LINK_END_PATH = "/connect/end";
    static final int LINK_END = 300083;
    /** The user each room's host linked with (confirmed an apply of), by room id, until the link ends. */
    private final Map<String, JSONObject> linkedUsers = new ConcurrentHashMap<>();
    /** The users in each room, by room id: those who last entered it (asked its info), by user id. */
    private final Map<String, Map<String, JSONObject>> liveRoomUsers = new ConcurrentHashMap<>();
    /** The link applies waiting in each room, by room id: the applicants (user id to user) in the order applied. */
    private final Map<String, Map<String, JSONObject>> linkApplies = new ConcurrentHashMap<>();
    /** The link type each applicant asked for (1 video, 0 voice), by user id. */
    private final Map<String, Integer> linkTypes = new ConcurrentHashMap<>();
    /** Whether each host went live with the video link (its own room info asked with clc 1), by room id. */
    private final Map<String, Boolean> linkRooms = new ConcurrentHashMap<>();

    /**
     * The video link: entering a room (its info) puts the user in it; an apply to a room that exists adds
     * the caller to the room's applies and tells the host (300081); the host's confirm or refuse of a user
     * (a host's room has the host's user id) and the applicant's cancel take them out, and the room hears
     * the answer (300082) or the host the withdrawal. The apply list holds the room's applies, the invite
     * list the users in the room but its host. The host's own room info keeps the link state it went live
     * with (clc), which the room's info answers to everyone (isLink). A confirmed user stays linked until an
     * end of the room's link, which the room hears (300083) with that user.
     */
    private synchronized String link(String path, JSONObject account, Map<String, String> params) throws IOException {
        Matcher entry = ROOM_INFO_PATH.matcher(path);
        if (entry.matches()) {
            if (account != null) {
                JSONObject user = account.getJSONObject("user");
                liveRoomUsers.values().forEach(users -> users.remove(user.getString("userId")));
                liveRoomUsers.computeIfAbsent(entry.group(1), room -> new LinkedHashMap<>()).put(user.getString("userId"), user);
                sawLive(liveAudience, entry.group(1), user.getString("userId"));
                if (entry.group(1).equals(user.getString("userId")) && params.containsKey("clc")) {
                    linkRooms.put(entry.group(1), "1".equals(params.get("clc")));
                }
            }
            String info = dataFile(path, params);
            JSONObject answer = info == null ? null : JSON.parseObject(info, Feature.OrderedField);
            if (answer == null || answer.getJSONObject("dataInfo") == null) {
                return info;
            }
            if (linkRooms.containsKey(entry.group(1))) {
                answer.getJSONObject("dataInfo").put("isLink", linkRooms.get(entry.group(1)));
            }
            putSendTop(answer.getJSONObject("dataInfo"), Integer.valueOf(entry.group(1)));
            return answer.toJSONString();
        }
        if (account == null) {
            return result(NEED_LOGIN).toJSONString();
        }
        if (LINK_END_PATH.equals(path)) {
            JSONObject linked = linkedUsers.remove(params.getOrDefault("roomId", ""));
            if (linked != null) {
                JSONObject end = new JSONObject(true);
                end.put("userId", linked.getIntValue("userId"));
                end.put("roomId", Integer.parseInt(params.get("roomId")));
                end.put("state", params.get("roomId").equals(account.getJSONObject("user").getString("userId")) ? 2 : 1);
                pushes.accept(null, message(LINK_END, end));
            }
            return dataFile(path, params);
        }
        Matcher link = LINK_PATH.matcher(path);
        link.matches();
        String action = link.group(1);
        JSONObject caller = account.getJSONObject("user");
        String userId = caller.getString("userId");
        String room = action.equals("apply/confirm") || action.equals("apply/refuse") ? userId : link.group(2);
        Map<String, JSONObject> applies = linkApplies.computeIfAbsent(room, r -> new LinkedHashMap<>());
        JSONObject answer = result(0);
        switch (action) {
            case "apply/join":
                if (dataFile("/service/room/v3/info/room/" + room, params) == null) {
                    return null; // no such room
                }
                applies.put(userId, caller);
                linkTypes.put(userId, link.group(4) == null ? 1 : Integer.parseInt(link.group(4)));
                tellHost(room, caller, 1);
                break;
            case "apply/cancel":
                if (applies.remove(userId) != null) {
                    tellHost(room, caller, 2);
                }
                break;
            case "apply/confirm":
            case "apply/refuse":
                JSONObject applicant = applies.remove(link.group(2));
                if (applicant == null) {
                    return result(1).toJSONString();
                }
                JSONObject response = new JSONObject(true);
                response.put("isApply", 1);
                response.put("state", action.equals("apply/confirm") ? 1 : 2);
                response.put("userId", applicant.getIntValue("userId"));
                response.put("roomId", Integer.parseInt(room));
                response.put("nickName", applicant.getString("nickName"));
                response.put("headPic", applicant.getString("headPic"));
                response.put("liveConnectionType", linkTypes.getOrDefault(applicant.getString("userId"), 1));
                response.put("token", "");
                pushes.accept(null, message(LINK_RESPONSE, response));
                if (action.equals("apply/confirm")) {
                    linkedUsers.put(room, applicant);
                }
                break;
            case "apply/list":
                JSONArray list = new JSONArray();
                for (JSONObject user : applies.values()) {
                    JSONObject info = new JSONObject(true);
                    info.put("userId", user.getIntValue("userId"));
                    info.put("name", user.getString("nickName"));
                    info.put("headPic", user.getString("headPic"));
                    info.put("headGear", 0);
                    info.put("vip", user.getIntValue("vip"));
                    list.add(info);
                }
                answer.put("dataInfo", list);
                break;
            default: // invite/list
                JSONArray invitable = new JSONArray();
                for (JSONObject user : liveRoomUsers.getOrDefault(room, new LinkedHashMap<>()).values()) {
                    if (!room.equals(user.getString("userId"))) {
                        JSONObject info = new JSONObject(true);
                        info.put("ui", user.getIntValue("userId"));
                        info.put("na", user.getString("nickName"));
                        info.put("hp", user.getString("headPic"));
                        info.put("hg", 0);
                        info.put("cv", user.getIntValue("vip"));
                        info.put("is", 0);
                        invitable.add(info);
                    }
                }
                JSONObject dataInfo = new JSONObject(true);
                dataInfo.put("il", invitable);
                answer.put("dataInfo", dataInfo);
                break;
        }
        return answer.toJSONString();
    }

    /** Tells the user logged in with loginKey their balance (the user notice). */
    private void tellBalance(String loginKey, JSONObject user) {
        JSONObject notice = new JSONObject(true);
        notice.put("balance", user.getLongValue("balance"));
        pushes.accept(loginKey, message(USER_NOTICE, notice));
    }

    /** Tells the host of the room (logged in with the room's user id) that the user applies to link (state 1) or withdraws (2). */
    private void tellHost(String room, JSONObject user, int state) {
        JSONObject apply = new JSONObject(true);
        apply.put("userId", user.getIntValue("userId"));
        apply.put("nickName", user.getString("nickName"));
        apply.put("headPic", user.getString("headPic"));
        apply.put("headgear", 0);
        apply.put("vip", user.getIntValue("vip"));
        apply.put("state", state);
        for (Map.Entry<String, JSONObject> session : sessions.entrySet()) {
            if (room.equals(session.getValue().getJSONObject("user").getString("userId"))) {
                pushes.accept(session.getKey(), message(LINK_APPLY, apply));
            }
        }
    }

    /**
     * The account of a log-in key as a room sees it enter (RoomUser's fields, its level and VIP level among them),
     * for the logic stand-in's room entry; a family member comes with the family, its badge and the plain banner (ani 1). Null for no account.
     */
    public JSONObject roomUser(String loginKey) {
        JSONObject account = loginKey == null ? null : sessions.get(loginKey);
        if (account == null) {
            return null;
        }
        JSONObject user = account.getJSONObject("user");
        JSONObject entry = new JSONObject(true);
        putRoomUser(entry, user);
        if (user.containsKey("family")) {
            entry.put("family", user.getJSONObject("family"));
            entry.put("fbdg", user.getJSONObject("family").getString("badgeUrl"));
            entry.put("ani", 1);
        }
        return entry;
    }

    /**
     * The account's id, name, picture, level and VIP level under RoomUser's names, its attributes as
     * RoomUser.setUatr reads them (UserAtrrBean: the VIP level under "3").
     */
    private static void putRoomUser(JSONObject row, JSONObject user) {
        row.put("uid", user.getString("userId"));
        row.put("nn", user.getString("nickName"));
        row.put("hp", user.getString("headPic"));
        row.put("ul", user.getIntValue("richLevel"));
        row.put("vl", user.getString("vipLevel"));
        JSONObject attributes = new JSONObject();
        attributes.put("3", user.getIntValue("vipLevel"));
        row.put("ua", attributes);
    }

    // The room's chest, the account's gift bag and a room's private lines.
    /** A room's chest as the account logged in has it (GET), and its opening (POST .../open/<room>). */
    static final Pattern LUCK_BOX_PATH = Pattern.compile("/service/luck/v3/box/(open/)?(\\d+)");
    /** A gift sent from the bag (MessageBean.wrapPackage), which roomSend takes as a gift paid from the bag. */
    static final int SEND_PACKAGE = 22;
    /** The awards a chest gives (AwardBean.type): coins, and a gift (special its id) into the bag. */
    static final int AWARD_COINS = 2;
    static final int AWARD_GIFT = 4;

    /**
     * The account's chest in a room, first the room's (its data file: luckId, timeNum), kept as the box
     * and the time it opens free. GET answers the box with the seconds left; an opening is free once the
     * time is up (code 1 before), or with buy 1 for each started minute left at the box's balance over
     * its minutes (static/box.json, as the app counts it; code 35 when short). The account gets the box's
     * awards, and the next box of static/box.json; the answer holds that box, the balance and the awards.
     */
    private synchronized String luckBox(String path, JSONObject account, Map<String, String> params) throws IOException {
        Matcher match = LUCK_BOX_PATH.matcher(path);
        match.matches();
        String room = match.group(2);
        String seed = dataFile("/service/luck/v3/box/" + room, params);
        if (account == null || seed == null) {
            return match.group(1) == null ? seed : result(NEED_LOGIN).toJSONString();
        }
        JSONObject boxes = (JSONObject) account.computeIfAbsent("boxes", key -> new JSONObject());
        long now = System.currentTimeMillis();
        if (!boxes.containsKey(room)) {
            JSONObject first = JSON.parseObject(seed).getJSONObject("dataInfo");
            boxes.put(room, box(first.getIntValue("luckId"), now + first.getLongValue("timeNum") * 1000));
        }
        JSONObject box = boxes.getJSONObject(room);
        long left = Math.max(0, (box.getLongValue("until") - now) / 1000);
        JSONObject answer = result(0);
        if (match.group(1) == null) {
            answer.put("dataInfo", box(box.getIntValue("luckId"), left));
            return answer.toJSONString();
        }
        JSONArray list = JSON.parseObject(read(new File(dataDir, "static/box.json"))).getJSONArray("d");
        int index = 0;
        while (index < list.size() - 1 && list.getJSONObject(index).getIntValue("giftPackId") != box.getIntValue("luckId")) {
            index++;
        }
        JSONObject item = list.getJSONObject(index);
        if (left > 0 && !"1".equals(params.get("buy"))) {
            return result(1).toJSONString();
        } else if (left > 0) {
            double perMinute = Math.ceil(item.getDoubleValue("giftPackBalance") / (item.getDoubleValue("giftPackLeaveTime") / 60));
            answer = pay(params, (long) perMinute * (left / 60 + 1));
            if (answer.getIntValue("code") != 0) {
                return answer.toJSONString();
            }
        }
        JSONObject user = account.getJSONObject("user");
        JSONArray awards = item.getJSONArray("awardList");
        giveAwards(account, awards);
        JSONObject next = list.getJSONObject((index + 1) % list.size());
        boxes.put(room, box(next.getIntValue("giftPackId"), now + next.getLongValue("giftPackLeaveTime") * 1000));
        JSONObject dataInfo = new JSONObject(true);
        dataInfo.put("box", box(next.getIntValue("giftPackId"), next.getLongValue("giftPackLeaveTime")));
        dataInfo.put("balance", user.getLongValue("balance"));
        dataInfo.put("returnBalance", 0);
        JSONObject award = new JSONObject(true);
        award.put("awardBeans", awards);
        dataInfo.put("award", award);
        answer.put("dataInfo", dataInfo);
        return answer.toJSONString();
    }

    /** A chest as the app reads it (GiftPackBean), or as kept here with the time it opens free. */
    private static JSONObject box(int luckId, long time) {
        JSONObject box = new JSONObject(true);
        box.put("luckId", luckId);
        box.put(time > 1_000_000_000_000L ? "until" : "timeNum", time);
        return box;
    }

    /** The account's gift bag (property?gift=): each gift it holds (special, its id) and how many. */
    private synchronized String giftBag(JSONObject account) {
        if (account == null) {
            return result(NEED_LOGIN).toJSONString();
        }
        JSONObject dataInfo = new JSONObject(true);
        dataInfo.put("gift", account.computeIfAbsent("bag", key -> new JSONArray()));
        JSONObject answer = result(0);
        answer.put("dataInfo", dataInfo);
        return answer.toJSONString();
    }

    /** Adds number of a gift to the account's bag (a negative number takes them out; an empty entry leaves). */
    private synchronized void addToBag(JSONObject account, int giftId, int number) {
        JSONArray bag = (JSONArray) account.computeIfAbsent("bag", key -> new JSONArray());
        for (int i = 0; i < bag.size(); i++) {
            JSONObject held = bag.getJSONObject(i);
            if (held.getIntValue("special") == giftId) {
                held.put("number", held.getIntValue("number") + number);
                bag.removeIf(entry -> ((JSONObject) entry).getIntValue("number") <= 0);
                return;
            }
        }
        JSONObject held = new JSONObject(true);
        held.put("special", giftId);
        held.put("number", number);
        bag.add(held);
    }

    /** Takes num of a gift from the account's bag, for a gift sent from it (cmd 22): code 2002 when it holds fewer. */
    private synchronized JSONObject fromBag(JSONObject account, int giftId, int num) {
        if (account == null) {
            return result(NEED_LOGIN);
        }
        int held = 0;
        for (Object entry : (JSONArray) account.computeIfAbsent("bag", key -> new JSONArray())) {
            held += ((JSONObject) entry).getIntValue("special") == giftId ? ((JSONObject) entry).getIntValue("number") : 0;
        }
        if (num < 1 || held < num) {
            return result(2002);
        }
        addToBag(account, giftId, -num);
        return result(0);
    }

    /** Where a chat line to this user id goes: the room (a null key) for 0, else each log-in of that user. */
    private List<String> receivers(long userId) {
        List<String> keys = new ArrayList<>();
        for (Map.Entry<String, JSONObject> session : sessions.entrySet()) {
            if (session.getValue().getJSONObject("user").getString("userId").equals(String.valueOf(userId))) {
                keys.add(session.getKey());
            }
        }
        return userId == 0 ? Collections.singletonList(null) : keys;
    }

    private static String message(int commandId, JSONObject information) {
        JSONObject message = new JSONObject(true);
        message.put("commandId", commandId);
        message.put("information", information);
        return message.toJSONString();
    }

    /**
     * A new chat room of the account logged in, with the name, description and country (cid) sent. A
     * user's room has the user's id (the app finds the own room and the owner's seat by it).
     */
    private String addChatRoom(JSONObject account, Map<String, String> params) throws IOException {
        if (account == null) {
            return result(NEED_LOGIN).toJSONString();
        }
        JSONObject room = JSON.parseObject(read(new File(dataDir, "service/chat/room/v3/add.json")), Feature.OrderedField)
                .getJSONObject("dataInfo");
        room.put("roomId", account.getJSONObject("user").getString("userId"));
        room.put("roomName", params.get("name"));
        room.put("roomDesc", params.get("desc"));
        room.put("userId", account.getJSONObject("user").getString("userId"));
        room.put("owerName", account.getJSONObject("user").getString("nickName"));
        room.put("onlineNum", 1);
        room.put("contribution", 0);
        room.remove("countryInfo");
        JSONArray countries = JSON.parseObject(read(new File(dataDir, "service/chat/room/v3/country/info.json"))).getJSONArray("dataInfo");
        for (int i = 0; i < countries.size(); i++) {
            if (countries.getJSONObject(i).getString("cid").equals(params.get("country"))) {
                room.put("countryInfo", countries.getJSONObject(i));
            }
        }
        chatRooms.put(room.getString("roomId"), room);
        JSONObject answer = result(0);
        answer.put("dataInfo", room);
        return answer.toJSONString();
    }

    /**
     * Founds a family of the name (fn), notice (fd) and badge (fbid) sent, with the account logged in as
     * its creator and president; the account's user then holds it as its family.
     */
    private String createFamily(JSONObject account, Map<String, String> params) throws IOException {
        if (account == null) {
            return result(NEED_LOGIN).toJSONString();
        }
        JSONObject user = account.getJSONObject("user");
        String badge = "";
        JSONObject offer = JSON.parseObject(read(new File(dataDir, "family/init/create/getinfo.json"))).getJSONObject("dataInfo");
        JSONArray badges = offer.getJSONArray("badgeList");
        long price = offer.getLongValue("spendPrice");
        for (int i = 0; i < badges.size(); i++) {
            if (badges.getJSONObject(i).getString("badgeId").equals(params.get("fbid"))) {
                badge = badges.getJSONObject(i).getString("badgePic");
                price += badges.getJSONObject(i).getJSONObject("badgeData").getLongValue("num");
            }
        }
        int paid = pay(params, price).getIntValue("code");
        if (paid != 0) {
            return result(paid == BALANCE_SHORT ? FAMILY_SHORT : paid).toJSONString();
        }
        tellBalance(params.get("loginKey"), user);
        long id = lastFamilyId.incrementAndGet();
        foundedAt.put(String.valueOf(id), System.currentTimeMillis());
        JSONObject family = userFamily(id, params.get("fn"), badge, 1, user.getLongValue("userId"));
        JSONObject unionInfo = new JSONObject(true);
        unionInfo.put("id", id);
        unionInfo.put("name", params.get("fn"));
        unionInfo.put("desc", params.get("fd"));
        unionInfo.put("peopleNumber", 1);
        unionInfo.put("bp", badge);
        unionInfo.put("unionState", 0);
        unionInfo.put("grade", 0);
        unionInfo.put("creatorId", user.getLongValue("userId"));
        JSONObject listed = new JSONObject(true);
        listed.put("unionInfo", unionInfo);
        listed.put("unionState", 0);
        synchronized (families) {
            user.put("family", family);
            families.add(0, listed);
        }
        JSONObject dataInfo = new JSONObject(true);
        dataInfo.put("unionId", id);
        dataInfo.put("unionName", params.get("fn"));
        dataInfo.put("unionBadge", badge);
        dataInfo.put("presidentId", user.getLongValue("userId"));
        JSONObject answer = result(0);
        answer.put("dataInfo", dataInfo);
        return answer.toJSONString();
    }

    /**
     * Donates da coins of the account logged in to family fi: the answer is the family's donation
     * page after it (familyPage's donation/info), with the balance left; code 71000 when the balance is short.
     */
    private String donate(JSONObject account, Map<String, String> params) throws IOException {
        if (account == null) {
            return result(NEED_LOGIN).toJSONString();
        }
        String family = params.getOrDefault("fi", "");
        if (familyPage("/family/donation/info/" + family, account, params) == null) {
            return result(1).toJSONString();
        }
        long amount = Long.parseLong(params.getOrDefault("da", "0"));
        int paid = pay(params, amount).getIntValue("code");
        if (paid != 0) {
            return result(paid == BALANCE_SHORT ? DONATE_SHORT : paid).toJSONString();
        }
        tellBalance(params.get("loginKey"), account.getJSONObject("user"));
        donors.computeIfAbsent(family, key -> new ConcurrentHashMap<>())
                .merge(account.getJSONObject("user").getString("userId"), amount, Long::sum);
        return familyPage("/family/donation/info/" + family, account, params);
    }

    /**
     * Keeps the account's apply to family fi (one a family), which the family's apply list then shows; the
     * answer is the family. 70017 for an unknown family.
     */
    private String applyToFamily(JSONObject account, Map<String, String> params) throws IOException {
        if (account == null) {
            return result(NEED_LOGIN).toJSONString();
        }
        String family = params.getOrDefault("fi", "");
        String detail = familyPage("/family/home/detail/" + family, account, new HashMap<>());
        if (detail == null) {
            return result(70017).toJSONString();
        }
        JSONObject user = account.getJSONObject("user");
        JSONObject apply = new JSONObject(true);
        apply.put("id", lastApplyId.incrementAndGet());
        apply.put("uid", user.getLongValue("userId"));
        apply.put("nickName", user.getString("nickName"));
        apply.put("icon", user.getString("headPic"));
        apply.put("applyTime", System.currentTimeMillis());
        apply.put("state", 0);
        apply.put("bt", new JSONArray());
        keptApplies.computeIfAbsent(family, key -> new ConcurrentHashMap<>()).putIfAbsent(user.getString("userId"), apply);
        JSONObject union = JSON.parseObject(detail).getJSONObject("dataInfo").getJSONObject("unionData");
        JSONObject info = new JSONObject(true);
        info.put("id", union.getIntValue("unionId"));
        info.put("name", union.getString("unionName"));
        info.put("bp", union.getString("unionBadge"));
        JSONObject answer = result(0);
        answer.put("dataInfo", info);
        return answer.toJSONString();
    }

    /**
     * Accepts (type 1) or rejects an apply kept here, which leaves its family's applies, or one of the data files
     * (answered by its file), to the family of the account that handles it. The accepted applicant joins the
     * family's members, and an applicant with an account holds the family as its own.
     */
    private String handleApply(JSONObject account, String applyId, String type, String file) throws IOException {
        JSONObject apply = null;
        String family = null;
        for (Map.Entry<String, Map<String, JSONObject>> kept : keptApplies.entrySet()) {
            for (JSONObject candidate : kept.getValue().values()) {
                if (candidate.getString("id").equals(applyId)) {
                    apply = candidate;
                    family = kept.getKey();
                }
            }
        }
        JSONObject head = account == null ? null : account.getJSONObject("user").getJSONObject("family");
        if (apply != null) {
            keptApplies.get(family).remove(apply.getString("uid"));
            JSONObject handled = new JSONObject(true);
            handled.putAll(apply);
            handled.put("state", Integer.parseInt(type));
            JSONObject answer = result(0);
            answer.put("dataInfo", handled);
            file = answer.toJSONString();
        } else if (file != null && head != null) {
            apply = JSON.parseObject(file).getJSONObject("dataInfo");
            family = head.getString("familyId");
        }
        if (apply != null && "1".equals(type)) {
            JSONObject union = JSON.parseObject(familyPage("/family/home/detail/" + family, null, new HashMap<>()))
                    .getJSONObject("dataInfo").getJSONObject("unionData");
            JSONObject own = userFamily(union.getIntValue("unionId"), union.getString("unionName"), union.getString("unionBadge"), 0,
                    union.getJSONObject("presidentInfo").getLongValue("userId"));
            own.put("level", union.getIntValue("unionLevel"));
            JSONObject applicant = accountById(apply.getString("uid"));
            if (applicant != null) {
                applicant.getJSONObject("user").put("family", own);
            }
            JSONObject member = new JSONObject(true);
            member.put("uid", apply.getLongValue("uid"));
            member.put("unionId", union.getIntValue("unionId"));
            member.put("nickName", apply.getString("nickName"));
            member.put("icon", apply.getString("icon"));
            member.put("joinTime", System.currentTimeMillis());
            joined.computeIfAbsent(family, key -> new ConcurrentHashMap<>()).put(apply.getString("uid"), member);
        }
        return file;
    }

    /** The family a user holds as its own (user.family): the founder's (duties 1) or a member's (0). */
    private static JSONObject userFamily(long id, String name, String badge, int duties, long creatorId) {
        JSONObject family = new JSONObject(true);
        family.put("familyId", id);
        family.put("familyName", name);
        family.put("badgeUrl", badge);
        family.put("duties", duties);
        family.put("createUserId", creatorId);
        return family;
    }

    /** Whether the account is a member of family id: of its member list's file, joined here, or its own family. */
    private boolean isMember(String id, JSONObject account) throws IOException {
        JSONObject user = account.getJSONObject("user");
        boolean member = joined.getOrDefault(id, Collections.emptyMap()).containsKey(user.getString("userId"))
                || user.containsKey("family") && user.getJSONObject("family").getString("familyId").equals(id);
        String file = dataFile("/family/member/list/" + id, new HashMap<>());
        for (Object listed : file == null ? new JSONArray() : JSON.parseObject(file).getJSONObject("dataInfo").getJSONArray("list")) {
            member |= ((JSONObject) listed).getString("uid").equals(user.getString("userId"));
        }
        return member;
    }

    /**
     * The family list as the account logged in stands to each family: applied (unionState 1), a member (2) or
     * neither (0), with the members joined here counted.
     */
    private void standings(JSONArray listed, JSONObject account) throws IOException {
        String viewer = account == null ? "" : account.getJSONObject("user").getString("userId");
        for (int i = 0; i < listed.size(); i++) {
            JSONObject entry = listed.getJSONObject(i).clone();
            JSONObject info = entry.getJSONObject("unionInfo").clone();
            String id = info.getString("id");
            info.put("peopleNumber", info.getIntValue("peopleNumber") + joined.getOrDefault(id, Collections.emptyMap()).size());
            if (account != null) {
                entry.put("unionState", keptApplies.getOrDefault(id, Collections.emptyMap()).containsKey(viewer) ? 1
                        : isMember(id, account) ? 2 : 0);
            }
            entry.put("unionInfo", info);
            listed.set(i, entry);
        }
    }

    /**
     * A coin bag: a send takes its gold from the sender (code 35 when short), splits it into num
     * shares and shows the bag to the room (710001); a grab hands the grabber the next share (5104
     * when grabbed already, 0 coins when none is left); a query answers the bag as the user sees it.
     * The data files' bag of room 10001 answers from them.
     */
    private synchronized String coinBag(String path, JSONObject account, Map<String, String> params) throws IOException {
        Matcher matcher = COIN_BAG_PATH.matcher(path);
        matcher.matches();
        JSONObject bag = coinBags.get(params.getOrDefault("redId", ""));
        if (!"send".equals(matcher.group(2)) && bag == null) {
            return dataFile(path, params);
        } else if (account == null) {
            return result(NEED_LOGIN).toJSONString();
        }
        JSONObject user = account.getJSONObject("user");
        JSONObject answer = result(0);
        if ("send".equals(matcher.group(2))) {
            int gold = Integer.parseInt(params.getOrDefault("gold", "0"));
            int num = Math.max(1, Integer.parseInt(params.getOrDefault("num", "1")));
            answer = pay(params, gold);
            if (answer.getIntValue("code") != 0) {
                return answer.toJSONString();
            }
            bag = new JSONObject(true);
            bag.put("id", String.valueOf(lastCoinBagId.incrementAndGet()));
            bag.put("senderId", user.getString("userId"));
            bag.put("senderName", user.getString("nickName"));
            bag.put("senderPic", user.getString("headPic"));
            bag.put("headgearId", 0);
            bag.put("vip", user.getIntValue("vipLevel"));
            bag.put("amount", gold);
            bag.put("quantity", num);
            JSONArray shares = new JSONArray();
            for (int i = 0; i < num; i++) {
                shares.add(gold / num + (i < gold % num ? 1 : 0));
            }
            bag.put("shares", shares);
            bag.put("rank", new JSONArray());
            coinBags.put(bag.getString("id"), bag);
            JSONObject seen = new JSONObject(true);
            seen.put("luckyid", bag.getString("id"));
            seen.put("roomId", matcher.group(1));
            seen.put("userId", user.getString("userId"));
            seen.put("nickName", user.getString("nickName"));
            seen.put("userPic", user.getString("headPic"));
            seen.put("vip", bag.getIntValue("vip"));
            pushes.accept(null, message(ROOM_COIN_BAG, seen));
            tellBalance(params.get("loginKey"), user);
            return answer.toJSONString();
        }
        JSONObject grab = null;
        for (Object entry : bag.getJSONArray("rank")) {
            grab = user.getString("userId").equals(((JSONObject) entry).getString("userId")) ? (JSONObject) entry : grab;
        }
        JSONArray shares = bag.getJSONArray("shares");
        if ("rob".equals(matcher.group(2)) && grab != null) {
            return result(COIN_BAG_GRABBED).toJSONString();
        } else if ("rob".equals(matcher.group(2)) && !shares.isEmpty()) {
            grab = new JSONObject(true);
            grab.put("userId", user.getString("userId"));
            grab.put("userName", user.getString("nickName"));
            grab.put("userPic", user.getString("headPic"));
            grab.put("headgearId", 0);
            grab.put("vip", user.getIntValue("vipLevel"));
            grab.put("robGold", shares.remove(0));
            grab.put("robTime", System.currentTimeMillis());
            bag.getJSONArray("rank").add(grab);
            synchronized (user) {
                user.put("balance", user.getLongValue("balance") + grab.getLongValue("robGold"));
            }
            tellBalance(params.get("loginKey"), user);
        }
        JSONObject seen = new JSONObject(true);
        seen.putAll(bag);
        seen.remove("shares");
        seen.put("status", shares.isEmpty() || grab != null ? 1 : 0);
        seen.put("userGold", grab == null ? 0 : grab.getIntValue("robGold"));
        answer.put("dataInfo", seen);
        return answer.toJSONString();
    }

    /**
     * The seats and users of a room created here or of the data files (its info file): its owner on
     * seat 1, the seats taken (number) and left as the accounts send or freed by a kick (userId), and
     * among the users the owner, who sits and who asked; a user's card is that user as the users list
     * has them. Other rooms answer from the data files.
     */
    private synchronized String roomSeats(String path, JSONObject account, Map<String, String> params) throws IOException {
        Matcher matcher = ROOM_SEATS_PATH.matcher(path);
        matcher.matches();
        JSONObject room = chatRooms.get(matcher.group(2));
        if (room == null) {
            String info = dataFile(CHAT_ROOM_INFO_PATH + matcher.group(2), Collections.emptyMap());
            room = info == null ? null : JSON.parseObject(info).getJSONObject("dataInfo");
        }
        if (room == null) {
            return dataFile(path, params);
        }
        String owner = room.getString("userId");
        Map<Integer, String> taken = seats.computeIfAbsent(room.getString("roomId"), key -> new TreeMap<>(Collections.singletonMap(1, owner)));
        Set<String> users = roomUsers.computeIfAbsent(room.getString("roomId"), key -> new LinkedHashSet<>(Collections.singleton(owner)));
        String me = account == null ? null : account.getJSONObject("user").getString("userId");
        JSONObject answer = result(0);
        if (matcher.group(1).startsWith("micro/") && !matcher.group(1).endsWith("microseque/v2")) {
            if (me == null) {
                return result(NEED_LOGIN).toJSONString();
            }
            int number = Integer.parseInt(params.getOrDefault("number", "0"));
            if (matcher.group(1).equals("micro/up") && (number < 1 || number > ROOM_SEATS || taken.containsKey(number))) {
                return result(1).toJSONString();
            }
            taken.values().remove(matcher.group(1).equals("micro/kick") ? params.get("userId") : me);
            if (matcher.group(1).equals("micro/up")) {
                taken.put(number, me);
                JSONObject dataInfo = new JSONObject(true);
                dataInfo.put("number", number);
                dataInfo.put("agoraToken", "mic-token");
                answer.put("dataInfo", dataInfo);
            }
            return answer.toJSONString();
        }
        boolean card = matcher.group(1).endsWith("user/info");
        if (me != null && !card) {
            users.add(me);
        }
        JSONArray list = new JSONArray();
        for (String userId : matcher.group(1).startsWith("micro/") ? taken.values() : card ? Collections.singleton(matcher.group(3)) : users) {
            JSONObject user = accountById(userId) == null ? new JSONObject() : accountById(userId).getJSONObject("user");
            JSONObject entry = new JSONObject(true);
            entry.put("userId", userId);
            entry.put("userName", user.getString("nickName"));
            entry.put("userPic", user.getString("headPic"));
            entry.put("headgearId", 0);
            if (matcher.group(1).startsWith("micro/")) {
                for (Map.Entry<Integer, String> seat : taken.entrySet()) {
                    entry.put("micId", seat.getValue().equals(userId) ? seat.getKey() : entry.get("micId"));
                }
                entry.put("curState", 2);
                entry.put("vip", user.getIntValue("vipLevel"));
            } else {
                entry.put("userType", userId.equals(owner) ? 1 : 2);
                entry.put("userVip", user.getIntValue("vipLevel"));
                entry.put("userLevel", user.getIntValue("richLevel"));
                entry.put("isOnMic", taken.containsValue(userId));
                entry.put("isOnline", true);
                entry.put("roomUserType", userId.equals(owner) ? 1 : 2);
            }
            list.add(entry);
        }
        if (matcher.group(1).startsWith("micro/")) {
            JSONObject dataInfo = new JSONObject(true);
            dataInfo.put("maxNum", ROOM_SEATS);
            dataInfo.put("lockNum", 0);
            dataInfo.put("list", list);
            answer.put("dataInfo", dataInfo);
        } else {
            answer.put("dataInfo", card ? list.get(0) : list);
        }
        return answer.toJSONString();
    }

    /** A guild's chat room users. */
    static final String GUILD_ROOM_USERS_PATH = "/service/family/chat/room/users/";

    /**
     * A guild room's users: its data file's, then the accounts that entered it (asked its users), as a
     * room created here keeps them (in roomUsers, under "guild <room>"). Null for a room with no file.
     */
    private synchronized String guildRoomUsers(String path, JSONObject account, String file) {
        if (file == null) {
            return null;
        }
        Set<String> users = roomUsers.computeIfAbsent("guild " + path.substring(GUILD_ROOM_USERS_PATH.length()), key -> new LinkedHashSet<>());
        if (account != null) {
            users.add(account.getJSONObject("user").getString("userId"));
        }
        JSONObject answer = JSON.parseObject(file, Feature.OrderedField);
        JSONArray list = answer.getJSONArray("dataInfo");
        for (String userId : users) {
            boolean listed = false;
            for (Object entry : list) {
                listed |= ((JSONObject) entry).getString("userId").equals(userId);
            }
            if (!listed) {
                JSONObject user = accountById(userId).getJSONObject("user");
                JSONObject entry = new JSONObject(true);
                entry.put("userId", userId);
                entry.put("userName", user.getString("nickName"));
                entry.put("userPic", user.getString("headPic"));
                entry.put("headgearId", 0);
                entry.put("userType", 2);
                entry.put("userVip", user.getIntValue("vipLevel"));
                entry.put("userLevel", user.getIntValue("richLevel"));
                entry.put("isOnMic", false);
                entry.put("isOnline", true);
                entry.put("roomUserType", 2);
                list.add(entry);
            }
        }
        return answer.toJSONString();
    }

    /** A user's message centre: its notice summary (t), mails (s/d) and notices (n/d), by its user id. */
    static final Pattern NEWS_PATH = Pattern.compile("/service/user/v3/news/(t|s/d|n/d)/(\\w+)(/\\w+)?");

    /** The message centre of an account with no data file: no notices (code 0, empty lists). Null for a user with no account. */
    private String noNews(String path) {
        Matcher news = NEWS_PATH.matcher(path);
        news.matches();
        if (accountById(news.group(2)) == null) {
            return null;
        }
        JSONObject dataInfo = new JSONObject(true);
        dataInfo.put("list", new JSONArray());
        if (news.group(1).equals("t")) {
            // the summary: no unread of its own (sn), nor in the system's list
            JSONObject system = dataInfo;
            system.put("sn", 0);
            dataInfo = new JSONObject(true);
            dataInfo.put("sn", 0);
            dataInfo.put("sys", system);
        }
        JSONObject answer = result(0);
        answer.put("dataInfo", dataInfo);
        return answer.toJSONString();
    }

    /** The rooms the account follows, its own room created here first. */
    private String favoriteRooms(JSONObject account, Map<String, String> params) throws IOException {
        JSONObject answer = JSON.parseObject(dataFile(CHAT_ROOM_FAV_PATH, params), Feature.OrderedField);
        JSONObject own = account == null ? null : chatRooms.get(account.getJSONObject("user").getString("userId"));
        if (own != null) {
            answer.getJSONArray("dataInfo").add(0, own);
        }
        return answer.toJSONString();
    }

    /** Keeps the notice (fd) of family fi, which its detail then shows. */
    private String saveNotice(JSONObject account, Map<String, String> params) {
        if (account == null) {
            return result(NEED_LOGIN).toJSONString();
        }
        notices.put(params.getOrDefault("fi", ""), params.getOrDefault("fd", ""));
        return result(0).toJSONString();
    }

    /**
     * A family's page, from its data file or, for a family founded here, from its founding (gathering
     * its members' responses, its founder the president and only member): the detail with its saved
     * notice, the members, the donation page with the viewer's balance and donations and the
     * family's experience grown by all donated here, and the donors with what they donated here,
     * most first. Null for an unknown family.
     */
    private String familyPage(String path, JSONObject account, Map<String, String> params) throws IOException {
        Matcher matcher = FAMILY_PAGE_PATH.matcher(path);
        matcher.matches();
        String kind = matcher.group(1);
        String id = matcher.group(2);
        JSONObject founded = null;
        synchronized (families) {
            for (Object listed : families) {
                founded = ((JSONObject) listed).getJSONObject("unionInfo").getString("id").equals(id)
                        ? ((JSONObject) listed).getJSONObject("unionInfo") : founded;
            }
        }
        String file = dataFile(path, params);
        if (founded == null && file == null) {
            return null;
        }
        JSONObject answer = founded == null ? JSON.parseObject(file, Feature.OrderedField) : result(0);
        JSONObject dataInfo = founded == null ? answer.getJSONObject("dataInfo") : new JSONObject(true);
        answer.put("dataInfo", dataInfo);
        String viewer = account == null ? "" : account.getJSONObject("user").getString("userId");
        JSONObject president = founded == null ? null : accountById(founded.getString("creatorId")).getJSONObject("user");
        boolean presiding = founded != null && founded.getString("creatorId").equals(viewer);
        Map<String, Long> given = donors.getOrDefault(id, new HashMap<>());
        long donated = given.values().stream().mapToLong(Long::longValue).sum();
        Map<String, JSONObject> members = joined.getOrDefault(id, Collections.emptyMap());
        if (kind.equals("home/detail") && founded != null) {
            JSONObject union = new JSONObject(true);
            union.put("unionId", founded.getIntValue("id"));
            union.put("unionName", founded.getString("name"));
            union.put("unionBadge", founded.getString("bp"));
            union.put("unionNotice", founded.getString("desc"));
            union.put("unionStatus", 0);
            union.put("unionNumber", 1);
            union.put("anchorList", new JSONArray());
            JSONObject presidentInfo = new JSONObject(true);
            presidentInfo.put("userId", president.getLongValue("userId"));
            presidentInfo.put("userName", president.getString("nickName"));
            presidentInfo.put("userPhoto", president.getString("headPic"));
            presidentInfo.put("vipLevel", president.getIntValue("vipLevel"));
            union.put("presidentInfo", presidentInfo);
            JSONObject responses = new JSONObject(true);
            responses.put("badNumber", 0);
            responses.put("failedTime", Math.max(0, foundedAt.get(id) + FOUNDING_TIME - System.currentTimeMillis()));
            responses.put("photoList", new JSONArray());
            responses.put("headgearList", new JSONArray());
            union.put("responseData", responses);
            JSONObject standing = new JSONObject(true);
            standing.put("userUnionStatus", 0);
            standing.put("joinTime", presiding ? foundedAt.get(id) : 0);
            standing.put("userJob", presiding ? 10 : 0);
            dataInfo.put("unionData", union);
            dataInfo.put("userUnionData", standing);
        } else if (kind.equals("member/list") && founded != null) {
            JSONObject member = new JSONObject(true);
            member.put("uid", president.getLongValue("userId"));
            member.put("unionId", founded.getIntValue("id"));
            member.put("nickName", president.getString("nickName"));
            member.put("icon", president.getString("headPic"));
            JSONObject figures = new JSONObject(true);
            figures.put("fd", 10);
            figures.put("value", given.getOrDefault(president.getString("userId"), 0L));
            member.put("uif", figures);
            dataInfo.put("postId", presiding ? 10 : 0);
            dataInfo.put("list", "1".equals(params.getOrDefault("no", "1")) ? Collections.singletonList(member) : new JSONArray());
        } else if (kind.equals("donation/info")) {
            dataInfo.put("userBalance", account == null ? 0 : account.getJSONObject("user").getLongValue("balance"));
            // the viewer's own: its row of the donors' file (0 if none) with what it donated here
            String record = dataFile("/family/donation/record/" + id, new HashMap<>());
            long before = 0;
            for (Object row : record == null ? new JSONArray() : JSON.parseObject(record).getJSONObject("dataInfo").getJSONArray("dr")) {
                before += ((JSONObject) row).getString("userId").equals(viewer) ? ((JSONObject) row).getLongValue("donateMoney") : 0;
            }
            dataInfo.put("donateTotal", before + given.getOrDefault(viewer, 0L));
            dataInfo.put("unionExperience", dataInfo.getLongValue("unionExperience") + donated);
        } else if (kind.equals("donation/record")) {
            JSONArray rank = dataInfo.containsKey("dr") ? dataInfo.getJSONArray("dr") : new JSONArray();
            for (Map.Entry<String, Long> donor : given.entrySet()) {
                JSONObject entry = null;
                for (Object listed : rank) {
                    entry = ((JSONObject) listed).getString("userId").equals(donor.getKey()) ? (JSONObject) listed : entry;
                }
                if (entry == null) {
                    JSONObject user = accountById(donor.getKey()).getJSONObject("user");
                    entry = new JSONObject(true);
                    entry.put("userId", Long.parseLong(donor.getKey()));
                    entry.put("userName", user.getString("nickName"));
                    entry.put("avatar", user.getString("headPic"));
                    entry.put("vipType", user.getIntValue("vipLevel"));
                    entry.put("badgeList", new JSONArray());
                    rank.add(entry);
                }
                entry.put("donateMoney", entry.getLongValue("donateMoney") + donor.getValue());
            }
            rank.sort((a, b) -> Long.compare(((JSONObject) b).getLongValue("donateMoney"), ((JSONObject) a).getLongValue("donateMoney")));
            dataInfo.put("dr", rank);
        }
        if (kind.equals("home/detail")) {
            // the experience with what was donated here, the members joined here, and the viewer's apply or joining
            JSONObject union = dataInfo.getJSONObject("unionData");
            union.put("unionExperience", union.getLongValue("unionExperience") + donated);
            union.put("unionNumber", union.getIntValue("unionNumber") + members.size());
            JSONObject standing = dataInfo.getJSONObject("userUnionData");
            boolean applied = keptApplies.getOrDefault(id, Collections.emptyMap()).containsKey(viewer);
            boolean member = account != null && isMember(id, account);
            if (applied || member) {
                // responded to a family still founded (1), else a member (2) or applied (3)
                standing.put("userUnionStatus", union.getIntValue("unionStatus") == 0 ? 1 : member ? 2 : 3);
            }
            if (account != null) {
                // a member's since its joining (here or as its file says), 0 for one who is not
                standing.put("joinTime", !member ? 0 : members.containsKey(viewer) ? members.get(viewer).getLongValue("joinTime")
                        : standing.getLongValue("joinTime"));
            }
        } else if (kind.equals("member/list") && "1".equals(params.getOrDefault("no", "1"))) {
            // the members joined here after those of the file or the founding, and the applies waiting
            JSONArray list = new JSONArray();
            list.addAll(dataInfo.getJSONArray("list"));
            for (JSONObject joiner : members.values()) {
                JSONObject member = new JSONObject(true);
                member.putAll(joiner);
                JSONObject figures = new JSONObject(true);
                figures.put("fd", 0);
                figures.put("value", given.getOrDefault(joiner.getString("uid"), 0L));
                member.put("uif", figures);
                list.add(member);
            }
            dataInfo.put("list", list);
            dataInfo.put("applyCount", dataInfo.getIntValue("applyCount") + keptApplies.getOrDefault(id, Collections.emptyMap()).size());
        }
        if (kind.equals("home/detail") && notices.containsKey(id)) {
            dataInfo.getJSONObject("unionData").put("unionNotice", notices.get(id));
        }
        return answer.toJSONString();
    }

    /** The first object in the tree with this id that holds key. */
    private static JSONObject findById(Object json, String key, int id) {
        if (json instanceof JSONObject) {
            JSONObject object = (JSONObject) json;
            if (object.containsKey(key) && object.getIntValue("id") == id) {
                return object;
            }
            json = object.values();
        }
        if (json instanceof Iterable) {
            for (Object child : (Iterable<?>) json) {
                JSONObject found = findById(child, key, id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * A property answer holds the figures of the account logged in, when the request names one: its balances, its
     * diamonds (the received gifts paid in diamonds), what it recharged (coins got) and spent in coins and in
     * diamonds, from its records; its stars, which the stand-in keeps nothing of, are 0.
     */
    private String withBalance(String body, JSONObject account) {
        if (body == null || account == null) {
            return body;
        }
        JSONObject answer = JSON.parseObject(body, Feature.OrderedField);
        Object dataInfo = answer.get("dataInfo");
        if (!(dataInfo instanceof JSONObject)) {
            return body;
        }
        long[] spent = new long[2]; // by pay type: coins, diamonds
        for (Object row : records(account, COST_RECORDS, null)) {
            spent[((JSONObject) row).getIntValue("payType") == 0 ? 0 : 1] += ((JSONObject) row).getLongValue("costBalance");
        }
        long recharged = 0;
        for (Object row : records(account, RECHARGE_RECORDS, null)) {
            recharged += ((JSONObject) row).getLongValue("b") + ((JSONObject) row).getLongValue("rb");
        }
        long diamonds = 0;
        for (Object row : records(account, GIFT_RECORDS, null)) {
            diamonds += ((JSONObject) row).getIntValue("pt") == 1 ? ((JSONObject) row).getLongValue("c") : 0;
        }
        JSONObject info = (JSONObject) dataInfo;
        if (info.containsKey("balance")) {
            info.put("balance", account.getJSONObject("user").getLongValue("balance"));
        }
        if (info.containsKey("hostDiamond")) {
            info.put("hostDiamond", diamonds);
        }
        if (info.getJSONObject("fansGift") != null) {
            info.getJSONObject("fansGift").put("num", diamonds);
        }
        JSONObject cost = info.getJSONObject("cost");
        if (cost != null) {
            cost.put("mgiftBalance", account.getJSONObject("user").getLongValue("mgiftBalance"));
            cost.put("totalExch", recharged);
            cost.put("mstarNum", 0);
            cost.put("userFansTotal", spent[1]);
            cost.put("totalSpende", spent[0]);
        }
        return answer.toJSONString();
    }

    /** A search answer keeps the entries of its list (dataInfo or its musicList) whose name holds the query, ignoring case. */
    private static String search(String body, String query) {
        if (body == null) {
            return null;
        }
        JSONObject answer = JSON.parseObject(body, Feature.OrderedField);
        Object dataInfo = answer.get("dataInfo");
        JSONArray list = dataInfo instanceof JSONObject ? ((JSONObject) dataInfo).getJSONArray("musicList") : (JSONArray) dataInfo;
        list.removeIf(entry -> {
            for (String key : SEARCH_NAMES) {
                String name = ((JSONObject) entry).getString(key);
                if (name != null && name.toLowerCase().contains(query.toLowerCase())) {
                    return false;
                }
            }
            return true;
        });
        return answer.toJSONString();
    }

    /** The search's user rows (those with a fansCount) carry the user's followers as its user centre counts them. */
    private synchronized String withFollowers(String body) {
        if (body == null) {
            return null;
        }
        JSONObject answer = JSON.parseObject(body, Feature.OrderedField);
        if (answer.get("dataInfo") instanceof JSONArray) {
            for (Object entry : answer.getJSONArray("dataInfo")) {
                JSONObject row = (JSONObject) entry;
                if (row.containsKey("fansCount")) {
                    row.put("fansCount", follows.stream().filter(edge -> edge.endsWith(">" + row.getString("userId"))).count());
                }
            }
        }
        return answer.toJSONString();
    }

    /**
     * The topic's detail (its Discover entry: id, name, description), or on its list path its videos
     * (those the entry shows on page 1, none after); null for a topic Discover doesn't list.
     */
    private String topic(String path, Map<String, String> params) throws IOException {
        Matcher topic = TOPIC_PATH.matcher(path);
        topic.matches();
        for (JSONObject entry : listed(new File(dataDir, "video/discover/list"))) {
            if (topic.group(2).equals(entry.getString("topicId"))) {
                JSONObject answer = result(0);
                answer.put("dataInfo", "discover".equals(topic.group(1)) ? entry
                        : "1".equals(params.getOrDefault("no", "1")) ? entry.getJSONArray("previewList") : new JSONArray());
                return answer.toJSONString();
            }
        }
        return null;
    }

    /** The entries (dataInfo) of the list pages in the folder and its folders. */
    private static List<JSONObject> listed(File folder) throws IOException {
        List<JSONObject> entries = new ArrayList<>();
        for (File page : folder.listFiles()) {
            if (page.isDirectory()) {
                entries.addAll(listed(page));
            } else {
                for (Object entry : JSON.parseObject(read(page), Feature.OrderedField).getJSONArray("dataInfo")) {
                    entries.add((JSONObject) entry);
                }
            }
        }
        return entries;
    }

    /** A video with no detail file: its entry in the video lists served (video/index/list/), NO_VIDEO for one they don't list. */
    private String listedVideo(String path) throws IOException {
        for (JSONObject entry : listed(new File(dataDir, "video/index/list"))) {
            if (path.equals("/video/index/" + entry.getString("videoId"))) {
                JSONObject answer = result(0);
                answer.put("dataInfo", entry);
                return answer.toJSONString();
            }
        }
        return result(NO_VIDEO).toJSONString();
    }

    /**
     * Static data: dataInfo holds one section {"v": version, "d": data text} for each requested name
     * that has a file in static/, with c 0. A client that already holds the version gets {"c": 1, "v"}.
     */
    private String staticData(Map<String, String> params) throws IOException {
        JSONObject dataInfo = new JSONObject(true);
        for (Map.Entry<String, String> param : params.entrySet()) {
            File file = new File(dataDir, "static/" + param.getKey() + ".json");
            if (!file.isFile()) {
                continue;
            }
            JSONObject stored = JSON.parseObject(read(file));
            JSONObject section = new JSONObject(true);
            section.put("v", stored.getString("v"));
            // c: 0 changed (with d), 1 unchanged (the app's FissionDataV4)
            if (!stored.getString("v").equals(param.getValue())) {
                section.put("c", 0);
                // the media SDK's config (clientsdk, read by MediaConfigManager) carries d as an object
                section.put("d", "clientsdk".equals(param.getKey()) ? stored.get("d") : JSON.toJSONString(stored.get("d")));
            } else {
                section.put("c", 1);
            }
            dataInfo.put(param.getKey(), section);
        }
        JSONObject answer = result(0);
        answer.put("dataInfo", dataInfo);
        return answer.toJSONString();
    }

    /** The short-video uploads (the video, its logo video, its moving cover and its first frame) and the publish made of them. */
    static final Pattern SV_UPLOAD_PATH = Pattern.compile("/files/shortvideo/upload/(file|gif|image)");
    static final String SV_PUBLISH_PATH = "/video/index/publish/video";
    /** The files uploaded here, by the name their upload answered. */
    private final Map<String, byte[]> svFiles = new ConcurrentHashMap<>();
    /** The last video id given; the data folder's videos are below it. */
    private final AtomicLong lastVideoId = new AtomicLong(600);

    /** Keeps the multipart upload's file and answers its name here: its kind, its number and the name it was sent under. */
    private synchronized byte[] svUpload(String path, Map<String, String> parts) {
        JSONObject answer = result(1);
        if (parts.containsKey("file")) {
            String name = "sv_" + path.substring(path.lastIndexOf('/') + 1) + "_" + (svFiles.size() + 1) + "_" + parts.get("file.filename");
            svFiles.put(name, parts.get("file").getBytes(StandardCharsets.ISO_8859_1));
            answer = result(0);
            answer.put("dataInfo", name);
        }
        return answer.toJSONString().getBytes(StandardCharsets.UTF_8);
    }

    /** A multipart form's parts by name, each as ISO-8859-1 text; a file part's file name under "<name>.filename". */
    private static Map<String, String> multipart(HttpExchange exchange) throws IOException {
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        String boundary = "--" + type.substring(type.indexOf("boundary=") + "boundary=".length());
        Map<String, String> parts = new HashMap<>();
        for (String part : new String(readAll(exchange.getRequestBody()), StandardCharsets.ISO_8859_1).split(Pattern.quote(boundary))) {
            Matcher name = Pattern.compile("name=\"([^\"]*)\"(?:; filename=\"([^\"]*)\")?").matcher(part);
            int start = part.indexOf("\r\n\r\n");
            if (name.find() && start >= 0 && part.endsWith("\r\n")) {
                parts.put(name.group(1), part.substring(start + 4, part.length() - 2));
                if (name.group(2) != null) {
                    parts.put(name.group(1) + ".filename", name.group(2));
                }
            }
        }
        return parts;
    }

    /** Publishes the video whose files (vu its video, lvu its logo video) were uploaded here under a new id; code 1 otherwise. */
    private String svPublish(Map<String, String> params) {
        if (!svFiles.containsKey(params.get("vu")) || !svFiles.containsKey(params.get("lvu"))) {
            return result(1).toJSONString();
        }
        JSONObject answer = result(0);
        answer.put("dataInfo", lastVideoId.incrementAndGet());
        return answer.toJSONString();
    }

    /** A video's comments: the check before a reply (video/comment/user), a page of them (list/video) and one added (add). */
    static final Pattern SV_COMMENT_PATH = Pattern.compile("/video/comment/(list/\\w+|add|(\\w*)/(\\w*)/(\\w*))");
    /** The check's answers where the video, the comment or its writer isn't known (YouMessageAdapter's codes). */
    static final int NO_VIDEO = 6601;
    static final int NO_COMMENT = 6608;
    static final int NO_USER = 6609;
    /** A video's detail; one with no data file answers its list entry, or NO_VIDEO with no dataInfo where no list holds it. */
    static final Pattern SV_DETAIL_PATH = Pattern.compile("/video/index/\\w+");
    /** The comments added here, newest first, by video id. */
    private final Map<String, JSONArray> svComments = new ConcurrentHashMap<>();
    private final AtomicLong lastCommentId = new AtomicLong(1000);

    /**
     * A known video (one with its detail in the data folder) answers its comments: those added here, newest first,
     * then the data folder's (video/comment/list/<video>.json), paged by no and size.
     */
    private synchronized String svComment(String path, JSONObject account, Map<String, String> params) throws IOException {
        Matcher comment = SV_COMMENT_PATH.matcher(path);
        comment.matches();
        String video = comment.group(2) != null ? comment.group(2) : path.endsWith("/add") ? params.get("vi") : path.substring(path.lastIndexOf('/') + 1);
        if (video == null || !video.matches("\\w+") || !new File(dataDir, "video/index/" + video + ".json").isFile()) {
            return result(NO_VIDEO).toJSONString();
        }
        JSONArray comments = new JSONArray();
        comments.addAll(svComments.computeIfAbsent(video, v -> new JSONArray()));
        File file = new File(dataDir, "video/comment/list/" + video + ".json");
        if (file.isFile()) {
            comments.addAll(JSON.parseObject(read(file), Feature.OrderedField).getJSONArray("dataInfo"));
        }
        if (comment.group(2) != null) {
            for (Object each : comments) {
                if (comment.group(3).equals(((JSONObject) each).getString("commentId"))) {
                    return result(comment.group(4).equals(((JSONObject) each).getString("userId")) ? 0 : NO_USER).toJSONString();
                }
            }
            return result(NO_COMMENT).toJSONString();
        }
        if (path.endsWith("/add")) {
            JSONObject added = new JSONObject(true);
            added.put("commentId", lastCommentId.incrementAndGet());
            added.put("userId", params.get("ui"));
            added.put("nickName", params.get("nk"));
            added.put("userPic", account == null ? "" : account.getJSONObject("user").getString("headPic"));
            added.put("comment", params.get("c"));
            svComments.get(video).add(0, added);
            return result(0).toJSONString();
        }
        int size = Integer.parseInt(params.getOrDefault("size", "20"));
        int from = Math.min(comments.size(), (Integer.parseInt(params.getOrDefault("no", "1")) - 1) * size);
        JSONObject answer = result(0);
        answer.put("dataInfo", new JSONArray(comments.subList(from, Math.min(comments.size(), from + size))));
        return answer.toJSONString();
    }

    /**
     * Any other path answers with the file of that path: first path/name=value.json for a parameter
     * sent (e.g. service/activity/v3/12/type=7.json), then path.json or the path itself.
     */
    private String dataFile(String path, Map<String, String> params) throws IOException {
        if (path.contains("..")) {
            return null;
        }
        if (path.endsWith("/")) {
            // e.g. the task list's /service/user/v3/task/ answers with service/user/v3/task.json
            path = path.substring(0, path.length() - 1);
        }
        for (Map.Entry<String, String> param : params.entrySet()) {
            File file = new File(dataDir, path + "/" + param.getKey() + "=" + param.getValue() + ".json");
            if (file.isFile()) {
                return read(file);
            }
        }
        for (File file : new File[]{new File(dataDir, path + ".json"), new File(dataDir, path)}) {
            if (file.isFile()) {
                return read(file);
            }
        }
        return null;
    }

    private static JSONObject result(int code) {
        JSONObject answer = new JSONObject(true);
        answer.put("code", code);
        return answer;
    }

    private static Map<String, String> parseParams(String text) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        if (text != null) {
            for (String pair : text.split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            }
        }
        return params;
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        File dataDir = new File(args.length > 1 ? args[1] : "stubs/api-data");
        ApiServer server = start(port, dataDir);
        System.out.println("API stand-in at " + server.getBaseUrl() + " with data from " + dataDir);
    }
}
