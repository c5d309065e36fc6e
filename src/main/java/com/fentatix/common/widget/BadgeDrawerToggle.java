package com.fentatix.common.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import androidx.annotation.StringRes;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.graphics.drawable.DrawerArrowDrawable;
import androidx.drawerlayout.widget.DrawerLayout;

/**
 * Drawer toggle whose hamburger icon can carry a badge: a red dot in its top right corner with a
 * short text, such as the number of alerts waiting in the drawer.
 */
public class BadgeDrawerToggle extends ActionBarDrawerToggle {

    private final BadgeDrawerArrowDrawable badgeDrawable;

    public BadgeDrawerToggle(Activity activity, DrawerLayout drawerLayout, @StringRes int openDrawerContentDescRes,
                             @StringRes int closeDrawerContentDescRes) {
        super(activity, drawerLayout, openDrawerContentDescRes, closeDrawerContentDescRes);
        badgeDrawable = new BadgeDrawerArrowDrawable(activity);
        setDrawerArrowDrawable(badgeDrawable);
    }

    public void setBadgeEnabled(boolean enabled) {
        badgeDrawable.setEnabled(enabled);
    }

    public void setBadgeText(String text) {
        badgeDrawable.setText(text);
    }

    private static class BadgeDrawerArrowDrawable extends DrawerArrowDrawable {

        /** Badge diameter relative to the icon size. */
        private static final float SIZE_FACTOR = .45f;
        private static final float HALF_SIZE_FACTOR = SIZE_FACTOR / 2;

        private final Paint backgroundPaint;
        private final Paint textPaint;
        private String text;
        private boolean enabled = false;

        BadgeDrawerArrowDrawable(Context context) {
            super(context);
            backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            backgroundPaint.setColor(Color.RED);
            textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            textPaint.setColor(Color.WHITE);
            textPaint.setTypeface(Typeface.DEFAULT_BOLD);
            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setTextSize(SIZE_FACTOR * getIntrinsicHeight() * .7f);
        }

        @Override
        public void draw(Canvas canvas) {
            super.draw(canvas);
            if (!enabled) {
                return;
            }
            final Rect bounds = getBounds();
            final float x = (1 - HALF_SIZE_FACTOR) * bounds.width();
            final float y = HALF_SIZE_FACTOR * bounds.height();
            canvas.drawCircle(x, y, SIZE_FACTOR * bounds.width() / 2, backgroundPaint);
            if (text == null || text.length() == 0) {
                return;
            }
            final Rect textBounds = new Rect();
            textPaint.getTextBounds(text, 0, text.length(), textBounds);
            canvas.drawText(text, x, y + textBounds.height() / 2f, textPaint);
        }

        void setEnabled(boolean enabled) {
            if (this.enabled != enabled) {
                this.enabled = enabled;
                invalidateSelf();
            }
        }

        void setText(String text) {
            if (text == null ? this.text != null : !text.equals(this.text)) {
                this.text = text;
                invalidateSelf();
            }
        }
    }
}
