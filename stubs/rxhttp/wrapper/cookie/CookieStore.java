// Stand-in for the RxHttp library (not served by any registry): only the members this app calls;
// an OkHttp CookieJar that keeps cookies per host and persists them, one file per host, in the given folder.
package rxhttp.wrapper.cookie;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

public class CookieStore implements CookieJar {
    private final File directory;
    private final Map<String, List<Cookie>> byHost = new HashMap<>();

    public CookieStore(File directory) {
        this.directory = directory;
    }

    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        List<Cookie> stored = cookiesOf(url);
        long now = System.currentTimeMillis();
        for (Cookie c : cookies) {
            stored.removeIf(o -> o.name().equals(c.name()) && o.domain().equals(c.domain()) && o.path().equals(c.path()));
            if (c.expiresAt() > now) stored.add(c);
        }
        List<String> lines = new ArrayList<>();
        for (Cookie c : stored) lines.add(c.toString());
        try {
            directory.mkdirs();
            Files.write(new File(directory, url.host()).toPath(), lines, StandardCharsets.UTF_8);
        } catch (IOException ignored) {
            // kept in memory only
        }
    }

    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> result = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (Cookie c : cookiesOf(url)) {
            if (c.expiresAt() > now && c.matches(url)) result.add(c);
        }
        return result;
    }

    private List<Cookie> cookiesOf(HttpUrl url) {
        return byHost.computeIfAbsent(url.host(), host -> {
            List<Cookie> list = new ArrayList<>();
            File file = new File(directory, host);
            if (file.isFile()) {
                try {
                    for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
                        Cookie c = Cookie.parse(url, line);
                        if (c != null) list.add(c);
                    }
                } catch (IOException ignored) {
                    // start empty
                }
            }
            return list;
        });
    }
}
