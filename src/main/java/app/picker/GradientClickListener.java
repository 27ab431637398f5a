/*
 * Handles a tap on a gradient swatch by bouncing its card and attaching a
 * GradientAnimationListener to the shared animation, so the selection is applied only after the
 * bounce finishes.
 */
package app.picker;

import android.view.View;

class GradientClickListener implements View.OnClickListener
{
    final GradientAdapter adapter;
    final GradientAdapter.GradientViewHolder holder;
    final int position;
    GradientClickListener(GradientAdapter adapter,GradientAdapter.GradientViewHolder holder,int position)
    {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View view)
    {
        holder.cardView.startAnimation(adapter.bounceAnimation);
        adapter.bounceAnimation.setAnimationListener(new GradientAnimationListener(GradientClickListener.this));
    }
}
