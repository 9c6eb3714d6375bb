// Stand-in for the RxHttp library (not served by any registry): only the members this app calls; turns a response into T.
package rxhttp.wrapper.parse;

import java.io.IOException;

import okhttp3.Response;

public interface Parser<T> {
    T onParse(Response response) throws IOException;
}
