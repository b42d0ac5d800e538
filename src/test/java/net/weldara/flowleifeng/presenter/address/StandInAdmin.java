package net.weldara.flowleifeng.presenter.address;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Staff work for the app's tests: a form post to the stand-in server's /admin/<action>. */
public class StandInAdmin {

	public static String post(String action, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + LfWsSettings.PORT + "/admin/" + action).openConnection();
		c.setDoOutput(true);
		OutputStream out = c.getOutputStream();
		out.write(form.getBytes("UTF-8"));
		out.close();
		assertEquals(200, c.getResponseCode());
		InputStream in = c.getInputStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		// Copies the body in 4096-byte chunks until read reports end of stream, so longer bodies
		// are joined in order.
		for (int n; (n = in.read(buf)) > 0; ) {
			body.write(buf, 0, n);
		}
		return new String(body.toByteArray(), "UTF-8");
	}
}
