/*
 * Sets up process-wide state: when the application is created it stores the application context,
 * configures the Fresco image pipeline and the Album picker, and starts JPush. It also holds
 * static sample objects for the home screen, vehicle control and charging. The init methods fill
 * each object only while its field is still null, so repeated calls keep the first instance and
 * any edits made to it. Callers must run the matching init method before reading one of these
 * fields, because nothing else in this class fills them.
 */
package com.weltetia.mobile;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;

import cn.jpush.android.api.JPushInterface;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumConfig;
import com.weltetia.mobile.bean.Charge;
import com.weltetia.mobile.bean.ChargeInfo;
import com.weltetia.mobile.bean.ChargeStatus;
import com.weltetia.mobile.bean.ChargeTask;
import com.weltetia.mobile.bean.Control;
import com.weltetia.mobile.bean.ControlAir;
import com.weltetia.mobile.bean.ControlStatus;
import com.weltetia.mobile.bean.HomeData;
import com.weltetia.mobile.bean.HomeEnergy;
import com.weltetia.mobile.bean.HomeInfo;
import com.weltetia.mobile.bean.HomeLocation;
import com.weltetia.mobile.bean.HomeStatus;
import com.weltetia.mobile.view.MediaLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class App extends Application {

    /**
     * Shared mutable state with no locking: any screen may read or replace these objects, and they
     * live until the process ends.
     */
    public static HomeData sHomeData;
    public static Control sControl;
    public static List<ChargeTask> sChargeTaskList;
    public static Charge sCharge;
    public static boolean sIsExp; // 是否体验版本

    // 全局上下文
    private static Context sContext;

    @Override
    public void onCreate() {
        super.onCreate();
        // Ct() returns this value, so it stays null until this line has run in onCreate.
        sContext = getApplicationContext(); // 初始化全局上下文
        // RGB_565 drops the alpha channel and halves bitmap memory compared with ARGB_8888, at the
        // cost of colour depth. Downsampling lets large images decode at a reduced size.
        Fresco.initialize(this, ImagePipelineConfig.newBuilder(this)
                .setDownsampleEnabled(true) // 图片质量压缩
                .setResizeAndRotateEnabledForNetwork(true) // 网络图片优化
                .setBitmapsConfig(Bitmap.Config.RGB_565) // 565代表对于每一个像素用2个字节
                .build());
        Album.initialize(AlbumConfig.newBuilder(this)
                .setAlbumLoader(new MediaLoader())
                .setLocale(Locale.getDefault())
                .build());
        // Debug mode is switched on before init so the push library's start-up is logged as well.
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);
    }

    public static Context Ct() {
        return sContext;
    }

    /**
     * 初始化 HomeData
     */
    public static void initHomeData() {
        // The guard makes repeat calls harmless: a second call keeps the existing object,
        // including any changes made to it since.
        if (sHomeData != null) return;

        sHomeData = new HomeData();
        HomeInfo info = new HomeInfo();
        info.setVin("-1");
        info.setGreetings("主人，很高兴您来体验！");
        info.setModelName("EX50");
        info.setModelPic("http://images.example/carModel/EX50/A280.jpg"); // 车型图
        // All four status flags start at 0. The location below gets only an address string and no
        // other fields.
        HomeStatus status = new HomeStatus();
        status.setCharge(0);
        status.setAir(0);
        status.setDoor(0);
        status.setStartup(0);
        HomeEnergy energy = new HomeEnergy();
        energy.setEnergy(100); // 当前电量
        energy.setMileage(300);
        HomeLocation location = new HomeLocation();
        location.setAddress("示例省示例市示例路1号");
        sHomeData.setInfo(info);
        sHomeData.setEnergy(energy);
        sHomeData.setStatus(status);
        sHomeData.setLocation(location);
    }

    public static void initControl() {
        // Same single-creation guard as initHomeData. The direction and position values are set as
        // given.
        if (sControl != null) return;
        sControl = new Control();
        ControlStatus status = new ControlStatus();
        status.setAir(0);
        status.setStartup(0);
        ControlAir air = new ControlAir();
        air.setStartup(0);
        air.setDirection(1);
        air.setPosition(3);
        sControl.setAir(air);
        sControl.setStatus(status);
    }

    public static void initChargeList() {
        if (sChargeTaskList != null) return;
        sChargeTaskList = new ArrayList<>();
        // Three tasks, built in order with the arguments 1, 2 and 3.
        sChargeTaskList.add(new ChargeTask(1));
        sChargeTaskList.add(new ChargeTask(2));
        sChargeTaskList.add(new ChargeTask(3));
    }

    public static void initCharge() {
        if (sCharge != null) return;
        // The battery level here is 80, which is separate from the home screen's sample energy of
        // 100.
        sCharge = new Charge();
        ChargeStatus status = new ChargeStatus();
        status.setChargeState(0);
        status.setEnergy(80); // 当前电量
        ChargeInfo info = new ChargeInfo();
        info.setVoltage(180);
        info.setElectric(3);
        info.setSurplus(6.0F);
        sCharge.setInfo(info);
        sCharge.setStatus(status);
    }

}
