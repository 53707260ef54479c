/*
 * Holds the settings and request-building helpers for the gateway calls: a base address, fixed
 * protocol fields, a few int flags, a long list of api name strings, and two static builders for
 * request bodies. getRequestBody wraps any api name and payload object in a form body that also
 * carries the version, app code, app type and a fresh timestamp, turning the payload into one JSON
 * string through GsonUtils. getFileRequest wraps a single file as a one-part multipart form. Every
 * field is a public static final constant and both methods are static, so nothing here holds state
 * between calls.
 */
package com.weltetia.mobile.net;

import com.weltetia.mobile.util.GsonUtils;

import java.io.File;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * All members are static, so the class is used without creating an instance.
 */
public class HttpCfg {

    /**
     * Retrofit requires a base URL that ends in "/", so relative paths resolve under this host.
     * RetrofitClient also uses this value when it is given a null or empty url, unless the
     * weltetia.gateway setting names another gateway.
     */
    public static final String HOST_CLIENT = "https://mpi.demo.vendor.example/";

    /**
     * Sent as the version field of every form built by getRequestBody, so changing it changes all
     * requests at once.
     */
    public static final String HTTP_VERSION = "1.0";
    /**
     * Sent as the appCode field of every getRequestBody form, next to version and appType.
     */
    public static final String APP_CODE = "YOUR_APP_CODE";
    /**
     * 1 代表 android
     */
    public static final String APP_TYPE_ANDROID = "1";

    /**
     * TYPE_REGIST and TYPE_RESET_PASSWORD differ (1 and 2), so a single int compared with == tells
     * the two apart.
     */
    public static final int TYPE_REGIST = 1;
    public static final int TYPE_RESET_PASSWORD = 2;
    /**
     * FORCE_UPATE_1 and FORCE_UPATE_0 are the ints 1 and 0 under the names as given; CAR_OWNER
     * below also equals 1, so an int of 1 alone cannot show which of these constants it came from.
     */
    public static final int FORCE_UPATE_1 = 1;
    public static final int FORCE_UPATE_0 = 0;
    public static final int CAR_OWNER = 1;

    /**
     * 密码登录
     */
    public static final String API_LOGIN = "mobile.login";
    /**
     * 注册账户
     */
    public static final String API_LOGUP = "mobile.regist";
    /**
     * 修改手机号
     */
    public static final String API_CHANGE_MOBILE = "mpi.kl.resetMobile";
    /**
     * 重置密码
     */
    public static final String API_RESET_PASSWORD = "mpi.kl.carOwnerResetPwd";
    /**
     * 获取验证码
     */
    public static final String API_VAILD_CODE = "mpi.kl.validCode";
    /**
     * 检查版本更新
     */
    public static final String API_CHECK_UPDATE = "mpi.kl.currentVersionQuery";

    /**
     * 获取首页数据
     */
    public static final String API_HOME = "mpi.kl.ex50.indexQuery";
    /**
     * 查询车主信息
     */
    public static final String API_USER_INFO_GET = "mpi.kl.ex50.queryCarOwner";
    /**
     * 车主信息更新
     */
    public static final String API_USER_INFO_UPDATE = "mpi.kl.ex50.updateCarOwner";
    /**
     * 获取车主收藏信息
     */
    public static final String API_USER_INFO_COLLECTION_GET = "mpi.kl.ex50.queryUserInfo";
    /**
     * 添加车主信息
     */
    public static final String API_USER_INFO_COLLECTION_UPDATE = "mpi.kl.ex50.userInfo";


    /**
     * Like each API_ constant, this string does nothing by itself; it only takes effect once
     * passed as the api argument of getRequestBody, which sends it verbatim as the api form field.
     */
    public static final String API_GET_CHARGE_INFO = "mpi.kl.ex50.chargingTotalQuery";
    /**
     * 查询当前绑定车辆信息
     */
    public static final String API_CAR_INFO_GET = "mpi.kl.ex50.findCarByVin";
    /**
     * 车辆信息修改
     */
    public static final String API_CAR_INFO_MODIFY = "mpi.kl.ex50.modifyCarInfo";
    /**
     * 车主绑定车辆列表查询
     */
    public static final String API_CAR_BIND_LIST = "mpi.kl.ex50.queryCarOwnerCar";
    /**
     * 设置默认车辆
     */
    public static final String API_CAR_SET_DEFAULT = "mpi.kl.ex50.defaultCar";
    /**
     * 车主绑定车辆
     */
    public static final String API_CAR_BIND = "mpi.kl.ex50.bindCar";
    /**
     * 车主解绑车辆
     */
    public static final String API_CAR_UNBIND = "mpi.kl.ex50.unBindCar";
    /**
     * 车辆状态查询
     */
    public static final String API_DOOR = "mpi.kl.ex50.statusQuery";
    /**
     * 寻车
     */
    public static final String API_CAR_LOCATION = "mpi.common.carLocation";
    /**
     * 启动开关
     */
    public static final String API_CAR_SWITCH = "mpi.ex50.startUpSwitch";
    /**
     * 空调开关
     */
    public static final String API_AIR_SWITCH = "mpi.ex50.airSwitch";

    /**
     * Form encoding leaves letters and dots unchanged, so names like this one reach the server
     * exactly as written.
     */
    public static final String API_CONTROL_INFO = "mpi.kl.ex50.orderTotalQuery";
    /**
     * 获取驾驶信息
     */
    public static final String API_DRIVE_INFO = "mpi.kl.ex50.runninginfo";
    /**
     * 获取车主排行列表
     */
    public static final String API_CAR_OWNER_TOP = "mpi.kl.ex50.carOwnerTopList";

    /**
     * 电子围栏查询
     */
    public static final String API_FENCE_SEARCH = "mpi.kl.ex50.findElectricFence";
    /**
     * 电子围栏添加
     */
    public static final String API_FENCE_ADD = "mpi.kl.ex50.addElectricFence";
    /**
     * 电子围栏编辑
     */
    public static final String API_FENCE_EDIT = "mpi.kl.ex50.updateElectricFence";
    /**
     * 电子围栏开关
     */
    public static final String API_FENCE_SWITCH = "mpi.kl.ex50.remindSwitch";
    /**
     * 电子围栏删除
     */
    public static final String API_FENCE_DELETE = "mpi.kl.ex50.deleteElectricFence";
    /**
     * 平台消息列表
     */
    public static final String API_MESSAGE_LIST = "mpi.kl.ex50.messageList";

    /**
     * 动态信息
     */
    public static final String API_DYNAMIC_INFO = "mpi.kl.ex50.dynamicInfo";
    /**
     * 动态评论
     */
    public static final String API_DYNAMIC_COMMENT = "mpi.kl.ex50.reportReview";
    /**
     * 动态点赞
     */
    public static final String API_DYNAMIC_PRAISE = "mpi.kl.ex50.addLikeInfo";
    /**
     * 动态取消点赞
     */
    public static final String API_DYNAMIC_PRAISE_CANCEL = "mpi.kl.ex50.cancelLikeInfo";

    /**
     * 专属服务
     */
    public static final String API_PARTNER = "mpi.kl.ex50.partner";
    /**
     * 关于我们
     */
    public static final String API_PRODUCT_INTRODUCE = "mpi.common.about";
    /**
     * 获取常用地址列表
     */
    public static final String API_USUAL_ADDRESS = "mpi.lw.commonLocationList";
    /**
     * 修改常用地址
     */
    public static final String API_USUAL_EDIT = "mpi.lw.commonLocationEdit";
    /**
     * 删除常用地址
     */
    public static final String API_USUAL_DELETE = "mpi.lw.commonLocationDel";


    /**
     * 意见反馈
     */
    public static final String API_FEEDBACK = "mpi.kl.suggestionSubmit";
    /**
     * 动态评论删除
     */
    public static final String API_DELETE_COMMENT = "mpi.kl.ex50.delReportReview";
    /**
     * 动态删除
     */
    public static final String API_DELETE_DYNAMIC = "mpi.kl.ex50.delDynamicInfo";

    /**
     * 常见问题
     */
    public static final String API_FQA = "mpi.common.FAQ";
    /**
     * 动态列表
     */
    public static final String API_DYNAMIC_LIST = "mpi.kl.ex50.dynamicInfoList";
    /**
     * 广告位列表
     */
    public static final String API_BANNER_LIST = "mpi.kl.ex50.sowingMapList";
    /**
     * 发布动态
     */
    public static final String API_DYNAMIC_PUBLISH = "mpi.kl.ex50.addDynamicInfo";
    /**
     * 发布列表
     */
    public static final String API_ACTIVE_LIST = "mpi.kl.ex50.publishList";
    /**
     * 报告
     */
    public static final String API_REPORT = "mpi.kl.ex50.saveReport";
    /**
     * 消息类型列表
     */
    public static final String API_MESSAGE_TYPE_LIST = "mpi.kl.ex50.messageTypeList";
    /**
     * 充电分析
     */
    public static final String API_ANALYSIS_CHARGING = "mpi.kl.ex50.chargingAnalysisQuery";
    /**
     * 里程分析
     */
    public static final String API_ANALYSIS_MILEAGE = "mpi.kl.ex50.mileageAnalysisQuery";
    /**
     * 驾驶里程
     */
    public static final String API_ANALYSIS_DRIVING = "mpi.kl.ex50.drivingCount";
    /**
     * 获取系统使用协议
     */
    public static final String API_USER_AGREEMENT = "mpi.common.agreement";

    /**
     * 消息阅读
     */
    public static final String API_READ_MESSAGE = "mpi.kl.readMessage";
    /**
     * 消息删除
     */
    public static final String API_DELETE_MESSAGE = "mpi.kl.messageDel";
    /**
     * 通用接口之远程控制密码查询
     */
    public static final String API_QUERY_TELECONTROL_PASSWORD = "mpi.ex50.qureyTelecontrolPassword";
    /**
     * 通用接口之远程控制密码设置
     */
    public static final String API_SET_TELECONTROL_PASSWORD = "mpi.ex50.setTelecontrolPassword";
    /**
     * 通用接口之远程控制结果查询
     */
    public static final String API_TELECONTROL_RESULT = "mpi.ex50.carTelecontrolResult";
    /**
     * 通用接口之远程预约控制
     */
    public static final String API_START_CHARGE = "mpi.ex50.carTelecontrolBespeak";
    /**
     * 通用接口之行程信息
     */
    public static final String API_TRACK = "mpi.kl.track";
    /**
     * 阅读状态
     */
    public static final String API_READ_STATUS = "mpi.kl.ex50.readStatus";

    /**
     * Builds the common request envelope; for example getRequestBody(API_LOGIN, null) gives the
     * fields api=mobile.login, version=1.0, appCode=YOUR_APP_CODE, appType=1, timestamp=current
     * epoch millis and an empty data, in that order. The api argument is not checked, so any
     * string, even one not defined in this class, is sent as is.
     */
    public static FormBody getRequestBody(String api, Object data) {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("api", api);
        builder.add("version", HTTP_VERSION);
        builder.add("appCode", APP_CODE);
        builder.add("appType", APP_TYPE_ANDROID);
        // Epoch milliseconds read on each call, so two bodies built for the same api and payload
        // still differ in this field.
        builder.add("timestamp", String.valueOf(System.currentTimeMillis()));
        // A null payload still sends a data field with an empty value, so every request carries
        // the same set of field names; a non-null object becomes one JSON string.
        if (data == null) {
            builder.add("data", "");
        } else {
            // The whole payload goes into a single form value rather than one field per property,
            // so the server must parse data as JSON.
            builder.add("data", GsonUtils.toJson(data));
        }
        // FormBody sends these pairs as application/x-www-form-urlencoded, escaping any characters
        // that need it.
        return builder.build();
    }

    /**
     * Wraps one file as a multipart/form-data body holding a single part.
     */
    public static RequestBody getFileRequest(File file) {
        MultipartBody.Builder builder = new MultipartBody.Builder();
        // FORM sets the body type to multipart/form-data, which matches the form-data
        // Content-Disposition given to the part below.
        builder.setType(MultipartBody.FORM);//这里值传入MultipartBody.FORM或者MultipartBody.MIXED
        // The part is labeled image/png whatever the file holds; OkHttp reads the file from disk
        // when the body is written out, not here, so the file must still exist when the request is
        // sent.
        RequestBody fileBody = RequestBody.create(MediaType.parse("image/png"), file);
        // The part name is always file and the filename sent is fixed rather than taken from the
        // File passed in, so every upload reaches the server under the same filename.
        Headers headers = Headers.of("Content-Disposition", "form-data; name=\"file\";filename=\"file.jpg\"");
        builder.addPart(headers, fileBody);
        return builder.build();
    }
}
