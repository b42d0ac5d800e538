package net.weldara.flowleifeng.presenter.address;

import java.nio.charset.Charset;

import net.sylatec.crypto.RsaKey;
import net.sylatec.sdk.config.Server;
import net.sylatec.sdk.config.Service;
import net.sylatec.sdk.http.IWebSafeRegister;

/**
 * Registers the app's server and one service per service id the app and the SDK call, each with
 * the server's public key, from LfWsSettings.
 */
public class LfWsRegister implements IWebSafeRegister {
	private static final Charset UTF8 = Charset.forName("UTF-8");

	/**注册的时候的 数据*/
	private final int LF_VC = 1;

	/**服务标识*/
	public static final String[] SERVICE_IDS = {
			"LFGetZipFile_1215", "LFOrderFlow_1215", "LFGetPayParam_1215",
			"GetClientBanners_1215", "GetClientFlowActivitys_1215", "GetClientActivityDetail_1215",
			"AddClientOpinion_1215", "GetClientOpinionAndFeedbacks_1215", "AddClientOpinionLastTime_1215",
			"GetClientNotifys_1215", "AddClientNotifyLastTime_1215", "GetPhoneHLR_1215", "GetPayRecords_1215",
			"GetMobileID_1200", "Report_Install_1200", "Report_ApkDownload_1200", "Report_UserOperation_1200",
			"Report_Exception_1200", "Report_ErrorBaiduPush_1200", "Get_UpgradeClient_1210" };

	@Override
	public int[] getServerInfo() {
		// A single server tag. Any tag listed here must also be handled in both switches below.
		return new int[]{
				LF_VC
				};
	}

	@Override
	public byte[] getServerDataByTag(int servervctag, boolean isTest) {
		switch (servervctag) {
		case LF_VC:
			// The test and the production server are the same machine here.
			return new Server(LfWsSettings.SERVER_ID, LfWsSettings.BASE_URL,
					LfWsSettings.DEFAULT_AES_KEY.getBytes(UTF8)).getRegistStr().getBytes(UTF8);
		default:
			// Unknown tags get null.
			return null;
		}
	}

	@Override
	public byte[][] getServiceDataByTag(int servervctag) {
		switch (servervctag) {
		case LF_VC:
			// The key is imported once and shared by every service entry.
			RsaKey rsaKey = RsaKey.importNetKey(LfWsSettings.RSA_KEY);
			byte[][] services = new byte[SERVICE_IDS.length][];
			// Entries follow SERVICE_IDS order; a service is registered only if its id is listed
			// there.
			for (int i = 0; i < SERVICE_IDS.length; i++) {
				services[i] = new Service(SERVICE_IDS[i], LfWsSettings.SERVER_ID, null, rsaKey)
						.getRegistStr().getBytes(UTF8);
			}
			return services;
		default:
			return null;
		}
	}

}
