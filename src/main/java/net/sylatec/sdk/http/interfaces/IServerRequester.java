package net.sylatec.sdk.http.interfaces;

import java.util.List;

import net.sylatec.crypto.RsaKey;
import net.sylatec.sdk.http.entity.BaseEntity;
import net.sylatec.sdk.http.entity.ResponseEnity;

/**
 * Every request method reports its outcome through IRequestResultCb or a returned ResponseEnity.
 * Status codes come from StatusCodeUtil.
 */
public interface IServerRequester {

	public ResponseEnity requestFlow(String content, String packgeName, String version, String publicDirPath, String flowId, RsaKey rsaKey);

	public ResponseEnity postsByUrl(String content, String appId, final String UrlValue);

	/**
	 * This overload takes no requestTimes value. The other overload adds a count of requests.
	 */
	public void requestAll(final String content, final BaseEntity bEntity, final String appId, String publicDirPath, String mobileId,
			RsaKey rsaKey, Boolean encrypt, IRequestResultCb rCallback);

	public void requestAll(final String content, final BaseEntity bEntity, String appId, String publicDirPath, String mobileId,
			RsaKey rsaKey, Boolean encrypt, long requestTimes, IRequestResultCb rCallback);

	public void requestWithMobileId(final String content, final BaseEntity bEntity, IRequestResultCb rCallback, String appId);

	public void requestWithMobileIds(final String content, final List<BaseEntity> bEntity, IRequestResultCb rCallback,
			String appId);

	public void request(final String content, final BaseEntity bEntity, IRequestResultCb rCallback, String requestUrl);

	/**
	 * The mobile id is looked up under publicDirPath. That is the same directory the request
	 * methods take as an argument.
	 */
	public String getMobileId(String publicDirPath);

}
