/*
 * Callback interface declaring a single no-argument onUpdate notification.
 */
package unnamed;

public interface UpdateListener {
    public void onUpdate();
}
