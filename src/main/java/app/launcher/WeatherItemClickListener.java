/*
 * Handles a click on a weather item: when the host already sits inside a WeatherPanel it opens the
 * panel, and otherwise it attaches the host to one.
 */
package app.launcher;

class WeatherItemClickListener implements EventDispatcher
{
	final WeatherItem owner;
	
	
	WeatherItemClickListener(WeatherItem owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void dispatch(TouchLayer sender, TouchEvent touchEvent)
	{
		if (owner.host.getParent() instanceof WeatherPanel)
		{
			owner.host.openPanel();
		}
		else
		{
			owner.host.attachToPanel();
		}
	}
}
