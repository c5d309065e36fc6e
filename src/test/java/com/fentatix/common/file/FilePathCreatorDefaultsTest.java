/*
 * Builds the default filing paths that apply when a project has no configuration, and feeds them
 * to FilePathCreator. Photo and video names come from the project name and the capture time. A
 * PROJECT_KEY folder template, given metadata with no project, falls back to the supplied default
 * text.
 */
package com.fentatix.common.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fentatix.common.domain.application_settings.ProjectConfigurationFilingPathTemplate;
import com.fentatix.common.domain.application_settings.ProjectConfigurationFinder;
import com.fentatix.common.domain.application_settings.ProjectConfigurations;
import com.fentatix.common.domain.application_settings.ProjectConfigurationsFilingPaths;
import com.fentatix.common.domain.application_settings.ProjectConfigurationsFilingPaths.ProjectConfigurationsFilingPathsScope;
import com.fentatix.common.domain.photo.metadata.PhotoMetadata;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

/** Names of photos and videos of a project whose configuration has no file name template. */
@RunWith(RobolectricTestRunner.class)
public class FilePathCreatorDefaultsTest {

	/**
	 * Passing null configurations makes the finder return the default filing paths for the scope.
	 * The cast selects the overload that takes ProjectConfigurations.
	 */
	private static ProjectConfigurationsFilingPaths defaults(ProjectConfigurationsFilingPathsScope scope) {
		return ProjectConfigurationFinder.findFilingPathsByScope((ProjectConfigurations) null, scope);
	}

	@Test
	public void photosAndVideosAreNamedAfterProjectAndDateOnTheDevice() {
		// GregorianCalendar months are zero-based, hence the Calendar.DECEMBER constant. The time
		// is read in the JVM's default zone, and 10:15:30 appears as "1015" in the expected name
		// because the seconds are not part of the prefix.
		java.util.Date taken = new GregorianCalendar(2026, Calendar.DECEMBER, 17, 10, 15, 30).getTime();
		ProjectConfigurationsFilingPaths photoName = defaults(ProjectConfigurationsFilingPathsScope.PHOTO_FILE_NAME);
		assertTrue(ProjectConfigurationsFilingPaths.ProjectConfigurationsFilingPathsSource.DEVICE.equals(photoName.getSource()));
		String photo = FilePathCreator.generatePhotoFilename("Riverside Tower", "1 River Road", photoName, true, taken);
		// Only the prefix and the extension are checked; the failure message shows the whole
		// generated name.
		assertTrue(photo, photo.startsWith("Riverside Tower_2026-12-17_1015") && photo.endsWith(".jpg"));
		String video = FilePathCreator.generateVideoFilename("Riverside Tower", "1 River Road",
				defaults(ProjectConfigurationsFilingPathsScope.VIDEO_FILE_NAME), true, taken);
		assertTrue(video, video.startsWith("Riverside Tower_2026-12-17_1015") && video.endsWith(".mp4"));
	}

	@Test
	public void aPhotoWithoutProjectInSettingsGetsTheDefaultForTheProjectKeyFolder() {
		java.util.List<ProjectConfigurationFilingPathTemplate> template = new ArrayList<>();
		// The template has a single PROJECT_KEY item at order 1 with empty text.
		template.add(new ProjectConfigurationFilingPathTemplate(1, ProjectConfigurationFilingPathTemplate.PathTemplateItemType.PROJECT_KEY, ""));
		ProjectConfigurationsFilingPaths folders = new ProjectConfigurationsFilingPaths(ProjectConfigurationsFilingPathsScope.PHOTO,
				ProjectConfigurationsFilingPaths.ProjectConfigurationsFilingPathsSource.SERVER, "", template);
		// A fresh PhotoMetadata carries no project key, so the folder name falls back to the third
		// argument.
		assertEquals("No project", FilePathCreator.createPhotoPath(new PhotoMetadata(), folders, "No project"));
	}
}
