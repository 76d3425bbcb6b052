/*
 * Reports the result of MediaFileHelper.deleteMedia as success or failure.
 */
package app.util;

public interface DeleteCallback {
    void onSuccess();
    void onFailure();
}
