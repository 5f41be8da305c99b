// Stand-in for Play services' OnCompleteListener (a Google Maven AAR).
package com.google.android.gms.tasks;

public interface OnCompleteListener<T> {
    void onComplete(Task<T> task);
}
