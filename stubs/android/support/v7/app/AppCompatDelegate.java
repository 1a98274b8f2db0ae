/*
 * Stand-in for android.support.v7.app.AppCompatDelegate of the Android Support Library
 * (appcompat-v7), which Maven Central does not serve. The project only declares a field of this
 * type and never calls it, so the type is empty.
 */
package android.support.v7.app;

public abstract class AppCompatDelegate {
	AppCompatDelegate() {
	}
}
