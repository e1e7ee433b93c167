/*
 * Declares the app's HTTP API as a Retrofit interface: Retrofit builds the implementation at
 * runtime from the annotations, so each method becomes one GET or POST. Arguments become URL query
 * parameters (@Query), form fields (@Field) or a converter-serialized body (@Body). Results come
 * back as RxJava 2 Observable or Completable, and no request is made until something subscribes;
 * each new subscription sends the request again. Many methods end with appid, timestamp and sign,
 * and many also take token, all of which the caller must fill in because the interface computes
 * nothing. Several methods call the same path and differ only in the model the response is decoded
 * into.
 */
package com.torvenia.zjs.network;

import com.torvenia.common.network.PageT;
import com.torvenia.zjs.model.AddressInfo;
import com.torvenia.zjs.model.AllChannel;
import com.torvenia.zjs.model.ArticleNews;
import com.torvenia.zjs.model.Atlas;
import com.torvenia.zjs.model.AudioNews;
import com.torvenia.zjs.model.BaseNewsResp;
import com.torvenia.zjs.model.Channel;
import com.torvenia.zjs.model.Channel2;
import com.torvenia.zjs.model.CharacteristicChannel;
import com.torvenia.zjs.model.ChatBotRecommend;
import com.torvenia.zjs.model.ChatbotMsg;
import com.torvenia.zjs.model.CollectionList;
import com.torvenia.zjs.model.ColumnNewsList;
import com.torvenia.zjs.model.CommentAndLike;
import com.torvenia.zjs.model.CommentList;
import com.torvenia.zjs.model.CommentReply;
import com.torvenia.zjs.model.CommentResp;
import com.torvenia.zjs.model.CouponList;
import com.torvenia.zjs.model.EPaperUrl;
import com.torvenia.zjs.model.FeedBackReq;
import com.torvenia.zjs.model.FeiKaList;
import com.torvenia.zjs.model.FeiKaReq;
import com.torvenia.zjs.model.FloatDetail;
import com.torvenia.zjs.model.FollowReportResp;
import com.torvenia.zjs.model.GovChannel;
import com.torvenia.zjs.model.GovChannelList;
import com.torvenia.zjs.model.GovNewsList;
import com.torvenia.zjs.model.HomeTheme;
import com.torvenia.zjs.model.HotInfo;
import com.torvenia.zjs.model.LiveHomeTop;
import com.torvenia.zjs.model.MpInfo;
import com.torvenia.zjs.model.MpList;
import com.torvenia.zjs.model.MyComments;
import com.torvenia.zjs.model.NewCommentNoticeResp;
import com.torvenia.zjs.model.News;
import com.torvenia.zjs.model.NewsBaoliaoResp;
import com.torvenia.zjs.model.NewsBaseReq;
import com.torvenia.zjs.model.NewsHeader;
import com.torvenia.zjs.model.NewsHelpResp;
import com.torvenia.zjs.model.NewsInteractiveInfo;
import com.torvenia.zjs.model.NewsList;
import com.torvenia.zjs.model.NewsMap;
import com.torvenia.zjs.model.NoticeCount;
import com.torvenia.zjs.model.OneLoginVerifyResult;
import com.torvenia.zjs.model.OrderList;
import com.torvenia.zjs.model.PicInfo;
import com.torvenia.zjs.model.PicRequest;
import com.torvenia.zjs.model.PicResult;
import com.torvenia.zjs.model.PoliticalSituationList;
import com.torvenia.zjs.model.Poster;
import com.torvenia.zjs.model.PosterInfo;
import com.torvenia.zjs.model.PosterShareReq;
import com.torvenia.zjs.model.PosterWeather;
import com.torvenia.zjs.model.ProvinceInfo;
import com.torvenia.zjs.model.PsColumnNewsList;
import com.torvenia.zjs.model.PsLeaderDetail;
import com.torvenia.zjs.model.QiNiuToken;
import com.torvenia.zjs.model.Question;
import com.torvenia.zjs.model.ReplyResp;
import com.torvenia.zjs.model.ResultResponse;
import com.torvenia.zjs.model.RongCloudToken;
import com.torvenia.zjs.model.SearchInfo;
import com.torvenia.zjs.model.SearchNewsList;
import com.torvenia.zjs.model.SendSMS;
import com.torvenia.zjs.model.ServiceMode;
import com.torvenia.zjs.model.StartImage;
import com.torvenia.zjs.model.SubjectNewsList;
import com.torvenia.zjs.model.TextLiveFeed;
import com.torvenia.zjs.model.TextLiveNews;
import com.torvenia.zjs.model.Token;
import com.torvenia.zjs.model.UgcComment;
import com.torvenia.zjs.model.UserAction;
import com.torvenia.zjs.model.UserInfo;
import com.torvenia.zjs.model.VersionInfo;
import com.torvenia.zjs.model.VideoList;
import com.torvenia.zjs.model.VideoLiveNews;
import com.torvenia.zjs.model.VideoNews;
import com.torvenia.zjs.model.VideoPageReq;
import com.torvenia.zjs.model.VideoRecommendReq;
import com.torvenia.zjs.model.VrVideo;
import com.torvenia.zjs.model.Weather;
import com.torvenia.zjs.model.WeixinPayOrder;
import com.torvenia.zjs.ugc.model.bean.UgcTopic;

import io.reactivex.Completable;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface Services {

    /**
     * 添加意见反馈
     *
     * @param feebBackReq
     * @return
     */
    @POST("feedback/insertFeedback")
    Observable<ResultResponse<Object>> addFeedBack(@Body FeedBackReq feebBackReq,
                                                   @Query("token") String token,
                                                   @Query("appid") String appid,
                                                   @Query("timestamp") String timestamp,
                                                   @Query("sign") String sign);

    /**
     * 绑定第三方平台
     *
     * @param login_type
     * @param openid
     * @param nickname
     * @param headimgurl
     * @param sex
     * @param city
     * @param province
     * @param country
     * @param user_id
     * @return
     */
    @GET("user/updateMobileByWcInfo")
    Observable<ResultResponse<Object>> bindPlatforms(@Query("login_type") Integer login_type,
                                                     @Query("openid") String openid,
                                                     @Query("nickname") String nickname,
                                                     @Query("headimgurl") String headimgurl,
                                                     @Query("sex") Integer sex,
                                                     @Query("city") String city,
                                                     @Query("province") String province,
                                                     @Query("country") String country,
                                                     @Query("mobile") String mobile,
                                                     @Query("user_id") String user_id,
                                                     @Query("token") String token,
                                                     @Query("appid") String appid,
                                                     @Query("timestamp") String timestamp,
                                                     @Query("sign") String sign);

    /**
     * 修改绑定手机号
     *
     * @param cipherText 密文内容
     * @return
     */
    @POST("user/changeBindingMobile")
    Observable<ResultResponse<Object>> changeBindingMobile(
            @Query("cipherText") String cipherText,
            @Query("token") String token,
            @Query("appid") String appid,
            @Query("timestamp") String timestamp,
            @Query("sign") String sign);


    /**
     * Sends version_code and type as strings along with the signing triple; there is no token or
     * user parameter. A non-2xx HTTP status reaches the subscriber as onError rather than as a
     * ResultResponse, unlike alipay, which wraps the reply in Response.
     */
    @GET("version/getAppVersion")
    Observable<ResultResponse<VersionInfo>> getAppVersion(@Query("version_code") String version_code,
                                                          @Query("type") String type,
                                                          @Query("appid") String appid,
                                                          @Query("timestamp") String timestamp,
                                                          @Query("sign") String sign);

    /**
     * The token is the only user-identifying value sent, with no user_id. If token is null,
     * Retrofit drops the token key entirely rather than sending an empty value, so the request
     * goes out with only appid, timestamp and sign.
     */
    @GET("user/getUserInfo")
    Observable<ResultResponse<UserInfo>> getUserInfo(@Query("token") String token,
                                                     @Query("appid") String appid,
                                                     @Query("timestamp") String timestamp,
                                                     @Query("sign") String sign);

    /**
     * Takes only the signing triple and no token or user id. The reply is decoded into QiNiuToken
     * inside the usual ResultResponse wrapper.
     */
    @GET("qiniu/getUploadToken")
    Observable<ResultResponse<QiNiuToken>> getQiNiuUploadToken(
            @Query("appid") String appid,
            @Query("timestamp") String timestamp,
            @Query("sign") String sign);

    @GET("channel/getMyChannelLogo")
    Observable<ResultResponse<String>> getMyChannelLogo(@Nullable @Query("userId") String userId,
                                                        @Query("appid") String appid,
                                                        @Query("timestamp") String timestamp,
                                                        @Query("sign") String sign);

    /**
     * channelId, pageNumber and pageSize are primitives and are always sent; the remaining
     * reference parameters appear only when non-null. For example, channelId 12, userId null,
     * pageNumber 1, pageSize 20, all four device fields null and appid a, timestamp t, sign s
     * produce
     * news/listHomeNewsAndLayouts?channel_id=12&pageNumber=1&pageSize=20&appid=a&timestamp=t&sign=s.
     */
    @GET("news/listHomeNewsAndLayouts")
    Observable<ResultResponse<NewsList>> getNewsList(@Query("channel_id") long channelId,
                                                     @Nullable @Query("user_id") String userId,
                                                     @Query("pageNumber") int pageNumber,
                                                     @Query("pageSize") int pageSize,
                                                     @Nullable @Query("equipmentType") String equipmentType,
                                                     @Nullable @Query("deviceId") String deviceId,
                                                     @Nullable @Query("currentVersion") String currentVersion,
                                                     @Nullable @Query("screenSize") String screenSize,
                                                     @Query("appid") String appid,
                                                     @Query("timestamp") String timestamp,
                                                     @Query("sign") String sign);

    /**
     * POST whose only input is the NewsBaseReq body, which Retrofit's configured converter
     * serializes. The signature has no token, appid, timestamp or sign parameters, so anything of
     * that kind must already be inside the body object.
     */
    @POST("news/base/data")
    Observable<ResultResponse<NewsInteractiveInfo>> getNewsInteractiveInfo(@Body NewsBaseReq newsBaseReq);

    @GET("news/getSearchNews")
    Observable<ResultResponse<SearchNewsList>> getSearchNews(@Query(value = "keyword", encoded = true) String keyword,
                                                             @Nullable @Query("user_id") String userId,
                                                             @Query("pageSize") Integer pageSize,
                                                             @Query("pageNumber") Integer pageNumber,
                                                             @Query("appid") String appid,
                                                             @Query("timestamp") String timestamp,
                                                             @Query("sign") String sign);

    /**
     * A single news_id query with no signing values, decoded into TextLiveFeed.
     */
    @GET("news/getGraphicLiveFragment")
    Observable<ResultResponse<TextLiveFeed>> getTextLiveFeed(@Query("news_id") String news_id);

    /**
     * pageNumber, pageSize and noticeType are primitive ints and are always present. moduleType is
     * a boxed Integer, so passing null removes it from the URL, which lets one method serve
     * requests with or without a module filter. The token is the only identity sent.
     */
    @GET("notice/getNoticeList")
    Observable<ResultResponse<NewCommentNoticeResp>> getNoticeList(
            @Query("token") String token,
            @Query("pageNumber") int pageNumber,
            @Query("pageSize") int pageSize,
            @Query("noticeType") int noticeType,
            @Query("moduleType") Integer moduleType);

    /**
     * First of two overloads on the same path. This one sends nothing but token, and Java chooses
     * it when exactly one String is passed.
     */
    @GET("notice/getUserUnReadNoticeCount")
    Observable<ResultResponse<Integer>> getUserUnReadNoticeCount(@Query("token") String token);

    /**
     * Second overload on the same path, adding user_id and the signing triple to the token. Both
     * overloads decode the reply as an Integer count, so the caller picks the overload only by
     * which parameters the request must carry.
     */
    @GET("notice/getUserUnReadNoticeCount")
    Observable<ResultResponse<Integer>> getUserUnReadNoticeCount(@Query("user_id") String user_id,
                                                                 @Query("token") String token,
                                                                 @Query("appid") String appid,
                                                                 @Query("timestamp") String timestamp,
                                                                 @Query("sign") String sign);

    /**
     * Same token-only shape as the one-argument unread count, but the payload is decoded as a list
     * of NoticeCount items rather than a single Integer.
     */
    @GET("notice/getUserUnReadNoticeDetail")
    Observable<ResultResponse<List<NoticeCount>>> getUserUnReadNoticeDetail(@Query("token") String token);

    /**
     * noticeType is a primitive int and is always sent with the token. The payload is typed
     * Object, so the subscriber gets no typed data back beyond what ResultResponse itself exposes.
     */
    @GET("notice/updateNoticeToRead")
    Observable<ResultResponse<Object>> updateNoticeToRead(@Query("token") String token,
                                                          @Query("noticeType") int noticeType);

    /**
     * Takes only newsId, with no signing values, and returns a List of News.
     */
    @GET("news/getSimilarNews")
    Observable<ResultResponse<List<News>>> getSimilarNews(@Query("newsId") String newsId);

    /**
     * Same single newsId parameter on the video path, but the result is declared as ArrayList
     * rather than List. A caller that needs the concrete ArrayList can use the value without
     * copying it into one.
     */
    @GET("news/getSimilarNewsVideo")
    Observable<ResultResponse<ArrayList<News>>> getSimilarNewsVideo(@Query("newsId") String newsId);

    @FormUrlEncoded
    @POST("channel/saveUserChannels")
    Observable<ResultResponse> saveUserChannels(@Field("userId") String userId,
                                                @Field("channels") String channels,
                                                @Field("appid") String appid,
                                                @Field("timestamp") String timestamp,
                                                @Field("sign") String sign);

    // 直播新闻-------------------------------
    @GET("news/getHomeNewsInfo")
    Observable<ResultResponse<VideoLiveNews>> getVideoLiveNews(
            @Query("integralVersion") String integralVersion,
            @Query("news_id") String news_id,
            @Query("channel_id") long channel_id,
            @Nullable @Query("user_id") String userId,
            @Nullable @Query("equipmentType") String equipmentType,
            @Nullable @Query("deviceId") String deviceId,
            @Nullable @Query("currentVersion") String currentVersion,
            @Nullable @Query("screenSize") String screenSize,
            @Query("appid") String appid,
            @Query("timestamp") String timestamp,
            @Query("sign") String sign);

    /**
     * Calls the same news/getHomeNewsInfo path with exactly the same parameters as
     * getVideoLiveNews just above it. The only difference is that the reply is decoded into
     * TextLiveNews, so the caller chooses this method by the kind of news it expects to receive.
     */
    @GET("news/getHomeNewsInfo")
    Observable<ResultResponse<TextLiveNews>> getTextLiveNews(
            @Query("integralVersion") String integralVersion,
            @Query("news_id") String newsId,
            @Query("channel_id") long channelId,
            @Nullable @Query("user_id") String userId,
            @Nullable @Query("equipmentType") String equipmentType,
            @Nullable @Query("deviceId") String deviceId,
            @Nullable @Query("currentVersion") String currentVersion,
            @Nullable @Query("screenSize") String screenSize,
            @Query("appid") String appid,
            @Query("timestamp") String timestamp,
            @Query("sign") String sign);

    /**
     * Pages the live-news list and, unlike getNewsList, carries neither a channel id nor
     * equipmentType. Null userId, deviceId, currentVersion or screenSize are simply left out of
     * the URL.
     */
    @GET("news/listLiveNewsNew")
    Observable<ResultResponse<NewsList>> listLiveNews(
            @Nullable @Query("user_id") String userId,
            @Query("pageNumber") int pageNumber,
            @Query("pageSize") int pageSize,
            @Nullable @Query("deviceId") String deviceId,
            @Nullable @Query("currentVersion") String currentVersion,
            @Nullable @Query("screenSize") String screenSize,
            @Query("appid") String appid,
            @Query("timestamp") String timestamp,
            @Query("sign") String sign);

    @GET("news/getLiveRoomNews")
    Observable<ResultResponse<NewsList>> getStudioNewsList(@Query("channel_id") long channelId,
                                                           @Query("user_id") String userId,
                                                           @Nullable @Query("news_type") String newsType,
                                                           @Query("pageNumber") int pageNumber,
                                                           @Query("pageSize") int pageSize,
                                                           @Query("appid") String appid,
                                                           @Query("timestamp") String timestamp,
                                                           @Query("sign") String sign);


    /**
     * 获取热点问题
     *
     * @param type
     * @param appid
     * @param timestamp
     * @param sign
     * @return
     */
    @GET("news/getNewsInfoForSubject")
    Observable<ResultResponse<SubjectNewsList>> getNewsInfoForSubject(
            @Query("type") int type,
            @Query("appid") String appid,
            @Query("timestamp") String timestamp,
            @Query("sign") String sign);

    /**
     * Takes only the signing triple and returns a list of HotInfo entries.
     */
    @GET("news/getHotSearch")
    Observable<ResultResponse<List<HotInfo>>> getHotSearch(@Query("appid") String appid,
                                                           @Query("timestamp") String timestamp,
                                                           @Query("sign") String sign);

    @GET("news/listNewsTitle")
    Observable<ResultResponse<List<SearchInfo>>> listNewsTitle(@Query("keyword") String keyword,
                                                               @Query("appid") String appid,
                                                               @Query("timestamp") String timestamp,
                                                               @Query("sign") String sign);

    @GET("news/listRecommendNews")
    Observable<ResultResponse<NewsList>> getRecommendNews(@Query("channel_id") long channelId,
                                                          @Nullable @Query("user_id") String userId,
                                                          @Query("pageNumber") int pageNumber,
                                                          @Query("pageSize") int pageSize,
                                                          @Nullable @Query("equipmentType") String equipmentType,
                                                          @Nullable @Query("deviceId") String deviceId,
                                                          @Nullable @Query("currentVersion") String currentVersion,
                                                          @Nullable @Query("screenSize") String screenSize,
                                                          @Query("search_type") Integer search_type,
                                                          @Nullable @Query("recommend_id") String recommend_id,
                                                          @Query("appid") String appid,
                                                          @Query("timestamp") String timestamp,
                                                          @Query("sign") String sign);

    /**
     * userId may be null, in which case only appid, timestamp and sign are sent. The payload is a
     * list of Channel2, not the Channel model used by getOnlineChannel.
     */
    @GET("channel/listMyChannels")
    Observable<ResultResponse<List<Channel2>>> listMyChannels(@Nullable @Query("userId") String userId,
                                                              @Query("appid") String appid,
                                                              @Query("timestamp") String timestamp,
                                                              @Query("sign") String sign);

    /**
     * channel_ids is sent as one query value, so the caller decides how several ids are combined
     * into it. The reply is decoded as a list of Channel.
     */
    @GET("news/listNewsChannel")
    Observable<ResultResponse<List<Channel>>> getOnlineChannel(@Query("channel_ids") String channel_ids,
                                                               @Nullable @Query("user_id") String userId,
                                                               @Query("appid") String appid,
                                                               @Query("timestamp") String timestamp,
                                                               @Query("sign") String sign);

    /**
     * Same parameter shape as listMyChannels, but the whole reply is decoded into a single
     * AllChannel object rather than a list.
     */
    @GET("channel/listAllChannels")
    Observable<ResultResponse<AllChannel>> listAllChannels(@Nullable @Query("userId") String userId,
                                                           @Query("appid") String appid,
                                                           @Query("timestamp") String timestamp,
                                                           @Query("sign") String sign);

    /**
     * The path starts with a slash, so Retrofit resolves it against the host root and discards any
     * path in the base URL. With a base URL whose path is /api/, this call reaches /newslive/home
     * while listNewsLivePage reaches /api/newslive/page. No query parameters are sent.
     */
    @GET("/newslive/home")
    Observable<ResultResponse<LiveHomeTop>> getLiveNewsTop();

    /**
     * The page index key is pageNum rather than the pageNumber used elsewhere, so copying a
     * pageNumber call here would send a key name this path was not declared with. liveAlbumId is
     * dropped when null.
     */
    @GET("newslive/page")
    Observable<ResultResponse<NewsList>> listNewsLivePage(@Query("pageNum") int pageNum,
                                                          @Query("pageSize") int pageSize,
                                                          @Query("liveAlbumId") String liveAlbumId);

    @GET("user/checkMobileIsRegister")
    Observable<ResultResponse<Object>> checkUserIsExist(@NotNull @Query("mobile") String mobile,
                                                        @Query("appid") String appid,
                                                        @Query("timestamp") String timestamp,
                                                        @Query("sign") String sign);

    /**
     * Sends a caller-prepared cipherText plus the signing triple, and there is no plain mobile
     * parameter. The reply is decoded into SendSMS.
     */
    @GET("sms/sendSms")
    Observable<ResultResponse<SendSMS>> getSMS(@Query("cipherText") String cipherText,
                                                 @Query("appid") String appid,
                                                 @Query("timestamp") String timestamp,
                                                 @Query("sign") String sign);

    /**
     * verifyGeetest is a primitive int and is always sent. code and type are nullable, so one
     * method can issue the request with or without a verification code. The result is a Token.
     */
    @GET("user/loginByCode")
    Observable<ResultResponse<Token>> loginByCode(@Query("mobile") String mobile,
                                                  @Query("verifyGeetest") int verifyGeetest,
                                                  @Nullable @Query("code") String code,
                                                  @Nullable @Query("type") Integer type,
                                                  @Query("appid") String appid,
                                                  @Query("timestamp") String timestamp,
                                                  @Query("sign") String sign);

    /**
     * Returns Completable, so the response body is not decoded: it completes on a 2xx status and
     * errors otherwise. No signing values are sent, and userId is optional.
     */
    @GET("user/saveUserLike")
    Completable markNotLike(@Query("news_id") String news_id, @Query("type") Integer type, @Query("system") String system, @Nullable @Query("user_id") String userId);

    @FormUrlEncoded
    @POST("user/loginByPwd")
    Observable<ResultResponse<Token>> loginByPwd(@Field("mobile") String mobile,
                                                 @Field("pwd") String pwd,
                                                 @Field("appid") String appid,
                                                 @Field("timestamp") String timestamp,
                                                 @Field("sign") String sign);

    /**
     * 第三方平台登录
     *
     * @param login_type
     * @param openid
     * @param nickname
     * @param headimgurl
     * @param sex
     * @param city
     * @param province
     * @param country
     * @return
     */
    @GET("user/loginByWcUser")
    Observable<ResultResponse<Token>> loginByWcUser(@Query("login_type") Integer login_type,
                                                    @Query("openid") String openid,
                                                    @Query("nickname") String nickname,
                                                    @Query("headimgurl") String headimgurl,
                                                    @Query("sex") Integer sex,
                                                    @Query("city") String city,
                                                    @Query("province") String province,
                                                    @Query("country") String country,
                                                    @Query("appid") String appid,
                                                    @Query("timestamp") String timestamp,
                                                    @Query("sign") String sign);

    /**
     * 退出登录
     *
     * @param token
     * @return
     */
    @GET("user/loginOut")
    Observable<ResultResponse<Object>> logout(@Query("token") String token,
                                              @Query("appid") String appid,
                                              @Query("timestamp") String timestamp,
                                              @Query("sign") String sign);

    /**
     * Form POST carrying the same verification fields as register plus pwd. Null code or type
     * fields are skipped by Retrofit rather than sent empty, and the call returns a Token on
     * success.
     */
    @FormUrlEncoded
    @POST("user/lossPwd")
    Observable<ResultResponse<Token>> lossPwd(@Field("mobile") String mobile,
                                              @Field("verifyGeetest") int verifyGeetest,
                                              @Field("pwd") String pwd,
                                              @Nullable @Field("code") String code,
                                              @Nullable @Field("type") Integer type,
                                              @Field("appid") String appid,
                                              @Field("timestamp") String timestamp,
                                              @Field("sign") String sign);

    /**
     * 修改绑定手机号
     *
     * @param token
     * @param loginType
     * @param mobile
     * @param openid
     * @return
     */
    @GET("user/updateBindingMobile")
    Observable<ResultResponse<Token>> updateBindingMobile(
            @Query("login_type") int loginType,
            @Query("openid") String openid,
            @Query("verifyGeetest") int verifyGeetest,
            @Query("mobile") String mobile,
            @Query("code") String code,
            @Query("type") int type,
            @Query("token") String token,
            @Query("appid") String appid,
            @Query("timestamp") String timestamp,
            @Query("sign") String sign);

    /**
     * Same parameters and handling as loginByCode (verifyGeetest always sent, code and type
     * optional), but on a different path. It also returns a Token.
     */
    @GET("user/register")
    Observable<ResultResponse<Token>> register(@Query("mobile") String mobile,
                                               @Query("verifyGeetest") int verifyGeetest,
                                               @Nullable @Query("code") String code,
                                               @Nullable @Query("type") Integer type,
                                               @Query("appid") String appid,
                                               @Query("timestamp") String timestamp,
                                               @Query("sign") String sign);

    /**
     * One of five methods sharing user/updateUserInfo, each sending a different profile field.
     * This one sends sex as a primitive int, so a value is always present.
     */
    @GET("user/updateUserInfo")
    Observable<ResultResponse<Object>> modifyUserGender(@Query("user_id") String user_id,
                                                        @Query("sex") int sex,
                                                        @Query("token") String token,
                                                        @Query("appid") String appid,
                                                        @Query("timestamp") String timestamp,
                                                        @Query("sign") String sign);

    /**
     * Same path as modifyUserGender, but only headimgurl is sent besides the identity and signing
     * values. No sex key appears at all.
     */
    @GET("user/updateUserInfo")
    Observable<ResultResponse<Object>> modifyHeadImgUrl(@Query("user_id") String user_id,
                                                        @Query("headimgurl") String headimgurl,
                                                        @Query("token") String token,
                                                        @Query("appid") String appid,
                                                        @Query("timestamp") String timestamp,
                                                        @Query("sign") String sign);

    /**
     * Sends only birthday alongside user_id, token and the signing triple. The string is passed
     * through unchanged, so its format is whatever the caller supplies.
     */
    @GET("user/updateUserInfo")
    Observable<ResultResponse<Object>> modifyUserBitrhday(@Query("user_id") String user_id,
                                                          @Query("birthday") String birthday,
                                                          @Query("token") String token,
                                                          @Query("appid") String appid,
                                                          @Query("timestamp") String timestamp,
                                                          @Query("sign") String sign);

    @GET("user/updateUserInfo")
    Observable<ResultResponse<Object>> modifyUserNickName(@Query("user_id") String user_id,
                                                          @Query("nickname") String nickname,
                                                          @Query("token") String token,
                                                          @Query("appid") String appid,
                                                          @Query("timestamp") String timestamp,
                                                          @Query("sign") String sign);


    /**
     * The only updateUserInfo variant that sends several profile fields together: province, city
     * and district. A null among them is left out of the URL, so, for example, sending province
     * and city with district null produces only the first two keys.
     */
    @GET("user/updateUserInfo")
    Observable<ResultResponse<Object>> modifyUserCity(@Query("user_id") String user_id,
                                                      @Query("province") String province,
                                                      @Query("city") String city,
                                                      @Query("district") String district,
                                                      @Query("token") String token,
                                                      @Query("appid") String appid,
                                                      @Query("timestamp") String timestamp,
                                                      @Query("sign") String sign);

    /**
     * Identifies the news by news_id and the user by token, with no user_id. The reply is decoded
     * into a Poster.
     */
    @GET("news/getPosterImage")
    Observable<ResultResponse<Poster>> getNewsPoster(@Query("news_id") String news_id,
                                                     @Query("token") String token,
                                                     @Query("appid") String appid,
                                                     @Query("timestamp") String timestamp,
                                                     @Query("sign") String sign);

    /*********************
     * 专题相应配置
     **********************/
    @GET("news/getChannelImgage")
    Observable<ResultResponse<NewsHeader>> getChannelImage(@Query("channel_id") long channel_id,
                                                           @Query("appid") String appid,
                                                           @Query("timestamp") String timestamp,
                                                           @Query("sign") String sign);

    /**
     * Takes no parameters and returns the data part as an Integer.
     */
    @GET("channel/getVersion")
    Observable<ResultResponse<Integer>> getChannelVersion();

    /**
     * Like for a news item, identified by news_id. The next two methods share this exact parameter
     * list and differ only in the id key and path.
     */
    @GET("news/updateNewsOpLike")
    Observable<ResultResponse<BaseNewsResp>> sendApproveNews(
            @Query("integralVersion") String integralVersion,
            @Query("news_id") String news_id,
            @Query("user_id") String user_id,
            @Query("token") String token,
            @Query("appid") String appid,
            @Query("timestamp") String timestamp,
            @Query("sign") String sign);

    /**
     * Same shape as sendApproveNews, but the target is identified by comment_id on the comment
     * like path.
     */
    @GET("news/updateCommentOpLike")
    Observable<ResultResponse<BaseNewsResp>> sendApproveComment(
            @Query("integralVersion") String integralVersion,
            @Query("comment_id") String comment_id,
            @Query("user_id") String user_id,
            @Query("token") String token,
            @Query("appid") String appid,
            @Query("timestamp") String timestamp,
            @Query("sign") String sign);

    /**
     * Same shape again with reply_id. All three decode into BaseNewsResp, so one handler type can
     * process any of them.
     */
    @GET("news/updateReplyOpLike")
    Observable<ResultResponse<BaseNewsResp>> sendApproveReply(@Query("integralVersion") String integralVersion,
                                                              @Query("reply_id") String reply_id,
                                                              @Query("user_id") String user_id,
                                                              @Query("token") String token,
                                                              @Query("appid") String appid,
                                                              @Query("timestamp") String timestamp,
                                                              @Query("sign") String sign);

    /**
     * The leading slash makes this resolve against the host root and ignore any path in the base
     * URL. The only parameter is paramKey, and the value comes back as a String.
     */
    @GET("/getParamValueByKey")
    Observable<ResultResponse<String>> getParamValueByKey(@Query("paramKey") String paramKey);

    @GET("news/getHomeNewsInfo")
    Observable<ResultResponse<SubjectNewsList>> getNewsSubjectDetailList(@Query("integralVersion") String integralVersion,
                                                                         @Query("news_id") String news_id,
                                                                         @Query("channel_id") long channel_id,
                                                                         @Query("user_id") String user_id,
                                                                         @Nullable @Query("equipmentType") String equipmentType,
                                                                         @Nullable @Query("deviceId") String deviceId,
                                                                         @Nullable @Query("currentVersion") String currentVersion,
                                                                         @Nullable @Query("screenSize") String screenSize,
                                                                         @Query("appid") String appid,
                                                                         @Query("timestamp") String timestamp,
                                                                         @Query("sign") String sign);

    /**
     * Same parameters as getNewsSubjectDetailList on the same path. The reply is decoded into
     * ColumnNewsList instead.
     */
    @GET("news/getHomeNewsInfo")
    Observable<ResultResponse<ColumnNewsList>> getNewsColumnDetailList(@Query("integralVersion") String integralVersion,
                                                                       @Query("news_id") String news_id,
                                                                       @Query("channel_id") long channel_id,
                                                                       @Query("user_id") String user_id,
                                                                       @Nullable @Query("equipmentType") String equipmentType,
                                                                       @Nullable @Query("deviceId") String deviceId,
                                                                       @Nullable @Query("currentVersion") String currentVersion,
                                                                       @Nullable @Query("screenSize") String screenSize,
                                                                       @Query("appid") String appid,
                                                                       @Query("timestamp") String timestamp,
                                                                       @Query("sign") String sign);

    /**
     * Unlike the subject and column variants, this call adds pageNumber and pageSize as
     * primitives, so both are always sent. The reply is decoded into ArticleNews.
     */
    @GET("news/getHomeNewsInfo")
    Observable<ResultResponse<ArticleNews>> getNewsArticleDetailList(@Query("integralVersion") String integralVersion,
                                                                     @Query("news_id") String news_id,
                                                                     @Query("channel_id") long channel_id,
                                                                     @Query("pageNumber") int pageNumber,
                                                                     @Query("pageSize") int pageSize,
                                                                     @Query("user_id") String user_id,
                                                                     @Nullable @Query("equipmentType") String equipmentType,
                                                                     @Nullable @Query("deviceId") String deviceId,
                                                                     @Nullable @Query("currentVersion") String currentVersion,
                                                                     @Nullable @Query("screenSize") String screenSize,
                                                                     @Query("appid") String appid,
                                                                     @Query("timestamp") String timestamp,
                                                                     @Query("sign") String sign);

    /**
     * Here news_id, channel_id and user_id are boxed Long rather than String or long. Retrofit
     * writes them using their string form, so 42L becomes news_id=42, and a null channel_id or
     * userId removes that key.
     */
    @GET("news/getHomeNewsInfo")
    Observable<ResultResponse<Atlas>> getAtlas(@Query("integralVersion") String integralVersion,
                                               @Query("news_id") Long news_id,
                                               @Query("channel_id") Long channel_id,
                                               @Nullable @Query("user_id") Long userId,
                                               @Nullable @Query("equipmentType") String equipmentType,
                                               @Nullable @Query("deviceId") String deviceId,
                                               @Nullable @Query("currentVersion") String currentVersion,
                                               @Nullable @Query("screenSize") String screenSize,
                                               @Query("appid") String appid,
                                               @Query("timestamp") String timestamp,
                                               @Query("sign") String sign);

    /**
     * Has the same pagination and parameters as getNewsArticleDetailList but decodes into
     * VideoNews. user_id is optional here.
     */
    @GET("news/getHomeNewsInfo")
    Observable<ResultResponse<VideoNews>> getVideoNews(@Query("integralVersion") String integralVersion,
                                                       @Query("news_id") String news_id,
                                                       @Query("channel_id") long channel_id,
                                                       @Query("pageNumber") int pageNumber,
                                                       @Query("pageSize") int pageSize,
                                                       @Nullable @Query("user_id") String user_id,
                                                       @Nullable @Query("equipmentType") String equipmentType,
                                                       @Nullable @Query("deviceId") String deviceId,
                                                       @Nullable @Query("currentVersion") String currentVersion,
                                                       @Nullable @Query("screenSize") String screenSize,
                                                       @Query("appid") String appid,
                                                       @Query("timestamp") String timestamp,
                                                       @Query("sign") String sign);

    @GET("news/getHomeNewsInfo")
    Observable<ResultResponse<VrVideo>> getVrVideo(
            @Query("integralVersion") String integralVersion,
            @NotNull @Query("news_id") Long news_id,
            @Query("channel_id") Long channel_id,
            @NotNull @Query("pageNumber") Integer pageNumber,
            @NotNull @Query("pageSize") Integer pageSize,
            @Nullable @Query("user_id") Long user_id,
            @Nullable @Query("equipmentType") String equipmentType,
            @Nullable @Query("deviceId") String deviceId,
            @Nullable @Query("currentVersion") String currentVersion,
            @Nullable @Query("screenSize") String screenSize,
            @Query("appid") String appid,
            @Query("timestamp") String timestamp,
            @Query("sign") String sign);

    @GET("news/getHomeNewsInfo")
    Observable<ResultResponse<AudioNews>> getAudio(
            @Query("integralVersion") String integralVersion,
            @NotNull @Query("news_id") Long news_id,
            @Query("channel_id") Long channel_id,
            @Query("pageNumber") Integer pageNumber,
            @Query("pageSize") Integer pageSize,
            @Nullable @Query("user_id") Long userId,
            @Nullable @Query("equipmentType") String equipmentType,
            @Nullable @Query("deviceId") String deviceId,
            @Nullable @Query("currentVersion") String currentVersion,
            @Nullable @Query("screenSize") String screenSize,
            @Query("appid") String appid,
            @Query("timestamp") String timestamp,
            @Query("sign") String sign);

    @GET("news/getHomeNewsInfo")
    Observable<ResultResponse<Question>> getQuestion(
            @Query("integralVersion") String integralVersion,
            @NotNull @Query("news_id") Long news_id,
            @Query("channel_id") Long channel_id,
            @NotNull @Query("pageNumber") Integer pageNumber,
            @NotNull @Query("pageSize") Integer pageSize,
            @Nullable @Query("user_id") Long userId,
            @Nullable @Query("equipmentType") String equipmentType,
            @Nullable @Query("deviceId") String deviceId,
            @Nullable @Query("currentVersion") String currentVersion,
            @Nullable @Query("screenSize") String screenSize,
            @Query("appid") String appid,
            @Query("timestamp") String timestamp,
            @Query("sign") String sign);

    /**
     * Comment paging by news_id. pageNumber and pageSize are boxed, so null removes them, and
     * userId is optional. The reply is decoded into CommentList.
     */
    @GET("news/listHomeNewsCommentNew")
    Observable<ResultResponse<CommentList>> getCommentsV2(@Query("news_id") String news_id,
                                                          @Query("pageNumber") Integer pageNumber,
                                                          @Query("pageSize") Integer pageSize,
                                                          @Nullable @Query("user_id") String userId,
                                                          @Query("appid") String appid,
                                                          @Query("timestamp") String timestamp,
                                                          @Query("sign") String sign);


    /**
     * 获取评论的回复列表
     */
    @GET("news/listNewsCommentReply")
    Observable<ResultResponse<CommentReply>> getCommentReplyList(@Query("comment_id") String comment_id,
                                                                 @Query("pageNumber") int pageNumber,
                                                                 @Query("pageSize") int pageSize,
                                                                 @Query("user_id") String user_id,
                                                                 @Query("commentReplyId") String commentReplyId,
                                                                 @Query("appid") String appid,
                                                                 @Query("timestamp") String timestamp,
                                                                 @Query("sign") String sign);

    /**
     * 提交评论回复
     */
    @FormUrlEncoded
    @POST("news/saveNewsCommentReply")
    Observable<ResultResponse<ReplyResp>> sendCommentReply(@Field("integralVersion") String integralVersion,
                                                           @Field("comment_id") String comment_id,
                                                           @Field("user_id") String user_id,
                                                           @Field("reply_user_id") String reply_user_id,
                                                           @Field("is_editor_reply") int is_editor_reply,
                                                           @Field(value = "content", encoded = true) String content,
                                                           @Field(value = "token") String token,
                                                           @Field("appid") String appid,
                                                           @Field("timestamp") String timestamp,
                                                           @Field("sign") String sign);


    /**
     * 收藏新闻
     */
    @GET("news/updateNewsFavorite")
    Observable<ResultResponse<BaseNewsResp>> sendCollectNews(@Query("news_id") String news_id,
                                                             @Query("user_id") String user_id,
                                                             @Query("token") String token,
                                                             @Query("appid") String appid,
                                                             @Query("timestamp") String timestamp,
                                                             @Query("sign") String sign);
    /**
     * 评论新闻
     */
    @FormUrlEncoded
    @POST("news/saveNewsComment")
    Observable<ResultResponse<CommentResp>> sendNewsComment(@Field("integralVersion") String integralVersion,
                                                            @Field("news_id") String news_id,
                                                            @Field("user_id") String user_id,
                                                            @Field(value = "content", encoded = true) String content,
                                                            @Field(value = "token") String token,
                                                            @Field("appid") String appid,
                                                            @Field("timestamp") String timestamp,
                                                            @Field("sign") String sign);

    /**
     * 评论直播新闻
     */
    @GET("rongCloud/sendMessage")
    Observable<ResultResponse<CommentResp>> sendLiveNewsComment(@Query("integralVersion") String integralVersion,
                                                                @Query("news_id") String news_id,
                                                                @Query("user_id") String user_id,
                                                                @Query(value = "content", encoded = true) String content,
                                                                @Query("token") String token,
                                                                @Query("appid") String appid,
                                                                @Query("timestamp") String timestamp,
                                                                @Query("sign") String sign);

    /**
     * 验证直播密码
     */
    @GET("news/verifyLivePassword")
    Observable<ResultResponse<VideoLiveNews>> verifyLivePassword(@Query("live_id") String live_id,@Query("password") String password);


    /**
     * 关注自媒体
     */
    @GET("news/updateUserMp")
    Observable<ResultResponse<BaseNewsResp>> sendFocusMP(@Query("mp_id") String mp_id,
                                                         @Query("user_id") String user_id,
                                                         @Query("token") String token,
                                                         @Query("appid") String appid,
                                                         @Query("timestamp") String timestamp,
                                                         @Query("sign") String sign);

    /**
     * POST with no parameters and no body; Retrofit still attaches an empty request body because
     * the method is POST. The leading slash resolves the path from the host root.
     */
    @POST("/user/closeAccount")
    Observable<ResultResponse<Object>> closeAccount();

    /**
     * Returns the address list for user_id as a List of AddressInfo.
     */
    @GET("user/listUserAddress")
    Observable<ResultResponse<List<AddressInfo>>> listUserAddress(@Query("user_id") String user_id,
                                                                  @Query("token") String token,
                                                                  @Query("appid") String appid,
                                                                  @Query("timestamp") String timestamp,
                                                                  @Query("sign") String sign);

    /**
     * id is a primitive long and is always present, and it selects which of the user's addresses
     * the request names.
     */
    @GET("user/deleteUserAddress")
    Observable<ResultResponse<Object>> deleteUserAddress(@Query("user_id") String user_id,
                                                         @Query("id") long id,
                                                         @Query("token") String token,
                                                         @Query("appid") String appid,
                                                         @Query("timestamp") String timestamp,
                                                         @Query("sign") String sign);

    /**
     * user_name, user_area and user_addr are encoded=true, so the caller must pass percent-encoded
     * text and Retrofit sends it unchanged. user_mobile is still encoded by Retrofit, and
     * is_default is dropped when null.
     */
    @GET("user/saveUserAddress")
    Observable<ResultResponse<Object>> saveUserAddress(@Query("user_id") String user_id,
                                                       @Query(value = "user_name", encoded = true) String user_name,
                                                       @Query("user_mobile") String user_mobile,
                                                       @Query(value = "user_area", encoded = true) String user_area,
                                                       @Query(value = "user_addr", encoded = true) String user_addr,
                                                       @Query("is_default") Integer is_default,
                                                       @Query("token") String token,
                                                       @Query("appid") String appid,
                                                       @Query("timestamp") String timestamp,
                                                       @Query("sign") String sign);

    /**
     * 删除评论
     */
    @GET("news/deleteNewsComment")
    Observable<ResultResponse<Object>> deleteComment(@Query("comment_id") String comment_id,
                                                     @Query("user_id") String user_id,
                                                     @Query("token") String token,
                                                     @Query("appid") String appid,
                                                     @Query("timestamp") String timestamp,
                                                     @Query("sign") String sign);

    /**
     * 删除评论的回复
     */
    @GET("news/deleteNewsCommentReply")
    Observable<ResultResponse<Object>> deleteReply(@Query("reply_id") String reply_id,
                                                   @Query("user_id") String user_id,
                                                   @Query("token") String token,
                                                   @Query("appid") String appid,
                                                   @Query("timestamp") String timestamp,
                                                   @Query("sign") String sign);

    /**
     * 收藏记录接口
     */
    @GET("user/listUserFavoriteNews")
    Observable<ResultResponse<CollectionList>> listUserFavoriteNews(@Query("user_id") String user_id,
                                                                    @Query("pageSize") Integer pageSize,
                                                                    @Query("pageNumber") Integer pageNumber,
                                                                    @Query("token") String token,
                                                                    @Query("appid") String appid,
                                                                    @Query("timestamp") String timestamp,
                                                                    @Query("sign") String sign);

    /**
     * 浏览记录接口
     */
    @GET("user/listUserBrowseNews")
    Observable<ResultResponse<CollectionList>> listUserBrowseNews(@Query("user_id") String user_id,
                                                                  @Query("pageSize") Integer pageSize,
                                                                  @Query("pageNumber") Integer pageNumber,
                                                                  @Query("token") String token,
                                                                  @Query("appid") String appid,
                                                                  @Query("timestamp") String timestamp,
                                                                  @Query("sign") String sign);

    /**
     * 删除收藏记录
     */
    @GET("user/deleteMyFavoriteNews")
    Observable<ResultResponse<Object>> deleteMyFavoriteNews(
            @Query("user_id") String user_id,
            @Query("news_ids") String news_ids,
            @Query("token") String token,
            @Query("appid") String appid,
            @Query("timestamp") String timestamp,
            @Query("sign") String sign);

    /**
     * 删除浏览记录
     */
    @GET("user/deleteMyHistoryNews")
    Observable<ResultResponse<Object>> deleteMyHistoryNews(
            @Query("user_id") String user_id,
            @Query("news_ids") String news_ids,
            @Query("token") String token,
            @Query("appid") String appid,
            @Query("timestamp") String timestamp,
            @Query("sign") String sign);

    /**
     * Pages notices by user_id using primitive pageNumber and pageSize. The reply is decoded into
     * CommentAndLike.
     */
    @GET("user/listUserNewsCommentLikeNotice")
    Observable<ResultResponse<CommentAndLike>> listUserNewsCommentLikeNotice(@Query("user_id") String user_id,
                                                                             @Query("pageNumber") int pageNumber,
                                                                             @Query("pageSize") int pageSize,
                                                                             @Query("token") String token,
                                                                             @Query("appid") String appid,
                                                                             @Query("timestamp") String timestamp,
                                                                             @Query("sign") String sign);

    /**
     * Returns Completable, so the reply body is ignored: success is a 2xx status and failure
     * arrives as onError.
     */
    @GET("user/deleteUserNewsCommentLikeNotice")
    Completable deleteUserNewsCommentLikeNotice(@Query("user_id") String user_id,
                                                @Query("token") String token,
                                                @Query("appid") String appid,
                                                @Query("timestamp") String timestamp,
                                                @Query("sign") String sign);

    //发送机器人消息
    @FormUrlEncoded
    @POST("robot/chatToRobot")
    Observable<ResultResponse<ChatbotMsg>> sendRobotMsg(@Field("appid") String appid,
                                                        @Field("audio_duration") int audioDuration,
                                                        @Nullable @Field("audio_url") String audioUrl,
                                                        @Field("city") String city,
                                                        @Field("device_id") String device_id,
                                                        @Field("province") String province,
                                                        @Field("robot_type") int robot_type,
                                                        @Field("street") String street,
                                                        @Field("timestamp") String timestamp,
                                                        @Field("sign") String sign);

    /**
     * Overload on robot/chatToRobot for text messages. It sends content where the preceding
     * overload sends audio_duration and audio_url. Java tells the two apart by parameter count:
     * nine here, ten in the audio version.
     */
    @FormUrlEncoded
    @POST("robot/chatToRobot")
    Observable<ResultResponse<ChatbotMsg>> sendRobotMsg(@Field("appid") String appid,
                                                        @Field("city") String city,
                                                        @Field("content") String content,
                                                        @Field("device_id") String device_id,
                                                        @Field("province") String province,
                                                        @Field("robot_type") int robot_type,
                                                        @Field("street") String street,
                                                        @Field("timestamp") String timestamp,
                                                        @Field("sign") String sign);

    /**
     * A different path from sendRobotMsg, with session_id and query fields and no appid, timestamp
     * or sign. audioDuration is a String here, whereas the robot/chatToRobot audio overload takes
     * an int. Null fields are omitted from the form body.
     */
    @FormUrlEncoded
    @POST("baiduRobot/chatToRobot")
    Observable<ResultResponse<ChatbotMsg>> chatToRobot(@Field("device_id") String device_id,
                                                       @Field("robot_type") int robot_type,
                                                       @Field("session_id") String session_id,
                                                       @Field("query") String query,
                                                       @Field("audio_url") String audioUrl,
                                                       @Field("audio_duration") String audioDuration);

    //获取问答列表
    @GET("robot/listRobotNews")
    Observable<ResultResponse<ChatbotMsg>> getNewsNotices(@Nullable @Query("pageNumber") int pageNumber,
                                                          @Query("pageSize") int pageSize,
                                                          @Query("device_id") String device_id,
                                                          @Query("appid") String appid,
                                                          @Query("timestamp") String timestamp,
                                                          @Query("sign") String sign);

    // 获取机器人历史聊天消息列表
    @GET("robot/listRobotChatrecord")
    Observable<ResultResponse<List<ChatbotMsg>>> getHistoryMsg(@Query("pageSize") int pagesize,
                                                               @Query("device_id") String device_id,
                                                               @Query("robot_id") long robot_id,
                                                               @Query("appid") String appid,
                                                               @Query("timestamp") String timestamp,
                                                               @Query("sign") String sign);

    @GET("rongCloud/getCloudToken")
    Observable<ResultResponse<RongCloudToken>> getRongCloudToken(@Query("user_id") String user_id,
                                                                 @NotNull @Query("robot_skill") String robotSkill,
                                                                 @NotNull @Query("portraitUri") String portraitUri,
                                                                 @Query("appid") String appid,
                                                                 @Query("timestamp") String timestamp,
                                                                 @Query("sign") String sign);

    /**
     * Pages replies by user_id with boxed page values. It has the same shape as getMyComments but
     * a different path.
     */
    @GET("user/listUserNewsCommentReply")
    Observable<ResultResponse<MyComments>> getMyReply(@Query("pageNumber") Integer pageNumber,
                                                      @Query("pageSize") Integer pageSize,
                                                      @Query("user_id") String user_id,
                                                      @Query("token") String token,
                                                      @Query("appid") String appid,
                                                      @Query("timestamp") String timestamp,
                                                      @Query("sign") String sign);

    /**
     * Same parameters as getMyReply on the comment path. Both decode into MyComments, so one list
     * model serves either call.
     */
    @GET("user/listUserNewsComment")
    Observable<ResultResponse<MyComments>> getMyComments(@Query("pageNumber") Integer pageNumber,
                                                         @Query("pageSize") Integer pageSize,
                                                         @Query("user_id") String user_id,
                                                         @Query("token") String token,
                                                         @Query("appid") String appid,
                                                         @Query("timestamp") String timestamp,
                                                         @Query("sign") String sign);

    /**
     * Paging uses the keys current and size instead of pageNumber and pageSize. No identity or
     * signing values are sent.
     */
    @GET("ugc/dynamic/comment/getMyCommentList")
    Observable<ResultResponse<UgcComment>> getUgcCommentList(@Query("current") Integer current,
                                                             @Query("size") Integer size);

    /**
     * Paging keys are start and length, both primitive ints and always sent, together with
     * labelName. The reply is a PageT of UgcTopic, with PageT coming from the common network
     * package rather than this one.
     */
    @GET("ugc/label/pageList")
    Observable<ResultResponse<PageT<UgcTopic>>> getTopicPageList(@Query("labelName") String labelName,
                                                                  @Query("length") int length,
                                                                  @Query("start") int start);


    /**
     * 联合登陆-手机验证
     */
    @GET("sms/checkPhone")
    Observable<OneLoginVerifyResult> verifyOneLogin(@Query("process_id") String process_id, @Query("token") String token, @Query("id_2_sign") String id_2_sign, @Query("authcode") String authcode);

    /**
     * 积分
     */
    @GET("news/saveUserIntegral")
    Observable<ResultResponse<String>> addRewardPoint(@Query("user_id") String user_id, @Query("type") Integer type, @Query("news_id") String news_id,
                                                      @Query("token") String token,
                                                      @Query("appid") String appid,
                                                      @Query("timestamp") String timestamp,
                                                      @Query("sign") String sign);

    /**
     * 分享
     */
    @GET("news/saveShareNews")
    Observable<ResultResponse<Object>> addShareCount(@Nullable @Query("user_id") String user_id, @Query("type") Integer type, @Query("news_id") String news_id, @Query("device_id") String device_id,
                                                     @Query("appid") String appid,
                                                     @Query("timestamp") String timestamp,
                                                     @Query("sign") String sign);

    /**
     * 短信验证码验证
     */
    @GET("sms/validateCode")
    Observable<ResultResponse<Object>> verifyCode(@Query("mobile") String mobile, @Query("code") String code, @Query("type") Integer type,
                                                  @Query("appid") String appid,
                                                  @Query("timestamp") String timestamp,
                                                  @Query("sign") String sign);

    //获取优惠券列表
    @GET("user/listMyCoupon")
    Observable<ResultResponse<CouponList>> listMyCoupon(@Query("user_id") String user_id, @Query("pageNumber") Integer pageNumber, @Query("pageSize") Integer pageSize, @Query("coupon_type") Integer coupon_type,
                                                        @Query("token") String token,
                                                        @Query("appid") String appid,
                                                        @Query("timestamp") String timestamp,
                                                        @Query("sign") String sign);

    //获取订单列表
    @GET("orders/listOrders")
    Observable<ResultResponse<OrderList>> listOrders(@Query("user_id") String user_id,
                                                     @Query("pageNumber") Integer pageNumber,
                                                     @Query("pageSize") Integer pageSize,
                                                     @Query("order_type") Integer order_type,
                                                     @Query("token") String token,
                                                     @Query("appid") String appid,
                                                     @Query("timestamp") String timestamp,
                                                     @Query("sign") String sign);

    /**
     * Unlike most methods, the reply is decoded directly into WeixinPayOrder with no
     * ResultResponse wrapper. total_fee is passed as a String exactly as given.
     */
    @GET("pay/wxpay")
    Observable<WeixinPayOrder> payWeixin(@Query("body") String body,
                                         @Query("out_trade_no") String out_trade_no,
                                         @Query("total_fee") String total_fee,
                                         @Query("token") String token,
                                         @Query("appid") String appid,
                                         @Query("timestamp") String timestamp,
                                         @Query("sign") String sign);

    //支付宝支付接口

    @GET("pay/alipay")
    Observable<Response<ResponseBody>> alipay(
            @Query("alipay_trade_no") String alipay_trade_no,
            @Query("alipay_subject") String alipay_subject,
            @Query("alipay_total_amount") String alipay_total_amount,
            @Query("alipay_body") String alipay_body,
            @Query("timeout_express") String timeout_express,
            @Query("token") String token,
            @Query("appid") String appid,
            @Query("timestamp") String timestamp,
            @Query("sign") String sign);

    /**
     * Sends only the signing triple. The reply is decoded into ServiceMode.
     */
    @GET("server/getServerInfo")
    Observable<ResultResponse<ServiceMode>> getServiceInfo(@Query("appid") String appid,
                                                           @Query("timestamp") String timestamp,
                                                           @Query("sign") String sign);

    //获取省
    @GET("user/listProvince")
    Observable<ResultResponse<List<ProvinceInfo>>> listProvince(@Query("token") String token,
                                                                @Query("appid") String appid,
                                                                @Query("timestamp") String timestamp,
                                                                @Query("sign") String sign);

    //金投
    @GET("server/getJintuInfo")
    Observable<ResultResponse<String>> getJlLibrary(
            @Query("user_id") String user_id,
            @Query("certified_name") String certified_name,
            @Query("id_card") String id_card,
            @Query("mobile") String mobile,
            @Query("type") Integer type,
            @Query("token") String token,
            @Query("appid") String appid,
            @Query("timestamp") String timestamp,
            @Query("sign") String sign);

    //实名认证
    @GET("server/checkUserCustomer")
    Observable<ResultResponse<Object>> aliRealNameCertification(@Query("certified_name") String certified_name,
                                                                @Query("id_card") String id_card,
                                                                @Query("user_id") String user_id,
                                                                @Query("token") String token,
                                                                @Query("appid") String appid,
                                                                @Query("timestamp") String timestamp,
                                                                @Query("sign") String sign);

    //获取视频集合
    @POST("news/recommend/video/page")
    Observable<ResultResponse<VideoList>> getVideoList(@Body VideoPageReq videoPageReq);


    // 获取游戏地址
    @GET("api/getGameUrl")
    Observable<ResultResponse<String>> getGameUrl();

    // 获取推荐视频

    @POST("news/recommend/video")
    Observable<ResultResponse<List<VideoNews>>> getRecommendVideo(@Body VideoRecommendReq videoRecommendReq);

    //获取获取图集的请求

    @POST("picinfo/getBeautifulPicInfos")
    Observable<PicResult> getPicInfos(@Body PicRequest picRequest);


    /**
     * Takes picId, device_id and user_id without signing values. A null user_id or device_id is
     * left out of the URL.
     */
    @GET("picinfo/getBeautifulPicInfosByPicId")
    Observable<ResultResponse<List<PicInfo>>> getBeautifulPicInfosByPicId(@Query("picId") String picId, @Query("device_id") String device_id, @Query("user_id") String user_id);

    //获取用户预留的收货地址
    @GET("user/getUserAddressInfo")
    Observable<ResultResponse<AddressInfo>> getUserAddressInfo(@Query("user_id") Long user_id,
                                                               @Query("id") Long addressId,
                                                               @Query("token") String token,
                                                               @Query("appid") String appid,
                                                               @Query("timestamp") String timestamp,
                                                               @Query("sign") String sign);

    //修改地址
    @GET("user/updateUserAddress")
    Observable<ResultResponse<Object>> updateUserAddress(@Query("user_id") String user_id,
                                                         @Query(value = "user_name", encoded = true) String user_name,
                                                         @Query("user_mobile") String user_mobile,
                                                         @Query(value = "user_area", encoded = true) String user_area,
                                                         @Query(value = "user_addr", encoded = true) String user_addr,
                                                         @Query("id") long id,
                                                         @Query("is_default") Integer is_default,
                                                         @Query("token") String token,
                                                         @Query("appid") String appid,
                                                         @Query("timestamp") String timestamp,
                                                         @Query("sign") String sign);

    //下载图片
    @GET
    Observable<ResponseBody> downloadPicFromNet(@Url String url);


    /**
     * The relative path getUrl is resolved against the base URL, and type is a primitive int that
     * is always sent. The payload is a bare String.
     */
    @GET("getUrl")
    Observable<ResultResponse<String>> getUrlByType(@Query("type") int type);

    /**
     * 获取报料类型
     */

    @GET("news/listNewsInformants")
    Observable<ResultResponse<List<NewsBaoliaoResp>>> listNewsInformants(@Query("user_id") String user_id,
                                                                         @Query("token") String token,
                                                                         @Query("appid") String appid,
                                                                         @Query("timestamp") String timestamp,
                                                                         @Query("sign") String sign);


    /**
     * 获取求助类型
     */

    @GET("news/listNewsSeekHelp")
    Observable<ResultResponse<List<NewsHelpResp>>> listNewsSeekHelp(@Query("user_id") String user_id,
                                                                    @Query("token") String token,
                                                                    @Query("appid") String appid,
                                                                    @Query("timestamp") String timestamp,
                                                                    @Query("sign") String sign);


    /**
     * 报料
     *
     * @param user_id
     * @param title
     * @param content
     * @param informants_mobile
     * @param informants_name
     * @param images
     * @param token
     * @param timestamp
     * @param sign
     * @return
     */

    @GET("news/saveNewsInformants")
    Observable<ResultResponse<Object>> saveNewsInformants(@Query("user_id") String user_id,
                                                          @Query(value = "title", encoded = true) String title,
                                                          @Query(value = "content", encoded = true) String content,
                                                          @Query("informants_mobile") String informants_mobile,
                                                          @Query("informants_name") String informants_name,
                                                          @Query("images") String images,
                                                          @Query("token") String token,
                                                          @Query("appid") String appid,
                                                          @Query("timestamp") String timestamp,
                                                          @Query("sign") String sign);

    /**
     * channel_id is a primitive long. The reply is decoded into BaseNewsResp, the same type the
     * like and favorite calls use.
     */
    @GET("government/updateUserChannel")
    Observable<ResultResponse<BaseNewsResp>> subscribeGovernmentChannel(@Query("user_id") String user_id,
                                                                     @Query("channel_id") long channel_id,
                                                                     @Query("token") String token,
                                                                     @Query("appid") String appid,
                                                                     @Query("timestamp") String timestamp,
                                                                     @Query("sign") String sign);

    /**
     * 求助
     */

    @GET("news/saveNewsSeekHelp")
    Observable<ResultResponse<Object>> saveNewsSeekHelp(@Query("user_id") String user_id,
                                                        @Query(value = "title", encoded = true) String title,
                                                        @Query(value = "content", encoded = true) String content,
                                                        @Query("help_mobile") String help_mobile,
                                                        @Query("images") String images,
                                                        @Query("token") String token,
                                                        @Query("appid") String appid,
                                                        @Query("timestamp") String timestamp,
                                                        @Query("sign") String sign);

    /**
     * Sends both user_id and token, plus primitive paging values. Device fields are optional and
     * omitted when null.
     */
    @GET("news/listHomeCityNews")
    Observable<ResultResponse<NewsList>> getCityRecommend(@Query("user_id") String userId,
                                                          @Query("token") String token,
                                                          @Query("pageNumber") int pageNumber,
                                                          @Query("pageSize") int pageSize,
                                                          @Nullable @Query("equipmentType") String equipmentType,
                                                          @Nullable @Query("deviceId") String deviceId,
                                                          @Nullable @Query("currentVersion") String currentVersion,
                                                          @Nullable @Query("screenSize") String screenSize,
                                                          @Query("appid") String appid,
                                                          @Query("timestamp") String timestamp,
                                                          @Query("sign") String sign);

    /**
     * Takes user and token plus signing values and returns a list of GovChannel.
     */
    @GET("news/listMetroAreaChannel")
    Observable<ResultResponse<List<GovChannel>>> getCityChanel(@Query("user_id") String user_id,
                                                               @Query("token") String token,
                                                               @Query("appid") String appid,
                                                               @Query("timestamp") String timestamp,
                                                               @Query("sign") String sign);

    //根据定位获取天气
    @GET("weather/getWeatherDetail")
    Observable<ResultResponse<PosterWeather>> getLocalWeather(@Query("lat") String lat, @Query("lng") String lng);

    /**
     * Sends only appid, timestamp and sign, without location. The reply is decoded into Weather,
     * whereas getLocalWeather takes lat and lng and decodes into PosterWeather.
     */
    @GET("country/getWeather")
    Observable<ResultResponse<Weather>> onGetWeather(@Query("appid") String appid,
                                                     @Query("timestamp") String timestamp,
                                                     @Query("sign") String sign);

    /**
     * 人民号-详情
     *
     * @return
     */

    @GET("news/getMpNews")
    Observable<ResultResponse<NewsMap>> getMpNews(@Query("mp_id") Long mp_id,
                                                  @Nullable @Query("user_id") String user_id,
                                                  @Query("pageSize") Integer pageSize,
                                                  @Query("pageNumber") Integer pageNumber,
                                                  @Query("news_type") Integer news_type,
                                                  @Query("appid") String appid,
                                                  @Query("timestamp") String timestamp,
                                                  @Query("sign") String sign);

    /**
     * 人民号-信息
     */

    @GET("news/getMpInfo")
    Observable<ResultResponse<MpInfo>> getMpInfo(@Query("mp_id") Long mp_id,
                                                 @Nullable @Query("user_id") String user_id,
                                                 @Query("appid") String appid,
                                                 @Query("timestamp") String timestamp,
                                                 @Query("sign") String sign);

    // 获取关注人民号的列表

    @GET("user/listUserSubscribeMp")
    Observable<ResultResponse<MpList>> listUserSubscribeMp(@Query("user_id") Long user_id,
                                                       @Query("pageSize") Integer pageSize,
                                                       @Query("pageNumber") Integer pageNumber,
                                                       @Query("token") String token,
                                                       @Query("appid") String appid,
                                                       @Query("timestamp") String timestamp,
                                                       @Query("sign") String sign);

    /**
     * Sends only pageNumber and pageSize, with no user, token or signing values. Null page values
     * are dropped.
     */
    @GET("user/listUserNewsZjsComment")
    Observable<ResultResponse<MyComments>> listUserNewsZjsComment(@Query("pageNumber") Integer pageNumber,
                                                                  @Query("pageSize") Integer pageSize);

    /**
     * 获取个性化栏目
     */
    @GET("server/listCharactChannel")
    Observable<ResultResponse<List<CharacteristicChannel>>> listCharactChannel(@Query("user_id") String user_id,
                                                                               @Query("appid") String appid,
                                                                               @Query("timestamp") String timestamp,
                                                                               @Query("sign") String sign);

    /**
     * 获取个性化栏目中的新闻
     */
    @GET("server/listCharactChannelNews")
    Observable<ResultResponse<NewsList>> listCharactChannelNews(@Query("channel_id") Long channelId,
                                                                @Query("user_id") String user_id,
                                                                @Query("pageSize") Integer pageSize,
                                                                @Query("pageNumber") Integer pageNumber,
                                                                @Query("appid") String appid,
                                                                @Query("timestamp") String timestamp,
                                                                @Query("sign") String sign);

    //获取h5语音聊天机器人的问题技能
    @GET("baiduRobot/getBaiduRobotSkills")
    Observable<ResultResponse<List<ChatBotRecommend>>> getBaiduRobotSkills();

    //保存机器人的图片
    @GET("baiduRobot/saveRobotIdentifyImagesHistory")
    Observable<ResultResponse<Object>> saveRobotIdentifyImagesHistory(@Query("device_id") String device_id,
                                                                      @Query("type") int type,
                                                                      @Query("content") String content,
                                                                      @Query("image_url") String imageUrl,
                                                                      @Query("identify_image_type") int identify_image_type);

    /**
     * Completable POST: the UserAction body is serialized by the converter and the reply body is
     * ignored. Only the HTTP status decides success or error.
     */
    @POST("cc/user/addUserAction")
    Completable addUserAction(@Body UserAction action);

    //获取启动页图片
    @GET("start/getAppStartImg")
    Observable<ResultResponse<StartImage>> getOriginPage(@Nullable @Query("equipmentType") String equipmentType,
                                                         @Nullable @Query("deviceId") String deviceId,
                                                         @Nullable @Query("currentVersion") String currentVersion,
                                                         @Nullable @Query("screenSize") String screenSize,
                                                         @Query("appid") String appid,
                                                         @Query("timestamp") String timestamp,
                                                         @Query("sign") String sign);


    /**
     * POSTs a PosterShareReq body and receives a String payload.
     */
    @POST("interactivePoster/insertPosterShare")
    Observable<ResultResponse<String>> insertPosterShare(@Body PosterShareReq posterShareReq);

    /**
     * Takes no parameters and returns a list of PosterInfo.
     */
    @GET("interactivePoster/getPosterDetail")
    Observable<ResultResponse<List<PosterInfo>>> getPosterTempInfo();


    /**
     * 政府全部频道
     */
    @GET("government/getGovernments")
    Observable<ResultResponse<GovChannelList>> getGoveChannelList(@Query("user_id") String user_id,
                                                                  @Query("appid") String appid,
                                                                  @Query("timestamp") String timestamp,
                                                                  @Query("sign") String sign);

    /**
     * 政府新闻列表
     */
    @GET("government/listGovernmentHomeNews")
    Observable<ResultResponse<GovNewsList>> getGoveNewsList(@Query("channel_id") long channel_id,
                                                            @Query("user_id") String user_id,
                                                            @Query("pageNumber") int pageNumber,
                                                            @Query("pageSize") int pageSize,
                                                            @Nullable@Query("equipmentType") String equipmentType,
                                                            @Nullable@Query("deviceId") String deviceId,
                                                            @Nullable@Query("currentVersion") String currentVersion,
                                                            @Nullable@Query("screenSize") String screenSize,
                                                            @Query("appid") String appid,
                                                            @Query("timestamp") String timestamp,
                                                            @Query("sign") String sign);

    /**
     * leaderId is a boxed Long, so a null removes the key. The reply is decoded into
     * PsLeaderDetail.
     */
    @GET("politicalsituationleader/getPoliticalSituationLeader")
    Observable<ResultResponse<PsLeaderDetail>> getLeaderDetail(@Query("leaderId") Long leaderId);

    /**
     * Takes no parameters and returns a PoliticalSituationList.
     */
    @GET("politicalsituationleader/getLeaderList")
    Observable<ResultResponse<PoliticalSituationList>> getLeaderList();

    /**
     * Pages by leaderId using primitive pageNumber and pageSize. The reply is decoded into
     * PsColumnNewsList.
     */
    @GET("politicalsituationleader/getPoliticalSituationLeaderNews")
    Observable<ResultResponse<PsColumnNewsList>> getLeaderNews(@Query("leaderId") Long leaderId,
                                                               @Query("pageNumber") int pageNumber,
                                                               @Query("pageSize") int pageSize);

    /**
     * Takes no parameters and returns an EPaperUrl model rather than a bare String.
     */
    @GET("epaper/getVisitUrl")
    Observable<ResultResponse<EPaperUrl>> getEPaperUrl();


    /**
     * POST whose FeiKaReq body, named albumReq, is serialized by the converter. The reply is
     * decoded into FeiKaList.
     */
    @POST("card/news/page")
    Observable<ResultResponse<FeiKaList>> getFeiKaList(@Body FeiKaReq albumReq);

    /**
     * Takes no parameters and returns a HomeTheme.
     */
    @GET("theme/detail")
    Observable<ResultResponse<HomeTheme>> getIndexTheme();

    /**
     * 政务详情
     *
     * @param integralVersion
     * @param newsId
     * @param channelId
     * @param pageNumber
     * @param pageSize
     * @param userId
     * @param equipmentType
     * @param deviceId
     * @param currentVersion
     * @param screenSize
     * @return
     */
    @GET("news/getHomeNewsInfo")
    Observable<ResultResponse<FollowReportResp>> getFollowReportDetail(@Query("integralVersion") String integralVersion,
                                                                       @Query("news_id") String newsId,
                                                                       @Query("channel_id") long channelId,
                                                                       @Query("pageNumber") int pageNumber,
                                                                       @Query("pageSize") int pageSize,
                                                                       @Query("user_id") String userId,
                                                                       @Nullable@Query("equipmentType") String equipmentType,
                                                                       @Nullable@Query("deviceId") String deviceId,
                                                                       @Nullable@Query("currentVersion") String currentVersion,
                                                                       @Nullable@Query("screenSize") String screenSize,
                                                                       @Query("appid") String appid,
                                                                       @Query("timestamp") String timestamp,
                                                                       @Query("sign") String sign);


    /**
     * Takes no parameters and returns a FloatDetail.
     */
    @GET("floatwindow/detail")
    Observable<ResultResponse<FloatDetail>> getFloatWindowDetail();

    /**
     * channelId is an int here, while other channel ids in this interface are long or Long. It
     * returns the same FloatDetail as getFloatWindowDetail.
     */
    @GET("floatwindow/getFloatWindowByChannelId")
    Observable<ResultResponse<FloatDetail>> getFloatWindowByChannelId(@Query("channelId") int channelId);

    //解绑第三方平台
    @GET("user/deleteWcUserInfo")
    Observable<ResultResponse<Object>> unbindPlatforms(
            @Query("login_type") Integer loginType,
            @Query("mobile") String mobile,
            @Query("user_id") String userId,
            @Query("token") String token,
            @Query("appid") String appid,
            @Query("timestamp") String timestamp,
            @Query("sign") String sign);

    /**
     * report_type is a String, and user_id and reply_id are boxed Long. content is optional and
     * omitted when null.
     */
    @GET("news/saveReplyReport")
    Observable<ResultResponse<Object>> reportReply(@Query("report_type") String report_type,
                                                   @Query("user_id") Long user_id,
                                                   @Query("reply_id") Long reply_id,
                                                   @Nullable @Query("content") String content,
                                                   @Query("token") String token,
                                                   @Query("appid") String appid,
                                                   @Query("timestamp") String timestamp,
                                                   @Query("sign") String sign);

    /**
     * Same fields as reportReply on the comment report path, with comment_id in place of reply_id.
     */
    @GET("news/saveCommentReport")
    Observable<ResultResponse<Object>> reportComment(@Query("report_type") String report_type,
                                                     @Query("user_id") Long user_id,
                                                     @Query("comment_id") Long comment_id,
                                                     @Nullable @Query("content") String content,
                                                     @Query("token") String token,
                                                     @Query("appid") String appid,
                                                     @Query("timestamp") String timestamp,
                                                     @Query("sign") String sign);

    /**
     * Same fields on the news report path, keyed by news_id. All three report calls return an
     * untyped Object payload.
     */
    @GET("news/saveNewsReport")
    Observable<ResultResponse<Object>> reportNews(@Query("report_type") String report_type,
                                                  @Query("user_id") Long user_id,
                                                  @Query("news_id") Long news_id,
                                                  @Nullable @Query("content") String content,
                                                  @Query("token") String token,
                                                  @Query("appid") String appid,
                                                  @Query("timestamp") String timestamp,
                                                  @Query("sign") String sign);

    //添加单个频道
    @FormUrlEncoded
    @POST("channel/saveSingleChannel")
    Observable<ResultResponse<BaseNewsResp>> saveSingleChannel(@Field("userId") String userId,
                                                               @Field("channelId") long channelId,
                                                               @Field("appid") String appid,
                                                               @Field("timestamp") String timestamp,
                                                               @Field("sign") String sign);
    //订阅或取消订阅频道
    @FormUrlEncoded
    @POST("channel/subscribeChannel")
    Observable<ResultResponse<Object>> subscribeChannel(@Field("userId") String userId,
                                                        @Field("channelId") long channelId,
                                                        @Field("isSubscribe") boolean isSubscribe,
                                                        @Field("appid") String appid,
                                                        @Field("timestamp") String timestamp,
                                                        @Field("sign") String sign);
}
