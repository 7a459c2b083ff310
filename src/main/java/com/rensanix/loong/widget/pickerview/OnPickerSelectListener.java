/*
 * Callback that receives the position of the item selected in a picker.
 */
package com.rensanix.loong.widget.pickerview;

/**
 * 选中监听
 */

public interface OnPickerSelectListener {

    void onSelect(int position);
}
