package syrenix.studio.game.sdk.okhttp;

import java.util.Map;

public interface IHttpManager {

    /**
     * Sends a GET with the params as query parameters; the answer comes back on a network thread.
     */
    void asyncGet(String url, Map<String, String> params, Callback callback);

    interface Callback {
        void onRequest(IRequest request);

        /**
         * A failed request or a non-2xx answer; the message is never null.
         */
        void onError(String error);

        void onResponse(String result);
    }
}
