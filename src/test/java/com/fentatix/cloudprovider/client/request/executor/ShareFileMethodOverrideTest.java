/*
 * Checks that RequestExecutor.setRequestMethod carries a ShareFile move-rename request's PATCH
 * method in the X-HTTP-Method-Override header, because HttpURLConnection's own setRequestMethod
 * rejects PATCH.
 */
package com.fentatix.cloudprovider.client.request.executor;

import static org.junit.Assert.assertEquals;

import com.fentatix.cloudprovider.provider.sharefile.client.request.impl.ShareFileMoveRenameItemRequest;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ShareFileMethodOverrideTest {

	@Test
	public void patchThatHttpUrlConnectionRefusesTravelsAsMethodOverrideHeader() throws Exception {
		// openConnection only builds the connection object and sends nothing, so no server needs
		// to listen on that port.
		HttpURLConnection connection = (HttpURLConnection) new URL("http://localhost:9/sf/v3/Items(fi1)").openConnection();

		new RequestExecutor().setRequestMethod(connection, new ShareFileMoveRenameItemRequest("fi1", "fo9", "a.jpg"));

		assertEquals("PATCH", connection.getRequestProperty("X-HTTP-Method-Override"));
	}
}
