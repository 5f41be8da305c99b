// Stand-in for the Mintegral SDK's click handler (closed SDK): a click listener that reports a CTA click.
package com.mintegral.msdk.widget;

import android.view.View;

public abstract class ClickHandler implements View.OnClickListener {
    @Override
    public void onClick(View view) {
        onCtaClick();
    }

    protected abstract void onCtaClick();
}
