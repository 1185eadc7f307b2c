/*
 * A card inflated from a layout that opens a stored URL in a viewing activity when either the card
 * or its action button is tapped, then reports the open through AppsFlyerStatsManager. Until
 * setClickUrl gives a non-null URL, taps do nothing.
 */
package com.cytazo.space.widget;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytazo.space.R;
import com.fennovex.utils.stats.AppsFlyerStatsManager;

public class DirectNativeView extends RelativeLayout {
    private TextView titleView;
    private String clickUrl;
    private Button actionButton;

    public DirectNativeView(Context context) {
        super(context);
        initView(null, 0);
    }

    public DirectNativeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs, 0);
    }

    public DirectNativeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(attrs, defStyle);
    }

    private void initView(AttributeSet attrs, int defStyle) {
        // Inflating with this as root attaches the layout's views here, so the lookups below find
        // them.
        inflate(getContext(), R.layout.direct_native_view, this);
        titleView = (TextView) findViewById(R.id.title);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickUrl != null) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(clickUrl));
                    getContext().startActivity(intent);
                    // Reported only after startActivity returns, so an exception there skips the
                    // report.
                    AppsFlyerStatsManager.reportDirectNative();
                }
            }
        });

        actionButton = (Button) findViewById(R.id.appCompatButton);
        // The button consumes its own taps, so it needs the same handling as the card.
        actionButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickUrl != null) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(clickUrl));
                    getContext().startActivity(intent);
                    AppsFlyerStatsManager.reportDirectNative();
                }
            }
        });
    }


    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }
}
