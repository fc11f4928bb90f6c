/*
 * Delivers the province list to an OnGetProvincesListener. When the static provinces list is
 * already non-null it is handed over synchronously; otherwise a GetCitysTask is started and its
 * completion or failure is forwarded. Every path checks the listener for null before calling it.
 * The task is built on the application instance, not on the passed context.
 */
package com.fenteria.mystyle.manager;

import android.content.Context;

import com.fenteria.mystyle.MApplication;
import com.fenteria.mystyle.model.ProvinceModel;
import com.fenteria.mystyle.task.locationHandler.GetCitysTask;
import com.obtazo.library.listener.OnTaskCompleteListener;

import java.util.ArrayList;
import java.util.List;

public final class CityManager {

    public interface OnGetProvincesListener {
        void onGetProvinces(List<ProvinceModel> provinces);

        void onGetProvincesFailed(String msg, int errorCode);
    }

    /**
     * Checked by getProvinces, but nothing in this class assigns it, so while it stays null every
     * call starts a new task.
     */
    private static List<ProvinceModel> provinces;

    public static void getProvinces(final Context context, final OnGetProvincesListener listener) {
        if (provinces != null) {
            if (listener != null) {
                listener.onGetProvinces(provinces);
            }
        } else {
            startGetCitysTask(context, listener);
        }
    }

    public static void startGetCitysTask(final Context context, final OnGetProvincesListener listener) {
        GetCitysTask task = new GetCitysTask(MApplication.getInstance(), new OnTaskCompleteListener<ArrayList<ProvinceModel>>() {
            // Load-more and cancel outcomes are ignored, so a cancelled task never reaches the
            // listener.
            @Override
            public void onTaskLoadMoreComplete(ArrayList<ProvinceModel> data) {
            }

            @Override
            public void onTaskFailed(String errorMsg, int errorCode) {
                if (listener != null) {
                    listener.onGetProvincesFailed(errorMsg, errorCode);
                }
            }

            @Override
            public void onTaskComplete(ArrayList<ProvinceModel> data) {
                if (listener != null) {
                    listener.onGetProvinces(data);
                }

            }

            @Override
            public void onTaskCancel() {
            }
        });
        // The task flags are changed only when a listener is present; a task started with a null
        // listener keeps its default settings.
        if (listener != null) {
            task.needOnlyLast = true;
            /**
             * 不需要重发接口
             */
            task.needRestart = false;
        }
        task.start();
    }
}
