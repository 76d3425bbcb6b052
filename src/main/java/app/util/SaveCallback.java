/*
 * Result of MediaFileHelper.copyToMediaStore: the new content URI and file name, or failure.
 */
package app.util;

public interface SaveCallback {
    void onSuccess(String uri, String name);
    void onFailure();
}
