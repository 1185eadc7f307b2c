/*
 * A clickable card that fills itself with the narrow_promotion_card layout and handles its own
 * clicks. bindContent sets the icon, the title and the Intent to launch. Clicks before
 * bindContent, or after a null Intent, do nothing.
 */
package com.cytazo.space.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytazo.space.R;

public class NarrowPromotionCard extends LinearLayout implements View.OnClickListener {

    private Intent launchIntent;

    public NarrowPromotionCard(Context context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.narrow_promotion_card, this, true);

        setOnClickListener(this);
    }

    public NarrowPromotionCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.narrow_promotion_card, this, true);

        setOnClickListener(this);
    }

    public NarrowPromotionCard(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.narrow_promotion_card, this, true);

        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(null != launchIntent){
            // Starts the Intent through the view's own context, which may be an activity or
            // another context, depending on where the card was created.
            getContext().startActivity(launchIntent);
        }
    }

    /**
     * Expects the narrow_promotion_card children to be present, which every constructor ensures;
     * both arguments are resource ids, not raw values.
     */
    public void bindContent(int iconResId, int titleResId, Intent intent){
        ImageView imageView = (ImageView) findViewById(R.id.icon);
        TextView textView = (TextView) findViewById(R.id.title);
        imageView.setImageResource(iconResId);
        textView.setText(titleResId);

        launchIntent = intent;
    }
}
