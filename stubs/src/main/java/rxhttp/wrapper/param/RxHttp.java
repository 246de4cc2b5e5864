// Replacement for RxHttp's generated RxHttp class (not served here): form POSTs over OkHttp, JSON replies read by Gson.
package rxhttp.wrapper.param;

import android.util.Log;

import com.google.gson.Gson;
import com.torteren.album.ifive.entity.ApiConfig;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import rxhttp.RxHttpPlugins;

public class RxHttp {
    private static OkHttpClient client = new OkHttpClient();
    private static boolean debug;
    private final String url;
    private final Map<String, String> params = new LinkedHashMap<>();

    private RxHttp(String url) {
        this.url = url;
    }

    public static void init(OkHttpClient okHttpClient) {
        client = okHttpClient;
    }

    /**
     * segmentPrint is ignored in this stub; in RxHttp it splits long log output over several log
     * lines.
     */
    public static void setDebug(boolean debug, boolean segmentPrint) {
        RxHttp.debug = debug;
    }

    public static RxHttp postForm(String url) {
        return new RxHttp(url);
    }

    public RxHttp add(String key, Object value) {
        params.put(key, String.valueOf(value));
        return this;
    }

    public <T> Observable<T> asClass(Class<T> type) {
        return Observable.fromCallable(() -> new Gson().fromJson(execute(), type)).subscribeOn(Schedulers.io());
    }

    private String execute() throws IOException {
        // The app's paths are relative to its domain, which the "ApiConfig.baseUrl" system property can replace.
        String target = System.getProperty("ApiConfig.baseUrl", ApiConfig.baseUrl) + url;
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> e : params.entrySet()) form.add(e.getKey(), e.getValue());
        File cache = RxHttpPlugins.cacheFile(target, params);
        try (Response response = client.newCall(new Request.Builder().url(target).post(form.build()).build()).execute()) {
            String body = response.body().string();
            if (debug) Log.d("RxHttp", "POST " + target + " " + params + " -> " + response.code() + " " + body);
            if (!response.isSuccessful()) throw new IOException("HTTP " + response.code() + " " + target);
            // In RxHttp, maxSize bounds the whole disk cache; this stub uses it as a limit on each
            // reply's length instead.
            if (cache != null && body.length() <= RxHttpPlugins.getMaxSize()) { // larger replies are not cached
                cache.getParentFile().mkdirs();
                Files.write(cache.toPath(), body.getBytes(StandardCharsets.UTF_8));
            }
            return body;
        } catch (IOException e) {
            if (cache == null || !cache.exists()) throw e;
            return new String(Files.readAllBytes(cache.toPath()), StandardCharsets.UTF_8);
        }
    }
}
