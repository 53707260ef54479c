/*
 * Declares the Retrofit endpoints the app uses to reach its backend. Almost every method POSTs a
 * caller-built RequestBody to the same relative path "mpi", so the path alone does not tell the
 * operations apart. What differs is the payload type declared inside BaseStatus, which tells the
 * converter how to parse the reply. A caller gets a Call from a Retrofit-created implementation of
 * this interface and enqueues it, for example with BaseCallback, which checks the BaseStatus code
 * before passing the typed body on. Two methods break this pattern: one GET to a full URL, and one
 * upload POST to a separate path.
 */
package com.weltetia.mobile.net;

import com.weltetia.mobile.bean.Active;
import com.weltetia.mobile.bean.Analysis;
import com.weltetia.mobile.bean.Banner;
import com.weltetia.mobile.bean.BaseStatus;
import com.weltetia.mobile.bean.Car;
import com.weltetia.mobile.bean.CarLocationData;
import com.weltetia.mobile.bean.Charge;
import com.weltetia.mobile.bean.CheckVersion;
import com.weltetia.mobile.bean.CmdResultData;
import com.weltetia.mobile.bean.Control;
import com.weltetia.mobile.bean.Door;
import com.weltetia.mobile.bean.DriveInfoData;
import com.weltetia.mobile.bean.DynamicData;
import com.weltetia.mobile.bean.DynamicInfo;
import com.weltetia.mobile.bean.Fence;
import com.weltetia.mobile.bean.Help;
import com.weltetia.mobile.bean.HomeData;
import com.weltetia.mobile.bean.IdCard;
import com.weltetia.mobile.bean.Message;
import com.weltetia.mobile.bean.MessageCenter;
import com.weltetia.mobile.bean.MessageDelete;
import com.weltetia.mobile.bean.Owner;
import com.weltetia.mobile.bean.PartnerData;
import com.weltetia.mobile.bean.ProductIntroduce;
import com.weltetia.mobile.bean.ReadStatus;
import com.weltetia.mobile.bean.Rows;
import com.weltetia.mobile.bean.Status;
import com.weltetia.mobile.bean.Track;
import com.weltetia.mobile.bean.UpdateInFIR;
import com.weltetia.mobile.bean.User;
import com.weltetia.mobile.bean.UserAgreement;
import com.weltetia.mobile.bean.UsualAddressData;

import java.util.ArrayList;
import java.util.List;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface BaseApiService {

    /**
     * 版本检测
     */
    @GET("http://api.fir.im/apps/latest/YOUR_FIR_APP_ID?api_token=YOUR_FIR_API_TOKEN")
    Call<UpdateInFIR> checkForUpdate();

    /**
     * @param request request
     * @return BaseStatus
     */
    @POST("mpi")
    Call<BaseStatus> apiBase(@Body RequestBody request);

    /**
     * 帮助中心
     */
    @POST("mpi")
    Call<BaseStatus<Help>> apiHelp(@Body RequestBody request);

    /**
     * 消息列表
     */
    @POST("mpi")
    Call<BaseStatus<List<Message>>> apiMessageList(@Body RequestBody request);

    /**
     * 更新车辆设置
     */
    @POST("mpi")
    Call<BaseStatus<Car>> apiCarInfo(@Body RequestBody request);

    /**
     * 上传头像成功返回的地址
     */
    @POST("ossUpload")
    Call<BaseStatus<String>> apiUpload(@Body RequestBody request);

    /**
     * 车辆信息
     */
    @POST("mpi")
    Call<BaseStatus<CarLocationData>> apiCarLocation(@Body RequestBody request);

    /**
     * Parses into DynamicData rather than into a List. The single-item counterpart is
     * apiDynamicInfo, which shares the path and differs only in the body sent and the payload type
     * parsed.
     */
    @POST("mpi")
    Call<BaseStatus<DynamicData>> apiDynamicList(@Body RequestBody request);

    /**
     * 详细车况
     */
    @POST("mpi")
    Call<BaseStatus<Control>> apiControl(@Body RequestBody request);

    /**
     * As with the other "mpi" methods, the request format depends only on the body the caller
     * passes, and the reply format only on the Door type. Nothing here checks that the two match.
     */
    @POST("mpi")
    Call<BaseStatus<Door>> apiDoor(@Body RequestBody request);

    /**
     * 删除消息
     */
    @POST("mpi")
    Call<BaseStatus<MessageDelete>> apiMessageDelete(@Body RequestBody request);

    /**
     * 首页广告
     */
    @POST("mpi")
    Call<BaseStatus<List<Banner>>> apiBanner(@Body RequestBody request);

    /**
     * 常用地址
     */
    @POST("mpi")
    Call<BaseStatus<UsualAddressData>> apiUsualAddress(@Body RequestBody request);

    /**
     * 版本检测
     */
    @POST("mpi")
    Call<BaseStatus<CheckVersion>> apicheckVersion(@Body RequestBody request);

    /**
     * 首页电子围栏
     */
    @POST("mpi")
    Call<BaseStatus<Fence>> apiFenceInfo(@Body RequestBody request);

    /**
     * 添加围栏信息
     */
    @POST("mpi")
    Call<BaseStatus<Integer>> apiAddFenceInfo(@Body RequestBody request);

    /**
     * 汽车车主_top
     */
    @POST("mpi")
    Call<BaseStatus<List<Owner>>> apiCarOwnerTop(@Body RequestBody request);

    /**
     * 用车信息
     */
    @POST("mpi")
    Call<BaseStatus<DriveInfoData>> apiDriveMileage(@Body RequestBody request);

    /**
     * 车队分析
     */
    @POST("mpi")
    Call<BaseStatus<ArrayList<Analysis>>> apiAnalysis(@Body RequestBody request);

    /**
     * 消息类型列表
     */
    @POST("mpi")
    Call<BaseStatus<List<MessageCenter>>> apiMessageTypeList(@Body RequestBody request);

    /**
     * 读取按钮状态
     */
    @POST("mpi")
    Call<BaseStatus<ReadStatus>> apiReadStatus(@Body RequestBody request);

    /**
     * 车辆管理
     */
    @POST("mpi")
    Call<BaseStatus<List<Car>>> apiCarManage(@Body RequestBody request);

    /**
     * 用户信息
     */
    @POST("mpi")
    Call<BaseStatus<User>> apiUserInfo(@Body RequestBody request);

    /**
     * Parses the payload as a single Charge object. If the server sends something that cannot be
     * converted to that type, Retrofit reports it through the callback's onFailure(Call,
     * Throwable) instead of onResponse.
     */
    @POST("mpi")
    Call<BaseStatus<Charge>> apiCharge(@Body RequestBody request);

    /**
     * This and most other list endpoints declare List, while apiAnalysis declares ArrayList. In
     * both cases the converter builds the concrete collection from the declared type.
     */
    @POST("mpi")
    Call<BaseStatus<List<Active>>> apiActive(@Body RequestBody request);


    /**
     * 获取产品介绍协议
     */
    @POST("mpi")
    Call<BaseStatus<ProductIntroduce>> apiProductIntroduce(@Body RequestBody request);

    /**
     * 获取用户行驶轨迹
     */
    @POST("mpi")
    Call<BaseStatus<Rows<Track>>> apiTrack(@Body RequestBody request);

    /**
     * 获取远程控制密保和验证码
     */
    @POST("mpi")
    Call<BaseStatus<Status>> apiQueryTelecontrolPasswrod(@Body RequestBody request);

    /**
     * 获取实名认证身份证信息
     */
    @POST("mpi")
    Call<BaseStatus<IdCard>> apiIdCard(@Body RequestBody request);

    /**
     * 获取用户协议
     */
    @POST("mpi")
    Call<BaseStatus<UserAgreement>> apiUserAgreement(@Body RequestBody request);

    /**
     * 获取详情
     */
    @POST("mpi")
    Call<BaseStatus<DynamicInfo>> apiDynamicInfo(@Body RequestBody request);

    /**
     * 合作方设置
     */
    @POST("mpi")
    Call<BaseStatus<PartnerData>> apiPartner(@Body RequestBody request);

    /**
     * 首页
     */
    @POST("mpi")
    Call<BaseStatus<HomeData>> apiHome(@Body RequestBody request);

    /**
     * 获取远程控制结果
     */
    @POST("mpi")
    Call<BaseStatus<CmdResultData>> apiCmdResult(@Body RequestBody request);
}
