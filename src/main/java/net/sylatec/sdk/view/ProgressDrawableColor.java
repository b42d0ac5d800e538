/*
 * Builds a recolored copy of a ProgressBar's layered progress drawable. The background layer
 * becomes a solid rounded rectangle in one color, and the progress layer becomes a rounded fill in
 * another color, clipped so it still grows with progress. The secondary progress layer is reused
 * as is. The bar itself is left unchanged, so the caller must apply the returned LayerDrawable.
 */
package net.sylatec.sdk.view;

import android.app.Activity;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.Gravity;
import android.widget.ProgressBar;

public class ProgressDrawableColor {

	public static LayerDrawable setProgressDrawable(final Activity mActivity, ProgressBar mInstall_DownloadProgress_ProgressBar, final int radius,
			final int backctask_item_progressbar, final int progresstask_item_progressbar) {
		// Assumes the bar's drawable is a LayerDrawable; any other kind throws ClassCastException
		// here.
		LayerDrawable progressDrawable = (LayerDrawable) mInstall_DownloadProgress_ProgressBar.getProgressDrawable();
		// 建立一个新的Drawable 数组，跟progressDrawable 保持一致
		Drawable[] outDrawables = new Drawable[progressDrawable.getNumberOfLayers()];
		for (int i = 0; i < progressDrawable.getNumberOfLayers(); i++) {
			int id = progressDrawable.getId(i);
			// 对id 进行switch 操作，如果是我们要着色的id，则建立新的着色对象
			switch (id) {
				case android.R.id.background: {
					// 对这个图层用背景色进行单色着色
					int[] colors = {backctask_item_progressbar,backctask_item_progressbar};
					GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
					gradientDrawable.setGradientType(GradientDrawable.RECTANGLE);
					gradientDrawable.setCornerRadius(radius);
					outDrawables[i] = gradientDrawable;
				}
					break;

				case android.R.id.progress:
					// 对这个图层用进度色进行单色着色
					// 建立一个新的ShapDrawable(即各种图形改变Drawable)对象
					GradientDrawable mDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { progresstask_item_progressbar, progresstask_item_progressbar });
					mDrawable.setGradientCenter(0.0f, 0.75f);
					mDrawable.setGradientType(GradientDrawable.RECTANGLE);
					// Eight values, one x/y pair for each of the four corners, give every corner
					// the same radius.
					mDrawable.setCornerRadii(new float[]{radius,radius,radius,radius,radius,radius,radius,radius});
					// 为了让这个ShapDrawable跟progressDrawable 在显示时保持一致，我们需要用ClipDrawable 剪辑一下刚才创建的ShapDrawable
					ClipDrawable oidDrawable = (ClipDrawable) progressDrawable.getDrawable(i);
					ClipDrawable proDrawable = new ClipDrawable(mDrawable, Gravity.LEFT, ClipDrawable.HORIZONTAL);
					proDrawable.setLevel(oidDrawable.getLevel());
					outDrawables[i] = proDrawable;
					break;

				case android.R.id.secondaryProgress:
					// 我们这里不需要对这个层处理，直接设置成原来的Drawable
					outDrawables[i] = progressDrawable.getDrawable(i);
					break;

				// Layers with any other id leave their slot in outDrawables null.
				default:
					break;

			}
		}
		// 建立新的progressDrawable
		LayerDrawable proDrawable = new LayerDrawable(outDrawables);
		// 不要忘了，设置id
		for (int i = 0; i < progressDrawable.getNumberOfLayers(); i++) {
			// The array constructor gives the layers no ids, and ProgressBar finds its progress
			// layers by these ids, so they are copied over by index.
			proDrawable.setId(i, progressDrawable.getId(i));
		}
		// 返回新的Drawable，供ProgressBar使用
		return proDrawable;
	}
}
