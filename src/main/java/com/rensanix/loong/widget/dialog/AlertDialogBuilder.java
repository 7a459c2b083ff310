/*
 * Builds a fixed-layout alert dialog through chained setters, and also offers phone-dialing
 * helpers that request the CALL_PHONE permission before starting a call. createView must run
 * first: it inflates the layout, hides the title, message, both buttons and the divider, and
 * creates the Dialog that the setters and show rely on. The setters only fill text, attach click
 * handlers and raise the has* flags. show then calls applyButtonState, which turns those flags
 * into visibility and background choices. When the permission is refused with no further prompt
 * allowed, a separate help dialog sends the user to the app's system settings page.
 */
package com.rensanix.loong.widget.dialog;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tbruyelle.rxpermissions.Permission;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.rensanix.loong.R;
import com.rensanix.loong.utils.PhoneUtils;

import rx.functions.Action1;

/**
 * An AlertDialog implementation Chinese Style
 */
public class AlertDialogBuilder {

    /**
     * Used to inflate layouts, read string resources and start the call and settings activities.
     */
    private Context context;
    /**
     * Assigned by createView and again by showCustomView; show and every button handler act on
     * whichever instance was assigned last.
     */
    private Dialog dialog;
    /**
     * Default display, read for its width when sizing the dialog content to 85 percent of the
     * screen.
     */
    private Display display;

    private LinearLayout bgLayout;

    private TextView titleView;
    private TextView messageView;
    private Button negativeButton;
    private Button positiveButton;
    private ImageView dividerView;

    /**
     * Raised by the matching setters and read only by applyButtonState at show time; nothing
     * lowers these flags again.
     */
    private boolean hasTitle = false;
    private boolean hasMessage = false;
    private boolean hasPositive = false;
    private boolean hasNegative = false;

    /**
     * Called by showCustomView after the custom dialog is shown; when null the callback is
     * skipped.
     */
    public OnViewReadyListener listener;

    public AlertDialogBuilder(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    /**
     * Requests CALL_PHONE through RxPermissions and dials only once a grant arrives in the
     * callback; a null or empty phone number is ignored even when the permission is granted.
     */
    public static void dialPhone(final Context context, final String phone, RxPermissions rxPermissions,
                                 Dialog dialog) {
        rxPermissions.requestEach(Manifest.permission.CALL_PHONE)
                .subscribe(new Action1<Permission>() {
                    @SuppressLint("MissingPermission")
                    @Override
                    public void call(Permission permission) {
                        if (permission.granted) {
                            if (!TextUtils.isEmpty(phone)) {
                                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                                // Starting an activity from a context that is not an Activity
                                // requires FLAG_ACTIVITY_NEW_TASK.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                            }
                        } else if (permission.shouldShowRequestPermissionRationale) {
                            // User denied permission without checking "Don't ask again"
                        } else {
                            // Not granted and no rationale to show means the system will not
                            // prompt again, so the help dialog offers a route to the settings
                            // screen instead.
                            showHelpDialog(context);
                        }
                    }
                });
        // Runs right after subscribing, without waiting for the permission result; a null dialog
        // means there is nothing to close.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Resolves the final layout from the has* flags just before showing. With neither a title nor
     * a message, a default title is shown. With no buttons, a single positive button with default
     * text is added that only dismisses. Two buttons get left and right backgrounds plus the
     * divider, and a lone button of either kind gets the single-button background.
     */
    private void applyButtonState() {
        if(!hasTitle&&!hasMessage){
            titleView.setText("提示");
            titleView.setVisibility(View.VISIBLE);
        }
        if(hasTitle){
            titleView.setVisibility(View.VISIBLE);
        }
        if (hasMessage) {
            messageView.setVisibility(View.VISIBLE);
        }
        if (!hasPositive && !hasNegative) {
            positiveButton.setText("确定");
            positiveButton.setVisibility(View.VISIBLE);
            positiveButton.setBackgroundResource(R.drawable.alertdialog_single_selector);
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
        if (hasPositive && hasNegative) {
            positiveButton.setVisibility(View.VISIBLE);
            positiveButton.setBackgroundResource(R.drawable.alertdialog_right_selector);
            negativeButton.setVisibility(View.VISIBLE);
            negativeButton.setBackgroundResource(R.drawable.alertdialog_left_selector);
            dividerView.setVisibility(View.VISIBLE);
        }
        if (hasPositive && !hasNegative) {
            positiveButton.setVisibility(View.VISIBLE);
            positiveButton.setBackgroundResource(R.drawable.alertdialog_single_selector);
        }
        if (!hasPositive && hasNegative) {
            negativeButton.setVisibility(View.VISIBLE);
            negativeButton.setBackgroundResource(R.drawable.alertdialog_single_selector);
        }
    }

    /**
     * setCancelable(false) blocks back-key and outside dismissal, so the user must pick quit,
     * which only closes it, or settings, which opens this app's details page.
     */
    private static void showHelpDialog(final Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.help);
        builder.setMessage(R.string.string_help_text);
        builder.setNegativeButton(R.string.quit, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.setPositiveButton(R.string.settings, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                openAppSettings(context);
            }
        });
        builder.setCancelable(false);
        builder.show();
    }

    private static void openAppSettings(Context c) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The "package:" URI selects this app's own page in the application-details settings
        // screen.
        Uri uri = Uri.parse("package:" + c.getPackageName());
        intent.setData(uri);
        c.startActivity(intent);
    }

    /**
     * Call before any setter or show, since they dereference the views and dialog assigned here.
     * Every part starts GONE so applyButtonState can reveal only what was configured. The
     * background layout is sized to 85 percent of the display width; for example, 1080 pixels
     * gives (int) 918.0 = 918.
     */
    public AlertDialogBuilder createView() {
        View view = LayoutInflater.from(context).inflate(R.layout.view_alertdialog, null);
        bgLayout = view.findViewById(R.id.lLayout_bg);
        titleView = view.findViewById(R.id.txt_title);
        titleView.setVisibility(View.GONE);
        messageView = view.findViewById(R.id.txt_msg);
        messageView.setVisibility(View.GONE);
        negativeButton = view.findViewById(R.id.btn_neg);
        negativeButton.setVisibility(View.GONE);
        positiveButton = view.findViewById(R.id.btn_pos);
        positiveButton.setVisibility(View.GONE);
        dividerView = view.findViewById(R.id.img_line);
        dividerView.setVisibility(View.GONE);
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);
        bgLayout.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.85), ViewGroup.LayoutParams.WRAP_CONTENT));
        return this;
    }

    public AlertDialogBuilder setViewListener(OnViewReadyListener viewListener) {
        this.listener = viewListener;
        return this;
    }

    /**
     * An empty string shows a placeholder title instead; null does not equal "" and is passed
     * straight to setText.
     */
    public AlertDialogBuilder setTitle(String title) {
        hasTitle = true;
        if ("".equals(title)) {
            titleView.setText("标题");
        } else {
            titleView.setText(title);
        }
        return this;
    }

    /**
     * The wrapping handler runs the caller's listener first and then dismisses, so the listener
     * must be non-null or the click throws before the dialog closes. An empty text falls back to a
     * default label.
     */
    public AlertDialogBuilder setPositiveButton(String text, final View.OnClickListener listener) {
        hasPositive = true;
        if ("".equals(text)) {
            positiveButton.setText("确定");
        } else {
            positiveButton.setText(text);
        }
        positiveButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                listener.onClick(v);
                dialog.dismiss();
            }
        });
        return this;
    }

    /**
     * Same contract as setPositiveButton, with a default cancel label for an empty string.
     */
    public AlertDialogBuilder setNegativeButton(String text, final View.OnClickListener listener) {
        hasNegative = true;
        if ("".equals(text)) {
            negativeButton.setText("取消");
        } else {
            negativeButton.setText(text);
        }
        negativeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                listener.onClick(v);
                dialog.dismiss();
            }
        });
        return this;
    }

    /**
     * Bypasses createView and the flag logic: it inflates resId into a fresh dialog, shows it,
     * hands the view and dialog to the listener, and then widens the view to 85 percent of the
     * display width. Because the dialog field is replaced, later dismiss calls from this builder
     * target the custom dialog.
     */
    public void showCustomView(int resId){
        View customView = LayoutInflater.from(context).inflate(resId, null);
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(customView);
        dialog.show();
        if (listener != null) {
            listener.onViewReady(customView, dialog);
        }
        customView.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.85), ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Requires createView first. Fills an unset title with the formatted prefix plus phone and
     * sets a fixed message. The confirm button requests CALL_PHONE and dials. The cancel button's
     * listener is empty, but its wrapper still closes the dialog. The method then shows the
     * dialog.
     */
    public void showCallConfirm(final String prefix, final String phone, final RxPermissions rxPermissions) {
        if (!hasTitle) {
            setTitle(PhoneUtils.formatPhone(prefix + phone));
        }
        setMessage(context.getResources().getString(R.string.call_phone))
                .setPositiveButton(context.getResources().getString(R.string.phone_ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        rxPermissions.requestEach(Manifest.permission.CALL_PHONE)
                                .subscribe(new Action1<Permission>() {
                                    @SuppressLint("MissingPermission")
                                    @Override
                                    public void call(Permission permission) {
                                        if (permission.granted) {
                                            // The dialed number is prefix and phone joined with no
                                            // separator.
                                            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + prefix + phone));
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            context.startActivity(intent);
                                        } else if (permission.shouldShowRequestPermissionRationale) {
                                            // User denied permission without checking "Don't ask again"
                                        } else {
                                            showHelpDialog(context);
                                        }
                                    }
                                });
                    }
                })
                .setNegativeButton(context.getResources().getString(R.string.cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                })
                .show();
    }

    /**
     * An empty string shows a placeholder message; null is passed straight to setText.
     */
    public AlertDialogBuilder setMessage(String msg) {
        hasMessage = true;
        if ("".equals(msg)) {
            messageView.setText("内容");
        } else {
            messageView.setText(msg);
        }
        return this;
    }

    /**
     * Applies the flag-driven layout and then shows; call it after createView and the setters,
     * since applyButtonState reads views created there.
     */
    public void show() {
        applyButtonState();
        dialog.show();
    }

    /**
     * Receives the inflated custom view and its dialog once showCustomView has shown the dialog,
     * so handlers can be bound to views in that layout.
     */
    public interface OnViewReadyListener {
        public void onViewReady(View customView, Dialog dialog);
    }

}
