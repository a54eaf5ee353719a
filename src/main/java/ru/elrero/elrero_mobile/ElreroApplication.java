/*
 * Application subclass that declares no members of its own.
 */
package ru.elrero.elrero_mobile;

import android.app.Application;

public final class ElreroApplication extends Application {
}
