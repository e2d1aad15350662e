package com.elvalia.piranha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
	@Test
	public void rawResourcesResolveByTheNameTheGameAsksFor() throws Exception {
		final Context context = RuntimeEnvironment.getApplication();
		final int id = context.getResources().getIdentifier("com.elvalia.piranha:raw/menu_00_16b", null, null);
		assertEquals(R.raw.menu_00_16b, id);
		assertNotNull(context.getResources().openRawResource(id));
	}
}
