package net.weldara.flowleifeng.view.custom;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import net.weldara.flowleifeng.R;

/**
 * Phone number field that groups its digits itself as "xxx xxxx xxxx". Typing at the end and
 * setText are grouped before any text watcher sees the text; an edit inside the number is grouped
 * again right after it.
 */
public class TelEdittext extends EditText {

	public TelEdittext(Context context) {
		super(context);
		init();
	}

	public TelEdittext(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public TelEdittext(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// The space filter is appended after the existing filters, such as a maxLength from the
		// layout, which keep running first.
		InputFilter[] filters = getFilters();
		InputFilter[] withSpaces = new InputFilter[filters.length + 1];
		System.arraycopy(filters, 0, withSpaces, 0, filters.length);
		withSpaces[filters.length] = mSpaceFilter;
		setFilters(withSpaces);
		addTextChangedListener(mTextWatcher);
	}

	/**
	 * 设置下划线颜色
	 * 
	 * @param isWrong true while the number is partial or wrong
	 */
	public void changeLineColor(boolean isWrong) {
		Drawable background = getBackground();
		if (background != null) {
			// mutate keeps the color filter on this field's drawable instead of others that share
			// its state.
			background.mutate();
			if (isWrong) {
				background.setColorFilter(getResources().getColor(R.color.buyflow_wrongnum_hint_color),
						PorterDuff.Mode.SRC_ATOP);
			} else {
				background.clearColorFilter();
			}
		}
	}

	/**
	 * Groups the digits as "xxx xxxx rest", e.g. "1380013" gives "138 0013"; null when the text
	 * holds anything but digits and spaces.
	 */
	private static String addSpace(String text) {
		String digits = text.replace(" ", "");
		if (!digits.matches("[0-9]*")) {
			return null;
		}
		StringBuilder sb = new StringBuilder(digits);
		// Insert at 7 before 3 so the first insert does not shift the second's index:
		// "13800138000" gives "138 0013 8000".
		if (digits.length() > 7) {
			sb.insert(7, ' ');
		}
		if (digits.length() > 3) {
			sb.insert(3, ' ');
		}
		return sb.toString();
	}

	/**
	 * Text put at the end (a key, or setText) comes out already grouped.
	 */
	private InputFilter mSpaceFilter = new InputFilter() {

		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
			// Only an insert or replace that reaches the end is grouped here; edits inside the
			// number are left to the watcher.
			if (dend != dest.length()) {
				return null;
			}
			String before = dest.subSequence(0, dstart).toString();
			String grouped = addSpace(before + source.subSequence(start, end));
			// The filter may only change the new part. If grouping would change text already
			// before the cursor, the source stays as typed and the watcher regroups it.
			if (grouped == null || !grouped.startsWith(before)) {
				return null;
			}
			// Only the new tail goes back: typing "0" after "138" groups "1380" as "138 0" and
			// returns " 0".
			return grouped.substring(before.length());
		}
	};

	/**
	 * Groups again after an edit inside the number, keeping the cursor after the same digit.
	 */
	private TextWatcher mTextWatcher = new TextWatcher() {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			String text = s.toString();
			String grouped = addSpace(text);
			// Returns once the text is grouped, so the replace below, which calls this watcher
			// again, does not loop.
			if (grouped == null || grouped.equals(text)) {
				return;
			}
			// Clamped because the selection can be -1, or past the text.
			int cursor = Math.max(0, Math.min(getSelectionStart(), text.length()));
			// Digits are counted rather than characters, since spaces move but the digits keep
			// their order.
			int digits = text.substring(0, cursor).replace(" ", "").length();
			s.replace(0, s.length(), grouped);
			int position = 0;
			// Walk to just after the same number of digits: 4 digits in "138 0013" puts the cursor
			// at 5.
			while (digits > 0 && position < grouped.length()) {
				if (grouped.charAt(position) != ' ') {
					digits--;
				}
				position++;
			}
			setSelection(position);
		}
	};
}
