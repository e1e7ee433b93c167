/*
 * A full-height bottom sheet that lists tags in a single-choice flow layout and reports taps to a
 * listener. The constructor only stores the tag list, preselected position and a screen height;
 * onCreate inflates the layout, styles the status bar, sizes the window and a top area from those
 * values, builds the adapter and then wires listeners. Tapping the top area, the drop icon or the
 * close button dismisses it, while a tag tap is passed on as a position without dismissing.
 */
package com.torvenia.zjs.ui.view.customDialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvenia.common.component.view.skincompat.widget.SkinCompatTagFlowLayout;
import com.torvenia.common.component.viewGroup.mvp.BaseDialog;
import com.torvenia.common.utils.ConstanceValue;
import com.torvenia.common.utils.SharedPreferencesMgr;
import com.torvenia.common.utils.StatusBarUtil;
import com.torvenia.zjs.R;
import com.torvenia.zjs.model.Tag;
import com.torvenia.zjs.utils.DensityUtils;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.List;

public class TagsDropDialog extends BaseDialog {

    public Context context;
    public View contentView;
    public final List<Tag> tags;
    public TagAdapter adapter = null;
    public final int selectedPosition;
    public SkinCompatTagFlowLayout tagLayout;
    public OnCheckChangedListener checkListener;
    public ImageView dropIcon;
    /**
     * Supplied by the caller and used only to size the top area, separately from the window height
     * measured in onCreate.
     */
    public final int screenHeight;

    public TagsDropDialog(Context context, List<Tag> tags, int selectedPosition, int screenHeight) {
        super(context, R.style.ProgressDialogStyle);
        this.context = context;
        this.tags = tags;
        this.selectedPosition = selectedPosition;
        this.screenHeight = screenHeight;
    }

    public final void setupStatusBar() {
        // On Lollipop and later the status bar is drawn transparent over the layout; older
        // versions fall back to the translucent-status flag.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // 设置statusBar颜色为透明
            window.setStatusBarColor(Color.TRANSPARENT);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // The night-mode preference defaults to 1; any other stored value passes true to
        // applyDarkStatusBar, while mode 1 passes false.
        int currentMode = SharedPreferencesMgr.getInt(ConstanceValue.nightModeKey, 1);
        boolean useDarkStatusBar = currentMode != 1;
        StatusBarUtil.applyDarkStatusBar(getWindow(), useDarkStatusBar);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView = View.inflate(context, R.layout.layout_popup_subject_tag, null);
        setContentView(contentView);
        setupStatusBar();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Window height is screen height minus status-bar height, so the sheet fills the area
        // below the status bar; for example a 2000 px screen with an 80 px status bar gives 1920
        // px.
        params.height = DensityUtils.getScreenHeight() - StatusBarUtil.getStatusBarHeight();
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(params);
        // Outside touches are ignored; the listeners in initListeners provide the ways out.
        setCanceledOnTouchOutside(false);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                screenHeight - StatusBarUtil.getStatusBarHeight());
        contentView.findViewById(R.id.layout_top).setLayoutParams(layoutParams);
        tagLayout = contentView.findViewById(R.id.radio_group);
        adapter = new TagAdapter<Tag>(tags) {
            @Override
            public View getView(FlowLayout parent, int position, Tag s) {
                TextView tv = (TextView) LayoutInflater.from(context).inflate(R.layout.layout_adapter_tags, tagLayout, false);
                tv.setText(s.tag_name);
                return tv;
            }
        };
        // Preselects the caller's position before the adapter is attached; setMaxSelectCount(1)
        // then keeps at most one tag selected.
        adapter.setSelectedList(selectedPosition);
        tagLayout.setAdapter(adapter);
        tagLayout.setMaxSelectCount(1);
        dropIcon = contentView.findViewById(R.id.drop_ico);
        initListeners();
    }

    public void setOnCheckChangedListener(OnCheckChangedListener checkListener) {
        this.checkListener = checkListener;
    }

    public final void initListeners() {
        contentView.findViewById(R.id.layout_top).setOnClickListener(v -> dismiss());
        tagLayout.setOnTagClickListener((view, position, parent) -> {
            // checkListener must be set before a tag is tapped; returning true reports the click
            // as handled, and the dialog stays open.
            checkListener.onTagChecked(position);
            return true;
        });
        dropIcon.setOnClickListener(v -> dismiss());
        contentView.findViewById(R.id.btn_close).setOnClickListener(v -> dismiss());
    }

    public static TagsDropDialog create(Context context, List<Tag> tags, int selectedPosition, int screenHeight) {
        return new TagsDropDialog(context, tags, selectedPosition, screenHeight);
    }

    public interface OnCheckChangedListener {
        void onTagChecked(int position);
    }
}
