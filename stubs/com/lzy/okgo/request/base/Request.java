/*
 * Stand-in for the OkGo library: a request, run by OkHttp off the main thread, whose callback runs on the
 * main thread: onStart, downloadProgress, onSuccess (a 2xx answer) or onError, then onFinish.
 */
package com.lzy.okgo.request.base;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;

public abstract class Request<T, R extends Request> {

    protected final String url;
    protected final Map<String, String> params = new LinkedHashMap<>();

    protected Request(String url) {
        this.url = url;
    }

    @SuppressWarnings("unchecked")
    public R params(String key, String value) {
        params.put(key, value);
        return (R) this;
    }

    protected abstract okhttp3.Request build();

    public void execute(final AbsCallback<T> callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        main.post(() -> callback.onStart(this));
        OkGo.getInstance().getOkHttpClient().newCall(build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Unlike OkGo, whose error Response also carries the exception, this stub drops
                // the IOException, so onError gets only a null body.
                deliver(main, callback, null, false);
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                try (okhttp3.Response answer = response) {
                    if (answer.isSuccessful()) {
                        deliver(main, callback, callback.convertResponse(answer), true);
                    } else {
                        deliver(main, callback, null, false);
                    }
                } catch (IOException e) {
                    deliver(main, callback, null, false);
                }
            }
        });
    }

    private void deliver(Handler main, AbsCallback<T> callback, T body, boolean success) {
        main.post(() -> {
            if (success) {
                callback.onSuccess(new Response<>(body));
            } else {
                callback.onError(new Response<>(body));
            }
            callback.onFinish();
        });
    }
}
