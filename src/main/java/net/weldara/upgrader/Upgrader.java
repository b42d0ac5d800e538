/*
 * Asks the server whether a newer app build exists and drives an UpgradeDialog from the answer.
 * autoCheck and operationCheck set the isAuto and isClickBack flags, then call upgrade, which
 * checks the three parameters, imports the RSA key and sends one request. A reply goes to
 * checkSucc and an error to checkFail; both clear isChecking, so only one check runs at a time.
 * isAuto decides whether failures and no-update results appear in the dialog, and a back press
 * mutes every later result of the current check.
 */
package net.weldara.upgrader;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import net.sylatec.android.util.JsonUtil;
import net.sylatec.crypto.RsaKey;
import net.sylatec.logging.LibLogger;
import net.sylatec.sdk.http.ServerRequester;
import net.sylatec.sdk.http.interfaces.IRequestResultCb;
import net.sylatec.sdk.http.util.WebSafeRegisterUtil;
import net.weldara.upgrader.dialog.UpgradeDialog;
import net.weldara.upgrader.entity.UpgraderEntity;

/**
 * ClassName:Upgrader
 * <strong>功能：</strong>升级攻退接口实现类<br/>
 */
public class Upgrader  implements IUpgrader{
	private static final String TAG = "Upgrader";
	private static final String UPGRADER_TAG = "UPGRADER_TAG_";
	public static final int UPGRADER_NONEED_UPGRADER = 0;
	public static final int UPGRADER_NEED_UPGRADER = 1;//后台返回来的 参数，如果是1就升级
	private Context mContext;
	private UpgraderCb mUpgraderCb;
	private UpgradeDialog mUpgradeDialog;
	private boolean isClickBack = false;
	
	/**自动升级 后台提示  */
	private boolean isAuto;
	private DialogCb mDialogCb = new DialogCb() {
		
		@Override
		public void onExit() {
			if(mUpgraderCb!=null){
				mUpgraderCb.onExit();
			}
		}
	};
	private UpgradeDialog.onKeyBackListener listener = new UpgradeDialog.onKeyBackListener() {
		
		@Override
		public void onKeyBackClick() {
			isClickBack = true;
		}
	};
	
	public Upgrader(Context context){
		this.mContext = context;
		// The key source must be registered before any request is sent through ServerRequester.
		WebSafeRegisterUtil.register(new ProgameupgraderWsRegister());
		mUpgradeDialog = new UpgradeDialog(mContext);
		mUpgradeDialog.setmDialogCb(mDialogCb);
		mUpgradeDialog.setOnKeyBackListener(listener);
	}
	
	boolean isChecking = false;
	private void upgrade(String strVersion,String strUId,String strRSA,UpgraderCb cb){
		// A call made while a check is in flight returns at once, with no callback at all.
		if(isChecking){
			Log.e(TAG, "正在检测");
			return;
		}
		isChecking = true;
		try {
			this.mUpgraderCb = cb;
			if(!isParmComplete(strVersion, strUId, strRSA)){
				checkFail("参数不完整", mUpgraderCb);
				return;
			} 
			RsaKey rsakey = null;
			try {
				// An import failure is only logged; the null check below turns it into a reported
				// failure.
				rsakey = RsaKey.importNetKey(strRSA);
			} catch (Exception e) {
				LibLogger.getInstance().Ex(e);
			}
			if(rsakey==null){
				checkFail("加解密失败", mUpgraderCb);
				return;
			}
			// Gives each request a distinct tag from the current time in milliseconds, appended to
			// the prefix.
			String tag = UPGRADER_TAG + System.currentTimeMillis();
			String urlId = ProgameupgraderWsRegister.URL_GetUpgradeClient_ID;//请求网址
			ServerRequester sr = ServerRequester.getInstance(mContext);//请求的方式
			sr.requestAll(urlId, null/*urlParms*/,strVersion/*strVersion*/,tag/*tag*/,
					strUId/*str_machineKey-UID*/, rsakey, false, new IRequestResultCb() {
				@Override
				public void onRequestSuccessCb(String tag,
						String operationData) {
					checkSucc(operationData, mUpgraderCb);
				}
				@Override
				public void onRequestFailedCb(String tag, int statusCode,
						String statusExplain) {
					checkFail(statusExplain, mUpgraderCb);
					
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			// Uses the cb argument directly, in case mUpgraderCb was never set.
			checkFail(e.getMessage(), cb);
		}
	}
	
	
	/**
	 * 检查更新成功
	 */
	private void checkSucc(String operationData,UpgraderCb cb){
		isChecking = false;
		if(isClickBack == true){
			return;
		}
		if (operationData==null || operationData.equals("")) {
			LibLogger.getInstance().I(TAG, "应用检查更新成功，返回数据为空");
			checkNoUpdate(cb);
			return ;
		}else{
			try {
				UpgraderEntity upgraderEntity = JsonUtil.getInstance().getEntity(operationData, UpgraderEntity.class);
				if(null == upgraderEntity){
					String str = "应用检查更新成功,json数据为:" + operationData;
					LibLogger.getInstance().I(TAG, str);
					checkFail(str, cb);
				}else{
					String sha1 = upgraderEntity.getSHA1();
					// Every '/' in the SHA1 becomes '='; a null SHA1 throws here and ends in
					// checkFail through the catch below.
					sha1 = sha1.replaceAll("/", "=");
					upgraderEntity.setSHA1(sha1);
					
					//后台返回来的 参数，如果是1就升级
					if(upgraderEntity.getNeedUpgrade() == UPGRADER_NEED_UPGRADER){
						mUpgradeDialog.setmUpgraderEntity(upgraderEntity);
						mUpgradeDialog.showDialog();
						
						if(cb != null){
							cb.onUpgrade(upgraderEntity);
						}
					}else{
						String str = "应用检查更新成功，不需要更新，json数据为:" + operationData;
						LibLogger.getInstance().I(TAG, str);
						checkNoUpdate(cb);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				checkFail(e.getMessage(), cb);
			}
		}
	}
	
	private void checkFail(String msg,UpgraderCb cb){
		isChecking = false;
		if(isClickBack){
			return;
		}
			
			if(cb!=null){
				cb.onErrorCb(msg);
			}
			// Auto checks report errors only through the callback; manual checks also show the
			// failure in the dialog.
			if(!isAuto){
				mUpgradeDialog.checkFail();
			}
		
	}
	
	/***
	 * 没有更新
	 * @param cb
	 */
	private void checkNoUpdate(UpgraderCb cb){
		// Does not clear isChecking itself; checkSucc, its only caller, has already done so.
		if(isClickBack){
			return;
		}
		
			// Auto checks with no update stay silent, with no callback; manual checks update the
			// dialog and call onUpgrade with null, so null there means no update.
			if(!isAuto){
				mUpgradeDialog.checkdNoUpdate();
				if(cb!=null){
					cb.onUpgrade(null);
				}
			}
		
	}
	
	/**缺少一个参数 则返回false **/
	private boolean isParmComplete(String strVersion,String strUId,String strRSA){
		// False if any of the three is null or empty.
		if(
				(!TextUtils.isEmpty(strVersion))&&
				(!TextUtils.isEmpty(strUId))&&
				(!TextUtils.isEmpty(strRSA))
				){
				return true;
			}else{
				 return false;
			}
	}
	
	@Override
	public void autoCheck(String strVersion, String strUId, String strRSA, UpgraderCb cb) {
		isAuto = true;
		isClickBack = false;
		upgrade(strVersion, strUId, strRSA, cb);
	}
	
	@Override
	public void operationCheck(String strVersion, String strUId,
			String strRSA, UpgraderCb cb) {
		isAuto = false;
		isClickBack = false;
		// The loading dialog is shown only when no dialog is already on screen.
		if(false == mUpgradeDialog.dialogIsShow())
		{
		    mUpgradeDialog.showLoadingDialog();
		}
		upgrade(strVersion, strUId, strRSA, cb);
	}


    @Override
    public void release() {
        // Dismisses the dialog but leaves the flags as they are, so a reply still in flight is
        // still handled.
        if(mUpgradeDialog != null){
            mUpgradeDialog.dismissDialog();
        }
    }
}
