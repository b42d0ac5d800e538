/*
 * Opaque ARGB colour ints (alpha 0xff) used by UpgraderLayout for backgrounds, divider lines and
 * text; COLOR_STYLE and COLOR_CLICK share one value.
 */
package net.weldara.upgrader.values;

public class Colors {
	 public static final int COLOR_STYLE = 0xff00b4de;//主色调
	 public static final int COLOR_LINE = 0xffbfbfbf;// 分割线
	 public static final int COLOR_CLICK = 0xff00b4de;// 点击
	 public static final int COLOR_BTN = 0xff949494;//按钮
	 public static final int COLOR_BG = 0xfffafafa;//背景色
	 public static final int COLOR_BLACK = 0xff000000;//黑色
	 public static final int COLOR_CONTENT   = 0xff767676 ;//内容
}
