/*
 * Shows one intercepted base-station record as a list row. Inflation fills the four text view
 * fields in onFinishInflate, and bind then writes a record's place, intercept count and date into
 * them. bind must not run before inflation finishes, because those fields are null until then.
 */
package com.meizu.mzbasestationsafe.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meizu.common.util.DateTimeUtils;
import com.meizu.mzbasestationsafe.R;

import app.model.BaseStationRecord;

public class InterceptedListItem extends RelativeLayout {
    private TextView geoView;
    private TextView cityView;
    private TextView interceptTimeView;
    private TextView dateView;
    /**
     * Kept for resolving string resources and formatting the date in bind.
     */
    private final Context context;

    public InterceptedListItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InterceptedListItem(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public InterceptedListItem(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        geoView = this.findViewById(R.id.geo);
        cityView = this.findViewById(R.id.city);
        interceptTimeView = this.findViewById(R.id.intercept_time);
        dateView = this.findViewById(R.id.date);
    }

    public void bind(BaseStationRecord record, boolean marginText) {
        // A street of "unknow" or empty counts as absent. The first line then shows the location
        // info, or the unknown string, and the second line is hidden.
        if (!"unknow".equals(record.getLocationStreet()) && !TextUtils.isEmpty(record.getLocationStreet())) {
            geoView.setText(record.getLocationStreet());
            cityView.setText(record.getLocationCity());
            cityView.setVisibility(View.VISIBLE);
        } else {
            if (TextUtils.isEmpty(record.getLocationInfo()) || "unknow".equals(record.getLocationInfo()))
                geoView.setText(R.string.unknow);
            else
                geoView.setText(record.getLocationInfo());
            cityView.setVisibility(View.GONE);
        }
        // Fresh wrap-content params replace whatever params geoView had, including any layout
        // rules from XML, so only a right margin is left.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // setMargins takes pixels, so a true marginText gives a fixed 90 px right margin at every
        // screen density; false sets it to 0.
        layoutParams.setMargins(0, 0, marginText ? 90 : 0, 0);
        geoView.setLayoutParams(layoutParams);
        // The count is passed as a string argument to the intercept_times_desc format; for
        // example, a getInterceptTime() of 3 becomes the argument "3".
        interceptTimeView.setText(context.getString(R.string.intercept_times_desc, String.valueOf(record.getInterceptTime())));
        // The record's date, read from the cursor as a long, is formatted as a timestamp with flag
        // 0.
        dateView.setText(DateTimeUtils.formatTimeStampString(context, record.getDate(), 0));
    }
}
