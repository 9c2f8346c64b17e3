// Replacement of Lighter's MarginOffset (me.samlss.lighter.parameter), written from the app's calls:
// shifts a tip view from where its direction puts it, like margins (left/top push it right/down,
// right/bottom push it left/up), in pixels.
package me.samlss.lighter.parameter;

public class MarginOffset {

    private final int leftOffset;
    private final int rightOffset;
    private final int topOffset;
    private final int bottomOffset;

    public MarginOffset(int leftOffset, int rightOffset, int topOffset, int bottomOffset) {
        this.leftOffset = leftOffset;
        this.rightOffset = rightOffset;
        this.topOffset = topOffset;
        this.bottomOffset = bottomOffset;
    }

    public int getLeftOffset() {
        return leftOffset;
    }

    public int getRightOffset() {
        return rightOffset;
    }

    public int getTopOffset() {
        return topOffset;
    }

    public int getBottomOffset() {
        return bottomOffset;
    }
}
