/*
 * Draws a vertical column of index letters and reports the letter under the finger while it is
 * touched. setData fills the static letters array, which is shared by every SideBar and must be
 * set before the view draws or receives a touch. A touch maps the y position to a letter index.
 * When the index changes, the view tells the listener and an optional preview TextView, then
 * redraws with that letter highlighted; lifting the finger clears the highlight and hides the
 * preview.
 */
package com.rensanix.loong.utils.tools;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.rensanix.loong.R;
import com.rensanix.loong.utils.DensityUtil2;

import java.util.List;

/**
 * 
 * @描述 索引栏
 */
public class SideBar extends View {
	
	public static String[] letters;

	/**
	 * 触摸事件
	 */
	private OnTouchingLetterChangedListener listener;

	/**
	 * 选中
	 */
	private int selectedIndex = -1;

	private Paint paint = new Paint();;

	private TextView textView;
	private final Context context;

	public SideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public SideBar(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		final int action = event.getAction();
		final float y = event.getY();
		final int oldSelected = selectedIndex;
		final OnTouchingLetterChangedListener listener = SideBar.this.listener;
		// The index comes from the touch's share of the height; for example, y 300 in a 600-pixel
		// view with 26 letters gives 13. Indexes outside 0 to length - 1 are ignored below.
		final int c = (int) (y / getHeight() * letters.length);

		switch (action) {
			case MotionEvent.ACTION_UP:
				setBackgroundColor(Color.WHITE);
				selectedIndex = -1;
				invalidate();
				if (textView != null) {
					textView.setVisibility(View.INVISIBLE);
				}
				break;

			default:
				// Down, move and cancel all land here; the listener fires only when the index
				// changes, not on every move.
				if (oldSelected != c && c >= 0 && c < letters.length) {
					if (listener != null) {
						listener.onTouchingLetterChanged(letters[c]);
					}
					if (textView != null) {
						textView.setText(letters[c]);
						textView.setVisibility(View.VISIBLE);
					}

					selectedIndex = c;
					invalidate();
				}
				break;
		}
		// Returning true consumes every touch, so the bar keeps receiving the gesture.
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// 30 pixels are left off the bottom. Each letter gets an equal slice and is drawn with its
		// baseline at the bottom edge of its slice.
		int height = getHeight() - 30;// 获取对应高度
		int width = getWidth(); // 获取对应宽度
		float singleHeight = height * 1f / letters.length;// 获取每一个字母的高度
		for (int i = 0; i < letters.length; i++) {
			paint.setColor(getResources().getColor(R.color.a1));
			paint.setTypeface(Typeface.DEFAULT_BOLD);
			paint.setAntiAlias(true);
			//设置每个字母的文字大小为12dp
			int velocityUnit = DensityUtil2.dp2px(context, 12);
			paint.setTextSize(velocityUnit);
			// 选中的状态
			if (i == selectedIndex) {
				paint.setColor(Color.BLUE);
				paint.setFakeBoldText(true);
			}
			// x坐标等于中间-字符串宽度的一半.
			float xPos = width / 2 - paint.measureText(letters[i]) / 2;
			float yPos =  i * singleHeight + singleHeight;
			canvas.drawText(letters[i], xPos, yPos, paint);
			// Resetting clears the highlight colour and fake bold so they do not carry over to the
			// next letter.
			paint.reset();// 重置画笔
		}
	}

	/**
	 * 向外公开的方法
	 * 
	 */
	public void setOnTouchingLetterChangedListener(
			OnTouchingLetterChangedListener listener) {
		this.listener = listener;
	}

	/**
	 * 
	 * @描述 接口
	 * 
	 * 
	 */
	public interface OnTouchingLetterChangedListener {
		public void onTouchingLetterChanged(String s);
	}

	public void setTextView(TextView textView) {
		this.textView = textView;
	}

	public void setData(List<String> list) {
		letters=new String[list.size()];
		list.toArray(letters);
	}
}
