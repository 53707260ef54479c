/*
 * Stand-in for the app's gateway server (it can't be had here), and for the cars it commands.
 * It answers every operation the app calls (see GatewayServer for the transport) on state it
 * holds in memory: accounts and their session, verification codes, the bindable cars of seed.json
 * with their recorded trips and charges, remote commands and their outcome, fences, usual
 * addresses, community posts, likes, comments, messages and the content texts. Replies are
 * {code, msg, data}: 0 is success, 1000 means no session, any other code comes with a message.
 */
package gateway;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Scanner;
import java.util.Set;
import java.util.UUID;

public class Gateway {

    static final int OK = 0;
    static final int FAIL = 1;
    static final int NO_SESSION = 1000;
    static final int TYPE_COMMUNITY = 6;
    private static final long DAY = 24 * 3600 * 1000L;
    private static final long HOUR = 3600 * 1000L;

    /**
     * A refused operation: its code and message go back to the app.
     */
    static class Refused extends RuntimeException {
        final int code;

        Refused(int code, String msg) {
            super(msg);
            this.code = code;
        }

        Refused(String msg) {
            this(FAIL, msg);
        }
    }

    static class Account {
        int id;
        String mobile;
        String password;
        String nickName;
        String face;
        Integer gender;
        String controlPin;
        Map<String, Object> idCard;
        String defaultVin;
        Map<String, Object> fence;
        final List<Map<String, Object>> addresses = new ArrayList<>();
    }

    static class Car {
        Map<String, Object> seed;
        String vin;
        String iccid;
        Integer ownerId;
        String alias;
        String licensePlate;
        Long carSaleDate;
        Long insuranceDate;
        int startup;
        int air;
        int airDirection = 1;
        int airPosition = 1;
        int[] doors = new int[4];
        int energy;
        double mileage;
        long bookedStart;
        long bookedEnd;
        Command command;
    }

    /**
     * A remote command: the car reports it running on the first poll and done on the next.
     */
    static class Command {
        String kind;
        JsonObject data;
        int polls;
        int outcome = -1;
    }

    static class Post {
        int id;
        int ownerId;
        String content;
        String pictureUrl;
        String position;
        long publishTime;
        final Map<Integer, Long> likes = new LinkedHashMap<>();
        final List<Map<String, Object>> comments = new ArrayList<>();
    }

    static class Message {
        int id;
        int ownerId;
        int msgType;
        String content;
        long sendTime;
        int readStatus;
    }

    private final Gson mGson = new Gson();
    private final Random mRandom = new Random();
    private final JsonObject mSeed;
    private final Map<Integer, Account> mAccounts = new LinkedHashMap<>();
    private final Map<String, Integer> mSessions = new HashMap<>();
    private final Map<String, String> mCodes = new HashMap<>();
    private final Map<String, Car> mCars = new LinkedHashMap<>();
    private final Map<Integer, Post> mPosts = new LinkedHashMap<>();
    private final List<Message> mMessages = new ArrayList<>();
    private final List<String> mFeedback = new ArrayList<>();
    private final List<String> mReports = new ArrayList<>();
    private final Map<String, byte[]> mFiles = new HashMap<>();
    private JsonObject mVersion;
    private int mNextId = 1;

    /**
     * A gateway on its seed; the images the seed names by path are answered as URLs under baseUrl.
     */
    public Gateway(String baseUrl) {
        try (Scanner in = new Scanner(Gateway.class.getResourceAsStream("seed.json"), "UTF-8").useDelimiter("\\A")) {
            mSeed = new JsonParser().parse(in.next().replaceAll("(?<=[\",])/images/", baseUrl + "images/")).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException("seed.json of the gateway stand-in cannot be read", e);
        }
        mVersion = mSeed.getAsJsonObject("version");
        for (JsonElement e : mSeed.getAsJsonArray("cars")) {
            Car car = new Car();
            car.seed = map(e);
            JsonObject o = e.getAsJsonObject();
            car.vin = o.get("vin").getAsString();
            car.iccid = o.get("iccid").getAsString();
            car.energy = o.get("energy").getAsInt();
            car.mileage = o.get("mileage").getAsDouble();
            for (int i = 0; i < 4; i++) {
                car.doors[i] = o.getAsJsonArray("doors").get(i).getAsInt();
            }
            mCars.put(car.vin, car);
        }
        for (JsonElement e : mSeed.getAsJsonArray("owners")) {
            JsonObject o = e.getAsJsonObject();
            Account account = newAccount(o.get("mobile").getAsString(), o.get("password").getAsString());
            account.nickName = o.get("nickName").getAsString();
            account.face = o.get("face").getAsString();
            account.gender = o.get("gender").getAsInt();
        }
        for (JsonElement e : mSeed.getAsJsonArray("posts")) {
            JsonObject o = e.getAsJsonObject();
            Post post = newPost(accountByMobile(o.get("owner").getAsString()).id, o.get("content").getAsString(),
                    o.get("pictureUrl").getAsString(), o.get("position").getAsString());
            post.publishTime = System.currentTimeMillis() - o.get("hoursAgo").getAsLong() * HOUR;
            for (JsonElement like : o.getAsJsonArray("likes")) {
                post.likes.put(accountByMobile(like.getAsString()).id, post.publishTime + HOUR);
            }
        }
    }

    // ------------------------------------------------------------------ helpers

    private Map<String, Object> map(JsonElement e) {
        @SuppressWarnings("unchecked")
        Map<String, Object> m = mGson.fromJson(e, LinkedHashMap.class);
        return m;
    }

    private static Map<String, Object> obj(Object... keyValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            m.put((String) keyValues[i], keyValues[i + 1]);
        }
        return m;
    }

    private static String str(JsonObject d, String key) {
        JsonElement e = d.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static String required(JsonObject d, String key) {
        String value = str(d, key);
        if (value == null || value.trim().isEmpty()) {
            throw new Refused("缺少参数：" + key);
        }
        return value;
    }

    private static int integer(JsonObject d, String key, int fallback) {
        String value = str(d, key);
        if (value == null || value.isEmpty()) {
            return fallback;
        }
        try {
            return (int) Double.parseDouble(value);
        } catch (NumberFormatException e) {
            throw new Refused("参数格式错误：" + key);
        }
    }

    private static double number(JsonObject d, String key) {
        String value = str(d, key);
        try {
            return Double.parseDouble(value);
        } catch (NullPointerException | NumberFormatException e) {
            throw new Refused("参数格式错误：" + key);
        }
    }

    private static Long time(JsonObject d, String key) {
        String value = str(d, key);
        return value == null ? null : (long) Double.parseDouble(value);
    }

    private static long startOfDay(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    private static double distanceKm(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static double round(double value) {
        return Math.round(value * 10) / 10.0;
    }

    private Account newAccount(String mobile, String password) {
        Account account = new Account();
        account.id = mNextId++;
        account.mobile = mobile;
        account.password = password;
        mAccounts.put(account.id, account);
        return account;
    }

    private Account accountByMobile(String mobile) {
        for (Account account : mAccounts.values()) {
            if (account.mobile.equals(mobile)) {
                return account;
            }
        }
        return null;
    }

    private Post newPost(int ownerId, String content, String pictureUrl, String position) {
        Post post = new Post();
        post.id = mNextId++;
        post.ownerId = ownerId;
        post.content = content;
        post.pictureUrl = pictureUrl == null ? "" : pictureUrl;
        post.position = position;
        post.publishTime = System.currentTimeMillis();
        mPosts.put(post.id, post);
        return post;
    }

    private void sendMessage(int ownerId, int msgType, String content) {
        Message message = new Message();
        message.id = mNextId++;
        message.ownerId = ownerId;
        message.msgType = msgType;
        message.content = content;
        message.sendTime = System.currentTimeMillis();
        mMessages.add(message);
    }

    private void checkCode(String mobile, int type, String code) {
        String expected = mCodes.get(mobile + "|" + type);
        if (expected == null || !expected.equals(code)) {
            throw new Refused("验证码错误");
        }
    }

    /**
     * The code last sent to the mobile for the type (the stand-in's SMS outbox), or null.
     */
    public synchronized String lastCode(String mobile, int type) {
        return mCodes.get(mobile + "|" + type);
    }

    /**
     * Changes the release that currentVersionQuery reports.
     */
    public synchronized void setVersion(int currentVersion, String versionName, int forceUpdating) {
        mVersion = mGson.toJsonTree(obj("currentVersionCode", versionName, "currentVersion", currentVersion,
                "currentVersionUrl", mVersion.get("currentVersionUrl").getAsString(), "forceUpdating", forceUpdating)).getAsJsonObject();
    }

    /**
     * The feedback texts received, oldest first.
     */
    public synchronized List<String> feedback() {
        return new ArrayList<>(mFeedback);
    }

    /**
     * The reports received (text and reasons), oldest first.
     */
    public synchronized List<String> reports() {
        return new ArrayList<>(mReports);
    }

    synchronized void putFile(String name, byte[] bytes) {
        mFiles.put(name, bytes);
    }

    synchronized byte[] file(String name) {
        return mFiles.get(name);
    }

    synchronized boolean hasSession(String token) {
        return token != null && mSessions.containsKey(token);
    }

    synchronized String newSession(int accountId) {
        String token = UUID.randomUUID().toString();
        mSessions.put(token, accountId);
        return token;
    }

    private Car ownCar(Account account, JsonObject d) {
        String vin = str(d, "vin");
        Car car = vin == null ? null : mCars.get(vin);
        if (car == null || car.ownerId == null || car.ownerId != account.id) {
            throw new Refused("未找到该车辆");
        }
        return car;
    }

    private void checkPin(Account account, JsonObject d) {
        if (account.controlPin == null) {
            throw new Refused("请先设置远程控制密码");
        }
        if (!account.controlPin.equals(str(d, "pwd"))) {
            throw new Refused("远程控制密码错误");
        }
    }

    private Map<String, Object> carJson(Car car, Account account) {
        return obj("vin", car.vin, "alias", car.alias, "licensePlate", car.licensePlate, "color", car.seed.get("color"),
                "modelName", car.seed.get("modelName"), "motoNo", car.seed.get("motoNo"), "iccid", car.iccid,
                "modelImg", car.seed.get("modelImg"), "carSaleDate", car.carSaleDate, "insuranceDate", car.insuranceDate,
                "isDefault", car.vin.equals(account.defaultVin) ? Boolean.TRUE : null);
    }

    private int chargeState(Car car) {
        long now = System.currentTimeMillis();
        if (car.bookedStart <= now && now < car.bookedEnd) {
            return car.energy >= 100 ? 2 : 1;
        }
        return ((Number) car.seed.get("chargeState")).intValue();
    }

    private List<Map<String, Object>> seedList(String key) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (JsonElement e : mSeed.getAsJsonArray(key)) {
            list.add(map(e));
        }
        return list;
    }

    private String ownerName(int ownerId) {
        Account account = mAccounts.get(ownerId);
        return account.nickName != null ? account.nickName : account.mobile.substring(0, 3) + "****" + account.mobile.substring(7);
    }

    // ------------------------------------------------------------------ dispatch

    /**
     * Runs one operation for the session (null without one) and gives the reply envelope.
     */
    public synchronized Map<String, Object> call(String api, String token, String dataJson) {
        try {
            if (api.isEmpty()) {
                throw new Refused("缺少参数：api");
            }
            JsonObject d = dataJson == null || dataJson.trim().isEmpty() ? new JsonObject()
                    : new JsonParser().parse(dataJson).getAsJsonObject();
            Integer accountId = token == null ? null : mSessions.get(token);
            Account account = accountId == null ? null : mAccounts.get(accountId);
            Object data = open(api, d);
            if (data == NOT_OPEN) {
                if (account == null) {
                    return obj("code", NO_SESSION, "msg", "登录已失效，请重新登录");
                }
                data = withSession(api, account, d);
            }
            return obj("code", OK, "msg", "成功", "data", data);
        } catch (Refused e) {
            return obj("code", e.code, "msg", e.getMessage());
        } catch (IllegalStateException | NumberFormatException | ClassCastException e) {
            return obj("code", FAIL, "msg", "请求数据错误：" + e.getMessage());
        }
    }

    private static final Object NOT_OPEN = new Object();

    /**
     * Operations that need no session.
     */
    private Object open(String api, JsonObject d) {
        switch (api) {
            case "mpi.kl.validCode": {
                String mobile = required(d, "mobile");
                int type = integer(d, "type", 1);
                if (!mobile.matches("1[3-9]\\d{9}")) {
                    throw new Refused("手机号格式错误");
                }
                if (type == 2 && accountByMobile(mobile) == null) {
                    throw new Refused("该手机号未注册");
                }
                String code = String.format(Locale.ROOT, "%06d", mRandom.nextInt(1000000));
                mCodes.put(mobile + "|" + type, code);
                System.out.println("[gateway] SMS to " + mobile + ": code " + code);
                return null;
            }
            case "mobile.regist": {
                String mobile = required(d, "mobile");
                String password = required(d, "password");
                if (accountByMobile(mobile) != null) {
                    throw new Refused("该手机号已注册");
                }
                checkCode(mobile, 1, str(d, "validCode"));
                Account account = newAccount(mobile, password);
                sendMessage(account.id, 1, "欢迎使用，绑定车辆后即可远程控制您的爱车。");
                return null;
            }
            case "mobile.login": {
                Account account = accountByMobile(required(d, "username"));
                if (account == null || !account.password.equals(str(d, "password"))) {
                    throw new Refused("手机号或密码错误");
                }
                return obj("session", newSession(account.id));
            }
            case "mpi.kl.carOwnerResetPwd": {
                String mobile = required(d, "mobile");
                Account account = accountByMobile(mobile);
                if (account == null) {
                    throw new Refused("该手机号未注册");
                }
                checkCode(mobile, 2, str(d, "validCode"));
                account.password = required(d, "newpwd");
                return null;
            }
            case "mpi.kl.currentVersionQuery":
                return mVersion;
            case "mpi.common.FAQ":
                return obj("rows", seedList("faq"));
            case "mpi.common.about":
                return map(mSeed.get("about"));
            case "mpi.common.agreement":
                return map(mSeed.get("agreement"));
            case "mpi.kl.ex50.sowingMapList":
                return seedList("banners");
            case "mpi.kl.ex50.publishList": {
                List<Map<String, Object>> rows = new ArrayList<>();
                for (Map<String, Object> active : seedList("activities")) {
                    long daysAgo = ((Number) active.remove("daysAgo")).longValue();
                    active.put("time", startOfDay(System.currentTimeMillis()) - daysAgo * DAY);
                    rows.add(active);
                }
                return page(rows, integer(d, "pageNum", 1), 10);
            }
            case "mpi.kl.ex50.partner":
                return partners(d);
            case "mpi.kl.suggestionSubmit": {
                mFeedback.add(required(d, "suggestion"));
                return null;
            }
            default:
                return NOT_OPEN;
        }
    }

    private static <T> List<T> page(List<T> rows, int pageNum, int pageSize) {
        int from = (Math.max(pageNum, 1) - 1) * pageSize;
        return new ArrayList<>(rows.subList(Math.min(from, rows.size()), Math.min(from + pageSize, rows.size())));
    }

    private Object partners(JsonObject d) {
        final double lat = number(d, "latitude");
        final double lon = number(d, "longitude");
        int branchType = integer(d, "branchType", 0);
        String areaCode = str(d, "areaCode");
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> partner : seedList("partners")) {
            boolean type = ((Number) partner.get("branchType")).intValue() == branchType;
            boolean area = areaCode == null || areaCode.isEmpty() || areaCode.equals(partner.get("areaCode"));
            if (type && area) {
                double km = distanceKm(lat, lon, (Double) partner.get("latitude"), (Double) partner.get("longitude"));
                partner.put("distance", (int) Math.round(km * 1000));
                partner.put("branchType", branchType);
                rows.add(partner);
            }
        }
        Collections.sort(rows, new Comparator<Map<String, Object>>() {
            @Override
            public int compare(Map<String, Object> a, Map<String, Object> b) {
                return Integer.compare((Integer) a.get("distance"), (Integer) b.get("distance"));
            }
        });
        return obj("rows", page(rows, integer(d, "pageNum", 1), 10));
    }

    private Object withSession(String api, Account me, JsonObject d) {
        switch (api) {
            // ---------------------------------------------------------- account
            case "mpi.kl.resetMobile": {
                String newMobile = required(d, "newMobile");
                if (accountByMobile(newMobile) != null) {
                    throw new Refused("该手机号已注册");
                }
                checkCode(newMobile, 1, str(d, "validCode"));
                if (!me.password.equals(str(d, "pwd"))) {
                    throw new Refused("密码错误");
                }
                me.mobile = newMobile;
                return null;
            }
            case "mpi.ex50.qureyTelecontrolPassword":
                return obj("status", me.controlPin != null ? 1 : 0);
            case "mpi.ex50.setTelecontrolPassword": {
                String code = str(d, "validCode");
                if (code != null && !code.isEmpty()) {
                    checkCode(me.mobile, 2, code);
                } else if (me.controlPin != null) {
                    throw new Refused("修改远程控制密码需要验证码");
                }
                String pin = required(d, "newPassword");
                if (!pin.equals(str(d, "confirmPassword"))) {
                    throw new Refused("两次输入的密码不一致");
                }
                me.controlPin = pin;
                return null;
            }
            case "mpi.kl.ex50.queryCarOwner":
                return obj("face", me.face, "nickName", me.nickName, "gender", me.gender,
                        "collectFlag", me.idCard != null ? "已提交" : "未提交", "mobile", me.mobile);
            case "mpi.kl.ex50.updateCarOwner": {
                if (d.has("nickName") && !d.get("nickName").isJsonNull()) {
                    me.nickName = str(d, "nickName");
                }
                if (d.has("face") && !d.get("face").isJsonNull()) {
                    me.face = str(d, "face");
                }
                if (d.has("gender") && !d.get("gender").isJsonNull()) {
                    int gender = integer(d, "gender", 0);
                    if (gender != 0 && gender != 1) {
                        throw new Refused("性别参数错误");
                    }
                    me.gender = gender;
                }
                return withSession("mpi.kl.ex50.queryCarOwner", me, d);
            }
            case "mpi.kl.ex50.queryUserInfo":
                return me.idCard;
            case "mpi.kl.ex50.userInfo": {
                if (me.idCard != null && me.idCard.get("cardId") != null) {
                    throw new Refused("实名信息已提交，不能修改");
                }
                if (!required(d, "cardId").matches("\\d{17}[0-9X]")) {
                    throw new Refused("身份证号格式错误");
                }
                Long begin = time(d, "cardBeginDate");
                Long end = time(d, "cardEndDate");
                if (begin == null || end == null || begin >= end) {
                    throw new Refused("证件有效期错误");
                }
                me.idCard = obj("userName", required(d, "userName"), "cardId", str(d, "cardId"), "cardBeginDate", begin,
                        "cardEndDate", end, "cardPicOne", required(d, "cardPicOne"));
                return null;
            }
            // ---------------------------------------------------------- cars
            case "mpi.kl.ex50.indexQuery":
                return home(me);
            case "mpi.kl.ex50.readStatus": {
                int msgType = integer(d, "msgType", -1);
                int unread = 0;
                for (Message m : mMessages) {
                    if (m.ownerId == me.id && m.readStatus == 0 && (msgType == -1 || m.msgType == msgType)) {
                        unread++;
                    }
                }
                return obj("unReadNum", unread);
            }
            case "mpi.kl.ex50.queryCarOwnerCar": {
                List<Map<String, Object>> cars = new ArrayList<>();
                for (Car car : mCars.values()) {
                    if (car.ownerId != null && car.ownerId == me.id) {
                        cars.add(carJson(car, me));
                    }
                }
                return cars;
            }
            case "mpi.kl.ex50.bindCar": {
                String vin = required(d, "vin");
                Car car = mCars.get(vin);
                if (car == null || !car.iccid.equals(str(d, "iccid"))) {
                    throw new Refused("车架号或SIM卡号不正确");
                }
                if (car.ownerId != null) {
                    throw new Refused("该车辆已被绑定");
                }
                car.ownerId = me.id;
                try {
                    car.carSaleDate = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).parse((String) car.seed.get("carSaleDate")).getTime();
                } catch (ParseException e) {
                    throw new IllegalStateException(e);
                }
                if (me.defaultVin == null) {
                    me.defaultVin = vin;
                }
                sendMessage(me.id, 2, "车辆 " + vin + " 绑定成功。");
                return null;
            }
            case "mpi.kl.ex50.defaultCar":
                me.defaultVin = ownCar(me, d).vin;
                return null;
            case "mpi.kl.ex50.unBindCar": {
                Car car = ownCar(me, d);
                car.ownerId = null;
                car.alias = null;
                car.licensePlate = null;
                car.insuranceDate = null;
                if (car.vin.equals(me.defaultVin)) {
                    me.defaultVin = null;
                    for (Car other : mCars.values()) {
                        if (other.ownerId != null && other.ownerId == me.id) {
                            me.defaultVin = other.vin;
                            break;
                        }
                    }
                }
                return null;
            }
            case "mpi.kl.ex50.findCarByVin":
                return carJson(ownCar(me, d), me);
            case "mpi.kl.ex50.modifyCarInfo": {
                Car car = ownCar(me, d);
                String plate = str(d, "licensePlate");
                if (plate != null && !plate.isEmpty() && !plate.matches("[\\u4e00-\\u9fa5][A-Z][A-Z0-9]{5,6}")) {
                    throw new Refused("车牌号格式错误");
                }
                car.licensePlate = plate;
                car.alias = str(d, "alias");
                Long sale = time(d, "carSaleDate");
                Long insurance = time(d, "insuranceDate");
                if (sale != null) {
                    car.carSaleDate = sale;
                }
                if (insurance != null) {
                    car.insuranceDate = insurance;
                }
                return null;
            }
            case "mpi.kl.ex50.statusQuery": {
                Car car = ownCar(me, d);
                return obj("frontLeft", car.doors[0], "frontRight", car.doors[1], "rearLeft", car.doors[2], "rearRight", car.doors[3]);
            }
            case "mpi.common.carLocation": {
                Car car = ownCar(me, d);
                return obj("latitude", car.seed.get("latitude"), "longitude", car.seed.get("longitude"));
            }
            case "mpi.kl.ex50.orderTotalQuery": {
                Car car = ownCar(me, d);
                int airOn = car.air != 0 ? 1 : 0;
                return obj("status", obj("startup", car.startup, "air", airOn),
                        "air", obj("startup", airOn, "direction", car.airDirection, "position", car.airPosition));
            }
            case "mpi.ex50.startUpSwitch":
            case "mpi.ex50.airSwitch":
            case "mpi.ex50.carTelecontrolBespeak":
                return command(api, me, d);
            case "mpi.ex50.carTelecontrolResult":
                return commandResult(ownCar(me, d));
            case "mpi.kl.ex50.chargingTotalQuery": {
                Car car = ownCar(me, d);
                int state = chargeState(car);
                boolean charging = state == 1;
                return obj("status", obj("chargeState", state, "energy", car.energy),
                        "info", obj("voltage", charging ? ((Number) car.seed.get("voltage")).intValue() : -1,
                                "electric", charging ? ((Number) car.seed.get("electric")).intValue() : 0,
                                "surplus", charging ? car.seed.get("surplus") : -1));
            }
            case "mpi.kl.ex50.runninginfo": {
                Car car = ownCar(me, d);
                long days = car.carSaleDate == null ? 0 : (System.currentTimeMillis() - car.carSaleDate) / DAY;
                return obj("mileage", (int) Math.round(car.mileage), "buyDays", days);
            }
            case "mpi.kl.ex50.mileageAnalysisQuery":
            case "mpi.kl.ex50.drivingCount":
            case "mpi.kl.ex50.chargingAnalysisQuery":
                return analysis(api, ownCar(me, d));
            case "mpi.kl.track":
                return track(ownCar(me, d), required(d, "startDate"), required(d, "endDate"));
            // ---------------------------------------------------------- fence and addresses
            case "mpi.kl.ex50.findElectricFence":
                return me.fence;
            case "mpi.kl.ex50.addElectricFence": {
                if (me.fence != null) {
                    throw new Refused("已设置电子围栏");
                }
                me.fence = obj("id", mNextId++, "district", required(d, "district"), "province", required(d, "province"),
                        "city", required(d, "city"), "county", required(d, "county"), "enabled", false);
                return me.fence.get("id");
            }
            case "mpi.kl.ex50.updateElectricFence": {
                checkFence(me, d);
                me.fence.put("district", required(d, "district"));
                me.fence.put("province", required(d, "province"));
                me.fence.put("city", required(d, "city"));
                me.fence.put("county", required(d, "county"));
                return null;
            }
            case "mpi.kl.ex50.remindSwitch": {
                if (me.fence == null) {
                    throw new Refused("请先添加电子围栏");
                }
                me.fence.put("enabled", Boolean.parseBoolean(required(d, "open")));
                return null;
            }
            case "mpi.kl.ex50.deleteElectricFence":
                checkFence(me, d);
                me.fence = null;
                return null;
            case "mpi.lw.commonLocationList": {
                List<Map<String, Object>> rows = new ArrayList<>();
                for (int type : new int[]{2, 1, 0}) {
                    for (Map<String, Object> address : me.addresses) {
                        if (((Number) address.get("addressType")).intValue() == type) {
                            rows.add(address);
                        }
                    }
                }
                return obj("rows", page(rows, integer(d, "pageNum", 1), 20));
            }
            case "mpi.lw.commonLocationEdit":
                return editAddress(me, d);
            case "mpi.lw.commonLocationDel": {
                int id = integer(d, "id", -1);
                for (Map<String, Object> address : me.addresses) {
                    if (((Number) address.get("id")).intValue() == id) {
                        me.addresses.remove(address);
                        return null;
                    }
                }
                throw new Refused("地址不存在");
            }
            // ---------------------------------------------------------- community
            case "mpi.kl.ex50.dynamicInfoList":
                return posts(me, d);
            case "mpi.kl.ex50.carOwnerTopList":
                return topOwners(integer(d, "num", 5));
            case "mpi.kl.ex50.dynamicInfo":
                return postDetail(me, post(integer(d, "id", -1)));
            case "mpi.kl.ex50.addDynamicInfo": {
                String content = required(d, "content");
                newPost(me.id, content, str(d, "pictureUrl"), str(d, "position"));
                return null;
            }
            case "mpi.kl.ex50.delDynamicInfo": {
                Post post = post(integer(d, "dynamicId", -1));
                if (post.ownerId != me.id) {
                    throw new Refused("只能删除自己的动态");
                }
                mPosts.remove(post.id);
                return null;
            }
            case "mpi.kl.ex50.addLikeInfo": {
                Post post = post(integer(d, "dynamicId", -1));
                if (post.likes.containsKey(me.id)) {
                    throw new Refused("已经赞过了");
                }
                post.likes.put(me.id, System.currentTimeMillis());
                if (post.ownerId != me.id) {
                    sendMessage(post.ownerId, TYPE_COMMUNITY, ownerName(me.id) + " 赞了你的动态");
                }
                return null;
            }
            case "mpi.kl.ex50.cancelLikeInfo": {
                Post post = post(integer(d, "dynamicId", -1));
                if (post.likes.remove(me.id) == null) {
                    throw new Refused("还没有赞过");
                }
                return null;
            }
            case "mpi.kl.ex50.reportReview":
                return comment(me, d);
            case "mpi.kl.ex50.delReportReview": {
                int id = integer(d, "id", -1);
                for (Post post : mPosts.values()) {
                    for (Map<String, Object> comment : post.comments) {
                        if (((Number) comment.get("id")).intValue() == id) {
                            if (((Number) comment.get("carOwnerId")).intValue() != me.id) {
                                throw new Refused("只能删除自己的评论");
                            }
                            post.comments.remove(comment);
                            return null;
                        }
                    }
                }
                throw new Refused("评论不存在");
            }
            case "mpi.kl.ex50.saveReport": {
                post(integer(d, "dynamicId", -1));
                mReports.add(required(d, "content"));
                return null;
            }
            // ---------------------------------------------------------- messages
            case "mpi.kl.ex50.messageTypeList": {
                List<Map<String, Object>> types = new ArrayList<>();
                for (Map<String, Object> type : seedList("messageTypes")) {
                    int msgType = ((Number) type.get("msgType")).intValue();
                    type.put("msgType", msgType);
                    type.put("unReadNum", ((Map<?, ?>) withSession("mpi.kl.ex50.readStatus", me,
                            mGson.toJsonTree(obj("msgType", msgType)).getAsJsonObject())).get("unReadNum"));
                    types.add(type);
                }
                return types;
            }
            case "mpi.kl.ex50.messageList": {
                int msgType = integer(d, "msgType", -1);
                List<Map<String, Object>> rows = new ArrayList<>();
                for (int i = mMessages.size() - 1; i >= 0; i--) {
                    Message m = mMessages.get(i);
                    if (m.ownerId == me.id && m.msgType == msgType) {
                        rows.add(obj("id", m.id, "content", m.content, "sendTime", m.sendTime, "readStatus", m.readStatus));
                    }
                }
                return page(rows, integer(d, "pageNum", 1), 20);
            }
            case "mpi.kl.readMessage":
                message(me, d).readStatus = 1;
                return null;
            case "mpi.kl.messageDel":
                mMessages.remove(message(me, d));
                return obj("flag", 0);
            default:
                throw new Refused("网关替身不支持的操作：" + api);
        }
    }

    private Map<String, Object> home(Account me) {
        Car car = me.defaultVin == null ? null : mCars.get(me.defaultVin);
        if (car == null) {
            return obj("info", obj("vin", "-1", "greetings", "您还没有绑定车辆，可以先打开体验模式。"));
        }
        int doorOpen = 0;
        for (int door : car.doors) {
            doorOpen |= door != 0 ? 1 : 0;
        }
        String name = car.alias != null && !car.alias.isEmpty() ? car.alias : (String) car.seed.get("modelName");
        return obj("info", obj("vin", car.vin, "greetings", ownerName(me.id) + "，您好！", "modelName", name,
                        "modelPic", car.seed.get("modelImg")),
                "location", obj("address", car.seed.get("address")),
                "energy", obj("energy", car.energy, "mileage", (int) Math.round(car.energy * 4.2)),
                "status", obj("startup", car.startup, "air", car.air, "door", doorOpen, "charge", chargeState(car) == 1 ? 1 : 0));
    }

    private Object command(String api, Account me, JsonObject d) {
        Car car = ownCar(me, d);
        checkPin(me, d);
        if (car.command != null && car.command.outcome < 0) {
            throw new Refused("上一条指令正在执行，请稍后");
        }
        if (api.equals("mpi.ex50.carTelecontrolBespeak")) {
            Long start = time(d, "startTime");
            Long end = time(d, "endTime");
            if (start == null || end == null || end <= start) {
                throw new Refused("预约时间错误");
            }
        }
        Command command = new Command();
        command.kind = api;
        command.data = d;
        car.command = command;
        return null;
    }

    private Object commandResult(Car car) {
        Command command = car.command;
        if (command == null) {
            throw new Refused("没有执行中的指令");
        }
        if (command.outcome < 0 && ++command.polls >= 2) {
            command.outcome = execute(car, command);
        }
        return obj("status", command.outcome < 0 ? 2 : command.outcome);
    }

    /**
     * The car carries the command out; 0 done, 1 failed.
     */
    private int execute(Car car, Command command) {
        JsonObject d = command.data;
        switch (command.kind) {
            case "mpi.ex50.startUpSwitch": {
                int onoff = integer(d, "onoff", 0);
                if (onoff == 1 && car.energy <= 0) {
                    return 1;
                }
                car.startup = onoff;
                if (onoff == 0) {
                    car.air = 0;
                }
                return 0;
            }
            case "mpi.ex50.airSwitch": {
                int model = integer(d, "model", 1);
                int gear = integer(d, "tmpGear", 1);
                if (car.energy <= 0 || gear < 1 || gear > 5) {
                    return 1;
                }
                car.air = integer(d, "onoff", 1) == 1 ? model : 0;
                car.airDirection = model;
                car.airPosition = gear;
                return 0;
            }
            default:
                car.bookedStart = time(d, "startTime");
                car.bookedEnd = time(d, "endTime");
                return 0;
        }
    }

    private List<Map<String, Object>> seedFor(String key, Car car) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> item : seedList(key)) {
            if (car.vin.equals(item.get("vin"))) {
                list.add(item);
            }
        }
        return list;
    }

    private static long pointTime(long day, List<?> point) {
        String[] hm = ((String) point.get(2)).split(":");
        return day + Long.parseLong(hm[0]) * HOUR + Long.parseLong(hm[1]) * 60000L;
    }

    /**
     * One value a day for the last seven days, oldest first.
     */
    private Object analysis(String api, Car car) {
        long today = startOfDay(System.currentTimeMillis());
        double[] values = new double[7];
        if (api.equals("mpi.kl.ex50.chargingAnalysisQuery")) {
            for (Map<String, Object> charge : seedFor("charges", car)) {
                int daysAgo = ((Number) charge.get("daysAgo")).intValue();
                if (daysAgo < 7) {
                    values[6 - daysAgo] += ((Number) charge.get("kwh")).doubleValue();
                }
            }
        } else {
            for (Map<String, Object> trip : seedFor("trips", car)) {
                int daysAgo = ((Number) trip.get("daysAgo")).intValue();
                List<?> points = (List<?>) trip.get("points");
                if (daysAgo >= 7) {
                    continue;
                }
                if (api.equals("mpi.kl.ex50.drivingCount")) {
                    long day = today - daysAgo * DAY;
                    values[6 - daysAgo] += (pointTime(day, (List<?>) points.get(points.size() - 1)) - pointTime(day, (List<?>) points.get(0))) / (double) HOUR;
                } else {
                    for (int i = 1; i < points.size(); i++) {
                        List<?> a = (List<?>) points.get(i - 1);
                        List<?> b = (List<?>) points.get(i);
                        values[6 - daysAgo] += distanceKm((Double) a.get(0), (Double) a.get(1), (Double) b.get(0), (Double) b.get(1));
                    }
                }
            }
        }
        List<Map<String, Object>> days = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            days.add(obj("day", today - (6 - i) * DAY, "dayValue", round(values[i])));
        }
        return days;
    }

    private Object track(Car car, String startDate, String endDate) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT);
        long start;
        long end;
        try {
            start = format.parse(startDate).getTime();
            end = format.parse(endDate).getTime() + DAY;
        } catch (ParseException e) {
            throw new Refused("日期格式错误");
        }
        long today = startOfDay(System.currentTimeMillis());
        List<long[]> timed = new ArrayList<>();
        List<Map<String, Object>> points = new ArrayList<>();
        for (Map<String, Object> trip : seedFor("trips", car)) {
            long day = today - ((Number) trip.get("daysAgo")).longValue() * DAY;
            for (Object o : (List<?>) trip.get("points")) {
                List<?> point = (List<?>) o;
                long t = pointTime(day, point);
                if (t >= start && t < end) {
                    timed.add(new long[]{t, points.size()});
                    points.add(obj("latitude", point.get(0), "longitude", point.get(1)));
                }
            }
        }
        Collections.sort(timed, new Comparator<long[]>() {
            @Override
            public int compare(long[] a, long[] b) {
                return Long.compare(a[0], b[0]);
            }
        });
        List<Map<String, Object>> rows = new ArrayList<>();
        for (long[] t : timed) {
            rows.add(points.get((int) t[1]));
        }
        return obj("rows", rows);
    }

    private void checkFence(Account me, JsonObject d) {
        if (me.fence == null || ((Number) me.fence.get("id")).intValue() != integer(d, "id", -1)) {
            throw new Refused("电子围栏不存在");
        }
    }

    private Object editAddress(Account me, JsonObject d) {
        int type = integer(d, "addressType", 0);
        int id = integer(d, "id", -1);
        Map<String, Object> address = null;
        for (Map<String, Object> a : me.addresses) {
            if (((Number) a.get("id")).intValue() == id) {
                address = a;
            }
        }
        if (id != -1 && address == null) {
            throw new Refused("地址不存在");
        }
        for (Map<String, Object> a : me.addresses) {
            if (type != 0 && a != address && ((Number) a.get("addressType")).intValue() == type) {
                throw new Refused(type == 2 ? "已设置家的地址" : "已设置公司地址");
            }
        }
        if (address == null) {
            address = obj("id", mNextId++);
            me.addresses.add(address);
        }
        address.put("alias", required(d, "alias"));
        address.put("address", required(d, "address"));
        address.put("latitude", number(d, "latitude"));
        address.put("longitude", number(d, "longitude"));
        address.put("addressType", type);
        address.put("listTop", integer(d, "listTop", 0));
        return null;
    }

    private Post post(int id) {
        Post post = mPosts.get(id);
        if (post == null) {
            throw new Refused("动态不存在");
        }
        return post;
    }

    private Map<String, Object> postRow(Account me, Post post) {
        return obj("id", post.id, "carOwnerId", post.ownerId, "carOwnerName", ownerName(post.ownerId),
                "carOwnerPicUrl", mAccounts.get(post.ownerId).face, "content", post.content, "pictureUrl", post.pictureUrl,
                "publishTime", post.publishTime, "likeCount", post.likes.size(), "commentCount", post.comments.size(),
                "myLike", post.likes.containsKey(me.id) ? "1" : "0", "position", post.position, "currentUserId", me.id);
    }

    private Object posts(final Account me, JsonObject d) {
        String type = str(d, "type");
        int ownerId = integer(d, "carOwnerId", -1);
        if ("0".equals(type)) {
            ownerId = me.id;
        } else if ("2".equals(type) && mAccounts.get(ownerId) == null) {
            throw new Refused("车主不存在");
        }
        List<Post> posts = new ArrayList<>();
        for (Post post : mPosts.values()) {
            if (!("0".equals(type) || "2".equals(type)) || post.ownerId == ownerId) {
                posts.add(post);
            }
        }
        final boolean popular = "9".equals(type);
        Collections.sort(posts, new Comparator<Post>() {
            @Override
            public int compare(Post a, Post b) {
                int byLikes = popular ? Integer.compare(b.likes.size(), a.likes.size()) : 0;
                return byLikes != 0 ? byLikes : Long.compare(b.publishTime, a.publishTime);
            }
        });
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Post post : page(posts, integer(d, "pageNo", 1), integer(d, "pageSize", 10))) {
            rows.add(postRow(me, post));
        }
        Account owner = mAccounts.get(ownerId);
        return obj("total", posts.size(), "carOwnerName", owner == null ? null : ownerName(owner.id),
                "carOwnerPicUrl", owner == null ? null : owner.face, "rows", rows);
    }

    private Object topOwners(int num) {
        final Map<Integer, Integer> likes = new HashMap<>();
        Set<Integer> posters = new LinkedHashSet<>();
        for (Post post : mPosts.values()) {
            posters.add(post.ownerId);
            Integer sum = likes.get(post.ownerId);
            likes.put(post.ownerId, (sum == null ? 0 : sum) + post.likes.size());
        }
        List<Integer> ids = new ArrayList<>(posters);
        Collections.sort(ids, new Comparator<Integer>() {
            @Override
            public int compare(Integer a, Integer b) {
                return Integer.compare(likes.get(b), likes.get(a));
            }
        });
        List<Map<String, Object>> owners = new ArrayList<>();
        for (int id : ids.subList(0, Math.min(num, ids.size()))) {
            owners.add(obj("carOwnerId", id, "nickName", ownerName(id), "face", mAccounts.get(id).face));
        }
        return owners;
    }

    private Object postDetail(Account me, Post post) {
        Map<String, Object> detail = postRow(me, post);
        List<Map<String, Object>> likeList = new ArrayList<>();
        for (Map.Entry<Integer, Long> like : post.likes.entrySet()) {
            likeList.add(obj("id", like.getKey(), "dynamicId", post.id, "carOwnerId", like.getKey(), "carOwnerName", ownerName(like.getKey()),
                    "likeTime", like.getValue(), "carOwnerPicUrl", mAccounts.get(like.getKey()).face));
        }
        detail.put("commentList", post.comments);
        detail.put("likeList", likeList);
        return detail;
    }

    private Object comment(Account me, JsonObject d) {
        Post post = post(integer(d, "dynamicId", -1));
        String content = required(d, "content");
        int commentType = integer(d, "commentType", 1);
        int beReplyId = integer(d, "beReplyId", -1);
        String beReplyName = null;
        if (commentType == 2) {
            Account replied = mAccounts.get(beReplyId);
            if (replied == null) {
                throw new Refused("回复的车主不存在");
            }
            beReplyName = ownerName(replied.id);
        }
        post.comments.add(obj("id", mNextId++, "carOwnerId", me.id, "carOwnerName", ownerName(me.id),
                "carOwnerPicUrl", me.face, "commentTime", System.currentTimeMillis(), "commentType", commentType,
                "comment", content, "beReplyName", beReplyName));
        if (post.ownerId != me.id) {
            sendMessage(post.ownerId, TYPE_COMMUNITY, ownerName(me.id) + " 评论了你的动态：" + content);
        }
        if (commentType == 2 && beReplyId != me.id && beReplyId != post.ownerId) {
            sendMessage(beReplyId, TYPE_COMMUNITY, ownerName(me.id) + " 回复了你：" + content);
        }
        return null;
    }

    private Message message(Account me, JsonObject d) {
        int id = integer(d, "messageId", -1);
        for (Message m : mMessages) {
            if (m.id == id && m.ownerId == me.id) {
                return m;
            }
        }
        throw new Refused("消息不存在");
    }
}
