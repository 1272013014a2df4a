/*
 * Turns a blog-list reply into BlogInfo objects for the subclass. onSuccess reads ret and msg and
 * logs both; on ret 0 it parses result.blogList and passes the list to onBlogsLoaded. ret 2, 3 and
 * 4 go to the session, message and rejection hooks, and anything else goes to onError. A
 * JSONException from any lookup is rerouted through onFailure, so malformed replies and transport
 * failures both end in a logged error and onError.
 */
package com.telvotra.carthami.callback;

import com.telvotra.carthami.po.BlogInfo;
import com.telvotra.carthami.util.Logger;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BlogListCallback extends BaseResponseHandler {


    private final static String logTag = BlogListCallback.class.getSimpleName();

    /**
     * The load mode is passed on unchanged to the base handler's constructor.
     */
    public BlogListCallback(LoadMode mode) {
        super(mode);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

        try {
            int status = response.getInt("ret");
            String messageString = response.getString("msg");
            Logger.debug(logTag, "获取朋友圈服务器status = " + status);
            Logger.debug(logTag, "获取朋友圈服务器msg = " + messageString);

            switch (status) {
                case 0:
                    JSONObject result = response.getJSONObject("result");
                    onBlogsLoaded(BlogInfo.parse(result.getJSONArray("blogList")));
                    break;
                case 2:
                    onSessionInvalid();
                    break;
                case 3:
                    onErrorMessage(messageString);
                    break;
                case 4:
                    onRejected();
                    break;

                default:
                    onError();
                    break;
            }

        } catch (JSONException e) {
            onFailure(statusCode, headers, e, new JSONObject());
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        Logger.error(throwable);
        onError();
    }

    public abstract void onBlogsLoaded(List<BlogInfo> blogInfos);

}
