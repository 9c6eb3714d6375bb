// Stand-in for the RxHttp library (not served by any registry): only the members this app calls;
// a form POST run through OkHttp on Schedulers.io(), parsed by a Parser, emitted by an RxJava 3 Observable,
// and answered from the RxHttpPlugins cache on a network failure when that cache mode is set.
package rxhttp.wrapper.param;

import java.io.IOException;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import rxhttp.RxHttpPlugins;
import rxhttp.wrapper.cahce.CacheMode;
import rxhttp.wrapper.parse.Parser;
import rxhttp.wrapper.parse.SimpleParser;

public class RxHttpFormParam extends RxHttp {
    private final String url;
    private final List<Map.Entry<String, String>> params = new ArrayList<>();

    RxHttpFormParam(String url) {
        this.url = url;
    }

    public RxHttpFormParam add(String key, Object value) {
        params.add(new AbstractMap.SimpleImmutableEntry<>(key, value == null ? "" : String.valueOf(value)));
        return this;
    }

    public <T> Observable<T> asClass(Class<T> type) {
        return asParser(new SimpleParser<T>(type) {
        });
    }

    public <T> Observable<T> asParser(Parser<T> parser) {
        return Observable.<T>create(emitter -> {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> p : params) form.add(p.getKey(), p.getValue());
            Call call = client().newCall(new Request.Builder().url(url).post(form.build()).build());
            emitter.setCancellable(call::cancel);
            try {
                T result = parser.onParse(execute(call));
                emitter.onNext(result);
                emitter.onComplete();
            } catch (Throwable e) {
                log("<-- " + url + " failed: " + e);
                emitter.tryOnError(e);
            }
        }).subscribeOn(Schedulers.io());
    }

    private Response execute(Call call) throws IOException {
        boolean cacheEnabled = RxHttpPlugins.getCacheMode() == CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE;
        String key = RxHttpPlugins.getCacheKey(url, params);
        log("--> POST " + url + " " + params);
        Response response;
        try {
            response = call.execute();
        } catch (IOException e) {
            byte[] body = cacheEnabled && !call.isCanceled() ? RxHttpPlugins.readCache(key) : null;
            if (body == null) throw e;
            log("<-- " + url + " from cache after " + e);
            return new Response.Builder().request(call.request()).protocol(Protocol.HTTP_1_1).code(200)
                .message("OK (cache)").body(ResponseBody.create(MediaType.get("application/json; charset=utf-8"), body))
                .build();
        }
        if (cacheEnabled && response.isSuccessful() && response.body() != null) {
            ResponseBody original = response.body();
            byte[] body = original.bytes();
            RxHttpPlugins.writeCache(key, body);
            response = response.newBuilder().body(ResponseBody.create(original.contentType(), body)).build();
        }
        log("<-- " + response.code() + " " + url + " " + response.peekBody(64 * 1024).string());
        return response;
    }
}
