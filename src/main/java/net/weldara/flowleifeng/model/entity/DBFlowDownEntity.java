package net.weldara.flowleifeng.model.entity;

import net.sylatec.android.afinal.annotation.sqlite.Id;

/**
 * Where the package catalogue zip is and the hash of its content; the stored row holds the hash of
 * the catalogue last unpacked.
 */
public class DBFlowDownEntity {
	@Id
	private int _id;
	private String DownloadUrl;
	/**
	 * Compare this with the stored row's value to tell whether the catalogue changed.
	 */
	private String HashValue;

	public String getDownloadUrl() {
		return DownloadUrl;
	}

	public String getHashValue() {
		return HashValue;
	}

}
