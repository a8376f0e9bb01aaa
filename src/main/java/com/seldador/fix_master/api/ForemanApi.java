/*
 * Client for the foreman-side backend: each public method builds a RequestParams form, names an
 * endpoint path and a response bean class, and hands them to the base class's doGet or doPost,
 * passing the calling Activity along as the tag. Every form starts from params(), which adds the
 * logged-in user's token when AppData.user is set, and helpers such as orderParams, quoteParams
 * and materialParams layer shared fields on top of it. Plain requests report through a
 * ResultCallback. File uploads go through upload instead, which builds and compresses the form on
 * an io thread, calls doUpload on the main thread and reports through a ProgressListener. One
 * shared instance comes from getInstance, and cancelRequests drops the pending calls tagged with a
 * given Activity.
 */
package com.seldador.fix_master.api;

import android.app.Activity;
import android.text.TextUtils;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.seldador.fix_master.AppData;
import com.seldador.fix_master.bean.AccountListBean;
import com.seldador.fix_master.bean.AdInfoBean;
import com.seldador.fix_master.bean.AdviseListBean;
import com.seldador.fix_master.bean.AppConfigBean;
import com.seldador.fix_master.bean.AuthInfoBean;
import com.seldador.fix_master.bean.BaseBean;
import com.seldador.fix_master.bean.BindVirtualPhoneBean;
import com.seldador.fix_master.bean.BrandListBean;
import com.seldador.fix_master.bean.CardListBean;
import com.seldador.fix_master.bean.CityListBean;
import com.seldador.fix_master.bean.ComplainReasonListBean;
import com.seldador.fix_master.bean.EditPriceListBean;
import com.seldador.fix_master.bean.FeedBackBean;
import com.seldador.fix_master.bean.HistoryOrderListBean;
import com.seldador.fix_master.bean.KeyCodeBean;
import com.seldador.fix_master.bean.LoginBean;
import com.seldador.fix_master.bean.MasterLevelBean;
import com.seldador.fix_master.bean.MaterialListBean;
import com.seldador.fix_master.bean.MaterialTypeBean;
import com.seldador.fix_master.bean.MsgBean;
import com.seldador.fix_master.bean.MsgListBean;
import com.seldador.fix_master.bean.MyOrderListBean;
import com.seldador.fix_master.bean.MySkillListBean;
import com.seldador.fix_master.bean.OpenBean;
import com.seldador.fix_master.bean.OrderCommentListBean;
import com.seldador.fix_master.bean.OrderInfoBean;
import com.seldador.fix_master.bean.PriceListDataBean;
import com.seldador.fix_master.bean.UnAcceptOrderBean;
import com.seldador.fix_master.bean.UpdateBean;
import com.seldador.fix_master.bean.WalletInfoBean;
import com.seldador.fix_master.bean.WorkTypeListBean;
import com.seldador.fix_master.utils.CommonUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 工长端接口，地址为 baseUrl + 接口名。坐标参数一律先纬度后经度。
 */
public class ForemanApi extends BaseApiClient {

    /**
     * Endpoint paths in this class are relative to this root, and queryBankCard appends them to it
     * directly. It is public and not final, so any code can repoint every later request.
     */
    public static String baseUrl = "http://backend.example/api/";

    /**
     * Lazily created shared instance; it is read and written only inside the synchronized
     * getInstance.
     */
    private static ForemanApi instance;

    /**
     * Private so the only way to obtain a client is getInstance.
     */
    private ForemanApi() {
    }

    /**
     * Synchronized so two threads calling at once cannot both see null and build separate clients;
     * after the first call it always returns the same object.
     */
    public static synchronized ForemanApi getInstance() {
        if (instance == null) {
            instance = new ForemanApi();
        }
        return instance;
    }

    /**
     * Delegates to the base class with the same Activity that every request method receives as its
     * tag, so a closing screen targets only its own requests.
     */
    public void cancelRequests(Activity activity) {
        cancelByActivity(activity);
    }

    /**
     * 每个请求都带上登录用户的 token
     */
    private RequestParams params() {
        RequestParams params = new RequestParams();
        // Skipped when no one is logged in, as before login or register, so such forms carry no
        // token field at all.
        if (AppData.user != null) {
            params.put("token", AppData.user.token);
        }
        return params;
    }

    /**
     * 文件参数，路径为空时不传
     */
    private boolean putFile(RequestParams params, String key, String path, ResultCallback callback) {
        // A null or empty path means no file for this field, and the method returns true so the
        // request still goes out.
        if (!TextUtils.isEmpty(path)) {
            try {
                params.put(key, new File(path));
            } catch (FileNotFoundException e) {
                // Reports the failure to the callback and returns false. The caller must then skip
                // doPost, as addMaterial and saveMaterial do, so the callback is not answered
                // twice.
                callback.onFailure("");
                return false;
            }
        }
        return true;
    }

    /**
     * 在 io 线程压缩图片并组装参数，再回到主线程上传
     */
    private Subscription upload(final Activity tag, final String endPoint, Callable<RequestParams> build,
                                final ProgressListener listener, final Class<?> clazz) {
        // fromCallable runs the build lambda, including every image compression, on an io thread,
        // and observeOn switches back to the main thread before doUpload. Any exception thrown
        // while building, such as a missing file, lands in the error branch and reaches the
        // listener, which is why the builder lambdas below can put File values without their own
        // try. Unsubscribing the returned Subscription before the form is ready stops doUpload
        // from being called.
        return Observable.fromCallable(build).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(params -> doUpload(tag, endPoint, params, listener, clazz),
                        e -> listener.onFailure(""));
    }

    private File compress(Activity tag, String path) {
        // Returns the compressed copy that is sent in place of the original picture. It is called
        // only inside upload builders, so it always runs off the main thread.
        return CommonUtils.compressImageFile(tag, path);
    }

    // ---------------- 用户 ----------------

    public void login(Activity tag, String phone, String password, ResultCallback callback) {
        // Phone-and-password login. The reply is read as a LoginBean, the same bean that register,
        // registerWithProfile and resetPassword use.
        RequestParams params = params();
        params.put("phone", phone);
        params.put("password", password);
        doPost(tag, "user/login", params, callback, LoginBean.class);
    }

    /**
     * 第三方登录，未注册时返回的 user 为空
     */
    public void login(Activity tag, String openId, ResultCallback callback) {
        RequestParams params = params();
        params.put("openId", openId);
        doPost(tag, "user/loginByOpenId", params, callback, LoginBean.class);
    }

    public void register(Activity tag, String phone, String code, String password, ResultCallback callback) {
        RequestParams params = params();
        params.put("phone", phone);
        params.put("code", code);
        params.put("password", password);
        doPost(tag, "user/register", params, callback, LoginBean.class);
    }

    /**
     * Completes a third-party sign-up in one call: openId and its type go with the phone
     * verification fields, and headpic is sent as a plain string field, not as a file upload.
     */
    public void registerWithProfile(Activity tag, String phone, String code, String password, String headpic,
                                    String name, String openId, int type, ResultCallback callback) {
        RequestParams params = params();
        params.put("phone", phone);
        params.put("code", code);
        params.put("password", password);
        params.put("headpic", headpic);
        params.put("name", name);
        params.put("openId", openId);
        params.put("type", type);
        doPost(tag, "user/registerWithProfile", params, callback, LoginBean.class);
    }

    /**
     * Sends the same fields as register to a different endpoint and is also answered with a
     * LoginBean.
     */
    public void resetPassword(Activity tag, String phone, String code, String password, ResultCallback callback) {
        RequestParams params = params();
        params.put("phone", phone);
        params.put("code", code);
        params.put("password", password);
        doPost(tag, "user/resetPassword", params, callback, LoginBean.class);
    }

    /**
     * Needs two codes: oldCode for the current number and code for the new phone.
     */
    public void updatePhone(Activity tag, String oldCode, String phone, String code, ResultCallback callback) {
        RequestParams params = params();
        params.put("oldCode", oldCode);
        params.put("phone", phone);
        params.put("code", code);
        doPost(tag, "user/updatePhone", params, callback, BaseBean.class);
    }

    public Subscription updateProfile(final Activity tag, final String name, final long birthday, final int sex,
                                      final String picPath, ProgressListener listener) {
        // Goes through upload, so the result arrives on the listener instead of a ResultCallback,
        // and the caller must keep the Subscription if it may need to stop it.
        return upload(tag, "user/updateProfile", () -> {
            RequestParams params = params();
            params.put("name", name);
            // The form key is brithDay exactly as written, and the long is passed in unchanged.
            params.put("brithDay", birthday);
            params.put("sex", sex);
            // Without a picture path the form carries no pic field.
            if (!TextUtils.isEmpty(picPath)) {
                params.put("pic", compress(tag, picPath));
            }
            return params;
        }, listener, LoginBean.class);
    }

    public void updatePushToken(Activity tag, String token, String clientId, ResultCallback callback) {
        RequestParams params = params();
        params.put("token", token);
        params.put("clientId", clientId);
        doPost(tag, "user/updatePushToken", params, callback, BaseBean.class);
    }

    public void getIdInfo(Activity tag, ResultCallback callback) {
        doGet(tag, "user/getIdInfo", params(), callback, AuthInfoBean.class);
    }

    /**
     * Text-only identity check; submitCertificationWithImages sends the same two fields along with
     * the card photos.
     */
    public void certifyIdentity(Activity tag, String realName, String idCardNum, ResultCallback callback) {
        RequestParams params = params();
        params.put("realName", realName);
        params.put("idCardNum", idCardNum);
        doPost(tag, "user/certifyIdentity", params, callback, BaseBean.class);
    }

    /**
     * imagePaths 的键：0 正面，1 反面，2 手持
     */
    public Subscription submitCertificationWithImages(final Activity tag, final Map<Integer, String> imagePaths,
                                                      final String realName, final String idCardNum,
                                                      ProgressListener listener) {
        return upload(tag, "user/submitCertification", () -> {
            RequestParams params = params();
            params.put("realName", realName);
            params.put("idCardNum", idCardNum);
            // Array position matches the map key: key 0 fills frontCardImg, 1 fills reverseCardImg
            // and 2 fills takeImg.
            String[] keys = {"frontCardImg", "reverseCardImg", "takeImg"};
            for (int i = 0; i < keys.length; i++) {
                // Missing keys are skipped, and keys outside 0 to 2 are never read. For a map {0:
                // a, 2: b} the form gets frontCardImg and takeImg but no reverseCardImg.
                if (imagePaths.containsKey(i)) {
                    params.put(keys[i], compress(tag, imagePaths.get(i)));
                }
            }
            return params;
        }, listener, BaseBean.class);
    }

    // ---------------- 短信 ----------------

    public void getKeyCode(Activity tag, ResultCallback callback) {
        doGet(tag, "sms/getKeyCode", params(), callback, KeyCodeBean.class);
    }

    /**
     * isExist 为 true 时手机号须已注册，为 false 时须未注册
     */
    public void sendAuthCode(Activity tag, String phone, boolean isExist, String key, ResultCallback callback) {
        RequestParams params = params();
        params.put("phone", phone);
        params.put("isExist", isExist);
        params.put("key", key);
        doPost(tag, "sms/sendAuthCode", params, callback, BaseBean.class);
    }

    public void sendForgetCode(Activity tag, String phone, String key, ResultCallback callback) {
        RequestParams params = params();
        params.put("phone", phone);
        params.put("key", key);
        doPost(tag, "sms/sendForgetCode", params, callback, BaseBean.class);
    }

    // ---------------- 应用 ----------------

    public void getAppConfig(Activity tag, ResultCallback callback) {
        doGet(tag, "app/getAppConfig", params(), callback, AppConfigBean.class);
    }

    public void getAppUpdate(Activity tag, ResultCallback callback) {
        doGet(tag, "app/getAppUpdate", params(), callback, UpdateBean.class);
    }

    public void fetchHomeAd(Activity tag, ResultCallback callback) {
        doGet(tag, "app/fetchHomeAd", params(), callback, AdInfoBean.class);
    }

    public void getCityList(Activity tag, ResultCallback callback) {
        doGet(tag, "app/getCityList", params(), callback, CityListBean.class);
    }

    // ---------------- 消息 ----------------

    public void getMessageInfo(Activity tag, ResultCallback callback) {
        doGet(tag, "message/getMessageInfo", params(), callback, MsgBean.class);
    }

    public void getMessageList(Activity tag, int page, ResultCallback callback) {
        RequestParams params = params();
        params.put("page", page);
        doGet(tag, "message/getMessageList", params, callback, MsgListBean.class);
    }

    public void setMessagesRead(Activity tag, String ids, ResultCallback callback) {
        RequestParams params = params();
        params.put("ids", ids);
        doPost(tag, "message/setMessagesRead", params, callback, BaseBean.class);
    }

    public void setAllMessagesRead(Activity tag, ResultCallback callback) {
        doPost(tag, "message/setAllMessagesRead", params(), callback, BaseBean.class);
    }

    // ---------------- 技能与工长状态 ----------------

    public void getMySkills(Activity tag, ResultCallback callback) {
        doGet(tag, "skill/getMySkills", params(), callback, MySkillListBean.class);
    }

    public void getMasterSkillAll(Activity tag, ResultCallback callback) {
        doGet(tag, "skill/getMasterSkillAll", params(), callback, WorkTypeListBean.class);
    }

    /**
     * Both skill catalogue calls parse into WorkTypeListBean; only the endpoint differs.
     */
    public void getMasterSkillDetail(Activity tag, ResultCallback callback) {
        doGet(tag, "skill/getMasterSkillDetail", params(), callback, WorkTypeListBean.class);
    }

    /**
     * skillIds is one string, not a list, so the caller builds its format.
     */
    public void setSkill(Activity tag, String skillIds, ResultCallback callback) {
        RequestParams params = params();
        params.put("skillIds", skillIds);
        doPost(tag, "skill/setSkill", params, callback, BaseBean.class);
    }

    public void deleteSkill(Activity tag, int id, ResultCallback callback) {
        RequestParams params = params();
        params.put("id", id);
        doPost(tag, "skill/deleteSkill", params, callback, BaseBean.class);
    }

    public void getForemanLevel(Activity tag, ResultCallback callback) {
        doGet(tag, "foreman/getForemanLevel", params(), callback, MasterLevelBean.class);
    }

    /**
     * grade：0 全部，1 好评，2 中评，3 差评
     */
    public void getOrderComments(Activity tag, int skillId, int grade, int page, ResultCallback callback) {
        RequestParams params = params();
        params.put("skillId", skillId);
        params.put("grade", grade);
        params.put("page", page);
        doGet(tag, "comment/getOrderComments", params, callback, OrderCommentListBean.class);
    }

    /**
     * The reply is parsed as OpenBean rather than BaseBean.
     */
    public void setOpenStatus(Activity tag, boolean isOpen, ResultCallback callback) {
        RequestParams params = params();
        params.put("isOpen", isOpen);
        doPost(tag, "foreman/setOpenStatus", params, callback, OpenBean.class);
    }

    /**
     * cityCode goes in the same form as the coordinates, so both are updated by one request.
     */
    public void updateForemanLocation(Activity tag, double lat, double lng, String cityCode, ResultCallback callback) {
        RequestParams params = params();
        params.put("lat", lat);
        params.put("lng", lng);
        params.put("cityCode", cityCode);
        doPost(tag, "foreman/updateForemanLocation", params, callback, BaseBean.class);
    }

    // ---------------- 订单 ----------------

    public void getMyOrders(Activity tag, double lat, double lng, ResultCallback callback) {
        RequestParams params = params();
        params.put("lat", lat);
        params.put("lng", lng);
        doGet(tag, "order/getMyOrders", params, callback, MyOrderListBean.class);
    }

    /**
     * Paged overload: the isMap flag and the page number are sent as given, and the reply is read
     * as UnAcceptOrderBean.
     */
    public void getUnacceptedOrders(Activity tag, double lat, double lng, boolean isMap, int page,
                                    ResultCallback callback) {
        RequestParams params = params();
        params.put("lat", lat);
        params.put("lng", lng);
        params.put("isMap", isMap);
        params.put("page", page);
        doGet(tag, "order/getUnacceptedOrders", params, callback, UnAcceptOrderBean.class);
    }

    /**
     * 附近全部未接订单，结果读 order 列表
     */
    public void getUnacceptedOrders(Activity tag, double lat, double lng, ResultCallback callback) {
        RequestParams params = params();
        params.put("lat", lat);
        params.put("lng", lng);
        // Uses the same endpoint as the paged overload, but isMap is forced to true, no page is
        // sent, and the reply is read as MyOrderListBean instead of UnAcceptOrderBean. Callers
        // must read the matching bean.
        params.put("isMap", true);
        doGet(tag, "order/getUnacceptedOrders", params, callback, MyOrderListBean.class);
    }

    /**
     * 日期格式 yyyy-MM-dd
     */
    public void getHistoryOrders(Activity tag, int page, String startTime, String endTime, ResultCallback callback) {
        RequestParams params = params();
        params.put("page", page);
        params.put("startTime", startTime);
        params.put("endTime", endTime);
        doGet(tag, "order/getHistoryOrders", params, callback, HistoryOrderListBean.class);
    }

    public void getOrderDetail(Activity tag, int orderId, ResultCallback callback) {
        // orderParams gives each of these order calls the token plus orderId; the methods below
        // differ only in endpoint, verb and reply bean.
        doGet(tag, "order/getOrderDetail", orderParams(orderId), callback, OrderInfoBean.class);
    }

    public void joinOrder(Activity tag, int orderId, ResultCallback callback) {
        doPost(tag, "order/joinOrder", orderParams(orderId), callback, BaseBean.class);
    }

    public void submitArrival(Activity tag, int orderId, ResultCallback callback) {
        doPost(tag, "order/submitArrival", orderParams(orderId), callback, BaseBean.class);
    }

    public void agreeQuoteFeedback(Activity tag, int orderId, ResultCallback callback) {
        doPost(tag, "order/agreeQuoteFeedback", orderParams(orderId), callback, BaseBean.class);
    }

    public void getQuoteFeedback(Activity tag, int orderId, ResultCallback callback) {
        doGet(tag, "order/getQuoteFeedback", orderParams(orderId), callback, FeedBackBean.class);
    }

    public void deleteOrder(Activity tag, int orderId, ResultCallback callback) {
        doPost(tag, "order/deleteOrder", orderParams(orderId), callback, BaseBean.class);
    }

    /**
     * giveUpOrder and submitOrderSuggestion send the same orderId-plus-content form to different
     * endpoints.
     */
    public void giveUpOrder(Activity tag, int orderId, String content, ResultCallback callback) {
        RequestParams params = orderParams(orderId);
        params.put("content", content);
        doPost(tag, "order/giveUpOrder", params, callback, BaseBean.class);
    }

    public void submitOrderSuggestion(Activity tag, int orderId, String content, ResultCallback callback) {
        RequestParams params = orderParams(orderId);
        params.put("content", content);
        doPost(tag, "order/submitOrderSuggestion", params, callback, BaseBean.class);
    }

    /**
     * type：1 投诉，3 放弃订单
     */
    public void getComplainReasons(Activity tag, int type, ResultCallback callback) {
        RequestParams params = params();
        params.put("type", type);
        doGet(tag, "order/getComplainReasons", params, callback, ComplainReasonListBean.class);
    }

    /**
     * remoteUrls 为已上传图片的地址（逗号分隔），localPaths 为待上传的本地图片，videoUrl 为本地视频文件
     */
    public Subscription uploadOrderPics(final Activity tag, final int orderId, final String remark,
                                        final String videoUrl, final String videoThumbPath,
                                        final String remoteUrls, final List<String> localPaths,
                                        ProgressListener listener) {
        return upload(tag, "order/uploadOrderPics", () -> {
            // Starts from orderParams, so the token and orderId always go with the media.
            RequestParams params = orderParams(orderId);
            params.put("foremanRemark", remark);
            if (!TextUtils.isEmpty(videoUrl)) {
                // The video and its thumbnail are attached as the original files without
                // compression; only the pictures in localPaths go through compress.
                params.put("repairLaterVideo", new File(videoUrl));
            }
            // Put without an emptiness check, unlike the file fields, so already uploaded
            // addresses go in the same form as the new files.
            params.put("repairLaterPic", remoteUrls);
            if (!TextUtils.isEmpty(videoThumbPath)) {
                params.put("repairLaterVideoPic", new File(videoThumbPath));
            }
            // A null or empty list adds no pics field. Otherwise every path is compressed in list
            // order and sent as one File array under pics; for example, three paths give a
            // three-element array.
            if (localPaths != null && !localPaths.isEmpty()) {
                List<File> files = new ArrayList<>();
                for (String path : localPaths) {
                    files.add(compress(tag, path));
                }
                params.put("pics", files.toArray(new File[files.size()]));
            }
            return params;
        }, listener, BaseBean.class);
    }

    /**
     * replyUserId 为 0 表示直接评论
     */
    public void sendComment(Activity tag, int orderId, int replyUserId, String content, ResultCallback callback) {
        RequestParams params = orderParams(orderId);
        // The reply target is sent under the byReplyUserId key.
        params.put("byReplyUserId", replyUserId);
        params.put("content", content);
        doPost(tag, "order/sendComment", params, callback, BaseBean.class);
    }

    /**
     * Shared base for every order-scoped form: params() with the token, plus orderId. quoteParams
     * and the upload builders start from it too.
     */
    private RequestParams orderParams(int orderId) {
        RequestParams params = params();
        params.put("orderId", orderId);
        return params;
    }

    // ---------------- 报价 ----------------

    public void getPriceList(Activity tag, int repairTypeId, ResultCallback callback) {
        RequestParams params = params();
        params.put("repairTypeId", repairTypeId);
        doGet(tag, "quote/getPriceList", params, callback, PriceListDataBean.class);
    }

    public void getQuotation(Activity tag, int orderId, ResultCallback callback) {
        doGet(tag, "quote/getQuotation", orderParams(orderId), callback, EditPriceListBean.class);
    }

    /**
     * orderService 格式：serviceId,necessary,area,type|materialId-num...@...
     */
    public void submitQuotation(Activity tag, int userId, int tokenId, String token, int orderId, String serviceName,
                                double sumMoney, double constructionCosts, double materialCosts, int groundAcreage,
                                int wallAcreage, String style, String orderService, String pictures,
                                ResultCallback callback) {
        // Submit and update share quoteParams, so both send the same quotation fields; update then
        // adds only id, content and remark.
        RequestParams params = quoteParams(userId, tokenId, token, orderId, serviceName, sumMoney, constructionCosts,
                materialCosts, groundAcreage, wallAcreage, style, orderService, pictures);
        doPost(tag, "quote/submitQuotation", params, callback, BaseBean.class);
    }

    /**
     * content 为变更清单，格式：编号,原清单,操作,新清单@...
     */
    public void updateQuotation(Activity tag, int id, int userId, int tokenId, String token, int orderId,
                                String serviceName, double sumMoney, double constructionCosts, double materialCosts,
                                int groundAcreage, int wallAcreage, String style, String orderService, String pictures,
                                String content, String remark, ResultCallback callback) {
        RequestParams params = quoteParams(userId, tokenId, token, orderId, serviceName, sumMoney, constructionCosts,
                materialCosts, groundAcreage, wallAcreage, style, orderService, pictures);
        // id selects the quotation to overwrite and appears only in the update form.
        params.put("id", id);
        params.put("content", content);
        params.put("remark", remark);
        doPost(tag, "quote/updateQuotation", params, callback, BaseBean.class);
    }

    /**
     * Builds on orderParams. Money values go as doubles and areas as ints exactly as passed, with
     * no check here that sumMoney matches constructionCosts plus materialCosts.
     */
    private RequestParams quoteParams(int userId, int tokenId, String token, int orderId, String serviceName,
                                      double sumMoney, double constructionCosts, double materialCosts,
                                      int groundAcreage, int wallAcreage, String style, String orderService,
                                      String pictures) {
        RequestParams params = orderParams(orderId);
        params.put("userId", userId);
        params.put("tokenId", tokenId);
        params.put("token", token);
        params.put("serviceName", serviceName);
        params.put("sumMoney", sumMoney);
        params.put("constructionCosts", constructionCosts);
        params.put("materialCosts", materialCosts);
        params.put("groundAcreage", groundAcreage);
        params.put("wallAcreage", wallAcreage);
        params.put("style", style);
        params.put("orderService", orderService);
        params.put("pictures", pictures);
        return params;
    }

    // ---------------- 材料 ----------------

    public void getMaterialTypes(Activity tag, ResultCallback callback) {
        doGet(tag, "material/getMaterialTypes", params(), callback, MaterialTypeBean.class);
    }

    public void getBrandList(Activity tag, int genre, ResultCallback callback) {
        RequestParams params = params();
        params.put("genre", genre);
        doGet(tag, "material/getBrandList", params, callback, BrandListBean.class);
    }

    public void getMaterialList(Activity tag, int brandId, int genreId, ResultCallback callback) {
        RequestParams params = params();
        params.put("brandId", brandId);
        params.put("genreId", genreId);
        doGet(tag, "material/getMaterialList", params, callback, MaterialListBean.class);
    }

    /**
     * Paged list of the foreman's own materials, read into the same MaterialListBean as
     * getMaterialList.
     */
    public void getDiyMaterialList(Activity tag, int page, ResultCallback callback) {
        RequestParams params = params();
        params.put("page", page);
        doGet(tag, "material/getDiyMaterialList", params, callback, MaterialListBean.class);
    }

    public void addMaterial(Activity tag, String materialName, String brandName, double price, String unit,
                            String genreName, String specification, String model, String imagePath,
                            ResultCallback callback) {
        // The image is optional. putFile returns false only when a non-empty path cannot be
        // opened, and in that case the request is never sent.
        RequestParams params = materialParams(materialName, brandName, price, unit, genreName, specification, model);
        if (putFile(params, "file", imagePath, callback)) {
            doPost(tag, "material/addMaterial", params, callback, BaseBean.class);
        }
    }

    public void saveMaterial(Activity tag, int id, String materialName, String brandName, double price, String unit,
                             String genreName, String specification, String model, String materialPic,
                             String imagePath, ResultCallback callback) {
        RequestParams params = materialParams(materialName, brandName, price, unit, genreName, specification, model);
        // Edits an existing entry: id picks it and materialPic carries the current picture value,
        // while imagePath may attach a new file under the same file key as addMaterial.
        params.put("id", id);
        params.put("materialPic", materialPic);
        if (putFile(params, "file", imagePath, callback)) {
            doPost(tag, "material/saveMaterial", params, callback, BaseBean.class);
        }
    }

    /**
     * Shared by addMaterial and saveMaterial. Two fields change names on the way: specification is
     * sent as materialSpecification and model as materialType.
     */
    private RequestParams materialParams(String materialName, String brandName, double price, String unit,
                                         String genreName, String specification, String model) {
        RequestParams params = params();
        params.put("materialName", materialName);
        params.put("brandName", brandName);
        params.put("price", price);
        params.put("unit", unit);
        params.put("genreName", genreName);
        params.put("materialSpecification", specification);
        params.put("materialType", model);
        return params;
    }

    public void deleteMaterial(Activity tag, int id, ResultCallback callback) {
        RequestParams params = params();
        params.put("id", id);
        doPost(tag, "material/deleteMaterial", params, callback, BaseBean.class);
    }

    // ---------------- 钱包 ----------------

    public void getWalletInfo(Activity tag, int page, ResultCallback callback) {
        RequestParams params = params();
        params.put("page", page);
        doGet(tag, "wallet/getWalletInfo", params, callback, WalletInfoBean.class);
    }

    public void getWithdrawAccounts(Activity tag, ResultCallback callback) {
        doGet(tag, "wallet/getWithdrawAccounts", params(), callback, CardListBean.class);
    }

    public void setWithdrawAccount(Activity tag, String userName, String account, String accountType, String url,
                                   String bankName, ResultCallback callback) {
        RequestParams params = params();
        params.put("userName", userName);
        params.put("account", account);
        params.put("accountType", accountType);
        params.put("url", url);
        params.put("bankName", bankName);
        doPost(tag, "wallet/setWithdrawAccount", params, callback, BaseBean.class);
    }

    public void deleteWithdrawAccount(Activity tag, int id, ResultCallback callback) {
        RequestParams params = params();
        params.put("id", id);
        doPost(tag, "wallet/deleteWithdrawAccount", params, callback, BaseBean.class);
    }

    /**
     * withdrawType：3 银行卡，1 微信，2 支付宝；code 为短信验证码
     */
    public void applyWithdraw(Activity tag, String money, String account, int withdrawType, String code,
                              ResultCallback callback) {
        RequestParams params = params();
        // money is a String and is sent as typed, with no numeric parsing here.
        params.put("money", money);
        params.put("account", account);
        params.put("withdrawType", withdrawType);
        params.put("code", code);
        doPost(tag, "wallet/applyWithdraw", params, callback, BaseBean.class);
    }

    /**
     * 查询卡号所属银行，返回原始文本（CheckBankBean）
     */
    public void queryBankCard(Activity tag, String cardNumber, TextHttpResponseHandler handler) {
        RequestParams params = params();
        params.put("cardNumber", cardNumber);
        // Bypasses doGet: the request goes straight to the base client with the caller's
        // TextHttpResponseHandler, so the reply reaches the caller as raw text for it to parse.
        // setTag marks the request handle with the same Activity that serves as the request tag.
        client.get(tag, baseUrl + "wallet/queryBankCard", params, handler).setTag(tag);
    }

    // ---------------- 第三方账号 ----------------

    public void getAccountManage(Activity tag, ResultCallback callback) {
        doGet(tag, "account/getAccountManage", params(), callback, AccountListBean.class);
    }

    /**
     * type：0 微信，1 QQ
     */
    public void addAuthorization(Activity tag, String headimgurl, String name, String openid, int type,
                                 ResultCallback callback) {
        RequestParams params = params();
        params.put("headimgurl", headimgurl);
        params.put("name", name);
        params.put("openid", openid);
        params.put("type", type);
        doPost(tag, "account/addAuthorization", params, callback, BaseBean.class);
    }

    public void removeAuthorization(Activity tag, int id, ResultCallback callback) {
        RequestParams params = params();
        params.put("id", id);
        doPost(tag, "account/removeAuthorization", params, callback, BaseBean.class);
    }

    // ---------------- 意见反馈 ----------------

    public void submitSuggestion(Activity tag, String content, ResultCallback callback) {
        RequestParams params = params();
        params.put("content", content);
        doPost(tag, "suggestion/submitSuggestion", params, callback, BaseBean.class);
    }

    public void getMySuggestions(Activity tag, ResultCallback callback) {
        doGet(tag, "suggestion/getMySuggestions", params(), callback, AdviseListBean.class);
    }

    // ---------------- 虚拟号码 ----------------

    public void bindVirtualPhone(Activity tag, String phone, int orderId, ResultCallback callback) {
        RequestParams params = orderParams(orderId);
        params.put("phone", phone);
        doPost(tag, "phone/bindVirtualPhone", params, callback, BindVirtualPhoneBean.class);
    }

    public void unbindVirtualPhone(Activity tag, String phone, int orderId, ResultCallback callback) {
        RequestParams params = orderParams(orderId);
        params.put("phone", phone);
        doPost(tag, "phone/unbindVirtualPhone", params, callback, BaseBean.class);
    }
}
