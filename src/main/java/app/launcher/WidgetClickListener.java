/*
 * On a tap, adds the previewed widget through the host. Sources that are HSSmartWidgetInfo go to
 * addSmartWidget and all others, null included, go to addWidget.
 */
package app.launcher;

import com.evvavo.launcher.framework.widget.HSSmartWidgetInfo;

class WidgetClickListener extends TapGestureListener {

	final PickerMenu outer;
	
	WidgetClickListener(PickerMenu pickermenu) {
		this.outer = pickermenu;
	}
	
	@Override
	public void dispatch(TouchLayer layer, TouchEvent touchevent) {
		if((ItemInfo2) ((WidgetPreview)layer).getSource() instanceof HSSmartWidgetInfo)
			outer.host.addSmartWidget((WidgetPreview)layer);
		else
			outer.host.addWidget((WidgetPreview)layer);
	}

}
