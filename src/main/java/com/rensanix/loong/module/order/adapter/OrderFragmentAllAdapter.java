/*
 * Binds the order list, one row per OrderInfo.OrderCommentListBean. bindOrder wires the clicks:
 * the seller title and icons open the shop page, the row goes to the item listener, and the two
 * buttons go to the button listener. It then resets the row's views and decides status text and
 * buttons in passes. The first pass works from the order status. A refund status above zero then
 * overrides it, with the status text applied only for certain list modes. A final rule covers
 * cancelled orders, and then the price and goods summary are filled. setContextAndMode must run
 * before any row binds, because context supplies resources and Glide loading and is cast to
 * Activity to open the shop.
 */
package com.rensanix.loong.module.order.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.rensanix.loong.R;
import com.rensanix.loong.module.home.model.bean.SellerInfo;
import com.rensanix.loong.module.home.ui.ShopMainActivity;
import com.rensanix.loong.module.order.bean.OrderInfo;
import com.rensanix.loong.utils.DoubleUtil;
import com.rensanix.loong.utils.GlideUtils;
import com.rensanix.loong.utils.IntentUtil;

import java.util.List;

/**
 * @describe 订单列表数据显示及点击事件
 */

public class OrderFragmentAllAdapter extends BaseQuickAdapter<OrderInfo.OrderCommentListBean,BaseViewHolder> {
    private ItemClickListener itemClickListener;
    private ButtonClickListener buttonClickListener;
    /**
     * Supplied through setContextAndMode rather than the constructor; openSellerShop casts it to
     * Activity, so it must be one.
     */
    private Context context;
    /**
     * Only the values 1 and 3 change behaviour, and only for orders with a refund status.
     */
    private int listMode;

    public OrderFragmentAllAdapter(int layoutResId, List<OrderInfo.OrderCommentListBean> data) {
        super(layoutResId,data);
    }

    /**
     * The payment window is 15 minutes, or 900000 ms, and the result is that window minus the time
     * since creation. Created 10 minutes ago gives 900000 - 600000 = 300000 and the pay button
     * stays. Created 20 minutes ago gives -300000 and the button is hidden. createTime must be
     * epoch milliseconds, and the check runs only at bind time.
     */
    private long remainingPayTime(long createTime){
        long remainingPaymentTime=15*60*1000;
        long nowTime=System.currentTimeMillis();
        long msTime = nowTime - createTime;
        return remainingPaymentTime - msTime;
    }

    /**
     * Only the seller id and logo path are filled in before the bean is passed to ShopMainActivity
     * with request code 0.
     */
    private void openSellerShop(OrderInfo.OrderCommentListBean info){
        SellerInfo.SellerInfoList sellerInfoList=new SellerInfo.SellerInfoList();
        sellerInfoList.id=info.getSeller_id();
        sellerInfoList.sellerLogoPath=info.getSeller_picture();
        IntentUtil.startActivityForResultWithList((Activity)context,
                ShopMainActivity.class,sellerInfoList,0);
    }

    /**
     * Depends on setContextAndMode having been called first.
     */
    public String resString(int resId){
        return  context.getResources().getString(resId);
    }

    public void setContextAndMode(Context context,int listMode){
        this.context=context;
        this.listMode=listMode;
    }

    //设置按钮点击样式
    public void setButtonStyle(TextView tv,boolean isRed){
        // true gives the filled red button with white text; false gives the outlined shape with
        // the zhu colour.
        if(isRed){
            tv.setBackgroundResource(R.drawable.round_red_bg_btn);
            tv.setTextColor(context.getResources().getColor(R.color.white));
        }else{
            tv.setBackgroundResource(R.drawable.bg_btn_shape);
            tv.setTextColor(context.getResources().getColor(R.color.zhu));
        }

    }

    //细化适配数据
    protected void bindOrder(BaseViewHolder helper, OrderInfo.OrderCommentListBean item){
        TextView brifTv=helper.getView(R.id.index_order_item_tv_brief);
        RelativeLayout rlItem=helper.getView(R.id.item);
        TextView titleTv=helper.getView(R.id.index_order_item_tv_title);
        ImageView iconIv=helper.getView(R.id.index_order_item_iv_icon);
        final ImageView iconBackIv=helper.getView(R.id.index_order_item_iv_back);
        TextView buttonTv=helper.getView(R.id.index_order_item_tv_botton);
        TextView statusTv=helper.getView(R.id.index_order_item_status);
        RelativeLayout buttonRl=helper.getView(R.id.index_order_item_rl_botton);
        TextView priceTv=helper.getView(R.id.index_order_item_tv_price);
        TextView secondTv=helper.getView(R.id.index_order_item_tv_botton_evalute);
        ImageView splitIv=helper.getView(R.id.index_order_item_iv_splite);
        TextView inviteTv=helper.getView(R.id.tv_order_item_invite);
        // Defaults for a recycled row: the invite tag is hidden and the divider shown until the
        // status logic decides otherwise.
        inviteTv.setVisibility(View.GONE);
        splitIv.setVisibility(View.VISIBLE);
        //拒绝退款原因
        TextView refusedRefundTv=helper.getView(R.id.index_order_item_refused_refund);

        // The title, icon and back icon all lead to the same seller page.
        titleTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //进入商家页
                openSellerShop(item);
            }
        });

        iconIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //进入商家页
                openSellerShop(item);
            }
        });

        iconBackIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //进入商家页
                openSellerShop(item);
            }
        });


        // Tapping anywhere on the row reports the order id together with the full bean.
        rlItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(itemClickListener!=null){
                    itemClickListener.onClick(item.getId(),item);
                }
            }
        });

        buttonTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(buttonClickListener!=null){
                    buttonClickListener.onClick(item.getId(),item);
                }
            }
        });

        // The second button reports through onSecondaryClick, so one ButtonClickListener can tell
        // the two buttons apart.
        secondTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(buttonClickListener!=null){
                    buttonClickListener.onSecondaryClick(item.getId(),item);
                }
            }
        });

        // is_invite 1 also selects the self-pickup branches further down, according to the code's
        // own comments there.
        if(item.getIs_invite()==1){
            inviteTv.setVisibility(View.VISIBLE);
        }else {
            inviteTv.setVisibility(View.GONE);
        }
        // Each bind resets the row before the status switch: the refusal reason is hidden, the
        // main button and its row are shown and the second button is hidden. setGone with true
        // makes the divider visible.
        refusedRefundTv.setVisibility(View.GONE);
        titleTv.setText(item.getSeller_name());
        GlideUtils.loadBitmap(context,item.getSeller_picture(),iconIv);
        buttonTv.setVisibility(View.VISIBLE);
        secondTv.setVisibility(View.GONE);
        buttonRl.setVisibility(View.VISIBLE);
        helper.setGone(R.id.index_order_item_iv_splite, true);
        // Only the refund branch and the cancelled-order rule fill this; the order-status switch
        // writes statusTv directly.
        String statusString="";
        int orderStatus=item.getOrder_status();
        switch (orderStatus){
            case 0:
                //待支付
                statusTv.setText(resString(R.string.order_to_be_pay));
                buttonTv.setText(resString(R.string.to_pay));
                // The pay button and its row show only while the 15-minute window has time left.
                long timeMS=remainingPayTime(item.getCreate_time());
                if(timeMS>0){
                    buttonTv.setVisibility(View.VISIBLE);
                    buttonRl.setVisibility(View.VISIBLE);
                }else{
                    buttonTv.setVisibility(View.GONE);
                    buttonRl.setVisibility(View.GONE);
                }
                setButtonStyle(buttonTv,true);
                break;
            case 6:
                //待评价
                statusTv.setText(resString(R.string.order_to_be_evaluated));
                buttonTv.setText(resString(R.string.order_list_evaluate));
                setButtonStyle(buttonTv,true);
                secondTv.setVisibility(View.VISIBLE);
                secondTv.setText(resString(R.string.order_list_place_the_order_again));
                setButtonStyle(secondTv,false);
                break;
            case 7:
                //订单已取消
                statusTv.setText(resString(R.string.orders_was_canceled));
                buttonTv.setText(resString(R.string.order_list_place_the_order_again));
                setButtonStyle(buttonTv,false);
                break;
            case 8:
                //订单已完成
                statusTv.setText(resString(R.string.order_completed));
                buttonTv.setText(resString(R.string.order_list_place_the_order_again));
                setButtonStyle(buttonTv,false);
                break;
            case 1:
                //商家已接单
                statusTv.setText(resString(R.string.merchant_receipt));
                // Orders the merchant has accepted show no action buttons, so the button row and
                // divider are removed.
                buttonRl.setVisibility(View.GONE);
                helper.setGone(R.id.index_order_item_iv_splite, false);
                splitIv.setVisibility(View.GONE);
                break;
            // Statuses 2, 3, 4, 5 and 9 share the in-distribution display, the same grouping that
            // getStatusText uses.
            case 2:
            case 3:
            case 4:
            case 5:
            case 9:
                //配送中
                if(item.getIs_invite()==1){
                    // orderinviteStatus 1 means ready for pickup and shows a red pickup button;
                    // any other value shows the preparing text with no buttons.
                    if(item.getOrderinviteStatus()==1){
                        //可自提
                        statusTv.setText(context.getResources().getString(R.string.self_pickup));
                        buttonTv.setText(resString(R.string.pickup));
                        buttonTv.setVisibility(View.VISIBLE);
                        buttonRl.setVisibility(View.VISIBLE);
                        splitIv.setVisibility(View.VISIBLE);
                        setButtonStyle(buttonTv,true);
                    }else {
                        //待核销
                        statusTv.setText(resString(R.string.preparing));
                        buttonTv.setText("");
                        buttonTv.setVisibility(View.GONE);
                        buttonRl.setVisibility(View.GONE);
                        splitIv.setVisibility(View.GONE);
                    }
                }else {
                    statusTv.setText(resString(R.string.in_distribution));
                    buttonTv.setText(resString(R.string.shipping_details));
                    buttonTv.setVisibility(View.GONE);
                    buttonRl.setVisibility(View.GONE);
                    splitIv.setVisibility(View.GONE);
                    setButtonStyle(buttonTv,false);
                }
                break;
        }

        int refundStatus=item.getRerund_status();
        // Statuses of 0 or below leave everything set by the order-status switch in place.
        if(refundStatus>0){
            switch (refundStatus){
                //1：已申请,2：已拒绝,3:审批中,4:已退款
                case 1:
                    //已申请退款
                    buttonTv.setVisibility(View.VISIBLE);
                    buttonRl.setVisibility(View.VISIBLE);
                    splitIv.setVisibility(View.VISIBLE);
                    //显示审批中
                    if(item.getIs_order_payment()!=null&&item.getIs_order_payment()==2){
                        statusString=resString(R.string.under_approval);
                        buttonTv.setVisibility(View.VISIBLE);
                        buttonTv.setText(resString(R.string.approval_flow));
                    }else {
                        //显示退款中
                        statusString=resString(R.string.order_refund);
                        buttonTv.setVisibility(View.VISIBLE);
                        buttonTv.setText(resString(R.string.details_of_the_refund));
                        setButtonStyle(buttonTv,false);
                    }
                    // For a self-pickup order ready for pickup, the main button becomes pickup and
                    // the refund details move to the second button.
                    if(item.getIs_invite()==1){
                        if(item.getOrderinviteStatus()==1){
                            //自提订单显示取餐按钮
                            buttonTv.setText(resString(R.string.pickup));
                            buttonTv.setVisibility(View.VISIBLE);
                            setButtonStyle(buttonTv,true);
                            secondTv.setVisibility(View.VISIBLE);
                            secondTv.setText(resString(R.string.details_of_the_refund));
                            setButtonStyle(secondTv,false);
                        }
                    }
                    break;
                case 2:
                    //退款被拒绝
                    if(item.getIs_invite()==1){
                        //显示拒绝退款原因
                        refusedRefundTv.setText(resString(R.string.refused_to_a_refund));
                        refusedRefundTv.setVisibility(View.VISIBLE);
                        //待核销、已核验
                        if(item.getOrderinviteStatus()==1){
                            statusString=resString(R.string.self_pickup);
                            buttonTv.setText(resString(R.string.pickup));
                            buttonTv.setVisibility(View.VISIBLE);
                            buttonRl.setVisibility(View.VISIBLE);
                            splitIv.setVisibility(View.VISIBLE);
                            setButtonStyle(buttonTv,true);
                        }else{
                            //待核销
                            statusString=resString(R.string.preparing);
                            buttonTv.setVisibility(View.GONE);
                            buttonRl.setVisibility(View.VISIBLE);
                            splitIv.setVisibility(View.VISIBLE);
                        }
                    }else {
                        //显示拒绝原因或已撤销
                        if (item.getIs_order_payment() != null && item.getIs_order_payment() == 2) {
                            refusedRefundTv.setText(resString(R.string.cancellation));
                        } else {
                            refusedRefundTv.setText(resString(R.string.refused_to_a_refund));
                        }
                        refusedRefundTv.setVisibility(View.VISIBLE);
                        // Non-pickup orders with a refused refund fall back to their order-status
                        // text. Only completed orders, status 8, keep a visible place-again
                        // button; otherwise the main button is hidden.
                        statusString = getStatusText(item.getOrder_status());
                        if (item.getOrder_status() == 8) {
                            //已完成
                            buttonTv.setText(resString(R.string.order_list_place_the_order_again));
                            buttonTv.setVisibility(View.VISIBLE);
                            buttonRl.setVisibility(View.VISIBLE);
                            splitIv.setVisibility(View.VISIBLE);
                        } else {
                            //显示退款被拒绝查看配送详情
                            buttonTv.setText(resString(R.string.shipping_details));
                            buttonTv.setVisibility(View.GONE);
                        }
                    }
                    break;
                case 3:
                    //退款审批中
                    if(item.getIs_order_payment()!=null&&item.getIs_order_payment()==2){
                        statusString=resString(R.string.under_approval);
                        buttonTv.setVisibility(View.VISIBLE);
                        buttonTv.setText(resString(R.string.approval_flow));
                    }else {
                        statusString=resString(R.string.order_refund);
                        buttonTv.setVisibility(View.VISIBLE);
                        buttonTv.setText(resString(R.string.details_of_the_refund));
                    }
                    buttonRl.setVisibility(View.VISIBLE);
                    splitIv.setVisibility(View.VISIBLE);
                    break;
                case 4:
                    //已退款
                    buttonTv.setText(resString(R.string.order_list_place_the_order_again));
                    buttonTv.setVisibility(View.VISIBLE);
                    buttonRl.setVisibility(View.VISIBLE);
                    splitIv.setVisibility(View.VISIBLE);
                    if(item.getIs_order_payment()!=null&&item.getIs_order_payment()==2){
                        statusString=resString(R.string.your_order_has_cancel);
                    }else{
                        statusString=resString(R.string.the_order_has_been_refunded);
                    }
                    break;
            }
            //按列表类型显示退款状态
            if(listMode==1||(listMode==3&&item.getRerund_status()!=2)){
                statusTv.setText(statusString);
                //同意退款再次下单
                String refundButtonString="";
                // In mode 1 the button text set by the refund switch is kept. Other modes choose
                // it again: refunded gives place again, payment flag 2 gives approval flow,
                // self-pickup keeps its text, and anything else gives refund details.
                if(listMode!=1){
                    if(item.getRerund_status()==4){
                        buttonTv.setText(resString(R.string.order_list_place_the_order_again));
                        refundButtonString=resString(R.string.order_list_place_the_order_again);
                        buttonTv.setText(refundButtonString);
                    }else if(item.getIs_order_payment()!=null&&item.getIs_order_payment()==2){
                        refundButtonString=resString(R.string.approval_flow);
                        buttonTv.setText(refundButtonString);
                    } else if(item.getIs_invite()==1) {
                        //自提订单保留原按钮文字
                    }else {
                        refundButtonString=resString(R.string.details_of_the_refund);
                        buttonTv.setText(refundButtonString);
                    }
                }
            }

        }

        // A cancelled order with no seller order time whose refund was refused or completed shows
        // the cancelled text and place again, whatever the list mode and the refund branch chose.
        if(item.getOrder_status()==7&&item.getGetSellerOrderTime()==null&&(item.getRerund_status()==2||item.getRerund_status()==4)){
            //已取消
            statusString=getStatusText(item.getOrder_status());
            statusTv.setText(statusString);
            buttonTv.setText(resString(R.string.order_list_place_the_order_again));
        }

        int goodsNume=item.getOrder_goods_num();
        String unit=context.getResources().getString(R.string.currency);
        // The brief shows the actual price plus currency, while priceTv below holds the goods name
        // summary despite its name.
        brifTv.setText(DoubleUtil.formatNumber(item.getActual_price())+unit);
        String priceS=item.getOrder_name();
        String suffix=context.getString(R.string.and_others_num_goods);
        if(!TextUtils.isEmpty(priceS)){
            // For "Noodles,Tea" with a goods count of 2, only "Noodles" is kept and the suffix
            // formatted with "2" is appended. A name without a comma gets the suffix only when the
            // count is above 1, and a null or empty name clears the text.
            if(priceS.contains(",")){
                String subS=priceS.substring(0,priceS.indexOf(","));
                String sufString=String.format(suffix,String.valueOf(goodsNume));
                subS=subS+sufString;
                priceTv.setText(subS);
            }else {
                if(item.getOrder_goods_num()>1){
                    priceS=priceS+String.format(suffix,String.valueOf(goodsNume));
                    priceTv.setText(priceS);
                }else{
                    priceTv.setText(priceS);
                }

            }

        }else{
            priceTv.setText("");
        }

    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setButtonClickListener(ButtonClickListener buttonClickListener) {
        this.buttonClickListener = buttonClickListener;
    }

    //item点击事件
    public interface ItemClickListener {
        /**
         * orderId is item.getId() of the tapped row.
         */
        public void onClick(String orderId, OrderInfo.OrderCommentListBean type);
    }

    /**
     * onClick serves the main button and onSecondaryClick the second button.
     */
    public interface ButtonClickListener{
        public void onSecondaryClick(String orderId,OrderInfo.OrderCommentListBean type);
        public void onClick(String orderId,OrderInfo.OrderCommentListBean type);
    }

     /**
      * Each line tests a different code, so at most one replaces the text; codes outside 0 to 9
      * return an empty string.
      */
     public String getStatusText(int orderStatus){
         String statusText = "";
         statusText = orderStatus == 0 ? resString(R.string.order_to_be_pay) : statusText;
         statusText = orderStatus == 1 ? resString(R.string.merchant_receipt) : statusText;
         statusText = orderStatus == 2||orderStatus == 3||orderStatus == 4||orderStatus == 5||orderStatus == 9 ?
                 resString(R.string.in_distribution) : statusText;
         statusText = orderStatus == 6 ? resString(R.string.order_to_be_evaluated) : statusText;
         statusText = orderStatus == 7 ? resString(R.string.orders_was_canceled) : statusText;
         statusText = orderStatus == 8 ? resString(R.string.order_completed) : statusText;
         return statusText;
    }

    @Override
    protected void convert(BaseViewHolder helper, OrderInfo.OrderCommentListBean item) {
        bindOrder(helper,item);
    }
}
