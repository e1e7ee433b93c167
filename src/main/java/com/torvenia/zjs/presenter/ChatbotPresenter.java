/*
 * Drives the chatbot screen: it sends user text to the robot service, loads notices, recommended
 * skills and history, uploads images to Qiniu, saves sent messages to history, and runs Baidu
 * image-style processing. Several requests are signed with an MD5 of their parameters joined with
 * ConstanceValue.signKey and a timestamp, and results go to the IChatbotView in view. State shared
 * between calls is the robot session id, the notice page counter, and the history-save queue that
 * sendMessage fills and flush drains one save at a time in message order.
 */
package com.torvenia.zjs.presenter;

import android.graphics.Point;
import android.os.Environment;
import android.util.Base64;

import com.torvenia.common.extentions.BitmapExt;
import com.torvenia.common.extentions.RxUtil;
import com.torvenia.common.utils.ConstanceValue;
import com.torvenia.common.utils.ImageHelperKt;
import com.torvenia.common.utils.MD5Util;
import com.torvenia.common.utils.ToastUtilKt;
import com.torvenia.zjs.ZJSApplication;
import com.torvenia.zjs.base.BaseMainPresenter;
import com.torvenia.zjs.base.NewsObserver;
import com.torvenia.zjs.model.AddHistoryRequest;
import com.torvenia.zjs.model.BaiduToken;
import com.torvenia.zjs.model.ChatBotRecommend;
import com.torvenia.zjs.model.ChatbotMsg;
import com.torvenia.zjs.model.DefaultBaiduError;
import com.torvenia.zjs.model.ImageProcessResult;
import com.torvenia.zjs.model.QiNiuToken;
import com.torvenia.zjs.model.ResultResponse;
import com.torvenia.zjs.network.Api;
import com.torvenia.zjs.network.BaiduApi;
import com.torvenia.zjs.network.BaiduObserver;
import com.torvenia.zjs.utils.UserUtils;
import com.torvenia.zjs.utils.Utils;
import com.torvenia.zjs.view.IChatbotView;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

public class ChatbotPresenter extends BaseMainPresenter<IChatbotView> {

    public ChatbotPresenter(IChatbotView view) {
        super(view);
    }

    /**
     * Robot conversation id. sendChatMessage sends it with each message and replaces it with the
     * session_id of each non-null reply, so later messages continue the same conversation.
     */
    public String session_id = "";
    /**
     * Last notice page requested. It is incremented before each request, so the first call asks
     * for page 1, and it is not rolled back when a request fails.
     */
    public int page = 0;

    public void loadNewsNotices() {
        page++;
        String timestamp = Utils.currentTimestamp();
        String deviceId = UserUtils.getDeviceId();
        // The "5" is the page size also passed to getNewsNotices, so both must change together.
        // Example: page 2 signs "2" + "5" + deviceId + signKey + timestamp.
        String codeSegment = page + "5" + deviceId + ConstanceValue.signKey + timestamp;
        Api.services.getNewsNotices(page, 5,
                deviceId,
                ConstanceValue.signKey, timestamp, MD5Util.md5(codeSegment))
                .compose(RxUtil.create())
                .subscribe(new NewsObserver<ChatbotMsg>() {
                    @Override
                    public void onSubscribe(@NotNull Disposable d) {
                        addDisposable(d);
                    }
                    @Override
                    public void onSuccess(@Nullable ChatbotMsg chatbotMsg) {
                        view.addMessage(chatbotMsg);
                    }
                });
    }

    public void fetchUploadToken() {
        String timestamp = Utils.currentTimestamp();
        String codeSegment = ConstanceValue.signKey + timestamp;
        Api.services
                .getQiNiuUploadToken(ConstanceValue.signKey, timestamp, MD5Util.md5(codeSegment))
                .compose(RxUtil.create())
                .subscribe(new NewsObserver<QiNiuToken>() {
                    @Override
                    public void onError(@NotNull Throwable error) {
                        super.onError(error);
                        view.onUploadTokenFailed();
                    }

                    @Override
                    public void onSubscribe(@NotNull Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onSuccess(@Nullable QiNiuToken s) {
                        view.onUploadToken(s);
                    }

                    // onResponse is reported as a failure, the same as onError, so the view
                    // receives a token only through onSuccess.
                    @Override
                    public void onResponse(@NotNull ResultResponse<QiNiuToken> response) {
                        view.onUploadTokenFailed();
                    }
                });
    }

    public void loadRobotSkills() {
        Api.services.getBaiduRobotSkills().compose(RxUtil.create())
                .subscribe(new NewsObserver<List<ChatBotRecommend>>() {
                    @Override
                    public void onSubscribe(@NotNull Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onSuccess(@Nullable List<ChatBotRecommend> list) {
                        view.showRecommends(list);
                    }
                });
    }

    public void loadHistory(long lastId) {
        String timestamp = Utils.currentTimestamp();
        String deviceId = UserUtils.getDeviceId();
        // The signature follows the request's argument order: page size, device id, lastId, then
        // signKey and timestamp.
        String codeSegment = ConstanceValue.pageSize + deviceId + lastId + ConstanceValue.signKey + timestamp;
        Api.services.getHistoryMsg(ConstanceValue.pageSize,
                deviceId,
                lastId, ConstanceValue.signKey, timestamp, MD5Util.md5(codeSegment))
                .compose(RxUtil.create())
                .subscribe(new NewsObserver<List<ChatbotMsg>>() {
                    @Override
                    public void onError(@NotNull Throwable error) {
                        super.onError(error);
                        view.onHistoryFailed();
                    }

                    @Override
                    public void onSubscribe(@NotNull Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onSuccess(@Nullable List<ChatbotMsg> chatbotMsgList) {
                        view.showHistory(chatbotMsgList);
                    }

                    @Override
                    public void onResponse(@NotNull ResultResponse<List<ChatbotMsg>> response) {
                        view.onHistoryFailed();
                    }
                });
    }

    /**
     * position is the view index of the pending message. A non-null reply replaces it through
     * updateMessage. onError, onResponse or a null reply all report onSendFailed for that same
     * position.
     */
    public void sendChatMessage(int position, int useRobot, String content, String lng, String lat) {
        String deviceId = UserUtils.getDeviceId();
        String session_id;
        // A reply without a session id can leave the field null, and null is sent as an empty
        // string.
        if (this.session_id == null) {
            session_id = "";
        } else {
            session_id = this.session_id;
        }
        Api.services.chatToRobot(deviceId, useRobot, session_id, content, lng, lat)
                .compose(RxUtil.create())
                .subscribe(new NewsObserver<ChatbotMsg>() {
                    @Override
                    public void onError(@NotNull Throwable error) {
                        view.onSendFailed(position);
                    }

                    @Override
                    public void onSubscribe(@NotNull Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onSuccess(@Nullable ChatbotMsg chatbotMsg) {
                        if (chatbotMsg == null) {
                            view.onSendFailed(position);
                        } else {
                            ChatbotPresenter.this.session_id = chatbotMsg.session_id;
                            view.updateMessage(position, chatbotMsg);
                        }
                    }

                    @Override
                    public void onResponse(@NotNull ResultResponse<ChatbotMsg> response) {
                        view.onSendFailed(position);
                    }
                });
    }

    // 上传本地图片
    public final Observable<String> uploadLocalImage(ChatbotMsg msg, final int key) {
        // prepareUpload fetches an upload token on the io scheduler and wraps it in UploadParams.
        // flatMap then uploads the file at msg.localImagePath and emits its public URL.
        return prepareUpload(msg.localImagePath, null)
                .subscribeOn(Schedulers.io())
                .flatMap(new Function<Map<String, String>, ObservableSource<? extends String>>() {
                    @Override
                    public ObservableSource<? extends String> apply(Map<String, String> params) {
                        return uploadToQiniu(params.get("path"), null, params.get("token"), key);
                    }
                });
    }

    // 准备上传
    public final Observable<Map<String, String>> prepareUpload(String path, String base64) {
        // Each call fetches a fresh token. The callers pass exactly one of path and base64, and
        // uploadToQiniu picks its branch by whether base64 is null. This method applies no
        // scheduler, so the caller's subscribeOn decides the thread.
        String timestamp = Utils.currentTimestamp();
        String codeSegment = ConstanceValue.signKey + timestamp;
        return Api.services
                .getQiNiuUploadToken(ConstanceValue.signKey, timestamp, MD5Util.md5(codeSegment))
                .map(new Function<ResultResponse<QiNiuToken>, Map<String, String>>() {
                    @Override
                    public Map<String, String> apply(ResultResponse<QiNiuToken> res) {
                        return new UploadParams(ChatbotPresenter.this, path, base64, res);
                    }
                });
    }

    /**
     * Nothing uploads until subscription. Each subscription runs one UploadManager.put named by
     * the current time in milliseconds. It emits ConstanceValue.imageBaseUrl plus the key reported
     * by the completion handler, or an Exception when ResponseInfo.isOK() is false. Inside
     * complete, the handler's String key shadows the int key parameter.
     */
    public final Observable<String> uploadToQiniu(final String path, final String base64, String token, final int key) {
        if (base64 == null) {
            return Observable
                    .create(new ObservableOnSubscribe<String>() {
                        @Override
                        public void subscribe(final ObservableEmitter<String> emitter) {
                            new UploadManager().put(path, System.currentTimeMillis() + "", token, new UpCompletionHandler() {
                                @Override
                                public void complete(String key, ResponseInfo info, JSONObject res) {
                                    if (info.isOK())
                                        emitter.onNext(ConstanceValue.imageBaseUrl + key);
                                    else emitter.onError(new Exception("上传失败"));
                                }
                            }, null);
                        }
                    });
        } else {
            return Observable
                    .create(new ObservableOnSubscribe<String>() {
                        @Override
                        public void subscribe(final ObservableEmitter<String> emitter) {
                            byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
                            new UploadManager().put(bytes, System.currentTimeMillis() + "", token,
                                    new UpCompletionHandler() {
                                        @Override
                                        public void complete(String key, ResponseInfo info, JSONObject res) {
                                            if (info.isOK())
                                                emitter.onNext(ConstanceValue.imageBaseUrl + key);
                                            else emitter.onError(new Exception("上传失败"));
                                        }
                                    }, null);
                        }
                    });
        }
    }

    // 上传ChatbotMsg包含的base64图片
    public final Observable<String> uploadImageMessage(ChatbotMsg msg, final int key) {
        // Same chain as uploadLocalImage, but the message's base64 image rides through
        // UploadParams under "base64" and is uploaded as decoded bytes.
        return prepareUpload(null, msg.imageBase64)
                .subscribeOn(Schedulers.io())
                .flatMap(new Function<Map<String, String>, ObservableSource<? extends String>>() {
                    @Override
                    public ObservableSource<? extends String> apply(Map<String, String> params) {
                        return uploadToQiniu(null, params.get("base64"), params.get("token"), key);
                    }
                });
    }

    /**
     * Save queue keyed by message number. A value is a ready request. A key mapped to null marks a
     * failed image upload, which flush skips. An absent key means the upload is still running, and
     * flush waits for it.
     */
    public final Map<Integer, AddHistoryRequest> pendingRequests = new HashMap<>();
    /**
     * Pre-incremented per message, so numbers start at 1 and line up with nextHistoryId's start.
     */
    public int msgId = 0;
    public int nextHistoryId = 1; // 下一个要保存的 historyUploadId
    /**
     * While true, flush returns at once, so at most one save is in flight and saves go out in
     * number order.
     */
    public boolean isRequesting = false;

    /**
     * Numbers the message, then queues its history request. Image messages wait for their upload:
     * base64 is tried before the local path. Other messages are queued at once. Example: image 1
     * then text 2. Entry 2 is stored first, but flush finds no key 1 and waits. When 1's upload
     * ends, flush saves 1, and that save's callback saves 2.
     */
    public void sendMessage(ChatbotMsg msg) {
        String deviceId = UserUtils.getDeviceId();
        msgId++;
        // Captured so late upload callbacks file their result under this message's number even
        // after msgId has moved on.
        int currentMsgId = msgId;

        if (msg.imageBase64 != null) {
            uploadImageMessage(msg, currentMsgId).subscribe(new Observer<String>() {
                @Override
                public void onSubscribe(Disposable d) {
                    addDisposable(d);
                }

                @Override
                public void onNext(String url) {
                    AddHistoryRequest request = new AddHistoryRequest(deviceId, msg.type, "", url, 0);
                    pendingRequests.put(currentMsgId, request);
                    flush();
                }

                @Override
                public void onError(Throwable e) {

                    // Storing null rather than leaving the key absent marks this number as done,
                    // so later messages are not held up by a failed upload.
                    pendingRequests.put(currentMsgId, null);
                    flush();
                }

                @Override
                public void onComplete() {

                }
            });
        } else if (msg.localImagePath != null) {
            uploadLocalImage(msg, currentMsgId).subscribe(new Observer<String>() {
                @Override
                public void onSubscribe(Disposable d) {
                    addDisposable(d);
                }

                @Override
                public void onNext(String url) {
                    AddHistoryRequest request = new AddHistoryRequest(deviceId, msg.type, "", url, 0);
                    pendingRequests.put(currentMsgId, request);
                    flush();
                }

                @Override
                public void onError(Throwable e) {

                    pendingRequests.put(currentMsgId, null);
                    flush();
                }

                @Override
                public void onComplete() {

                }
            });
        } else {
            // 图片处理类型 8、9 分别对应识别类型 1、2，其余为 0
            AddHistoryRequest request = new AddHistoryRequest(deviceId, msg.type, msg.content, null,
                    msg.imageProcessType == 8 ? 1 :
                            msg.imageProcessType == 9 ? 2 : 0);
            pendingRequests.put(currentMsgId, request);
            flush();
        }
    }

    /**
     * Each finished save advances nextHistoryId on success, error and onResponse alike, then calls
     * flush again. A failed save is therefore dropped, not retried.
     */
    public final void flush() {
        // 只有在没有正在请求且当前需要保存的 historyUploadId 存在时，才开始处理
        if (isRequesting) {
            return;
        }
        AddHistoryRequest nextRequest = pendingRequests.get(nextHistoryId);
        if (nextRequest == null) {
            // Null with the key present means a failed upload, so step past it and try the next
            // number. With no key, this message's own upload callback will call flush later.
            if (pendingRequests.containsKey(nextHistoryId)) {
                nextHistoryId++;
                flush();
            }
            // 如果没有待处理的 historyUploadId 就返回
            return;
        }
        // Set before the request so flush calls arriving from sendMessage meanwhile return until
        // this save completes.
        isRequesting = true;

        Api.services.saveRobotIdentifyImagesHistory(nextRequest.getDeviceId(), nextRequest.getType(), nextRequest.getContent(), nextRequest.getImageUrl(), nextRequest.getIdentifyImageType())
                .compose(RxUtil.create())
                .subscribe(new NewsObserver<Object>() {

                    @Override
                    public void onSuccess(@Nullable Object t) {
                        nextHistoryId++; // 成功后，将 historyUploadId 加 1
                        isRequesting = false;
                        flush(); // 递归调用，处理下一个 historyUploadId
                    }

                    @Override
                    public void onError(@NotNull Throwable error) {
                        nextHistoryId++;
                        isRequesting = false;
                        flush();
                    }

                    @Override
                    public void onResponse(@NotNull ResultResponse<Object> response) {
                        nextHistoryId++;
                        isRequesting = false;
                        flush();
                    }

                });
    }


    /**
     * Uses the client_credentials grant and stores the token on the shared application object,
     * where processImage reads it. With autoRetry, the same processImage call is replayed once the
     * token arrives. A null token does nothing, and an error only shows a toast.
     */
    public final void fetchAccessToken(boolean autoRetry, final String base64, final int functionType, final String userId) {
        BaiduApi.INSTANCE.getBaiduAuthToken("client_credentials", "YOUR_BAIDU_API_KEY", "YOUR_BAIDU_SECRET_KEY")
                .compose(RxUtil.create())
                .subscribe(new BaiduObserver<BaiduToken>(BaiduToken.class) {

                    @Override
                    public void onSuccess(@Nullable BaiduToken value) {
                        if (value != null) {
                            ZJSApplication.getShared().setBaiduAccessToken(value.getAccessToken());
                            if (autoRetry) {
                                processImage(base64, functionType, userId);
                            }
                        }
                    }

                    @Override
                    public void onError(@NotNull Throwable e) {
                        ToastUtilKt.showAppToast("系统维护中");
                    }
                });
    }

    /**
     * A null or empty cached token triggers a fetch that replays this call, and so does
     * tokenExpired. functionType 1 uses selfieAnime, and any other value uses styleTrans with
     * userId. A non-null result becomes a new ChatbotMsg of type 1 with image-process type 10,
     * holding the returned base64 image, for showSendResult.
     */
    public final void processImage(String base64, int functionType, String userId) {
        String accessToken = ZJSApplication.getShared().getBaiduAccessToken();

        if (accessToken == null || accessToken.isEmpty()) {
            fetchAccessToken(true, base64, functionType, userId);
        } else {
            // 根据 functionType 选择不同的 API 调用
            (functionType == 1
                    ? BaiduApi.INSTANCE.selfieAnime(accessToken, base64)
                    : BaiduApi.INSTANCE.styleTrans(accessToken, base64, userId))
                    .compose(RxUtil.create())
                    .subscribe(new BaiduObserver<ImageProcessResult>(ImageProcessResult.class) {
                        @Override
                        public void onSuccess(@Nullable ImageProcessResult result) {
                            if (result != null) {
                                ChatbotMsg msg = new ChatbotMsg("", true, false);
                                msg.type = 1;
                                msg.isImageProcess = true;
                                msg.imageProcessType = 10;
                                msg.imageBase64 = result.getImage();
                                view.showSendResult(msg);
                            } else {
                                view.showError("");
                            }
                        }

                        @Override
                        public void onError(@NotNull DefaultBaiduError error) {
                            view.showError(error.getMsg());
                        }

                        @Override
                        public void tokenExpired() {
                            fetchAccessToken(true, base64, functionType, userId);
                        }
                    });
        }
    }

    // 判断是否是可上传的图片
    public final boolean isImageSizeValid(String imagePath) {
        // Unreadable size gives false. Otherwise each side must be over 64 and under 4096, the
        // area under 4,000,000, and each integer quotient under 3. Example: 1000×350 gives
        // 1000/350 = 2 and passes. 1050×350 gives 3 and fails. 2000×2000 fails at an area of
        // exactly 4,000,000.
        Point size = ImageHelperKt.getImageSize(imagePath);
        if (size == null) return false;
        int width = size.x;
        int height = size.y;

        return width / height < 3 && height / width < 3 && width * height < 4000000 && width > 64 && height > 64 && width < 4096 && height < 4096;
    }

    /**
     * Base64 over 4,194,304 characters (4 × 1024 × 1024) triggers compression into a new
     * timestamped JPEG under ConstanceValue.imageDir. The method then reruns on that copy until
     * the base64 fits or compression fails. A fitting file still needs isImageSizeValid before
     * processImage.
     */
    public void processImageFile(String path, int type, String userId) {
        String base64 = ImageHelperKt.imageToBase64(path);
        if (base64 == null) {
            view.showError("");
            return;
        }
        File destDir = new File(Environment.getExternalStorageDirectory(), ConstanceValue.imageDir);
        File dest = new File(destDir, "compress_" + System.currentTimeMillis() + ".jpg");
        // base64 过长时先压缩再重新处理
        if (base64.length() > 4194304) {
            boolean fileCompressed = BitmapExt.compressFile(path, dest);
            if (fileCompressed) processImageFile(dest.getAbsolutePath(), type, userId);
            else view.showError("");
        } else if (isImageSizeValid(path)) {
            processImage(base64, type, userId);
        } else {
            view.showImageSizeInvalid();
        }
    }

    /**
     * Map passed from prepareUpload to the upload step, whose "path", "base64" and "token" entries
     * the upload chains read. The token comes from res.data cast to QiNiuToken, so res must carry
     * a QiNiuToken body.
     */
    public static class UploadParams extends HashMap<String, String> {
        public final String path;
        public final String base64;
        public final ResultResponse res;
        public final ChatbotPresenter presenter;

        public UploadParams(final ChatbotPresenter presenter, final String path, final String base64, final ResultResponse res) {
            super();
            this.presenter = presenter;
            this.path = path;
            this.base64 = base64;
            this.res = res;
            this.put("path", path);
            this.put("base64", base64);
            this.put("token", ((QiNiuToken) res.data).getUptoken());
        }
    }
}
