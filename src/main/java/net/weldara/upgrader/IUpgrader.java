package net.weldara.upgrader;

import net.weldara.upgrader.entity.UpgraderEntity;

/**
 * ClassName:IUpgrader
 * <strong>功能：</strong>升级攻退接口<br/>
 */
public interface IUpgrader {
	/**
	 * ClassName: IUpgraderCb
	 * <strong>功能：</strong>升级攻退接口一些回调<br/>
	 */
	public interface UpgraderCb {
		/**
		 * 希望升级
		 */
		void onUpgrade(UpgraderEntity entity);
		
		
		/**
         * 退出程序
         */
		void onExit();
		
		/**检查失败 */
        void onErrorCb(String msg);
	}
	
	/***********升级提示框 */
	public interface DialogCb{
		/**
		 * Raised when the upgrade dialog asks to leave the program.
		 */
		void onExit();
	}
	
	/**
	 * 启动检查(无弹窗异常提示)
	 * @param strVersion 系统版本号
	 */
	public void autoCheck(String strVersion,String strAppID,String strRSA,UpgraderCb cb);
	
	/**
     * 手动检查(有弹框异常提示)
     * @param strVersion 系统版本号
     */
	public void operationCheck(String strVersion,String strAppID,String strRSA,UpgraderCb cb);

    /**
     * Dismisses any upgrade dialog this checker has shown.
     */
    public void release();
}
