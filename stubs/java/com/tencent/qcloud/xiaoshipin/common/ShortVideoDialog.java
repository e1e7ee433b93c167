// Stand-in for the xiaoshipin short-video module's entry dialog (com.tencent.qcloud.xiaoshipin.common), a Tencent
// source module built on the LiteAV recording SDK, neither served: the dialog offers the module's two ways to post.
// A post of pictures and text opens the app's publish screen (/ugc/AddDynamicActivity), as the module does. The
// module's recorder and editor stand on a camera this host lacks: shooting a video here picks one on the phone (the
// app's own PhotoPickerActivity) and hands it on as the editor hands on its output, a video file of its own
// (key_video_editer_path) and, when the video gives one, a frame as the cover (coverpath).
package com.tencent.qcloud.xiaoshipin.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.torvenia.zjs.ugc.ui.publish.PhotoPickerActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

public class ShortVideoDialog extends DialogFragment {
    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        FragmentActivity activity = requireActivity();
        return new AlertDialog.Builder(activity)
                .setTitle("发布")
                .setItems(new String[]{"发布图文", "拍摄短视频"}, (dialog, which) -> {
                    if (which == 0) {
                        ARouter.getInstance().build("/ugc/AddDynamicActivity").navigation(activity);
                    } else {
                        pickVideo(activity);
                    }
                })
                .create();
    }

    /** The picker answers the activity, which outlives this dialog; a video picked goes on to the publish screen. */
    private static void pickVideo(FragmentActivity activity) {
        AtomicReference<ActivityResultLauncher<Intent>> launcher = new AtomicReference<>();
        launcher.set(activity.getActivityResultRegistry().register("short_video_pick",
                new ActivityResultContracts.StartActivityForResult(), result -> {
                    launcher.get().unregister();
                    Uri video = result.getData() == null ? null : result.getData().getParcelableExtra("extra_video_results");
                    if (result.getResultCode() == Activity.RESULT_OK && video != null) {
                        new Thread(() -> publish(activity, video)).start();
                    }
                }));
        launcher.get().launch(PhotoPickerActivity.Companion.getIntent(activity, 1, PhotoPickerActivity.Companion.getTYPE_IMG_AND_VIDEO()));
    }

    /** Writes the video and its cover to files, off the main thread, and opens the publish screen with them. */
    private static void publish(Activity activity, Uri video) {
        String name = "short_video_" + System.currentTimeMillis();
        File file = new File(activity.getCacheDir(), name + ".mp4");
        try (InputStream in = activity.getContentResolver().openInputStream(video)) {
            Files.copy(in, file.toPath());
        } catch (IOException | RuntimeException e) {
            activity.runOnUiThread(() -> Toast.makeText(activity, "视频读取失败", Toast.LENGTH_SHORT).show());
            return;
        }
        Postcard postcard = ARouter.getInstance().build("/ugc/AddDynamicActivity").withString("key_video_editer_path", file.getPath());
        Bitmap frame = frame(activity, video);
        File cover = new File(activity.getCacheDir(), name + ".jpg");
        if (frame != null) {
            try (OutputStream out = new FileOutputStream(cover)) {
                frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
                postcard.withString("coverpath", cover.getPath());
            } catch (IOException ignored) {
                // no cover: the user may still choose one on the publish screen
            }
        }
        activity.runOnUiThread(() -> postcard.navigation(activity));
    }

    /** The video's first frame, or null when it gives none. */
    private static Bitmap frame(Context context, Uri video) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(context, video);
            return retriever.getFrameAtTime(0);
        } catch (RuntimeException e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (IOException ignored) {
            }
        }
    }
}
