/*
 * Collects tooltips and shows them all at once over an activity, with a dismiss button overlaid on
 * the activity's content view. show opens every tooltip in list order, then builds the button from
 * the text, gravity and listener set beforehand. Clicking the button dismisses every tooltip,
 * removes the overlay and then calls the listener. The activity is held weakly and dereferenced on
 * each use, so these methods must run while it still exists.
 */
package com.fentatix.guides;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.fentatix.construction.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * FotoINGuide allows you to chain multiple tooltips
 * Start of the tooltip is controlled by the order of the elements in the list
 */
public class FotoINGuide
{

	private List<FotoINTooltip> tooltips = new ArrayList<FotoINTooltip>();
	/**
	 * A weak reference keeps the guide from holding the activity in memory; each use calls get().
	 */
	private WeakReference<Activity> context;
	private boolean hasDialog = false;
	private String title, description, dismissBtnTxt;
	private TextView dismissBtn;
	private RelativeLayout dismissBtnContainer;
	private Gravity dismissBtnGravity;

	private OnClickListener onClickListener;

	public FotoINGuide(Activity context)
	{
		this.context = new WeakReference<>(context);
	}

	public void addTooltip(FotoINTooltip tooltip) { tooltips.add(tooltip); }

	public void addDialogTooltip(String title, String description)
	{
		// The dialog tooltip is anchored to the window's decor view. The title item is flagged
		// true and the description item false.
		FotoINTooltip dialogTooltip = new FotoINTooltip(context.get(), 1, context.get().getWindow().getDecorView());
		dialogTooltip.setShowAsDialog(true);
		dialogTooltip.addActionItem(new FotoINTooltipItem[]{new FotoINTooltipItem(title, true), new FotoINTooltipItem(description, false)});
		tooltips.add(dialogTooltip);
	}

	public void show()
	{
		for (FotoINTooltip tooltip: tooltips)
		{
			// Each tooltip is shown against its own anchor; list order only decides the order of
			// the show calls.
			tooltip.show(tooltip.getAnchorView());
		}
		// The button is added after all tooltips, so it sits on top of the content view's
		// children.
		showDismissButton();
	}

	/**
	 * Each call builds a fresh container and stores it in dismissBtnContainer, which dismissPopups
	 * later removes from the content view.
	 */
	private void showDismissButton()
	{
		dismissBtnContainer = new RelativeLayout(context.get());
		RelativeLayout.LayoutParams listParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		dismissBtn = new TextView(context.get());
		// A null gravity skips the switch and falls to the block below, which gives the same
		// bottom-right placement as RIGHT.
		if (dismissBtnGravity != null)
		{
			switch (dismissBtnGravity)
			{
				case CENTER:
				{
					listParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					listParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
				}
				break;
				case LEFT:
				{
					listParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					listParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				}
				break;

				case RIGHT:
				// RIGHT and any other value share the bottom-right placement.
				default:
				{
					listParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					listParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				}
			}
		}
		if (dismissBtnGravity == null)
		{
			listParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			listParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		}
		// The margins are in pixels on the bottom, right and left; the top margin is left unset.
		listParams.bottomMargin = 50;
		listParams.rightMargin = 50;
		listParams.leftMargin = 50;

		// Null or empty text falls back to the fixed label "GOT IT".
		if (dismissBtnTxt == null || dismissBtnTxt.isEmpty())
		{
			dismissBtn.setText("GOT IT");
		}
		else
		{
			dismissBtn.setText(dismissBtnTxt);
		}

		dismissBtn.setLayoutParams(listParams);
		dismissBtn.setBackgroundResource(R.drawable.white_rounded_background);
		dismissBtn.setTypeface(null,  Typeface.BOLD);
		// Padding is in pixels, while setTextSize(20) is in scaled pixels.
		dismissBtn.setPadding(32, 16, 32, 16);
		dismissBtn.setTextSize(20);
		dismissBtn.setTextColor(ContextCompat.getColor(context.get(), R.color.color_black));
		dismissBtnContainer.removeAllViews();
		dismissBtnContainer.addView(dismissBtn);
		((ViewGroup) context.get().findViewById(android.R.id.content)).addView(dismissBtnContainer);

		// The click is handled on the container that holds the button, not on the TextView itself.
		dismissBtnContainer.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Tooltips and the overlay are removed before the listener runs, so the listener
				// sees the guide already closed.
				dismissPopups();

				if (onClickListener != null)
				{
					onClickListener.onClick();
				}
			}
		});
	}

	public void dismissPopups()
	{
		for (FotoINTooltip tooltip : tooltips)
		{
			tooltip.dismiss();
		}
		// The container is null until show has run; in that case only the tooltips are dismissed.
		if (dismissBtnContainer != null)
		{
			dismissBtnContainer.removeAllViews();
			((ViewGroup) context.get().findViewById(android.R.id.content)).removeView(dismissBtnContainer);
		}
	}

	public void setTitle(String title)
	{
		hasDialog = true;
		this.title = title;
	}

	public void setDescription(String description)
	{
		hasDialog = true;
		this.description = description;
	}

	public String getTitle()
	{
		return title;
	}

	public String getDescription()
	{
		return description;
	}

	/**
	 * A null or empty title later falls back to the default label; a null listener is skipped on
	 * click.
	 */
	public void setDismissButton(String title, OnClickListener clickListener)
	{
		this.dismissBtnTxt = title;
		this.onClickListener = clickListener;
	}

	public void setDismissButtonGravity(Gravity gravity)
	{
		this.dismissBtnGravity = gravity;
	}

	public interface OnClickListener
	{
		void onClick();
	}

	/**
	 * Chooses where along the bottom edge showDismissButton places the button.
	 */
	public enum Gravity
	{
		CENTER,
		LEFT,
		RIGHT
	}
}
