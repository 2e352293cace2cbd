// Stand-in for the rxhttp request builder (generated at build time by rxhttp's annotation processor,
// which is not served by Maven Central), over OkHttp + Gson + RxJava 3. A relative path is joined to
// the domain in the system property "rxhttp.domain" (default http://localhost:8080/).
package rxhttp.wrapper.param;

import com.google.gson.Gson;

import java.io.IOException;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class RxHttp {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    protected final HttpUrl.Builder url;

    protected RxHttp(String path) {
        String domain = System.getProperty("rxhttp.domain", "http://localhost:8080/");
        url = HttpUrl.get(path.startsWith("http") ? path : domain + path).newBuilder();
    }

    public static RxHttpNoBodyParam get(String path) {
        return new RxHttpNoBodyParam(path);
    }

    public <T> Observable<T> asClass(Class<T> type) {
        Request request = new Request.Builder().url(url.build()).get().build();
        return Observable.fromCallable(() -> {
            try (Response response = CLIENT.newCall(request).execute()) {
                if (!response.isSuccessful()) {
                    throw new IOException("HTTP " + response.code());
                }
                return new Gson().fromJson(response.body().string(), type);
            }
        }).subscribeOn(Schedulers.io());
    }
}
