package com.zalnetra.mvvideomaker.interfaces;

import android.os.Handler;
import android.os.Looper;

import com.zalnetra.mvvideomaker.R;
import com.zalnetra.mvvideomaker.videomaker.LayoutUtils.mApp;

import java.util.concurrent.Executor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the frames server's services: the address is the setting frames_server_url, the bodies
 * are JSON (Gson), and the callbacks run on the main thread.
 */
public class ApiClient {

    public static <S> S createService(Class<S> serviceClass) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(mApp.getInstance().getString(R.string.frames_server_url))
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new Executor() {
                    @Override
                    public void execute(Runnable command) {
                        mainHandler.post(command);
                    }
                })
                .build();
        return retrofit.create(serviceClass);
    }
}
