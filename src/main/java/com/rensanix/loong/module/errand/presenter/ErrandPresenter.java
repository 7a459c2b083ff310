/*
 * Drives the errand order screen of an ErrandActivity. It builds bottom dialogs for choosing a tip
 * and for describing the goods (category and weight), a confirm dialog for abandoning the order, a
 * one-level option picker and a pricing popup. It also sends the order, reorder and errand-info
 * requests through ErrandApiClient. Results go back to the screen through
 * ErrandContract.ErrandView callbacks, not return values. Per-dialog state sits in one-element
 * arrays captured by the listeners, while the selectedTip and minWeight fields outlive a single
 * dialog. Both dialog methods dereference the ErrandInfo's tip list, category list and weight info
 * without null checks.
 */
package com.rensanix.loong.module.errand.presenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.easytools.util.ToastUtil;
import com.othershe.nicedialog.BaseNiceDialog;
import com.othershe.nicedialog.NiceDialog;
import com.othershe.nicedialog.ViewConvertListener;
import com.rensanix.loong.AppConstants;
import com.rensanix.loong.R;
import com.rensanix.loong.base.BaseResponse;
import com.rensanix.loong.http.HttpCallback;
import com.rensanix.loong.module.errand.api.ErrandApiClient;
import com.rensanix.loong.module.errand.adapter.ErrandGoodsDesAdapter;
import com.rensanix.loong.module.errand.adapter.ErrandGratuityAdapter;
import com.rensanix.loong.module.errand.contract.ErrandContract;
import com.rensanix.loong.module.errand.model.bean.ErrandInfo;
import com.rensanix.loong.module.errand.model.bean.OrderAgainBean;
import com.rensanix.loong.module.errand.model.bean.RecAddressInfo;
import com.rensanix.loong.module.errand.model.event.ErrandEvent;
import com.rensanix.loong.module.errand.ui.activity.ErrandActivity;
import com.rensanix.loong.utils.MoneyRangeFilter;
import com.rensanix.loong.utils.RxBus;
import com.rensanix.loong.utils.TextFormatUtil;
import com.rensanix.loong.widget.dialog.CommonDialog;
import com.rensanix.loong.widget.DecimalInputWatcher;
import com.rensanix.loong.widget.popup.ErrandValuationPopup;

import java.util.ArrayList;
import java.util.List;

public class ErrandPresenter extends ErrandContract.Presenter {

    private ErrandContract.ErrandView view;
    private ErrandActivity activity;

    /**
     * Tip resolved by the gratuity dialog's confirm button, where -1 stands for the no-tip entry.
     * It persists between openings, so when confirm finds no highlighted preset and an empty
     * custom field, the previous value is reused.
     */
    private double selectedTip = 0;

    /**
     * Lower end of the weight SeekBar in kg. It is reset from the base weight each time the goods
     * dialog builds its view, and seek progress is stored as an offset from it.
     */
    int minWeight = 0;

    public ErrandPresenter(ErrandContract.ErrandView view, ErrandActivity activity) {
        this.activity = activity;
        this.view = view;
    }

    /**
     * Hides the soft keyboard for the window that holds v. It does nothing when the input service
     * is unavailable or not active.
     */
    public static void hideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        if (imm != null) {
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
            }
        }
    }

    /**
     * Puts a sentinel entry (money -1.0, type -1) before the server's tip list, so adapter
     * position 0 is the no-tip choice. Preset i of getTipLiat then sits at position i + 1, which
     * showGratuityDialog relies on when preselecting.
     */
    public List<ErrandInfo.TipLiatBean> buildTipList(ErrandInfo errandInfo) {
        List<ErrandInfo.TipLiatBean> data = new ArrayList<>();
        ErrandInfo.TipLiatBean tipLiatBean = new ErrandInfo.TipLiatBean();
        tipLiatBean.setTipMoney(-1.0);              //首项表示不给小费
        tipLiatBean.setTipType(-1);

        data.add(tipLiatBean);
        data.addAll(errandInfo.getTipLiat());

        return data;
    }

    /**
     * 放弃下单确认对话框
     */
    public void showDismissOrderDialog() {

        CommonDialog commonDialog = new CommonDialog(activity);
        commonDialog.show();
        commonDialog.hideTitle();
        commonDialog.makeButtonsBold();

        commonDialog.setContent(activity.getResources().getString(R.string.errand_dismiss_order));
        commonDialog.setLeftButtonTextColor(activity.getResources().getColor(R.color.bg_1890ff));
        commonDialog.setRightButtonTextColor(activity.getResources().getColor(R.color.bg_1890ff));
        // Confirming posts an ErrandEvent with eventCodeTwentyEight on RxBus first, then dismisses
        // the dialog and finishes the activity.
        commonDialog.setLeftButton(activity.getResources().getString(R.string.errand_dismiss_order_yes), v -> {
            RxBus.getInstance().post(new ErrandEvent(AppConstants.eventCodeTwentyEight));
            commonDialog.dismissIfShowing();
            activity.finish();

        });

        // Declining only closes the dialog and leaves the order screen open.
        commonDialog.setRightButton(activity.getResources().getString(R.string.errand_dismiss_order_no), v -> {
            commonDialog.dismissIfShowing();
        });

    }

    /**
     * 创建跑腿订单
     */
    public void createOrder(int sendAddrId, int receiveAddrId, String recentSendTime,
                            int buyTakeGoods, String orderCatId, String isPlastic, String isPackage,
                            String isSendBox, String isPasteOrder, String isMessenger, String deliveryInstall,
                            String tipMoney) {

        // Passes every order field through as given, with no checks here; the yes/no options
        // travel as strings. On success the server's data string goes to view.showToast. On
        // failure HttpCallback's own handling runs first, then the message goes to
        // view.showResult.
        ErrandApiClient.getInstance()
                .submitOrder(sendAddrId, receiveAddrId, recentSendTime, buyTakeGoods,
                        orderCatId, isPlastic, isPackage, isSendBox, isPasteOrder, isMessenger, deliveryInstall,
                        tipMoney)
                .subscribe(new HttpCallback<BaseResponse<String>>(activity, true, true) {
                    @Override
                    public void onSuccess(BaseResponse<String> baseResponse) {
                        view.showToast(baseResponse.data);
                    }

                    @Override
                    public void onFail(int statusCode, String errorMsg) {
                        super.onFail(statusCode, errorMsg);
                        view.showResult(errorMsg);
                    }
                });

    }

    /**
     * 小费选择对话框
     */
    public void showGratuityDialog(ErrandInfo errandInfo, double tip) {

        String[] etInput = {""};        //最后一次输入的值

        // Bottom sheet with 0.3 dimming; tapping outside does not close it.
        NiceDialog.init()
                .setLayoutId(R.layout.dialog_errands_gratuity)
                .setConvertListener(new ViewConvertListener() {
                    @Override
                    protected void convertView(com.othershe.nicedialog.ViewHolder holder, BaseNiceDialog dialog) {

                        //RecyclerView
                        RecyclerView recyclerView = holder.getView(R.id.id_recycler_view);
                        // Three presets per row.
                        recyclerView.setLayoutManager(new GridLayoutManager(activity, 3));

                        ErrandGratuityAdapter gratuityAdapter = new ErrandGratuityAdapter();
                        recyclerView.setAdapter(gratuityAdapter);
                        // Because of the no-tip sentinel, adapter positions are one ahead of
                        // getTipLiat indices.
                        gratuityAdapter.setNewData(buildTipList(errandInfo));

                        EditText etTip = holder.getView(R.id.et_errands_gratuity);             //自定义小费输入框
                        TextView textTip = holder.getView(R.id.id_errands_tv_gratuity_max);      //最大小费提示

                        textTip.setText(activity.getString(R.string.max_500dp) + TextFormatUtil.formatDecimal(errandInfo.getTipMaxMoney()) + activity.getString(R.string.price_unit));

                        // Custom amounts are filtered with bounds 0 and the server's
                        // getTipMaxMoney(), the same maximum shown in the label above.
                        etTip.setFilters(new InputFilter[]{
                                new MoneyRangeFilter(activity, 0, errandInfo.getTipMaxMoney())
                        });

                        // Preselects from the caller's current tip, and 0 selects the no-tip entry
                        // at position 0. A positive tip is first written to the custom field, then
                        // cleared and replaced by a preset whose money is exactly equal; for
                        // example, tip 5.0 with presets [2.0, 5.0] selects position 2. A negative
                        // tip changes nothing. The text watcher is attached only afterwards, so
                        // these setText calls cannot clear the highlight.
                        if (0 == tip) {
                            selectedTip = tip;
                            gratuityAdapter.setSelectedPosition(0);
                        } else if (tip > 0) {
                            etTip.setText(TextFormatUtil.formatDecimal(tip));
                            for (int i = 0; i < errandInfo.getTipLiat().size(); i++) {
                                if (tip == errandInfo.getTipLiat().get(i).getTipMoney()) {
                                    etTip.setText("");
                                    gratuityAdapter.setSelectedPosition(i + 1);         //选中对应的定额小费
                                    selectedTip = errandInfo.getTipLiat().get(i).getTipMoney();     //获取当前选中小费的额度
                                }
                            }
                        }

                        // 自定义输入框
                        etTip.addTextChangedListener(new DecimalInputWatcher(-1, 2, new DecimalInputWatcher.OnValueChangedListener() {
                            @Override
                            public void onValueChanged(String value) {
                                // Empty values are ignored, so clearing the field (as the item
                                // click does) leaves the preset highlight alone. Any typed amount
                                // removes the highlight, so confirm then reads the field.
                                if (!TextUtils.isEmpty(value)) {
                                    gratuityAdapter.setSelectedPosition(-1);            //既然自定义金额,default的为不选中
                                    etInput[0] = value;
                                }
                            }
                        }));

                        // Cancel hides the keyboard and closes without touching selectedTip or the
                        // view.
                        holder.setOnClickListener(R.id.id_dialog_cancel, new View.OnClickListener() {           //取消按钮
                            @Override
                            public void onClick(View v) {
                                hideKeyboard(v);
                                dialog.dismiss();
                            }
                        });

                        holder.setOnClickListener(R.id.id_dialog_sure, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                hideKeyboard(v);
                                // Resolves the tip in order: a highlighted item wins, else a
                                // nonempty custom field is parsed, else the previous selectedTip
                                // is kept.
                                int selectedPosotion = gratuityAdapter.getSelectedPosition();   //获取当前选中的item

                                if (-1 != selectedPosotion) {
                                    selectedTip = gratuityAdapter.getItem(selectedPosotion).getTipMoney();     //选中的定额小费
                                } else if (!TextUtils.isEmpty(etTip.getText().toString().trim())){
                                    selectedTip = Double.parseDouble(etTip.getText().toString());    //获取自定义金额
                                }

                                // The no-tip entry (-1) is reported as price 0, and any other
                                // nonzero tip is reported as is. A resolved 0, for example a typed
                                // "0", keeps the dialog open with a toast.
                                if (selectedTip != 0) {
                                    if (selectedTip == -1) {
                                        view.showPrice(0);
                                    } else {
                                        view.showPrice(selectedTip);
                                    }
                                    dialog.dismiss();
                                } else {
                                    ToastUtil.show(activity, activity.getString(R.string.errand_tip_no_zero));
                                }
                            }
                        });

                        gratuityAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                // Ignores clicks when the list is empty.
                                if (adapter.getData().size() <= 0) {
                                    return;
                                }

                                // Picking a preset clears any custom amount, so the field and the
                                // highlight never show two different tips.
                                String edText = etTip.getText().toString();
                                if (!TextUtils.isEmpty(edText)) {
                                    etTip.setText("");
                                }

                                gratuityAdapter.setSelectedPosition(position);
                            }
                        });


                    }
                })
                .setDimAmount(0.3f)
                .setShowBottom(true)
                .setOutCancel(false)
                .show(activity.getSupportFragmentManager());

    }

    /**
     * 物品描述对话框
     *
     * @param errandInfo         跑腿物品信息
     * @param orderItemCategory  订单分类物品类别编号记录
     * @param tempOrderWeight    当前订单重量
     */
    public void showGoodsDesDialog(ErrandInfo errandInfo, int orderItemCategory, int tempOrderWeight) {

        // Same bottom-sheet setup as the tip dialog: dimmed, and tapping outside does not close
        // it.
        NiceDialog.init()
                .setLayoutId(R.layout.dialog_goods_information_des)
                .setConvertListener(new ViewConvertListener() {
                    @SuppressLint("StringFormatInvalid")
                    @Override
                    protected void convertView(com.othershe.nicedialog.ViewHolder holder, BaseNiceDialog dialog) {
                        // One-element arrays let the listeners update the chosen weight and
                        // category. The weight starts at the base weight, and the category stays
                        // null until one is preselected or tapped.
                        int[] tmpOrderWeight = new int[1];
                        tmpOrderWeight[0] = errandInfo.getWeightInfo().getBaseWeight();
                        // Refreshed on every opening before the seek range and labels are computed
                        // from it.
                        minWeight = errandInfo.getWeightInfo().getBaseWeight();
                        final ErrandInfo.OrderCatListBean[] holderOrderCatListBean = new ErrandInfo.OrderCatListBean[1];

                        RecyclerView recyclerView = holder.getView(R.id.id_recycler_view);
                        recyclerView.setLayoutManager(new GridLayoutManager(activity, 4));

                        ErrandGoodsDesAdapter errandGoodsDesAdapter = new ErrandGoodsDesAdapter();
                        recyclerView.setAdapter(errandGoodsDesAdapter);
                        errandGoodsDesAdapter.setNewData(errandInfo.getOrderCatList());

                        // Selects the category whose id equals orderItemCategory; if several
                        // match, the last one wins. With no match nothing is selected, and confirm
                        // refuses until the user taps one.
                        for (int i = 0; i < errandInfo.getOrderCatList().size();i++) {
                            if (orderItemCategory == errandInfo.getOrderCatList().get(i).getId()) {
                                errandGoodsDesAdapter.setSelectedPosition(i);   //选中i位置选项
                                holderOrderCatListBean[0] = errandGoodsDesAdapter.getData().get(i);
                            }
                        }

                        //物品重量SeekBar
                        TextView weightText = holder.getView(R.id.id_progress_kg);
                        TextView overTextText = holder.getView(R.id.tv_over_kg);       //超出kg计费
                        TextView seekBarLeft = holder.getView(R.id.id_seek_bar_left);     //SeekBar左边kg数
                        TextView seekBarRight = holder.getView(R.id.id_seek_bar_right);   //SeekBar右边kg数

                        seekBarLeft.setText(activity.getString(R.string.less) + TextFormatUtil.formatDecimal(minWeight) + "kg");
                        overTextText.setText(String.format(activity.getString(R.string.goods_over_kg), errandInfo.getWeightInfo().getBaseWeight() + "", TextFormatUtil.formatDecimal(errandInfo.getWeightInfo().getKgMoney())));
                        seekBarRight.setText(TextFormatUtil.formatDecimal(errandInfo.getWeightInfo().getMaxWeight()) + "kg");

                        SeekBar seekBar = holder.getView(R.id.id_seek_bar);

                        // The SeekBar works in offsets from the base weight. For example, base 5,
                        // max 30 and current weight 12 give max 25 and progress 7. A current
                        // weight of 0 gives a negative progress, which the SeekBar clamps to 0,
                        // that is the base weight.
                        seekBar.setMax(errandInfo.getWeightInfo().getMaxWeight() - minWeight);
                        seekBar.setProgress(tempOrderWeight - minWeight);

                        // 0 means no weight has been chosen yet, so the label and the stored
                        // weight fall back to the base weight.
                        if (0 == tempOrderWeight) {
                            weightText.setText(activity.getString(R.string.less) + TextFormatUtil.formatRoundDown(minWeight) + " kg");
                            tmpOrderWeight[0] = minWeight;
                        } else {
                            weightText.setText(activity.getString(R.string.less) + TextFormatUtil.formatRoundDown(tempOrderWeight) + " kg");
                            tmpOrderWeight[0] = tempOrderWeight;
                        }

                        // Registered after the initial setProgress, so the label set just above is
                        // not overwritten while the dialog is built.
                        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                            @Override
                            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                                // Converts progress back to kg: progress 7 with base 5 shows and
                                // stores 12.
                                weightText.setText(activity.getString(R.string.less) + TextFormatUtil.formatDecimal(minWeight + progress) + " kg");
                                tmpOrderWeight[0] = progress + minWeight;
                            }

                            @Override
                            public void onStartTrackingTouch(SeekBar seekBar) {

                            }

                            @Override
                            public void onStopTrackingTouch(SeekBar seekBar) {

                            }
                        });

                        holder.setOnClickListener(R.id.id_dialog_sure, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A category is required. The weight needs no check because it
                                // always starts at the base weight.
                                if (holderOrderCatListBean[0] == null) {
                                    ToastUtil.show(activity, activity.getResources().getString(R.string.errand_choose_weight));
                                    return;
                                }

                                // Category and weight reach the screen only here; cancelling
                                // discards both.
                                view.showOrderCategory(holderOrderCatListBean[0], tmpOrderWeight[0]);
                                dialog.dismiss();
                            }
                        });

                        holder.setOnClickListener(R.id.id_dialog_cancel, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });

                        errandGoodsDesAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                if (adapter.getData().size() <= 0) {
                                    return;
                                }

                                // A tap records the category at once, but it is reported only when
                                // confirm is pressed.
                                holderOrderCatListBean[0] = errandGoodsDesAdapter.getData().get(position);
                                errandGoodsDesAdapter.setSelectedPosition(position);
                            }
                        });
                    }
                })
                .setDimAmount(0.3f)
                .setShowBottom(true)
                .setOutCancel(false)
                .show(activity.getSupportFragmentManager());

    }

    /**
     * 显示计价详情
     */
    public void showAddressOnMap(RecAddressInfo.ListMapBean listMapBean, RelativeLayout relativeLayout, int period, double weightTotal, double timePrice, double distancePrice) {
        // Builds a new popup on every call, toggles it against relativeLayout, then fills the
        // pricing rows from the address entry, period, total weight, and the time and distance
        // prices.
        ErrandValuationPopup errandValuationPopup = new ErrandValuationPopup(activity);
        errandValuationPopup.toggle(relativeLayout);
        errandValuationPopup.addValuationItems(listMapBean, period, weightTotal, timePrice, distancePrice);

        errandValuationPopup.setRulesListener(new ErrandValuationPopup.OnRulesClickListener() {
            @Override
            public void onRulesClick() {
                view.hideLoading();
            }
        });
    }

    /**
     * 再来一单查询
     *
     * @param id ---订单编号
     */
    public void loadOrderAgain(String id) {
        // Looks up reorder data for order id and hands it to view.showOrderAgain. On failure the
        // base handling runs, then the message is shown as a toast.
        ErrandApiClient.getInstance()
                .reorder(id)
                .subscribe(new HttpCallback<BaseResponse<OrderAgainBean>>(activity, 1, true) {
                    @Override
                    public void onSuccess(BaseResponse<OrderAgainBean> baseResponse) {
                        view.showOrderAgain(baseResponse.data);
                    }

                    @Override
                    public void onFail(int statusCode, String errorMsg) {
                        super.onFail(statusCode, errorMsg);
                        ToastUtil.show(activity, errorMsg);
                    }
                });
    }

    /**
     * Contract override with an empty body, so messages sent here are dropped.
     */
    @Override
    public void showMessage(String message) {

    }

    /**
     * 展示选项列表
     */
    public void showPicker(final List<String> options, int selectedPosition) {

        // Only one level is set, so on submit just options1 matters: its index and its string from
        // options go to view.showFailure. The picker is attached to the rl_errand layout of the
        // activity.
        com.bigkoo.pickerview.view.OptionsPickerView<String> pvOptions = new OptionsPickerBuilder(activity, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                String str = options.get(options1);
                view.showFailure(options1, str);

            }
        })
                .setSubmitText(activity.getString(R.string.sure))
                .setContentTextSize(16)
                .setSubmitColor(activity.getResources().getColor(R.color.bg_1890ff))
                .setCancelColor(activity.getResources().getColor(R.color.bg_1890ff))
                .setTextColorCenter(Color.BLACK)
                .setDecorView((ViewGroup) activity.findViewById(R.id.rl_errand))
                .build();

        //一级选项
        pvOptions.setPicker(options);
        // Opens on selectedPosition, which must be a valid index into options.
        pvOptions.setSelectOptions(selectedPosition);
        pvOptions.show();
    }

    /**
     * 获取跑腿信息
     */
    public void loadErrandInfo(boolean b) {
        // Fetches the errand configuration (tips, categories, weight info) and passes it to
        // view.showErrandInfo. On failure the base handling runs, then view.showLoading is called.
        ErrandApiClient.getInstance()
                .getErrandItems()
                .subscribe(new HttpCallback<BaseResponse<ErrandInfo>>(activity, 1, true) {
                    @Override
                    public void onSuccess(BaseResponse<ErrandInfo> baseResponse) {
                        view.showErrandInfo(baseResponse.data);
                    }

                    @Override
                    public void onFail(int statusCode, String errorMsg) {
                        super.onFail(statusCode, errorMsg);
                        view.showLoading();
                    }
                });
    }
}
