// Stand-in for NiceDialog (com.othershe.nicedialog): fills the dialog's views once they are inflated.
package com.othershe.nicedialog;

/**
 * Kept as a plain class: the app's listeners hold activities and beans, so they can't be parcelled.
 * A dialog recreated without its listener closes itself (see NiceDialog).
 */
public abstract class ViewConvertListener {
    public abstract void convertView(ViewHolder holder, BaseNiceDialog dialog);
}
