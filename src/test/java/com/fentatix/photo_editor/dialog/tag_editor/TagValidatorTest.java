/*
 * Checks TagValidator's static rules against one company setup that is built before each test.
 * Company settings are parsed from a single-quoted JSON string with Gson and stored in
 * ApplicationSettingsStorage. One project, external id RT-101 with configuration 10, is stored in
 * ProjectSettingsStorage. Each test then passes tag lists to TagValidator and asserts on what it
 * adds, accepts or returns, so the storages must be filled before any call.
 */
package com.fentatix.photo_editor.dialog.tag_editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fentatix.common.domain.json.entity.DevicePermissionsAndSettingsJson;
import com.fentatix.common.domain.json.entity.ProjectInfoJson;
import com.fentatix.common.domain.json.mapper.ProjectInfoJsonMapper;
import com.fentatix.common.domain.project.ProjectInfo;
import com.fentatix.common.domain.tag.PhotoTags;
import com.fentatix.common.mapper.ApplicationSettingsMapper;
import com.fentatix.storage.json.application_settings.ApplicationSettingsStorage;
import com.fentatix.storage.json.projects_settings.ProjectSettingsStorage;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Tags a photo of a company project must or may carry, as the project's configuration says. */
@RunWith(RobolectricTestRunner.class)
public class TagValidatorTest {

	/**
	 * Configuration 10 lists tags 1 and 2. Trade (1) is required and has one value. Phase (2) has
	 * three values, and two of them are defaults: Finishing (order 3) is written before Framing
	 * (order 2), so the defaults test shows they get sorted by displayOrder, not taken as written.
	 */
	private static final String SETTINGS = "{'projectConfigurations': [{'id': 10, 'tags': [{'id': 1, 'displayOrder': 1}, {'id': 2, 'displayOrder': 2}]}],"
			+ "'tags': [{'id': 1, 'name': 'Trade', 'required': true, 'tagValues': [{'id': 11, 'value': 'Plumbing', 'displayOrder': 1}]},"
			+ "  {'id': 2, 'name': 'Phase', 'tagValues': [{'id': 23, 'value': 'Finishing', 'isDefault': true, 'displayOrder': 3},"
			+ "    {'id': 21, 'value': 'Foundation', 'displayOrder': 1}, {'id': 22, 'value': 'Framing', 'isDefault': true, 'displayOrder': 2}]}]}";

	private ProjectInfo project;

	@Before
	public void companySettings() {
		Gson gson = new Gson();
		// isRequiredPhotoTagSet gets only the string "RT-101", so the settings and the project
		// must be findable through these storages and not through arguments.
		ApplicationSettingsStorage.setApplicationSettings(ApplicationSettingsMapper.map(gson.fromJson(SETTINGS, DevicePermissionsAndSettingsJson.class)));
		// configurationId 10 ties the project to the configuration in SETTINGS; externalId RT-101
		// is the key the required-tag tests pass.
		project = ProjectInfoJsonMapper.toProjectInfo(gson.fromJson(
				"{'id': 101, 'projectName': 'Riverside Tower', 'externalId': 'RT-101', 'configurationId': 10}", ProjectInfoJson.class));
		List<ProjectInfo> projects = new ArrayList<>();
		projects.add(project);
		ProjectSettingsStorage.setRemoteCompanyProjects(projects);
	}

	@Test
	public void missingConfiguredTagsGetTheirDefaultValuesInDisplayOrder() {
		List<PhotoTags> tags = new ArrayList<>();
		tags.add(new PhotoTags("Trade", List.of("Plumbing")));
		// Trade is already present, so only Phase is appended after it, with its default values in
		// displayOrder: Framing (2), then Finishing (3); Foundation is not a default and is left
		// out.
		TagValidator.applyDefaultValues(tags, project);
		assertEquals(2, tags.size());
		assertEquals("Phase", tags.get(1).getTagName());
		assertEquals(List.of("Framing", "Finishing"), tags.get(1).getTagValues());
	}

	@Test
	public void aRequiredTagMustHaveAValue() {
		List<PhotoTags> tags = new ArrayList<>();
		tags.add(new PhotoTags("Phase", List.of("Framing")));
		// With only Phase set, the required Trade is missing and the check fails; adding "trade"
		// in lower case then passes it, so tag names match regardless of case.
		assertFalse(TagValidator.isRequiredPhotoTagSet(tags, "RT-101"));
		tags.add(new PhotoTags("trade", List.of("Plumbing")));
		assertTrue(TagValidator.isRequiredPhotoTagSet(tags, "RT-101"));
	}

	@Test
	public void configuredTagWithoutCompanyDefinitionIsSkippedWhenMatching() {
		// Adds a tag id 3 to configuration 10 that has no definition in the company's tags list;
		// matching must skip it, and the input list comes back equal.
		ApplicationSettingsStorage.setApplicationSettings(ApplicationSettingsMapper.map(new Gson().fromJson(
				SETTINGS.replace("{'id': 2, 'displayOrder': 2}", "{'id': 2, 'displayOrder': 2}, {'id': 3, 'displayOrder': 3}"),
				DevicePermissionsAndSettingsJson.class)));
		List<PhotoTags> tags = new ArrayList<>();
		tags.add(new PhotoTags("Phase", List.of("Framing")));
		assertEquals(tags, TagValidator.getMatchedTagsBasedOnProjectConfiguration(tags, project));
	}

	@Test
	public void aRequiredTagWithoutAValueListIsNotSet() {
		List<PhotoTags> tags = new ArrayList<>();
		// A required tag that is present but has a null values list counts as not set, and the
		// check must return false rather than throw.
		tags.add(new PhotoTags("Trade", null));
		assertFalse(TagValidator.isRequiredPhotoTagSet(tags, "RT-101"));
	}
}
