// Stand-in for Play Core's OnCompleteListener (com.google.android.play.core.tasks), written from the
// app's calls.
package com.google.android.play.core.tasks;

public interface OnCompleteListener<ResultT> {

    void onComplete(Task<ResultT> task);
}
