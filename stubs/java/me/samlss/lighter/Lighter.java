// Replacement of Lighter (me.samlss.lighter), written from the app's calls: a guided tour over an
// activity. Each addHighlight call adds a step (one or more highlighted views); show() lays a dimmed
// layer over the activity's decor view with a hole around each highlighted view of the current step
// and its tip layout beside it. A tap on the layer goes to the click listener and, with auto-next on
// (the default), shows the next step; after the last step the layer goes away.
package me.samlss.lighter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import me.samlss.lighter.interfaces.OnLighterListener;
import me.samlss.lighter.parameter.LighterParameter;
import me.samlss.lighter.parameter.MarginOffset;

public class Lighter {

    private final Activity activity;
    private final List<LighterParameter[]> steps = new ArrayList<>();
    private int backgroundColor = 0xB0000000;
    private boolean autoNext = true;
    private View.OnClickListener onClickListener;
    private OnLighterListener onLighterListener;
    private LighterView layer;
    private int index = -1;

    private Lighter(Activity activity) {
        this.activity = activity;
    }

    public static Lighter with(Activity activity) {
        return new Lighter(activity);
    }

    /** Adds one step that highlights all the given views together. */
    public Lighter addHighlight(LighterParameter... parameters) {
        steps.add(parameters);
        return this;
    }

    public Lighter setBackgroundColor(int color) {
        backgroundColor = color;
        return this;
    }

    /** false: a tap only reaches the click listener, which moves on with next() or dismiss(). */
    public Lighter setAutoNext(boolean autoNext) {
        this.autoNext = autoNext;
        return this;
    }

    /** Told of every tap on the layer; the view passed is the layer. */
    public Lighter setOnClickListener(View.OnClickListener listener) {
        onClickListener = listener;
        return this;
    }

    public Lighter setOnLighterListener(OnLighterListener listener) {
        onLighterListener = listener;
        return this;
    }

    /** Shows the first step. */
    public void show() {
        if (isShowing() || steps.isEmpty()) return;
        layer = new LighterView(activity);
        layer.setOnClickListener(v -> {
            if (onClickListener != null) onClickListener.onClick(v);
            if (autoNext) next();
        });
        decorView().addView(layer, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        index = -1;
        next();
    }

    public boolean isShowing() {
        return layer != null;
    }

    public boolean hasNext() {
        return index + 1 < steps.size();
    }

    /** Shows the next step, or dismisses after the last one. */
    public void next() {
        if (!isShowing()) return;
        if (!hasNext()) {
            dismiss();
            return;
        }
        index++;
        layer.showStep(steps.get(index));
        if (onLighterListener != null) onLighterListener.onShow(index);
    }

    public void dismiss() {
        if (!isShowing()) return;
        decorView().removeView(layer);
        layer = null;
        if (onLighterListener != null) onLighterListener.onDismiss();
    }

    private ViewGroup decorView() {
        return (ViewGroup) activity.getWindow().getDecorView();
    }

    /** The dimmed layer: holes over the highlighted views, tip views placed beside them. */
    private class LighterView extends FrameLayout {

        private final List<LighterParameter> parameters = new ArrayList<>();
        private final List<View> targets = new ArrayList<>();
        private final List<View> tips = new ArrayList<>();
        private final Paint clearRect = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF rect = new RectF();
        private final int[] layerLocation = new int[2];
        private final int[] targetLocation = new int[2];

        LighterView(Context context) {
            super(context);
            setWillNotDraw(false);
            clearRect.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }

        void showStep(LighterParameter[] step) {
            removeAllViews();
            parameters.clear();
            targets.clear();
            tips.clear();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            for (LighterParameter parameter : step) {
                View target = activity.findViewById(parameter.getHighlightedViewId());
                if (target == null) continue;
                View tip = null;
                if (parameter.getTipLayoutId() != 0) {
                    tip = inflater.inflate(parameter.getTipLayoutId(), this, false);
                    addView(tip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                }
                parameters.add(parameter);
                targets.add(target);
                tips.add(tip);
            }
            requestLayout();
            invalidate();
        }

        /** The target's bounds in this layer's coordinates, into rect. */
        private void locate(View target) {
            getLocationInWindow(layerLocation);
            target.getLocationInWindow(targetLocation);
            float left = targetLocation[0] - layerLocation[0];
            float top = targetLocation[1] - layerLocation[1];
            rect.set(left, top, left + target.getWidth(), top + target.getHeight());
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            super.onLayout(changed, l, t, r, b);
            for (int i = 0; i < targets.size(); i++) {
                View tip = tips.get(i);
                if (tip == null) continue;
                locate(targets.get(i));
                int w = tip.getMeasuredWidth();
                int h = tip.getMeasuredHeight();
                float x;
                float y;
                switch (parameters.get(i).getTipViewRelativeDirection()) {
                    case LighterParameter.LEFT: x = rect.left - w; y = rect.top; break;
                    case LighterParameter.TOP: x = rect.left; y = rect.top - h; break;
                    case LighterParameter.RIGHT: x = rect.right; y = rect.top; break;
                    default: x = rect.left; y = rect.bottom; break;
                }
                MarginOffset offset = parameters.get(i).getTipViewRelativeOffset();
                x += offset.getLeftOffset() - offset.getRightOffset();
                y += offset.getTopOffset() - offset.getBottomOffset();
                tip.layout((int) x, (int) y, (int) x + w, (int) y + h);
            }
        }

        @Override
        protected void dispatchDraw(Canvas canvas) {
            int saved = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
            canvas.drawColor(backgroundColor);
            for (int i = 0; i < targets.size(); i++) {
                locate(targets.get(i));
                if (parameters.get(i).getLighterShape() != null) {
                    parameters.get(i).getLighterShape().draw(canvas, rect);
                } else {
                    canvas.drawRect(rect, clearRect);
                }
            }
            canvas.restoreToCount(saved);
            super.dispatchDraw(canvas);
        }
    }
}
