// Replacement of SwipeRevealLayout's ViewBinderHelper (com.chauthai.swipereveallayout), written from the
// app's calls: keeps each row's open/closed state by an id across recycled views, and can keep only one
// row open at a time.
package com.chauthai.swipereveallayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ViewBinderHelper {

    private final Map<String, Boolean> openStates = new HashMap<>();
    private final Map<String, SwipeRevealLayout> layouts = new HashMap<>();
    private boolean openOnlyOne;

    public void setOpenOnlyOne(boolean openOnlyOne) {
        this.openOnlyOne = openOnlyOne;
    }

    /** Ties layout to id (a recycled layout leaves its old id) and restores id's state without animation. */
    public void bind(SwipeRevealLayout layout, String id) {
        layouts.values().remove(layout);
        layouts.put(id, layout);
        layout.stateListener = (l, open) -> {
            openStates.put(id, open);
            if (open && openOnlyOne) closeOthers(id);
        };
        if (Boolean.TRUE.equals(openStates.get(id))) layout.open(false);
        else layout.close(false);
    }

    public void closeLayout(String id) {
        openStates.put(id, false);
        SwipeRevealLayout layout = layouts.get(id);
        if (layout != null) layout.close(true);
    }

    private void closeOthers(String id) {
        for (String other : new ArrayList<>(layouts.keySet())) {
            if (!other.equals(id)) closeLayout(other);
        }
    }
}
