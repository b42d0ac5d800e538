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

	public ResponseEnity requestFlow(String serviceID, String operationData, String versionCode, String tag, String uId, RsaKey rsaKey);

	public ResponseEnity postsByUrl(String url, String operationData, final String tag);

	/**
	 * This overload takes no time value. The other overload adds the request time.
	 */
	public void requestAll(final String urlID, final BaseEntity baseEntity, final String version, String tag, String uId,
			RsaKey rsaKey, Boolean isWithMobileId, IRequestResultCb iRequestResultCb);

	public void requestAll(final String urlID, final BaseEntity baseEntity, String version, String tag, String uId,
			RsaKey rsaKey, Boolean isWithMobileId, long time, IRequestResultCb iRequestResultCb);

	public void requestWithMobileId(final String urlID, final BaseEntity baseEntity, IRequestResultCb iRequestResultCb, String tag);

	public void requestWithMobileIds(final String urlID, final List<BaseEntity> baseEntities, IRequestResultCb iRequestResultCb,
			String tag);

	public void request(final String urlID, final BaseEntity baseEntity, IRequestResultCb iRequestResultCb, String tag);

	/**
	 * The mobile id stored locally, else fetched from the server in a request marked with the
	 * tag.
	 */
	public String getMobileId(String tag);

}
