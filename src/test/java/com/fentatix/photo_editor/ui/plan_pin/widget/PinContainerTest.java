/*
 * Builds pin widgets from stored plan locations through a factory at half scale, and checks that
 * their on-screen positions are halved. It then maps each widget back with PinWidgetToPinMapper at
 * the same scale and checks that the saved locations are the original plan pixels, tagged with the
 * factory's plan id rather than the stored one.
 */
package com.fentatix.photo_editor.ui.plan_pin.widget;

import static org.junit.Assert.assertEquals;

import com.fentatix.common.Rectangle;
import com.fentatix.common.domain.plan.PlanLocation;
import com.fentatix.common.domain.plan.PlanLocationList;
import com.fentatix.photo_editor.ui.plan_pin.PinWidgetToPinMapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Plan pins put on a plan shown at half its size and saved back as the photo's plan locations. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PinContainerTest {

	@Test
	public void pinsShownScaledAreSavedInPlanPixelsOfThePlanBeingEdited() {
		PinWidgetContainer view = new PinWidgetContainer();
		// A 2000 by 2000 container holds every scaled position used here.
		view.setContainerRectangle(new Rectangle(0, 0, 2000, 2000));
		PinImageScale halfSize = new PinImageScale(0.5f, 0.5f);
		PinWidgetFactory factory = new PinWidgetFactory(RuntimeEnvironment.getApplication(), view, "plan-ground", pin -> { });
		factory.setImageScale(halfSize);

		PlanLocationList stored = new PlanLocationList();
		stored.add(new PlanLocation(600, 240, "plan-first"));
		stored.add(new PlanLocation(80, 1000, "plan-first"));
		PinContainer pins = new PinContainer();
		pins.setPins(stored, factory);
		// Stored x 600 at scale 0.5 shows at 300, and stored y 1000 shows at 500.
		assertEquals(300, (int) pins.getAllWidgets().get(0).getPinPositionOnPhoto().getX());
		assertEquals(500, (int) pins.getAllWidgets().get(1).getPinPositionOnPhoto().getY());

		PinWidgetToPinMapper mapper = new PinWidgetToPinMapper(halfSize);
		// Each widget is written back through the mapper, which undoes the scale: 300 / 0.5 gives
		// 600 again.
		for (PinWidget pin : pins.getAllWidgets()) pins.updatePin(pin, mapper);
		PlanLocationList saved = new PlanLocationList();
		// The expected locations carry "plan-ground", the plan the factory was made for, and not
		// "plan-first" from the stored list, so a saved pin always belongs to the plan being
		// edited.
		saved.add(new PlanLocation(600, 240, "plan-ground"));
		saved.add(new PlanLocation(80, 1000, "plan-ground"));
		assertEquals(saved, pins.getAllPins());
	}
}
