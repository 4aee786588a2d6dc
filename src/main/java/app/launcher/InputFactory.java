package app.launcher;

import android.content.Context;

import java.lang.reflect.Constructor;

public class InputFactory {

	public static ufe7b createInput(
			AppPlatform appPlatform,
			Context context,
			Object view,
			AudioConfig audioConfig)
	{
		Class inputClass = null;
		try {
			// Picks the implementation class by SDK level. Both classes need a public constructor
			// taking exactly these four parameter types.
			if(android.os.Build.VERSION.SDK_INT >= 12)
			{
				inputClass = Class.forName("x.\u02ba");
			} else
			{
				inputClass = Class.forName("x.\ufe7b");
			}
			Class parms[] = new Class[4];
			parms[0] = AppPlatform.class;
			parms[1] = Context.class;
			parms[2] = Object.class;			
			parms[3] = AudioConfig.class;
			
			Constructor constructor = inputClass.getConstructor(parms);
			
			Object parmObjs[] = new Object[4];
			parmObjs[0] = appPlatform;
			parmObjs[1] = context;
			parmObjs[2] = view;
			parmObjs[3] = audioConfig;
			
			return (ufe7b)constructor.newInstance(parmObjs);
			
		} catch (Exception e)
		{
			// Any lookup or construction failure becomes an unchecked exception that keeps its
			// cause.
			throw new RuntimeException("Couldn't construct AndroidInput, this should never happen", e);
		}
		
	}
}
