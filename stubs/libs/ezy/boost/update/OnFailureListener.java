// Stand-in for the ezy update library's failure callback, called on the main thread.
package ezy.boost.update;

public interface OnFailureListener {
    void onFailure(UpdateError error);
}
