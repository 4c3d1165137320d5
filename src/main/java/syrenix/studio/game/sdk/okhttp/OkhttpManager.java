/*
 * Builds a GET url by adding each param as an encoded query parameter, reports the call through
 * onRequest before it is queued, and delivers the body or an error from OkHttp's background
 * thread.
 */
package syrenix.studio.game.sdk.okhttp;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * IHttpManager on OkHttp.
 */
public class OkhttpManager implements IHttpManager {
    /**
     * Every OkhttpManager instance shares this one client, so callers that create a manager per
     * request still reuse its connection pool and threads.
     */
    private static final OkHttpClient client = new OkHttpClient();

    @Override
    public void asyncGet(String url, Map<String, String> params, final Callback callback) {
        // HttpUrl.get throws IllegalArgumentException for a url that is not http or https, and
        // this happens before any callback runs.
        HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                builder.addQueryParameter(param.getKey(), param.getValue());
            }
        }
        Call call = client.newCall(new Request.Builder().url(builder.build()).build());
        callback.onRequest(new IRequest() {
        });
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onError(e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    String body = response.body().string();
                    if (response.isSuccessful()) {
                        callback.onResponse(body);
                    } else {
                        // The body is read even for a non-2xx status, so a 404 with the body "no
                        // order" reaches onError as "HTTP 404 no order".
                        callback.onError("HTTP " + response.code() + " " + body);
                    }
                } finally {
                    // Closing in finally releases the response even when reading the body throws.
                    response.close();
                }
            }
        });
    }
}
