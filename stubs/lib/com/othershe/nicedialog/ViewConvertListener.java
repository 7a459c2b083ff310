// Stand-in for NiceDialog (not served by any registry): only the members this app calls.
package com.othershe.nicedialog;

/**
 * Binds the dialog's views once its layout is inflated.
 */
public abstract class ViewConvertListener {

    protected abstract void convertView(ViewHolder holder, BaseNiceDialog dialog);
}
