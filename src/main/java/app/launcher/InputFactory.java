/*
 * Builds an AndroidInput by reflection. It loads the class by name, looks up its public
 * constructor by exact parameter types and invokes it with the four arguments in the same order.
 * Any failure in these steps becomes a RuntimeException.
 */
package app.launcher;

import android.content.Context;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.backends.android.AndroidInput;

import java.lang.reflect.Constructor;

public class InputFactory {

	public static AndroidInput createInput(
			Application appPlatform,
			Context context,
			Object view,
			AndroidApplicationConfiguration audioConfig)
	{
		Class inputClass = null;
		try {
			// Picks the implementation class by SDK level (libGDX now has one for both). It needs a
			// public constructor taking exactly these four parameter types.
			if(android.os.Build.VERSION.SDK_INT >= 12)
			{
				inputClass = Class.forName("com.badlogic.gdx.backends.android.DefaultAndroidInput");
			} else
			{
				inputClass = Class.forName("com.badlogic.gdx.backends.android.DefaultAndroidInput");
			}
			// getConstructor matches these declared types exactly, so the view has to be declared
			// as Object on the target constructor.
			Class parms[] = new Class[4];
			parms[0] = Application.class;
			parms[1] = Context.class;
			parms[2] = Object.class;			
			parms[3] = AndroidApplicationConfiguration.class;
			
			Constructor constructor = inputClass.getConstructor(parms);
			
			// The argument order has to follow parms, index for index.
			Object parmObjs[] = new Object[4];
			parmObjs[0] = appPlatform;
			parmObjs[1] = context;
			parmObjs[2] = view;
			parmObjs[3] = audioConfig;
			
			return (AndroidInput)constructor.newInstance(parmObjs);
			
		} catch (Exception e)
		{
			// Class lookup, constructor lookup, access and invocation errors all end up here, with
			// the cause kept.
			throw new RuntimeException("Couldn't construct AndroidInput, this should never happen", e);
		}
		
	}
}
