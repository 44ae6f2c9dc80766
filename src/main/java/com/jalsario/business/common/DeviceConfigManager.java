/*
 * Runs once per process through getInstance and checks persisted device settings in the
 * config_device store. It compares the stored build flavor with product and records it when it
 * differs. On the first launch it stores the install day and clears the first-install mark. On
 * later launches it keeps the stored app version at 26.
 */
package com.jalsario.business.common;

import com.jalsario.business.MakeupApp;
import com.tencent.mmkv.MMKV;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * 设备配置管理器
 * <p>
 * 负责设备相关配置的初始化和管理，包括构建类型检测、应用版本管理、首次安装记录等
 */
public class DeviceConfigManager {
    /**
     * Volatile, so the double-checked locking in getInstance sees a fully built instance.
     */
    public static volatile DeviceConfigManager instance;

    public DeviceConfigManager() {
        initializeForNewFlavor();
    }

    public static DeviceConfigManager getInstance() {
        if (instance == null) {
            synchronized (DeviceConfigManager.class) {
                if (instance == null) {
                    instance = new DeviceConfigManager();
                }
            }
        }
        return instance;
    }

    /**
     * Starts empty and is not written in this class.
     */
    public String flavor = "";
    /**
     * The device id sent in every request header; DeviceHeaderProvider fills it on first use.
     */
    public String deviceId;
    /**
     * 构建类型是否发生变化
     */
    public boolean flavorChanged = false;

    /**
     * 首次初始化
     */
    private void initializeForNewFlavor() {
        MakeupApp app = MakeupApp.instance;
        String lastFlavor = MmkvHelper.getString("config_device", "lastFlavor", "", app);
        // On a fresh install the stored value is the default "", so flavorChanged is true and
        // product is written; on the next launch it reads product and the value is false.
        flavorChanged = !"product".equals(lastFlavor);

        if (flavorChanged) {
            MmkvHelper.putString("config_device", "lastFlavor", "product", app);
        }

        // 应用首次安装
        if (MmkvHelper.getBoolean("config_device", "appFirstInstall", true, app)) {
            // 当前日期（天）
            long currentDay = (Calendar.getInstance().getTimeInMillis() + TimeZone.getDefault().getRawOffset()) / (1000 * 3600 * 24);
            // The call below uses MMKV directly instead of through MmkvHelper, so the store must
            // be set up first.
            if (!MmkvHelper.initialized) {
                MmkvHelper.init(app == null ? MakeupApp.getApp() : app);
            }
            // The day count is epoch milliseconds plus the raw zone offset (no daylight saving),
            // divided by 86,400,000; for example 1,000,000,000,000 ms with a +8 h offset gives
            // 11574.
            MMKV.mmkvWithID("config_device").encode("appFirstLaunchTime", currentDay);
            MmkvHelper.putBoolean("config_device", "appFirstInstall", false, app);
        } else {
            // Runs only on launches after the first; a stored version other than 26, including the
            // -1 default when none exists, is replaced with 26.
            if (MmkvHelper.getInt("config_device", "appVersion", -1, app) != 26) {
                // 记录持久化的应用版本号
                MmkvHelper.putInt("config_device", "appVersion", 26, app);
            }
        }
    }
}
