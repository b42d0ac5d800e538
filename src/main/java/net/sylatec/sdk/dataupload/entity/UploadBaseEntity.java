package net.sylatec.sdk.dataupload.entity;

import net.sylatec.sdk.http.entity.BaseEntity;

/**
 *
 * Class Name UploadBaseEntity
 *
 * function 用于上传数据的实体类的基类
 *
 */
public abstract class UploadBaseEntity extends BaseEntity {

	/**
	 * @param _id
	 *            the _id to set
	 */
	public abstract void set_id(int _id);

	/**
	 * @param _M_Tag
	 *            the _M_Tag to set
	 */
	public abstract void set_M_Tag(String _M_Tag);

	/**
	 * @param _Elapsed_Time
	 *            the _Elapsed_Time to set
	 */
	public abstract void set_Elapsed_Time(long _Elapsed_Time);

	/**
	 * @return the _id
	 */
	public abstract int get_id();

	/**
	 * @return the _M_Tag
	 */
	public abstract String get_M_Tag();

	/**
	 * @return the _Elapsed_Time
	 */
	public abstract long get_Elapsed_Time();

	/**
	 * @return the _Abs_Time
	 */
	public abstract long get_Abs_Time();

	/**
	 * @param _Abs_Time
	 *            the _Abs_Time to set
	 */
	public abstract void set_Abs_Time(long _Abs_Time);

	/**
	 * function 检查数据是否合法.实现该方法,用以检查属性值,一方面保证数据正确性，另一方面避免运行时异常
	 *
	 * @return 数据是否合法
	 */
	public abstract boolean checkDataIsLegal();
}
