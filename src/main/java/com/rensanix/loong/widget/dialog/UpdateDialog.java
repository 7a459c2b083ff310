/*
 * A non-cancellable app-update dialog built entirely in its constructor, so its views are usable
 * as soon as it is constructed. The constructor order matters: the layout is set, then the views
 * are found and the list manager is set, then the listeners are bound, and then the list is filled
 * from the version's release text. populateList turns each non-empty line of that text into an
 * UpdateInfo row. When there are no lines, it shows a text field instead. The sure and cancel
 * buttons only call their listeners, so the caller must set both listeners before showing the
 * dialog and must dismiss it from them.
 */
package com.rensanix.loong.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.rensanix.loong.R;
import com.rensanix.loong.module.home.adapter.UpdateAdapter;
import com.rensanix.loong.module.home.model.bean.UpdateInfo;
import com.rensanix.loong.module.mine.model.bean.VersionInfo;
import com.rensanix.loong.utils.DensityUtil2;

import java.util.ArrayList;
import java.util.List;

public class UpdateDialog extends Dialog {
    private Activity activity;

    private TextView contentText;
    private TextView cancelButton;
    private TextView sureButton;
    private ImageView splitImage;
    private RecyclerView recyclerView;
    /**
     * Must be non-null with non-null copywriting, because populateList splits that text without a
     * check.
     */
    private VersionInfo versionInfo;
    private OnCancelListener cancelListener;
    private OnSureListener sureListener;

    public UpdateDialog(Activity context, VersionInfo pVersionInfo) {
        super(context, R.style.CustomDialogStyle);
        this.activity = context;
        this.versionInfo = pVersionInfo;
        setCancelable(false);
        setContentView(R.layout.dialog_update);

        // The views must be found before populateList reads recyclerView and contentText.
        initViews();
        bindListeners();
        populateList();

        Window dialogWindow = getWindow();
        Display display = activity.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        params.width = (int) (display.getWidth() * 0.8);
        dialogWindow.setAttributes(params);
    }

    private void initViews() {
        contentText = findViewById(R.id.tv_update_content);
        cancelButton = findViewById(R.id.tv_update_cancel);
        sureButton = findViewById(R.id.tv_update_sure);
        splitImage = findViewById(R.id.common_dialog_iv_split);
        recyclerView = findViewById(R.id.rv_update);

        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
    }

    private void bindListeners() {
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sureListener.onSure();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelListener.onCancel();
            }
        });
    }

    private void populateList() {
        List<UpdateInfo> contentList = new ArrayList<>();
        String copywriting = versionInfo.getCopywriting();
        // Example: "Fix bugs\n\nNew UI" splits into three parts, and the empty middle part is
        // skipped, giving two rows.
        String[] split = copywriting.split("\n");
        for (String s: split) {
            if (!TextUtils.isEmpty(s)) {
                UpdateInfo updateInfo = new UpdateInfo();
                updateInfo.content = s;
                contentList.add(updateInfo);
            }
        }

        ViewGroup.LayoutParams params = recyclerView.getLayoutParams();
        // With more than 4 rows, the list height is fixed at 50 dp and the list scrolls. With 4 or
        // fewer rows, the layout's height is kept.
        if (contentList.size() > 4) {
            params.height = DensityUtil2.dp2px(activity, 50.0F);
        }
        recyclerView.setLayoutParams(params);

        // With no rows, contentText is shown. Its text is replaced only when appVersionType is 1;
        // otherwise it keeps the layout's text.
        if (contentList.size() <= 0) {
            contentText.setVisibility(View.VISIBLE);
            int appVersionType = versionInfo.getAppVersionType();
            if (appVersionType == 1) {
                contentText.setText(activity.getString(R.string.update_must_title));
            }
        }

        // The adapter is attached even when the list is empty.
        UpdateAdapter updateAdapter = new UpdateAdapter(contentList);
        recyclerView.setAdapter(updateAdapter);
    }

    public void setCancelListener(OnCancelListener listener) {
        cancelListener = listener;
    }

    public void setSureListener(OnSureListener listener) {
        sureListener = listener;
    }


    public void setCancelButtonVisible(boolean show) {
        // passing true hides the cancel button and its divider
        int visible = show ? View.GONE : View.VISIBLE;
        cancelButton.setVisibility(visible);
        splitImage.setVisibility(visible);
    }

    /**
     * Invoked on a tap of the sure button. The dialog stays open unless the implementation
     * dismisses it.
     */
    public interface OnSureListener {
        void onSure();
    }

    /**
     * Invoked on a tap of the cancel button. As with sure, dismissal is left to the
     * implementation.
     */
    public interface OnCancelListener {
        void onCancel();
    }
}
