/*
 * Gathers the string inputs for one order, together with the inherited UserId. The setters store
 * each value as given, with no validation.
 */
package net.weldara.flowleifeng.model.entity;

public class ClientOrderFlowEntity extends BaseEntity {

	// OrgId	string	所属组织Id
	// Phone	string	电话号码
	// SetCode	string	套餐编号
	// AreaCode	string	区域编号
	private String OrgId;
	private String Phone;
	private String SetCode;
	private String AreaCode;
	/**
	 * The field notes above do not cover OpenUId; it is held and returned unchanged like the other
	 * strings.
	 */
	private String OpenUId;

	public String getOrgId() {
		return OrgId;
	}

	public void setOrgId(String orgId) {
		OrgId = orgId;
	}

	public String getPhone() {
		return Phone;
	}

	public void setPhone(String phone) {
		Phone = phone;
	}

	public String getSetCode() {
		return SetCode;
	}

	public void setSetCode(String setCode) {
		SetCode = setCode;
	}

	public String getAreaCode() {
		return AreaCode;
	}

	public void setAreaCode(String areaCode) {
		AreaCode = areaCode;
	}

	public String getOpenUId() {
		return OpenUId;
	}

	public void setOpenUId(String openUId) {
		OpenUId = openUId;
	}

}
