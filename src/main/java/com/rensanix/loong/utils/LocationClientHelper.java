/*
 * Wraps one location SDK client per helper instance, configured once with battery-saving mode,
 * bd09ll coordinates, and address, description and POI results. Callers construct it, register
 * listeners, then start and stop it. Start and stop act only when the client's started state
 * differs, so repeated calls do nothing.
 */
package com.rensanix.loong.utils;

import android.content.Context;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

public class LocationClientHelper {

    private LocationClient locationClient = null;
    private LocationClientOption clientOption;
    /**
     * Per-instance lock guarding creation, start and stop of the client.
     */
    private final Object lock = new Object();

    public LocationClientHelper(Context context) {

        synchronized (lock) {

            if (locationClient == null) {
                locationClient = new LocationClient(context);
                locationClient.setLocOption(createClientOption());
            }
        }
    }

    private LocationClientOption createClientOption() {

        // The option object is built once and reused if this method runs again.
        if (clientOption == null) {

            clientOption = new LocationClientOption();
            clientOption.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);// 可选，设置定位模式
            clientOption.setCoorType("bd09ll");// 可选，设置返回经纬度坐标类型

            clientOption.setIsNeedAddress(true);// 可选，设置是否需要地址信息
            clientOption.setIsNeedLocationDescribe(true);
            clientOption.setNeedDeviceDirect(false);// 可选，设置是否需要设备方向结果
            clientOption.setLocationNotify(false);// 可选，设置是否当gps有效时输出GPS结果
            clientOption.setIgnoreKillProcess(true);// 可选，设置stop时是否不杀死定位SDK的独立进程
            clientOption.setIsNeedLocationDescribe(true);// 可选，设置是否需要地址描述
            clientOption.setIsNeedLocationPoiList(true);// 可选，设置是否需要POI结果
            clientOption.SetIgnoreCacheException(false);// 可选，设置是否收集CRASH信息

        }
        return clientOption;
    }

    public void startLocation() {

        synchronized (lock) {

            if (locationClient != null && !locationClient.isStarted()) {
                locationClient.start();
            }

        }

    }

    /**
     * Returns false only for a null listener; otherwise the listener is added to the client
     * without taking the lock.
     */
    public boolean registerListener(BDAbstractLocationListener listener) {

        boolean isSuccess = false;

        if (listener != null) {
            locationClient.registerLocationListener(listener);
            isSuccess = true;
        }

        return isSuccess;

    }

    public void stopLocation() {

        synchronized (lock) {

            if (locationClient != null && locationClient.isStarted()) {
                locationClient.stop();
            }

        }

    }

}
