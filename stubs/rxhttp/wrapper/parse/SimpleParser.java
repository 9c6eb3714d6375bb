// Stand-in for the RxHttp library (not served by any registry): only the members this app calls;
// parses the whole response body with Gson into T, T taken from the generic superclass (new SimpleParser<Foo>(){}).
package rxhttp.wrapper.parse;

import com.google.gson.Gson;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Response;
import okhttp3.ResponseBody;

public abstract class SimpleParser<T> implements Parser<T> {
    private static final Gson GSON = new Gson();
    protected final Type mType;

    protected SimpleParser() {
        Type superclass = getClass().getGenericSuperclass();
        if (!(superclass instanceof ParameterizedType)) {
            throw new IllegalStateException("SimpleParser needs a type argument: new SimpleParser<Foo>(){}");
        }
        mType = ((ParameterizedType) superclass).getActualTypeArguments()[0];
    }

    protected SimpleParser(Type type) {
        mType = type;
    }

    @SuppressWarnings("unchecked")
    @Override
    public T onParse(Response response) throws IOException {
        try (ResponseBody body = response.body()) {
            // A non-2xx status throws a plain IOException here, where RxHttp throws its
            // HttpStatusCodeException.
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " " + response.message() + " for " + response.request().url());
            }
            String text = body == null ? "" : body.string();
            if (mType == String.class) return (T) text;
            T result;
            try {
                result = GSON.fromJson(text, mType);
            } catch (RuntimeException e) {
                throw new IOException("Cannot parse the response of " + response.request().url() + " as " + mType, e);
            }
            if (result == null) throw new IOException("Empty response from " + response.request().url());
            return result;
        }
    }
}
