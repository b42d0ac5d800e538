package net.sylatec.sdk.exitrecommend;

import android.app.Activity;

import java.util.List;

import net.sylatec.android.db.interfaces.IDataAccessDb;
import net.sylatec.android.ndk.BottomPost;
import net.sylatec.sdk.SdkGlobal;
import net.sylatec.sdk.exitrecommend.entity.ExitRecommendEntity;

/**
 * Entry point for the exit flow: shows a recommendation dialog, or finishes the activity when
 * there is nothing to recommend or the dialog can't be shown.
 */
public class ExitRecommend {

	public static void onExit(Activity mActivity) {
		try {
			IDataAccessDb mDb = SdkGlobal.getInstance().mDataAccessDb;
			long time = BottomPost.getServiceTime();
			// Selects entries whose EffectieTime is before the current server time.
			String strWhere = " EffectieTime < " + time;
			List<ExitRecommendEntity> list = mDb.queryAllEntity(ExitRecommendEntity.class, strWhere);
			if (list == null || list.size() == 0) { // 无推荐数据
				mActivity.finish();
				return;
			}
			// A dialog for the calling activity, with the current entry.
			RecommendDialog mRecommendDialog = new RecommendDialog(mActivity);
			mRecommendDialog.setmExitRecommendEntity(list.get(0));

			// initView must run before showDialog, which uses the dialog it creates.
			mRecommendDialog.initView();
			mRecommendDialog.showDialog();

		} catch (Exception e) {
			e.printStackTrace();
			mActivity.finish();
		}
	}
}
