/*
 * Finishes a gradient tap once the bounce animation ends: it notifies the Context of the chosen
 * position, records that position as the adapter's selection and rebinds all rows so only that
 * swatch is opaque.
 */
package app.picker;

import android.view.animation.Animation;

class GradientAnimationListener implements Animation.AnimationListener
{
    final GradientClickListener clickListener;
    GradientAnimationListener(GradientClickListener listener)
    {
        this.clickListener = listener;
    }

    @Override
    public void onAnimationStart(Animation animation) { }

    @Override
    public void onAnimationEnd(Animation animation) {
        ((GradientAdapter.OnGradientSelectedListener)clickListener.adapter.context).onItemSelected(clickListener.position);
        clickListener.adapter.selected = clickListener.position;
        clickListener.adapter.notifyDataSetChanged();
    }

    @Override
    public void onAnimationRepeat(Animation animation) { }

}
