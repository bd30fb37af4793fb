/*
 * Builds a JSON description of the device, SIM, locale, host app and SDK to attach to log reports.
 * build stores a format version and nests each protected builder's result under its own key.
 * Values come from the proxy, the static SdkState fields and Android Build constants. Each builder
 * catches its own exceptions and returns whatever fields it had filled before the failure.
 */
package cn.uc.paysdk.framework.log.report;

import android.os.Build;

import cn.uc.paysdk.bridge.shell.nativebridge.NativeBridge;
import cn.uc.paysdk.framework.common.PreferenceStore;
import cn.uc.paysdk.framework.common.SdkState;
import cn.uc.paysdk.framework.common.util.DeviceInfo;
import cn.uc.paysdk.framework.common.util.MccCountryMap;
import cn.uc.paysdk.framework.common.util.PackageUtil;
import cn.uc.paysdk.framework.common.util.StorageUtil;
import cn.uc.paysdk.framework.log.LogManager;

import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONObject;

public class LogInfoBuilder {

    public static final int FORMAT_VERSION = 1;

    public JSONObject build(LogManager.SystemProxy proxy) {
        JSONObject base = new JSONObject();
        // If a put throws, the keys added before it stay, the later sections are missing, and the
        // partial object is still returned.
        try {
            //日志数据格式版本号
            base.put("ver", "" + FORMAT_VERSION);
            //设备信息
            base.put("device", buildDevice(proxy));
            //SIM信息
            base.put("sim", buildSim(proxy));
            //配置信息
            base.put("config", buildConfig(proxy));
            //游戏信息
            base.put("app", buildApp(proxy));
            //SDK信息
            base.put("sdk", buildSdk(proxy));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return base;
    }

    /**
     * The proxy supplies only the OS version, IMEI and MAC. The device utilities read
     * SdkState.context, not the proxy's context.
     */
    protected JSONObject buildDevice(LogManager.SystemProxy proxy) {
        JSONObject device = new JSONObject();
        try {
            device.put("os", SdkState.platform);
            device.put("osver", proxy.getOsVersion());
            // Concatenating with "" turns the API level, dpi and GL version into strings, so they
            // serialize as JSON strings, not numbers.
            device.put("api", Build.VERSION.SDK_INT + "");
            device.put("screen", DeviceInfo.getScreenResolution(SdkState.context));
            device.put("ram", StorageUtil.getMemTotal());
            // Free internal and external space go through formatSize, but ram is stored exactly as
            // getMemTotal returns it.
            device.put("inmem", StorageUtil.formatSize(StorageUtil.getInternalAvailable(SdkState.context)));
            device.put("exmem", StorageUtil.formatSize(StorageUtil.getExternalAvailable(SdkState.context)));
            device.put("model", Build.MODEL);
            device.put("manufacturer", Build.MANUFACTURER);
            device.put("product", Build.PRODUCT);
            device.put("device", Build.DEVICE);
            device.put("imei", proxy.getImei());
            device.put("mac", proxy.getMacAddress());
            device.put("display", Build.DISPLAY);
            device.put("brand", Build.BRAND);
            device.put("abi", Build.CPU_ABI);
            device.put("abi2", Build.CPU_ABI2);
            device.put("utdid", SdkState.utdid);
            device.put("dpi", DeviceInfo.getDensity(SdkState.context) + "");
            device.put("opengl", DeviceInfo.getGlEsVersion(SdkState.context) + "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return device;
    }

    protected JSONObject buildSim(LogManager.SystemProxy proxy) {
        JSONObject sim = new JSONObject();
        try {
            sim.put("phone", SdkState.phoneNumber);
            sim.put("imsi", SdkState.imsi);
            sim.put("iccid", SdkState.simSerial);
            sim.put("simoper", proxy.getCarrierName());
            // The first three characters of the carrier name are parsed as an integer key into
            // MCC_TO_COUNTRY, so "12345" looks up 123. A non-numeric prefix or a null name throws,
            // and the catch keeps the fields already put.
            if (proxy.getCarrierName().length() >= 3) {
                sim.put("country", MccCountryMap.MCC_TO_COUNTRY.get(Integer.valueOf(proxy.getCarrierName().substring(0, 3)).intValue()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sim;
    }

    protected JSONObject buildApp(LogManager.SystemProxy proxy) {
        JSONObject app = new JSONObject();
        try {
            app.put("ci", proxy.getRomName());
            app.put("biz_id", SdkState.bizId);
            app.put("gameid", proxy.getGameId());
            app.put("gamesdkver", SdkState.gameSdkVersion);
            // The package name is read once and then reused to look up the version name.
            String pkgName = PackageUtil.getPackageName(proxy.getContext());
            app.put("pkgname", pkgName);
            app.put("verName", PackageUtil.getVersionName(proxy.getContext(), pkgName));
            app.put("chid", proxy.getChannel());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return app;
    }

    protected JSONObject buildSdk(LogManager.SystemProxy proxy) {
        JSONObject sdk = new JSONObject();
        try {
            sdk.put("shell", SdkState.shellVersion);
            sdk.put("sdkver", SdkState.sdkVersion);
            sdk.put("sover", NativeBridge.getVersion());
            // org.json drops a key whose value is null, so a timestamp missing from the preference
            // store leaves its key out.
            sdk.put("first_used_t", PreferenceStore.getValue(SdkState.context, "firstTimeUsed"));
            sdk.put("upgrade_t", PreferenceStore.getValue(SdkState.context, "onlineUpdateTime"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sdk;
    }

    protected JSONObject buildConfig(LogManager.SystemProxy proxy) {
        JSONObject config = new JSONObject();
        try {
            config.put("language", Locale.getDefault().getDisplayLanguage());
            config.put("country", Locale.getDefault().getCountry());
            // The first argument, false, asks for the standard-time short name even while daylight
            // saving is in effect.
            config.put("timezone", TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return config;
    }
}
