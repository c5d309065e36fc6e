/*
 * Reads a JSON list of projects with Gson, maps it to domain ProjectInfo objects, then writes one
 * project into an Android Parcel and reads it back, as an intent extra would carry it. It checks
 * that the first location's coordinates and radius, the configuration id, the display text and the
 * plan image URL survive both steps.
 */
package com.fentatix.common.domain.json.mapper;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import com.fentatix.common.domain.json.entity.ProjectInfoJson;
import com.fentatix.common.domain.project.PlanInfo;
import com.fentatix.common.domain.project.ProjectInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** Company projects from the settings payload, as the project picker hands them on in intents. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ProjectInfoJsonMapperTest {

	/**
	 * Gson's string-based fromJson parses leniently, which is why the single-quoted names and
	 * strings are accepted. The second location has no radius, so only the first location carries
	 * the value checked below.
	 */
	private static final String PROJECTS = "[{'id': 101, 'projectName': 'Riverside Tower', 'projectKey': 'RT', 'address': '1 River Road',"
			+ " 'externalId': 'RT-101', 'configurationId': 10,"
			+ " 'locations': [{'longitude': 16.37, 'latitude': 48.21, 'radius': 150}, {'longitude': 16.4, 'latitude': 48.2}],"
			+ " 'plans': [{'uuid': 'plan-rt-ground', 'name': 'Ground floor', 'imageUrl': 'http://backend/plans/plan-rt-ground'}]}]";

	@Test
	public void aProjectKeepsItsPlacesPlansAndConfigurationThroughAnIntent() {
		// The anonymous TypeToken subclass captures the generic type List<ProjectInfoJson>, so
		// Gson builds ProjectInfoJson elements instead of untyped maps.
		List<ProjectInfo> projects = ProjectInfoJsonMapper.map(new Gson().fromJson(PROJECTS, new TypeToken<List<ProjectInfoJson>>() {}.getType()));
		ProjectInfo project = projects.get(0);
		assertEquals(48.21, project.getProjectLocations().get(0).getLatitude(), 0);
		assertEquals(16.37, project.getProjectLocations().get(0).getLongitude(), 0);
		assertEquals(150, project.getProjectLocations().get(0).getRadius(), 0);
		assertEquals(10L, project.getConfigurationId());
		// toString yields the project name, so a list of projects shows as names.
		assertEquals("Riverside Tower", project.toString());

		Parcel parcel = Parcel.obtain();
		parcel.writeParcelable(project, 0);
		// Writing leaves the position at the end of the data; rewinding to zero lets the read
		// start at the beginning of what was written.
		parcel.setDataPosition(0);
		// writeParcelable stores the class name, so the reader needs a class loader that can
		// resolve ProjectInfo.
		ProjectInfo handedOn = parcel.readParcelable(ProjectInfo.class.getClassLoader());
		parcel.recycle();
		assertEquals(project, handedOn);
		// The cast makes the test fail with ClassCastException unless the unparcelled plans come
		// back as an ArrayList.
		PlanInfo plan = ((ArrayList<PlanInfo>) handedOn.getPlans()).get(0);
		assertEquals("http://backend/plans/plan-rt-ground", plan.getImageUrl());
	}
}
