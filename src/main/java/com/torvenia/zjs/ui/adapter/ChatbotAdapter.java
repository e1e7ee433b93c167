/*
 * Renders a chatbot conversation. Each message's item type selects one of twelve registered
 * layouts and one bind method, and unregistered types fall back to the advice layout.
 * registerItemType keeps the layouts and supportedTypes in step, and getDefItemViewType checks
 * supportedTypes. News and service rows build nested adapters whose clicks open web pages or news.
 * A single MediaPlayer is shared by user and robot audio: the play methods mark the row's button
 * as selected, store currentPosition and prepare asynchronously, while completion, errors and the
 * stop methods clear the selection again. release frees the player and nulls it, so it belongs at
 * the end of the adapter's use.
 */
package com.torvenia.zjs.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.torvenia.common.extentions.BitmapExt;
import com.torvenia.common.utils.DimenUtilKt;
import com.torvenia.common.utils.WebHelper;
import com.torvenia.zjs.R;
import com.torvenia.zjs.ZJSApplication;
import com.torvenia.zjs.model.ChatbotMsg;
import com.torvenia.zjs.model.ChatbotService;
import com.torvenia.zjs.model.ImageProcessMenu;
import com.torvenia.zjs.model.News;
import com.torvenia.zjs.ui.activity.WebViewActivity;
import com.torvenia.zjs.ui.view.GlideCircleTransform;
import com.torvenia.zjs.utils.NewsUtils;
import com.torvenia.zjs.utils.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ChatbotAdapter<T extends ChatbotMsg> extends BaseMultiItemQuickAdapter<T, BaseViewHolder> {
    /**
     * Filled only by registerItemType, and a type missing from this list renders with the default
     * layout.
     */
    public final ArrayList<Integer> supportedTypes = new ArrayList<>();
    public MediaPlayer mediaPlayer = new MediaPlayer();
    /**
     * Ten style choices with ids 1 to 10, the first with an empty style key. The same list is
     * handed to every style-selection row.
     */
    public final ArrayList<ImageProcessMenu> imageProcessMenus = new ArrayList<ImageProcessMenu>() {{
        add(new ImageProcessMenu(1,"动漫化",""));
        add(new ImageProcessMenu(2,"卡通画","cartoon"));
        add(new ImageProcessMenu(3,"铅笔","pencil"));
        add(new ImageProcessMenu(4,"彩色铅笔画风格","color_pencil"));
        add(new ImageProcessMenu(5,"彩色糖块油画风格","warm"));
        add(new ImageProcessMenu(6,"神奈川冲浪里油画风格","wave"));
        add(new ImageProcessMenu(7,"薰衣草油画风格","lavender"));
        add(new ImageProcessMenu(8,"奇异油画风格","mononoke"));
        add(new ImageProcessMenu(9,"呐喊油画风格","scream"));
        add(new ImageProcessMenu(10,"哥特油画风格","gothic"));
    }};


    /**
     * The adapter position of the row whose audio was last started, set by the play methods before
     * preparing. The value -1 means no row.
     */
    public int currentPosition = -1;

    public ArrayList<ImageProcessMenu> getImageProcessMenus() {
        return imageProcessMenus;
    }

    /**
     * The type numbers here are the ones convert switches on. Types 3 and 6 share a layout, and
     * the bind method differs only in the extra link.
     */
    public ChatbotAdapter(Context mContext, List<T> data) {
        super(data);
        setDefaultViewTypeLayout(R.layout.layout_chatbot_advices);
        registerItemType(0, R.layout.layout_chatbot_advices);
        registerItemType(1, R.layout.layout_chatbot_news);
        registerItemType(2, R.layout.layout_chatbot_user_msg);
        registerItemType(3, R.layout.layout_chatbot_robot_msg);
        registerItemType(4, R.layout.layout_chatbot_user_talk);
        registerItemType(5, R.layout.layout_chatbot_talk);
        registerItemType(6, R.layout.layout_chatbot_robot_msg);
        registerItemType(7, R.layout.layout_chatbot_services);
        registerItemType(8, R.layout.item_robot_image_process_introduction);
        registerItemType(9, R.layout.item_robot_image_process_select);
        registerItemType(10, R.layout.item_robot_image_process);
        registerItemType(11, R.layout.item_chatbot_user_image_process_upload);

        // When a clip finishes, the player is stopped and the buttons of the row at
        // currentPosition are unselected.
        mediaPlayer.setOnCompletionListener(mp -> resetPlayback(currentPosition));
        mediaPlayer.setOnErrorListener((player, what, extra) -> {
            resetPlayback(currentPosition);
            // Returning true marks the error as handled, so MediaPlayer does not also call the
            // completion listener for the same failure.
            return true;
        });
        // Preparing is asynchronous, so a tap that stopped the item meanwhile (currentPosition -1)
        // keeps it from starting.
        mediaPlayer.setOnPreparedListener(mp -> {
            if (currentPosition != -1) mediaPlayer.start();
        });
        // The stream type has to be set before any prepare call, so it is set once here for the
        // shared player.
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        // The bind methods and click handlers use this context for Glide, string resources and
        // starting activities.
        this.mContext = mContext;
    }

    // Types that were not registered fall back to the default layout (-255)
    @Override
    public int getDefItemViewType(int position) {
        // The cast comes before the instanceof test, so that test only rejects null items, which
        // get the default type. For example, an item of type 12 is not registered and becomes
        // -255.
        MultiItemEntity item = (MultiItemEntity) mData.get(position);
        if (item instanceof MultiItemEntity) {
            int itemType = item.getItemType();
            return supportedTypes.contains(itemType) ? itemType : -255;
        }
        return -255;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void convert(BaseViewHolder helper, T item) {
        // The default type -255 has no case here, so those rows get the advice layout but no data
        // is bound to them.
        switch (helper.getItemViewType()) {
            // advices
            case 0:
                bindRobotText(helper, item);
                break;
            // news
            case 1:
                bindNews(helper, item);
                break;
            // user message
            case 2:
                bindUserMessage(helper, item);
                break;
            // robot message
            case 3:
                bindRobotMessage(helper, item, false);
                break;
            // robot message with "click more" link
            case 6:
                bindRobotMessage(helper, item, true);
                break;
            // user audio
            case 4:
                bindUserTalk(helper, item);
                break;
            // robot audio
            case 5:
                bindRobotTalk(helper, item);
                break;
            // services
            case 7:
                bindServices(helper, item);
                break;
            // processed image
            case 10:
                bindImageProcess(helper, item);
                break;
            // image process style selection
            case 9:
                bindImageProcessSelect(helper, item);
                break;
            // image process introduction with upload button
            case 8:
                bindRobotUpload(helper, item);
                break;
            // image uploaded by the user
            case 11:
                bindUserImageProcess(helper, item);
                break;
        }
    }

    public final void bindRobotUpload(BaseViewHolder helper,ChatbotMsg chatbotMsg) {
        helper.setText(R.id.tv_robot, chatbotMsg.content);
        // The upload button follows the message's flag, and its clicks go to the adapter's child
        // click listener.
        helper.getView(R.id.btn_upload).setEnabled(chatbotMsg.isUploadBtnEnable);
        helper.addOnClickListener(R.id.btn_upload);
    }

    public final void bindImageProcessSelect(BaseViewHolder helper,ChatbotMsg chatbotMsg) {
        helper.setText(R.id.tv_robot, chatbotMsg.content);
        // A new selection adapter is built on every bind, but all of them share the one
        // imageProcessMenus list.
        ChatBotImageProcessSelectAdapter imageProcessSelectAdapter =new ChatBotImageProcessSelectAdapter(imageProcessMenus);
        RecyclerView recyclerView = ((RecyclerView) helper.getView(R.id.rv_image_process));
        recyclerView.setAdapter(imageProcessSelectAdapter);
    }

    public final void bindUserImageProcess(BaseViewHolder helper, ChatbotMsg chatbotMsg) {

        ImageView imageView = helper.getView(R.id.iv_user_image_process);
        // Converts 6 dp to pixels for this context's screen density and uses the result as the
        // rounded corner radius.
        final RequestOptions roundedCornerOptions = RequestOptions.bitmapTransform(new RoundedCorners(DimenUtilKt.dpToPx(mContext, 6)));
        // History messages load the image from its server URL, and new uploads load it from the
        // local file path.
        if (chatbotMsg.isImageProcessHistory()) {
            Glide.with(mContext).load(chatbotMsg.image_url).apply(roundedCornerOptions).into(imageView);
        } else {
            Glide.with(mContext).load(chatbotMsg.localImagePath).apply(roundedCornerOptions).into(imageView);
        }

        final
        ImageView iv_picture = helper.getView(R.id.iv_right_picture);
        final RequestOptions options = new RequestOptions()
                .error(R.drawable.zjs_jqr_yhtx)
                .placeholder(R.drawable.zjs_jqr_yhtx)
                .transform(new GlideCircleTransform(mContext));
        // The avatar comes from the signed-in user's info, and if it fails to load, the default
        // avatar drawable from the options is shown.
        final String url = ZJSApplication.getInstance().getUserInfo().headimgurl;

        Glide.with(mContext).load(url).apply(options).into(iv_picture);

        helper.addOnClickListener(R.id.iv_user_image_process);
    }

    public final void bindNews(BaseViewHolder helper, ChatbotMsg chatbotMsg) {
        final List<News> NewsList = chatbotMsg.news_data;

        // When the message has no news list, the method returns before touching the nested
        // RecyclerView.
        if (NewsList == null)
            return;

        RecyclerView recyclerView = (RecyclerView) helper.getView(R.id.rv_news);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));

        NewsAdapter<News> adapter = new NewsAdapter<>(mContext, NewsList, null, false, true);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                News news = NewsList.get(position);
                if (news != null) {
                    // News of type 8 opens its linkUrl in WebViewActivity, and every other type
                    // goes through NewsUtils.openNews using its type and id.
                    if (news.news_type == 8) {
                        mContext.startActivity(WebViewActivity.newIntent(mContext, 0, news.linkUrl));
                    } else {
                        NewsUtils.openNews(mContext, news.news_type, news.news_id, -1L);
                    }
                }
            }
        });
    }

    public final void bindRobotText(BaseViewHolder helper, ChatbotMsg chatbotMsg) {
        helper.setText(R.id.tv_robot, chatbotMsg.robot_content);
    }

    public final void registerItemType(int type, @LayoutRes int layoutResId) {
        // Adding the layout without recording the type would let getDefItemViewType turn the type
        // into -255.
        addItemType(type, layoutResId);
        supportedTypes.add(type);
    }

    public final void bindServices(BaseViewHolder helper, ChatbotMsg chatbotMsg) {
        final List<ChatbotService> ServerList = chatbotMsg.server_data;

        // When there is no service list, nothing is bound, the same as in bindNews.
        if (ServerList == null)
            return;

        RecyclerView recyclerService = (RecyclerView) helper.getView(R.id.rv_service);
        recyclerService.setLayoutManager(new LinearLayoutManager(mContext));

        ChatbotServiceAdapter adapter = new ChatbotServiceAdapter(mContext, ServerList);
        recyclerService.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ChatbotService service = ServerList.get(position);
                if (service != null) {
                    // A value of 0 opens click_url directly. Any other value first requires a
                    // login and a bound phone, then 1 appends the session token, 2 the mobile
                    // number and 3 both. Other values open nothing once the checks pass.
                    if (service.is_need_token == 0) {
                        mContext.startActivity(WebViewActivity.newIntent(mContext, 0, service.click_url));
                    } else {
                        // These checks cast mContext, so services that need a token only work when
                        // the adapter was given an Activity.
                        if (!Utils.checkLogin((Activity) mContext))
                            return;
                        if (!Utils.checkBindPhone((Activity) mContext))
                            return;
                        if (service.is_need_token == 1) {
                            String url = WebHelper.putParamToUrl(service.click_url, "token", ZJSApplication.getInstance().getSessionToken());
                            mContext.startActivity(WebViewActivity.newIntent(mContext, 0, url));
                        } else if (service.is_need_token == 2) {
                            String url = WebHelper.putParamToUrl(service.click_url, "phone", ZJSApplication.getInstance().getUserInfo().mobile);
                            mContext.startActivity(WebViewActivity.newIntent(mContext, 0, url));
                        } else if (service.is_need_token == 3) {
                            String url = WebHelper.putParamToUrl(service.click_url, "token", ZJSApplication.getInstance().getSessionToken());
                            // For value 3 the phone parameter is added to the URL that already has
                            // the token. For example, click_url becomes click_url with token, then
                            // with token and phone.
                            url = WebHelper.putParamToUrl(url, "phone", ZJSApplication.getInstance().getUserInfo().mobile);
                            mContext.startActivity(WebViewActivity.newIntent(mContext, 0, url));
                        }
                    }
                }
            }
        });
    }

    public final void bindUserTalk(BaseViewHolder helper, ChatbotMsg chatbotMsg) {
        // Without an audio URL the row is left unbound and no handlers are attached.
        if (chatbotMsg == null || TextUtils.isEmpty(chatbotMsg.audio_url))
            return;

        final String url = ZJSApplication.getInstance().getUserInfo().headimgurl;
        // An empty avatar URL skips Glide and sets the default drawable directly.
        if (!TextUtils.isEmpty(url)) {
            ImageView iv_picture = (ImageView) helper.getView(R.id.iv_right_picture);
            RequestOptions options = new RequestOptions()
                    .error(R.drawable.zjs_jqr_yhtx)
                    .placeholder(R.drawable.zjs_jqr_yhtx)
                    .transform(new GlideCircleTransform(mContext));
            Glide.with(mContext).load(url).apply(options).into(iv_picture);
        } else {
            helper.setImageResource(R.id.iv_right_picture, R.drawable.zjs_jqr_yhtx);
        }

        // In BaseViewHolder.setGone, false hides the view. So with no transcript, both the text
        // bubble and its pointer are removed.
        if (TextUtils.isEmpty(chatbotMsg.content)) {
            helper.setGone(R.id.iv_point, false);
            helper.setGone(R.id.tv_user, false);
        } else {
            helper.setGone(R.id.iv_point, true);
            helper.setGone(R.id.tv_user, true);
            helper.setText(R.id.tv_user, chatbotMsg.content);
        }

        // The spinner shows while the message is sending, and the error icon shows whenever
        // successed is false.
        helper.setGone(R.id.pv_sending, chatbotMsg.is_sending);
        helper.setGone(R.id.iv_error, !chatbotMsg.successed);

        // Taps on the talk button and the error icon go to the adapter's child click listener, and
        // playback is not started here.
        helper.addOnClickListener(R.id.btn_user_talk);
        helper.addOnClickListener(R.id.iv_error);
    }

    public final void bindUserMessage(BaseViewHolder helper, ChatbotMsg chatbotMsg) {
        helper.setText(R.id.tv_robot, chatbotMsg.content);

        final String url = ZJSApplication.getInstance().getUserInfo().headimgurl;
        if (!TextUtils.isEmpty(url)) {
            ImageView iv_picture = (ImageView) helper.getView(R.id.iv_right_picture);
            RequestOptions options = new RequestOptions()
                    .error(R.drawable.zjs_jqr_yhtx)
                    .placeholder(R.drawable.zjs_jqr_yhtx)
                    .transform(new GlideCircleTransform(mContext));
            Glide.with(mContext).load(url).apply(options).into(iv_picture);
        } else {
            helper.setImageResource(R.id.iv_right_picture, R.drawable.zjs_jqr_yhtx);
        }

        helper.setGone(R.id.pv_sending, chatbotMsg.is_sending);
        helper.setGone(R.id.iv_error, !chatbotMsg.successed);

        helper.addOnClickListener(R.id.iv_error);
    }

    public final void bindRobotTalk(BaseViewHolder helper, ChatbotMsg chatbotMsg) {
        // A robot voice row with no audio URL stays unbound, the same as the user version.
        if (chatbotMsg == null || TextUtils.isEmpty(chatbotMsg.audio_url))
            return;

        helper.setText(R.id.tv_robot, chatbotMsg.content);
        helper.addOnClickListener(R.id.btn_robot_talk);
    }

    public final void bindRobotMessage(BaseViewHolder helper, ChatbotMsg chatbotMsg, boolean isFormatContent) {
        helper.setText(R.id.tv_robot, chatbotMsg.content);

        if (isFormatContent) {
            TextView textView = helper.getView(R.id.tv_robot);
            // For type 6 the click-more string is appended to the content, replacing the plain
            // text set just above.
            String source = chatbotMsg.content + mContext.getString(R.string.click_more);
            Spannable span = new SpannableString(source);
            // Color the trailing "click more" text
            span.setSpan(new ForegroundColorSpan(Color.parseColor("#3087F6")),
                    source.length()-7, span.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            helper.setText(R.id.tv_robot,span);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When is_outside_open is 1, the html_url is handed to an external app through
                    // ACTION_VIEW. Otherwise NewsUtils.openUrl opens it.
                    if (chatbotMsg.is_outside_open == 1) {
                        Uri uri = Uri.parse(chatbotMsg.html_url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        mContext.startActivity(intent);
                    } else {
                        NewsUtils.openUrl(mContext, chatbotMsg.html_url);
                    }
                }
            });
        }
    }

    public final void bindImageProcess(BaseViewHolder helper, ChatbotMsg chatbotMsg) {

        ImageView imageView = helper.getView(R.id.iv_image_process);
        final RequestOptions roundedCornerOptions = RequestOptions.bitmapTransform(new RoundedCorners(DimenUtilKt.dpToPx(mContext, 6)));
        // History results load from image_url, and fresh results are decoded from the base64
        // string held in the message.
        if (chatbotMsg.isImageProcessHistory()) {
            Glide.with(mContext).load(chatbotMsg.image_url).apply(roundedCornerOptions).into(imageView);
        } else {
            Glide.with(mContext).load(BitmapExt.base64Decode(chatbotMsg.imageBase64)).apply(roundedCornerOptions).into(imageView);
        }

        helper.addOnClickListener(R.id.iv_image_process);

    }


    /**
     * Stops the shared player and unselects only the robot button. currentPosition is left
     * unchanged.
     */
    public void stopRobotTalk(int position) {

        if (mediaPlayer != null) {
            mediaPlayer.stop();
        }

        unselectRobotTalk(position);
    }

    public void playUserTalk(String audioUrl, int position) {
        // getViewByPosition returns null for rows that are not on screen, so in that case the
        // selected state is skipped but playback still starts.
        View view = getViewByPosition(position, R.id.btn_user_talk);
        if (view != null) {
            view.setSelected(true);
        }

        // Stored before playAudio so that the prepared, completion and error listeners act on this
        // row.
        currentPosition = position;
        playAudio(audioUrl);
    }

    public void stopUserTalk(int position) {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
        }

        // Only the user button is unselected here, the counterpart of stopRobotTalk.
        unselectUserTalk(position);
    }

    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            // After this, playAudio would hit a null player, so release must be the last call on
            // this adapter.
            mediaPlayer = null;
        }
    }

    public final void unselectUserTalk(int position) {
        View view = getViewByPosition(position, R.id.btn_user_talk);
        if (view != null) {
            view.setSelected(false);
        }
    }

    public void resetPlayback(int position) {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
        }

        // With -1 the player is only stopped, because there is no row whose buttons need clearing.
        if (position == -1) {
            return;
        }

        // Both buttons are cleared because the position alone does not say whether the row was a
        // user or a robot message.
        unselectUserTalk(position);
        unselectRobotTalk(position);
    }
    public void playRobotTalk(String audioUrl, int position) {
        View view = getViewByPosition(position, R.id.btn_robot_talk);
        if (view != null) {
            view.setSelected(true);
        }

        currentPosition = position;
        playAudio(audioUrl);
    }

    public void playAudio(String audioUrl) {
        // Reset returns the player to its idle state, which setDataSource requires even if a clip
        // was playing or preparing.
        mediaPlayer.reset();
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }

        try {
            mediaPlayer.setDataSource(audioUrl);
            // Preparation finishes in the background, and the prepared listener then starts
            // playback.
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
            // A failed source leaves the player reset so the next call can set a new one, and the
            // row's buttons are unselected.
            mediaPlayer.reset();
            if (currentPosition != -1) {
                unselectUserTalk(currentPosition);
                unselectRobotTalk(currentPosition);
            }
        }
    }

    public final void unselectRobotTalk(int position) {
        View view = getViewByPosition(position, R.id.btn_robot_talk);
        if (view != null) {
            view.setSelected(false);
        }
    }
}
