package app.jump;

/**
 * Told when an app was uninstalled.
 */
public interface AppUninstallCallback {

    void onAppUninstalled(String packageUri);
}
