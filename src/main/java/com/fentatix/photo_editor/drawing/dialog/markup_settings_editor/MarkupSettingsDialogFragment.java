/*
 * Lets the user pick a markup tool, size and colour, starting from the values stored in
 * DrawingPreferences, and hands the choices back only when DONE is pressed. onCreate reads the
 * stored size and colour. onCreateView builds the controls, marks the stored tool and colour, and
 * keeps the pending choices in fields that the radio buttons, seek bar and colour clicks update.
 * The DONE handler passes each choice to its registered listener, writes it back to the
 * preferences and dismisses. The negative button dismisses without sending or storing anything,
 * and all three listeners must be set before DONE is tapped.
 */
package com.fentatix.photo_editor.drawing.dialog.markup_settings_editor;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fentatix.common.dialog.AbstractFotoInDialog;
import com.fentatix.common.string_resource.S;
import com.fentatix.construction.R;
import com.fentatix.photo_editor.drawing.dialog.listeners.OnNewMarkupColorSelectedListener;
import com.fentatix.photo_editor.drawing.dialog.listeners.OnNewMarkupSizeSelectedListener;
import com.fentatix.photo_editor.drawing.dialog.listeners.OnNewToolTypeSelectedListener;
import com.fentatix.storage.json.DrawingPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * Dialog fragment in which the user selects the markup tool, the markup size and the markup color.
 */
public class MarkupSettingsDialogFragment extends AbstractFotoInDialog implements View.OnClickListener {

    // - Fields ----------------------------------------------------------------------------------------------------------------------------------------

    private OnNewMarkupSizeSelectedListener markupSizeListener;

    private OnNewToolTypeSelectedListener toolTypeListener;

    private OnNewMarkupColorSelectedListener markupColorSelectedListener;

    private RadioButton toolPenRadioButton;

    private RadioButton toolTextRadioButton;

    /**
     * Pending tool choice: seeded from the stored tool and changed by the radio buttons, but only
     * sent and stored on DONE.
     */
    private DrawingPreferences.ToolType toolType;

    private SeekBar markupSizeSeekBar;

    /**
     * Stored values read in onCreate; the size seeds the seek bar, and both are overwritten with
     * the confirmed values on DONE.
     */
    private String lastMarkupColor;

    private int lastMarkupSize;

    LinearLayout paintLayout;

    /**
     * The colour button that currently shows the pressed drawable; onClick moves the pressed look
     * from it to the tapped button.
     */
    private ImageButton currentPaint;

    /**
     * Colour to send on DONE; it starts equal to the stored colour, so confirming without tapping
     * a colour sends the previous colour again.
     */
    private String newMarkupColor;

    private ImageButton drawingColorBlack;

    private ImageButton drawingColorWhite;

    private ImageButton drawingColorRed;

    private ImageButton drawingColorYellow;

    private ImageButton drawingColorGreen;

    private ImageButton drawingColorBlue;

    /**
     * Maps each colour tag string to the index of its button inside the colour row; that index is
     * what gets stored as the brush colour position.
     */
    private Map<String, Integer> colorPositionsMap;

    // - Constructors ----------------------------------------------------------------------------------------------------------------------------------

    /**
     * Constructs a new MarkupSettingsDialogFragment instance.
     */
    public MarkupSettingsDialogFragment() {
        super();
    }

    /**
     * Creates the markup settings dialog fragment.
     *
     * @return The created dialog fragment.
     */
    public static AbstractFotoInDialog newInstance() {
        return new MarkupSettingsDialogFragment();
    }

    // - Methods ---------------------------------------------------------------------------------------------------------------------------------------

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        lastMarkupSize = DrawingPreferences.getLastMarkupSize();
        lastMarkupColor = DrawingPreferences.getLastMarkupColor();
        newMarkupColor = lastMarkupColor;

        // The map is filled in onCreateView, so it stays empty until the view has been built.
        colorPositionsMap = new HashMap<String, Integer>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getDialog() returns null when the fragment is not shown as a dialog, so the window
        // settings apply only when one exists; requestWindowFeature has to run before the dialog's
        // content is set, which is why it comes here before any view is returned.
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(false);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }

        // The root view of this modal dialog fragment
        final View rootView = inflater.inflate(R.layout.markup_settings_dialog_fragment, container, false);

        // Set the dialog title
        TextView dialogTitle = (TextView) rootView.findViewById(R.id.dialog_title_text);
        dialogTitle.setText(S.get(R.string.markup_settings_editor_title));

        toolPenRadioButton = (RadioButton) rootView.findViewById(R.id.markup_tool_settings_tool_pen_radio_btn);
        toolTextRadioButton = (RadioButton) rootView.findViewById(R.id.markup_tool_settings_tool_text_radio_btn);

        // If the stored tool is neither Draw nor Text, both radio buttons start unchecked.
        toolType = DrawingPreferences.getLastSelectedTool();
        toolPenRadioButton.setChecked(toolType == DrawingPreferences.ToolType.Draw);
        toolTextRadioButton.setChecked(toolType == DrawingPreferences.ToolType.Text);
        // The radio clicks only change the pending toolType; nothing is sent or stored until DONE.
        toolPenRadioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toolType = DrawingPreferences.ToolType.Draw;
            }
        });
        toolTextRadioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toolType = DrawingPreferences.ToolType.Text;
            }
        });

        markupSizeSeekBar = (SeekBar) rootView.findViewById(R.id.markup_settings_seek_bar_size);
        // The bar starts at the stored size; the confirmed size is read straight from
        // getProgress() on DONE.
        markupSizeSeekBar.setProgress(lastMarkupSize);
        markupSizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            int progressChanged = 0;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                progressChanged = progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        paintLayout = (LinearLayout) rootView.findViewById(R.id.pen_colors);
        drawingColorBlack = (ImageButton) rootView.findViewById(R.id.drawing_color_black);
        drawingColorWhite = (ImageButton) rootView.findViewById(R.id.drawing_color_white);
        drawingColorRed = (ImageButton) rootView.findViewById(R.id.drawing_color_red);
        drawingColorYellow = (ImageButton) rootView.findViewById(R.id.drawing_color_yellow);
        drawingColorGreen = (ImageButton) rootView.findViewById(R.id.drawing_color_green);
        drawingColorBlue = (ImageButton) rootView.findViewById(R.id.drawing_color_blue);

        // Indices 0 to 5 must match the order of the buttons in the colour row, because the stored
        // position is later passed to getChildAt on that row.
        colorPositionsMap.put("#000000", 0);
        colorPositionsMap.put("#ffffff", 1);
        colorPositionsMap.put("#ff0000", 2);
        colorPositionsMap.put("#FFEC00", 3);
        colorPositionsMap.put("#5EA114", 4);
        colorPositionsMap.put("#045DC5", 5);

        // The stored position picks the button to mark as pressed; it must be a valid child index
        // of the row, since getChildAt returns null for an index outside it.
        int colorPosition = DrawingPreferences.getBrushColorPosition();
        currentPaint = (ImageButton) paintLayout.getChildAt(colorPosition);
        currentPaint.setImageDrawable(getResources().getDrawable(R.drawable.paint_pressed));

        // All six colour buttons share this fragment's onClick.
        drawingColorBlack.setOnClickListener(this);
        drawingColorWhite.setOnClickListener(this);
        drawingColorRed.setOnClickListener(this);
        drawingColorYellow.setOnClickListener(this);
        drawingColorGreen.setOnClickListener(this);
        drawingColorBlue.setOnClickListener(this);

        Button positiveButton = (Button) rootView.findViewById(R.id.dialog_editor_ok_button);
        positiveButton.setVisibility(View.VISIBLE);
        positiveButton.setText("DONE");
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each choice goes to its listener first and is then written to the preferences,
                // so the listener sees the new value before it is stored.
                toolTypeListener.onNewToolTypeSelected(toolType);
                DrawingPreferences.setLastSelectedTool(toolType);

                lastMarkupSize = markupSizeSeekBar.getProgress();
                markupSizeListener.OnNewMarkupSizeSelected(lastMarkupSize);
                DrawingPreferences.setLastMarkupSize(lastMarkupSize);

                markupColorSelectedListener.onNewMarkupColorSelected(newMarkupColor);
                lastMarkupColor = newMarkupColor;
                DrawingPreferences.setLastMarkupColor(lastMarkupColor);

                // Finds the position of the confirmed colour by an exact, case-sensitive string
                // match; if no key equals the colour string, the stored brush position keeps its
                // old value.
                for (String key : colorPositionsMap.keySet()) {
                    if (key.equals(newMarkupColor)) {
                        DrawingPreferences.setBrushColorPosition(colorPositionsMap.get(key));
                    }
                }

                // Dismiss the dialog
                dismiss();
            }
        });

        Button negativeButton = (Button) rootView.findViewById(R.id.dialog_editor_negative_button);
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismiss the dialog
                dismiss();
            }
        });

        return rootView;
    }

    public void setOnNewMarkupSizeSelectedListener(OnNewMarkupSizeSelectedListener listener) {
        markupSizeListener = listener;
    }

    public void setOnNewMarkupColorSelectedListener(OnNewMarkupColorSelectedListener listener) {
        markupColorSelectedListener = listener;
    }

    public void setOnNewToolTypeSelectedListener(OnNewToolTypeSelectedListener listener) {
        toolTypeListener = listener;
    }

    @Override
    public void onClick(View view) {
        // Tapping the button already marked pressed does nothing; for example, with position 0
        // pressed, tapping the button at position 2 moves the pressed drawable to 2, restores the
        // plain drawable on 0 and sets newMarkupColor to that button's tag.
        if (view != currentPaint){
            ImageButton imgView = (ImageButton)view;
            // The tag must be set on every colour button and must equal a colorPositionsMap key
            // for its position to be stored on DONE.
            newMarkupColor = view.getTag().toString();

            imgView.setImageDrawable(getResources().getDrawable(R.drawable.paint_pressed));
            currentPaint.setImageDrawable(getResources().getDrawable(R.drawable.paint));
            currentPaint = imgView;
        }
    }
}
