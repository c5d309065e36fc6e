/*
 * Keeps pins keyed by widget id, pairing each plan location with the PinWidget built for it. A
 * PinWidgetFactory builds widgets in addPin and setPins. In updatePin, a PinWidgetToPinMapper
 * turns a dragged widget back into a location and replaces the entry under the same id. getAllPins
 * and getAllWidgets read entries in ascending id order, so two lists taken between changes line up
 * index by index.
 */
package com.fentatix.photo_editor.ui.plan_pin.widget;

import android.util.SparseArray;

import com.fentatix.common.domain.plan.PlanLocation;
import com.fentatix.common.domain.plan.PlanLocationList;
import com.fentatix.photo_editor.ui.plan_pin.PinWidgetToPinMapper;

import java.util.ArrayList;
import java.util.List;

public class PinContainer {
    public static final int NON_EXISTENT_WIDGET_ID = -1;
    private static int NOT_EXISTING = NON_EXISTENT_WIDGET_ID;
    /**
     * SparseArray keeps keys ascending; since the factory hands out rising ids, this is also
     * creation order.
     */
    private final SparseArray<PinContainerEntry> data = new SparseArray<>();

    public PinContainer() {

    }

    /**
     * Copies values by index so callers get a plain list ordered by ascending widget id.
     */
    private static List<PinContainerEntry> toList(SparseArray<PinContainerEntry> spARR) {
        List<PinContainerEntry> list = new ArrayList<PinContainerEntry>(spARR.size());
        for (int i = 0; i < spARR.size(); i++) {
            list.add(spARR.valueAt(i));
        }
        return list;
    }

    public int size() {
        return data.size();
    }

    public PinWidget addPin(PlanLocation planLocation, PinWidgetFactory pinWidgetFactory) {
        PinWidget widget = pinWidgetFactory.create(planLocation);
        PinContainerEntry entry = new PinContainerEntry(planLocation, widget);
        // PinWidget overrides getId to return its widget id, so this key matches the one updatePin
        // and setPins use.
        data.put(widget.getId(), entry);
        return widget;
    }

    public void updatePin(PinWidget pinWidget, PinWidgetToPinMapper mapper) {
        PlanLocation planLocation = mapper.map(pinWidget);
        int id = pinWidget.getWidgetId();
        PinContainerEntry entry = new PinContainerEntry(planLocation, pinWidget);
        // Putting under an existing id replaces the old entry, so each widget keeps one entry
        // holding its latest location.
        data.put(id, entry);
    }

    public void deletePin(PinWidget pinWidget) {

    }


    public void setPins(PlanLocationList pinList, PinWidgetFactory pinWidgetFactory) {
        // Clearing first drops the previous list's entries; with the same factory its counter
        // keeps rising, so new widgets get fresh ids.
        data.clear();
        for (PlanLocation planLocation : pinList) {
            PinWidget widget = pinWidgetFactory.create(planLocation);
            PinContainerEntry entry = new PinContainerEntry(planLocation, widget);
            data.put(widget.getWidgetId(), entry);
        }
    }

    public PlanLocationList getAllPins() {
        PlanLocationList planLocationList = new PlanLocationList();
        List<PinContainerEntry> entries = toList(data);
        for (PinContainerEntry entry : entries) {
            planLocationList.add(entry.getPlanLocation());
        }
        return planLocationList;
    }

    public List<PinWidget> getAllWidgets() {
        List<PinWidget> widgetList = new ArrayList<>();
        List<PinContainerEntry> entries = toList(data);
        for (PinContainerEntry entry : entries) {
            widgetList.add(entry.getWidget());
        }
        return widgetList;
    }

    /**
     * Immutable pairing of a location with its widget; the id is read from the widget once, at
     * construction.
     */
    private class PinContainerEntry {
        private final int id;
        private final PlanLocation planLocation;
        private final PinWidget widget;

        public PinContainerEntry(PlanLocation planLocation, PinWidget widget) {
            this.planLocation = planLocation;
            this.widget = widget;
            this.id = widget.getId();
        }

        public final int getId() {
            return this.id;
        }

        public final PlanLocation getPlanLocation() {
            return this.planLocation;
        }

        public final PinWidget getWidget() {
            return this.widget;
        }

        @Override
        public String toString() {
            return "PinContainerEntry{" +
                    "id=" + id +
                    ", planLocation=" + planLocation +
                    ", widget=" + widget +
                    '}';
        }
    }
}
