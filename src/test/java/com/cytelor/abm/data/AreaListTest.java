/*
 * Checks the area provider's province list and the city list of one province, with each area
 * printed as its id followed by its name.
 */
package com.cytelor.abm.data;

import static org.junit.Assert.assertEquals;

import com.cytelor.abm.data.provider.AreaDataProvider;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The area pickers' lists: the public database, made from assets/area.sql on first use. */
@RunWith(RobolectricTestRunner.class)
public class AreaListTest {

	/**
	 * Id and name are joined without a separator, so id 1 with name 北京 prints as "1北京", and areas
	 * are separated by single spaces.
	 */
	private static String names(List<AreaDataProvider.Area> areas) {
		StringBuilder sb = new StringBuilder();
		for (AreaDataProvider.Area a : areas) {
			sb.append(a.getId()).append(a.getName()).append(' ');
		}
		return sb.toString().trim();
	}

	@Test
	public void provincesAndAProvincesCities() {
		AreaDataProvider areas = new AreaDataProvider(RuntimeEnvironment.getApplication());

		assertEquals("1北京 2上海 3广东 4浙江", names(areas.listProvince()));
		List<AreaDataProvider.Area> cities = areas.listCity(3);
		assertEquals("3广州 4深圳", names(cities));
		assertEquals(3, cities.get(1).getFather());
		// An unknown province id gives an empty list, not null.
		assertEquals(0, areas.listCity(99).size());
	}
}
