// Stand-in for the xiaoshipin short-video module's entry dialog (com.tencent.qcloud.xiaoshipin.common), a Tencent
// source module built on the LiteAV recording SDK, neither served: the dialog offers the module's two ways to post.
// A post of pictures and text opens the app's publish screen (/ugc/AddDynamicActivity), as the module does; shooting
// a video says that short-video recording is not installed in this build.
package com.tencent.qcloud.xiaoshipin.common;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.alibaba.android.arouter.launcher.ARouter;

public class ShortVideoDialog extends DialogFragment {
    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Context context = requireContext();
        return new AlertDialog.Builder(context)
                .setTitle("发布")
                .setItems(new String[]{"发布图文", "拍摄短视频"}, (dialog, which) -> {
                    if (which == 0) {
                        ARouter.getInstance().build("/ugc/AddDynamicActivity").navigation(context);
                    } else {
                        new AlertDialog.Builder(context)
                                .setTitle("短视频")
                                .setMessage("短视频拍摄模块未安装")
                                .setPositiveButton(android.R.string.ok, null)
                                .show();
                    }
                })
                .create();
    }
}
