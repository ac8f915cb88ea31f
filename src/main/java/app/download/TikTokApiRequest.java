/*
 * Volley string request that always goes out as POST, whatever method the constructor gets, and
 * sends only a fixed mobile-app User-Agent header in place of any default headers.
 */
package app.download;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

public class TikTokApiRequest extends StringRequest {

    public TikTokApiRequest(VideoDownloadTask downloadTask, int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }

    /**
     * Because of this override, the method argument passed to super has no effect.
     */
    public int getMethod() {
        return Method.POST;
    }

    public Map<String, String> getHeaders() {
        HashMap<String, String> hashMap = new HashMap();
        hashMap.put("User-Agent", "com.zhiliaoapp.musically/2019051203 (Linux; U; Android 6.1.1; en_IN; LS-5021; Build/LMY47V; Cronet/58.0.2991.0)");
        return hashMap;
    }

}
