/*
 * A TextView with the three standard constructors and no behaviour of its own, so layouts can name
 * it as a separate view type.
 */
package net.weldara.flowleifeng.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A key of the number keypad.
 */
public class NumTextView extends TextView {

	public NumTextView(Context context) {
		super(context);
	}

	public NumTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NumTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
