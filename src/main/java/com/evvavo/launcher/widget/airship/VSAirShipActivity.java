/*
 * Empty Activity subclass that adds no members or behaviour.
 */
package com.evvavo.launcher.widget.airship;

import android.app.Activity;

public class VSAirShipActivity extends Activity {
}
