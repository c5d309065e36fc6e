/*
 * Shows the gallery filters as an expandable list of groups with checkable values, loaded in the
 * background by a GalleryFilterLoader, above a row of chips for the values currently selected. The
 * loaded list of groups is held in data and handed to the list adapter, and it is the state
 * everything shares: the list checks, the chips and the clear button all read or flip the selected
 * flag on its value items. When loading finishes, the chips are rebuilt, groups holding a
 * selection are expanded, and the list scrolls to the first expanded group. The OK button turns
 * the selections into a map per filter, posts it as a GalleryFilterEvent and closes.
 */
package com.fentatix.gallery.dialog.filter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.fentatix.app.events.FotoINEvent;
import com.fentatix.app.events.impl.GalleryFilterEvent;
import com.fentatix.common.dialog.AbstractFotoInDialog;
import com.fentatix.common.string_resource.S;
import com.fentatix.construction.R;
import com.fentatix.gallery.dialog.filter.mapper.GalleryFilterMapper;
import com.fentatix.gallery.dialog.filter.model.GalleryFilterGroupItem;
import com.fentatix.gallery.dialog.filter.model.GalleryFilterValueItem;
import com.fentatix.gallery.loader.GalleryFilterLoader;
import com.fentatix.photo_editor.dialog.tag_editor.DialogExpandableListView;
import com.fentatix.photo_editor.dialog.tag_editor.HorizontalMultilineLayout;
import com.fentatix.photo_editor.dialog.tag_editor.SelectedValueWidget;

import java.util.List;
import java.util.Map;

public class GalleryFilterDialog extends AbstractFotoInDialog implements
        LoaderManager.LoaderCallbacks<List<GalleryFilterGroupItem>> {

    /**
     * Argument key that decides whether the fragment shows as a floating dialog or is embedded.
     */
    private static final String BUNDLE_SHOW_AS_DIALOG = "com.fentatix.gallery.dialog.filter.GalleryFilterDialog.show_as_dialog";
    /**
     * Identifies this fragment's filter loader, so that initLoader finds it again on a later
     * resume.
     */
    private final int LOADER_ID = 155;
    private DialogExpandableListView expandableListView;
    private HorizontalMultilineLayout selectedFilterValuesContainer;
    /**
     * Null until the loader delivers and again after a reset; it is the same list the adapter
     * shows.
     */
    private List<GalleryFilterGroupItem> data;

    /**
     * Stores the flag in the arguments rather than a field, so it survives the framework
     * re-creating the fragment.
     */
    public static AbstractFotoInDialog newInstance(boolean showAndDialog) {
        AbstractFotoInDialog dialog = new GalleryFilterDialog();
        final Bundle bundle = new Bundle();
        bundle.putBoolean(BUNDLE_SHOW_AS_DIALOG, showAndDialog);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // DialogFragment restores showsDialog itself on re-creation, so the argument is applied
        // only on first creation; it defaults to true when the argument is missing.
        if (savedInstanceState == null) {
            setShowsDialog(getArguments().getBoolean(BUNDLE_SHOW_AS_DIALOG, true));
        }
    }

    @Override
    public void onResume() {
        // initLoader reuses an existing loader with this id and hands back its last result, so
        // resuming does not start a new load.
        super.onResume();
        // start loading the filter groups
        getLoaderManager().initLoader(LOADER_ID, null, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getDialog() is null when the fragment is embedded; the title feature must be requested
        // before the dialog's content is set.
        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(false);
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }

        View fragmentView = inflater.inflate(R.layout.gallery_filter_dialog_fragment, container, false);

        ((TextView) fragmentView.findViewById(R.id.dialog_title_text)).setText(S.get(R.string.dialog_filter_title));

        selectedFilterValuesContainer = (HorizontalMultilineLayout) fragmentView.findViewById(R.id.selected_filter_values);
        selectedFilterValuesContainer.setDividerSpace(20);

        expandableListView = ((DialogExpandableListView) fragmentView.findViewById(R.id.gallery_filter_expandable_list));

        final GalleryFilterExpandableListAdapter galleryFilterExpandableListAdapter =
                new GalleryFilterExpandableListAdapter(getActivity());
        expandableListView.setAdapter(galleryFilterExpandableListAdapter);
        // Returning false keeps the list's default expand and collapse on a group tap.
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return false;
            }

        });
        // Flips the model's selected flag and the row's check mark together, then rebuilds the
        // chips from the model. Returning false leaves the default click handling in place.
        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                final GalleryFilterValueItem filterValue = (GalleryFilterValueItem) galleryFilterExpandableListAdapter.getChild(groupPosition, childPosition);
                final CheckedTextView checkedTextView = (CheckedTextView) v;
                if (filterValue.isSelected()) {
                    checkedTextView.setChecked(false);
                    filterValue.setSelected(false);
                } else {
                    checkedTextView.setChecked(true);
                    filterValue.setSelected(true);
                }

                renderSelectedFilterWidget();

                return false;
            }
        });

        ((Button) fragmentView.findViewById(R.id.dialog_editor_neutral_button)).setVisibility(View.VISIBLE);
        ((Button) fragmentView.findViewById(R.id.dialog_editor_neutral_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // data is null before onLoadFinished and after onLoaderReset; there is nothing
                // to uncheck then.
                selectedFilterValuesContainer.removeAllViews();
                if (data == null) {
                    return;
                }

                // remove all the checks from the checkboxes
                for (GalleryFilterGroupItem filterGroupItem : data) {
                    List<GalleryFilterValueItem> filterValues = filterGroupItem.getFilterValues();
                    for (GalleryFilterValueItem filterValueItem : filterValues) {
                        if (filterValueItem.isSelected()) {
                            filterValueItem.setSelected(false);
                        }
                    }
                }

                // Redraws the rows so their check marks follow the cleared model.
                galleryFilterExpandableListAdapter.notifyDataSetChanged();
            }
        });

        fragmentView.findViewById(R.id.dialog_editor_ok_button).setVisibility(View.VISIBLE);
        fragmentView.findViewById(R.id.dialog_editor_ok_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With null data the mapper returns an empty map, so OK still posts an event.
                Map<GalleryFilter, List<String>> map = GalleryFilterMapper.map(data);
                FotoINEvent.getInstance().post(new GalleryFilterEvent(map));

                dismiss();
            }
        });

        ((Button) fragmentView.findViewById(R.id.dialog_editor_negative_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        return fragmentView;
    }

    /**
     * Expands each group that has at least one selected value. The index counts positions in data,
     * the same list given to the adapter, so it matches the adapter's group positions. Example:
     * data [PROJECTS with none selected, DATE with one selected] expands only group 1.
     */
    private void expandGroupsWithSelectedValues() {
        int groupIndex = 0;
        for (GalleryFilterGroupItem galleryFilterGroupItem : data) {
            List<GalleryFilterValueItem> filterValues = galleryFilterGroupItem.getFilterValues();
            for (GalleryFilterValueItem galleryFilterValueItem : filterValues) {
                if (galleryFilterValueItem.isSelected()) {
                    expandableListView.expandGroup(groupIndex);
                    // One selected value is enough; the rest of the group need not be checked.
                    break;
                }
            }
            groupIndex++;
        }
    }

    /**
     * Scrolls to the lowest-indexed expanded group; nothing moves when no group is expanded.
     */
    private void scrollToFirstSelectedGroup() {
        for (int i = 0; i < expandableListView.getExpandableListAdapter().getGroupCount(); i++) {
            if (expandableListView.isGroupExpanded(i)) {
                expandableListView.setSelectedGroup(i);
                break;
            }
        }
    }

    /**
     * Clears the chip row, then adds one chip per selected value in group and value order. It
     * reads data, so it is reached only after a load has delivered.
     */
    private void renderSelectedFilterWidget() {
        selectedFilterValuesContainer.removeAllViews();
        for (GalleryFilterGroupItem filterGroupItem : data) {
            List<GalleryFilterValueItem> filterValues = filterGroupItem.getFilterValues();
            for (GalleryFilterValueItem filterValue : filterValues) {
                addFilterWidget(filterValue);
            }
        }
    }

    /**
     * Values that are not selected get no chip. Tapping a chip removes it and unselects its value.
     */
    private void addFilterWidget(final GalleryFilterValueItem filterValue) {
        if (filterValue.isSelected()) {
            final View filterWidget = createFilterWidget(filterValue);
            filterWidget.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    removeFilterWidget(v, filterValue);
                }
            });
            selectedFilterValuesContainer.addView(filterWidget);
        }
    }

    /**
     * Removes only the tapped chip rather than rebuilding the row, then redraws the list so the
     * value's check mark clears.
     */
    private void removeFilterWidget(View view, GalleryFilterValueItem valueItem) {
        selectedFilterValuesContainer.removeView(view);
        valueItem.setSelected(false);
        ((GalleryFilterExpandableListAdapter) expandableListView.getExpandableListAdapter()).notifyDataSetChanged();
    }

    /**
     * The chip's label is the raw value string.
     */
    private View createFilterWidget(GalleryFilterValueItem valueItem) {
        SelectedValueWidget selectedValueWidget = new SelectedValueWidget(getContext());
        selectedValueWidget.setText(valueItem.getValue());
        return selectedValueWidget;
    }

    @Override
    public Loader<List<GalleryFilterGroupItem>> onCreateLoader(int id, Bundle args) {
        // id and args are ignored; only one loader is used.
        return new GalleryFilterLoader(getContext());
    }

    @Override
    public void onLoadFinished(Loader<List<GalleryFilterGroupItem>> loader,
                               List<GalleryFilterGroupItem> data) {
        // Data is kept even if the list view is not ready, so the buttons still see it.
        this.data = data;

        if (expandableListView != null && expandableListView.getExpandableListAdapter() != null) {
            ((GalleryFilterExpandableListAdapter) expandableListView.getExpandableListAdapter()).setData(data);
            // Order matters: the adapter gets the groups first, because expanding needs its groups
            // and scrolling needs the expanded state.
            renderSelectedFilterWidget();
            expandGroupsWithSelectedValues();
            scrollToFirstSelectedGroup();
        }
    }

    @Override
    public void onLoaderReset(Loader<List<GalleryFilterGroupItem>> loader) {
        // With data null the clear button returns early and OK posts an empty map.
        this.data = null;
        if (expandableListView != null && expandableListView.getExpandableListAdapter() != null) {
            ((GalleryFilterExpandableListAdapter) expandableListView.getExpandableListAdapter()).setData(null);
        }
    }
}
