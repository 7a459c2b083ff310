/*
 * Text field that reformats money input while the user types and reports each value to one
 * listener. The watcher added in init calls formatText on every change. When formatText calls
 * setText, it re-enters itself through that same watcher before continuing. The listener gets the
 * final string with true, or with false for incomplete values.
 */
package com.rensanix.loong.widget

import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.widget.EditText

/**
 * Description:金额输入框
 */
class MoneyEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : EditText(context, attrs, defStyleAttr) {
    private var listener: OnMoneyChangedListener? = null

    init {
        setupTextWatcher(context)
    }

    private fun setupTextWatcher(context: Context) {
        this.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                formatText(s)
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })
    }

    // 这里需要format成 无前导零，小数点后最多有2位，小数点前必须有数字，无小数点时最多11位
    private fun formatText(s: CharSequence?) {
        var edtText = s.toString()
        // Incomplete entries are reported as invalid without rewriting the text. For example,
        // "12." returns here with false.
        if (edtText == "0" || edtText == "0." || edtText == "." || edtText == "" || edtText.endsWith(".")) {
            listener?.onValueChanged(edtText, false)
            return
        }
        if (edtText.startsWith("0")) {
            if (edtText.trim { it <= ' ' }.length > 1) {
                // A leading zero before a digit is dropped, so "05" becomes "5", while "0.5" keeps
                // its zero.
                if (edtText.subSequence(1, 2).toString() != ".") {
                    edtText = edtText.substring(1)
                    setText(edtText) // 去除前导零
                    edtText = text.toString() // the re-entered call may have shortened it again
                    setSelection(edtText.length)// 移动光标
                    if (TextUtils.equals(edtText, "0")) {
                        listener?.onValueChanged(edtText, false)
                        return
                    }
                }
            }
        }
        if (edtText.startsWith(".")) {
            // This builds from s, so ".5" becomes "0.5".
            edtText = "0$s"
            setText(edtText) // 给小数点补齐整数位
            edtText = text.toString() // the re-entered call may have shortened it again
            setSelection(edtText.length)// 移动光标
        }
        if (edtText.contains(".")) {
            // 如果有小数点
            if (s!!.length - 1 - edtText.indexOf(".") > 2) {
                edtText = edtText.substring(0, edtText.indexOf(".") + 3)
                // substring 是左闭右开区间
                setText(edtText)
                setSelection(edtText.length)
            }
        }
        // Only a 12-character value with no dot is cut back to 11 characters.
        if (edtText.length == 12) {
            if (!(edtText.contains("."))) {
                edtText = edtText.substring(0, 11)
                setText(edtText)
                setSelection(edtText.length)
            }
        }
        //格式化好后，拿到最终结果集
        listener?.onValueChanged(edtText, true)
    }

    /**
     * This replaces any earlier listener, and null stops all reporting.
     */
    fun setListener(listener: OnMoneyChangedListener?) {
        this.listener = listener
    }


    interface OnMoneyChangedListener {
        fun onValueChanged(value: String?, isValid: Boolean)
    }
}
