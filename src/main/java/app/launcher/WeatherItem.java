/*
 * A touchable item that shows the weather: an icon sprite above a text label with the city name,
 * weather name and low temperature. Both sit in an inner layer that is centered vertically in the
 * item. The host WeatherWidget supplies the scale factor, textures, city name and temperature
 * format. bindWeather() can be called again and again; it creates the sprite and label once and
 * reuses them after that. Clicks on the inner layer go to a WeatherItemClickListener, which acts
 * on the host.
 */
package app.launcher;

import android.content.Context;

import com.evvavo.launcher.venus.R;

public class WeatherItem extends TouchLayer
{
	private TextLabel.LabelStyle textStyle;
	private Sprite iconImage;
	private TextLabel temperatureLabel;
	
	private TouchLayer infoGroup;	
	
	WeatherWidget host;
	
	private int weatherCode;
	
	public WeatherItem(WeatherWidget host, float height)
	{
		setHeight(height);
		
		this.enableTouch();
		
		// host has to be set before initTextStyle(), which reads host.scaleFactor for the font
		// size.
		this.host = host;				
		
		initTextStyle();
		
		infoGroup = new TouchLayer();
		addChild(infoGroup);			
	}
	
	@Override
	public void dispose()
	{
		// After dispose the item no longer holds its host, so bindWeather, which reads host, must
		// not be called on it again.
		super.dispose();
		
		host = null;
		iconImage = null;
		temperatureLabel = null;
		infoGroup = null;
		textStyle = null;
	}
	
	public void bindWeather(WeatherInfo weather)
	{
		String iconTextureName;		
		
		this.weatherCode = weather.weatherCode;
		
		// Codes 1 to 7 pick the matching icon, from sunny to thunderstorm; 0 and every other value
		// use the no-data icon.
		switch(weatherCode)
		{
		case 1:
			iconTextureName = "weather_icon_sunny";
			break;
		case 2:
			iconTextureName = "weather_icon_overcast";
			break;
		case 3:
			iconTextureName = "weather_icon_cloudy";
			break;
		case 4:
			iconTextureName = "weather_icon_snowy";
			break;
		case 5:
			iconTextureName = "weather_icon_rainy";
			break;
		case 6:
			iconTextureName = "weather_icon_mist";
			break;
		case 7:
			iconTextureName = "weather_icon_thunderstorm";
			break;
		default:
			iconTextureName = "weather_icon_no_data";
			break;
		}
				
		// All sizes scale with the host factor: with scaleFactor 2, padding is 10, the font is 28
		// and the icon is 140 by 140.
		float padding = 5 * host.scaleFactor;
		float fontSize = 14 * host.scaleFactor;
		
		ManagedTexture texture = host.getAsserts().getTexture(iconTextureName);		
		// When the texture is not found, the sprite is neither created nor updated and keeps any
		// earlier texture.
		if (null != texture)
		{
			if (null == iconImage)
			{
				iconImage = new Sprite(texture);
				infoGroup.addChild(iconImage);
			}						
			
			iconImage.setTexture(texture);
			iconImage.setSize(70 * host.scaleFactor, 70 * host.scaleFactor);			
		}				
		
		if (null == temperatureLabel)
		{
			temperatureLabel = new TextLabel();
			temperatureLabel.ignoreAnchorPointForPosition(true);
			temperatureLabel.setAlignment(textStyle);
			temperatureLabel.setFontSize(fontSize);
			infoGroup.addChild(temperatureLabel);
		}
		
		Context context = (Context) AppContext.contextHolder.getContext();
		String unkownCity = context.getResources().getString(R.string.unknown);
		// A city that equals the localized unknown string, ignoring case, is shown alone;
		// otherwise the label reads city, four spaces, weather name, one space and the formatted
		// low temperature.
		if(host.loadCityName().equalsIgnoreCase(unkownCity)){
			temperatureLabel.setText2(host.loadCityName());
		}else{			
			temperatureLabel.setText2(host.loadCityName() + "    " + WeatherInfo.getWeatherName(weather.weatherCode) + " " + host.formatTemp(weather.lowTemperature));
		}
		
		temperatureLabel.setPosition(0, 0);
		
		// The icon's x is half the label width, and its y is the label height plus half the icon
		// height plus padding; a 30-high label, a 140 icon and padding 10 give y = 0 + 30 + 70 +
		// 10 = 110.
		iconImage.setPosition(temperatureLabel.getWidth() / 2,
				 	temperatureLabel.getY() + temperatureLabel.getHeight() + iconImage.getHeight() / 2 + padding);
		
		infoGroup.setWidth(Math.max(temperatureLabel.getWidth(), iconImage.getWidth()));
		infoGroup.setX(0);
		// The group height counts padding twice, so with the numbers above it is 30 + 140 + 20 =
		// 190, and in an item 250 high the next line puts the group at y 30.
		infoGroup.setHeight(temperatureLabel.getHeight() + iconImage.getHeight() + padding * 2);		
		infoGroup.setY((this.getHeight() - infoGroup.getHeight()) / 2);
		
		// The item is ten scaled units wider than its content, so at scaleFactor 2 a 140-wide
		// group gives a width of 160.
		this.setWidth(infoGroup.getWidth() + 10 * host.scaleFactor);
		
		infoGroup.enableTouch();
		// Each bind sets a new listener bound to this item.
		infoGroup.setOnClickListener(new WeatherItemClickListener(this));
	}
	
	/**
	 * Builds a centered, top-aligned condensed style with shadow and a black outline at 60%
	 * opacity; its font size depends on host, so it can run only after host is assigned.
	 */
	protected void initTextStyle()
	{
		textStyle = new TextLabel.LabelStyle();
        textStyle.fontName = "sans-serif-condensed";             
        textStyle.fontSize = 14 * host.scaleFactor;
        textStyle.horizontalAlign = TextRenderer.HorizontalAlign.CENTER;
        textStyle.verticalAlign = TextRenderer.VerticalAlign.TOP;
                
        textStyle.shadow.enabled = true;
        textStyle.shadow.outlineR = 0;
        textStyle.shadow.outlineG = 2;
        textStyle.shadow.outlineWidth = 3;
        textStyle.shadow.lineWidth = 0.5f;
        
        textStyle.outline.enabled = true;
        textStyle.outline.color.set(Color2.BLACK);
        textStyle.outline.opacity = 0.60f;
        
        textStyle.boxSize.set(0f, 0f);
	}
}
