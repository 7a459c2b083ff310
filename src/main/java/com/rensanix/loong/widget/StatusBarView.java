/*
 * A plain View with only the two standard constructors, adding no drawing, measuring or state.
 */
package com.rensanix.loong.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class StatusBarView extends View {



    public StatusBarView(Context context) {
        super(context);
    }

    public StatusBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
