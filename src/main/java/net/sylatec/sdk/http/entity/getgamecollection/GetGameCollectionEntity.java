/*
 * Carries the inherited MobileId plus a list of package name strings, kept by reference;
 * GetGameTagEntity has the same shape.
 */
package net.sylatec.sdk.http.entity.getgamecollection;

import java.util.List;

import net.sylatec.sdk.http.entity.BaseEntity;

public class GetGameCollectionEntity extends BaseEntity {

	private List<String> PackageNames;

	public List<String> getPackageNames() {
		return PackageNames;
	}

	public void setPackageNames(List<String> packageNames) {
		PackageNames = packageNames;
	}

}
