package com.telvotra.carthami.scanner.view;

import com.a.a.o;
import com.a.a.p;

/**
 * Forwards every point it receives to the viewfinder's candidate list.
 */
public final class ViewfinderCallback implements p {

    private final ViewfinderView viewfinder;

    public ViewfinderCallback(ViewfinderView viewfinder) {
        this.viewfinder = viewfinder;
    }

    @Override
    public void a(o point) {
        viewfinder.addPossibleResultPoint(point);
    }

}
