// Stand-in for the xiaoshipin short-video module's entry dialog (com.tencent.qcloud.xiaoshipin.common), a Tencent
// source module built on the LiteAV recording SDK, neither served: the dialog opens and says that short-video
// recording is not installed in this build.
package com.tencent.qcloud.xiaoshipin.common;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

public class ShortVideoDialog extends DialogFragment {
    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setTitle("短视频")
                .setMessage("短视频拍摄模块未安装")
                .setPositiveButton(android.R.string.ok, (dialog, which) -> dismiss())
                .create();
    }
}
