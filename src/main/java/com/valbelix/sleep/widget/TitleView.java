/*
 * A title bar inflated from view_title that exposes a left icon, a title text and a right icon.
 * Layout attributes set the title, both icon images and both icon visibilities once, at
 * construction. Afterwards, callers change the title and attach click handlers through the setters
 * or the public view fields.
 */
package com.valbelix.sleep.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valbelix.sleep.R;

/**
 * 视图控件：标题控件
 *
 */
public class TitleView extends LinearLayout {

    public ImageView leftIcon;
    public ImageView rightIcon;
    public TextView titleText;

    public TitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        bindAttributes(context, attrs);
    }

    public TitleView(Context context) {
        super(context);
        bindAttributes(context, null);
    }

    private void bindAttributes(Context context, AttributeSet attrs) {
        // Inflating with this as the root attaches the layout to this view and returns it, so the
        // lookups below search this view's own children.
        View view = LayoutInflater.from(context).inflate(R.layout.view_title, this);
        leftIcon = (ImageView) view.findViewById(R.id.title_left_icon);
        rightIcon = (ImageView) view.findViewById(R.id.title_right_icon);
        titleText = (TextView) view.findViewById(R.id.title_text);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TitleView);
        // With no attributes, as from the one-argument constructor, the icons and title keep
        // whatever the layout file gives them.
        if (attrs != null) {
            if (typedArray.hasValue(R.styleable.TitleView_title_text)) {
                String value = typedArray.getString(R.styleable.TitleView_title_text);
                setTitle(value);
            }
            // Without a left_icon attribute, the back icon is used; the right side falls back to
            // icon_time in the same way.
            int leftIconId = typedArray.getResourceId(R.styleable.TitleView_left_icon, R.drawable.icon_back);
            leftIcon.setImageResource(leftIconId);
            int rightIconId = typedArray.getResourceId(R.styleable.TitleView_right_icon, R.drawable.icon_time);
            rightIcon.setImageResource(rightIconId);

            if (typedArray.hasValue(R.styleable.TitleView_left_visibility)) {
                int visibilityEnum = typedArray.getInteger(R.styleable.TitleView_left_visibility, visibilityValues.length - 1);
                // The attribute value indexes visibilityValues, e.g. 1 makes the icon INVISIBLE;
                // values outside 0 to 2 leave the visibility unchanged.
                if (visibilityEnum >= 0 && visibilityEnum <= 2) {
                    leftIcon.setVisibility(visibilityValues[visibilityEnum]);
                }
            }

            if (typedArray.hasValue(R.styleable.TitleView_right_visibility)) {
                int visibilityEnum = typedArray.getInteger(R.styleable.TitleView_right_visibility, visibilityValues.length - 1);
                if (visibilityEnum >= 0 && visibilityEnum <= 2) {
                    rightIcon.setVisibility(visibilityValues[visibilityEnum]);
                }
            }
        }
        // Recycled on every path, including when attrs is null; the array must not be read after
        // this.
        typedArray.recycle();
    }

    /**
     * 左方图标点击事件
     *
     * @param listener
     */
    public final void setLeftClickListener(OnClickListener listener) {
        this.leftIcon.setOnClickListener(listener);
    }

    /**
     * 标题
     *
     * @param title
     */
    public final void setTitle(String title) {
        this.titleText.setText(title);
    }

    /**
     * 右方图标点击事件
     * @param listener
     */
    public final void setRightClickListener(OnClickListener listener) {
        this.rightIcon.setOnClickListener(listener);
    }

    /**
     * The order matters: index 0 is VISIBLE, 1 is INVISIBLE and 2 is GONE, matching the integer
     * read from the visibility attributes.
     */
    private static final int[] visibilityValues = new int[]{View.VISIBLE, View.INVISIBLE, View.GONE};
}
