/*
 * Parses a device settings JSON holding two company tags and maps it to ApplicationSettings. It
 * checks lookup by id, required and default values, parent and child links, tag type and dependent
 * value ids.
 */
package com.fentatix.common.mapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fentatix.common.domain.application_settings.ApplicationSettings;
import com.fentatix.common.domain.json.entity.DevicePermissionsAndSettingsJson;
import com.fentatix.common.domain.tag.CompanyTagFullDetails;
import com.fentatix.photo_editor.dialog.tag_editor.expendable_list.model.TagListItemType;
import com.google.gson.Gson;

import org.junit.Test;

import java.util.List;

/** The company tags of the device settings payload (device/me) as the settings the device keeps. */
public class ApplicationSettingsMapperTest {

	/**
	 * "Phase" has two values, and only "Framing" is marked default. "Work" names Phase as its
	 * parent, and its value 31 depends on Phase's value 22.
	 */
	private static final String SETTINGS = "{'tags': ["
			+ "  {'id': 2, 'name': 'Phase', 'tagType': 'SINGLE_CHOICE', 'required': true, 'children': [{'id': 3}],"
			+ "   'tagValues': [{'id': 21, 'value': 'Foundation', 'isDefault': false, 'displayOrder': 1},"
			+ "                 {'id': 22, 'value': 'Framing', 'isDefault': true, 'displayOrder': 2}]},"
			+ "  {'id': 3, 'parentId': 2, 'name': 'Work', 'tagType': 'MULTI_CHOICE',"
			+ "   'tagValues': [{'id': 31, 'value': 'Wiring', 'displayOrder': 1, 'dependentTagValueIds': [22]}]}]}";

	/**
	 * A field initializer runs once per test instance, so each test maps the payload afresh.
	 */
	private final ApplicationSettings settings =
			ApplicationSettingsMapper.map(new Gson().fromJson(SETTINGS, DevicePermissionsAndSettingsJson.class));

	@Test
	public void companyTagsAreFoundByIdWithTheirDefaultsTypeAndParent() {
		CompanyTagFullDetails phase = settings.findTagById(2);
		assertTrue(phase.isRequired());
		assertTrue(phase.hasDefaultValues());
		assertEquals("Framing", phase.getDefaultValues().get(0).getValue());
		// One default value is expected, because "Foundation" has isDefault false.
		assertEquals(1, phase.getDefaultValues().size());
		assertEquals(3L, phase.getChildren().get(0).getId());
		CompanyTagFullDetails work = settings.findTagById(3);
		assertEquals(Long.valueOf(2), work.getParentId());
		// valueOf throws IllegalArgumentException unless TagListItemType has a constant with the
		// same name as the tag type.
		assertEquals(TagListItemType.MULTI_CHOICE, TagListItemType.valueOf(work.getTagType().name()));
		// List.of compares equal to any List holding the same elements in the same order.
		assertEquals(List.of(22L), work.getTagValues().get(0).getDependentTagValueIds());
	}
}
