/*
 * Checks GalleryFilterMapper.map, which turns the filter dialog's groups into a map from each
 * filter to its selected values. Unselected values are dropped, a group with none selected gets no
 * key, and a null list gives an empty map.
 */
package com.fentatix.gallery.dialog.filter.mapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fentatix.gallery.dialog.filter.GalleryFilter;
import com.fentatix.gallery.dialog.filter.model.GalleryFilterGroupItem;
import com.fentatix.gallery.dialog.filter.model.GalleryFilterValueItem;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The gallery filter dialog's selection, turned into the filter map that the photo query uses. */
public class GalleryFilterMapperTest {

	/**
	 * Builds a value item with its selection state already set.
	 */
	private static GalleryFilterValueItem value(String value, boolean selected) {
		GalleryFilterValueItem item = new GalleryFilterValueItem(value);
		item.setSelected(selected);
		return item;
	}

	@Test
	public void onlySelectedValuesAreKeptPerFilterInListOrder() {
		// Worked case: projects Bridge, Tower and Depot, with Tower unselected, give [Bridge,
		// Depot]; the date group holds only an unselected value and so gets no key; the device
		// group gives [Pixel].
		List<GalleryFilterGroupItem> groups = Arrays.asList(
				new GalleryFilterGroupItem(GalleryFilter.PROJECTS,
						Arrays.asList(value("Bridge", true), value("Tower", false), value("Depot", true))),
				new GalleryFilterGroupItem(GalleryFilter.DATE, Arrays.asList(value("2026-12-01", false))),
				new GalleryFilterGroupItem(GalleryFilter.DEVICE_NAME, Arrays.asList(value("Pixel", true))));

		Map<GalleryFilter, List<String>> expected = new HashMap<>();
		expected.put(GalleryFilter.PROJECTS, Arrays.asList("Bridge", "Depot"));
		expected.put(GalleryFilter.DEVICE_NAME, Collections.singletonList("Pixel"));
		// Map equality ignores key order, but each list is compared in order, so getting Bridge
		// and Depot the other way round would fail.
		assertEquals(expected, GalleryFilterMapper.map(groups));
	}

	@Test
	public void noGroupsGiveAnEmptyMap() {
		assertTrue(GalleryFilterMapper.map((List<GalleryFilterGroupItem>) null).isEmpty());
	}
}
