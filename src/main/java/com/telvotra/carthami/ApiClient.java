/*
 * Sends the app's HTTP requests for children, tasks, families, blog posts, the mall, feedback,
 * version checks and push registration, and most of them report back through a handler passed in
 * by the caller. init must run once to build the single instance before getInstance returns
 * anything but null. Most request methods follow the same path: check the network, and when it is
 * down call the handler's onCancel and send nothing. Otherwise they look up the endpoint address
 * in BaseUrlManager by a key, add the user's token plus a fresh verify key and its signed code,
 * hand the parameters and handler to HttpClient's get or post, and log the request. A few requests
 * go through wrapper callbacks built with this client. CacheHandler delivers CacheMessage payloads
 * to their targets on the looper captured when the client was built.
 */
package com.telvotra.carthami;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.igexin.sdk.PushManager;
import com.igexin.sdk.Tag;
import com.loopj.android.http.RequestParams;
import com.telvotra.carthami.account.AccountManager;
import com.telvotra.carthami.callback.ApiListCallback;
import com.telvotra.carthami.callback.BabyProfileUpdateHandler;
import com.telvotra.carthami.callback.BaseResponseHandler;
import com.telvotra.carthami.callback.BlogListCallback;
import com.telvotra.carthami.callback.ChangeAdminHandler;
import com.telvotra.carthami.callback.CheckRegisterSmsHandler;
import com.telvotra.carthami.callback.ChildCreateHandler;
import com.telvotra.carthami.callback.ExchangeDetailCallback;
import com.telvotra.carthami.callback.ExchangeHistoryCallback;
import com.telvotra.carthami.callback.ExchangeListCallback;
import com.telvotra.carthami.callback.FamilyCreateHandler;
import com.telvotra.carthami.callback.FamilyInfoHandler;
import com.telvotra.carthami.callback.FamilyListCallback;
import com.telvotra.carthami.callback.FamilyMomentPublishHandler;
import com.telvotra.carthami.callback.FamilyRelationCallback;
import com.telvotra.carthami.callback.FeedbackCallback;
import com.telvotra.carthami.callback.FulfilMissionCallback;
import com.telvotra.carthami.callback.InviteCodeCallback;
import com.telvotra.carthami.callback.LoadMode;
import com.telvotra.carthami.callback.MissionClassifyCallback;
import com.telvotra.carthami.callback.MissionCreateHandler;
import com.telvotra.carthami.callback.MissionDeleteHandler;
import com.telvotra.carthami.callback.MissionIconUploadHandler;
import com.telvotra.carthami.callback.MissionStatisticsHandler;
import com.telvotra.carthami.callback.RecommendTaskDetailHandler;
import com.telvotra.carthami.callback.RecommendTaskHandler;
import com.telvotra.carthami.callback.ServerResponseHandler;
import com.telvotra.carthami.callback.SimpleActionHandler;
import com.telvotra.carthami.callback.SimpleResultHandler;
import com.telvotra.carthami.callback.TaskEditHandler;
import com.telvotra.carthami.callback.TodayMissionHandler;
import com.telvotra.carthami.callback.TodayMissionStatHandler;
import com.telvotra.carthami.callback.UploadBabyAvatarHandler;
import com.telvotra.carthami.callback.UploadResourceHandler;
import com.telvotra.carthami.callback.VersionCheckHandler;
import com.telvotra.carthami.callback.WelcomeHandler;
import com.telvotra.carthami.util.AppUtils;
import com.telvotra.carthami.util.BaseUrlManager;
import com.telvotra.carthami.util.BlogDirection;
import com.telvotra.carthami.util.EducationLevel;
import com.telvotra.carthami.util.Gender;
import com.telvotra.carthami.util.HttpClient;
import com.telvotra.carthami.util.Logger;
import com.telvotra.carthami.util.Prefs;
import com.telvotra.carthami.po.ChildInfo;
import com.telvotra.carthami.po.DynamicMode;
import com.telvotra.carthami.po.FamilyInfo;
import com.telvotra.carthami.po.WelcomeInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds one application-wide instance created by init; serverUrl is static and can be used before
 * or without that instance.
 */
public class ApiClient {
    /**
     * Log tag for every Logger call here, including those in the nested CacheHandler, which
     * reaches it as a static field.
     */
    private static final String TAG = ApiClient.class.getSimpleName();
    /**
     * The context given to the first init call; it is used for network checks, device details in
     * feedback, the channel in version checks and push tagging.
     */
    Context context;
    /**
     * Bound to the looper of the thread that ran the constructor, so messages posted to it run on
     * that thread.
     */
    CacheHandler cacheHandler;
    /**
     * Stays null until init succeeds; getInstance hands this out as it is.
     */
    private static ApiClient instance;
    /**
     * Guards creation of the instance so two threads calling init together do not build two
     * clients.
     */
    private static Lock lock = new ReentrantLock();

    /**
     * Initialises AccountManager with the same context first, because nearly every request method
     * reads the token and verify codes from AccountManager.getInstance().
     */
    private ApiClient(Context context){
        AccountManager.init(context);
        this.context = context;
        // Looper.myLooper() returns the calling thread's looper, so init must be called on a
        // thread that has one, such as the main thread, for this handler to be built.
        cacheHandler = new CacheHandler(Looper.myLooper());
    }

    /**
     * Returns null if init has not run yet, so callers must call init before any request method.
     */
    public static ApiClient getInstance(){
        return instance;
    }

    /**
     * The first check skips the lock once the instance exists. The second check, under the lock,
     * stops a thread that passed the first check at the same time as another from building a
     * second client. A later call with a different context changes nothing, because the first
     * context is kept.
     */
    public static void init(Context context){
        if(instance == null){
            lock.lock();
            try{
                if(instance == null){
                    instance = new ApiClient(context);
                }
            }finally{
                lock.unlock();
            }
        }
    }

    /**
     * The one setting that points a fixed server address at another server, such as the stand-in
     * on this machine (see README): the system property carthami.server, for example
     * http://127.0.0.1:8080, replaces the address's scheme, host and port. Unset, the address
     * stays as written.
     */
    public static String serverUrl(String url) {
        // The property is read on every call, so setting or clearing it at run time affects the
        // next request that uses this method.
        String server = System.getProperty("carthami.server");
        return server == null ? url : url.replaceFirst("^https?://[^/]+", server);
    }

    /**
     * Sends no token or verify code, only the OS name and the caller's channel as marketID, to a
     * fixed address passed through serverUrl rather than a BaseUrlManager key.
     */
    public void getApi(String channel, ApiListCallback callback){
        if(!AppUtils.isNetworkAvailable(context)){
            callback.onCancel();
            return;
        }
        RequestParams params = new RequestParams();
        params.put("os", "android");
        params.put("marketID", channel);
        HttpClient.getInstance().get(serverUrl("http://appapi.backend.example/base/getAPI"), params, callback);
        // The logged address is the one written in the code, not the one serverUrl may have
        // rewritten.
        Logger.log(TAG, "url = " + "http://appapi.backend.example/base/getAPI?" + params);
    }

    /**
     * Registers a new child in a family by POST. gender and edu must be non-null, because getValue
     * is called on both without a check. relation and familyId are sent as given.
     */
    public void registerChild(int familyId, String nickname, String birthday, String image, Gender gender
            , EducationLevel edu, int relation, ChildCreateHandler handler){
        try {
            if(!AppUtils.isNetworkAvailable(context)){
                handler.onCancel();
                return;
            }
            // A new verify key is made for each request, and the same key is both sent and signed
            // into verifyCode, so the two values sent always belong together.
            String verifyKey = AccountManager.getInstance().generateVerifyKey();
            String url = BaseUrlManager.getInstance().getUrl("child_regNewChild");
            RequestParams params = new RequestParams();
            // getUserInfo must return a user here. A missing user would throw before any request
            // is sent, and the catch below only handles a missing file.
            params.put("token", AccountManager.getInstance().getUserInfo().getToken());
            params.put("verifyKey", verifyKey);
            params.put("verifyCode", AccountManager.getInstance().signVerifyCode(verifyKey));
            params.put("nickname", nickname);
            params.put("gender", gender.getValue());
            params.put("birthday", birthday);
            params.put("edu", edu.getValue());
            params.put("relation", relation);
            params.put("family_id", familyId);
            // The image is optional: a null or empty path sends the child's data with no image
            // part.
            if(!TextUtils.isEmpty(image)) {
                // RequestParams throws FileNotFoundException here when the path names no readable
                // file, which ends in the catch below without a request.
                params.put("image", new File(image));
            }
            // The response goes to a ChildInfoCallback built with this client and the caller's
            // handler, not straight to the handler.
            HttpClient.getInstance().post(url, params, new ChildInfoCallback(this, handler));
            Logger.log(TAG, "url = " + url + "?" + params);
        } catch (FileNotFoundException e) {
            Logger.logError(e);
            handler.onError();
        }
    }

    /**
     * Fetches recommended tasks for the child whose id is stored in preferences.
     */
    public void getRecommendTask(RecommendTaskHandler handler){
        if(!AppUtils.isNetworkAvailable(context)){
            handler.onCancel();
            return;
        }
        String url = BaseUrlManager.getInstance().getUrl("task_recommendTask");
        String verifyKey = AccountManager.getInstance().generateVerifyKey();
        RequestParams params = new RequestParams();
        params.put("token", AccountManager.getInstance().getUserInfo().getToken());
        params.put("verifyKey", verifyKey);
        params.put("verifyCode", AccountManager.getInstance().signVerifyCode(verifyKey));
        // The child id comes from the stored preference key_cid and is 0 when nothing was ever
        // stored. The same lookup feeds recommend-more, create product, delete product and order
        // detail.
        params.put("cid", Prefs.getInt("key_cid", 0));
        HttpClient.getInstance().get(url, params, handler);
        Logger.log(TAG, "url = " + url + "?" + params);
    }

    /**
     * Pages through recommended tasks of one category, with the page number and category sent as
     * given, for the child stored under key_cid.
     */
    public void getRecommendMore(int classify, int page, RecommendTaskDetailHandler callback){
        if(!AppUtils.isNetworkAvailable(context)){
            callback.onCancel();
            return;
        }
        String url = BaseUrlManager.getInstance().getUrl("task_recommendMore");
        String verifyKey = AccountManager.getInstance().generateVerifyKey();
        RequestParams params = new RequestParams();
        params.put("token", AccountManager.getInstance().getUserInfo().getToken());
        params.put("verifyKey", verifyKey);
        params.put("verifyCode", AccountManager.getInstance().signVerifyCode(verifyKey));
        params.put("classify", classify);
        params.put("page", page);
        params.put("cid", Prefs.getInt("key_cid", 0));
        HttpClient.getInstance().get(url, params, callback);
        Logger.log(TAG, "url = " + url + "?" + params);
    }

    /**
     * Loads the preview data. How the response is routed depends on the handler's load mode.
     */
    public void getPreview(WelcomeHandler callback){
        if(!AppUtils.isNetworkAvailable(context)){
            callback.onCancel();
            return;
        }
        String url = BaseUrlManager.getInstance().getUrl("child_preview");
        String verifyKey = AccountManager.getInstance().generateVerifyKey();
        RequestParams params = new RequestParams();
        params.put("token", AccountManager.getInstance().getUserInfo().getToken());
        params.put("verifyKey", verifyKey);
        params.put("verifyCode", AccountManager.getInstance().signVerifyCode(verifyKey));
        // Only in PULL mode is the response wrapped in a WelcomeCallback built with this client,
        // the mode and the caller's handler. In every other mode the caller's handler receives the
        // response directly.
        if(callback.getMode() == LoadMode.PULL) {
            HttpClient.getInstance().get(url, params, new WelcomeCallback(this, callback.getMode(), callback));
        } else {
            HttpClient.getInstance().get(url, params, callback);
        }
        Logger.log(TAG, "url = " + url + "?" + params);
    }

    /**
     * Fetches today's tasks for the given child id, which is passed in rather than read from
     * preferences.
     */
    public void getTodayTask(int cid, TodayMissionHandler callback){
        if(!AppUtils.isNetworkAvailable(context)){
            callback.onCancel();
            return;
        }
        String url = BaseUrlManager.getInstance().getUrl("task_todayTask");
        String verifyKey = AccountManager.getInstance().generateVerifyKey();
        RequestParams params = new RequestParams();
        params.put("token", AccountManager.getInstance().getUserInfo().getToken());
        params.put("verifyKey", verifyKey);
        params.put("verifyCode", AccountManager.getInstance().signVerifyCode(verifyKey));
        params.put("cid",cid);
        HttpClient.getInstance().get(url, params, callback);
        Logger.log(TAG, "url = " + url + "?" + params);
    }

    /**
     * Fetches one week's tasks for a child, with the week number sent as given.
     */
    public void getWeeklyTask(int cid, int week, TaskEditHandler callback){
        if(!AppUtils.isNetworkAvailable(context)){
            callback.onCancel();
            return;
        }
        String url = BaseUrlManager.getInstance().getUrl("task_weeklyTask");
        String verifyKey = AccountManager.getInstance().generateVerifyKey();
        RequestParams params = new RequestParams();
        params.put("token", AccountManager.getInstance().getUserInfo().getToken());
        params.put("verifyKey", verifyKey);
        params.put("verifyCode", AccountManager.getInstance().signVerifyCode(verifyKey));
        params.put("cid",cid);
        params.put("week", week);
        HttpClient.getInstance().get(url, params, callback);
        Logger.log(TAG, "url = " + url + "?" + params);
    }

    /**
     * Fetches weekly task statistics for a child. page is a String here and is sent unchanged.
     */
    public void getWeeklyTaskStat(int cid, String page, MissionStatisticsHandler callback){
        if(!AppUtils.isNetworkAvailable(context)){
            callback.onCancel();
            return;
        }
        String url = BaseUrlManager.getInstance().getUrl("task_weeklyTaskStat");
        String verifyKey = AccountManager.getInstance().generateVerifyKey();
        RequestParams params = new RequestParams();
        params.put("token", AccountManager.getInstance().getUserInfo().getToken());
        params.put("verifyKey", verifyKey);
        params.put("verifyCode", AccountManager.getInstance().signVerifyCode(verifyKey));
        params.put("cid",cid);
        params.put("page", page);
        HttpClient.getInstance().get(url, params, callback);
        Logger.log(TAG, "url = " + url + "?" + params);
    }

    /**
     * Fetches task statistics for one child by GET.
     */
    public void getTaskStat(int cid, TodayMissionStatHandler callback){
        if(!AppUtils.isNetworkAvailable(context)){
            callback.onCancel();
            return;
        }
        String url = BaseUrlManager.getInstance().getUrl("task_taskStat");
        String verifyKey = AccountManager.getInstance().generateVerifyKey();
        RequestParams params = new RequestParams();
        params.put("token", AccountManager.getInstance().getUserInfo().getToken());
        params.put("verifyKey", verifyKey);
        params.put("verifyCode", AccountManager.getInstance().signVerifyCode(verifyKey));
        params.put("cid",cid);
        HttpClient.getInstance().get(url, params, callback);
        Logger.log(TAG, "url = " + url + "?" + params);
    }

    /**
     * Creates a task by POST. recommendId, thisWeek and autoRepeat are sent unchanged. classify
     * and icon are optional, and startTime is turned into a date string before sending.
     */
    public void createTask(int recommendId, int cid, int classify, int thisWeek, String repeats, String name
            , String notes, String icon, int autoRepeat, long startTime, MissionCreateHandler callback){
        if(!AppUtils.isNetworkAvailable(context)){
            callback.onCancel();
            return;
        }
        String url = BaseUrlManager.getInstance().getUrl("task_createTask");
        String verifyKey = AccountManager.getInstance().generateVerifyKey();
        RequestParams params = new RequestParams();
        params.put("token", AccountManager.getInstance().getUserInfo().getToken());
        params.put("verifyKey", verifyKey);
        params.put("verifyCode", AccountManager.getInstance().signVerifyCode(verifyKey));
        params.put("cid",cid);
        params.put("repeats", repeats);
        params.put("name", name);
        params.put("notes", notes);
        params.put("thisWeek", thisWeek);
        params.put("recommend_id", recommendId);
        params.put("autoRepeat", autoRepeat);
        // A classify of 0 means none, and the field is left out so the server sees no category.
        if(classify != 0)
            params.put("classify", classify);
        // startTime is in seconds; 0 means no start date
        Object startDate = 0;
        // start_time is sent either as the integer 0 or as a yyyy-MM-dd string. For example,
        // startTime 86400 becomes 86,400,000 ms and is formatted as a day. The formatter uses the
        // device's default time zone, so the same value can give a different day on devices set to
        // other zones.
        if(startTime != 0) {
            startDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date(startTime * 1000));
        }
        params.put("start_time", startDate);
        // A null or empty icon leaves the field out.
        if(!TextUtils.isEmpty(icon)) {
            params.put("icon", icon);
        }
        HttpClient.getInstance().post(url, params, callback);
        Logger.log(TAG, "url = " + url + "?" + params);
    }

    /**
     * Uses the same create endpoint as createTask but always sends thisWeek 0 and no recommend_id
     * or start_time. Unlike createTask, it puts icon without checking for an empty value.
     */
    public void createSimpleTask(int cid, String repeats, String name
            , String notes, String icon, int autoRepeat, int classify, MissionCreateHandler callback){
        if(!AppUtils.isNetworkAvailable(context)){
            callback.onCancel();
            return;
        }
        String url = BaseUrlManager.getInstance().getUrl("task_createTask");
        String verifyKey = AccountManager.getInstance().generateVerifyKey();
        RequestParams params = new RequestParams();
        params.put("token", AccountManager.getInstance().getUserInfo().getToken());
        params.put("verifyKey", verifyKey);
        params.put("verifyCode", AccountManager.getInstance().signVerifyCode(verifyKey));
        params.put("cid",cid);
        params.put("repeats", repeats);
        params.put("name", name);
        params.put("notes", notes);
        params.put("icon", icon);
        params.put("thisWeek", 0);
        params.put("autoRepeat", autoRepeat);
        // As in createTask, a classify of 0 is left out.
        if(classify != 0)
            params.put("classify", classify);
        HttpClient.getInstance().post(url, params, callback);
        Logger.log(TAG, "url = " + url + "?" + params);
    }

    /**
     * Deletes one task by its id, using GET.
     */
    public void deleteTask(int tid, MissionDeleteHandler callback){
        if(!AppUtils.isNetworkAvailable(context)){
            callback.onCancel();
            return;
        }
        String url = BaseUrlManager.getInstance().getUrl("task_deleteTask");
        String verifyKey = AccountManager.getInstance().generateVerifyKey();
        RequestParams params = new RequestParams();
        params.put("token", AccountManager.getInstance().getUserInfo().getToken());
        params.put("verifyKey", verifyKey);
        params.put("verifyCode", AccountManager.getInstance().signVerifyCode(verifyKey));
        params.put("tid",tid);
        HttpClient.getInstance().get(url, params, callback);
        Logger.log(TAG, "url = " + url + "?" + params);
    }

    /**
     * Edits a task by POST with its id, repeat pattern, thisWeek flag and week number.
     */
    public void editTask(int tid, int category, int thisWeek, String repeats, int week, MissionCreateHandler handler){
        if(!AppUtils.isNetworkAvailable(context)){
            handler.onCancel();
            return;
        }
        String url = BaseUrlManager.getInstance().getUrl("task_editTask");
        String verifyKey = AccountManager.getInstance().generateVerifyKey();
        RequestParams params = new RequestParams();
        params.put("token", AccountManager.getInstance().getUserInfo().getToken());
        params.put("verifyKey", verifyKey);
        params.put("verifyCode", AccountManager.getInstance().signVerifyCode(verifyKey));
        params.put("tid", tid);
        params.put("repeats", repeats);
        params.put("thisWeek", thisWeek);
        params.put("week", week);
        HttpClient.getInstance().post(url, params, handler);
        Logger.log(TAG, "url = " + url + "?" + params);
    }

    /**
     * Marks a task done for a child and sends the flower count as given, by GET.
     */
    public void fulfilTask(int cid, int tid, int flowers, FulfilMissionCallback callback){
        if(!AppUtils.isNetworkAvailable(context)){
            callback.onCancel();
            return;
        }
        String url = BaseUrlManager.getInstance().getUrl("task_fulfilTask");
        String verifyKey = AccountManager.getInstance().generateVerifyKey();
        RequestParams params = new RequestParams();
        params.put("token", AccountManager.getInstance().getUserInfo().getToken());
        params.put("verifyKey", verifyKey);
        params.put("verifyCode", AccountManager.getInstance().signVerifyCode(verifyKey));
        params.put("cid",cid);
        params.put("tid", tid);
        params.put("flowers", flowers);
        HttpClient.getInstance().get(url, params, callback);
        Logger.log(TAG, "url = " + url + "?" + params);
    }

    /**
     * Creates a family by POST. The response goes through a FamilyInfoCallback built with this
     * client and the caller's handler.
     */
    public void createFamily(String familyName, FamilyCreateHandler handler){
        if(!AppUtils.isNetworkAvailable(context)){
            handler.onCancel();
            return;
        }
        String url = BaseUrlManager.getInstance().getUrl("child_createNewFamily");
        String verifyKey = AccountManager.getInstance().generateVerifyKey();
        RequestParams params = new RequestParams();
        params.put("token", AccountManager.getInstance().getUserInfo().getToken());
        params.put("verifyKey", verifyKey);
        params.put("verifyCode", AccountManager.getInstance().signVerifyCode(verifyKey));
        params.put("familyName", familyName);
        HttpClient.getInstance().post(url, params, new FamilyInfoCallback(this, handler));
        Logger.log(TAG, "url = " + url + "?" + params);
    }

    /**
     * Fetches one page of mall products for the given child.
     */
    public void getProductList(int cid, int page, ExchangeListCallback callback){
        if(!AppUtils.isNetworkAvailable(context)){
            callback.onCancel();
            return;
        }
        String url = BaseUrlManager.getInstance().getUrl("mall_productList");
        String verifyKey = AccountManager.getInstance().generateVerifyKey();
        RequestParams params = new RequestParams();
        params.put("token", AccountManager.getInstance().getUserInfo().getToken());
        params.put("verifyKey", verifyKey);
        params.put("verifyCode", AccountManager.getInstance().signVerifyCode(verifyKey));
        params.put("cid", cid);
        params.put("page", page);
        HttpClient.getInstance().get(url, params, callback);
        Logger.log(TAG, "url = " + url + "?" + params);
    }

    /**
     * Uploads a file for a blog post by POST, with type sent unchanged. The broad catch turns any
     * failure while building the request into onError, whether a missing file or a missing user.
     */
    public void uploadBlog(String type, String path, UploadResourceHandler handler){
        try {
            if(!AppUtils.isNetworkAvailable(context)){
                handler.onCancel();
                return;
            }
            String url = BaseUrlManager.getInstance().getUrl("blog_upload");
            String verifyKey = AccountManager.getInstance().generateVerifyKey();
            RequestParams params = new RequestParams();
            params.put("token", AccountManager.getInstance().getUserInfo().getToken());
            params.put("verifyKey", verifyKey);
            params.put("verifyCode", AccountManager.getInstance().signVerifyCode(verifyKey));
            params.put("type", type);
            // A path that names no readable file makes RequestParams throw here, so nothing is
            // sent.
            params.put("file", new File(path));
            HttpClient.getInstance().post(url, params, handler);
            Logger.log(TAG, "url = " + url + "?" + params);
        } catch (Exception e) {
            Logger.logError(e);
            handler.onError();
        }
    }

    /**
     * Publishes a family blog post by POST. readableUid and resources are strings passed through
     * unchanged, so any list format they use is set by the caller.
     */
    public void addFamilyBlog(int familyId, int cid, int blogType, int openType, String readableUid
            , String content, String resources, FamilyMomentPublishHandler handler){
        if(!AppUtils.isNetworkAvailable(context)){
            handler.onCancel();
            return;
        }
        String url = BaseUrlManager.getInstance().getUrl("blog_addFamilyBlog");
        String verifyKey = AccountManager.getInstance().generateVerifyKey();
        RequestParams params = new RequestParams();
        params.put("token", AccountManager.getInstance().getUserInfo().getToken());
        params.put("verifyKey", verifyKey);
        params.put("verifyCode", AccountManager.getInstance().signVerifyCode(verifyKey));
        params.put("family_id", familyId);
        params.put("cid", cid);
        params.put("blogType", blogType);
        params.put("openType", openType);
        params.put("readable_uid", readableUid);
        params.put("content", content);
        params.put("resources", resources);
        HttpClient.getInstance().post(url, params, handler);
        Logger.log(TAG, "url = " + url + "?" + params);
    }

    /**
     * Fetches a block of family posts next to the post with blogId, in the direction given.
     * direction and mode must be non-null because both are read without a check.
     */
    public void getFamilyBlogBlock(int familyId, int blogId, DynamicMode mode, BlogDirection direction, BlogListCallback callback){
        if(!AppUtils.isNetworkAvailable(context)){
            callback.onCancel();
            return;
        }
        String url = BaseUrlManager.getInstance().getUrl("blog_getFamilyBlogBlock");
        String verifyKey = AccountManager.getInstance().generateVerifyKey();
        RequestParams params = new RequestParams();
        params.put("token", AccountManager.getInstance().getUserInfo().getToken());
        params.put("verifyKey", verifyKey);
        params.put("verifyCode", AccountManager.getInstance().signVerifyCode(verifyKey));
        params.put("family_id",  familyId);
        params.put("blogid", blogId);
        params.put("direction", direction.getValue());
        // image-text and picture-location modes are sent without a blog type filter
        if(mode != DynamicMode.IMAGE_TEXT && mode != DynamicMode.PICTURE_LOCATION) {
            params.put("blogType", mode.getValue());
        }
        HttpClient.getInstance().get(url, params, callback);
        Logger.log(TAG, "url = " + url + "?" + params);
    }

    /**
     * Searches a family's posts by page and keywords.
     */
    public void getFamilyBlog(int familyId, int page, String keywords, BlogListCallback callback){
        if(!AppUtils.isNetworkAvailable(context)){
            callback.onCancel();
            return;
        }
        String url = BaseUrlManager.getInstance().getUrl("blog_getFamilyBlog");
        String verifyKey = AccountManager.getInstance().generateVerifyKey();
        RequestParams params = new RequestParams();
        params.put("token", AccountManager.getInstance().getUserInfo().getToken());
        params.put("verifyKey", verifyKey);
        params.put("verifyCode", AccountManager.getInstance().signVerifyCode(verifyKey));
        params.put("family_id", familyId);
        params.put("page", page);
        params.put("keywords", keywords);
        HttpClient.getInstance().get(url, params, callback);
        Logger.log(TAG, "url = " + url + "?" + params);
    }

    /**
     * Uses the same endpoint as getFamilyBlog but filters by start_time instead of keywords.
     */
    public void getFamilyBlogSince(int familyId, int page, String startTime, BlogListCallback callback) {
        if(!AppUtils.isNetworkAvailable(context)){
            callback.onCancel();
            return;
        }
        String url = BaseUrlManager.getInstance().getUrl("blog_getFamilyBlog");
        String verifyKey = AccountManager.getInstance().generateVerifyKey();
        RequestParams params = new RequestParams();
        params.put("token", AccountManager.getInstance().getUserInfo().getToken());
        params.put("verifyKey", verifyKey);
        params.put("verifyCode", AccountManager.getInstance().signVerifyCode(verifyKey));
        params.put("family_id", familyId);
        params.put("page", page);
        params.put("start_time", startTime);
        HttpClient.getInstance().get(url, params, callback);
        Logger.log(TAG, "url = " + url + "?" + params);
    }

    /**
     * Checks whether a phone number is registered. It sends no token or verify code, so it works
     * before the user has logged in.
     */
    public void checkRegister(String phone, CheckRegisterSmsHandler callback){
        if(!AppUtils.isNetworkAvailable(context)){
            callback.onCancel();
            return;
        }
        String url = BaseUrlManager.getInstance().getUrl("user_checkreg");
        RequestParams params = new RequestParams();
        params.put("username", phone);
        HttpClient.getInstance().post(url, params, callback);
        Logger.log(TAG, "url = " + url + "?" + params);
    }

    /**
     * Fetches the current user's families.
     */
    public void getMyFamily(FamilyListCallback handler){
        if(!AppUtils.isNetworkAvailable(context)){
            handler.onCancel();
            return;
        }
        String url = BaseUrlManager.getInstance().getUrl("family_myFamily");
        String verifyKey = AccountManager.getInstance().generateVerifyKey();
        RequestParams params = new RequestParams();
        params.put("token", AccountManager.getInstance().getUserInfo().getToken());
        params.put("verifyKey", verifyKey);
        params.put("verifyCode", AccountManager.getInstance().signVerifyCode(verifyKey));
        // The result goes through StoringFamilyListCallback; getFamilyDetail, with the same callback
        // type, passes its handler directly.
        HttpClient.getInstance().get(url, params, new StoringFamilyListCallback(this, handler));
        Logger.log(TAG, "url = " + url + "?" + params);
    }

    /**
     * Fetches one family's details. The response goes to the caller's handler directly.
     */
    public void getFamilyDetail(int familyId, FamilyListCallback handler){
        if(!AppUtils.isNetworkAvailable(context)){
            handler.onCancel();
            return;
        }
        String url = BaseUrlManager.getInstance().getUrl("family_familyDetail");
        String verifyKey = AccountManager.getInstance().generateVerifyKey();
        RequestParams params = new RequestParams();
        params.put("token", AccountManager.getInstance().getUserInfo().getToken());
        params.put("verifyKey", verifyKey);
        params.put("verifyCode", AccountManager.getInstance().signVerifyCode(verifyKey));
        params.put("family_id", familyId);
        HttpClient.getInstance().get(url, params, handler);
        Logger.log(TAG, "url = " + url + "?" + params);
    }

    /**
     * Removes a member by user id from a family, using GET, under the endpoint key spelled as in
     * BaseUrlManager.
     */
    public void deleteMember(int familyid, int uid, SimpleActionHandler handler){
        if(!AppUtils.isNetworkAvailable(context)){
            handler.onCancel();
            return;
        }
        String url = BaseUrlManager.getInstance().getUrl("family_deleteMenber");
        String verifyKey = AccountManager.getInstance().generateVerifyKey();
        RequestParams params = new RequestParams();
        params.put("token", AccountManager.getInstance().getUserInfo().getToken());
        params.put("verifyKey", verifyKey);
        params.put("verifyCode", AccountManager.getInstance().signVerifyCode(verifyKey));
        params.put("family_id", familyid);
        params.put("uid", uid);
        HttpClient.getInstance().get(url, params, handler);
        Logger.log(TAG, "url = " + url + "?" + params);
    }

    /**
     * contacts is sent as the contacts field and content as the feedback body.
     */
    public void sendFeedback(String content, String contacts, FeedbackCallback handler) {
        // The whole body is inside the try, because JSONObject.put can throw JSONException. That
        // case is logged and reported through handler.onError without a request.
        try {
            if (!AppUtils.isNetworkAvailable(context)) {
                handler.onCancel();
                return;
            }
            // Device and app details are gathered into one JSON object and sent as a single string
            // in the deviceinfo field, beside the text and contacts.
            JSONObject deviceInfo = new JSONObject();
            deviceInfo.put("imei", AppUtils.getDeviceId(context));
            deviceInfo.put("mac", AppUtils.getMacAddress(context));
            deviceInfo.put("manufacturer", AppUtils.getManufacturer());
            deviceInfo.put("phoneType", AppUtils.getModel());
            deviceInfo.put("version", AppUtils.getOsVersion());
            deviceInfo.put("deviceID", AppUtils.getAndroidId(context));
            deviceInfo.put("versionName", AppUtils.getVersionName(context));
            deviceInfo.put("versionCode", AppUtils.getVersionCode(context));
            String url = BaseUrlManager.getInstance().getUrl("base_feedback");
            String verifyKey = AccountManager.getInstance().generateVerifyKey();
            RequestParams params = new RequestParams();
            params.put("token", AccountManager.getInstance().getUserInfo().getToken());
            params.put("verifyKey", verifyKey);
            params.put("verifyCode", AccountManager.getInstance().signVerifyCode(verifyKey));
            params.put("contents", content);
            params.put("contacts", contacts);
            params.put("deviceinfo", deviceInfo.toString());
            HttpClient.getInstance().post(url, params, handler);
            Logger.log(TAG, "url = " + url + "?" + params);
        } catch (JSONException e) {
            Logger.logError(e);
            handler.onError();
        }
    }

    /**
     * Asks the server for an invite code for a family and the relation the invitee will have. This
     * request is not logged.
     */
    public void createInviteCode(int familyId, int relation, InviteCodeCallback callback){
        if(!AppUtils.isNetworkAvailable(context)) {
            callback.onCancel();
            return;
        }
        String url = BaseUrlManager.getInstance().getUrl("child_createInviteCode");
        String verifyKey = AccountManager.getInstance().generateVerifyKey();
        RequestParams params = new RequestParams();
        params.put("token", AccountManager.getInstance().getUserInfo().getToken());
        params.put("verifyKey", verifyKey);
        params.put("verifyCode", AccountManager.getInstance().signVerifyCode(verifyKey));
        params.put("family_id", familyId);
        params.put("relation", relation);
        HttpClient.getInstance().get(url, params, callback);
    }

    /**
     * Updates a child's profile by POST. Only the child id is always sent. An empty nickname, a
     * null gender or an empty birthday is left out, so the server only gets the fields being
     * changed.
     */
    public void editChild(int cid, String nickname, Gender gender, String birthday, BabyProfileUpdateHandler callback){
        if(!AppUtils.isNetworkAvailable(context)) {
            callback.onCancel();
            return;
        }
        String url = BaseUrlManager.getInstance().getUrl("child_edit");
        String verifyKey = AccountManager.getInstance().generateVerifyKey();
        RequestParams params = new RequestParams();
        params.put("token", AccountManager.getInstance().getUserInfo().getToken());
        params.put("verifyKey", verifyKey);
        params.put("verifyCode", AccountManager.getInstance().signVerifyCode(verifyKey));
        params.put("cid", cid);
        if(!TextUtils.isEmpty(nickname)) {
            params.put("nickname", nickname);
        }
        if(gender != null) {
            params.put("gender", gender.getValue());
        }
        if(!TextUtils.isEmpty(birthday)) {
            params.put("birthday", birthday);
        }
        HttpClient.getInstance().post(url, params, callback);
    }

    /**
     * Uploads a new avatar for a child by POST. Any exception while building the request,
     * including a missing image file, is logged and reported through onError.
     */
    public void uploadFace(int childId, String imagePath, UploadBabyAvatarHandler callback){
        try {
            if(!AppUtils.isNetworkAvailable(context)){
                callback.onCancel();
                return;
            }
            String url = BaseUrlManager.getInstance().getUrl("child_uploadface");
            String verifyKey = AccountManager.getInstance().generateVerifyKey();
            RequestParams params = new RequestParams();
            params.put("token", AccountManager.getInstance().getUserInfo().getToken());
            params.put("verifyKey", verifyKey);
            params.put("verifyCode", AccountManager.getInstance().signVerifyCode(verifyKey));
            params.put("cid", childId);
            params.put("image", new File(imagePath));
            HttpClient.getInstance().post(url, params, callback);
            Logger.log(TAG, "url = " + url + "?" + params);
        } catch (Exception e) {
            Logger.logError(e);
            callback.onError();
        }
    }

    /**
     * Fetches the list of family relations from a fixed address passed through serverUrl. It sends
     * no parameters, token or verify code.
     */
    public void getFamilyRelatives(FamilyRelationCallback callback) {
        if(!AppUtils.isNetworkAvailable(context)){
            callback.onCancel();
            return;
        }
        HttpClient.getInstance().get(serverUrl("http://203.0.113.10:8080/family/getFamilyRelatives"), callback);
    }

    /**
     * Joins a family using a code. onStart is called here, after the network check, so when
     * offline the handler gets only onCancel and never onStart.
     */
    public void joinFamily(String code, FamilyInfoHandler callback){
        if(!AppUtils.isNetworkAvailable(context)){
            callback.onCancel();
            return;
        }
        callback.onStart();
        String url = BaseUrlManager.getInstance().getUrl("family_joinFamily");
        String verifyKey = AccountManager.getInstance().generateVerifyKey();
        RequestParams params = new RequestParams();
        params.put("token", AccountManager.getInstance().getUserInfo().getToken());
        params.put("verifyKey", verifyKey);
        params.put("verifyCode", AccountManager.getInstance().signVerifyCode(verifyKey));
        params.put("code", code);
        HttpClient.getInstance().get(url, params, callback);
    }

    /**
     * Joins a family by id and relation, as from a scanned code. As in joinFamily, onStart is
     * called only once the network check passes.
     */
    public void scanJoinFamily(int familyId, int relation, FamilyInfoHandler callback){
        if(!AppUtils.isNetworkAvailable(context)){
            callback.onCancel();
            return;
        }
        callback.onStart();
        String url = BaseUrlManager.getInstance().getUrl("family_scanJoinFamily");
        String verifyKey = AccountManager.getInstance().generateVerifyKey();
        RequestParams params = new RequestParams();
        params.put("token", AccountManager.getInstance().getUserInfo().getToken());
        params.put("verifyKey", verifyKey);
        params.put("verifyCode", AccountManager.getInstance().signVerifyCode(verifyKey));
        params.put("family_id", familyId);
        params.put("relation", relation);
        HttpClient.getInstance().get(url, params, callback);
    }

    /**
     * The context is set on the handler before the network check, so the handler has it even when
     * the request is cancelled.
     */
    public void getAppVersion(VersionCheckHandler callback) {
        callback.setContext(context);
        if(!AppUtils.isNetworkAvailable(context)){
            callback.onCancel();
            return;
        }
        String url = BaseUrlManager.getInstance().getUrl("base_version");
        RequestParams params = new RequestParams();
        params.put("os", "android");
        // The channel comes from AppUtils rather than from a parameter. No token is sent, so this
        // check works without a logged-in user.
        params.put("marketID", AppUtils.getChannel(context));
        HttpClient.getInstance().get(url, params, callback);
    }

    /**
     * Hands the family admin role to another member by user id, using GET.
     */
    public void changeAdmin(int familyid, int uid, ChangeAdminHandler callback){
        if(!AppUtils.isNetworkAvailable(context)){
            callback.onCancel();
            return;
        }
        String url = BaseUrlManager.getInstance().getUrl("family_changeAdmin");
        String verifyKey = AccountManager.getInstance().generateVerifyKey();
        RequestParams params = new RequestParams();
        params.put("token", AccountManager.getInstance().getUserInfo().getToken());
        params.put("verifyKey", verifyKey);
        params.put("verifyCode", AccountManager.getInstance().signVerifyCode(verifyKey));
        params.put("family_id", familyid);
        params.put("uid", uid);
        HttpClient.getInstance().get(url, params, callback);
    }

    /**
     * Fetches a child's purchase log for one product. pid is sent under the key id, and the page
     * size is fixed at 15 entries.
     */
    public void getChildBuyLog(int cid, int pid, ExchangeHistoryCallback callback){
        if(!AppUtils.isNetworkAvailable(context)){
            callback.onCancel();
            return;
        }
        String url = BaseUrlManager.getInstance().getUrl("mall_getChildBuyLog");
        String verifyKey = AccountManager.getInstance().generateVerifyKey();
        RequestParams params = new RequestParams();
        params.put("token", AccountManager.getInstance().getUserInfo().getToken());
        params.put("verifyKey", verifyKey);
        params.put("verifyCode", AccountManager.getInstance().signVerifyCode(verifyKey));
        params.put("cid", cid);
        params.put("id", pid);
        params.put("limit", 15);
        HttpClient.getInstance().get(url, params, callback);
        Logger.log(TAG, "url = " + url + "?" + params);
    }

    /**
     * Creates a mall product by POST for the child stored under key_cid. image is sent as the
     * resources field and is not checked for being empty.
     */
    public void createProduct(String name, int flowers, String image, ServerResponseHandler callback){
        if(!AppUtils.isNetworkAvailable(context)){
            callback.onCancel();
            return;
        }
        String url = BaseUrlManager.getInstance().getUrl("mall_createProduct");
        String verifyKey = AccountManager.getInstance().generateVerifyKey();
        RequestParams params = new RequestParams();
        params.put("token", AccountManager.getInstance().getUserInfo().getToken());
        params.put("verifyKey", verifyKey);
        params.put("verifyCode", AccountManager.getInstance().signVerifyCode(verifyKey));
        params.put("cid", Prefs.getInt("key_cid", 0));
        params.put("title", name);
        params.put("flowers", flowers);
        params.put("resources", image);
        HttpClient.getInstance().post(url, params, callback);
        Logger.log(TAG, "url = " + url + "?" + params);
    }

    /**
     * Deletes a mall product by id for the child stored under key_cid.
     */
    public void deleteProduct(int id, SimpleResultHandler callback){
        if(!AppUtils.isNetworkAvailable(context)){
            callback.onCancel();
            return;
        }
        String url = BaseUrlManager.getInstance().getUrl("mall_deleteProduct");
        String verifyKey = AccountManager.getInstance().generateVerifyKey();
        RequestParams params = new RequestParams();
        params.put("token", AccountManager.getInstance().getUserInfo().getToken());
        params.put("verifyKey", verifyKey);
        params.put("verifyCode", AccountManager.getInstance().signVerifyCode(verifyKey));
        params.put("cid", Prefs.getInt("key_cid", 0));
        params.put("id", id);
        HttpClient.getInstance().get(url, params, callback);
        Logger.log(TAG, "url = " + url + "?" + params);
    }

    /**
     * Fetches one order's details by its string id, together with the stored child id.
     */
    public void getOrderDetail(String oid, ExchangeDetailCallback callback){
        if(!AppUtils.isNetworkAvailable(context)){
            callback.onCancel();
            return;
        }
        String url = BaseUrlManager.getInstance().getUrl("mall_orderDetail");
        String verifyKey = AccountManager.getInstance().generateVerifyKey();
        RequestParams params = new RequestParams();
        params.put("token", AccountManager.getInstance().getUserInfo().getToken());
        params.put("verifyKey", verifyKey);
        params.put("verifyCode", AccountManager.getInstance().signVerifyCode(verifyKey));
        params.put("cid", Prefs.getInt("key_cid", 0));
        params.put("oid", oid);
        HttpClient.getInstance().get(url, params, callback);
        Logger.log(TAG, "url = " + url + "?" + params);
    }

    /**
     * Registers the push id with the server. There is no handler: with no logged-in user or no
     * network it returns silently, and the result goes to a PushIdCallback built with this client.
     */
    public void updatePushId(String pushId){
        if(AccountManager.getInstance().getUserInfo() == null) {
            return;
        }
        if(!AppUtils.isNetworkAvailable(context)){
            return;
        }
        // Push tags are refreshed before the request. setPushTags reads the user info without its
        // own check, which is why the user check above must come first.
        setPushTags();
        String verifyKey = AccountManager.getInstance().generateVerifyKey();
        RequestParams params = new RequestParams();
        params.put("token", AccountManager.getInstance().getUserInfo().getToken());
        params.put("verifyKey", verifyKey);
        params.put("verifyCode", AccountManager.getInstance().signVerifyCode(verifyKey));
        params.put("pushid", pushId);
        String url = BaseUrlManager.getInstance().getUrl("user_updatepushid");
        HttpClient.getInstance().get(url, params, new PushIdCallback(this));
        Logger.log(TAG, "url = " + url + "?" + params);
    }

    // Tags the push registration with one "family_<id>" tag per family of the user
    public void setPushTags(){
        // Needs a logged-in user, because getUserInfo's result is used without a null check.
        List<FamilyInfo> familyInfos = AccountManager.getInstance().getUserInfo().getFamilyInfos();
        // With no families, no tags are set and the push service is not called.
        if(familyInfos == null || familyInfos.size() == 0) {
            return;
        }
        // One tag per family, in list order: families with ids 3 and 7 give the tags family_3 and
        // family_7.
        Tag[] tags = new Tag[familyInfos.size()];
        for(int i=0;i<familyInfos.size();i++) {
            Tag tag = new Tag();
            tag.setName("family_" + familyInfos.get(i).getFamilyId());
            tags[i] = tag;
        }
        PushManager.getInstance().setTag(context, tags);
    }

    /**
     * Fetches the task categories available for a child.
     */
    public void getClassifyList(int cid, MissionClassifyCallback callback) {
        if(!AppUtils.isNetworkAvailable(context)){
            callback.onCancel();
            return;
        }
        String url = BaseUrlManager.getInstance().getUrl("task_classifyList");
        String verifyKey = AccountManager.getInstance().generateVerifyKey();
        RequestParams params = new RequestParams();
        params.put("token", AccountManager.getInstance().getUserInfo().getToken());
        params.put("verifyKey", verifyKey);
        params.put("verifyCode", AccountManager.getInstance().signVerifyCode(verifyKey));
        params.put("cid", cid);
        HttpClient.getInstance().get(url, params, callback);
        Logger.log(TAG, "url = " + url + "?" + params);
    }

    /**
     * Uploads a task icon image by POST. As in the other uploads, any exception while building the
     * request is logged and reported through onError.
     */
    public void uploadTaskImage(String path, MissionIconUploadHandler handler) {
        try {
            if(!AppUtils.isNetworkAvailable(context)){
                handler.onCancel();
                return;
            }
            String url = BaseUrlManager.getInstance().getUrl("task_upload");
            String verifyKey = AccountManager.getInstance().generateVerifyKey();
            RequestParams params = new RequestParams();
            params.put("token", AccountManager.getInstance().getUserInfo().getToken());
            params.put("verifyKey", verifyKey);
            params.put("verifyCode", AccountManager.getInstance().signVerifyCode(verifyKey));
            params.put("image", new File(path));
            HttpClient.getInstance().post(url, params, handler);
            Logger.log(TAG, "url = " + url + "?" + params);
        } catch (Exception e) {
            Logger.logError(e);
            handler.onError();
        }
    }

    // Delivers cached results to their callbacks on the looper this client was created on
    static class CacheHandler extends Handler{
        /**
         * Takes the looper explicitly. The client passes the one captured in its constructor, so
         * handleMessage runs on that thread.
         */
        public CacheHandler(Looper looper){
            super(looper);
        }

        @SuppressWarnings("unchecked")
		@Override
        public void handleMessage(Message msg){
            switch (msg.what){
                // Delivers a ChildInfo to a ChildCreateHandler's onChildCreated.
                case 5:{
                    Logger.log(TAG, "缓存孩子信息成功");
                    CacheMessage cacheMessage = (CacheMessage) msg.obj;
                    ((ChildCreateHandler) cacheMessage.target).onChildCreated((ChildInfo) cacheMessage.payload);
                    break;
                }
                // Delivers a FamilyInfo to a FamilyCreateHandler's onFamilyCreated.
                case 6:{
                    Logger.log(TAG, "缓存家庭信息成功");
                    CacheMessage cacheMessage = (CacheMessage) msg.obj;
                    ((FamilyCreateHandler) cacheMessage.target).onFamilyCreated((FamilyInfo) cacheMessage.payload);
                    break;
                }
                // Delivers a family list to a FamilyListCallback's onFamilyLoaded. This generic
                // cast is unchecked, which is what the SuppressWarnings on this method covers.
                case 7:{
                    Logger.log(TAG, "缓存家庭列表信息成功");
                    CacheMessage cacheMessage = (CacheMessage) msg.obj;
                    ((FamilyListCallback) cacheMessage.target).onFamilyLoaded((List<FamilyInfo>) cacheMessage.payload);
                    break;
                }
                // Delivers WelcomeInfo to a WelcomeHandler's onWelcomeLoaded.
                case 8: {
                    Logger.log(TAG, "缓存欢迎页信息成功");
                    CacheMessage cacheMessage = (CacheMessage) msg.obj;
                    ((WelcomeHandler) cacheMessage.target).onWelcomeLoaded((WelcomeInfo) cacheMessage.payload);
                    break;
                }
            }
        }
    }

    /**
     * Pairs a handler with its result for CacheHandler. The message's what code alone decides
     * which types both fields are cast to, so the sender must set the code to match what it stores
     * here.
     */
    static class CacheMessage{
        BaseResponseHandler target;
        Object payload;
    }
}
