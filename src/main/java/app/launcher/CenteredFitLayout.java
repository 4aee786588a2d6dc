package app.launcher;

public class CenteredFitLayout extends ViewportLayout {
	
	 private FitStrategy host;

    public CenteredFitLayout(FitStrategy host, float layoutWidth, float layoutHeight, ViewportPicker camera) {
    	this.host = host;
        setSize(layoutWidth, layoutHeight);
        setCamera(camera);
    }

    @Override
    public void layout(int screenWidth, int screenHeight, boolean fitted) {
        // The strategy sizes the layout for the screen, and the result is centered. Example: 720
        // wide in a 1080 screen gives x = 180. Integer division drops an odd leftover pixel.
        Point2 point = host.fit(getWidth(), getHeight(), screenWidth, screenHeight);
        int width = Math.round(point.x);
        int height = Math.round(point.y);
        setBounds((screenWidth - width) / 2,
                (screenHeight - height) / 2, width, height);
        setFitted(fitted);
    }
}
