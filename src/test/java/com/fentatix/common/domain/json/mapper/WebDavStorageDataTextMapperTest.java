/*
 * Checks how the WebDAV auth type passes between JSON and the domain. Any casing of "Basic" is
 * read as BASIC and written back as "BASIC". NTLM keeps its value through a full
 * JSON-to-domain-to-JSON-to-domain round trip.
 */
package com.fentatix.common.domain.json.mapper;

import static org.junit.Assert.assertEquals;

import com.fentatix.cloudprovider.provider.webdav.client.security.webdav_storage_data_text.WebDavStorageDataText;
import com.fentatix.cloudprovider.provider.webdav.client.security.webdav_storage_data_text.WebDavStorageDataText.WebDavAuthType;
import com.fentatix.common.domain.json.entity.webdav_storage_data_text.WebDavStorageDataTextJson;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WebDavStorageDataTextMapperTest {

	@Test
	public void basicIsReadInAnyCaseAndStoredByItsName() {
		WebDavStorageDataTextJson json = new Gson().fromJson("{\"authType\":\"Basic\"}", WebDavStorageDataTextJson.class);

		WebDavStorageDataText domain = StorageDataTextMapper.map(json);

		assertEquals(WebDavAuthType.BASIC, domain.getAuthType());
		// Mapping the domain object back writes the constant's upper-case name, not the "Basic"
		// that was read.
		assertEquals("BASIC", StorageDataTextMapper.map(domain).getAuthType());
	}

	@Test
	public void otherAuthTypesRoundTripThroughTheirValue() {
		WebDavStorageDataTextJson json = new Gson().fromJson("{\"authType\":\"NTLM\"}", WebDavStorageDataTextJson.class);

		// The innermost call maps JSON to the domain, the middle one maps back to an entity, and
		// the outer one maps to the domain again.
		WebDavStorageDataText again = StorageDataTextMapper.map(StorageDataTextMapper.map(StorageDataTextMapper.map(json)));

		assertEquals(WebDavAuthType.NTLM, again.getAuthType());
	}
}
