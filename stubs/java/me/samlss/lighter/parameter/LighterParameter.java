// Replacement of Lighter's LighterParameter (me.samlss.lighter.parameter), written from the app's calls:
// one highlight: the view (by id), the shape of its hole and the tip layout shown beside it.
package me.samlss.lighter.parameter;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;

import me.samlss.lighter.shape.OvalShape;

public class LighterParameter {

    /** Tip directions: the side of the highlighted view the tip is put on. */
    public static final int LEFT = 0, TOP = 1, RIGHT = 2, BOTTOM = 3;

    private int highlightedViewId;
    private int tipLayoutId;
    private OvalShape lighterShape;
    private int tipViewRelativeDirection = BOTTOM;
    private MarginOffset tipViewRelativeOffset = new MarginOffset(0, 0, 0, 0);

    public int getHighlightedViewId() {
        return highlightedViewId;
    }

    /** 0: no tip. */
    public int getTipLayoutId() {
        return tipLayoutId;
    }

    /** Null: a rectangular hole. */
    public OvalShape getLighterShape() {
        return lighterShape;
    }

    public int getTipViewRelativeDirection() {
        return tipViewRelativeDirection;
    }

    public MarginOffset getTipViewRelativeOffset() {
        return tipViewRelativeOffset;
    }

    public static class Builder {

        private final LighterParameter parameter = new LighterParameter();

        public Builder setHighlightedViewId(@IdRes int id) {
            parameter.highlightedViewId = id;
            return this;
        }

        public Builder setTipLayoutId(@LayoutRes int id) {
            parameter.tipLayoutId = id;
            return this;
        }

        public Builder setLighterShape(OvalShape shape) {
            parameter.lighterShape = shape;
            return this;
        }

        /** LEFT, TOP, RIGHT or BOTTOM (the default). */
        public Builder setTipViewRelativeDirection(int direction) {
            parameter.tipViewRelativeDirection = direction;
            return this;
        }

        public Builder setTipViewRelativeOffset(MarginOffset offset) {
            parameter.tipViewRelativeOffset = offset;
            return this;
        }

        public LighterParameter build() {
            return parameter;
        }
    }
}
