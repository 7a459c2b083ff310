/*
 * Fills a RecyclerView with rows of selectable chips for a seller's goods. When there are specs,
 * row 0 holds the spec options, and each later row holds one attribute group of labels; each
 * option is a TextView added to the row's FlexboxLayout. Binding a row rebuilds its chips, marks
 * the first one as chosen and stores it in the caller's selectedSpecs or selectedLabels list. A
 * later tap makes that chip the only selected one in its row and replaces the list's contents.
 * Picking a spec also rewrites the three price views handed in by the caller, and after each of
 * these changes the listener, if set, gets both lists.
 */
package com.rensanix.loong.module.home.widget.popup;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.rensanix.loong.R;
import com.rensanix.loong.module.home.model.bean.SellerGoodsInfo;
import com.rensanix.loong.module.home.shopcart.ShopCartHelper;
import com.rensanix.loong.utils.DateUtils;
import com.rensanix.loong.utils.DensityUtil;
import com.rensanix.loong.utils.DoubleUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class SellerGoodsAdapter2 extends RecyclerView.Adapter {

    /**
     * Maps each group name to its options: specsMap feeds row 0 and each key of labelMap feeds one
     * later row, which is why getItemCount adds the two sizes.
     */
    HashMap<String, List<SellerGoodsInfo.GoodsInfo.GoodsSpecsInfo>> specsMap;
    HashMap<String, List<SellerGoodsInfo.GoodsInfo.GoodsAttributeInfo.GoodsLabelListBean>> labelMap;

    /**
     * These views sit outside the list and belong to the caller; only a spec tap in
     * createSpecsView writes to them.
     */
    private TextView presentPriceView; //现价
    private TextView originalPriceView;  //原价
    private TextView limitView; //限购

    private OnSelectListener listener;
    private Context context;

    /**
     * Caller-owned lists that the adapter clears and refills in place, so the caller and the
     * listener both see the current choice; after the adapter writes to one, it holds exactly one
     * item.
     */
    private List<SellerGoodsInfo.GoodsInfo.GoodsSpecsInfo> selectedSpecs;
    private List<SellerGoodsInfo.GoodsInfo.GoodsAttributeInfo.GoodsLabelListBean> selectedLabels;

    public SellerGoodsAdapter2(HashMap<String, List<SellerGoodsInfo.GoodsInfo.GoodsSpecsInfo>> specsMap,
                               HashMap<String, List<SellerGoodsInfo.GoodsInfo.GoodsAttributeInfo.GoodsLabelListBean>> labelMap,
                               List<SellerGoodsInfo.GoodsInfo.GoodsSpecsInfo> selectedSpecs,
                               List<SellerGoodsInfo.GoodsInfo.GoodsAttributeInfo.GoodsLabelListBean> selectedLabels,
                               Context context,
                               TextView presentPriceView, TextView originalPriceView, TextView limitView) {
        // References are kept, not copies, so changes the caller makes to these maps and lists
        // show up on the next bind.
        this.specsMap = specsMap;
        this.labelMap = labelMap;
        this.selectedSpecs = selectedSpecs;
        this.selectedLabels = selectedLabels;
        this.context = context;
        this.presentPriceView = presentPriceView;
        this.originalPriceView = originalPriceView;
        this.limitView = limitView;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout, so viewType is not consulted.
        return createGoodsViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((GoodsViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        // A null map counts as zero rows; for example, one spec group and two label groups give
        // three rows.
        int specsSize = specsMap == null ? 0 : specsMap.size();
        int labelSize = labelMap == null ? 0 : labelMap.size();
        return specsSize + labelSize;
    }


    //创建商品标签
    private TextView createLabelView(SellerGoodsInfo.GoodsInfo.GoodsAttributeInfo.GoodsLabelListBean label,
                                     final int position, final FlexboxLayout flexboxLayout) {
        // Builds one label chip. The position is the child index the chip will take in
        // flexboxLayout, and the click handler uses it to tell this chip apart from its siblings.
        TextView itemView = new TextView(context);
        itemView.setGravity(Gravity.CENTER);
        itemView.setText(label.getGoodsAttributeLabel());
        itemView.setTextSize(12);
        itemView.setSingleLine();
        itemView.setTextColor(context.getResources().getColor(R.color.f454545));
        itemView.setBackgroundResource(R.drawable.tag_seletor);
        itemView.setTag(label.getId());

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Walks every chip in the row so that exactly one ends up selected: the tapped one
                // gets the bg_ff3633 colour and the selected state, and the rest go back to
                // f454545 and unselected.
                for (int k = 0; k < flexboxLayout.getChildCount(); k++) {
                    if (k == position) {
                        TextView view = (TextView) flexboxLayout.getChildAt(k);
                        view.setTextColor(context.getResources().getColor(R.color.bg_ff3633));
                        flexboxLayout.getChildAt(k).setSelected(true);

                        // The chosen label is replaced rather than appended, so only this chip's
                        // label is reported; the current spec list is passed along unchanged.
                        selectedLabels.clear();
                        selectedLabels.add(label);

                        if (listener != null) {
                            listener.onSelected(selectedSpecs, selectedLabels);
                        }
                    } else {
                        TextView view = (TextView) flexboxLayout.getChildAt(k);
                        view.setTextColor(context.getResources().getColor(R.color.f454545));
                        flexboxLayout.getChildAt(k).setSelected(false);
                    }
                }
            }
        });

        // Padding is 10dp at the sides and 8dp top and bottom; margins are 10dp at the sides, 16dp
        // above and none below, so wrapped lines of chips are spaced by the top margin alone.
        int h = DensityUtil.dpToPx(context, 8);
        int w = DensityUtil.dpToPx(context, 10);
        ViewCompat.setPaddingRelative(itemView, w, h, w, h);
        FlexboxLayout.LayoutParams layoutParams = new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int left_right_margin = DensityUtil.dpToPx(context, 10);
        int top_bottom_margin = DensityUtil.dpToPx(context, 16);
        layoutParams.setMargins(left_right_margin, top_bottom_margin, left_right_margin, 0);
        itemView.setLayoutParams(layoutParams);
        return itemView;

    }

    //创建规格
    private TextView createSpecsView(SellerGoodsInfo.GoodsInfo.GoodsSpecsInfo specInfo,
                                     final int position,
                                     final FlexboxLayout flexboxLayout) {

        // Builds one spec chip. It shares the single-selection toggling of label chips and also
        // updates the price views when tapped. It starts in seller_color_text, but once deselected
        // it takes f454545 like the label chips.
        TextView itemView = new TextView(context);
        itemView.setGravity(Gravity.CENTER);
        itemView.setText(specInfo.getGoodsSpecs());
        itemView.setTextSize(12);
        itemView.setTextColor(context.getResources().getColor(R.color.seller_color_text));
        itemView.setBackgroundResource(R.drawable.tag_seletor);
        itemView.setTag(specInfo.getId());
        itemView.setSingleLine();

        // Read once when the chip is built and appended after every formatted price this chip
        // writes.
        String symbol = context.getResources().getString(R.string.price_unit);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int k = 0; k < flexboxLayout.getChildCount(); k++) {
                    if (k == position) {
                        flexboxLayout.getChildAt(k).setSelected(true);
                        TextView view = (TextView) flexboxLayout.getChildAt(k);
                        view.setTextColor(context.getResources().getColor(R.color.bg_ff3633));

                        long startDate = specInfo.getStartDate();
                        long endDate = specInfo.getEndDate();
                        String startTime = specInfo.getStartTime();
                        String endTime = specInfo.getEndTime();
                        String startTimeA = specInfo.getStartTimeA();
                        String endTimeA = specInfo.getEndTimeA();

                        DateUtils.isNowBetween(startDate, endDate);
                        DateUtils.isInTimeRange(startTime, endTime, startTimeA, endTimeA);
                        String purchase_limitation = context.getResources().getString(R.string.purchase_limitation);
                        String part = context.getResources().getString(R.string.part);

                        // Inside the promotion window, the present price and the original price
                        // are both shown, plus a limit line when limitNum is positive; for
                        // example, limitNum 3 yields purchase_limitation followed by "3" and part.
                        if(ShopCartHelper.isPromotionWindowOpen(specInfo.getIsDiscount(), specInfo.getIsAllDay(),
                                startDate,endDate, startTime,endTime,startTimeA,endTimeA)){

                            presentPriceView.setText(DoubleUtil.formatNumber(specInfo.getPresentPrice()) + symbol);
                            originalPriceView.setText(DoubleUtil.formatNumber(specInfo.getOriginalPrice()) + symbol);
                            originalPriceView.setVisibility(View.VISIBLE);

                            if (specInfo.getLimitNum() > 0) {
                                limitView.setVisibility(View.VISIBLE);
                                limitView.setText(purchase_limitation + specInfo.getLimitNum() + part);
                            } else {
                                limitView.setVisibility(View.GONE);
                            }

                        } else {
                            // Outside the window, the original price takes the present-price slot
                            // and the other two views are hidden, so a single price shows.
                            presentPriceView.setText(DoubleUtil.formatNumber(specInfo.getOriginalPrice()) + symbol);
                            originalPriceView.setVisibility(View.GONE);
                            limitView.setVisibility(View.GONE);
                        }

                        // As with labels, the list is reduced to just this spec before both lists
                        // go to the listener.
                        selectedSpecs.clear();
                        selectedSpecs.add(specInfo);
                        if (listener != null) {
                            listener.onSelected(selectedSpecs, selectedLabels);
                        }
                    } else {
                        flexboxLayout.getChildAt(k).setSelected(false);
                        TextView view = (TextView) flexboxLayout.getChildAt(k);
                        view.setTextColor(context.getResources().getColor(R.color.f454545));

                    }
                }
            }
        });

        int h = DensityUtil.dpToPx(context, 8);
        int w = DensityUtil.dpToPx(context, 10);
        ViewCompat.setPaddingRelative(itemView, w, h, w, h);
        FlexboxLayout.LayoutParams layoutParams = new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int left_right_margin = DensityUtil.dpToPx(context, 10);
        int top_bottom_margin = DensityUtil.dpToPx(context, 16);
        layoutParams.setMargins(left_right_margin, top_bottom_margin, left_right_margin, 0);
        itemView.setLayoutParams(layoutParams);
        return itemView;
    }


    public GoodsViewHolder createGoodsViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches item views itself.
        View rootView = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.layout_seller_goods_dialog_item, parent, false);
        return new GoodsViewHolder(rootView);
    }

    /**
     * Binds and taps that happen before a listener is set still update the shared lists but notify
     * no one.
     */
    public void setListener(OnSelectListener listener) {
        this.listener = listener;
    }


    /**
     * Rebuilds one row from scratch and preselects its first option, so every bind, including a
     * rebind after scrolling, resets that row's choice and reports it through the listener.
     */
    public void bindItem(GoodsViewHolder viewHolder, int position) {
        SellerGoodsInfo.GoodsInfo.GoodsSpecsInfo lastSpecsBeanInfo = null;
        SellerGoodsInfo.GoodsInfo.GoodsAttributeInfo.GoodsLabelListBean lastLabelInfo = null;
        // Holders are recycled, so the previous chips are removed first; otherwise chips would
        // pile up on each rebind.
        viewHolder.flexboxLayout.removeAllViews();
        // Row 0 shows specs only when specsMap has entries. Every other row, and row 0 without
        // specs, shows one label group.
        if (position == 0 && specsMap != null && specsMap.size() > 0) {
            Set<String> specsKeys = specsMap.keySet();
            for (String kstr : specsKeys) {
                // Each group key overwrites the title, so the row shows the last key iterated.
                viewHolder.descriptionView.setText(kstr);
                List<SellerGoodsInfo.GoodsInfo.GoodsSpecsInfo> specsBeans = specsMap.get(kstr);
                // The preselected spec is the first item of the first group iterated, and get(0)
                // requires that group's list to be non-empty.
                if (lastSpecsBeanInfo == null) lastSpecsBeanInfo = specsBeans.get(0);
                for (int k = 0; k < specsBeans.size(); k++) {
                    SellerGoodsInfo.GoodsInfo.GoodsSpecsInfo specInfo = specsBeans.get(k);
                    // The child count is read just before addView, so it equals the chip's final
                    // index; chips from all spec groups share this one numbering.
                    TextView itemView = createSpecsView(specInfo, viewHolder.flexboxLayout.getChildCount(), viewHolder.flexboxLayout);
                    viewHolder.flexboxLayout.addView(itemView);

                }
            }
            // Child 0 is the same spec stored in lastSpecsBeanInfo, so the highlighted chip and
            // the recorded choice agree.
            viewHolder.flexboxLayout.getChildAt(0).setSelected(true);
            TextView view = (TextView) viewHolder.flexboxLayout.getChildAt(0);
            view.setTextColor(context.getResources().getColor(R.color.bg_ff3633));
            // Clearing first keeps exactly one spec in the shared list however often the row is bound.
            selectedSpecs.clear();
            selectedSpecs.add(lastSpecsBeanInfo);
            if (listener != null) {
                listener.onSelected(selectedSpecs, selectedLabels);
            }
        } else if (labelMap != null && labelMap.size() > 0) {
            // Each label row shows one attribute group: the rows after the spec row take the
            // label keys in order.
            int row = position - (specsMap == null ? 0 : specsMap.size());
            // Takes only the key for this row from the keys in HashMap iteration order; with one
            // spec group and two label groups, position 1 gives row 0 and position 2 gives row 1.
            List<String> labelsKeys = new ArrayList<>(labelMap.keySet()).subList(row, row + 1);
            for (String kstr : labelsKeys) {
                viewHolder.descriptionView.setText(kstr);
                List<SellerGoodsInfo.GoodsInfo.GoodsAttributeInfo.GoodsLabelListBean> labels = labelMap.get(kstr);
                // A null list adds no chips; the child-count check below then skips preselection
                // and leaves selectedLabels as it was.
                if (labels != null) {
                    // The first label of the group becomes the preselected one, matching child 0
                    // below.
                    if (lastLabelInfo == null) lastLabelInfo = labels.get(0);
                    for (int k = 0; k < labels.size(); k++) {
                        SellerGoodsInfo.GoodsInfo.GoodsAttributeInfo.GoodsLabelListBean label = labels.get(k);
                        TextView itemView = createLabelView(label, viewHolder.flexboxLayout.getChildCount(), viewHolder.flexboxLayout);
                        viewHolder.flexboxLayout.addView(itemView);
                    }
                }
            }
            if (viewHolder.flexboxLayout.getChildCount() > 0) {
                viewHolder.flexboxLayout.getChildAt(0).setSelected(true);
                TextView view = (TextView) viewHolder.flexboxLayout.getChildAt(0);
                view.setTextColor(context.getResources().getColor(R.color.bg_ff3633));
                // Clearing first keeps exactly one label in the shared list after a bind.
                selectedLabels.clear();
                selectedLabels.add(lastLabelInfo);
                if (listener != null) {
                    listener.onSelected(selectedSpecs, selectedLabels);
                }
            }
        } else {
            // Neither branch applies, so the row stays empty because its chips were already
            // removed above.
            return;
        }

    }


    /**
     * Holds the row's title view and chip container, looked up once per inflated view.
     */
    static class GoodsViewHolder extends RecyclerView.ViewHolder {
        TextView descriptionView;
        FlexboxLayout flexboxLayout;

        public GoodsViewHolder(View rootView) {
            super(rootView);
            flexboxLayout = rootView.findViewById(R.id.flexbox_layout_specification);
            descriptionView = rootView.findViewById(R.id.tv_seller_dialog_specification_des);
        }
    }

    /**
     * Receives the adapter's own shared lists rather than snapshots, so their contents change on
     * later binds and taps.
     */
    public interface OnSelectListener {
        void onSelected(List<SellerGoodsInfo.GoodsInfo.GoodsSpecsInfo> specsInfos,
                        List<SellerGoodsInfo.GoodsInfo.GoodsAttributeInfo.GoodsLabelListBean> labelInfos);
    }
}
