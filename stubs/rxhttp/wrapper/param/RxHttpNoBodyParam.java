// Stand-in for rxhttp's GET request builder: parameters go into the query string.
package rxhttp.wrapper.param;

public class RxHttpNoBodyParam extends RxHttp {
    RxHttpNoBodyParam(String path) {
        super(path);
    }

    public RxHttpNoBodyParam add(String key, Object value) {
        url.addQueryParameter(key, String.valueOf(value));
        return this;
    }
}
