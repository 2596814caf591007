package tyrantgit.explosionfield;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for ExplosionField (tyrantgit.explosionfield.ExplosionField, a view that draws a view
 * bursting into particles), which no registry serves. It draws nothing; explode shrinks and fades
 * the target view out and then makes it INVISIBLE.
 */
public class ExplosionField extends View {

    public ExplosionField(Context context) {
        super(context);
    }

    public void explode(final View view) {
        view.animate().alpha(0f).scaleX(0f).scaleY(0f).setDuration(300).withEndAction(new Runnable() {
            @Override
            public void run() {
                view.setVisibility(View.INVISIBLE);
            }
        }).start();
    }
}
