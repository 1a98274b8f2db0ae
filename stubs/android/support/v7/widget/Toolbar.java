/*
 * Stand-in for android.support.v7.widget.Toolbar of the Android Support Library (appcompat-v7),
 * which Maven Central does not serve. It is the framework android.widget.Toolbar, with the
 * constructors that code and layout inflation use.
 */
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Extends the framework Toolbar, unlike the library's Toolbar, which extends ViewGroup.
 */
public class Toolbar extends android.widget.Toolbar {
	public Toolbar(Context context) {
		super(context);
	}

	public Toolbar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
